package com.evletor.floathead;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric as Android would, from the manifest's launcher activity (or the
 * activity named by -Dactivity), and writes a PNG of its window into target/. Not a test: the
 * README's start command runs it. -Dserver.host and -Dserver.port point the app at a control
 * server; -Dclick names a view id to tap once the screen is up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h600dp")
public class AppStart {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CtrActivity.serverUrl = AlarmReceiver.serverUrl = System.getProperty("server.host", CtrActivity.serverUrl);
        CtrActivity.serverPort = AlarmReceiver.serverPort = Integer.getInteger("server.port", CtrActivity.serverPort);
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, context.getPackageName() + "." + name);
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();

        String click = System.getProperty("click", "");
        if (!click.isEmpty()) {
            activity.findViewById(context.getResources().getIdentifier(click, "id", context.getPackageName())).performClick();
            Thread.sleep(1000);
        }
        ShadowLooper.idleMainLooper();

        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        String png = "target/" + screen.getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("started " + screen.getName() + ", window written to " + png);
    }
}
