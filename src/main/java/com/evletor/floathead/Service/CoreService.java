/*
 * Keeps a started service running two main-thread loops. One loop ticks each second: it compares
 * the weekday and time with up to eight stored modes and, on a match, wakes the screen, opens the
 * video activity and sends that mode's command through CtrTask; it also deletes a log folder at
 * 12:30:00. The other loop purges the app cache directory each minute. A receiver listening for
 * SERV_RECV broadcasts answers SET_ALARM by scheduling a daily AlarmManager broadcast for mode 1's
 * stored time. Times come from string prefs in "PREF_DATA", weekdays from the prefs files "MODE01"
 * to "MODE08", and mActive is the stop flag both loops share.
 */
package com.evletor.floathead.Service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.evletor.floathead.AlarmReceiver;
import com.evletor.floathead.CtrActivity;
import com.evletor.floathead.MenuActivity;
import com.evletor.floathead.R;
import com.evletor.floathead.YoutubeWebview;
import com.evletor.floathead.tool.CtrTask;

import java.io.File;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs two self-reposting loops on the main thread: a one-second schedule check and a one-minute
 * cache purge. Both start only on the first onStartCommand and stop at onDestroy.
 */
public class CoreService extends Service {
    /**
     * Serves both as the broadcast action that ServReceiver is registered for and as a log tag
     * prefix.
     */
    public static final String SERV_RECV = "SERV_RECV";

    private static final String START_LINPHONE_LOGS = " ==== Device information dump ====";

    /**
     * Set on the first onStartCommand and cleared in onDestroy; while it is non-null, repeated
     * starts skip setup.
     */
    private static CoreService mInstance;
    /**
     * Created in onStartCommand, which runs on the main thread, so the no-argument Handler binds
     * to the main looper and every tick of mRunnable runs there.
     */
    private static Handler mHandler;

    private Context mContext;
    private TimerTask lTask;
    private Timer mTimer;
    /**
     * Each loop checks this flag before doing its work and before reposting, so setting it false
     * ends both loops at their next pending run.
     */
    private boolean mActive;
    /**
     * Assigned only by ServReceiver when it handles SET_ALARM, together with alarmMgr.
     */
    private PendingIntent alarmIntent;
    private AlarmManager alarmMgr;
    /**
     * Reassigned on every onStartCommand, even a repeated one, before the early return.
     * cleanRunnable reads this field each time it runs, so its next repost goes to the newest
     * handler. Every handler made here is bound to the main looper.
     */
    private Handler cleanHandler;
    private BroadcastReceiver servReceiver;

    /**
     * Holds the notification built most recently by netNotification or sendNotification.
     */
    private Notification notification;

    public static AudioManager am;
    private static PowerManager.WakeLock call_wakeLock = null;
    /**
     * Public and static. Nothing in this class sets it back to false, so it stays true until other
     * code resets it or the process restarts.
     */
    public static Boolean isOpened = false;
    private static String regisState;

    /**
     * Starts the purge loop by posting cleanRunnable with no delay; onStartCommand calls it only
     * on the first start.
     */
    private void clearCache(){
        cleanHandler.post(cleanRunnable);
    }


    /**
     * A single tick. The mActive check comes first, so after onDestroy a pending tick neither
     * checks the schedule nor reposts.
     */
    private final Runnable mRunnable = new Runnable() {
        public void run() {
            if(mActive) {
                cksAlarm();
                Calendar cld = Calendar.getInstance();
                // This matches only a tick that lands within second 0 of 12:30. Because reposts
                // are aligned to whole seconds, one tick falls there. Example: a run at
                // 12:29:59.740 reposts with a delay of 1000 - 740 = 260 ms, so the next run comes
                // at 12:30:00.
                if(cld.get(Calendar.HOUR_OF_DAY) == 12 && cld.get(Calendar.MINUTE) == 30 && cld.get(Calendar.SECOND) == 0)
                {
                    File filepath;

                    // The whole log subfolder under the SipAppLog directory is removed, not single
                    // files.
                    filepath = MenuActivity.filePath(getApplicationContext(), "/SipAppLog");
                    File rfile = new File(filepath + "/log");
                    MenuActivity.removeDirectory(rfile);
                }
                // The repost waits for the start of the next wall-clock second, so each second gets
                // its tick and a late tick does not push the later ones past second 0.
                mHandler.postDelayed(mRunnable, 1000 - System.currentTimeMillis() % 1000);
            }
        }
    };


