/*
 * Runs CoreService under Robolectric and checks its tick at a stored mode time, the SET_ALARM
 * broadcast and the per-minute cache cleanup. Wall-clock time is pinned by swapping the default
 * time zone for one whose offset makes the current instant read a chosen hour and minute. tearDown
 * restores the original zone. Mode times go in PREF_DATA under HOURnn and MINnn as text.
 */
package com.evletor.floathead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evletor.floathead.Service.CoreService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.time.Duration;
import java.time.Instant;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {
    @Rule
    public final TestSupport app = new TestSupport();
    private Application context;
    /**
     * Captured when the test object is built, so tearDown can put back whatever zone each test
     * replaced.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        TimeZone.setDefault(zone);
    }

    private void store(String key, String value) {
        context.getSharedPreferences("PREF_DATA", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /** Sets a time zone in which the wall clock reads hour:minute:00 at the given instant; returns its offset. */
    private long wallClockAt(int hour, int minute, long at) {
        // Offset in ms such that at + offset falls on hour:minute:00.000 of some day. For example,
        // at 10:00 UTC with a 12:30 target, the offset is 45,000,000 − 36,000,000 = 9,000,000 ms
        // (+2:30).
        long offset = Math.floorMod((hour * 60 + minute) * 60_000L - at, 86_400_000L);
        // Folds the offset into −12 h to +12 h. At 01:00 UTC with a 23:00 target, the raw
        // 75,600,000 becomes −10,800,000 (−3 h).
        offset = offset > 43_200_000L ? offset - 86_400_000L : offset;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "tick"));
        return offset;
    }

    private void startService() {
        // Creates the service and then delivers a start, as the system would.
        Robolectric.buildService(CoreService.class).create().startCommand(0, 0);
    }

    @Test
    public void tickAtAStoredModeTimeOpensItsVideoAndSendsItsCommand() throws Exception {
        startService();
        // The clock reads the wall time: a zone that puts the wall clock at 12:30:00 now.
        long start = Instant.now().toEpochMilli();
        // Keeps the offset so it can be re-pinned just before the tick.
        long offset = wallClockAt(12, 30, start);
        Calendar wall = Calendar.getInstance();
        // Taken after the zone change, so DAY_OF_WEEK is today's weekday in the pinned zone. It is
        // stored as mode 3's only itm entry.
        context.getSharedPreferences("MODE03", Context.MODE_PRIVATE).edit()
                .putInt("EnvironNums", 1).putString("itm0", String.valueOf(wall.get(Calendar.DAY_OF_WEEK))).commit();
        store("HOUR03", "12");
        store("MIN03", "30");
        // A log folder under the app's files holding today.txt. The tick is expected to delete it.
        File log = new File(MenuActivity.filePath(context, "/SipAppLog"), "log");
        assertTrue(log.mkdirs() && new File(log, "today.txt").createNewFile());

        // Still 12:30:00 at the tick.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset - (Instant.now().toEpochMilli() - start)), "tick"));
        // Advancing one second lets the service's periodic tick run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("#9024$", app.nextCommand());
        Intent video = shadowOf(context).getNextStartedActivity();
        assertEquals(YoutubeWebview.class.getName(), video.getComponent().getClassName());
        assertEquals("3", video.getStringExtra("mode"));
        assertNotNull(ShadowPowerManager.getLatestWakeLock());
        assertFalse(log.exists());
    }

    @Test
    public void setAlarmArmsADailyAlarmAtModeOnesTime() {
        startService();
        // At noon, 07:05 has passed today: the first alarm is tomorrow's.
        wallClockAt(12, 0, Instant.now().toEpochMilli());
        store("HOUR01", "7");
        store("MIN01", "5");
        // SET_ALARM arrives as a broadcast on the service's own action, not as a start command.
        context.sendBroadcast(new Intent(CoreService.SERV_RECV).putExtra("COMMAND", "SET_ALARM"));
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        long now = System.currentTimeMillis();
        assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + AlarmManager.INTERVAL_DAY);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        Intent ring = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), ring.getComponent().getClassName());
        // The alarm carries mode "1" for AlarmReceiver.
        assertEquals("1", ring.getStringExtra("mode"));
    }

    @Test
    public void setAlarmWithoutModeOnesMinuteArmsNothing() {
        startService();
        // Only the hour is stored. Without MIN01, SET_ALARM arms nothing.
        store("HOUR01", "7");
        context.sendBroadcast(new Intent(CoreService.SERV_RECV).putExtra("COMMAND", "SET_ALARM"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(context.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
    }

    @Test
    public void everyMinuteTheCacheFolderIsEmptied() throws Exception {
        startService();
        // Runs work posted at start before the file exists. The file must then survive 59 seconds
        // and be gone at 60.
        shadowOf(Looper.getMainLooper()).idle();
        File cached = new File(context.getCacheDir(), "page.html");
        assertTrue(cached.createNewFile());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(cached.exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(cached.exists());
    }
}
