/*
 * Lets the user schedule modes per weekday. ckBtn writes one row into the SQLite table reserve for
 * each chosen weekday, holding the spinner mode and the picker time, then starts AlarmService and
 * refreshes seven RecyclerViews (one per weekday 1 to 7) from that table. resetBtn cancels the
 * broadcast alarm of every row, empties the table and resets its id counter. onResume builds the
 * lists and their swipe helpers through LoadSet, and UpdateSet later rebinds them.
 * SharedPreferences hold the last hour and minute per mode and a per-mode list of weekdays used to
 * pre-check the boxes. A receiver registered only while resumed closes the screen on a DISMISS
 * command.
 */
package com.evletor.floathead;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evletor.floathead.tool.AppTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class AudioSetActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {

    /**
     * Mode number, as the text of spinner position plus one, written by ckBtn. Being static, it
     * outlives this instance. Before the first assignment it is null, so preference keys built
     * from it end in the text null.
     */
    private static String MODE_TYPE;
    /**
     * Index i from 0 to 6 holds the box for weekday i + 1 as stored in reserve; index 7 is
     * checkBox8, the box that checks or clears all the others.
     */
    private CheckBox ckBox[] = new CheckBox[8];
    private Integer[] dateArs = new Integer[8];
    private Button backtoCtr, ckBtn, resetBtn;
    private TimePicker timePicker;
    /**
     * Hour and minute taken from the picker, the dialog or saved preferences; setMediaAlarm and
     * the preference writers read them.
     */
    private Integer hourV = 0, minV = 0;
    /**
     * Saved hour and minute text for the current mode; null when no value is stored.
     */
    private String setH = "", setM = "";
    private Spinner spinner;
    private Calendar calendarObj = Calendar.getInstance();
    public static Calendar alarmCal;
    CheckBox checkBox1, checkBox2, checkBox3, checkBox4, checkBox5, checkBox6, checkBox7, checkBox8;
    private TextView time;
    private TimePickerDialog picker;
    private BroadcastReceiver objReceiver;
    private static MediaPlayer sound_;
    private RecyclerView mRecyclerView1 = null;
    private RecyclerView mRecyclerView2 = null;
    private RecyclerView mRecyclerView3 = null;
    private RecyclerView mRecyclerView4 = null;
    private RecyclerView mRecyclerView5 = null;
    private RecyclerView mRecyclerView6 = null;
    private RecyclerView mRecyclerView7 = null;
    private RecyclerViewAdapter mAdapter1 = null;
    private RecyclerViewAdapter mAdapter2 = null;
    private RecyclerViewAdapter mAdapter3 = null;
    private RecyclerViewAdapter mAdapter4 = null;
    private RecyclerViewAdapter mAdapter5 = null;
    private RecyclerViewAdapter mAdapter6 = null;
    private RecyclerViewAdapter mAdapter7 = null;
    /** The swipe helper that each weekday list has now, at the index of its weekday. */
    private ItemTouchHelper[] swipeHelpers = new ItemTouchHelper[8];

    /**
     * Scratch fields for LoadSet and UpdateSet. Each row becomes a new four-item list of id, mode,
     * weekday and time, and each weekday gets a new outer list, so adapters never share a list.
     */
    private ArrayList<String> mDatas = null;
    private ArrayList<ArrayList> mDatasArray = null;

    /**
     * Shared static handle opened at the end of onCreate; the button handlers, LoadSet and
     * UpdateSet all query it.
     */
    public static SQLiteDatabase db;
    /**
     * Static alarm handles that each alarm method overwrites. The reset handler declares its own
     * local PendingIntent, so it leaves alarmIntent unchanged.
     */
    public static AlarmManager alarmMgr = null;
    public static PendingIntent alarmIntent = null;
    /**
     * Broadcast action ObjReceiver listens for; it is also written to the RECV preference while
     * the receiver is registered.
     */
    public static final String OBJ_RECV = "OBJ_RECV";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_set);

        timePicker = findViewById(R.id.timePicker1);
        time = findViewById(R.id.time);
        timePicker.setIs24HourView(true);  //宣告24小時制
        AppTool.addActivity(this);
        calendarObj = Calendar.getInstance();
        calendarObj.setTimeInMillis(System.currentTimeMillis());
        calendarObj.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        ckBtn = findViewById(R.id.ckBtn);
        resetBtn = findViewById(R.id.resetBtn);
        backtoCtr = findViewById(R.id.backtoCtr);
        // Opens CtrActivity without finishing this screen; the no-history flag keeps CtrActivity
        // out of the back stack once the user leaves it.
        backtoCtr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ctrIntent = new Intent(AudioSetActivity.this, CtrActivity.class);
                ctrIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(ctrIntent);
            }
        });

        // Restores the last saved time for the current mode. The values were stored unpadded, so
        // hour 7 and minute 5 show as 7:5, and the picker only takes them on API 23 and up, where
        // setHour exists.
        setH = restorePrefs("HOUR0" + MODE_TYPE);
        setM = restorePrefs("MIN0" + MODE_TYPE);
        // Both values must be present, since restorePrefs returns null for a missing or empty
        // value; a non-numeric value would make Integer.valueOf throw.
        if ((setH != null) && (setM != null)) {
            hourV = Integer.valueOf(setH);
            minV = Integer.valueOf(setM);
            time.setText(setH + ":" + setM);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                timePicker.setHour(hourV);
                timePicker.setMinute(minV);
            }
        }

        checkBox1 = findViewById(R.id.checkBox1);
        checkBox2 = findViewById(R.id.checkBox2);
        checkBox3 = findViewById(R.id.checkBox3);
        checkBox4 = findViewById(R.id.checkBox4);
        checkBox5 = findViewById(R.id.checkBox5);
        checkBox6 = findViewById(R.id.checkBox6);
        checkBox7 = findViewById(R.id.checkBox7);
        checkBox8 = findViewById(R.id.checkBox8);
        ckBox[0] = checkBox1;
        ckBox[1] = checkBox2;
        ckBox[2] = checkBox3;
        ckBox[3] = checkBox4;
        ckBox[4] = checkBox5;
        ckBox[5] = checkBox6;
        ckBox[6] = checkBox7;
        ckBox[7] = checkBox8;

        // Listeners are attached before getModeList, so that when it checks checkBox8 the listener
        // fires and checks every box.
        for (int i = 0; i < ckBox.length; i++) {
            ckBox[i].setOnCheckedChangeListener(checkBoxOnCheckedChange);
        }

        getModeList();
