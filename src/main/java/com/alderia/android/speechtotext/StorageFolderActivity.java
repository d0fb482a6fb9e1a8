package com.alderia.android.speechtotext;

import com.alderia.android.speechtotext.notes.Entry;
import com.alderia.android.speechtotext.notes.StorageStore;
import com.alderia.android.speechtotextlite.R;

import java.util.List;

/**
 * The Storage folder screen (the hub's Trash), over StorageStore, the log of swiped notes. No move
 * leads here, so its context menu offers every folder and the main notes.
 */
public class StorageFolderActivity extends StoreFolderActivity {

    public StorageFolderActivity() {
        super(R.string.Storage_Folder_Activity_Title, R.menu.storage_menu, R.id.menu_exit_storage, R.string.Trash_Storage_Now_Empty, 0);
    }

    @Override
    List<Entry> loadNotes() {
        return new StorageStore(this).loadAll();
    }

    @Override
    void saveNote(Entry note) {
        new StorageStore(this).save(note);
    }

    @Override
    void removeNote(Entry note) {
        new StorageStore(this).remove(note);
    }

    @Override
    void clearNotes() {
        new StorageStore(this).clear();
    }
}
