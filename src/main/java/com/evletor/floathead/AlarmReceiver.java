package com.evletor.floathead;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.evletor.floathead.tool.CtrTask;

/**
 * Handles only alarm broadcasts; the service below reschedules itself by starting again after each
 * alarm fires.
 */
public class AlarmReceiver extends BroadcastReceiver {
    public static String serverUrl = "www.alarmhost.example";
    public static int serverPort =4660;
    String [] mode_code = {"9020","9022","9024","9026","9021","9023","9025","9027"};

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bData = intent.getExtras();


        // Only broadcasts whose "msg" extra is "play_hskay" are handled; alarms set by
        // AlarmService always carry this value.
        if (bData.get("msg").equals("play_hskay")) {
            final String mode = bData.getString("mode");
            String weekday= bData.getString("weekday");
            String time=bData.getString("time");
            // mode must be "1" to "8"; for example, "1" picks "9020" and "8" picks "9027".
            Log.i("Alarm", "Receiver mode:"+mode+"-"+weekday+"-"+time+"-"+mode_code[Integer.parseInt(mode)-1]);
            Toast.makeText(context, "Receiver mode:"+mode+"-"+weekday+"-"+time, Toast.LENGTH_SHORT).show();
            new CtrTask(serverUrl, serverPort).execute("#" + mode_code[Integer.parseInt(mode)-1] + "$");


            Intent i = new Intent(context, YoutubeWebview.class);

            i.putExtra("mode", mode);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);


            // Each alarm fires once, so restarting AlarmService arms every reservation again for
            // its next occurrence.
            Intent intentA = new Intent(context, AlarmService.class);
            context.startService(intentA);
            }

    }
}
