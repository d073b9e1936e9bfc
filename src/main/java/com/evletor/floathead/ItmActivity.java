/*
 * Shows a settings menu for the mode chosen on CtrActivity. It reads the stored MODE_TYPE, 1 to 8,
 * from PREF_DATA, titles the page with the matching modeNames entry, and offers four item tiles.
 * Tapping an item stores MODE_TYPE and DEVICE, 1 to 4, disables that tile and opens WebSetView;
 * the back button starts CtrActivity in a cleared task. While resumed, the screen writes ITM_RECV
 * under RECV and finishes when it receives a DISMISS command; onPause writes EMP and unregisters
 * the receiver.
 */
package com.evletor.floathead;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evletor.floathead.tool.AppTool;

import org.json.JSONObject;

public class ItmActivity extends AppCompatActivity implements View.OnClickListener, GestureDetector.OnGestureListener, View.OnLongClickListener
{
    /**
     * Broadcast action this screen listens for only between onResume and onPause.
     */
    public static final String ITM_RECV = "ITM_RECV";
    private BroadcastReceiver itmReceiver;

    private static final int DRAW_OVER_OTHER_APP_PERMISSION = 123;

    private LinearLayout linear_root;

    // backMode
    private  TextView mode_title;
    private  Button backMode;
    private  FrameLayout itm01Btn;
    private  FrameLayout itm02Btn;
    private  FrameLayout itm03Btn;
    private  FrameLayout itm04Btn;

    /**
     * Static, so it holds the mode most recently read by any instance; onClick writes it back to
     * PREF_DATA unchanged.
     */
    private static String  MODE_TYPE;
    /**
     * Indexed by MODE_TYPE minus 1: mode 1 gives index 0 and mode 8 gives index 7. The order has
     * to match the tile numbering used by CtrActivity's long press.
     */
    private String[] modeNames = {"外出","運動","咖啡","閱讀","居家","ＳＰＡ","宴客","娛樂"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Same window setup as CtrActivity, and it too has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(Color.TRANSPARENT);
        }


        View decorView = getWindow().getDecorView();
        // Dim the system bars.
        int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        decorView.setSystemUiVisibility(uiOptions);

