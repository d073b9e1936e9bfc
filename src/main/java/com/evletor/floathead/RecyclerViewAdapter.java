/*
 * Binds each reservation row to a plain padded TextView that shows the row's time and then its
 * mode's name. The caller supplies the rows. updateData swaps in a whole new list and redraws it,
 * while SwipeToDeleteItem reads context and removes a single entry from rows directly.
 */
package com.evletor.floathead;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/** One weekday's reservations; a row is [_id, mode, weekday, time] and shows its time and mode. */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    /**
     * Mode text "n" maps to MODE_NAMES[n - 1], so "3" gives "咖啡". Modes run 1 to 8.
     */
    private static final String[] MODE_NAMES = {"外出", "運動", "咖啡", "閱讀", "居家", "SPA", "宴客", "娛樂"};

    final Context context;
    /**
     * Package-private so SwipeToDeleteItem can remove a row itself and then notify. Each element
     * is [_id, mode, weekday, time], all strings.
     */
    ArrayList<ArrayList> rows;

    public RecyclerViewAdapter(Context context, ArrayList<ArrayList> rows) {
        this.context = context;
        this.rows = rows;
    }

    /**
     * Takes the caller's list as it is and redraws every row, not just the changed ones.
     */
    public void updateData(ArrayList<ArrayList> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        text.setPadding(16, 16, 16, 16);
        return new ViewHolder(text);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ArrayList row = rows.get(position);
        // Column 1 must be numeric text from "1" to "8". Any other value throws here or at the
        // array index below.
        int mode = Integer.parseInt((String) row.get(1));
        // Row ["2", "3", "3", "07:30"] shows "07:30  咖啡", with two spaces, as AudioSetActivityTest
        // expects.
        holder.text.setText(row.get(3) + "  " + MODE_NAMES[mode - 1]);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
