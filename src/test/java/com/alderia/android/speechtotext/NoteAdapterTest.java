/*
 * Checks NoteAdapter's row views: the title goes into text2 and the body into text1. The body's
 * background colour depends on the marker character that ends it, and a recovered-note line gets
 * extra spacing and a coloured span.
 */
package com.alderia.android.speechtotext;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alderia.android.speechtotext.notes.Entry;
import com.alderia.android.speechtotextlite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoteAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void showsTitleAndBodyColouredByMarkersAndRecoveredLine() {
        List<Entry> notes = new ArrayList<>();
        // The first body ends with a soft hyphen (U+00AD) and the second with a no-break space
        // (U+00A0). The third has neither marker and carries the recovered-note sentence.
        for (String body : new String[] {"important\u00AD", "urgent\u00A0",
                "plain\n(Recovered Note, Delete this sentence)"}) {
            Entry entry = new Entry();
            entry.setTitle("t" + notes.size());
            entry.setBody(body);
            notes.add(entry);
        }
        NoteAdapter adapter = new NoteAdapter(notes, context);
        // Expected backgrounds in row order: each marker body gets its own colour, and the plain
        // body gets 0xFFFFFFFF.
        int[] colours = {0xFFF4FF81, 0xFFF36C60, 0xFFFFFFFF};
        TextView body = null;
        // A null convertView makes the adapter inflate a fresh row each time. body keeps the last
        // row's view for the span checks below.
        for (int i = 0; i < 3; i++) {
            View row = adapter.getView(i, null, new FrameLayout(context));
            body = row.findViewById(R.id.text1);
            assertEquals("t" + i, ((TextView) row.findViewById(R.id.text2)).getText().toString());
            assertEquals(colours[i], ((ColorDrawable) body.getBackground()).getColor());
        }
        Spanned text = (Spanned) body.getText();
        // The single newline before the recovered sentence comes back as three newlines, and a
        // space is appended at the end.
        assertEquals("plain\n\n\n(Recovered Note, Delete this sentence) ", text.toString());
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // The first foreground span must colour part of the text 0xFFFFAB91; only its colour is
        // checked, not its range.
        assertEquals(0xFFFFAB91, spans[0].getForegroundColor());
    }
}
