/*
 * Lets the user schedule a daily window in which Wi-Fi is turned off, and toggle a low-battery
 * mode, both kept as static BaseApplication settings. Checking the sleep switch opens a time
 * picker for the start. The shared onTimeSetListener, steered by the fromTimeSet flag, stores that
 * start and then opens a second picker for the end. The end is checked against the start before
 * sleep mode is enabled and WiFiUtils alerts are added. Unchecking the switch, cancelling a picker
 * or choosing an invalid end clears the stored times and cancels those alerts.
 */
package com.master.keywifi.activity.toolbox;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.NativeExpressAdView;
import com.master.keywifi.R;
import com.master.keywifi.activity.BaseActivity;
import com.master.keywifi.application.BaseApplication;
import com.master.keywifi.common.WiFiUtils;
import com.master.keywifi.helper.AnalyticsHelper;

import java.util.Calendar;
import java.util.Date;

public class SmartWifiActivity extends BaseActivity {

    private Switch sleepingSwitch;
    private Switch lowBatterySwitch;
    private TextView sleepingTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_wifi);
        sleepingSwitch = (Switch) findViewById(R.id.auto_turn_off_sleeping_switch);
        lowBatterySwitch = (Switch) findViewById(R.id.auto_turn_off_battery_switch);
        sleepingTime = (TextView) findViewById(R.id.sleeping_time);
        // Runs before the listeners are attached, so restoring the saved switch states neither
        // opens a picker nor logs an event.
        renderView();
        sleepingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Date date = Calendar.getInstance().getTime();
                    // The picker opens at the current local time and follows the device's
                    // 12/24-hour setting.
                    TimePickerDialog timePickerDialog = new TimePickerDialog(SmartWifiActivity.this,
                            onTimeSetListener, date.getHours(), date.getMinutes(),
                            DateFormat.is24HourFormat(SmartWifiActivity.this));
                    timePickerDialog.setTitle(R.string.sleeping_time_from);
                    // Cancelling unchecks the switch, which re-enters this listener's else branch
                    // and clears any start already stored.
                    timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            SmartWifiActivity.this.sleepingSwitch.setChecked(false);
                        }
                    });
                    timePickerDialog.show();
                } else {
                    // Zeroing both times and both flags makes refreshTime show an empty label.
                    BaseApplication.setSleepOnTime(0);
                    BaseApplication.setSleepOffTime(0);
                    BaseApplication.setSleepModeActivated(false);
                    BaseApplication.setSleepModeEnabled(false);
                    WiFiUtils.cancelAlertsForSleepMode(SmartWifiActivity.this);
                    // Next picker starts again with the "from" time
                    fromTimeSet = false;
                }
                // Redraws the label from the stored settings after either branch.
                refreshTime();
            }
        });
        lowBatterySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                BaseApplication.setLowBatteryModeEnabled(isChecked);
                AnalyticsHelper.getInstance().trackEvent("smart_wifi", "low_battery", isChecked ? "turn_on" : "turn_off");
            }
        });
        NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.ad_view);
        renderAdView(adView);
    }

    /**
     * False while the next pick is the start and true while it is the end; both pickers share it
     * because one listener serves them.
     */
    private boolean fromTimeSet = false;
    private TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            if (!fromTimeSet) {
                Date date = new Date();
                date.setHours(hourOfDay);
                date.setMinutes(minute);
                date.setSeconds(0);
                // A start already past moves to tomorrow: at 22:00 a pick of 21:00 becomes 21:00
                // tomorrow, while 23:00 stays today.
                if (date.getTime() < System.currentTimeMillis()) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    date = calendar.getTime();
                }
                BaseApplication.setSleepOnTime(date.getTime());
                fromTimeSet = true;
                // The end picker also opens at the current time, not at the chosen start.
                date = Calendar.getInstance().getTime();
                TimePickerDialog timePickerDialog = new TimePickerDialog(SmartWifiActivity.this,
                        onTimeSetListener, date.getHours(), date.getMinutes(),
                        DateFormat.is24HourFormat(SmartWifiActivity.this));
                timePickerDialog.setTitle(R.string.sleeping_time_to);
                timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        SmartWifiActivity.this.sleepingSwitch.setChecked(false);
                    }
                });
                timePickerDialog.show();
                AnalyticsHelper.getInstance().trackEvent("smart_wifi", "auto_sleep", "turn_off_from");
            } else {
                Date date = new Date();
                date.setHours(hourOfDay);
                date.setMinutes(minute);
                date.setSeconds(0);
                // An end not after the start (passed today, or later today but before a start
                // moved to tomorrow) moves a day on.
                if (date.getTime() <= BaseApplication.getSleepOnTime()) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    // Handles a start moved to tomorrow: at 22:00 with start 21:00 tomorrow, an
                    // end of 20:00 becomes 20:00 tomorrow, still before the start, so it moves to
                    // 20:00 the day after, a 23-hour window.
                    if (calendar.getTime().getTime() < BaseApplication.getSleepOnTime()) {
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    date = calendar.getTime();
                }

                Date sleepOnDate = new Date(BaseApplication.getSleepOnTime());

                // Rejects an end with the start's hour and minute, a window of 24 hours or more,
                // or an end not after the start. Example: start 23:00 today, end 01:00 becomes
                // 01:00 tomorrow, a valid two-hour window.
                if ((date.getHours() == sleepOnDate.getHours()) && (date.getMinutes() == sleepOnDate.getMinutes()) ||
                        (date.getTime() >= (BaseApplication.getSleepOnTime() + DateUtils.DAY_IN_MILLIS))
                        || (date.getTime() <= BaseApplication.getSleepOnTime())) {
                    Toast.makeText(SmartWifiActivity.this, R.string.invalid_sleeping_time, Toast.LENGTH_SHORT).show();
                    // Unchecking runs the switch listener, which clears the stored start and
                    // cancels the alerts.
                    sleepingSwitch.setChecked(false);
                } else {
                    BaseApplication.setSleepOffTime(date.getTime());
                    // Setting this flag is what makes refreshTime show the new window.
                    BaseApplication.setSleepModeEnabled(true);
                    WiFiUtils.addAlertsForSleepMode(SmartWifiActivity.this);
                    AnalyticsHelper.getInstance().trackEvent("smart_wifi", "auto_sleep", "turn_off_to");

                }
                refreshTime();
                // Reset on both outcomes so the next pick is again treated as a start.
                fromTimeSet = false;
            }
        }
    };


    private void renderView() {
        // Switches and label are brought in line with the stored settings.
        sleepingSwitch.setChecked(BaseApplication.isSleepModeEnabled());
        lowBatterySwitch.setChecked(BaseApplication.isLowBatteryModeEnabled());
        refreshTime();
    }

    private void refreshTime() {
        if (BaseApplication.isSleepModeEnabled()) {
            // FORMAT_SHOW_TIME prints only the clock time, so a window ending the next day shows
            // just its start and end hours.
            sleepingTime.setText(DateUtils.formatDateTime(getApplicationContext(),
                    BaseApplication.getSleepOnTime(), DateUtils.FORMAT_SHOW_TIME)
                    + " - " + DateUtils.formatDateTime(getApplicationContext(),
                    BaseApplication.getSleepOffTime(), DateUtils.FORMAT_SHOW_TIME));
        } else {
            sleepingTime.setText("");
        }
    }
}
