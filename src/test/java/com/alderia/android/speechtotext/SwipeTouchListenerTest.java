/*
 * Checks swipe-to-delete on the Ideas screen by sending real touch events to its list and then
 * inspecting the note, trash and storage stores. The note and drag helpers are also used by the
 * folder screen tests. A long drag is expected to move a note into the trash and the storage log,
 * from where undo can bring it back; a short drag is expected to change nothing.
 */
package com.alderia.android.speechtotext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alderia.android.speechtotext.notes.Entry;
import com.alderia.android.speechtotext.notes.IdeaStore;
import com.alderia.android.speechtotext.notes.StorageStore;
import com.alderia.android.speechtotext.notes.TrashStore;
import com.alderia.android.speechtotextlite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwipeTouchListenerTest {

    /**
     * Builds an entry that is not yet saved to any store.
     */
    static Entry note(String title, String body) {
        Entry e = new Entry();
        e.setTitle(title);
        e.setBody(body);
        return e;
    }

    /** Drags the given row of the activity's list sideways by dx with real touch events. */
    static void drag(Activity activity, int row, float dx) {
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        View child = list.getChildAt(row);
        // Starts near the row's left edge at its vertical middle, so the whole drag stays on the
        // chosen row.
        float x = 10;
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The events are down, a move to half the distance, a move to the full distance, and up
        // where the last move ended, each 100 ms apart; for dx 250 the x values are 10, 135, 260
        // and 260.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_UP};
        float[] xs = {x, x + dx / 2, x + dx, x + dx};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent ev = MotionEvent.obtain(t, t + i * 100, actions[i], xs[i], y, 0);
            list.dispatchTouchEvent(ev);
            ev.recycle();
        }
        // Runs whatever the swipe queued on the main looper, so the stores are updated before the
        // caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void swipeDeletesIntoTrashAndLogAndUndoRestores() {
        IdeaStore store = new IdeaStore(RuntimeEnvironment.getApplication());
        store.save(note(" 01-01-2020  10:00:00 ", "first"));
        store.save(note(" 01-02-2020  10:00:00 ", "second"));
        IdeasFolderActivity activity = Robolectric.buildActivity(IdeasFolderActivity.class).setup().get();

        // Dragging the first row 250 pixels deletes it, and a copy is expected in both the trash
        // and the storage store.
        drag(activity, 0, 250);
        List<Entry> left = store.loadAll();
        assertEquals(1, left.size());
        assertEquals("second", left.get(0).getBody());
        assertEquals("first", new TrashStore(activity).loadAll().get(0).getBody());
        assertEquals("first", new StorageStore(activity).loadAll().get(0).getBody());

        // Undo restores the note with the recovery sentence appended and leaves the trash empty.
        shadowOf(activity).clickMenuItem(R.id.menu_undo_delete);
        List<Entry> back = store.loadAll();
        assertEquals(2, back.size());
        assertTrue(back.get(0).getBody().startsWith("first"));
        assertTrue(back.get(0).getBody().endsWith("(Recovered Note, Delete this sentence)"));
        assertEquals(0, new TrashStore(activity).loadAll().size());
    }

    @Test
    public void shortDragDeletesNothing() {
        IdeaStore store = new IdeaStore(RuntimeEnvironment.getApplication());
        store.save(note(" 01-01-2020  10:00:00 ", "first"));
        IdeasFolderActivity activity = Robolectric.buildActivity(IdeasFolderActivity.class).setup().get();

        // A 30-pixel drag is below the delete threshold.
        drag(activity, 0, 30);
        assertEquals(1, store.loadAll().size());
        assertEquals(0, new TrashStore(activity).loadAll().size());
    }
}