    /**
     * mActive is set before the first post so that the first run passes its check. That first run
     * is not aligned; later runs are.
     */
    private void startClock() {
        mActive = true;
        mHandler.post(mRunnable);
    }

    // At each mode's stored weekday and time, wakes the screen, opens the video and sends the mode's command
    private void cksAlarm() {
        // s runs from 1 to 8, which gives the prefs files MODE01 to MODE08 and the keys HOUR01 to
        // HOUR08 and MIN01 to MIN08.
        for (int s=1; s<9 ; s++)
        {
            SharedPreferences shpf = getSharedPreferences("MODE0"+s, Context.MODE_PRIVATE);
            // EnvironNums counts the weekday items stored as itm0 to itm(n-1). A count of 0 or a
            // missing count skips the mode. Items are visited from last to first, and a missing
            // key is skipped.
            int itmsAmount = shpf.getInt("EnvironNums", 0);
            for (int i = itmsAmount - 1; i > -1; i--) {
                String itmNow = "itm" + i;
                String getItem = shpf.getString(itmNow, null);
                if (getItem != null) {
                    // Each item must be a number string in the range of Calendar.DAY_OF_WEEK,
                    // where Sunday is 1 and Saturday is 7. A non-numeric value throws
                    // NumberFormatException out of run before the repost.
                    int itmInt = Integer.parseInt(getItem);
                    Calendar c = Calendar.getInstance();

                    // If the same weekday is stored in two items, both match, and the mode's
                    // command is sent twice in the same second.
                    int weekdayNow = c.get(Calendar.DAY_OF_WEEK);
                    if (weekdayNow == itmInt) {
                        // All weekday items of a mode share one hour and minute. restorePrefs
                        // returns null when a key is missing or empty, and then the item is
                        // skipped.
                        String strHr = restorePrefs("HOUR0"+s);
                        String strMin = restorePrefs("MIN0"+s);
                        if (strHr != null && strMin != null) {
                            int ihr = Integer.parseInt(strHr);
                            int imin = Integer.parseInt(strMin);
                            // Example: mode 3 with HOUR03 "7", MIN03 "5" and itm0 "2" matches on
                            // Monday at 07:05:00. The second-0 test limits it to one tick per
                            // scheduled minute.
                            if (
                                (c.get(Calendar.HOUR_OF_DAY) == ihr) &&
                                (c.get(Calendar.MINUTE) == imin) &&
                                (c.get(Calendar.SECOND) == 0)
                            )  {
                                // The screen wake and video launch happen once while the process
                                // lives. After isOpened is set, later matches skip this block
                                // but still send the mode's command.
                                if(!isOpened){
                                    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                                    // The wakeup flag makes the acquire itself turn the screen on,
                                    // so the lock is released right after it is acquired.
                                    PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "blk:bright");
                                    wl.acquire();
                                    if(wl!=null){
                                        wl.release();
                                    }
                                    // The mode number goes to the activity as a string, for
                                    // example "3". FLAG_ACTIVITY_NEW_TASK is needed because the
                                    // activity is started from a service context, not from an
                                    // activity.
                                    Intent intent_active = new Intent(getApplicationContext(), YoutubeWebview.class);
                                    intent_active.putExtra("mode", String.valueOf(s));
                                    intent_active.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    (getApplicationContext()).startActivity(intent_active);
                                    Log.i(SERV_RECV+"-- ", "IT's TIME");
                                    isOpened = true;
                                }

                                // Each mode number is tied here to its own fixed command string,
                                // sent by a new CtrTask to the address and port held in
                                // CtrActivity's static fields. Changing which mode sends which
                                // command means editing this chain.
                                if(s==1){
                                    CtrTask ctrTask = new CtrTask(CtrActivity.serverUrl, CtrActivity.serverPort);
                                    ctrTask.execute("#9020$");
                                    Log.i("MODE01_", "9020");
                                }
                                if(s==2){
                                    CtrTask ctrTask2 = new CtrTask(CtrActivity.serverUrl, CtrActivity.serverPort);
                                    ctrTask2.execute("#9022$");
                                    Log.i("MODE02_", "9022");
                                }
                                if(s==3){
                                    CtrTask ctrTask3 = new CtrTask(CtrActivity.serverUrl, CtrActivity.serverPort);
                                    ctrTask3.execute("#9024$");
                                    Log.i("MODE03_", "9024");
                                }
                                if(s==4){
                                    CtrTask ctrTask4 = new CtrTask(CtrActivity.serverUrl, CtrActivity.serverPort);
                                    ctrTask4.execute("#9026$");
                                    Log.i("MODE04_", "9026");
                                }
                                if(s==5){
                                    CtrTask ctrTask5 = new CtrTask(CtrActivity.serverUrl, CtrActivity.serverPort);
                                    ctrTask5.execute("#9021$");
                                    Log.i("MODE05_", "9021");
                                }
                                if(s==6){
                                    CtrTask ctrTask6 = new CtrTask(CtrActivity.serverUrl, CtrActivity.serverPort);
                                    ctrTask6.execute("#9023$");
                                    Log.i("MODE06_", "9023");
                                }
                                if(s==7){
                                    CtrTask ctrTask7 = new CtrTask(CtrActivity.serverUrl, CtrActivity.serverPort);
                                    ctrTask7.execute("#9025$");
                                    Log.i("MODE07_", "9025");
                                }
                                if(s==8){
                                    CtrTask ctrTask8 = new CtrTask(CtrActivity.serverUrl, CtrActivity.serverPort);
                                    ctrTask8.execute("#9027$");
                                    Log.i("MODE08_", "9027");
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * This reschedules itself every 60000 ms, which is one minute, for as long as the service
     * runs.
     */
    private final Runnable cleanRunnable = new Runnable() {
        @Override
        public void run() {
            if(mActive) {
                // The purge runs before the repost. deleteCache catches every exception, so a
                // failed delete does not stop the loop.
                deleteCache(getApplicationContext());
                cleanHandler.postDelayed(cleanRunnable, 60000);
            }
        }
    };

    /**
     * Deletes the cache directory itself as well as its contents. Any exception is caught and
     * printed, so the caller gets neither an error nor a result.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) { e.printStackTrace();}
    }


    /**
     * Deletes depth first. For a tree cache/a/b.txt it removes b.txt, then a, then cache. It stops
     * at the first failure and returns false, which leaves the remaining entries in place. A null
     * path or one that does not exist returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir!= null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * This becomes true after the first onStartCommand and false again at onDestroy.
     */
    public static boolean isReady() {
        return mInstance != null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.i("SERV--", "START COMMAND");
        cleanHandler = new Handler();


        // A repeated start of the running service returns here, so the receiver is registered
        // once and each loop runs only once.
        if (mInstance != null) {
            return START_STICKY;
        }
        mContext = this;

        mInstance = this;
        // mHandler must exist before startClock, which posts on it. The receiver is registered
        // before either loop starts.
        mHandler = new Handler();
        IntentFilter intentFilter = new IntentFilter(SERV_RECV);
        servReceiver = new ServReceiver();
        registerReceiver(servReceiver, intentFilter);
        startClock();
        clearCache();

        // START_STICKY asks the system to recreate the service after it is killed. A killed
        // process loses the static fields, so mInstance is null again and the next onStartCommand
        // repeats the setup.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops both loops and the receiver, so that a later start sets them up again.
        mActive = false;
        unregisterReceiver(servReceiver);
        mInstance = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }


    /**
     * Builds a silent, low-priority notification that opens MenuActivity in a fresh task, then
     * moves the service into the foreground with it.
     */
    private void netNotification() {
        Intent intentAlert = new Intent(this, MenuActivity.class);
        intentAlert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Both notification methods use request code 0 with FLAG_UPDATE_CURRENT, so they share one
        // PendingIntent, and the later call updates it.
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0 , intentAlert, PendingIntent.FLAG_UPDATE_CURRENT);
        String channelID = "FCM";
        String notiTxt = "網路狀態改變。";
        NotificationManager mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        // From API 26 a notification needs a channel, so the "FCM" channel is created first.
        // Creating a channel that already exists leaves its importance and sound as they were.
        // Older versions build without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel =
                    new NotificationChannel(channelID, channelID, importance);
            mChannel.setDescription(channelID);

            mChannel.setSound(null, null);
            mChannel.enableVibration(false);
            mNotificationManager.createNotificationChannel(mChannel);
            notification = new Notification.Builder(this, channelID)
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .setSmallIcon(R.drawable.ic_launcher_background)
                    .setSound(null, null)
                    .setPriority(Notification.PRIORITY_LOW)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_background))
                    .setContentTitle("MIRROR")
                    .setContentText(notiTxt)
                    .setSound(null)
                    .setAutoCancel(true)
                    .setContentIntent(mPendingIntent).build();
            // A defaults value of 0 turns off the default sound, vibration and lights.
            notification.defaults = 0x00;
        }
        else {
            notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_launcher_background)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_background))
                    .setContentTitle("MIRROR")
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setSound(null)
                    .setContentText(notiTxt)
                    .setAutoCancel(true)
                    .setContentIntent(mPendingIntent)
                    .build();
            notification.defaults = 0x00;
        }

        // Both methods use id 888, so whichever runs last replaces the other's notification.
        startForeground(888, notification);

        Log.i("SERV_NOTIFY-- ", "sendNotification");
    }


