/*
 * Displays and edits the items of one to-do note read through a content provider. onCreate parses
 * the note's ITEMS and FLAGS JSON arrays into the parallel lists items and flags, and showItems
 * splits them into the open and done lists. Row actions map an adapter position back to an index
 * in items through indexOf, change the parallel lists, and saveNote writes both arrays back and
 * redraws. Both adapters must exist before the first showItems, since it calls them.
 */
package com.alderia.android.speechtotext;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ListView;

import com.alderia.android.speechtotext.adapter.NoteItemAdapter;
import com.alderia.android.speechtotext.adapter.StableNoteAdapter;
import com.alderia.android.speechtotext.contentprovider.NoteContentProvider;
import com.alderia.android.speechtotextlite.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Shows one to-do note, opened with its Uri in the extra "vnd.android.cursor.item/note": the
 * title in the toolbar, the open items (flag 0) and below them the done items (flag 1), struck.
 */
public class NoteActivity extends AppCompatActivity {

    Uri noteUri;
    /**
     * All items and flags in stored order; openItems and doneItems are rebuilt from them.
     */
    ArrayList<String> items = new ArrayList<>();
    ArrayList<Integer> flags = new ArrayList<>();
    ArrayList<String> openItems = new ArrayList<>();
    ArrayList<String> doneItems = new ArrayList<>();
    NoteItemAdapter openAdapter;
    StableNoteAdapter doneAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        Toolbar toolbar = findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);

        noteUri = getIntent().getParcelableExtra("vnd.android.cursor.item/note");
        Cursor cursor = getContentResolver().query(noteUri, null, null, null, null);
        // With no row, the title stays unchanged and the lists stay empty.
        if (cursor.moveToFirst()) {
            setTitle(cursor.getString(cursor.getColumnIndexOrThrow(NoteContentProvider.TITLE)));
            // A note whose JSON is not valid shows no items.
            try {
                JSONArray itemArray = new JSONArray(cursor.getString(cursor.getColumnIndexOrThrow(NoteContentProvider.ITEMS)));
                JSONArray flagArray = new JSONArray(cursor.getString(cursor.getColumnIndexOrThrow(NoteContentProvider.FLAGS)));
                for (int i = 0; i < itemArray.length(); i++) {
                    items.add(itemArray.getString(i));
                    // Any flag other than 1 becomes 0. When flagArray is shorter than itemArray,
                    // optInt gives 0 for the missing entries, so flags always ends as long as
                    // items.
                    flags.add(flagArray.optInt(i) == 1 ? 1 : 0);
                }
            } catch (JSONException ignored) {}
        }
        cursor.close();

        // The adapters hold openItems and doneItems themselves, so showItems refills these lists
        // in place instead of replacing them.
        openAdapter = new NoteItemAdapter(this, openItems, false);
        doneAdapter = new StableNoteAdapter(this, doneItems, true);
        ((ListView) findViewById(R.id.open_items)).setAdapter(openAdapter);
        ((ListView) findViewById(R.id.done_items)).setAdapter(doneAdapter);
        showItems();
    }

    /**
     * Actions on the open list look up flag 0; those on the done list look up flag 1.
     */
    public void deleteListItem(int position) {
        removeItem(indexOf(0, position));
    }

    public void editListItem(int position) {
        editItemText(indexOf(0, position));
    }

    public void deleteItem(int position) {
        removeItem(indexOf(1, position));
    }

    public void editItem(int position) {
        editItemText(indexOf(1, position));
    }

    /**
     * Index in items of the position-th item with this flag.
     */
    int indexOf(int flag, int position) {
        // position is counted down only on items carrying the flag, because && skips the decrement
        // otherwise. For example, with flags [1,0,0,1], indexOf(0,1) skips index 0, counts down at
        // index 1, and returns 2.
        for (int i = 0; i < flags.size(); i++) {
            if (flags.get(i) == flag && position-- == 0)
                return i;
        }
        // This is reached when fewer than position+1 items carry the flag.
        return -1;
    }

    void removeItem(int index) {
        // Items and flags are removed at the same index so the two lists stay parallel.
        items.remove(index);
        flags.remove(index);
        saveNote();
    }

    void editItemText(final int index) {
        final EditText input = new EditText(this);
        input.setText(items.get(index));
        new AlertDialog.Builder(this)
                .setTitle(R.string.Edit_Item)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The index was fixed when the dialog opened, and only the text changes,
                        // so the item's flag is kept.
                        items.set(index, input.getText().toString());
                        saveNote();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Writes the items and flags back to the note, then shows them again.
     */
    void saveNote() {
        ContentValues values = new ContentValues();
        // Both lists are written whole, replacing the stored arrays.
        values.put(NoteContentProvider.ITEMS, new JSONArray(items).toString());
        values.put(NoteContentProvider.FLAGS, new JSONArray(flags).toString());
        getContentResolver().update(noteUri, values, null, null);
        showItems();
    }

    void showItems() {
        openItems.clear();
        doneItems.clear();
        // For example, items [a,b,c] with flags [0,1,0] give openItems [a,c] and doneItems [b],
        // each keeping stored order.
        for (int i = 0; i < items.size(); i++) {
            (flags.get(i) == 1 ? doneItems : openItems).add(items.get(i));
        }
        doneAdapter.buildIndex();
        openAdapter.notifyDataSetChanged();
        doneAdapter.notifyDataSetChanged();
    }
}
