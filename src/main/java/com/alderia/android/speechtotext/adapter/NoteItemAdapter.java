/*
 * Shows a note's items as list rows, each with its text and edit and delete buttons that call back
 * into NoteActivity with the row's position. Rows are recycled through a view holder kept in the
 * row view's tag, and one strike flag set at construction applies to every row.
 */
package com.alderia.android.speechtotext.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alderia.android.speechtotext.NoteActivity;
import com.alderia.android.speechtotextlite.R;

import java.util.ArrayList;

public class NoteItemAdapter extends ArrayAdapter<String> {
    public static final String TAG = "NoteItemAdapter";
    Context context;
    /**
     * This is the same list handed to ArrayAdapter, so getView reads texts from the list the
     * superclass counts.
     */
    ArrayList<String> items;
    NoteActivity activity;
    boolean strikeThrough;

    public NoteItemAdapter(NoteActivity context, ArrayList<String> items, boolean strike) {
        super(context, R.layout.item_row, items);
        this.context = context;
        this.items = items;
        this.activity = context;
        this.strikeThrough = strike;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ItemViewHolder holder;

        // A new row view is inflated and its children looked up once; a recycled view returns the
        // holder saved in its tag.
        if(convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_row, parent, false);
            holder = new ItemViewHolder();
            holder.title = convertView.findViewById(R.id.itemText);
            holder.deleteButton = convertView.findViewById(R.id.delete_item);
            holder.editButton = convertView.findViewById(R.id.edit_item);
            convertView.setTag(holder);
        } else {
            holder=(ItemViewHolder) convertView.getTag();
        }

        holder.title.setText(items.get(position));
        // The flag is only added here, never cleared, so with strikeThrough true every row is
        // struck.
        if(strikeThrough)
            holder.title.setPaintFlags(holder.title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Listeners are set again on every bind so a recycled row reports its current position,
        // not the one it was first built for.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.deleteListItem(position);
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.editListItem(position);
            }
        });

        return convertView;
    }

    private static class ItemViewHolder {
        TextView title;
        ImageView editButton;
        ImageView deleteButton;
    }
}
