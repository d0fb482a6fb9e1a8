/*
 * Binds the shared folder screen to EducationStore. Each load, save, remove and clear opens a new
 * EducationStore on this activity, and the superclass calls these four when it lists, swipes,
 * edits, moves, reorders or clears notes.
 */
package com.alderia.android.speechtotext;

import com.alderia.android.speechtotext.notes.Entry;
import com.alderia.android.speechtotext.notes.EducationStore;
import com.alderia.android.speechtotextlite.R;

import java.util.List;

/**
 * The Education folder screen, over EducationStore.
 */
public class EducationFolderActivity extends StoreFolderActivity {

    public EducationFolderActivity() {
        // 1025 is the id of the Education move, so this folder's context menu offers no move into
        // itself.
        super(R.string.Education_Folder_Activity_Title, R.menu.education_menu, R.id.menu_exit_education, R.string.Education_Storage_Now_Empty, 1025);
    }

    @Override
    List<Entry> loadNotes() {
        return new EducationStore(this).loadAll();
    }

    @Override
    void saveNote(Entry note) {
        new EducationStore(this).save(note);
    }

    @Override
    void removeNote(Entry note) {
        new EducationStore(this).remove(note);
    }

    @Override
    void clearNotes() {
        new EducationStore(this).clear();
    }
}