//資料庫重置
        resetBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each row's alarm is cancelled before the rows are deleted, because the row _id
                // is the request code that identifies that alarm.
                for (int iii = 1; iii <= 7; iii++) {
                    Cursor c = db.rawQuery("SELECT * FROM reserve where weekday = " + iii + " order by weekday,time,mode", null);
                    while (c.moveToNext()) {
                        String _id = c.getString(0);
                        String mode = c.getString(1);
                        String weekday = c.getString(2);
                        String time = c.getString(3);
                        alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        Intent intentC = new Intent(AudioSetActivity.this, com.evletor.floathead.AlarmReceiver.class);
                        intentC.putExtra("msg", "play_hskay");
                        intentC.putExtra("mode", mode);
                        intentC.putExtra("weekday", weekday);
                        intentC.putExtra("time", time);
                        // cancel matches a PendingIntent with the same request code and target
                        // receiver, and extras take no part in that match, so these extras need
                        // not equal the ones used when the alarm was set. This local variable
                        // shadows the static alarmIntent field.
                        PendingIntent alarmIntent = PendingIntent.getBroadcast(AudioSetActivity.this, Integer.parseInt(_id), intentC, 0);
                        alarmMgr.cancel(alarmIntent);
                    }
                    c.close();
                }
//資料庫清空
                db.execSQL("DELETE FROM " + "reserve" + ";");
