/*
 * Tests checklist notes held by NoteContentProvider, whose rows store a title, a JSON array of
 * item strings and a matching JSON array of flags in which 1 marks a done item. Notes are inserted
 * directly through the content resolver, and then either the card list, which lays notes out two
 * to a row, or the single-note screen is built and driven. stored reads a row back to show what
 * the screens changed. Item controls are tapped with real touch events sent through the window, so
 * the words laid over those controls are tested as well.
 */
package com.alderia.android.speechtotext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alderia.android.speechtotext.contentprovider.NoteContentProvider;
import com.alderia.android.speechtotextlite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ToDoTest {

    ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Returns the new row's content Uri, which the tests use both to read the note back and to
     * open it.
     */
    Uri insert(String title, String items, String flags) {
        ContentValues values = new ContentValues();
        values.put(NoteContentProvider.TITLE, title);
        values.put(NoteContentProvider.ITEMS, items);
        values.put(NoteContentProvider.FLAGS, flags);
        return resolver.insert(NoteContentProvider.CONTENT_URI, values);
    }

    /** The stored items and flags of a note, or "" when it is gone. */
    String stored(Uri uri) {
        // Joins items and then flags, so a note with one open item, mail, reads back as
        // ["mail"][0]; a deleted note has no row and gives an empty string.
        Cursor cursor = resolver.query(uri, null, null, null, null);
        String note = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(NoteContentProvider.ITEMS))
                + cursor.getString(cursor.getColumnIndex(NoteContentProvider.FLAGS)) : "";
        cursor.close();
        return note;
    }

    RecyclerView cards() {
        // Building with setup lays out the list, so its child rows exist for the tests to read.
        ToDoListActivity activity = Robolectric.buildActivity(ToDoListActivity.class).setup().get();
        return activity.findViewById(R.id.card_list);
    }

    String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The word laid over a row's control. */
    TextView word(View row, int id) {
        // The word is found through the layout rather than by an id: the control's parent holds it
        // as its child at index 1.
        return (TextView) ((ViewGroup) row.findViewById(id).getParent()).getChildAt(1);
    }

    /** Taps the centre of the word over a row's control, as a finger would, and returns the word. */
    String tapWord(View row, int id) {
        TextView word = word(row, id);
        int[] at = new int[2];
        // Window coordinates are used because the events go to the root view, which routes them to
        // whatever lies under that point.
        word.getLocationInWindow(at);
        float x = at[0] + word.getWidth() / 2f, y = at[1] + word.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = row.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the click handlers, and any refresh they post, run before the caller checks the
        // store.
        ShadowLooper.idleMainLooper();
        return word.getText().toString();
    }

    @Test
    public void cardsListTheNotesTwoToARow() {
        insert("Shop", "[\"milk\",\"eggs\"]", "[0,1]");
        insert("Work", "[\"mail\"]", "[0]");
        insert("Home", "[\"sweep\"]", "[0]");
        RecyclerView list = cards();
        // Three notes fill two rows: Shop and Work share the first row, and Home sits alone in the
        // second with its second card hidden.
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("Shop milk eggs Work mail", text(row, R.id.cardview_note_title) + " "
                + text(row, R.id.note_item1) + " " + text(row, R.id.note_item2) + " "
                + text(row, R.id.cardview_note_title2) + " " + text(row, R.id.note_item12));
        // Eggs has flag 1, so it is drawn struck through.
        assertTrue((((TextView) row.findViewById(R.id.note_item2)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("Home", text(list.getChildAt(1), R.id.cardview_note_title));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.card_view2).getVisibility());
    }

    @Test
    public void aRecycledRowShowsOnlyItsNewNote() {
        insert("Shop", "[\"milk\",\"eggs\"]", "[1,1]");
        insert("Work", "[\"mail\"]", "[0]");
        insert("Home", "[\"sweep\"]", "[0]");
        RecyclerView list = cards();
        RecyclerView.Adapter adapter = list.getAdapter();
        // One holder is bound to position 0 and then rebound to position 1, as recycling would do.
        // The second bind must clear the first note's second item, its strike-through and its
        // second card.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        View row = holder.itemView;
        assertEquals("Home sweep ", text(row, R.id.cardview_note_title) + " "
                + text(row, R.id.note_item1) + " " + text(row, R.id.note_item2));
        assertEquals(0, ((TextView) row.findViewById(R.id.note_item1)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertEquals(View.GONE, row.findViewById(R.id.card_view2).getVisibility());
    }

    @Test
    public void tappingACardOpensItsNote() {
        insert("Shop", "[\"milk\"]", "[0]");
        Uri work = insert("Work", "[\"mail\"]", "[0]");
        RecyclerView list = cards();
        // The second card of the first row holds Work, so the note screen is expected to open on
        // Work's Uri.
        list.getChildAt(0).findViewById(R.id.card_view2).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NoteActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(work, intent.getParcelableExtra("vnd.android.cursor.item/note"));
    }

    @Test
    public void longPressThenDeleteRemovesTheNote() {
        Uri shop = insert("Shop", "[\"milk\"]", "[0]");
        Uri work = insert("Work", "[\"mail\"]", "[0]");
        RecyclerView list = cards();
        // A long press opens a dialog whose first entry is Delete. After it runs, Shop's row is
        // gone, Work is untouched, and the list rebinds so Work fills the first card alone.
        list.getChildAt(0).findViewById(R.id.card_view).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = menu.getListView();
        assertEquals("Delete", items.getAdapter().getItem(0).toString());
        shadowOf(items).performItemClick(0);
        ShadowLooper.idleMainLooper();
        assertEquals("", stored(shop));
        assertEquals("[\"mail\"][0]", stored(work));
        assertEquals("Work", text(list.getChildAt(0), R.id.cardview_note_title));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.card_view2).getVisibility());
    }

    @Test
    public void deletingAndEditingItemsChangesTheStoredNote() {
        // Flags 0,1,0,1 split the items into open milk and bread and done eggs and jam, and each
        // list keeps stored order.
        Uri shop = insert("Shop", "[\"milk\",\"eggs\",\"bread\",\"jam\"]", "[0,1,0,1]");
        NoteActivity activity = Robolectric.buildActivity(NoteActivity.class,
                new Intent().putExtra("vnd.android.cursor.item/note", shop)).setup().get();
        assertEquals("Shop", ((Toolbar) activity.findViewById(R.id.my_awesome_toolbar)).getTitle());
        ListView open = activity.findViewById(R.id.open_items);
        ListView done = activity.findViewById(R.id.done_items);
        assertEquals("bread", text(open.getChildAt(1), R.id.itemText));
        assertEquals("jam", text(done.getChildAt(1), R.id.itemText));

        // In every row of both lists, the Edit and Delete words must be shown with a width, and
        // each must be no wider than the control beneath it, so a tap on the word lands on the
        // control.
        for (ListView list : new ListView[] {open, done}) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                for (int id : new int[] {R.id.edit_item, R.id.delete_item}) {
                    TextView word = word(row, id);
                    assertTrue(word.isShown() && word.getWidth() > 0 && row.findViewById(id).getWidth() >= word.getWidth());
                }
                assertEquals("Edit Delete", word(row, R.id.edit_item).getText() + " " + word(row, R.id.delete_item).getText());
            }
        }

        // Deleting milk, the first open item, removes both its item and its flag.
        assertEquals("Delete", tapWord(open.getChildAt(0), R.id.delete_item));
        assertEquals("[\"eggs\",\"bread\",\"jam\"][1,0,1]", stored(shop));

        // The second done row is jam, now stored at index 2. Editing it opens a dialog prefilled
        // with jam, and confirming writes honey into that slot while the flags stay as they were.
        assertEquals("Edit", tapWord(done.getChildAt(1), R.id.edit_item));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        assertEquals("jam", input.getText().toString());
        input.setText("honey");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[\"eggs\",\"bread\",\"honey\"][1,0,1]", stored(shop));
    }

    @Test
    public void aCardWithInvalidJsonStillShowsItsTitle() {
        // When the items cannot be parsed, the title is still shown and the first item is blank.
        insert("Broken", "not json", "[0]");
        View row = cards().getChildAt(0);
        assertEquals("Broken", text(row, R.id.cardview_note_title));
        assertEquals("", text(row, R.id.note_item1));
    }
}
