/*
 * Drives the Education folder screen under Robolectric to cover what the folder screens share,
 * reading and writing the same EducationStore the screen uses. Each test seeds notes with start,
 * works the screen through menus, context items, taps, swipes and search, and then checks the
 * store, the list order read back by bodies, toasts, speech and started intents. A trailing soft
 * hyphen on a body marks an important note and a trailing no-break space marks an urgent one, as
 * the sort and mark tests expect.
 */
package com.alderia.android.speechtotext;

import static com.alderia.android.speechtotext.SwipeTouchListenerTest.drag;
import static com.alderia.android.speechtotext.SwipeTouchListenerTest.note;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.alderia.android.speechtotext.notes.EducationStore;
import com.alderia.android.speechtotext.notes.Entry;
import com.alderia.android.speechtotext.notes.SoundStore;
import com.alderia.android.speechtotext.notes.TrashStore;
import com.alderia.android.speechtotextlite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The jobs the four folder screens share, run on the Education screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreFolderActivityTest {

    /**
     * Shares storage with the screen, so saves made here show in its list and its saves show in
     * loadAll; each test expects it to start empty.
     */
    private final EducationStore store = new EducationStore(RuntimeEnvironment.getApplication());

    /**
     * Notes are saved before the activity is built, because setup runs it through create and
     * resume and the list is filled from what is stored at that point. The second dash-separated
     * title field follows the argument position, 01, 02 and so on, and the newest-first sort
     * expects the last argument on top.
     */
    private EducationFolderActivity start(String... bodies) {
        for (int i = 0; i < bodies.length; i++) {
            store.save(note(" 01-0" + (i + 1) + "-2020  10:00:00 ", bodies[i]));
        }
        return Robolectric.buildActivity(EducationFolderActivity.class).setup().get();
    }

    /**
     * Reads items from the adapter and puts a comma after each body, so rows a and b give "a,b,"
     * and an empty list gives an empty string.
     */
    private static String bodies(Activity activity) {
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.append(((Entry) list.getAdapter().getItem(i)).getBody()).append(',');
        }
        return shown.toString();
    }

    private static Intent result(String text) {
        return new Intent().putExtra("key", " 01-09-2020  10:00:00 ").putExtra("text", text);
    }

    @Test
    public void createSavesTheEditorsTextAndTapEditsANote() {
        EducationFolderActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptySearch).getVisibility());

        shadowOf(activity).clickMenuItem(R.id.menu_create);
        ShadowActivity.IntentForResult create = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NoteEditorActivity.class.getName(), create.intent.getComponent().getClassName());
        assertEquals(1001, create.requestCode);
        assertEquals("", create.intent.getStringExtra("text"));
        // A reply whose text is the literal word null is expected to save nothing; only the milk
        // reply adds a note and hides the empty-search view.
        shadowOf(activity).receiveResult(create.intent, Activity.RESULT_OK, result("null"));
        assertEquals(0, store.loadAll().size());
        shadowOf(activity).receiveResult(create.intent, Activity.RESULT_OK, result("milk"));
        assertEquals("milk", store.loadAll().get(0).getBody());
        assertEquals(View.GONE, activity.findViewById(R.id.emptySearch).getVisibility());

        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Tapping the row opens the editor on the note's body, and the note is expected to leave
        // the store while it is being edited.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals("milk", edit.getStringExtra("text"));
        assertEquals(0, store.loadAll().size());
    }

    @Test
    public void undoRestoresTheLastSwipedNoteAndAFullStackRestarts() {
        // Ten entries, with titles that differ by the loop index, fill the trash that backs undo
        // before the swipe.
        TrashStore undoStack = new TrashStore(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 10; i++) {
            undoStack.save(note(" 0" + i + "-01-2019  10:00:00 ", "old" + i));
        }
        EducationFolderActivity activity = start("milk");
        // After a 250-pixel swipe only the swiped note is expected in the trash, so a stack that
        // already holds ten starts over.
        drag(activity, 0, 250);
        assertEquals(1, undoStack.loadAll().size());

        shadowOf(activity).clickMenuItem(R.id.menu_undo_delete);
        // Undo appends blank lines and a recovery sentence and empties the stack, so the second
        // undo only shows the nothing-to-undo toast.
        assertEquals("milk\n\n\n\n(Recovered Note, Delete this sentence)", store.loadAll().get(0).getBody());
        shadowOf(activity).clickMenuItem(R.id.menu_undo_delete);
        assertEquals(activity.getString(R.string.Nothing_To_Undo), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void prioritySortsAndNewestFirst() {
        EducationFolderActivity activity = start("a", "b\u00AD", "c\u00A0", "d\u00AD");
        // Important first gives the soft-hyphen notes b and d, then urgent c, then plain a; normal
        // first reverses the groups; newest first follows title order.
        shadowOf(activity).clickMenuItem(R.id.menu_how_many_important);
        assertEquals("b\u00AD,d\u00AD,c\u00A0,a,", bodies(activity));
        assertEquals("There are 2 important notes.", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).clickMenuItem(R.id.menu_how_many_normal);
        assertEquals("a,c\u00A0,b\u00AD,d\u00AD,", bodies(activity));
        shadowOf(activity).clickMenuItem(R.id.menu_list_newest);
        assertEquals("d\u00AD,c\u00A0,b\u00AD,a,", bodies(activity));
        assertEquals(activity.getString(R.string.Recent_To_Oldest_Notes), ShadowToast.getTextOfLatestToast());

        // Saving a sound entry with body on makes the priority sort speak its summary, which
        // counts one urgent note and lists c first.
        new SoundStore(activity).save(note("sound", "on"));
        shadowOf(activity).clickMenuItem(R.id.menu_search_priority);
        assertEquals("c\u00A0,b\u00AD,d\u00AD,a,", bodies(activity));
        assertEquals("Notes listed by priority. You have a total of 1 urgent notes, listed first.",
                shadowOf(activity.textToSpeech).getLastSpokenText());
    }

    @Test
    public void contextMenuMarksPriority() {
        EducationFolderActivity activity = start("milk\u00A0");
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // The long click opens the context menu for this row, and the direct onContextItemSelected
        // calls that follow act on it.
        list.getChildAt(0).performLongClick();
        // Item 1011 turns the no-break space into a soft hyphen and 1012 turns it back; with sound
        // on, 1013 strips the marker and speaks its confirmation.
        activity.onContextItemSelected(new RoboMenuItem(1011));
        assertEquals("milk\u00AD", store.loadAll().get(0).getBody());
        activity.onContextItemSelected(new RoboMenuItem(1012));
        assertEquals("milk\u00A0", store.loadAll().get(0).getBody());
        new SoundStore(activity).save(note("sound", "on"));
        activity.onContextItemSelected(new RoboMenuItem(1013));
        assertEquals("milk", store.loadAll().get(0).getBody());
        assertEquals("Note marked normal.", shadowOf(activity.textToSpeech).getLastSpokenText());
    }

    @Test
    public void contextMenuReadsSharesSearchesRemindsAndPrints() {
        // Markup in the body shows which actions strip tags: reading, search and sharing use milk
        // alone, while printing keeps the bold tags inside its heading.
        EducationFolderActivity activity = start("<b>milk</b>");
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        list.getChildAt(0).performLongClick();
        activity.onContextItemSelected(new RoboMenuItem(1009));
        assertEquals("milk.", shadowOf(activity.textToSpeech).getLastSpokenText());
        activity.onContextItemSelected(new RoboMenuItem(1017));
        assertEquals("http://www.google.com/#q=milk", shadowOf(activity).getNextStartedActivity().getDataString());
        // Item 1015 opens a fixed address that does not depend on the note.
        activity.onContextItemSelected(new RoboMenuItem(1015));
        assertEquals("http://m.ebay.com", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.onContextItemSelected(new RoboMenuItem(1003));
        // Sharing wraps its intent in a chooser, so the text sits on the intent held in
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("milk", share.getStringExtra(Intent.EXTRA_TEXT));
        activity.onContextItemSelected(new RoboMenuItem(1005));
        Intent reminder = shadowOf(activity).getNextStartedActivity();
        assertEquals("milk", reminder.getStringExtra("title"));
        // Begin and end are expected one hour apart, 60 times 60 times 1000, which is 3600000
        // milliseconds.
        assertEquals(3600000, reminder.getLongExtra("endTime", 0) - reminder.getLongExtra("beginTime", 0));
        activity.onContextItemSelected(new RoboMenuItem(1006));
        assertTrue(shadowOf(activity.printWebView).getLastLoadDataWithBaseURL().data.contains("<h2><b>milk</b>.</h2>"));
    }

    @Test
    public void searchViewFiltersAsYouType() {
        EducationFolderActivity activity = start("milk", "bread", "Milkshake");
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.my_awesome_toolbar);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        // Matching ignores case and finds the query inside longer bodies; clearing the query
        // restores every note in stored order.
        searchView.setQuery("MILK", false);
        assertEquals("milk,Milkshake,", bodies(activity));
        searchView.setQuery("", false);
        assertEquals("milk,bread,Milkshake,", bodies(activity));
    }

    @Test
    public void backAndUpReturnTheNoteTheScreenWasGiven() {
        Intent given = new Intent(RuntimeEnvironment.getApplication(), EducationFolderActivity.class)
                .putExtra("key", "k").putExtra("text", "t");
        // Back press and the toolbar home item each run on a fresh activity, and each must finish
        // with RESULT_OK and return the launch key and text unchanged.
        for (boolean back : new boolean[]{true, false}) {
            EducationFolderActivity activity = Robolectric.buildActivity(EducationFolderActivity.class, given).setup().get();
            if (back) {
                activity.onBackPressed();
            } else {
                shadowOf(activity).clickMenuItem(android.R.id.home);
            }
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals("k", shadowOf(activity).getResultIntent().getStringExtra("key"));
            assertEquals("t", shadowOf(activity).getResultIntent().getStringExtra("text"));
            assertTrue(activity.isFinishing());
        }
    }
}
