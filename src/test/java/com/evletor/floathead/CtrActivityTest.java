/*
 * Checks the control screen against the server reached through TestSupport. It covers the command
 * each mode button sends, a click while no server listens, the ten-second idle return to the menu,
 * and the info web view. It also covers the long-press path through the item screen to the device
 * page, and how three screens handle DISMISS and other broadcast commands.
 */
package com.evletor.floathead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CtrActivityTest {
    @Rule
    public final TestSupport app = new TestSupport();



    private CtrActivity start() {
        return Robolectric.buildActivity(CtrActivity.class).setup().get();
    }

    @Test
    public void eachModeButtonSendsItsCommand() throws Exception {
        CtrActivity ctr = start();
        int[] buttons = {R.id.mode01Btn, R.id.mode02Btn, R.id.mode03Btn, R.id.mode04Btn,
                R.id.mode05Btn, R.id.mode06Btn, R.id.mode07Btn, R.id.mode08Btn};
        // Paired by index with buttons. Modes 1 to 4 send the even codes 9020 to 9026, and modes 5
        // to 8 send the odd codes 9021 to 9027, so mode03Btn sends "#9024$".
        String[] commands = {"#9020$", "#9022$", "#9024$", "#9026$", "#9021$", "#9023$", "#9025$", "#9027$"};
        for (int i = 0; i < buttons.length; i++) {
            ctr.findViewById(buttons[i]).performClick();
            assertEquals(commands[i], app.nextCommand());
        }
    }

    @Test
    public void clickWhileNoServerListensLeavesTheScreenRunning() throws Exception {
        // Binding to port 0 picks a free port. Closing it right away leaves a port where connects
        // should be refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            CtrActivity.serverPort = closed.getLocalPort();
        }
        CtrActivity ctr = start();
        ctr.findViewById(R.id.mode01Btn).performClick();
        // The send runs on a background task, so this polls the CtrTask log for up to five
        // seconds.
        long end = System.nanoTime() + 5_000_000_000L;
        while (ShadowLog.getLogsForTag("CtrTask").isEmpty() && System.nanoTime() < end) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowLog.getLogsForTag("CtrTask").isEmpty());
        // The failed send is only logged, and the screen stays open.
        assertFalse(ctr.isFinishing());
    }

    @Test
    public void idleScreenReturnsToMenuTenSecondsAfterTheLastTap() {
        CtrActivity ctr = start();
        // The tap at 9 seconds restarts the timer. 18 seconds in total are not enough, and the
        // finish and menu start come 10 seconds after the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        ctr.findViewById(R.id.top_root).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(ctr.isFinishing());
        assertNull(shadowOf(ctr).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ctr.isFinishing());
        assertEquals(MenuActivity.class.getName(), shadowOf(ctr).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closedScreenDoesNotReturnToMenuLater() {
        ActivityController<CtrActivity> controller = Robolectric.buildActivity(CtrActivity.class).setup();
        // Leaving the screen and destroying it must drop the pending return, so nothing starts 10
        // seconds later.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void infoPageLoadsWithTheCtrInterface() {
        start();
        shadowOf(Looper.getMainLooper()).idle();
        // The web view is static on CtrActivity. The info page must load, with the interface
        // exposed to its scripts as "CTR".
        assertEquals(MenuActivity.info_url, shadowOf(CtrActivity.webview).getLastLoadedUrl());
        assertTrue(shadowOf(CtrActivity.webview).getJavascriptInterface("CTR") instanceof CtrActivity.CtrWebInterface);
    }

    @Test
    public void longPressOpensModeSettingsWhoseItemsOpenTheDevicePage() {
        CtrActivity ctr = start();
        // The long press must report that it handled the click, and it opens the item screen for
        // mode 3.
        assertTrue(ctr.findViewById(R.id.mode03Btn).performLongClick());
        Intent itmIntent = shadowOf(ctr).getNextStartedActivity();
        ActivityController<ItmActivity> itmScreen = Robolectric.buildActivity(ItmActivity.class, itmIntent).setup();
        ItmActivity itm = itmScreen.get();
        assertEquals("咖啡-設定頁", ((TextView) itm.findViewById(R.id.mode_title)).getText().toString());

        itm.findViewById(R.id.itm02Btn).performClick();
        Intent webIntent = shadowOf(itm).getNextStartedActivity();
        WebSetView web = Robolectric.buildActivity(WebSetView.class, webIntent).setup().get();
        // Mode 3 from the long press and device 2 from itm02Btn both end up in the device page's
        // query.
        assertEquals(WebSetView.set_url + "?mode=3&device=2", shadowOf(web.webview).getLastLoadedUrl());
        // Back from the device page: the item opens it again.
        itmScreen.pause().resume();
        assertTrue(itm.findViewById(R.id.itm02Btn).isEnabled());

        itm.findViewById(R.id.backMode).performClick();
        assertEquals(CtrActivity.class.getName(), shadowOf(itm).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dismissClosesEachScreenAndOtherCommandsDoNot() {
        CtrActivity ctr = start();
        // ItmActivity is built here with no intent, so a MODE_TYPE is stored for it first.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREF_DATA", 0).edit().putString("MODE_TYPE", "1").commit();
        ItmActivity itm = Robolectric.buildActivity(ItmActivity.class).setup().get();
        AudioSetActivity set = Robolectric.buildActivity(AudioSetActivity.class).setup().get();
        Activity[] screens = {ctr, itm, set};
        // Each screen listens on its own action. PLAY_VID must leave it open, while DISMISS
        // finishes it.
        String[] actions = {CtrActivity.CTR_RECV, ItmActivity.ITM_RECV, AudioSetActivity.OBJ_RECV};
        for (int i = 0; i < screens.length; i++) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(actions[i]).putExtra("COMMAND", "PLAY_VID"));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(actions[i], screens[i].isFinishing());
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(actions[i]).putExtra("COMMAND", "DISMISS"));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(actions[i], screens[i].isFinishing());
        }
    }
}
