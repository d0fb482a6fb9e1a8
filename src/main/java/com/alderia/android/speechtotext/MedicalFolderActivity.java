/*
 * Binds the shared folder screen to MedicalStore. Each load, save, remove and clear opens a new
 * MedicalStore on this activity, and the superclass calls these four when it lists, swipes, edits,
 * moves, reorders or clears notes.
 */
package com.alderia.android.speechtotext;

import com.alderia.android.speechtotext.notes.Entry;
import com.alderia.android.speechtotext.notes.MedicalStore;
import com.alderia.android.speechtotextlite.R;

import java.util.List;

/**
 * The Medical folder screen, over MedicalStore.
 */
public class MedicalFolderActivity extends StoreFolderActivity {

    public MedicalFolderActivity() {
        // 1040 is the id of the Medical move, so this folder's context menu leaves it out.
        super(R.string.Medical_Folder_Activity_Title, R.menu.medical_menu, R.id.menu_exit_medical, R.string.Medical_Storage_Now_Empty, 1040);
    }

    @Override
    List<Entry> loadNotes() {
        return new MedicalStore(this).loadAll();
    }

    @Override
    void saveNote(Entry note) {
        new MedicalStore(this).save(note);
    }

    @Override
    void removeNote(Entry note) {
        new MedicalStore(this).remove(note);
    }

    @Override
    void clearNotes() {
        new MedicalStore(this).clear();
    }
}
