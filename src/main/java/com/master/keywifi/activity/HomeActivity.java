/*
 * Main screen. It starts WifiConnectService and builds a navigation drawer with settings
 * checkboxes and an account header, a tabbed ViewPager fed by HomePagerAdapter, and a toolbar menu
 * with a Wi-Fi on/off switch. The header shows either the stored User's photo, name and email or a
 * sign-in prompt, and updateMenu picks between them on creation and on each AuthStatus event.
 * While resumed, the activity is a sticky EventBus subscriber, so FreeWifiUpdateModel events keep
 * the switch in step with the radio. Drawer items save preferences, open other screens and log
 * analytics events.
 */
package com.master.keywifi.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.master.keywifi.R;
import com.master.keywifi.adapter.HomePagerAdapter;
import com.master.keywifi.application.BaseApplication;
import com.master.keywifi.common.AuthenticationUtils;
import com.master.keywifi.dao.User;
import com.master.keywifi.events.AuthStatus;
import com.master.keywifi.helper.AnalyticsHelper;
import com.master.keywifi.model.FreeWifiUpdateModel;
import com.master.keywifi.service.WifiConnectService;
import com.mentisco.activity.AboutActivity;
import com.almeren.client.android.persistent.PlacedAgent;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class HomeActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    private WifiManager wifiManager = null;
    private SwitchCompat wifiSwitch = null;
    private ImageView mUserImg;
    private TextView userName;
    private TextView userEmail;
    private LinearLayout userProfileContainer;
    private LinearLayout signInContainer;
    /**
     * Set true in onCreate and false in onDestroy, so it follows the lifetime of this activity
     * rather than onResume and onPause. Because it is public and static, other classes can read it
     * without a reference to the activity.
     */
    public static boolean isAppInForeground=false;
    /**
     * Picasso keeps only a weak reference to a Target, so the list holds the callback until the
     * image arrives. It is cleared before each new load, so at most one target is kept.
     */
    private ArrayList<Target> targets = new ArrayList<>();

    /**
     * Runs from the positive button of the logout confirmation dialog. It signs out of Firebase
     * first and then clears the app's own auth state through AuthenticationUtils.
     */
    private DialogInterface.OnClickListener mConfirmClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            FirebaseAuth.getInstance().signOut();
            AuthenticationUtils.getInstance().logout();
            AnalyticsHelper.getInstance().trackEvent("account", "logout", "clicked" );
        }
    };

    /**
     * Tapping the profile image asks for confirmation before logging out. The cancel button is
     * given no listener.
     */
    private View.OnClickListener mAccountClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showAlertDialog(
                    R.string.alert_title_logout,
                    R.string.alert_message_logout,
                    R.string.btn_title_confirm,
                    mConfirmClickListener,
                    R.string.btn_title_cancel,
                    null
            );
        }
    };

    private View.OnClickListener signInClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            startActivity(new Intent(HomeActivity.this, LoginActivity.class));
            AnalyticsHelper.getInstance().trackEvent("account", "sign_in_screen", "clicked" );
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        // Called on every creation. If the service is already running, Android sends the same
        // instance another start request instead of creating a second one.
        Intent intent = new Intent(this, WifiConnectService.class);
        startService(intent);

        isAppInForeground=true;
        // Handles the intent that created the activity; later intents arrive through onNewIntent.
        processIntent(getIntent());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Links the hamburger icon on the toolbar to the drawer, and syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Each setting's checkbox lives inside its menu item's action view and starts from the
        // value stored in BaseApplication.
        if(navigationView.getMenu()!=null) {
            CheckBox autoConnectBox = (CheckBox) navigationView.getMenu().findItem(R.id.auto_connect).getActionView().findViewById(R.id.nav_checkbox);
            autoConnectBox.setChecked(BaseApplication.shouldAutoConnect());
            CheckBox showNotifiBox = (CheckBox) navigationView.getMenu().findItem(R.id.show_notification).getActionView().findViewById(R.id.nav_checkbox);
            showNotifiBox.setChecked(BaseApplication.isShowNotification());
        }
        // Pro users have no ads to remove, so the entry is hidden.
        if(isPro()) {
            navigationView.getMenu().findItem(R.id.remove_ads).setVisible(false);
        }
        // updateMenu and the listeners below use these header views, so the layout must supply
        // header 0 with all of these ids.
        View headerLayout = navigationView.getHeaderView(0);
        if (headerLayout != null) {
            userProfileContainer = (LinearLayout)headerLayout.findViewById(R.id.user_profile_container);
            mUserImg = (ImageView)headerLayout.findViewById(R.id.profileImg);
            userName = (TextView) headerLayout.findViewById(R.id.name);
            userEmail = (TextView) headerLayout.findViewById(R.id.email);
            signInContainer = (LinearLayout) headerLayout.findViewById(R.id.sign_in_container);
            TextView signInBtn = (TextView) headerLayout.findViewById(R.id.sign_in_btn);
            mUserImg.setOnClickListener(mAccountClickListener);
            signInBtn.setOnClickListener(signInClickListener);
        }
        // Must run after the header views are looked up, since it writes to them.
        updateMenu();

        wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);

        HomePagerAdapter homePagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(homePagerAdapter);
        // Keeps up to two pages on each side of the current one alive instead of recreating their
        // fragments on swipes.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setTabsFromPagerAdapter(homePagerAdapter);

        navigationView.setNavigationItemSelectedListener(this);

        if (!this.isPro()){
            PlacedAgent.registerAppWithDialog(this, getString(R.string.placed_app_key), R.style.AppTheme);
        }
        // Each creation shows either the rating prompt or the version check, never both.
        if(BaseApplication.shouldAskForRate()) {
            rateUs();
        } else {
            checkVersion();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processIntent(intent);
    }

    /**
     * A "free_wifi" extra marks a launch from the app's notification. The current time is stored
     * through BaseApplication and the click is logged; other intents are ignored.
     */
    private void processIntent(Intent intent){
        if(intent.hasExtra("free_wifi")){
            BaseApplication.setCurrentTimeAsLastNotiSwipedTime();
            AnalyticsHelper.getInstance().trackEvent("home_screen", "notification", "clicked" );
        }
    }

    //EventBusListener
    public void onEventMainThread(FreeWifiUpdateModel wifiUpdateModel){
        // Only the enable and disable updates move the switch. wifiSwitch stays null until
        // onPrepareOptionsMenu has run, hence the null checks.
        switch(wifiUpdateModel.getWifiServiceUpdates()){
            case WIFI_ENABLED:
                if(wifiSwitch!=null) wifiSwitch.setChecked(true);
                break;
            case WIFI_DISABLED:
                if(wifiSwitch!=null) wifiSwitch.setChecked(false);
                break;
        }

        return;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // registerSticky at once delivers the latest sticky FreeWifiUpdateModel and AuthStatus
        // events, so state changes made while paused appear on resume.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The event's contents are not read; the header is rebuilt from whatever User.load returns
     * now.
     */
    public void onEventMainThread(AuthStatus authStatus) {
        updateMenu();
    }

    /**
     * A stored user shows the profile block and starts an asynchronous load of the photo;
     * otherwise the sign-in block shows. The signed-out branch clears the name, email and image so
     * no earlier user's data stays visible.
     */
    private void updateMenu(){
        User user = User.load();
        if (user != null) {
            userProfileContainer.setVisibility(View.VISIBLE);
            signInContainer.setVisibility(View.GONE);
            // Drops the target from any earlier call, so only the latest load can set the image.
            targets.clear();
            targets.add(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    RoundedBitmapDrawable rbd = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                    rbd.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.profile_img_size));
                    mUserImg.setImageDrawable(rbd);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });
            // targets.get(0) is the target just added, because the list was cleared first.
            Picasso.with(this).load(user.getPhotoUrl()).into(targets.get(0));
            userName.setText(user.getName());
            userEmail.setText(user.getEmail());
        } else {
            signInContainer.setVisibility(View.VISIBLE);
            userProfileContainer.setVisibility(View.GONE);
            userName.setText("");
            userEmail.setText("");
            mUserImg.setImageResource(R.drawable.empty_drawable);
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first. Otherwise it shows the interstitial ad if one has
        // loaded, then lets super finish the activity.
        if(drawer!=null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        isAppInForeground=false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_wifi_switch, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so the switch state is read again and its change
        // listener replaced each time.
        MenuItem wifiMenuItem = menu.findItem(R.id.switch_wifi);
        wifiSwitch = (SwitchCompat) wifiMenuItem.getActionView();
        // Shows the radio's current state. The first time through, no change listener is attached
        // yet, so this call changes nothing.
        if(wifiManager!=null && wifiSwitch != null) wifiSwitch.setChecked(wifiManager.isWifiEnabled());
        // Negative left padding and zero minimum width pull the switch closer to the Wi-Fi icon.
        wifiSwitch.setPadding(-getResources().getDimensionPixelSize(R.dimen.extra_extra_small_padding), 0, 0, 0);
        wifiSwitch.setMinimumWidth(0);
        wifiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Acts only when the switch disagrees with the radio. setChecked calls made by the
                // event handler to match the real state therefore do not toggle Wi-Fi again or log
                // a second event.
                if(wifiManager!=null && wifiManager.isWifiEnabled() != isChecked){
                    wifiManager.setWifiEnabled(isChecked);
                    AnalyticsHelper.getInstance().trackEvent("home_screen", "wifi_switch", isChecked? "enabled" : "disabled" );
                }
            }
        });

        // Access the wifi icon item defined in menu XML
        MenuItem wifiIconItem = menu.findItem(R.id.icon_wifi);
        ImageView wifiIcon = (ImageView) wifiIconItem.getActionView();
        wifiIcon.setImageResource(R.drawable.ic_menu_wifi);
        wifiIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int width = getResources().getDimensionPixelSize(R.dimen.menu_icon_size);
        wifiIcon.setLayoutParams(new ActionMenuView.LayoutParams(width, width));
        // Negative right padding moves the icon toward the switch.
        wifiIcon.setPadding(wifiIcon.getPaddingLeft(), wifiIcon.getPaddingTop(), -getResources().getDimensionPixelSize(R.dimen.medium_padding), wifiIcon.getPaddingBottom());


        // Get the ActionBar height
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        // If actionBarSize cannot be resolved, the height stays 0.
        if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        // Centers the icon vertically in the action bar. For example, a 168 px bar and a 72 px
        // icon give (168 - 72) / 2 = 48 px. An unresolved height of 0 gives a negative margin.
        int margin = (actionBarHeight - width)/2;

        // Apply the new margin.
        ActionMenuView.LayoutParams params = (ActionMenuView.LayoutParams) wifiIcon.getLayoutParams();
        params.topMargin = margin;

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.auto_connect:
                // Tapping the row toggles its checkbox directly, and the new checked state is what
                // gets stored and logged.
                CheckBox checkBox = (CheckBox) item.getActionView().findViewById(R.id.nav_checkbox);
                checkBox.toggle();
                // commit writes synchronously under the key taken from the string resource. This
                // setting goes straight to shared preferences, while the notification setting
                // below goes through BaseApplication.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(getString(R.string.wifi_auto_connect),checkBox.isChecked()).commit();
                AnalyticsHelper.getInstance().trackEvent("drawer_menu", "auto_connect", checkBox.isChecked()? "enabled" : "disabled" );
                handled = true;
                break;
            case R.id.blocked_wifi:
                startActivity(new Intent(this, BlockedActivity.class));
                AnalyticsHelper.getInstance().trackEvent("drawer_menu", "block", "clicked" );
                handled = true;
                break;
            case R.id.show_notification:
                CheckBox nCheckBox = (CheckBox) item.getActionView().findViewById(R.id.nav_checkbox);
                nCheckBox.toggle();
                BaseApplication.setShowNotification(nCheckBox.isChecked());
                AnalyticsHelper.getInstance().trackEvent("drawer_menu", "show_notification", nCheckBox.isChecked()? "enabled" : "disabled" );
                handled = true;
                break;
            case R.id.remove_ads:
                // Builds the store link by putting the pro package name into the play_store_link
                // format string.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_store_link, getString(R.string.package_name_pro)))));
                AnalyticsHelper.getInstance().trackEvent("drawer_menu", "remove_ads", "clicked" );
                handled = true;
                break;
            case R.id.rate_us:
                rateUs();
                AnalyticsHelper.getInstance().trackEvent("drawer_menu", "rate_us", "clicked" );
                handled = true;
                break;
            case R.id.about_us:
                Intent aboutUsIntent  = new Intent(this, AboutActivity.class);
                startActivity(aboutUsIntent);
                AnalyticsHelper.getInstance().trackEvent("drawer_menu", "about_us", "clicked" );
                handled = true;
                break;
        }
        return handled;
    }
}
