/*
 * Opens the Wi-Fi gateway's web page inside an in-app WebView so the user can configure the
 * router. When a local IPv4 address is found, the integer gateway from DHCP info is formatted as
 * text, shown in a toast and loaded over plain HTTP. The WebView client keeps later links inside
 * the view and shows a progress bar while each page loads. Back presses step through WebView
 * history, while the Up button and the remaining back presses close the screen and log an
 * analytics event.
 */
package com.master.keywifi.activity.toolbox;

import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.android.gms.ads.NativeExpressAdView;
import com.master.keywifi.R;
import com.master.keywifi.activity.BaseActivity;
import com.master.keywifi.common.WiFiUtils;
import com.master.keywifi.helper.AnalyticsHelper;
import com.master.keywifi.helper.StringUtils;
import com.mentisco.view.ButteryProgressBar;

public class RouterConfigurationActivity extends BaseActivity {
    /**
     * Stays null when no local IPv4 address was found, and onBackPressed checks for that.
     */
    WebView webView;
    ButteryProgressBar butteryProgressBar = null;
    /**
     * Time of the previous back press in milliseconds; starting at 0 lets the first press pass the
     * one-second check.
     */
    long lastBackPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.router_configuration_text);
        setContentView(R.layout.activity_router_configuration);
        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Retrieve ipv4 address.
        String ipAddress = WiFiUtils.getLocalIpv4Address();
        // Without a local address the page is never loaded and the WebView and progress bar stay
        // unset, so only the ad is rendered.
        if (StringUtils.isNonEmpty(ipAddress)) {
            WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
            // formatIpAddress turns the integer gateway into dotted-decimal text, the same value
            // used for the URL below.
            Toast.makeText(this, Formatter.formatIpAddress(wifiManager
                    .getDhcpInfo().gateway), Toast.LENGTH_LONG).show();

            butteryProgressBar = ButteryProgressBar.getInstance(this);
            butteryProgressBar.setVisibility(View.VISIBLE);
            webView = (WebView) findViewById(R.id.web);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.loadUrl("http://" + Formatter.formatIpAddress(wifiManager
                    .getDhcpInfo().gateway));

            webView.setWebViewClient(new WebViewClient()
            {
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    // Loading the URL here and returning true keeps navigation in this WebView
                    // rather than another app, and the bar is shown again for each new page.
                    view.loadUrl(url);
                    butteryProgressBar.setVisibility(View.VISIBLE);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Hides the bar when any page finishes, including the first gateway page.
                    butteryProgressBar.setVisibility(View.GONE);
                }
            });
        }
        NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.ad_view);
        renderAdView(adView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            AnalyticsHelper.getInstance().trackEvent("configure_router", "up_navigation", null);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        //We can enter only if webview can go back and we not pressed back twice in a time (1second).
        if(webView != null && webView.canGoBack() && System.currentTimeMillis() - lastBackPressTime > 1000) {
            // Example: with history, a press at time T goes back, but another press at T+500 ms
            // fails the 1000 ms check and closes the screen.
            webView.goBack();
        } else {
            super.onBackPressed();
            AnalyticsHelper.getInstance().trackEvent("configure_router", "back", null);
        }
        // Updated on every press, whichever branch ran, so two quick presses leave even while
        // history remains.
        lastBackPressTime = System.currentTimeMillis();
    }
}
