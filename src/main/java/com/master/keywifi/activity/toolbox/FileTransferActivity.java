/*
 * Runs a Wi-Fi Direct file exchange from one screen. A broadcast receiver turns peer changes into
 * a new peer list and connection changes into a connection info request; once a group forms, one
 * HandshakeTask runs per connection, listening on the group owner and dialling the owner on the
 * other side, and its IpLocatedEvent gives the peer's IP. A receiving TransferTask then listens on
 * the file port and the pick buttons appear; each picked set of files is sent to that IP by a new
 * sending TransferTask. Both tasks report through one progress bar and a toast chosen by result
 * index, and a lost connection closes the receiver and resets the handshake state.
 */
package com.master.keywifi.activity.toolbox;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.master.keywifi.R;
import com.master.keywifi.activity.BaseActivity;
import com.master.keywifi.asynctask.network.HandshakeTask;
import com.master.keywifi.constansts.AnalyticsConstants;
import com.master.keywifi.constansts.WifiConstants;
import com.master.keywifi.events.network.IpLocatedEvent;
import com.master.keywifi.helper.AnalyticsHelper;
import com.master.keywifi.helper.FileTransferHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares files with a Wi-Fi Direct peer: discover, connect, handshake (HandshakeTask, port 9005), then
 * both sides receive on that port and send picked files to the other.
 */
