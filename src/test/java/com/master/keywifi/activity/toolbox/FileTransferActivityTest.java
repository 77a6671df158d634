/*
 * Tests the Wi-Fi Direct file transfer screen, with both ends of the link on loopback. A custom
 * WifiP2pManager shadow answers connection-info requests from a static WifiP2pInfo and ignores
 * peer discovery. setUp broadcasts this device's address as sticky before building the activity.
 * formGroup then fills the group info, broadcasts the connection change and, when this side owns
 * the group, plays the peer's handshake over a socket on FILE_TRANSFER_PORT. The tests cover a
 * two-file send, a cancel mid-receive, a dropped handshake and an unanswered peer; waitFor polls
 * for a toast or the status line.
 */
package com.master.keywifi.activity.toolbox;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.master.keywifi.R;
import com.master.keywifi.asynctask.network.HandshakeTask;
import com.master.keywifi.constansts.WifiConstants;
import com.master.keywifi.helper.FileTransferHelper;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiP2pManager;

import java.io.DataOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FileTransferActivityTest.ShadowP2pManager.class)
public class FileTransferActivityTest {

    /** Robolectric's channel can neither discover nor tell the group: sInfo is the group. */
    @Implements(WifiP2pManager.class)
    public static class ShadowP2pManager extends ShadowWifiP2pManager {
        /**
         * Static so formGroup can fill it before the connection broadcast; each
         * requestConnectionInfo reads its current fields.
         */
        static WifiP2pInfo sInfo = new WifiP2pInfo();

        @Implementation
        protected void requestConnectionInfo(WifiP2pManager.Channel channel, WifiP2pManager.ConnectionInfoListener listener) {
            // Answers synchronously on the caller's thread.
            listener.onConnectionInfoAvailable(sInfo);
        }

        /**
         * Does nothing and never calls the listener, so discovery neither succeeds nor fails.
         */
        @Implementation
        protected void discoverPeers(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        }
    }

    private ActivityController<FileTransferActivity> mController;
    private FileTransferActivity mActivity;
    private File mDownloads;

    @Before
    public void setUp() {
        EventBus.getDefault().removeAllStickyEvents();
        // Received files are expected in this public Downloads directory.
        mDownloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        WifiP2pDevice me = new WifiP2pDevice();
        me.deviceAddress = "02:00:00:00:00:01";
        // Sticky, so the activity's receiver gets this device's address on registering; the
        // owner's handshake sends it back, as formGroup checks.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE, me));
        mController = Robolectric.buildActivity(FileTransferActivity.class).setup();
        mActivity = mController.get();
    }

    @After
    public void tearDown() {
        mController.destroy();
    }

