package com.evletor.floathead;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/** A swipe on a row deletes that reservation, cancels its alarm and takes the row off the list. */
public class SwipeToDeleteItem extends ItemTouchHelper.SimpleCallback {
    private final RecyclerViewAdapter adapter;

    public SwipeToDeleteItem(RecyclerViewAdapter adapter) {
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        ArrayList row = adapter.rows.get(position);
        String _id = (String) row.get(0);
        Context context = adapter.context;

        MyDBHelper.getInstance(context).getWritableDatabase().delete("reserve", "_id = ?", new String[]{_id});

        // The same PendingIntent that AlarmService armed for this row: its _id is the request code.
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("msg", "play_hskay");
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, Integer.parseInt(_id), intent, 0);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent);

        adapter.rows.remove(position);
        adapter.notifyItemRemoved(position);
    }
}
