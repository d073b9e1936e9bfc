package com.evletor.floathead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evletor.floathead.Service.CoreService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    @Rule
    public final TestSupport app = new TestSupport();



    @Test
    public void launcherEntryOpensControlScreen() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.ctrEntry).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(CtrActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(CtrActivity.class, next).setup().get().findViewById(R.id.mode01Btn).isEnabled());
    }

    @Test
    public void launcherStartsCoreServiceOnce() {
        MenuActivity first = Robolectric.buildActivity(MenuActivity.class).setup().get();
        Intent started = shadowOf(first).getNextStartedService();
        assertEquals(CoreService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(CoreService.class, started).create().startCommand(0, 0);

        MenuActivity second = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertNull(shadowOf(second).getNextStartedService());
    }
}
