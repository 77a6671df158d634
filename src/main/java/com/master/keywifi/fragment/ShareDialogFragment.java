/*
 * Asks for a Wi-Fi password in a dialog and, once one is given, saves it with the Wi-Fi model and
 * then tries to send it on. When the share button is pressed, the model is stored in the
 * background. If it has coordinates, a task fills in its address, and if a country plus a
 * sub-admin area or a locality then exist, the model is uploaded. The model comes from newInstance
 * or from saved state, and the three steps chain through onPostExecute callbacks.
 */
package com.master.keywifi.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.master.keywifi.R;
import com.master.keywifi.asynctask.UpdateAddressAsyncTask;
import com.master.keywifi.asynctask.UploadWifiAsyncTask;
import com.master.keywifi.dao.WifiModel;

import java.util.ArrayList;

public class ShareDialogFragment extends DialogFragment {

    /**
     * Bundle key for the serializable model that onSaveInstanceState writes and onCreateDialog
     * reads.
     */
    private static final String KEY_WIFI_MODEL = "wifi_model";

    /**
     * One shared instance that newInstance hands out while it lives; each call replaces its Wi-Fi
     * model.
     */
    private static ShareDialogFragment mShareDialogFragment = null;

    private EditText mEtPassword = null;
    private WifiModel mWifiModel = null;

    public void setWifiModel(WifiModel wifiModel) {
        this.mWifiModel = wifiModel;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A fragment that the system built again (after a rotation) gets its model back.
        if (savedInstanceState != null) {
            mWifiModel = (WifiModel) savedInstanceState.getSerializable(KEY_WIFI_MODEL);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.share_alert_title);
        // The password field is built in code and makes up the whole content of the dialog; the
        // share listener reads it when the positive button is pressed.
        mEtPassword = new EditText(getActivity());
        mEtPassword.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        builder.setView(mEtPassword);
        builder.setPositiveButton(R.string.btn_title_share_wifi, mOnShareClickListener);
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_WIFI_MODEL, mWifiModel);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A closed dialog is not handed out again, so its pending tasks keep their model and the
        // activity is not held.
        mShareDialogFragment = null;
    }

    private DialogInterface.OnClickListener mOnShareClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // An empty password only shows a toast and nothing is saved, though the dialog still
            // closes, as AlertDialog buttons do.
            if (mEtPassword.getText().toString().isEmpty()) {
                Toast.makeText(getActivity(), R.string.err_password_empty, Toast.LENGTH_LONG).show();
            } else {
                // With no model nothing happens, even when a password was typed.
                if (mWifiModel != null) {
                    mWifiModel.setPassword(mEtPassword.getText().toString());
                    // Marked as not yet uploaded before the insert stores it.
                    mWifiModel.setUploadedOnServer(false);
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void[] params) {
                            // The insert runs off the main thread; the later steps start only
                            // after it ends, from onPostExecute.
                            mWifiModel.insert();
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            // Without both coordinates the address lookup and the upload are
                            // skipped, and the password stays saved.
                            if (mWifiModel.getLongitude() != null && mWifiModel.getLatitude() != null) {
                                final ArrayList<WifiModel> shareList = new ArrayList<>();
                                shareList.add(mWifiModel);
                                new UpdateAddressAsyncTask(shareList) {
                                    @Override
                                    protected void onPostExecute(Void aVoid) {
                                        super.onPostExecute(aVoid);
                                        // The upload needs a country plus either a sub-admin area
                                        // or a locality, fields the address task may have filled
                                        // in on this same model object.
                                        if (mWifiModel.getCountryName() != null && (mWifiModel.getSubAdminArea() != null || mWifiModel.getLocalityName() != null)) {
                                            ArrayList<WifiModel> list = new ArrayList<>();
                                            list.add(mWifiModel);
                                            new UploadWifiAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, list);

                                        }
                                    }
                                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    };

    /**
     * Returns the same instance on every call until that dialog is destroyed.
     */
    public static ShareDialogFragment newInstance(WifiModel wifiModel) {
        if (mShareDialogFragment == null) {
            mShareDialogFragment = new ShareDialogFragment();
        }
        mShareDialogFragment.setWifiModel(wifiModel);
        return mShareDialogFragment;
    }
}
