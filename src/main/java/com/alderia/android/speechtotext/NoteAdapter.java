/*
 * Feeds note entries to a list view, showing each note's title and an HTML-rendered body in a
 * two-line row. The adapter reads the list it was given directly, so later changes to that list
 * appear once the view is notified. Rows are recycled when the list view hands back an existing
 * view, and each position doubles as its item id.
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

public class NoteAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    List<Entry> notes = null;

    private List<Entry> allNotes;

    public NoteAdapter(List<Entry> notes, Context ctx) {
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

        // Newlines become br tags before the later Html.fromHtml pass, which would otherwise fold
        // them into spaces; a body with one line break therefore still renders on two lines.
        bodyTextView.setText(notes.get(i).getBody().replaceAll("\\n", "<br />"));
        titleTextView.setText(notes.get(i).getTitle());

        // Highlights the body background when it contains a soft hyphen or a no-break space.
        if (bodyTextView.getText().toString().contains("\u00AD"))
        {
            // Checked before the no-break space, so a body holding both characters gets this
            // colour.
            bodyTextView.setBackgroundColor(Color.parseColor("#f4ff81"));
        } else if (bodyTextView.getText().toString().contains("\u00A0"))
        {
            bodyTextView.setBackgroundColor(Color.parseColor("#f36c60"));
        } else if (!bodyTextView.getText().toString().contains("\u00AD") && !bodyTextView.getText().toString().contains("\u00A0")) {
            bodyTextView.setBackgroundColor(Color.WHITE);
        }

        // The text is re-read from the view, so it already carries the br tags; the recovery
        // marker sentence is wrapped in two line breaks and a coloured font.
        bodyTextView.setText(Html.fromHtml(bodyTextView.getText().toString().replace
                ("(Recovered Note, Delete this sentence)", "<br/><br/><font color='#ffab91'> " +
                        "(" + "Recovered Note, Delete this sentence" + ") </font>")));

        return view;
    }

}
