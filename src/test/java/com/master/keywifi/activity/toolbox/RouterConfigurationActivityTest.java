package com.master.keywifi.activity.toolbox;

import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.master.keywifi.R;
import com.master.keywifi.activity.HomeActivity;
import com.master.keywifi.network.LoopbackNetwork;
import com.mentisco.view.ButteryProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RouterConfigurationActivityTest {

    @Test
    public void toolboxOpensTheGatewayPageOnlyWhenConnected() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridView toolbox = (GridView) home.findViewById(R.id.toolbox_grid); // 5: router configuration
        toolbox.performItemClick(null, 5, 5);
        // With no connection the click only shows this toast.
        assertEquals("No Wi-Fi connected", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        LoopbackNetwork.connect("Router", 5);
        toolbox.performItemClick(null, 5, 5);
        // The activity is built from the intent the home screen started.
        RouterConfigurationActivity activity = Robolectric.buildActivity(RouterConfigurationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.web);
        assertEquals("http://127.0.0.1", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, ButteryProgressBar.getInstance(activity).getVisibility());
    }
}