//資料庫重設流水號
                ContentValues valuesCR = new ContentValues();
                // Deleting rows does not reset AUTOINCREMENT ids, so the counter is set back to 0
                // and the next insert gets id 1. The update touches no row if sqlite_sequence has
                // no entry for reserve.
                valuesCR.put("seq", 0);
                db.update("sqlite_sequence", valuesCR, "name = 'reserve'", null);
                // Rebinds all seven lists, which are now empty.
                UpdateSet();
            }
        });

        ckBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Spinner position 0 gives mode 1, so the third name maps to mode 3. The choice
                // also becomes MODE_TYPE for later preference keys.
                String OpeningMode = String.valueOf(spinner.getSelectedItemPosition() + 1);
                MODE_TYPE = OpeningMode;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    hourV = timePicker.getHour();
                    minV = timePicker.getMinute();
                } else {
                    hourV = timePicker.getCurrentHour();
                    minV = timePicker.getCurrentMinute();
                }
                // Zero-padded to two digits, so hour 9 and minute 5 are stored as 09:05, and the
                // time column then sorts as text in clock order.
                String hourVstr = String.format("%02d", hourV);
                String minVstr = String.format("%02d", minV);
                // When checkBox8 is checked, one row is inserted for every weekday 1 to 7,
                // whatever the other boxes show, and AlarmService arms them all.
                if (checkBox8.isChecked()) {
                    for (int iii = 0; iii < 7; iii++) {
                        int dayP = iii + 1;
                        ContentValues values = new ContentValues();
                        values.put("mode", OpeningMode);
                        values.put("weekday", dayP);
                        values.put("time", hourVstr + ":" + minVstr);
                        db.insert("reserve", null, values);
                    }
                    startService(new Intent(AudioSetActivity.this, com.evletor.floathead.AlarmService.class));
                } else {
                    // Only the seven weekday boxes can insert here, since index 7 is checkBox8 and
                    // this branch runs with it unchecked. AlarmService is started once per
                    // inserted row.
                    for (int iii = 0; iii < ckBox.length; iii++) {
                        if (ckBox[iii].isChecked()) {
                            int dayP = iii + 1;
                            ContentValues values = new ContentValues();
                            values.put("mode", OpeningMode);
                            values.put("weekday", dayP);
                            values.put("time", hourVstr + ":" + minVstr);
                            db.insert("reserve", null, values);  //insert database

                            // set alarm at service
                            Intent startAlarm = new Intent(AudioSetActivity.this, com.evletor.floathead.AlarmService.class);
                            startService(startAlarm);
                        }
                    }
                }

                // Existing child views are dropped so UpdateSet can rebind every list from the
                // database.
                if (mRecyclerView1.getChildCount() > 0) {
                    mRecyclerView1.removeAllViews();
                }
                if (mRecyclerView2.getChildCount() > 0) {
                    mRecyclerView2.removeAllViews();
                }
                if (mRecyclerView3.getChildCount() > 0) {
                    mRecyclerView3.removeAllViews();
                }
                if (mRecyclerView4.getChildCount() > 0) {
                    mRecyclerView4.removeAllViews();
                }
                if (mRecyclerView5.getChildCount() > 0) {
                    mRecyclerView5.removeAllViews();
                }
                if (mRecyclerView6.getChildCount() > 0) {
                    mRecyclerView6.removeAllViews();
                }
                if (mRecyclerView7.getChildCount() > 0) {
                    mRecyclerView7.removeAllViews();
                }

                // Rebinds all seven lists so the new rows appear under their weekdays.
                UpdateSet();
            }
        });
        spinner = findViewById(R.id.spinner);
        // Position in this array plus one is the mode number stored in reserve and used as
        // MODE_TYPE.
        String modeNames[] = {"外出", "運動", "咖啡", "閱讀", "居家", "SPA", "宴客", "娛樂"};
        ArrayAdapter<String> adap = new ArrayAdapter<String>(this, R.layout.spinner_item, modeNames);
        spinner.setAdapter(adap);
        // The handle is opened after the click listeners are set; they only use it when clicked,
        // after onCreate has returned.
        MyDBHelper DH = MyDBHelper.getInstance(this);
        db = DH.getWritableDatabase();
    }

    /**
     * TimePickerDialog callback. Unlike the restore path, it shows the time with spaces and no
     * padding, so 9 and 5 show as 9 : 5.
     */
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        hourV = hourOfDay;
        minV = minute;
        time.setText(hourOfDay + " : " + minute);
    }

    /**
     * Toggling checkBox8 copies its new state to all eight boxes, while changing any other box
     * never changes checkBox8. Setting a box to the state it already has raises no further event,
     * so the loop does not recurse.
     */
    private CheckBox.OnCheckedChangeListener checkBoxOnCheckedChange = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                if (buttonView.getId() == R.id.checkBox8) {
                    for (int i = 0; i < ckBox.length; i++) {
                        ckBox[i].setChecked(true);
                    }
                }
            } else {
                if (buttonView.getId() == R.id.checkBox8) {
                    for (int i = 0; i < ckBox.length; i++) {
                        ckBox[i].setChecked(false);
                    }
                }
            }
        }
    };

    /**
     * Saves the hour and minute under keys for the current mode, then appends iv to the per-mode
     * list in the file MODE0 plus the mode. With EnvironNums at 2, iv goes under itm2 and the
     * count becomes 3. Nothing stops the same value from being appended twice.
     */
    public void storeSet(int iv, int h, int m) {
            SharedPreferences modeList = this.getApplicationContext().getSharedPreferences("MODE0" + MODE_TYPE, Context.MODE_PRIVATE);
            storePrefs("HOUR0" + MODE_TYPE, String.valueOf(h));
            storePrefs("MIN0" + MODE_TYPE, String.valueOf(m));
            if (modeList != null) {
                // A second editor on the same file. The old count was read through modeList, and
                // commit writes both the new count and the new entry at once.
                SharedPreferences.Editor edtTime = this.getApplicationContext().getSharedPreferences("MODE0" + MODE_TYPE, Context.MODE_PRIVATE).edit();
                int environNums = modeList.getInt("EnvironNums", 0);
                Log.i("LEN: ", "num--" + environNums);
                int len = environNums + 1;
                edtTime.putInt("EnvironNums", len);
                edtTime.putString("itm" + String.valueOf(environNums), String.valueOf(iv));
                edtTime.commit();
            }
    }

    /**
     * Reads the list written by storeSet from the last index down and checks box value minus one
     * for each entry, so a stored 1 checks ckBox[0]. With more than six entries, checkBox8 is
     * checked, and through the listener every box follows. A value outside 1 to 8 would index past
     * the array.
     */
    public void getModeList() {
        //reinitiate view
        SharedPreferences modeList = getSharedPreferences("MODE0" + MODE_TYPE, Context.MODE_PRIVATE);
        int len = modeList.getInt("EnvironNums", 0);
        if (len > 6) {
            ckBox[7].setChecked(true);
        }
        String day = null;
        for (int i = (len - 1); i > -1; i--) {
            String key = "itm" + i;
            day = modeList.getString(key, null);
            if (day != null) {
                int setDay = Integer.parseInt(day);
                setDay = setDay - 1;
                ckBox[setDay].setChecked(true);
            }
        }

    }

    /**
     * Sends a broadcast whose action is bltag, carrying one string extra.
     */
    private void sendBroadcastMsg(String bltag, String key, String msg) {
        Intent intent = new Intent(bltag);
        intent.putExtra(key, msg);
        sendBroadcast(intent);
    }

    /**
     * Schedules a weekly repeating wake-up broadcast to AlarmReceiver, with the trigger set to
     * Monday 17:41:00 of the current calendar week; dayOfWeek is only logged. Since only fields of
     * the current week are replaced, the result may lie before now. Afterwards it saves hourV and
     * minV for the current mode.
     */
    public void setAlarm(int dayOfWeek) {
        Log.i("SET_ALARM-- ", String.valueOf(dayOfWeek));
        alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.putExtra("msg", "play_hskay");
        intent.putExtra("mode", MODE_TYPE);
        // Request code 0 and the same receiver are also used by setEveryDayAlarm, so the two calls
        // yield the same PendingIntent and each replaces the other's alarm.
        alarmIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

//設定alarm 資訊 並讓手機在最小耗電狀態下依alarm設定時間喚醒
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        calendar.set(Calendar.HOUR_OF_DAY, 17);
        calendar.set(Calendar.MINUTE, 41);
        calendar.set(Calendar.SECOND, 00);
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, alarmIntent);
        storePrefs("HOUR0" + MODE_TYPE, String.valueOf(hourV));
        storePrefs("MIN0" + MODE_TYPE, String.valueOf(minV));
    }

    /**
     * Like setAlarm, but dayOfWeek serves as both the Calendar weekday and the request code, and
     * hourV and minV give the time, so each weekday keeps its own alarm. With Calendar.TUESDAY and
     * 9:05, it fires at 09:05:00 on Tuesday of the current week, then every 7 days.
     */
    public void setMediaAlarm(int dayOfWeek) {
        alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.putExtra("msg", "play_hskay");
        intent.putExtra("mode", MODE_TYPE);
        alarmIntent = PendingIntent.getBroadcast(this, dayOfWeek, intent, 0);

//設定alarm 資訊 並讓手機在最小耗電狀態下依alarm設定時間喚醒
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        calendar.set(Calendar.HOUR_OF_DAY, hourV);
        calendar.set(Calendar.MINUTE, minV);
        calendar.set(Calendar.SECOND, 00);
        // INTERVAL_DAY * 7 is one week in milliseconds.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, alarmIntent);
    }

    /**
     * Same steps as setAlarm, with a fixed Monday 17:32:00 trigger and request code 0.
     */
    private void setEveryDayAlarm() {

        alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.putExtra("msg", "play_hskay");
        intent.putExtra("mode", MODE_TYPE);
        alarmIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

        //設定alarm 資訊 並讓手機在最小耗電狀態下依alarm設定時間喚醒
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        calendar.set(Calendar.HOUR_OF_DAY, 17);
        calendar.set(Calendar.MINUTE, 32);
        calendar.set(Calendar.SECOND, 0);

        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, alarmIntent);

        storePrefs("HOUR0" + MODE_TYPE, String.valueOf(hourV));
        storePrefs("MIN0" + MODE_TYPE, String.valueOf(minV));
    }

    /**
     * Writes one string into the PREF_DATA file with a synchronous commit, so a restorePrefs right
     * after it sees the value.
     */
    private void storePrefs(String key, String val) {
        SharedPreferences settings = getSharedPreferences("PREF_DATA", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, val).commit();
    }

    /**
     * Returns null when the key is absent or holds an empty string, so callers only need to test
     * for null.
     */
    private String restorePrefs(String key) {
        String data = null;
        SharedPreferences settings = getSharedPreferences("PREF_DATA", MODE_PRIVATE);
        if (!settings.getString(key, "").equals(""))
            data = settings.getString(key, "");
        return data;
    }

    @Override
    public void onResume() {
        super.onResume();
        // RECV holds the action name while the receiver is registered and EMP after onPause, so
        // PREF_DATA shows whether this screen is listening.
        storePrefs("RECV", OBJ_RECV);
        IntentFilter intentFilter = new IntentFilter(OBJ_RECV);
        // A new receiver on each resume, paired with the unregister in onPause.
        objReceiver = new ObjReceiver();
        registerReceiver(objReceiver, intentFilter);
        // The adapters are created here, so UpdateSet only works after the first onResume.
        LoadSet();
    }

    @Override
    public void onPause() {
        super.onPause();
        storePrefs("RECV", "EMP");
        unregisterReceiver(objReceiver);
    }

    public void showToast(String toast) {
        Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * Every resume builds new adapters and attaches a new swipe-to-delete helper to each list in
     * place of the earlier one.
     */
    private void LoadSet() {
        // create the RecyclerView and Adapter
        mRecyclerView1 = findViewById(R.id.auto_set_list1);
        // Each list gets its own layout manager, since a LinearLayoutManager can serve only one
        // RecyclerView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView1.setLayoutManager(layoutManager);
        // Fixed size tells each list that changes to its items do not alter its own size.
        mRecyclerView1.setHasFixedSize(true);
        mRecyclerView2 = findViewById(R.id.auto_set_list2);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        mRecyclerView2.setLayoutManager(layoutManager2);
        mRecyclerView2.setHasFixedSize(true);
        mRecyclerView3 = findViewById(R.id.auto_set_list3);
        LinearLayoutManager layoutManager3 = new LinearLayoutManager(this);
        mRecyclerView3.setLayoutManager(layoutManager3);
        mRecyclerView3.setHasFixedSize(true);
        mRecyclerView4 = findViewById(R.id.auto_set_list4);
        LinearLayoutManager layoutManager4 = new LinearLayoutManager(this);
        mRecyclerView4.setLayoutManager(layoutManager4);
        mRecyclerView4.setHasFixedSize(true);
        mRecyclerView5 = findViewById(R.id.auto_set_list5);
        LinearLayoutManager layoutManager5 = new LinearLayoutManager(this);
        mRecyclerView5.setLayoutManager(layoutManager5);
        mRecyclerView5.setHasFixedSize(true);
        mRecyclerView6 = findViewById(R.id.auto_set_list6);
        LinearLayoutManager layoutManager6 = new LinearLayoutManager(this);
        mRecyclerView6.setLayoutManager(layoutManager6);
        mRecyclerView6.setHasFixedSize(true);
        mRecyclerView7 = findViewById(R.id.auto_set_list7);
        LinearLayoutManager layoutManager7 = new LinearLayoutManager(this);
        mRecyclerView7.setLayoutManager(layoutManager7);
        mRecyclerView7.setHasFixedSize(true);

        // Weekdays run 1 to 7, matching the weekday values ckBtn inserts; within a day, rows come
        // in time order, then mode order.
        for (int iii = 1; iii <= 7; iii++) {
            // The weekday comes from the int loop counter, so the SQL text only ever holds a
            // number.
            Cursor c = db.rawQuery("SELECT * FROM reserve where weekday = " + iii + " order by weekday,time,mode", null);
            mDatasArray = new ArrayList<>();

            while (c.moveToNext()) {
                String _id = c.getString(0);
                String mode = c.getString(1);
                String weekday = c.getString(2);
                String time = c.getString(3);
                mDatas = new ArrayList<>();
                mDatas.add(0, _id);
                mDatas.add(1, mode);
                mDatas.add(2, weekday);
                mDatas.add(3, time);
                mDatasArray.add(mDatas);
            }
            c.close();

            // The helper of an earlier resume still holds that resume's adapter: take it off.
            if (swipeHelpers[iii] != null) {
                swipeHelpers[iii].attachToRecyclerView(null);
            }

            // Each case pairs weekday n with list n, adapter n and swipeHelpers[n]; index 0 of
            // swipeHelpers stays unused.
            switch (iii) {
                case 1:
                    // create the RecyclerView and Adapter

                    mAdapter1 = new RecyclerViewAdapter(AudioSetActivity.this, mDatasArray);

                    mRecyclerView1.setAdapter(mAdapter1);
                    // A swiped row is handled by SwipeToDeleteItem with this weekday's adapter.
                    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new SwipeToDeleteItem(mAdapter1));
                    itemTouchHelper.attachToRecyclerView(mRecyclerView1);
                    swipeHelpers[1] = itemTouchHelper;
                    break;
                case 2:
                    // create the RecyclerView and Adapter

                    mAdapter2 = new RecyclerViewAdapter(AudioSetActivity.this, mDatasArray);

                    mRecyclerView2.setAdapter(mAdapter2);
                    ItemTouchHelper itemTouchHelper2 = new ItemTouchHelper(new SwipeToDeleteItem(mAdapter2));
                    itemTouchHelper2.attachToRecyclerView(mRecyclerView2);
                    swipeHelpers[2] = itemTouchHelper2;
                    break;
                case 3:
                    // create the RecyclerView and Adapter

                    mAdapter3 = new RecyclerViewAdapter(AudioSetActivity.this, mDatasArray);

                    mRecyclerView3.setAdapter(mAdapter3);
                    ItemTouchHelper itemTouchHelper3 = new ItemTouchHelper(new SwipeToDeleteItem(mAdapter3));
                    itemTouchHelper3.attachToRecyclerView(mRecyclerView3);
                    swipeHelpers[3] = itemTouchHelper3;
                    break;
                case 4:
                    // create the RecyclerView and Adapter

                    mAdapter4 = new RecyclerViewAdapter(AudioSetActivity.this, mDatasArray);

                    mRecyclerView4.setAdapter(mAdapter4);
                    ItemTouchHelper itemTouchHelper4 = new ItemTouchHelper(new SwipeToDeleteItem(mAdapter4));
                    itemTouchHelper4.attachToRecyclerView(mRecyclerView4);
                    swipeHelpers[4] = itemTouchHelper4;
                    break;
                case 5:
                    // create the RecyclerView and Adapter

                    mAdapter5 = new RecyclerViewAdapter(AudioSetActivity.this, mDatasArray);

                    mRecyclerView5.setAdapter(mAdapter5);
                    ItemTouchHelper itemTouchHelper5 = new ItemTouchHelper(new SwipeToDeleteItem(mAdapter5));
                    itemTouchHelper5.attachToRecyclerView(mRecyclerView5);
                    swipeHelpers[5] = itemTouchHelper5;
                    break;
                case 6:
                    // create the RecyclerView and Adapter

                    mAdapter6 = new RecyclerViewAdapter(AudioSetActivity.this, mDatasArray);

                    mRecyclerView6.setAdapter(mAdapter6);
                    ItemTouchHelper itemTouchHelper6 = new ItemTouchHelper(new SwipeToDeleteItem(mAdapter6));
                    itemTouchHelper6.attachToRecyclerView(mRecyclerView6);
                    swipeHelpers[6] = itemTouchHelper6;
                    break;
                case 7:
                    // create the RecyclerView and Adapter

                    mAdapter7 = new RecyclerViewAdapter(AudioSetActivity.this, mDatasArray);

                    mRecyclerView7.setAdapter(mAdapter7);
                    ItemTouchHelper itemTouchHelper7 = new ItemTouchHelper(new SwipeToDeleteItem(mAdapter7));
                    itemTouchHelper7.attachToRecyclerView(mRecyclerView7);
                    swipeHelpers[7] = itemTouchHelper7;
                    break;
            }

        }
    }

    /**
     * Rereads every weekday from reserve as LoadSet does, but hands the rows to the existing
     * adapters and leaves layout managers and swipe helpers as they are. A null adapter here means
     * LoadSet has not run yet.
     */
    private void UpdateSet() {
        for (int iii = 1; iii <= 7; iii++) {
            Cursor c = db.rawQuery("SELECT * FROM reserve where weekday = " + iii + " order by weekday,time,mode", null);
            mDatasArray = new ArrayList<>();
            while (c.moveToNext()) {
                String _id = c.getString(0);
                String mode = c.getString(1);
                String weekday = c.getString(2);
                String time = c.getString(3);
                mDatas = new ArrayList<>();
                mDatas.add(0, _id);
                mDatas.add(1, mode);
                mDatas.add(2, weekday);
                mDatas.add(3, time);
                mDatasArray.add(mDatas);
            }
            c.close();

            switch (iii) {
                case 1:
                    // update the RecyclerView and Adapter
                    mAdapter1.updateData(mDatasArray);
                    // The adapter is set again so the list binds to it after its data changed.
                    mRecyclerView1.setAdapter(mAdapter1);
                    break;
                case 2:
                    // update the RecyclerView and Adapter
                    mAdapter2.updateData(mDatasArray);
                    mRecyclerView2.setAdapter(mAdapter2);
                    break;
                case 3:
                    // update the RecyclerView and Adapter
                    mAdapter3.updateData(mDatasArray);
                    mRecyclerView3.setAdapter(mAdapter3);
                    break;
                case 4:
                    // update the RecyclerView and Adapter
                    mAdapter4.updateData(mDatasArray);
                    mRecyclerView4.setAdapter(mAdapter4);
                    break;
                case 5:
                    // update the RecyclerView and Adapter
                    mAdapter5.updateData(mDatasArray);
                    mRecyclerView5.setAdapter(mAdapter5);
                    break;
                case 6:
                    // update the RecyclerView and Adapter
                    mAdapter6.updateData(mDatasArray);
                    mRecyclerView6.setAdapter(mAdapter6);
                    break;
                case 7:
                    // update the RecyclerView and Adapter
                    mAdapter7.updateData(mDatasArray);
                    mRecyclerView7.setAdapter(mAdapter7);
                    break;
            }
        }
    }

    /**
     * Receives the OBJ_RECV broadcast while the activity is resumed. A COMMAND of DISMISS finishes
     * the activity, other commands are only logged, and a missing or empty COMMAND is ignored.
     */
    public class ObjReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            String command = intent.getStringExtra("COMMAND");
            if (command != null && command.length() > 0 && command != "") {
                Log.i("OBJ_RECV--", "CMD: " + command);
                if ("DISMISS".equals(command)) {
                    finish();
                }
            }
        }
    }
}
