/*
 * Runs a full-screen control screen with eight mode tiles. Tapping a tile sends that tile's fixed
 * command string through a new CtrTask to serverUrl and serverPort, then restarts a 10-second idle
 * timer; when the timer fires, the screen opens MenuActivity and finishes. A long press stores the
 * tile's mode number, 1 to 8, under MODE_TYPE in the PREF_DATA preferences and opens ItmActivity.
 * After creation, message 37 to menuH loads MenuActivity.info_url into a WebView that has a
 * JavaScript bridge named CTR. The idle timer lives in the static fields sleep_handler and
 * sleep_runnable, and every path that leaves the screen cancels it first.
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
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.evletor.floathead.tool.AppTool;
import com.evletor.floathead.tool.CtrTask;

import org.json.JSONObject;

public class CtrActivity extends AppCompatActivity implements View.OnClickListener, GestureDetector.OnGestureListener, View.OnLongClickListener
{
    /**
     * Host and port given to each CtrTask that a tile tap creates; public and static, so the
     * values in place at the moment of the tap are the ones used.
     */
    public static String serverUrl = "ctrl-server.example";
    public static int serverPort = 4660;

    /**
     * Broadcast action registered in onResume; the same text is also written under the RECV key of
     * PREF_DATA on resume, and onDestroy replaces it with EMP.
     */
    public static final String CTR_RECV = "CTR_RECV";
    /**
     * Replaced on each onResume, which unregisters the previous one first, and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver ctrReceiver;

    private static final int DRAW_OVER_OTHER_APP_PERMISSION = 123;

    /**
     * Static, and assigned only when menuH handles message 37; it is null before that.
     */
    public static WebView webview;

    private ImageView date_set;

    // create  sleep run slot action
    public static Runnable sleep_runnable=null;
    /**
     * Together with sleep_runnable, holds the one pending idle timer. Every start or cancel first
     * removes the old callback and sets the handler to null, so at most one run is queued. Because
     * the fields are static, all instances of this screen share them.
     */
    public static Handler sleep_handler=null;

    // mode button define
    private FrameLayout mode01Btn;
    private FrameLayout mode02Btn;
    private FrameLayout mode03Btn;
    private FrameLayout mode04Btn;
    private FrameLayout mode05Btn;
    private FrameLayout mode06Btn;
    private FrameLayout mode07Btn;
    private FrameLayout mode08Btn;

    private LinearLayout top_root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView; the window rejects feature
        // requests once content has been added.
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
        // Starts with dimmed bars only; onWindowFocusChanged and the listener below then switch to
        // the full immersive flags.
        decorView.setSystemUiVisibility(uiOptions);

        // Both branches call hideSystemUI, so any change in bar visibility, whether bars appear or
        // disappear, applies the immersive flags again.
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

        setContentView(R.layout.ctr_view);

        AppTool.addActivity(this);

        // date time icon button
        date_set = findViewById(R.id.date_set);
        // The timer is cancelled before leaving, so it cannot fire later and open MenuActivity on
        // top of AudioSetActivity. NEW_TASK together with CLEAR_TASK clears the current task, this
        // screen included, before AudioSetActivity starts.
        date_set.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(sleep_handler!=null){
                    sleep_handler.removeCallbacks(sleep_runnable);
                    sleep_handler=null;
                }
                Intent setIntent = new Intent(CtrActivity.this, AudioSetActivity.class);
                setIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(setIntent);
            }
        });


        top_root = findViewById(R.id.top_root);
        // A tap on the root background counts as activity: the pending timer is removed and a new
        // 10-second one starts.
        top_root.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                //TODO: 事件處理，先停掉睡眠，完成事件後，再重新建立睡眠
                if (sleep_handler != null)
                {
                    sleep_handler.removeCallbacks(sleep_runnable);
                    sleep_handler = null;
                }
                startSleepMode();
            }
        });
        // mode button init
        mode01Btn = findViewById(R.id.mode01Btn);
        // Long presses on all eight tiles go to this class's onLongClick, which chooses the mode
        // from the view id.
        mode01Btn.setOnLongClickListener(this);
        // Each tile tap builds a new CtrTask, sends one fixed command, and restarts the idle
        // timer. The codes do not follow tile order: tiles 1 to 4 send the even codes 9020, 9022,
        // 9024, 9026, and tiles 5 to 8 send the odd codes 9021, 9023, 9025, 9027.
        mode01Btn.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                //TODO: 事件處理，先停掉睡眠，完成事件後，再重新建立睡眠

                CtrTask task01 = new CtrTask(serverUrl,serverPort);
                task01.execute("#9020$");

                startSleepMode();
                Log.i("MODE01_", "9020");
            }
        });
        mode02Btn = findViewById(R.id.mode02Btn);
        mode02Btn.setOnLongClickListener(this);
        mode02Btn.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                //TODO: 事件處理，先停掉睡眠，完成事件後，再重新建立睡眠

                CtrTask task02 = new CtrTask(serverUrl,serverPort);
                task02.execute("#9022$");
                Log.i("MODE02_", "9022");

                startSleepMode();
            }
        });
        mode03Btn = findViewById(R.id.mode03Btn);
        mode03Btn.setOnLongClickListener(this);
        mode03Btn.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                //TODO: 事件處理，先停掉睡眠，完成事件後，再重新建立睡眠

                CtrTask task03 = new CtrTask(serverUrl,serverPort);
                task03.execute("#9024$");
                Log.i("MODE03_", "9024");

                startSleepMode();
            }
        });
        mode04Btn = findViewById(R.id.mode04Btn);
        mode04Btn.setOnLongClickListener(this);
        mode04Btn.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                //TODO: 事件處理，先停掉睡眠，完成事件後，再重新建立睡眠

                CtrTask task04 = new CtrTask(serverUrl,serverPort);
                task04.execute("#9026$");
                Log.i("MODE04_", "9026");

                startSleepMode();
            }
        });
        mode05Btn = findViewById(R.id.mode05Btn);
        mode05Btn.setOnLongClickListener(this);
        mode05Btn.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                //TODO: 事件處理，先停掉睡眠，完成事件後，再重新建立睡眠

                CtrTask task05 = new CtrTask(serverUrl,serverPort);
                // Tile 5 starts the odd series: its code, 9021, is one above tile 1's 9020.
                task05.execute("#9021$");
                Log.i("MODE05_", "9021");

                startSleepMode();
            }
        });
        mode06Btn = findViewById(R.id.mode06Btn);
        mode06Btn.setOnLongClickListener(this);
        mode06Btn.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                //TODO: 事件處理，先停掉睡眠，完成事件後，再重新建立睡眠
                CtrTask task06 = new CtrTask(serverUrl,serverPort);
                task06.execute("#9023$");
                Log.i("MODE06_", "9023");

                startSleepMode();
            }
        });
        mode07Btn = findViewById(R.id.mode07Btn);
        mode07Btn.setOnLongClickListener(this);
        mode07Btn.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                //TODO: 事件處理，先停掉睡眠，完成事件後，再重新建立睡眠
                CtrTask task07 = new CtrTask(serverUrl,serverPort);
                task07.execute("#9025$");
                Log.i("MODE07_", "9025");

                startSleepMode();
            }
        });
        mode08Btn = findViewById(R.id.mode08Btn);
        mode08Btn.setOnLongClickListener(this);
        mode08Btn.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                //TODO: 事件處理，先停掉睡眠，完成事件後，再重新建立睡眠
                CtrTask task08 = new CtrTask(serverUrl,serverPort);
                task08.execute("#9027$");
                Log.i("MODE08_", "9027");

                startSleepMode();
            }
        });

        // load the info page
        menuH.sendEmptyMessage(37);
    }

    // bring client page
    public Handler menuH = new Handler(){
        // Because message 37 is queued from onCreate, it runs after onCreate returns, when
        // setContentView has already run and findViewById can find the WebView. Any other message
        // code goes straight to the base Handler.
        public void handleMessage(Message message) {
        switch(message.what) {
            case 37:
                //start load webview
                webview = findViewById(R.id.webview);
                WebSettings webSettings = webview.getSettings();
                // The settings are applied before loadUrl so the first load already has DOM
                // storage, JavaScript, file access and the app cache. The cache limit of
                // 1024*1024*8 equals 8,388,608 bytes.
                webSettings.setDomStorageEnabled(true); // Has to do with Local Storage
                webSettings.setAppCacheMaxSize(1024*1024*8); // 8MB
                webSettings.setAllowFileAccess(true);
                webSettings.setAppCacheEnabled(true);
                webSettings.setJavaScriptEnabled(true);

                // Applies on API 17 and higher only. It lets page media start without a user tap.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    webSettings.setMediaPlaybackRequiresUserGesture(false);
                }

                // Page script reaches CtrWebInterface through the global name CTR, and only
                // methods marked @JavascriptInterface can be called from there.
                webview.addJavascriptInterface(new CtrWebInterface(CtrActivity.this), "CTR");
                // A plain WebViewClient keeps link navigation inside this WebView instead of
                // handing links to an outside browser.
                webview.setWebViewClient(new WebViewClient());
                webview.setWebChromeClient(new WebChromeClient());

                webview.loadUrl(MenuActivity.info_url);
                // WebView timers are shared by every WebView in the process, so this also undoes
                // any earlier pauseTimers call.
                webview.resumeTimers();
                break;
        }
        super.handleMessage(message);
        }
    };

    /**
     * Bridge object that the page sees as CTR; it keeps the context it was built with.
     */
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


    // 隱藏系統UI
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
     * Each return to the front writes CTR_RECV under RECV, enables all eight tiles again, replaces
     * the receiver with a new one, and starts a new 10-second timer.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // store CTR_RECV
        storePrefs("RECV", CTR_RECV);

        // re-enable mode buttons
        mode01Btn = findViewById(R.id.mode01Btn);
        // onLongClick disables the pressed tile before opening ItmActivity; enabling every tile
        // here undoes that when the user comes back.
        mode01Btn.setEnabled(true);
        mode02Btn = findViewById(R.id.mode02Btn);
        mode02Btn.setEnabled(true);
        mode03Btn = findViewById(R.id.mode03Btn);
        mode03Btn.setEnabled(true);
        mode04Btn = findViewById(R.id.mode04Btn);
        mode04Btn.setEnabled(true);
        mode05Btn = findViewById(R.id.mode05Btn);
        mode05Btn.setEnabled(true);
        mode06Btn = findViewById(R.id.mode06Btn);
        mode06Btn.setEnabled(true);
        mode07Btn = findViewById(R.id.mode07Btn);
        mode07Btn.setEnabled(true);
        mode08Btn = findViewById(R.id.mode08Btn);
        mode08Btn.setEnabled(true);

        // drop the receiver of an earlier resume before registering a new one
        if (ctrReceiver != null) {
            unregisterReceiver(ctrReceiver);
        }

        // create filter
        IntentFilter intentFilter = new IntentFilter(CTR_RECV);
        ctrReceiver = new CtrReceiver();
        // The receiver stays registered through onPause and is removed only on the next resume or
        // in onDestroy, so a DISMISS broadcast can still finish this screen while it is paused.
        registerReceiver(ctrReceiver, intentFilter);

        if(sleep_handler!=null){
            sleep_handler.removeCallbacks(sleep_runnable);
            sleep_handler=null;
        }

        // start sleep mode
        startSleepMode();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // A screen that is left or closed (back key, DISMISS) drops its idle timer, so it cannot
        // open MenuActivity later; onResume starts it again.
        if(sleep_handler!=null){
            sleep_handler.removeCallbacks(sleep_runnable);
            sleep_handler=null;
        }
    }


    @Override
    protected void onDestroy() {
        // EMP overwrites RECV, so the stored value no longer names this screen's action after it
        // is destroyed.
        super.onDestroy();
        // store EMP
        storePrefs("RECV", "EMP");
        unregisterReceiver(ctrReceiver);
    }


    /**
     * Only a COMMAND extra equal to DISMISS finishes the screen; a missing, empty or different
     * command is ignored.
     */
    public class CtrReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extract data included in the Intent
            String command = intent.getStringExtra("COMMAND");

            if (command != null && command.length() > 0 && command.equals("DISMISS") )
            {
                Log.i("CTR_DISMISS" , "FIN");
                CtrActivity.this.finish();
            }
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // With SYSTEM_UI_FLAG_IMMERSIVE, the system clears the flags once the user swipes the bars
        // in, so the flags are set again on every focus change.
        super.onWindowFocusChanged(hasFocus);

        hideSystemUI();
    }

    ////////////////////////////////////////////////////
    @Override
    public boolean onDown(MotionEvent e) { return false; }

    /**
     * None of the gesture callbacks does anything, and each one that returns a boolean returns
     * false, leaving the event unconsumed.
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
     * Tile and root taps are handled by the listeners set on those views in onCreate, not by this
     * method.
     */
    @Override
    public void onClick(View v) {}

    /**
     * Stores the mode for the pressed tile (mode01Btn to "1", ..., mode08Btn to "8"). ItmActivity
     * reads this value to title its page, for example "3" gives modeNames[2]. A view that is none
     * of the tiles stores nothing but still opens ItmActivity. Returning true consumes the long
     * press, so the tile's click listener does not also fire and send a command.
     */
    @Override
    public boolean onLongClick(View v)
    {
        int btn_id = v.getId();

        if(btn_id == R.id.mode01Btn)
        {
            // save mode change
            storePrefs("MODE_TYPE", String.valueOf(1));
        }

        if(btn_id == R.id.mode02Btn)
        {
            // save mode change
            storePrefs("MODE_TYPE", String.valueOf(2));
        }

        if(btn_id == R.id.mode03Btn)
        {
            // save mode change
            storePrefs("MODE_TYPE", String.valueOf(3));
        }

        if(btn_id == R.id.mode04Btn)
        {
            // save mode change
            storePrefs("MODE_TYPE", String.valueOf(4));
        }

        if(btn_id == R.id.mode05Btn)
        {
            // save mode change
            storePrefs("MODE_TYPE", String.valueOf(5));
        }

        if(btn_id == R.id.mode06Btn)
        {
            // save mode change
            storePrefs("MODE_TYPE", String.valueOf(6));
        }

        if(btn_id == R.id.mode07Btn)
        {
            // save mode change
            storePrefs("MODE_TYPE", String.valueOf(7));
        }

        if(btn_id == R.id.mode08Btn)
        {
            // save mode change
            storePrefs("MODE_TYPE", String.valueOf(8));
        }

        // The tile stays disabled until onResume enables it again, so a second long press cannot
        // open ItmActivity twice.
        v.setEnabled(false);
        // Cancelled so the timer cannot finish this screen and open MenuActivity while ItmActivity
        // is in front.
        if(sleep_handler!=null){
            sleep_handler.removeCallbacks(sleep_runnable);
            sleep_handler=null;
        }

        // menu select
        Intent setIntent = new Intent(CtrActivity.this, ItmActivity.class);
        // NO_HISTORY removes ItmActivity from the back stack as soon as the user leaves it.
        setIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(setIntent);

        return true;
    }

    ////////////////////////////////////////////////////
    private String restorePrefs(String pref)
    {
        // Returns null both when the key is absent and when it holds an empty string, so callers
        // see a single "no value" case.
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
        // commit writes before it returns, so a value stored just before startActivity, such as
        // MODE_TYPE, is already there when the next screen reads it.
        settings.edit().putString(pref, value).commit();
    }


    // 開始睡眠週期
    private void startSleepMode()
    {
        // Any pending timer is cancelled first, so repeated calls only move the deadline to 10 s
        // after the latest call. For example, taps at 0 s and at 4 s remove the first run, and
        // MenuActivity opens at 14 s.
        if(sleep_handler!=null){
            sleep_handler.removeCallbacks(sleep_runnable);
            sleep_handler=null;
        }

        //create sleep handler
        sleep_handler = new Handler();

        //create sleep run slot
        sleep_runnable= new Runnable() {
            // The null check skips a run whose timer was cancelled in the meantime. The handler is
            // set to null before leaving, so a later cancel finds nothing to remove.
            public void run() {
                if(sleep_handler!=null)
                {
                    sleep_handler.removeCallbacks(sleep_runnable);
                    sleep_handler=null;

                    // NO_HISTORY keeps MenuActivity out of the back stack once it is left, and
                    // finish then closes this screen.
                    Intent setIntent = new Intent(CtrActivity.this, MenuActivity.class);
                    setIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(setIntent);

                    // 回到電器選單頁
                    CtrActivity.this.finish();
                }
            }
        };

        // 啟動睡眠排程
        sleep_handler.postDelayed(sleep_runnable,10000); // 10s
    }

}
