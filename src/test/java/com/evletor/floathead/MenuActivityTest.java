package com.evletor.floathead;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evletor.floathead.Service.CoreService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    @Test
    public void launcherEntryOpensControlScreen() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertEquals(CoreService.class.getName(), shadowOf(menu).getNextStartedService().getComponent().getClassName());

        menu.findViewById(R.id.ctrEntry).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(CtrActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(CtrActivity.class, next).setup();
    }
}
