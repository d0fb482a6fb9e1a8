/*
 * Drives the round trip between IdeasFolderActivity and NoteEditorActivity. The folder starts the
 * editor for a result, the test replaces the editor's text and leaves by back or up, then feeds
 * the editor's result intent back to the folder before checking IdeaStore. The tests cover three
 * cases: creating through the menu saves the typed text, creating with empty text saves nothing,
 * and tapping a row opens its body and replaces it in place.
 */
package com.alderia.android.speechtotext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alderia.android.speechtotext.notes.Entry;
import com.alderia.android.speechtotext.notes.IdeaStore;
import com.alderia.android.speechtotextlite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoteEditorActivityTest {

    /**
     * Runs the editor the folder started, replaces its text, leaves it by back or up and hands
     * its result back to the folder. Returns the text the editor showed.
     */
    private String editInEditor(Activity folder, String newText, boolean up) {
        // Takes the intent the folder queued; the folder must use request code 1001 and target the
        // editor class.
        ShadowActivity.IntentForResult started = shadowOf(folder).getNextStartedActivityForResult();
        assertEquals(1001, started.requestCode);
        assertEquals(NoteEditorActivity.class.getName(), started.intent.getComponent().getClassName());
        NoteEditorActivity editor = Robolectric.buildActivity(NoteEditorActivity.class, started.intent).setup().get();
        EditText field = (EditText) editor.findViewById(R.id.note_text);
        // The shown text is captured before setText, so callers can check what the folder passed
        // in.
        String shown = field.getText().toString();
        field.setText(newText);
        if (up) {
            shadowOf(editor).clickMenuItem(android.R.id.home);
        } else {
            editor.onBackPressed();
        }
        assertTrue(editor.isFinishing());
        // Both exit paths must set RESULT_OK, and the result must carry back the same "key" extra
        // the editor was started with.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals(started.intent.getStringExtra("key"), result.getStringExtra("key"));
        // receiveResult delivers the result to the folder, and the store is only read after this
        // call.
        shadowOf(folder).receiveResult(started.intent, Activity.RESULT_OK, result);
        return shown;
    }

    @Test
    public void createThroughMenuSavesTheEditorsText() {
        IdeaStore store = new IdeaStore(RuntimeEnvironment.getApplication());
        IdeasFolderActivity folder = Robolectric.buildActivity(IdeasFolderActivity.class).setup().get();

        shadowOf(folder).clickMenuItem(R.id.menu_create);
        // A new note opens with an empty field.
        assertEquals("", editInEditor(folder, "Buy milk", false));
        List<Entry> saved = store.loadAll();
        assertEquals(1, saved.size());
        assertEquals("Buy milk", saved.get(0).getBody());

        shadowOf(folder).clickMenuItem(R.id.menu_create);
        // Leaving by up with empty text must not add a note, so the count stays at 1.
        editInEditor(folder, "", true);
        assertEquals(1, store.loadAll().size());
    }

    @Test
    public void tappingANoteEditsIt() {
        IdeaStore store = new IdeaStore(RuntimeEnvironment.getApplication());
        store.save(SwipeTouchListenerTest.note(" 01-01-2020  10:00:00 ", "old text"));
        IdeasFolderActivity folder = Robolectric.buildActivity(IdeasFolderActivity.class).setup().get();
        ListView list = (ListView) folder.findViewById(android.R.id.list);

        // Triggers the list's item-click handling for position 0, the only saved note.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("old text", editInEditor(folder, "new text", true));
        List<Entry> saved = store.loadAll();
        // The count is still one, so the edit replaced the body instead of adding a second entry.
        assertEquals(1, saved.size());
        assertEquals("new text", saved.get(0).getBody());
    }
}