    /** The group forms at 127.0.0.1; when this side owns it, the test plays the peer's handshake. */
    private void formGroup(boolean owner) throws Exception {
        ShadowP2pManager.sInfo.groupFormed = true;
        ShadowP2pManager.sInfo.isGroupOwner = owner;
        ShadowP2pManager.sInfo.groupOwnerAddress = InetAddress.getByName("127.0.0.1");
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 13, 0, true,
                NetworkInfo.State.CONNECTED);
        mActivity.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, connected));
        // Idling lets the receiver handle the broadcast and request connection info, which starts
        // the handshake.
        ShadowLooper.idleMainLooper();
        if (owner) {
            // Retries until the activity's listener accepts on the port.
            Socket peer = connectPeer();
            // The peer's side of the handshake: one serialized "MAC,IP" string out, and the
            // owner's own MAC back as an object.
            new ObjectOutputStream(peer.getOutputStream()).writeObject("02:00:00:00:00:02,127.0.0.1");
            assertEquals("02:00:00:00:00:01", new ObjectInputStream(peer.getInputStream()).readObject());
            peer.close();
            waitFor("Connected: pick files to send");
        }
    }

    /**
     * Loops every 20 ms while the connection is refused, with no limit; any other socket error
     * propagates.
     */
    private static Socket connectPeer() throws Exception {
        while (true) {
            try {
                return new Socket("127.0.0.1", WifiConstants.FILE_TRANSFER_PORT);
            } catch (ConnectException e) {
                Thread.sleep(20);
            }
        }
    }

    /** Waits for a toast or the status line. */
    private void waitFor(String text) throws Exception {
        TextView status = (TextView) mActivity.findViewById(R.id.status_text);
        // Gives up after 500 rounds of 10 ms (about 5 s) with the awaited text as the failure
        // message, idling the main looper each round so toasts and status updates post.
        for (int i = 0; !ShadowToast.showedToast(text) && !text.equals(status.getText().toString()); i++) {
            assertTrue(text, i < 500);
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void twoPickedFilesAreReceivedWholeInDownloads() throws Exception {
        formGroup(true);
        // 300000 bytes from a fixed seed give the same content on every run and exceed any single
        // small buffer.
        byte[] big = new byte[300000];
        new Random(1).nextBytes(big);
        File one = new File(mActivity.getCacheDir(), "notes.txt");
        File two = new File(mActivity.getCacheDir(), "movie.bin");
        Files.write(one.toPath(), "hello".getBytes());
        Files.write(two.toPath(), big);

        mActivity.findViewById(R.id.pick_file_btn).performClick();
        // The pick button must ask for a multi-select picker.
        Intent pick = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(one));
        clip.addItem(new ClipData.Item(Uri.fromFile(two)));
        Intent picked = new Intent();
        picked.setClipData(clip);
        // Delivers the two URIs as if the picker had returned them.
        shadowOf(mActivity).receiveResult(pick, Activity.RESULT_OK, picked);

        waitFor("Files sent");
        waitFor("Files saved in Downloads");
        assertEquals(100, ((ProgressBar) mActivity.findViewById(R.id.transfer_progress)).getProgress());
        assertArrayEquals("hello".getBytes(), Files.readAllBytes(new File(mDownloads, "notes.txt").toPath()));
        assertArrayEquals(big, Files.readAllBytes(new File(mDownloads, "movie.bin").toPath()));
    }

    @Test
    public void cancelMidTransferKeepsNoPartialFile() throws Exception {
        formGroup(true);
        // The peer sends half of a file.
        Socket peer = new Socket("127.0.0.1", WifiConstants.FILE_TRANSFER_PORT);
        DataOutputStream out = new DataOutputStream(peer.getOutputStream());
        // The frame is a file count, the name as UTF, the declared length 200000, then only 100000
        // of its bytes.
        out.writeInt(1);
        out.writeUTF("half.bin");
        out.writeLong(200000);
        out.write(new byte[100000]);
        File partial = new File(mDownloads, "half.bin");
        // Waits up to about 5 s for the first half to reach disk before cancelling.
        for (int i = 0; i < 500 && partial.length() < 100000; i++) {
            Thread.sleep(10);
        }
        mActivity.findViewById(R.id.cancel_btn).performClick();

        // Hung up without the answer byte, which the peer's send reads as cancelled.
        assertEquals(-1, peer.getInputStream().read());
        waitFor("Transfer cancelled");
        // Cancelling deletes the partly written file.
        assertFalse(partial.exists());
    }

    @Test
    public void handshakeThatThePeerDropsFreesThePort() throws Exception {
        // Runs the handshake task directly; the peer connects and hangs up at once without sending
        // anything.
        new HandshakeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        connectPeer().close();
        waitFor("Wi-Fi Direct connection failed");
        // Binding the port again only succeeds if the failed handshake closed its listener;
        // otherwise this throws and the test fails.
        new ServerSocket(WifiConstants.FILE_TRANSFER_PORT).close();
    }

    @Test
    public void peerThatDoesNotAnswer() throws Exception {
        // The owner does not listen: the handshake fails and nothing can be picked.
        formGroup(false);
        waitFor("Wi-Fi Direct connection failed");
        // The pick area stays hidden after a failed handshake.
        assertEquals(View.GONE, mActivity.findViewById(R.id.pick_area).getVisibility());
        // Nobody listens at the peer's address: the send says so at once.
        assertEquals(FileTransferHelper.NO_ANSWER, new FileTransferHelper(null).send("127.0.0.1", WifiConstants.FILE_TRANSFER_PORT,
                new String[0], new long[0], null));
    }
}
