/*
 * Drives the schedule screen under Robolectric and checks table reserve and the shadow
 * AlarmManager together. confirm fills the time picker, spinner and weekday boxes, taps ckBtn,
 * then runs each AlarmService start the screen requested, so alarms exist before assertions. rows
 * reads the table through AudioSetActivity.db in _id order as "id,mode,weekday,time", and list
 * maps weekday 1 to 7 to its RecyclerView. The tests cover adding rows, the all-days box, no
 * boxes, swipe deletion, reset, and a fired alarm that sends its mode's command and arms again.
 */
package com.evletor.floathead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioSetActivityTest {
    @Rule
    public final TestSupport app = new TestSupport();
    private ActivityController<AudioSetActivity> screen;
    private AudioSetActivity set;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        // setup runs create, start and resume, so the lists and click listeners exist before each
        // test.
        screen = Robolectric.buildActivity(AudioSetActivity.class).setup();
        set = screen.get();
        // Shadow of the screen's AlarmManager. It records every alarm armed during the test.
        alarms = shadowOf(set.getSystemService(AlarmManager.class));
    }


    /** Chooses 07:30, the given weekday boxes (1 to 8) and the mode at that spinner position, then ckBtn. */
    private void confirm(int mode, int... boxes) {
        TimePicker picker = set.findViewById(R.id.timePicker1);
        picker.setHour(7);
        picker.setMinute(30);
        ((Spinner) set.findViewById(R.id.spinner)).setSelection(mode - 1);
        // Box 8 is the extra box. Checking it alone yields seven rows and seven alarms in
        // allDaysAddsSevenRowsAndArmsThem.
        int[] ids = {R.id.checkBox1, R.id.checkBox2, R.id.checkBox3, R.id.checkBox4,
                R.id.checkBox5, R.id.checkBox6, R.id.checkBox7, R.id.checkBox8};
        for (int box : boxes) {
            ((CheckBox) set.findViewById(ids[box - 1])).setChecked(true);
        }
        set.findViewById(R.id.ckBtn).performClick();
        // The click only asks for AlarmService starts, and alarms exist only after those services
        // run.
        runStartedServices();
    }

    private void runStartedServices() {
        Intent started;
        // Drains every requested start in order. Anything other than AlarmService fails the
        // assertion.
        while ((started = shadowOf(set).getNextStartedService()) != null) {
            assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
            Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 0);
        }
        // Lets work posted to the main thread, such as list refreshes, finish before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Columns are read by position, and ordering by _id keeps the expected string lists
        // stable.
        try (Cursor c = AudioSetActivity.db.rawQuery("SELECT * FROM reserve ORDER BY _id", null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + "," + c.getString(1) + "," + c.getString(2) + "," + c.getString(3));
            }
        }
        return rows;
    }

    private RecyclerView list(int weekday) {
        int[] ids = {R.id.auto_set_list1, R.id.auto_set_list2, R.id.auto_set_list3, R.id.auto_set_list4,
                R.id.auto_set_list5, R.id.auto_set_list6, R.id.auto_set_list7};
        return set.findViewById(ids[weekday - 1]);
    }

    @Test
    public void confirmAddsARowADayListsItAndArmsItsAlarm() {
        // Mode 3 on boxes 1 and 3 gives rows 1 and 2, with weekdays 1 and 3.
        confirm(3, 1, 3);
        assertEquals(List.of("1,3,1,07:30", "2,3,3,07:30"), rows());
        assertEquals(1, list(1).getAdapter().getItemCount());
        assertEquals(0, list(2).getAdapter().getItemCount());
        assertEquals(1, list(3).getAdapter().getItemCount());
        assertEquals("07:30  咖啡", ((TextView) list(3).getChildAt(0)).getText().toString());

        // Stored weekday 1 is Monday, 3 is Wednesday; each fires at its next occurrence.
        List<ScheduledAlarm> armed = alarms.getScheduledAlarms();
        assertEquals(2, armed.size());
        long now = System.currentTimeMillis();
        List<Integer> days = new ArrayList<>();
        for (ScheduledAlarm alarm : armed) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            days.add(at.get(Calendar.DAY_OF_WEEK));
            assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(30, at.get(Calendar.MINUTE));
            // Each trigger is the next occurrence, so it falls after now and at most seven days
            // ahead.
            assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + 7 * AlarmManager.INTERVAL_DAY);
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        }
        assertTrue(days.containsAll(List.of(Calendar.MONDAY, Calendar.WEDNESDAY)));
    }

    @Test
    public void reopenedScreenShowsTheLastConfirmedModesStoredTime() {
        confirm(3, 1);
        // Overwrites mode 3's stored time after the confirm, so the new screen's "6:45" can only
        // come from these keys. The hour is shown without zero padding.
        set.getSharedPreferences("PREF_DATA", 0).edit().putString("HOUR03", "6").putString("MIN03", "45").commit();
        AudioSetActivity again = Robolectric.buildActivity(AudioSetActivity.class).setup().get();
        assertEquals("6:45", ((TextView) again.findViewById(R.id.time)).getText().toString());
        assertEquals(6, ((TimePicker) again.findViewById(R.id.timePicker1)).getHour());
    }

    @Test
    public void allDaysAddsSevenRowsAndArmsThem() {
        // Mode 1 with only box 8 checked.
        confirm(1, 8);
        assertEquals(7, rows().size());
        assertEquals(7, alarms.getScheduledAlarms().size());
    }

    @Test
    public void confirmWithNoWeekdayAddsAndArmsNothing() {
        // No weekday box is checked, so nothing is stored and nothing is armed.
        confirm(2);
        assertTrue(rows().isEmpty());
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void swipeDeletesThatReservationItsRowAndItsAlarm() {
        // Pausing and resuming before adding rows checks that resume does not attach a second
        // swipe helper, which would show as a second item decoration.
        screen.pause().resume();
        confirm(3, 1, 3);
        RecyclerView monday = list(1);
        // One swipe helper a list, however often the screen resumed.
        assertEquals(1, monday.getItemDecorationCount());
        // Calls onSwiped directly instead of simulating a gesture, and needs a laid-out view
        // holder at position 0.
        new SwipeToDeleteItem((RecyclerViewAdapter) monday.getAdapter())
                .onSwiped(monday.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        assertEquals(List.of("2,3,3,07:30"), rows());
        assertEquals(0, monday.getAdapter().getItemCount());
        // Only Wednesday's alarm survives, because the cancel matched Monday's by its request
        // code, _id 1.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals("3", shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent().getStringExtra("weekday"));
    }

    @Test
    public void resetCancelsEveryAlarmEmptiesTheListsAndRestartsIds() throws Exception {
        confirm(3, 1, 3);
        // Reset is expected to empty the table, cancel every alarm and clear both lists.
        set.findViewById(R.id.resetBtn).performClick();
        assertTrue(rows().isEmpty());
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(0, list(1).getAdapter().getItemCount());
        assertEquals(0, list(3).getAdapter().getItemCount());

        confirm(5);
        // After reset, ids start again at 1.
        assertEquals("1,5,1,07:30", rows().get(0));
        // Id 1 is armed again: its alarm carries the new row's mode, not the reset one's.
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("#9021$", app.nextCommand());
    }

    @Test
    public void firedAlarmSendsTheModeOpensItsVideoAndArmsAgain() throws Exception {
        confirm(3, 1);
        ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Mode 3's command reaches the control server.
        assertEquals("#9024$", app.nextCommand());

        Intent video = shadowOf(set.getApplication()).getNextStartedActivity();
        assertEquals(YoutubeWebview.class.getName(), video.getComponent().getClassName());
        // Builds the video screen from the intent that was actually started, so the "mode" extra
        // it carries is what the check below exercises.
        YoutubeWebview screen = Robolectric.buildActivity(YoutubeWebview.class, video).setup().get();
        assertEquals(YoutubeWebview.video_url + "3", shadowOf(screen.webview).getLastLoadedUrl());

        // Running the service that the fired alarm started leaves exactly one alarm armed.
        runStartedServices();
        assertEquals(1, alarms.getScheduledAlarms().size());
    }
}