    /**
     * Works the same way as netNotification; only the notification text differs.
     */
    private void sendNotification() {
        Intent intentAlert = new Intent(this, MenuActivity.class);
        intentAlert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0 , intentAlert, PendingIntent.FLAG_UPDATE_CURRENT);
        String channelID = "FCM";
        String notiTxt = "未註冊: ";
        NotificationManager mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel =
                    new NotificationChannel(channelID, channelID, importance);
            mChannel.setDescription(channelID);

            mChannel.setSound(null, null);
            mChannel.enableVibration(false);
            mNotificationManager.createNotificationChannel(mChannel);
            notification = new Notification.Builder(this, channelID)
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .setSmallIcon(R.drawable.ic_launcher_background)
                    .setSound(null, null)
                    .setPriority(Notification.PRIORITY_LOW)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_background))
                    .setContentTitle("MIRROR")
                    .setContentText(notiTxt)
                    .setSound(null)
                    .setAutoCancel(true)
                    .setContentIntent(mPendingIntent).build();
            notification.defaults = 0x00;
        }
        else {
            notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_launcher_background)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_background))
                    .setContentTitle("MIRROR")
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setSound(null)
                    .setContentText(notiTxt)
                    .setAutoCancel(true)
                    .setContentIntent(mPendingIntent)
                    .build();
            notification.defaults = 0x00;
        }
        startForeground(888, notification);

        Log.i("SERV_NOTIFY-- ", "sendNotification");
    }


    /**
     * Returns null before the first start and after onDestroy.
     */
    public static CoreService getInstance() {
        return mInstance;
    }

    public void destroy() {

    }




    /**
     * Reads only MODE01 and the HOUR01 and MIN01 prefs. It changes no state, and its only output
     * is one log line per stored item, written as "itmN: value".
     */
    public void getModeList(){
        SharedPreferences shpf = this.getApplicationContext().getSharedPreferences("MODE01", Context.MODE_PRIVATE);
        int itmsAmount = shpf.getInt("EnvironNums", 0);
        for(int i=itmsAmount-1;i>-1;i--){
            String itmNow = "itm" + i;
            String getItem = shpf.getString(itmNow, null);
            if (getItem != null) {
                int itmInt = Integer.parseInt(getItem);
                Calendar c = Calendar.getInstance();
                int currentYear = c.get(Calendar.YEAR);
                int currentMonth = c.get(Calendar.MONTH);
                int currentDay = c.get(Calendar.DAY_OF_MONTH);
                int weekdayNow = c.get(Calendar.DAY_OF_WEEK);
                if (weekdayNow == itmInt) {
                    String strHr = restorePrefs("HOUR01");
                    String strMin = restorePrefs("MIN01");
                    if (strHr != null && strMin != null) {
                        int ihr = Integer.parseInt(strHr);
                        int imin = Integer.parseInt(strMin);
                        // Copies today's date and sets the stored hour and minute with second 0.
                        Calendar cAlarm = Calendar.getInstance();
                        cAlarm.set(Calendar.YEAR, currentYear);
                        cAlarm.set(Calendar.MONTH, currentMonth);
                        cAlarm.set(Calendar.DAY_OF_MONTH, currentDay);
                        cAlarm.set(Calendar.HOUR_OF_DAY, ihr);
                        cAlarm.set(Calendar.MINUTE, imin);
                        cAlarm.set(Calendar.SECOND, 0);

                        long alrmTime = cAlarm.getTimeInMillis();
                        long rTime = c.getTimeInMillis();
                    }
                }

                Log.i("MODE_Map", itmNow+": "+shpf.getString(itmNow, null));

            }
        }
    }




    /**
     * An inner, non-static class, so it can reach restorePrefs and the alarm fields of the running
     * service. It reads the COMMAND extra, and only SET_ALARM changes anything.
     */
    public class ServReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String fcmCommand = intent.getStringExtra("COMMAND");
            // A null or empty command is ignored.
            if(fcmCommand!=null && fcmCommand.length()>0 && fcmCommand!= ""){
                if(fcmCommand.equals("PLAY_VID")){
                }
                if(fcmCommand.equals("SET_ALARM"))

                {
                    // Only mode 1's stored time is used. If either value is missing, it returns
                    // without scheduling anything.
                    String strHr = restorePrefs("HOUR01");
                    String strMin = restorePrefs("MIN01");
                    if (strHr == null || strMin == null) {
                        return;
                    }
                    int ihr = Integer.parseInt(strHr);
                    int imin = Integer.parseInt(strMin);

                    Log.i(SERV_RECV+"-- ", "SET_ALARM** "+strHr+" : "+strMin);

                    alarmMgr = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                    Intent intent_ring = new Intent(getApplicationContext(), AlarmReceiver.class);
                    intent_ring.putExtra("msg", "play_hskay");
                    // These extras go to AlarmReceiver with every trigger.
                    intent_ring.putExtra("mode", "1");
                    // Request code 0 with flags 0 returns a PendingIntent equal to the earlier
                    // one. setRepeating then replaces the alarm already scheduled for it, so
                    // repeated SET_ALARM commands never stack alarms.
                    alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent_ring, 0);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    // This sets today's date at the stored time. If that time has already passed,
                    // the first trigger moves to tomorrow, so the alarm does not fire at once.
                    calendar.set(Calendar.HOUR_OF_DAY, ihr);
                    calendar.set(Calendar.MINUTE, imin);
                    calendar.set(Calendar.SECOND, 0);
                    // Example: with a stored time of 07:00 and a current time of 08:15, today's
                    // 07:00 is earlier than now, so one day is added and the first trigger is
                    // tomorrow at 07:00.
                    if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    // The interval is one day.
                    // RTC_WAKEUP wakes the device. Since API 19, repeating alarms are inexact.
                    alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
                }
            }
        }
    }



    /**
     * Sends a broadcast carrying a single string extra. With the action SERV_RECV and the key
     * "COMMAND", ServReceiver would receive it.
     */
    private void sendMsg(String action, String key, String msg) {
        Intent intent = new Intent(action);
        intent.putExtra(key, msg);
        sendBroadcast(intent);
    }



    /**
     * Returns null both for a missing key and for an empty string, so callers only need to test
     * for null.
     */
    private String restorePrefs(String setName){
        String thevalue = null;
        SharedPreferences settings = getSharedPreferences("PREF_DATA", Context.MODE_PRIVATE);
        if(!(settings.getString(setName, "")).equals(""))
        {
            thevalue = (settings.getString(setName, ""));
        }
        return thevalue;
    }




    /**
     * commit writes to disk synchronously and blocks until the write is done.
     */
    private void storePrefs(String setName, String setValue)
    {
        SharedPreferences settings = getSharedPreferences("PREF_DATA", Context.MODE_PRIVATE);
        settings.edit().putString(setName, setValue).commit();
    }

}
