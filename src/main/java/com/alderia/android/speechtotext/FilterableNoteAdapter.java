/*
 * Feeds note entries to a list view and narrows them with a text search. The constructor keeps the
 * given list as the live displayed list and copies it once into a snapshot. getCount, getItem and
 * getView read the live list, while filterNotes empties it, refills it from the snapshot and
 * notifies the view. Because the live list is the caller's own list object, filtering changes that
 * list too, and entries added to it after construction never appear in filter results.
 */
package com.alderia.android.speechtotext;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alderia.android.speechtotext.notes.Entry;
import com.alderia.android.speechtotextlite.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FilterableNoteAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    List<Entry> notes = null;

    private List<Entry> allNotes;

    public FilterableNoteAdapter(List<Entry> notes, Context ctx) {
        context = ctx;
        this.notes = notes;
        allNotes = new ArrayList<>();
        allNotes.addAll(notes);
    }

    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public Object getItem(int i) {
        return notes.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position in the current filtered list, so the same note gets a different
        // id after a filter.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {


        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            view = inflater.inflate(R.layout.two_line_list_item, viewGroup, false);
        }


        TextView bodyTextView = (TextView) view.findViewById(R.id.text1);

        TextView titleTextView = (TextView) view.findViewById(android.support.v4.R.id.text2);

        bodyTextView.setText(notes.get(i).getBody());

        titleTextView.setText(notes.get(i).getTitle());


        // Highlights the body background when it contains a soft hyphen or a no-break space.

        if (bodyTextView.getText().toString().contains("\u00AD"))
        {
            // The soft hyphen is tested first, so a body holding both characters gets this colour.
            bodyTextView.setBackgroundColor(Color.parseColor("#f4ff81"));
        } else if (bodyTextView.getText().toString().contains("\u00A0"))
        {
            bodyTextView.setBackgroundColor(Color.parseColor("#f36c60"));
        } else if (!bodyTextView.getText().toString().contains("\u00AD") && !bodyTextView.getText().toString().contains("\u00A0")) {
            bodyTextView.setBackgroundColor(Color.WHITE);
        }

        // The body is read back from the view and parsed as HTML, so its plain newlines fold into
        // spaces; only the recovery marker sentence gains line breaks and a coloured font.
        bodyTextView.setText(Html.fromHtml(bodyTextView.getText().toString().replace
                ("(Recovered Note, Delete this sentence)", "<br/><br/><font color='#ffab91'> " +
                        "(" + "Recovered Note, Delete this sentence" + ") </font>")));

        return view;
    }

    // Keeps only the notes whose body contains the given text; empty text restores all notes.
    public void filterNotes(String charText) {
        // Both the query and each body are lower-cased with the default locale, so a query of MILK
        // matches a body of Buy milk; titles are never searched, and a null query throws here.
        charText = charText.toLowerCase(Locale.getDefault());
        notes.clear();
        if (charText.length() == 0) {
            notes.addAll(allNotes);
        } else {
            for (Entry note : allNotes) {
                if (note.getBody().toLowerCase(Locale.getDefault()).contains(charText)) {
                    notes.add(note);
                }
            }
        }
        notifyDataSetChanged();
    }

}
