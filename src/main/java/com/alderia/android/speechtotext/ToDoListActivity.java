package com.alderia.android.speechtotext;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.alderia.android.speechtotext.adapter.NoteCardAdapter;
import com.alderia.android.speechtotext.contentprovider.NoteContentProvider;
import com.alderia.android.speechtotextlite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows every to-do note of NoteContentProvider as a card, two to a row. Tapping a card opens it
 * in NoteActivity; a long press offers to delete it.
 */
public class ToDoListActivity extends AppCompatActivity {

    /**
     * Set by NoteCardAdapter on a long press, before onCardLongClick.
     */
    public int selectedNoteId;
    public int selectedPosition;
    RecyclerView cardList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todo_list);
        Toolbar toolbar = findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        cardList = findViewById(R.id.card_list);
        cardList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadCards();
    }

    /**
     * Reads the notes in id order and pairs them into rows of the adapter's parallel lists.
     */
    void loadCards() {
        List<List<String>> contents = new ArrayList<>();
        List<List<Integer>> noteIds = new ArrayList<>();
        List<List<String>> flags = new ArrayList<>();
        List<List<String>> titles = new ArrayList<>();
        Cursor cursor = getContentResolver().query(NoteContentProvider.CONTENT_URI, null, null,
                null, NoteContentProvider.ID);
        while (cursor.moveToNext()) {
            if (contents.isEmpty() || contents.get(contents.size() - 1).size() == 2) {
                contents.add(new ArrayList<String>());
                noteIds.add(new ArrayList<Integer>());
                flags.add(new ArrayList<String>());
                titles.add(new ArrayList<String>());
            }
            int row = contents.size() - 1;
            contents.get(row).add(cursor.getString(cursor.getColumnIndexOrThrow(NoteContentProvider.ITEMS)));
            noteIds.get(row).add(cursor.getInt(cursor.getColumnIndexOrThrow(NoteContentProvider.ID)));
            flags.get(row).add(cursor.getString(cursor.getColumnIndexOrThrow(NoteContentProvider.FLAGS)));
            titles.get(row).add(cursor.getString(cursor.getColumnIndexOrThrow(NoteContentProvider.TITLE)));
        }
        cursor.close();
        cardList.setAdapter(new NoteCardAdapter(contents, this, noteIds, flags, titles));
    }

    /**
     * The adapter leaves the long press unconsumed, so the card's context menu opens right after.
     */
    public void onCardLongClick(int card, View view) {
        registerForContextMenu(view);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(R.string.Delete_Item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        getContentResolver().delete(Uri.withAppendedPath(NoteContentProvider.CONTENT_URI,
                String.valueOf(selectedNoteId)), null, null);
        loadCards();
        return true;
    }
}
