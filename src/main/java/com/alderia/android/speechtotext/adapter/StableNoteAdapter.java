/*
 * Shows note item rows with edit and delete buttons that call editItem and deleteItem on
 * NoteActivity with the row position. It also supplies item ids from a map from item text to list
 * index. The map is filled at construction and again whenever a new row view is inflated.
 * getItemId looks up the text at a position in that map, and hasStableIds reports stable ids only
 * below KITKAT_WATCH.
 */
package com.alderia.android.speechtotext.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alderia.android.speechtotext.NoteActivity;
import com.alderia.android.speechtotextlite.R;

import java.util.ArrayList;
import java.util.HashMap;

public class StableNoteAdapter extends ArrayAdapter<String> {
    public static final String TAG = "StableNoteAdapter";
    Context context;
    ArrayList<String> items;
    NoteActivity activity;
    boolean strikeThrough;
    /**
     * This id is returned for out-of-range positions and failed lookups.
     */
    final int initialId = -1;
    /**
     * Keyed by item text, so duplicate texts share one entry holding the last index, e.g.
     * ["a","b","a"] maps "a" to 2. Entries are only added or overwritten, never removed.
     */
    HashMap<String, Integer> positionById = new HashMap<>();

    public StableNoteAdapter(NoteActivity context, ArrayList<String> items, boolean strike) {
        super(context,  R.layout.item_row, items);
        this.context = context;
        this.items = items;
        this.activity = context;
        this.strikeThrough = strike;

        buildIndex();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ItemViewHolder holder;

        if(convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate( R.layout.item_row, parent, false);
            holder = new ItemViewHolder();
            holder.title = convertView.findViewById(R.id.itemText);

            // Refills the index from the current items each time a new row is inflated, so texts
            // added since construction get entries.
            for (int i = 0; i < items.size(); i++) {
                positionById.put(items.get(i), i);
            }

            holder.deleteButton = convertView.findViewById(R.id.delete_item);
            holder.editButton = convertView.findViewById(R.id.edit_item);
            convertView.setTag(holder);
        } else {
            holder=(ItemViewHolder) convertView.getTag();
        }

        holder.title.setText(items.get(position));
        if(strikeThrough)
            holder.title.setPaintFlags(holder.title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.deleteItem(position);
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.editItem(position);
            }
        });

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        Long returnId = (long) initialId;
        // The bounds check uses the map's size, not the item count; with duplicates the map is
        // smaller, e.g. three items with two distinct texts accept positions 0 and 1 only.
        if((position < 0) || (position > (positionById.size() - 1)))
            return returnId;

        try {
            String item = getItem(position);
            // A text missing from the map gives null, whose unboxing throws; the catch then keeps
            // -1.
            returnId = (long) positionById.get(item);
        } catch(Exception ignored){}

        return returnId;
    }

    public void buildIndex(){
        for (int i = 0; i < items.size(); i++) {
            positionById.put(items.get(i), i);
        }
    }

    @Override
    public boolean hasStableIds() {
        // KITKAT_WATCH is API level 20, so ids are reported stable only on API 19 and lower.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH);
    }

    private static class ItemViewHolder {
        TextView title;
        ImageView editButton;
        ImageView deleteButton;
    }
}