public class FileTransferActivity extends BaseActivity implements WifiP2pManager.PeerListListener,
        WifiP2pManager.ConnectionInfoListener, WifiP2pManager.ActionListener, View.OnClickListener {

    // Indexed by FileTransferHelper's results, then RECEIVED.
    private static final int RECEIVED = 3;
    /**
     * MESSAGES and EVENTS are read with the same index, so they keep the same length and order;
     * e.g. index 3 gives ft_received and FILE_RECEIVED, and the null at 2 shows the no-answer
     * toast without tracking anything.
     */
    private static final int[] MESSAGES = {R.string.ft_sent, R.string.ft_cancelled, R.string.ft_no_answer,
            R.string.ft_received};
    private static final String[] EVENTS = {AnalyticsConstants.FILE_SENT, AnalyticsConstants.FILE_CANCELLED, null,
            AnalyticsConstants.FILE_RECEIVED};

    private WifiP2pManager mManager;
    private WifiP2pManager.Channel mChannel;
    /**
     * Filled in the same order as the adapter's names, so a clicked row position picks its device
     * here.
     */
    private List<WifiP2pDevice> mPeers = new ArrayList<>();
    private ArrayAdapter<String> mPeersAdapter;
    private TextView mStatusText;
    private View mPickArea;
    private View mTransferArea;
    private ProgressBar mProgressBar;
    /**
     * Null until a handshake succeeds and again after a disconnect; file picks are ignored while
     * it is null.
     */
    private String mPeerIp;
    /**
     * Set when a handshake starts, so repeated connection info for the same group starts no second
     * one.
     */
    private boolean mHandshakeStarted = false;
    /**
     * Only the latest send is held: a new pick replaces the reference, and cancel reaches only
     * that task.
     */
    private TransferTask mSendTask;
    private TransferTask mReceiveTask;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The only other action registered is the connection change, handled below.
            if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(intent.getAction())) {
                mManager.requestPeers(mChannel, FileTransferActivity.this);
                return;
            }
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
            // The answer arrives in onConnectionInfoAvailable, which starts the handshake.
            if (networkInfo != null && networkInfo.isConnected()) {
                mManager.requestConnectionInfo(mChannel, FileTransferActivity.this);
            } else if (mHandshakeStarted) {
                // Frees port 9005 for the next handshake.
                stopReceiving();
                mPeerIp = null;
                mHandshakeStarted = false;
                // The pick buttons hide because a send needs the peer IP just cleared.
                mPickArea.setVisibility(View.GONE);
                mStatusText.setText(R.string.ft_searching);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_transfer);
        mStatusText = (TextView) findViewById(R.id.status_text);
        mPickArea = findViewById(R.id.pick_area);
        mTransferArea = findViewById(R.id.transfer_area);
        mProgressBar = (ProgressBar) findViewById(R.id.transfer_progress);
        ListView peersList = (ListView) findViewById(R.id.peers_list);
        mPeersAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        peersList.setAdapter(mPeersAdapter);
        peersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WifiP2pConfig config = new WifiP2pConfig();
                // Only the connect request is made here; its outcome arrives as a connection
                // broadcast, while onSuccess and onFailure report just whether the request was
                // accepted.
                config.deviceAddress = mPeers.get(position).deviceAddress;
                mStatusText.setText(R.string.ft_connecting);
                mManager.connect(mChannel, config, FileTransferActivity.this);
                track(AnalyticsConstants.CONNECT_DEVICE, null);
            }
        });
        findViewById(R.id.pick_file_btn).setOnClickListener(this);
        findViewById(R.id.pick_photos_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);

        // Registered before any handshake can post its event, and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        registerReceiver(mReceiver, filter);
        mManager = (WifiP2pManager) getSystemService(Context.WIFI_P2P_SERVICE);
        mChannel = mManager.initialize(this, getMainLooper(), null);
        // Found peers are not returned here; they arrive through the peers-changed broadcast.
        mManager.discoverPeers(mChannel, this);
    }

    @Override
    public void onClick(View v) {
        // Cancel goes to whichever transfers exist, sending and receiving alike.
        if (v.getId() == R.id.cancel_btn) {
            if (mSendTask != null) {
                mSendTask.mHelper.cancel();
            }
            if (mReceiveTask != null) {
                mReceiveTask.mHelper.cancel();
            }
            track(AnalyticsConstants.CANCEL_TRANSFER, null);
            return;
        }
        boolean photos = v.getId() == R.id.pick_photos_btn;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(photos ? "image/*" : "*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // Request code 2 marks a photo pick and 1 any file; onActivityResult uses it only to
        // choose the analytics action.
        startActivityForResult(intent, photos ? 2 : 1);
        track(photos ? AnalyticsConstants.PICK_PHOTO : AnalyticsConstants.PICK_FILE, null);
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure(int reason) {
        // Both discoverPeers and connect report here, so either failure shows the same text.
        mStatusText.setText(R.string.ft_p2p_failed);
    }

    @Override
    public void onPeersAvailable(WifiP2pDeviceList peers) {
        // The list is rebuilt on each report, so peers that left disappear.
        mPeers.clear();
        mPeers.addAll(peers.getDeviceList());
        mPeersAdapter.clear();
        for (WifiP2pDevice device : mPeers) {
            mPeersAdapter.add(device.deviceName);
        }
    }

    @Override
    public void onConnectionInfoAvailable(WifiP2pInfo info) {
        // Without a formed group there is no peer to reach; the flag keeps repeated callbacks from
        // starting another handshake.
        if (!info.groupFormed || mHandshakeStarted) {
            return;
        }
        mHandshakeStarted = true;
        // The owner listens and the other side dials it; both block, so off the serial executor.
        HandshakeTask task = info.isGroupOwner ? new HandshakeTask() : new HandshakeTask(info.groupOwnerAddress.getHostAddress());
        // A HandshakeTask is created per connection, never reused.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Posted by HandshakeTask after its socket on port 9005 is closed, so the receiver may open it.
     */
    public void onEventMainThread(IpLocatedEvent event) {
        // A missing MAC or IP means the handshake failed; clearing the flag lets the next
        // connection info try again.
        if (event.getMacAddress() == null || event.getIpAddress() == null) {
            mHandshakeStarted = false;
            mStatusText.setText(R.string.ft_p2p_failed);
            return;
        }
        mPeerIp = event.getIpAddress();
        // One receiver per connection; it stays until stopReceiving clears it.
        if (mReceiveTask == null) {
            mReceiveTask = new TransferTask(null);
            try {
                // Listening starts on the main thread before the task runs, so a port failure
                // shows at once and no receive task is started.
                mReceiveTask.mHelper.listen(WifiConstants.FILE_TRANSFER_PORT);
            } catch (IOException e) {
                mReceiveTask = null;
                mStatusText.setText(R.string.ft_receive_failed);
                return;
            }
            mReceiveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        mStatusText.setText(R.string.ft_connected);
        mPickArea.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pick returning after the connection dropped has no peer IP and is dropped.
        if (resultCode != RESULT_OK || data == null || mPeerIp == null) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        // A multiple selection arrives as ClipData; a single pick may come only through getData.
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // The label is the number of files picked, e.g. "3", tracked even when it is "0".
        track(requestCode == 2 ? AnalyticsConstants.PHOTOS_PICKED : AnalyticsConstants.FILES_PICKED, String.valueOf(uris.size()));
        // An empty pick starts no send.
        if (uris.size() > 0) {
            mSendTask = new TransferTask(uris);
            mSendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            track(AnalyticsConstants.SEND_FILE, null);
        }
    }

    private void track(String action, String label) {
        AnalyticsHelper.getInstance().trackEvent(AnalyticsConstants.SHARE_FILES, action, label);
    }


    private void stopReceiving() {
        if (mReceiveTask != null) {
            // cancel(false) does not interrupt the blocked receive; closing the helper ends the
            // loop through the IOException caught in doInBackground.
            mReceiveTask.cancel(false);
            mReceiveTask.mHelper.close();
            // Cleared so the next IpLocatedEvent starts a fresh receiver.
            mReceiveTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(mReceiver);
        // Closing the receiver frees the port; a running send is stopped through its helper.
        stopReceiving();
        if (mSendTask != null) {
            mSendTask.mHelper.cancel();
        }
    }

    /**
     * Sends the files, or with none receives until closed. Progress: a percent, or the end of one
     * received transfer (true when whole).
     */
    private class TransferTask extends AsyncTask<Void, Object, Integer> implements FileTransferHelper.Listener {
        /**
         * The task itself is the helper's listener, so helper progress reaches the UI through
         * publishProgress.
         */
        final FileTransferHelper mHelper = new FileTransferHelper(this);
        /**
         * Null marks a receiving task; a list marks a sending one.
         */
        private final List<Uri> mUris;

        TransferTask(List<Uri> uris) {
            mUris = uris;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            if (mUris != null) {
                return send();
            }
            // Received files are written to the public Downloads folder.
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            try {
                while (!isCancelled()) {
                    // Each pass handles one incoming transfer; a DONE result publishes true and
                    // any other result false.
                    publishProgress(mHelper.receive(dir) == FileTransferHelper.DONE);
                }
            } catch (IOException e) {
                // Closed: the group is gone or the screen left.
            }
            // Null tells onPostExecute to show nothing, since each receive already showed its own
            // result.
            return null;
        }

        private int send() {
            String[] names = new String[mUris.size()];
            long[] lengths = new long[mUris.size()];
            for (int i = 0; i < names.length; i++) {
                Uri uri = mUris.get(i);
                // The last path segment is the fallback name when the resolver returns no row.
                names[i] = uri.getLastPathSegment();
                // A resolver row supplies display name and size; without one, a file URI takes its
                // length from the file and any other URI keeps length 0.
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        names[i] = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        lengths[i] = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE));
                    }
                    cursor.close();
                } else if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                    lengths[i] = new File(uri.getPath()).length();
                }
            }
            // Returns a FileTransferHelper result code, which onPostExecute uses as the index into
            // MESSAGES and EVENTS.
            return mHelper.send(mPeerIp, WifiConstants.FILE_TRANSFER_PORT, names, lengths, new FileTransferHelper.Source() {
                @Override
                public InputStream open(int index) throws IOException {
                    // Streams are opened one at a time by index as the helper reaches each file.
                    return getContentResolver().openInputStream(mUris.get(index));
                }
            });
        }

        @Override
        public void onProgress(int percent) {
            publishProgress(percent);
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            // Integers are percents from onProgress; Booleans mark the end of one received
            // transfer.
            if (values[0] instanceof Integer) {
                mTransferArea.setVisibility(View.VISIBLE);
                mProgressBar.setProgress((Integer) values[0]);
            } else {
                // An incomplete receive is shown as cancelled, e.g. false gives
                // MESSAGES[FileTransferHelper.CANCELLED].
                showResult((Boolean) values[0] ? RECEIVED : FileTransferHelper.CANCELLED);
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (result != null) {
                showResult(result);
            }
        }

        private void showResult(int result) {
            // Every result hides the progress area; the next percent report shows it again.
            mTransferArea.setVisibility(View.GONE);
            Toast.makeText(FileTransferActivity.this, MESSAGES[result], Toast.LENGTH_SHORT).show();
            if (EVENTS[result] != null) {
                track(EVENTS[result], null);
            }
        }
    }
}
