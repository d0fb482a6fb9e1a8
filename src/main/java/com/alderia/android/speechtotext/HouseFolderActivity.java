/*
 * Binds the shared folder screen to HomeStore. Each load, save, remove and clear opens a new
 * HomeStore on this activity, and the superclass calls these four when it lists, swipes, edits,
 * moves, reorders or clears notes.
 */
package com.alderia.android.speechtotext;

import com.alderia.android.speechtotext.notes.Entry;
import com.alderia.android.speechtotext.notes.HomeStore;
import com.alderia.android.speechtotextlite.R;

import java.util.List;

/**
 * The House folder screen, over HomeStore.
 */
public class HouseFolderActivity extends StoreFolderActivity {

    public HouseFolderActivity() {
        // 1030 is the id of the House move, so this folder's context menu leaves it out.
        super(R.string.House_Folder_Activity_Title, R.menu.house_menu, R.id.menu_exit_house, R.string.House_Storage_Now_Empty, 1030);
    }

    @Override
    List<Entry> loadNotes() {
        return new HomeStore(this).loadAll();
    }

    @Override
    void saveNote(Entry note) {
        new HomeStore(this).save(note);
    }

    @Override
    void removeNote(Entry note) {
        new HomeStore(this).remove(note);
    }

    @Override
    void clearNotes() {
        new HomeStore(this).clear();
    }
}
