/*
 * Gives every screen that extends it the shared behaviour: an interstitial ad that is set up on
 * each screen but only requested outside the pro edition, native ad views that are loaded or
 * hidden by the same edition test, and one two-button alert builder that the rate prompt and the
 * update prompt both use. The edition is decided at run time by comparing the running package name
 * with the pro package string, so one code base serves both builds. The version check runs in the
 * background and, back on the main thread, compares the server's number for this edition with the
 * installed version code.
 */
package com.master.keywifi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.master.keywifi.R;
import com.master.keywifi.application.BaseApplication;
import com.master.keywifi.asynctask.GetVersionAsyncTask;
import com.master.keywifi.model.VersionModel;

/**
 * Base of every screen: edition check, ads, alert dialogs, the rate prompt and the version check.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Protected so subclasses can reach it; after onCreate it is never null, but it only holds a
     * requested ad outside the pro edition.
     */
    protected InterstitialAd mInterstitialAd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad object is built and given its unit id in both editions; only the load request is
        // skipped for pro.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        if (!isPro()) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * The pro edition is the other package; this build is the free one.
     */
    public boolean isPro() {
        // Any package other than the pro package string gives false.
        return getPackageName().equals(getString(R.string.package_name_pro));
    }

    public void renderAdView(NativeExpressAdView adView) {
        // Null is ignored, so a caller can pass a view lookup result without checking it.
        if (adView == null) {
            return;
        }
        if (isPro()) {
            // In pro the view is removed from the layout rather than left as an empty space.
            adView.setVisibility(View.GONE);
        } else {
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * All texts are string resource ids; a null listener leaves that button only closing the
     * dialog.
     */
    public void showAlertDialog(int title, int message, int positive, DialogInterface.OnClickListener positiveListener,
                                int negative, DialogInterface.OnClickListener negativeListener) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, positiveListener)
                .setNegativeButton(negative, negativeListener)
                .show();
    }

    private void openStorePage(String packageName) {
        // The store link resource is a format string that receives the package name.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_store_link, packageName))));
    }

    public void rateUs() {
        showAlertDialog(R.string.rate_title, R.string.rate_message, R.string.btn_title_rate,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Marked as rated as soon as the button is pressed, before the store
                        // opens, whatever the user then does there.
                        BaseApplication.setRated();
                        openStorePage(getPackageName());
                    }
                }, R.string.btn_title_later, null);
    }

    /**
     * Offers the store page when the server knows a newer version of this edition.
     */
    public void checkVersion() {
        new GetVersionAsyncTask() {
            @Override
            protected void onPostExecute(VersionModel versionModel) {
                super.onPostExecute(versionModel);
                // A null model means no answer from the request; a finishing screen must not open
                // a dialog.
                if (versionModel == null || isFinishing()) {
                    return;
                }
                // Each edition has its own latest number, so a pro build reads getVersionPro and a
                // free build getVersionFree.
                int latestVersion = isPro() ? versionModel.getVersionPro() : versionModel.getVersionFree();
                // Example: installed code 12 and server 13 shows the prompt; 13 and 13 shows
                // nothing.
                if (latestVersion > getVersionCode()) {
                    showAlertDialog(R.string.update_title, R.string.update_message, R.string.btn_title_update,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    openStorePage(getPackageName());
                                }
                            }, R.string.btn_title_later, null);
                }
            }
        }.execute();
    }

    private int getVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // With 0, any positive server version counts as newer and the update prompt appears.
            return 0;
        }
    }
}