        decorView.setOnSystemUiVisibilityChangeListener
                (new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // Note that system bars will only be "visible" if none of the
                        // LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            // The system bars are visible.
                            hideSystemUI();
                        } else {
                            // The system bars are NOT visible.
                            hideSystemUI();
                        }
                    }
                });

        setContentView(R.layout.itm_view);

        linear_root = findViewById(R.id.linear_root);

        AppTool.addActivity(this);
        // mode button init
        itm01Btn = findViewById(R.id.itm01Btn);
        itm02Btn = findViewById(R.id.itm02Btn);
        itm03Btn = findViewById(R.id.itm03Btn);
        itm04Btn = findViewById(R.id.itm04Btn);

        backMode = findViewById(R.id.backMode);

        // mode title
        mode_title = findViewById(R.id.mode_title);
        // restorePrefs returns null for a missing or empty value, and Integer.parseInt throws on
        // null or on non-digits. This line therefore needs MODE_TYPE to hold a number from 1 to 8
        // already. For example, a stored "6" selects modeNames[5].
        MODE_TYPE = restorePrefs("MODE_TYPE");
        mode_title.setText(modeNames[Integer.parseInt(MODE_TYPE)-1]+ "-設定頁");

        //           backMode
                backMode.setOnClickListener(new Button.OnClickListener(){
                    @Override
                    public void onClick(View v) {

                        // return into control mode
                        Intent setIntent = new Intent(ItmActivity.this, CtrActivity.class);
                        // The back button returns to the control screen, clearing the screens
                        // below it.
                        setIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(setIntent);
                    }
                });

        // The four items share onClick, which tells them apart by view id.
        itm01Btn.setOnClickListener(this);
        itm02Btn.setOnClickListener(this);
        itm03Btn.setOnClickListener(this);
        itm04Btn.setOnClickListener(this);
    }

    /**
     * Passes every message to the base Handler without acting on it.
     */
    public Handler menuH = new Handler(){
        public void handleMessage(Message message) {
            super.handleMessage(message);
        }
    };

    public class CtrWebInterface
    {
        Context mContext;

        /** Instantiate the interface and set the context */
        CtrWebInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showToast(String toast) {
        }


        /**
         * Parses the argument as JSON and reads start and desc; bad JSON or a missing key is
         * caught and only logged.
         */
        @JavascriptInterface
        public void wetterInfo(String ary) {
            try
            {
                JSONObject datajson = new JSONObject(ary);
                String work = datajson.getString("start");
                String ctr_range = datajson.getString("desc");
            }
            catch (Exception ex)
            {
                Log.i("TAG","error : " + ex);
            }
        }
    }

    /**
     * The LAYOUT flags keep the content laid out as if the bars were hidden, so the layout does
     * not shift when the bars appear. FULLSCREEN and HIDE_NAVIGATION hide both bars, and IMMERSIVE
     * keeps them hidden during touches until the user swipes from an edge.
     */
    private void hideSystemUI() {
        // Get the decorview.
        View decorView = getWindow().getDecorView();
        // Hide both the navigation bar and the status bar.
        // SYSTEM_UI_FLAG_FULLSCREEN is only available on Android 4.1 and higher, but as
        // a general rule, you should design your app to hide the status bar whenever you hide the navigation bar.

        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
        );
    }


    /**
     * Paired with onPause: the receiver is registered here and unregistered there, so it is live,
     * and RECV holds ITM_RECV, only while this screen is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // store ITM_RECV
        storePrefs("RECV", ITM_RECV);

        // re-enable the items that onClick disabled on the way to WebSetView
        itm01Btn.setEnabled(true);
        itm02Btn.setEnabled(true);
        itm03Btn.setEnabled(true);
        itm04Btn.setEnabled(true);

        // create filter
        IntentFilter intentFilter = new IntentFilter(ITM_RECV);
        itmReceiver = new ItmReceiver();
        registerReceiver(itmReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // store EMP
        storePrefs("RECV", "EMP");
        unregisterReceiver(itmReceiver);
    }

    public class ItmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extract data included in the Intent
            String command = intent.getStringExtra("COMMAND");

            // A null or empty COMMAND is ignored; any other value is logged, and only DISMISS
            // finishes the screen.
            if (command != null && command.length() > 0 && command != "" )
            {
                Log.i("ITM_RECV--", "CMD: " + command);
                if("DISMISS".equals(command))
                {
                    ItmActivity.this.finish();
                }
            }
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Hides the bars again on every focus change, as CtrActivity does.
        super.onWindowFocusChanged(hasFocus);

        hideSystemUI();
    }

    ////////////////////////////////////////////////////
    @Override
    public boolean onDown(MotionEvent e) { return false; }

    /**
     * The gesture callbacks do nothing, and each boolean one returns false.
     */
    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) { return false; }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { return false; }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { return false; }

    /**
     * MODE_TYPE is stored again from the static field, then DEVICE is set from the tapped tile
     * (for example itm02Btn gives "2"), before WebSetView starts. Because commit is synchronous,
     * both values are in PREF_DATA when WebSetView opens. A view that is none of the four leaves
     * DEVICE as it was but still opens WebSetView.
     */
    @Override
    public void onClick(View v) {
        Intent setIntent;
        storePrefs("MODE_TYPE", MODE_TYPE);

        // link to web page
        int btn_id = v.getId();

        if(btn_id == R.id.itm01Btn) {
            storePrefs("DEVICE", String.valueOf(1));
        }
        if(btn_id == R.id.itm02Btn) {
            storePrefs("DEVICE", String.valueOf(2));
        }
        if(btn_id == R.id.itm03Btn) {
            storePrefs("DEVICE", String.valueOf(3));
        }
        if(btn_id == R.id.itm04Btn) {
            storePrefs("DEVICE", String.valueOf(4));
        }

        // Disable the tapped item until onResume, so a quick second tap does not start WebSetView
        // twice.
        v.setEnabled(false);
        setIntent = new Intent(ItmActivity.this, WebSetView.class);
        // NO_HISTORY keeps WebSetView out of the back stack once the user leaves it.
        setIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(setIntent);
    }

    /**
     * Reacts only to a view with the mode01Btn id: it disables that view and opens
     * AudioSetActivity. Returning false leaves the long press unconsumed, so a click can still
     * follow when the touch ends.
     */
    @Override
    public boolean onLongClick(View v)
    {
        int btn_id = v.getId();

        if(btn_id == R.id.mode01Btn)
        {
            // menu select
            v.setEnabled(false);
            Intent setIntent = new Intent(ItmActivity.this, AudioSetActivity.class);
            setIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(setIntent);
        }
        return false;
    }

    ////////////////////////////////////////////////////
    private String restorePrefs(String pref)
    {
        // Returns null when the key is absent or holds an empty string.
        SharedPreferences settings = getSharedPreferences("PREF_DATA", Context.MODE_PRIVATE);

        String ret_snap=null;
        if(!settings.getString(pref, "").equals(""))
        {
            ret_snap = settings.getString(pref, "");
        }
        return ret_snap;
    }

    ////////////////////////////////////////////////////
    private void storePrefs(String pref, String value)
    {
        SharedPreferences settings = getSharedPreferences("PREF_DATA", Context.MODE_PRIVATE);
        // commit writes synchronously, so a startActivity that follows sees the new value.
        settings.edit().putString(pref, value).commit();
    }

}
