package com.evletor.floathead;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.IBinder;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlarmService extends Service {

    static boolean runFlag;
    Thread thread = null;
    Runnable runnable = null;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyDBHelper DH = MyDBHelper.getInstance(this);
        AudioSetActivity.db = DH.getWritableDatabase();

        // Only weekday values 1 to 7 are queried; rows holding any other weekday are never
        // scheduled.
        for (int i = 1; i <= 7; i++) {
            Cursor c = AudioSetActivity.db.rawQuery("SELECT * FROM reserve where weekday = " + i +
                    " order by weekday,time,mode", null);

            while (c.moveToNext()) {
                // Columns are read by position, so the reserve table must keep the order _id,
                // mode, weekday, time.
                String _id = c.getString(0);
                String mode = c.getString(1);
                String weekday = c.getString(2);
                String time = c.getString(3);

                int calendarWeekday = 0;
                // Stored weekdays run from Monday=1 to Sunday=7, so "1" to "6" each shift up by
                // one and "7" wraps to 1.
                switch (weekday) {// Calendar 中星期日為 1，星期六為 7，注意
                    case "1":
                        calendarWeekday = 2;
                        break;
                    case "2":
                        calendarWeekday = 3;
                        break;
                    case "3":
                        calendarWeekday = 4;
                        break;
                    case "4":
                        calendarWeekday = 5;
                        break;
                    case "5":
                        calendarWeekday = 6;
                        break;
                    case "6":
                        calendarWeekday = 7;
                        break;
                    case "7":
                        calendarWeekday = 1;
                        break;
                }
                int hourV, minV;

                // time must be "HH:mm" with two-digit fields; for example, "07:30" gives hour 7
                // and minute 30.
                hourV = Integer.parseInt(time.substring(0, 2));
                minV = Integer.parseInt(time.substring(3, 5));


                AudioSetActivity.alarmCal = Calendar.getInstance();
                // 使用現在的時間初始化這個Calendar物件
                AudioSetActivity.alarmCal.setTimeInMillis(System.currentTimeMillis());
                // Setting the weekday keeps the current week, so the result can fall earlier than
                // now.
                AudioSetActivity.alarmCal.set(Calendar.DAY_OF_WEEK, calendarWeekday);
                AudioSetActivity.alarmCal.set(Calendar.HOUR_OF_DAY, hourV);
                AudioSetActivity.alarmCal.set(Calendar.MINUTE, minV);
                AudioSetActivity.alarmCal.set(Calendar.SECOND, 0);

                AudioSetActivity.alarmCal.getTimeInMillis();

                // A past moment moves forward one week at a time until it is no longer in the
                // past. For example, a Monday 07:30 reservation handled on a Tuesday fires the
                // next Monday.
                while (AudioSetActivity.alarmCal.getTimeInMillis() < System.currentTimeMillis())
                    AudioSetActivity.alarmCal.add(Calendar.DAY_OF_MONTH, 7);

                long timeMillisl = AudioSetActivity.alarmCal.getTimeInMillis();
                //揭曉开播时间
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(timeMillisl);
                Log.i("Alarm", "SetStartDay:" + simpleDateFormat.format(date));

                Log.i("Alarm", "Set_id:" + _id);
                Log.i("Alarm", "Setmode:" + mode);
                Log.i("Alarm", "Setweekday:" + weekday);
                Log.i("Alarm", "Settime:" + hourV + ":" + minV);

                AudioSetActivity.alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
                // 建立 Intent object
                Intent in = new Intent(this, AlarmReceiver.class);
                in.putExtra("mode", mode);
                in.putExtra("weekday", weekday);
                in.putExtra("time", time);
                in.putExtra("msg", "play_hskay");
                // The row id is the request code, so each reservation keeps its own PendingIntent;
                // FLAG_UPDATE_CURRENT gives it this row's extras when a reset has reused the id.
                PendingIntent alarmIntent = PendingIntent.getBroadcast(this, Integer.parseInt(_id), in, PendingIntent.FLAG_UPDATE_CURRENT);
                AudioSetActivity.alarmMgr.set(AlarmManager.RTC_WAKEUP, AudioSetActivity.alarmCal.getTimeInMillis(), alarmIntent);
            }
            c.close();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.d("Robin", "in onDestroy");
        runFlag = false;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    private String LOAD_SET(String tag) {
        // Returns null when the tag is absent or stored as an empty string.
        String v = null;
        SharedPreferences settings = getSharedPreferences("PREF_DATA", MODE_PRIVATE);
        if (!settings.getString(tag, "").equals("")) {
            v = settings.getString(tag, "");
        }
        return v;
    }

    private void SAVE_SET(String tag, String v) {
        SharedPreferences settings = getSharedPreferences("PREF_DATA", MODE_PRIVATE);
        settings.edit().putString(tag, v).commit();
    }

}
