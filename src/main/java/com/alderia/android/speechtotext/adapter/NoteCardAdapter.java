/*
 * Displays notes as cards in a RecyclerView, where each adapter position is one row holding one or
 * two notes. The five constructor lists run in parallel, indexed first by position and then by
 * card (0 or 1): contents and strikeFlags hold JSON array strings of item texts and strike flags,
 * titles holds the card titles, and noteIds holds the note ids. onCreateViewHolder inflates one
 * layout containing both cards. onBindViewHolder fills up to four items per card, hides the second
 * card when the row has one note, opens the note on click and reports the selection to the list
 * activity on long click.
 */
package com.alderia.android.speechtotext.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alderia.android.speechtotext.NoteActivity;
import com.alderia.android.speechtotext.ToDoListActivity;
import com.alderia.android.speechtotext.contentprovider.NoteContentProvider;
import com.alderia.android.speechtotextlite.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class NoteCardAdapter extends RecyclerView.Adapter {

    private static final String logTag = "NoteCardAdapter";

    /**
     * Per row, one or two JSON array strings of item texts, e.g. ["[\"milk\",\"eggs\"]"] for a
     * one-note row; the row's size also decides whether card 2 is shown.
     */
    private List<List<String>> contents;
    private List<List<String>> titles;
    /**
     * Holds the same object as activity; it is used to build and start the NoteActivity intent.
     */
    Context context;
    /**
     * Per row, the ids of the card 1 and card 2 notes, read only when a card is clicked or
     * long-clicked, at the position stored in that card's tag.
     */
    private List<List<Integer>> noteIds;
    /**
     * Per row, JSON array strings parallel to contents; an entry that parses as the integer 1
     * strikes through the item at the same index.
     */
    private List<List<String>> strikeFlags;
    ToDoListActivity activity;

    @Override
    @SuppressLint("NewApi")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns a CardViewHolder.
        this.bindItem((CardViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row gets the same two-card layout.
        return this.inflateViewHolder(parent, viewType);
    }

    /**
     * Caches the views of both cards found in one inflated row, so binding does not repeat the
     * lookups.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder{
        protected CardView cardView;
        protected TextView title;
        protected TextView item1;
        protected TextView item2;
        protected TextView item3;
        protected TextView item4;
        protected CardView cardView2;
        protected TextView title2;
        protected TextView item12;
        protected TextView item22;
        protected TextView item32;
        protected TextView item42;

        public CardViewHolder(View aView){
            super(aView);
            cardView    = aView.findViewById(R.id.card_view);

            title = aView.findViewById(R.id.cardview_note_title);
            item1 = aView.findViewById(R.id.note_item1);
            item2 = aView.findViewById(R.id.note_item2);
            item3 = aView.findViewById(R.id.note_item3);
            item4 = aView.findViewById(R.id.note_item4);

            // The second card's views come from the same row layout; bindItem shows or hides that
            // card per row.
            cardView2 = aView.findViewById(R.id.card_view2);
            title2 = aView.findViewById(R.id.cardview_note_title2);
            item12 = aView.findViewById(R.id.note_item12);
            item22 = aView.findViewById(R.id.note_item22);
            item32 = aView.findViewById(R.id.note_item32);
            item42 = aView.findViewById(R.id.note_item42);
        }
    }

    // Provide a suitable constructor (depends on the kind of data set)
    public NoteCardAdapter(List<List<String>> noteContents, ToDoListActivity activity, List<List<Integer>> noteId, List<List<String>> flag, List<List<String>> titles) {
        this.contents = noteContents;
        this.context = activity;
        this.noteIds = noteId;
        this.strikeFlags = flag;
        this.activity = activity;
        this.titles = titles;
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Counts rows, not notes, so a row with two notes counts once. contents and strikeFlags
        // must have an entry at index 0 for each counted row, because bindItem reads them without
        // a guard for a missing entry.
        return contents.size();
    }

    @SuppressLint("NewApi")
    public void bindItem(CardViewHolder holder, final int position) {
        // A recycled holder keeps the last note's rows: each is emptied and unstruck first.
        for (TextView item : new TextView[] {holder.item1, holder.item2, holder.item3, holder.item4,
                holder.item12, holder.item22, holder.item32, holder.item42}) {
            item.setText("");
            item.setPaintFlags(item.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        try {
            // Any failure reading the title is ignored, and the rest of the card is still bound.
            holder.title.setText(titles.get(position).get(0));
        } catch (Exception ignored) {}

        try {
            // If either string is not valid JSON, the first card's items are skipped, but the
            // title above and the tag and listeners below are still set.
            JSONArray sublist = new JSONArray(contents.get(position).get(0));
            JSONArray flagSubList = new JSONArray(strikeFlags.get(position).get(0));

            // Each row has its own try, so a note with fewer than four items, or a bad flag,
            // leaves only that row empty. The flag is checked first, so a missing flag also skips
            // that row's text.
            try{
                // Example: flags "[1,0]" with items "[\"milk\",\"eggs\"]" strike "milk", leave
                // "eggs" plain, and leave rows 3 and 4 empty because get(2) throws and that row's
                // catch swallows it. A flag of 1 or "1" both parse; any other number leaves the
                // text plain, and a non-numeric flag skips the row.
                if (Integer.parseInt(flagSubList.get(0).toString()) == 1) {
                    // Strike-through is added to the view's other paint flags.
                    holder.item1.setPaintFlags(holder.item1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                // Non-string JSON values are shown in their JSON text form.
                holder.item1.setText(sublist.get(0).toString());
            } catch(Exception ignored) {}

            try {
                if (Integer.parseInt(flagSubList.get(1).toString()) == 1) {
                    holder.item2.setPaintFlags(holder.item2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                holder.item2.setText(sublist.get(1).toString());
            } catch(Exception ignored) {}

            try {if (Integer.parseInt(flagSubList.get(2).toString()) == 1) {
                holder.item3.setPaintFlags(holder.item3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
                holder.item3.setText(sublist.get(2).toString());
            } catch(Exception ignored) {}

            try {if (Integer.parseInt(flagSubList.get(3).toString()) == 1) {
                holder.item4.setPaintFlags(holder.item4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
                holder.item4.setText(sublist.get(3).toString());
            } catch(Exception ignored) {}
        } catch(JSONException ignored) {
        }

        // The position is stored on the card so each listener reads it at click time; a recycled
        // holder gets a new tag and new listeners on every bind.
        holder.cardView.setTag(position);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, NoteActivity.class);
                // The URI is the provider's content URI plus "/" and the card 1 note id, e.g. id
                // 42 gives CONTENT_URI + "/42", and it is passed to NoteActivity under the cursor
                // item type key.
                Uri uri = Uri.parse(NoteContentProvider.CONTENT_URI + "/"
                        + (noteIds.get((int)view.getTag()).get(0)));
                intent.putExtra("vnd.android.cursor.item/note", uri);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    context.startActivity(intent);
                } else {
                    context.startActivity(intent);
                }
            }
        });

        holder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.v(logTag, "onLongClick");
                // The pressed note and row are recorded on the activity before onCardLongClick
                // runs, with 1 meaning the first card; returning false leaves the long click
                // unconsumed.
                activity.selectedNoteId =
                        (noteIds.get((int)v.getTag())).get(0);
                activity.selectedPosition = (int) v.getTag();
                activity.onCardLongClick(1, v);
                return false;
            }
        });

        // Card 2 if the list contains more than 1 items
        if(contents.get(position).size() == 2){
            // The second card shows only when the row holds exactly two note strings; any other
            // size hides it in the else branch.
            holder.cardView2.setVisibility(View.VISIBLE);

            try {
                holder.title2.setText(titles.get(position).get(1));
            } catch (Exception ignored){}

            try {
                // Unlike the first card, a JSON error here is logged rather than silently ignored.
                JSONArray sublist2 = new JSONArray(contents.get(position).get(1));
                JSONArray flagSubList2 = new JSONArray(strikeFlags.get(position).get(1));

                try {
                    if (Integer.parseInt(flagSubList2.get(0).toString()) == 1) {
                        holder.item12.setPaintFlags(holder.item12.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    holder.item12.setText(sublist2.get(0).toString());
                } catch (Exception ignored) {}

                try {
                    if (Integer.parseInt(flagSubList2.get(1).toString()) == 1) {
                        holder.item22.setPaintFlags(holder.item22.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    holder.item22.setText(sublist2.get(1).toString());
                } catch (Exception ignored) {}

                try {
                    if (Integer.parseInt(flagSubList2.get(2).toString()) == 1) {
                        holder.item32.setPaintFlags(holder.item32.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    holder.item32.setText(sublist2.get(2).toString());
                } catch (Exception ignored) {}

                try {
                    if (Integer.parseInt(flagSubList2.get(3).toString()) == 1) {
                        holder.item42.setPaintFlags(holder.item42.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    holder.item42.setText(sublist2.get(3).toString());
                } catch (Exception ignored) {}

            } catch (JSONException e) {
                Log.e(logTag, "Exception caught=", e);
            }

            // Tagged the same way as card 1, but these listeners read index 1 of the row's note
            // ids.
            holder.cardView2.setTag(position);

            holder.cardView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, NoteActivity.class);
                    Uri uri = Uri.parse(NoteContentProvider.CONTENT_URI + "/"
                            + (noteIds.get((int)view.getTag()).get(1)));
                    intent.putExtra("vnd.android.cursor.item/note", uri);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        context.startActivity(intent);
                    } else {
                        context.startActivity(intent);
                    }
                }
            });

            holder.cardView2.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    activity.selectedNoteId = noteIds.get((int) v.getTag()).get(1);
                    activity.selectedPosition = (int) v.getTag();
                    // Passing 2 tells the activity that the second card was long-clicked.
                    activity.onCardLongClick(2, v);
                    return false;
                }
            });
        } else {
            // A one-note row hides card 2; its item rows were already cleared at the start of
            // bindItem.
            holder.cardView2.setVisibility(View.GONE);
        }
    }

    public CardViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        // Inflated with attachToRoot false, so the RecyclerView attaches the row itself while the
        // parent still supplies the layout params.
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_layout,parent,false);
        return new CardViewHolder(v);
    }
}
