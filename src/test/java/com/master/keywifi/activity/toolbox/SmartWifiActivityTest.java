/*
 * Tests the sleep schedule and low-battery options of the smart Wi-Fi screen. Checking the sleep
 * switch opens time pickers in turn, first the start and then the end, and pick answers the latest
 * one with now plus some minutes. The results are stored in BaseApplication and drive a daily
 * alarm that turns Wi-Fi off, then a later one that turns it back on. An end equal to the start is
 * refused, a past start moves to tomorrow and a cancelled picker clears all. A low-battery
 * broadcast turns Wi-Fi off only while that mode is on.
 */
package com.master.keywifi.activity.toolbox;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.Switch;

import com.master.keywifi.R;
import com.master.keywifi.application.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static android.text.format.DateUtils.DAY_IN_MILLIS;
import static android.text.format.DateUtils.MINUTE_IN_MILLIS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmartWifiActivityTest {

    private WifiManager mWifiManager;
    private SmartWifiActivity mActivity;
    private Switch mSleepSwitch;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(SmartWifiActivity.class).setup().get();
        mWifiManager = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mSleepSwitch = (Switch) mActivity.findViewById(R.id.auto_turn_off_sleeping_switch);
        // Checking the switch opens the start-time picker that each test's first pick answers.
        mSleepSwitch.setChecked(true);
    }

    // Picks now + minutes in the latest picker
    private long pick(int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, minutes);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Only hour and minute reach the picker, so the stored time can differ from the returned
        // millis by the dropped seconds.
        dialog.updateTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return calendar.getTimeInMillis();
    }

    private void assertNear(long expected, long actual) {
        // Under one minute of tolerance absorbs those dropped seconds.
        assertTrue(Math.abs(expected - actual) < MINUTE_IN_MILLIS);
    }

    private void assertCleared() {
        assertFalse(mSleepSwitch.isChecked());
        assertFalse(BaseApplication.isSleepModeEnabled());
        // A cleared start time reads as 0.
        assertEquals(0, BaseApplication.getSleepOnTime());
    }

    @Test
    public void scheduleSetsAlarmsThatTurnWifiOffAndOn() {
        assertNear(pick(120), BaseApplication.getSleepOnTime());
        // The second pick answers the end-time picker opened after the start was chosen.
        assertNear(pick(240), BaseApplication.getSleepOffTime());
        assertTrue(BaseApplication.isSleepModeEnabled());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(BaseApplication.getSleepOnTime(), alarm.getTriggerAtMs());
        // The first alarm fires at the start time and repeats every day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // Firing the start alarm turns Wi-Fi off and marks sleep as active.
        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        assertFalse(mWifiManager.isWifiEnabled());
        assertTrue(BaseApplication.isSleepModeActivated());

        alarm = alarms.peekNextScheduledAlarm();
        // The next alarm is the end time; firing it turns Wi-Fi back on.
        assertEquals(BaseApplication.getSleepOffTime(), alarm.getTriggerAtMs());
        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        assertTrue(mWifiManager.isWifiEnabled());
        assertFalse(BaseApplication.isSleepModeActivated());
    }

    @Test
    public void endAtTheStartTimeIsRefusedAndClears() {
        pick(120);
        // Both picks land on the same minute, so the end equals the start and is refused.
        pick(120);
        assertEquals(mActivity.getString(R.string.invalid_sleeping_time), ShadowToast.getTextOfLatestToast());
        assertCleared();
    }

    @Test
    public void pastStartMovesToTomorrowAndTheEndFollows() {
        // pick(0) sets this minute; with seconds dropped it is already past, so for example
        // 10:15:30 now gives a start at 10:15 tomorrow.
        assertNear(pick(0) + DAY_IN_MILLIS, BaseApplication.getSleepOnTime());
        // Later today, before the moved start
        pick(30);
        assertTrue(BaseApplication.isSleepModeEnabled());
        // An end 30 minutes from now is before the moved start, so it also moves a day ahead and
        // lies 30 minutes after the start.
        assertNear(BaseApplication.getSleepOnTime() + 30 * MINUTE_IN_MILLIS, BaseApplication.getSleepOffTime());
    }

    @Test
    public void cancellingAPickerUnchecksAndClears() {
        pick(120);
        // Cancelling the end picker after a start was chosen unchecks the switch and clears the
        // stored times.
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertCleared();
        // The next pick is the "from" time again.
        mSleepSwitch.setChecked(true);
        assertNear(pick(60), BaseApplication.getSleepOnTime());
    }

    /**
     * Sends a battery-low broadcast and reports whether Wi-Fi is on after it is handled.
     */
    private boolean wifiAfterBatteryLow() {
        mActivity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        ShadowLooper.idleMainLooper();
        return mWifiManager.isWifiEnabled();
    }

    @Test
    public void lowBatteryModeIsStoredAndActedOn() {
        Switch batterySwitch = (Switch) mActivity.findViewById(R.id.auto_turn_off_battery_switch);
        batterySwitch.setChecked(true);
        // Checking the switch stores the mode at once.
        assertTrue(BaseApplication.isLowBatteryModeEnabled());
        assertFalse(wifiAfterBatteryLow());

        batterySwitch.setChecked(false);
        // With the mode off, Wi-Fi turned on by hand stays on after a battery-low broadcast.
        mWifiManager.setWifiEnabled(true);
        assertTrue(wifiAfterBatteryLow());
    }
}
