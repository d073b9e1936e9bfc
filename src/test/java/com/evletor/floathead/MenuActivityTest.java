/*
 * Checks the launcher menu. Its entry opens a working control screen, and it asks for CoreService
 * only while CoreService.isReady() is false, so a running service is not started twice and a
 * stopped one is started again.
 */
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
import org.robolectric.android.controller.ServiceController;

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
        // Builds the control screen from the menu's real intent and checks that a mode button is
        // enabled.
        assertTrue(Robolectric.buildActivity(CtrActivity.class, next).setup().get().findViewById(R.id.mode01Btn).isEnabled());
    }

    @Test
    public void launcherStartsCoreServiceOnce() {
        MenuActivity first = Robolectric.buildActivity(MenuActivity.class).setup().get();
        Intent started = shadowOf(first).getNextStartedService();
        assertEquals(CoreService.class.getName(), started.getComponent().getClassName());
        // Creating and starting the service makes isReady true, so the second menu must request
        // nothing.
        ServiceController<CoreService> service = Robolectric.buildService(CoreService.class, started).create().startCommand(0, 0);

        MenuActivity second = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertNull(shadowOf(second).getNextStartedService());

        // Once stopped, the next launch starts it again.
        service.destroy();
        // After destroy, isReady is false again, and a new menu asks for the service once more.
        MenuActivity third = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertEquals(CoreService.class.getName(), shadowOf(third).getNextStartedService().getComponent().getClassName());
    }
}
