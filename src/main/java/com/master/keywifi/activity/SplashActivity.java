/*
 * Launch screen, shown fullscreen with the action bar hidden. First-time users get a four-page
 * intro pager with a circle indicator, and a country-code lookup if no code is stored. In the code
 * shown here, they leave only when moveToNextScreen is called. Returning users see a static
 * background and text and are sent to HomeActivity after one second.
 */
package com.master.keywifi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.master.keywifi.R;
import com.master.keywifi.application.BaseApplication;
import com.master.keywifi.fragment.AppIntroFragment;
import com.master.keywifi.fragment.SignInFragment;
import com.master.keywifi.helper.AnalyticsHelper;
import com.master.keywifi.helper.GetCurrentCountryCodeHelper;
import com.mentisco.view.AppLogoView;
import com.viewpagerindicator.CirclePageIndicator;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        AppLogoView appLogoView = (AppLogoView) findViewById(R.id.mentisco_icon_view);
        appLogoView.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

        ViewPager viewPager = (ViewPager)findViewById(R.id.view_pager);

        ImageView splashBg = (ImageView) findViewById(R.id.splash_bg);
        TextView splashText = (TextView) findViewById(R.id.splash_text);

        if (BaseApplication.isFirstTimeUser()){
            AppIntroductionAdapter appIntroAdapter = new AppIntroductionAdapter(getSupportFragmentManager());
            viewPager.setAdapter(appIntroAdapter);

            CirclePageIndicator titleIndicator = (CirclePageIndicator)findViewById(R.id.pager_indicator);
            titleIndicator.setViewPager(viewPager);
        } else {
            splashBg.setVisibility(View.VISIBLE);
            splashText.setVisibility(View.VISIBLE);
        }

        if(BaseApplication.isFirstTimeUser()){
            validateCurrentLocation();
        } else {
            navigateWithDelay();
        }

    }

    private void validateCurrentLocation(){
        // Looks the code up only when none is stored, and saves the result asynchronously when the
        // callback fires.
        if(BaseApplication.getCountryCode() == null){
            GetCurrentCountryCodeHelper codeHelper = new GetCurrentCountryCodeHelper();
            codeHelper.getCountryCode(new GetCurrentCountryCodeHelper.OnCountryCodeReceiveListener() {
                @Override
                public void onCountryCodeReceive(String countryCode) {
                    BaseApplication.setCountryCode(countryCode);
                }
            });
        }
    }

    private void navigateWithDelay(){
        // The Handler is created on the main thread in onCreate, so the runnable runs there after
        // 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                moveToNextScreen(null);
            }
        }, 1000);
    }

    /**
     * A null view marks the timed path, so only a real tap logs the skip event. finish removes the
     * splash screen from the back stack, so back from home does not return here.
     */
    public void moveToNextScreen(View view){
        startActivity(new Intent(this, HomeActivity.class));
        finish();
        if(view!=null) AnalyticsHelper.getInstance().trackEvent("sign_in_screen", "skip", "clicked");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with activateApp in onResume, so the Facebook logger counts time only while this
        // screen is in the foreground.
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);
    }

    private class AppIntroductionAdapter extends FragmentPagerAdapter {

        public AppIntroductionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            // With a count of 4, positions 0, 1 and 2 get AppIntroFragment.newInstance(position),
            // and position 3 gets SignInFragment.
            return position < getCount()-1? AppIntroFragment.newInstance(position) : new SignInFragment();
        }

        @Override
        public int getCount() {
            return 4;
        }
    }
}
