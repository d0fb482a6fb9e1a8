/*
 * Runs the same tests against each of seven list screens under Robolectric: six folder screens and
 * the main notes screen, each paired with its note store, the hub button that opens it, its exit
 * menu id, its title, its emptied message and the texts of its Clear dialog. Each test seeds the
 * screen's store by calling the store's loadAll and save through reflection, builds the activity,
 * drives menus, context menus, dialogs and the search view, then checks the stored notes, the list
 * rows, the latest toast or the last text spoken. Saving "on" into SoundStore turns sound on,
 * after which the screens also speak their messages and may play the crumble sound. The main
 * looper is idled after menu and dialog clicks so work they post has run before the asserts.
 */
package com.alderia.android.speechtotext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alderia.android.speechtotext.notes.EducationStore;
import com.alderia.android.speechtotext.notes.Entry;
import com.alderia.android.speechtotext.notes.HomeStore;
import com.alderia.android.speechtotext.notes.IdeaStore;
import com.alderia.android.speechtotext.notes.InterestingStore;
import com.alderia.android.speechtotext.notes.MedicalStore;
import com.alderia.android.speechtotext.notes.NotesStore;
import com.alderia.android.speechtotext.notes.PaymentsStore;
import com.alderia.android.speechtotext.notes.PersonalStore;
import com.alderia.android.speechtotext.notes.PriorityStore;
import com.alderia.android.speechtotext.notes.SoundStore;
import com.alderia.android.speechtotext.notes.StorageStore;
import com.alderia.android.speechtotext.notes.TrashStore;
import com.alderia.android.speechtotext.notes.WorkStore;
import com.alderia.android.speechtotextlite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Every job of the six folder screens and the main notes screen, each run on every screen. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class FolderScreensTest {

    /**
     * The {0} pattern names each run after the activity class, so a failure shows which screen
     * broke.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> screens() {
        // Index 0 is the dialog's message, 1 what is spoken when the dialog opens with sound on, 2
        // what is spoken after No and 3 after Yes; a 0 in the last slot means nothing is spoken.
        int[] folder = {R.string.Clear_Storage, R.string.You_Want_Clear_Folder, R.string.Folder_Not_Cleared_Out, R.string.All_Files_Cleared_Out};
        // Each row follows the constructor's order; a hub button id of 0 means the screen has no
        // hub button to test.
        return Arrays.asList(new Object[][]{
                {IdeasFolderActivity.class, IdeaStore.class, R.id.btnIdeasNav, R.id.menu_exit_ideas, "Ideas", R.string.Ideas_Storage_Now_Empty, folder},
                {HighPriorityFolderActivity.class, PriorityStore.class, R.id.btnPriorityNav, R.id.menu_exit_priority, "High Priority", R.string.Priority_Storage_Now_Empty, folder},
                {InterestingFolderActivity.class, InterestingStore.class, R.id.btnInterestingNav, R.id.menu_exit_interesting, "Interesting", R.string.Interesting_Storage_Now_Empty, folder},
                {PaymentsFolderActivity.class, PaymentsStore.class, R.id.btnPaymentsNav, R.id.menu_exit_payments, "Payments", R.string.Payments_Storage_Now_Empty, folder},
                {PersonalFolderActivity.class, PersonalStore.class, R.id.btnPersonalNav, R.id.menu_exit_personal, "Personal", R.string.Personal_Storage_Now_Empty, folder},
                {WorkFolderActivity.class, WorkStore.class, R.id.btnWorkNav, R.id.menu_exit_work, "Work", R.string.Work_Storage_Now_Empty, folder},
                // The main notes screen is not on the hub; its Clear reminds of the widget and says nothing on Yes.
                {SearchEditorActivity.class, NotesStore.class, 0, R.id.menu_exit_search, "Notes", R.string.Storage_Now_Empty,
                        new int[]{R.string.Clear_Storage_Widget, R.string.Speak_Widget_Reminder, R.string.Speak_Remove_Widget_From_HomeScreen, 0}}});
    }

    /** Move items of the context menu: id, the store the note must land in, the folder's word. */
    static final Object[][] MOVES = {{1025, EducationStore.class, "Education"}, {1028, PriorityStore.class, "High Priority"},
            {1030, HomeStore.class, "House"}, {1034, IdeaStore.class, "Ideas"}, {1038, InterestingStore.class, "Interesting"},
            {1040, MedicalStore.class, "Medical"}, {1044, PaymentsStore.class, "Payments"}, {1048, PersonalStore.class, "Personal"},
            {1050, WorkStore.class, "Work"}, {1052, NotesStore.class, "main notes"}};

    private final Class<? extends Activity> screen;
    private final Class<?> store;
    private final int hubButton;
    private final int exitId;
    private final String title;
    private final int emptied;
    private final int[] clear;
    /**
     * Replaced by each start call, so the helpers always act on the most recently built screen.
     */
    private Activity activity;

    public FolderScreensTest(Class<? extends Activity> screen, Class<?> store, int hubButton, int exitId, String title,
            int emptied, int[] clear) {
        this.screen = screen;
        this.store = store;
        this.hubButton = hubButton;
        this.exitId = exitId;
        this.title = title;
        this.emptied = emptied;
        this.clear = clear;
    }

    // Test-side adapter over a store's own loadAll/save.
    static Object open(Class<?> store) {
        // Each call builds a new store object on the application context; the test keeps none
        // between calls.
        return ReflectionHelpers.callConstructor(store, ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()));
    }

    static List<String> bodies(Class<?> store) {
        List<String> out = new ArrayList<>();
        // Bodies come back in loadAll's order, which the order-sensitive asserts compare against.
        for (Entry e : ReflectionHelpers.<List<Entry>>callInstanceMethod(open(store), "loadAll")) {
            out.add(e.getBody());
        }
        return out;
    }

    static void save(Class<?> store, String... bodies) {
        // Numbering starts at the count already stored: with two notes stored the next body gets
        // minute 02, so titles stay distinct and rise in save order; past 59 the field reads 60
        // and up, as nothing wraps it.
        int n = bodies(store).size();
        for (String body : bodies) {
            Entry e = new Entry();
            e.setTitle(String.format(" 01-01-2020  10:%02d:00 ", n++));
            e.setBody(body);
            ReflectionHelpers.callInstanceMethod(open(store), "save", ClassParameter.from(Entry.class, e));
        }
    }

    /** Turns sound on the way a settings screen would, and lets the crumble sound be played. */
    final List<ShadowMediaPlayer> players = new ArrayList<>();

    void soundOn() {
        // One saved "on" entry in SoundStore is how the tests switch sound on for every screen
        // built afterwards.
        save(SoundStore.class, "on");
        // The shadow MediaPlayer needs media info registered for a data source before it will play
        // it; here 500 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.crumble), new ShadowMediaPlayer.MediaInfo(500, 0));
        // Every MediaPlayer created from now on is recorded, so tests count plays with
        // players.size() and check the first one's resource.
        ShadowMediaPlayer.setCreateListener((MediaPlayer p, ShadowMediaPlayer s) -> players.add(s));
    }

    void start(String... notes) {
        // These key and text extras are the ones exitBackAndUpLeaveTheScreen expects back in the
        // result intent.
        start(new Intent().putExtra("key", "k1").putExtra("text", "t1"), notes);
    }

    void start(Intent intent, String... notes) {
        // Notes are saved before the activity is built, so the create and resume run by setup
        // already load them.
        save(store, notes);
        activity = Robolectric.buildActivity(screen, intent).setup().get();
    }

    ListView list() {
        return activity.findViewById(android.R.id.list);
    }

    List<String> shown() {
        List<String> out = new ArrayList<>();
        // Reads the adapter rather than child views, so rows filtered out by search are not
        // counted but rows off screen are.
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            out.add(((Entry) list().getAdapter().getItem(i)).getBody());
        }
        return out;
    }

    Toolbar toolbar() {
        return activity.findViewById(R.id.my_awesome_toolbar);
    }

    void menu(int id) {
        // Performs the toolbar item as a tap would; idling then runs whatever its handler posted
        // to the main thread.
        toolbar().getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses row 0 of the list and picks the item from the context menu the framework built. */
    Menu context(int id) {
        // showContextMenuForChild returns false when no context menu was made, so a row without
        // one fails here.
        assertTrue(list().showContextMenuForChild(list().getChildAt(0)));
        // The window keeps the menu it built in the private field mContextMenu; reading it lets
        // the test pick an item and also check that an item is absent.
        Menu menu = ReflectionHelpers.getField(activity.getWindow(), "mContextMenu");
        // An item the screen left out is skipped rather than failing here, so callers can assert
        // its absence on the returned menu.
        if (menu.findItem(id) != null) {
            menu.performIdentifierAction(id, 0);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    static String toast() {
        // Only the latest toast is read, so each check must come right after the action that made
        // it.
        return ShadowToast.getTextOfLatestToast().toString();
    }

    static String spoken() {
        // Reads the most recently made TextToSpeech; the result is null when it has spoken nothing
        // since it was made or cleared.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    String str(int id) {
        return activity.getString(id);
    }

    Intent started() {
        // Takes the next started activity off the queue, so successive calls return activities in
        // start order.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listsItsNotesOrShowsThePlaceholder() {
        start();
        assertEquals(title, ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        assertEquals(0, list().getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptySearch).getVisibility());

        Intent opened = new Intent();
        // Skipped for the main notes screen, whose hub button is 0; that screen is then started
        // with an empty intent.
        if (hubButton != 0) {
            NavigationActivity hub = Robolectric.buildActivity(NavigationActivity.class).setup().get();
            hub.findViewById(hubButton).performClick();
            opened = shadowOf(hub).getNextStartedActivity();
            assertEquals(screen.getName(), opened.getComponent().getClassName());
        }
        // The store was empty, so after saving these two exactly they are shown, in save order.
        start(opened, "milk", "bread");
        assertEquals(Arrays.asList("milk", "bread"), shown());
        assertEquals(View.GONE, activity.findViewById(R.id.emptySearch).getVisibility());
    }

    @Test
    public void sortsByPriorityAndNewestWithToastsOrSpeech() {
        int[] sorts = {R.id.menu_how_many_important, R.id.menu_how_many_normal, R.id.menu_search_priority, R.id.menu_list_newest};
        // Per readsAloudAndMarksPriority, a trailing soft hyphen marks a note important, a
        // trailing no-break space urgent and no mark normal; each expected order puts the one note
        // of the chosen kind first, so the counts in the messages are all 1.
        String[][] orders = {{"gas\u00AD", "rent\u00A0", "pen"}, {"pen", "rent\u00A0", "gas\u00AD"},
                {"rent\u00A0", "gas\u00AD", "pen"}, {"rent\u00A0", "gas\u00AD", "pen"}};
        // Pass 0 checks toasts; pass 1 turns sound on and checks the spoken text, and sound stays
        // on because only the screen's store is cleared at the end.
        for (int on = 0; on < 2; on++) {
            if (on == 1) {
                soundOn();
            }
            // With the store empty, each sort reports that there are no notes of its kind.
            start();
            String[] none = on == 0 ? new String[]{str(R.string.There_Are_No_Important_Notes), str(R.string.There_Are_No_Normal_Notes),
                    str(R.string.There_Are_No_Urgent_Notes), str(R.string.No_Existing_Notes)}
                    : new String[]{str(R.string.Speak_Currently_No_Important_Notes), str(R.string.Speak_No_Normal_Notes),
                    str(R.string.Speak_Notes_Listed_By_Priority_No_Urgent_Notes), str(R.string.No_Notes_To_Display)};
            for (int i = 0; i < 4; i++) {
                menu(sorts[i]);
                assertEquals(none[i], on == 0 ? toast() : spoken());
            }

            // Saves straight into the store, then rebuilds the screen so the new notes load.
            save(store, "pen", "gas\u00AD", "rent\u00A0");
            start();
            String[] told = on == 0 ? new String[]{"There are 1 important notes.", "There are 1 normal notes.",
                    "There are 1 urgent notes.", str(R.string.Recent_To_Oldest_Notes)}
                    : new String[]{"You have a total of 1 important notes, listed first.", "You have a total of 1 normal notes, listed first.",
                    "Notes listed by priority. You have a total of 1 urgent notes, listed first.", str(R.string.Speak_Recent_To_Oldest_Notes)};
            for (int i = 0; i < 4; i++) {
                menu(sorts[i]);
                assertEquals(Arrays.asList(orders[i]), shown());
                assertEquals(told[i], on == 0 ? toast() : spoken());
            }
            // Empties the store so the second pass starts with no notes, as its first checks need.
            ReflectionHelpers.callInstanceMethod(open(store), "clear");
        }
    }

    /**
     * Clicks a button of the latest dialog, then idles so work posted by its handler runs.
     */
    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clearAsksYesOrNo() {
        start("milk");
        menu(R.id.menu_clear_the_storage);
        assertEquals(str(clear[0]), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No must leave the store unchanged.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("milk"), bodies(store));
        menu(R.id.menu_clear_the_storage);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, bodies(store).size());
        assertEquals(str(emptied), toast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptySearch).getVisibility());
        // With sound off nothing is played.
        assertTrue(players.isEmpty());

        save(store, "bread");
        soundOn();
        menu(R.id.menu_clear_the_storage);
        assertEquals(str(clear[1]), spoken());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(str(clear[2]), spoken());
        menu(R.id.menu_clear_the_storage);
        // Clearing first lets the main screen's silent Yes show up as null instead of the question
        // spoken when the dialog opened.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).clearLastSpokenText();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(clear[3] == 0 ? null : str(clear[3]), spoken());
        assertEquals(0, bodies(store).size());
        // Yes with sound on plays the crumble on the first player created.
        assertEquals(R.raw.crumble, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void swipeDeletesOntoTheUndoStackAndLogWithTheCrumbleWhenSoundIsOn() {
        start("milk", "bread");
        boolean main = store == NotesStore.class;
        // Newest first puts the last saved note, bread, at row 0, so pass 0 swipes bread and pass
        // 1, with bread gone, swipes milk.
        menu(R.id.menu_list_newest);
        for (int on = 0; on < 2; on++) {
            if (on == 1) {
                soundOn();
            }
            // Swipes row 0 with SwipeTouchListenerTest's drag helper.
            SwipeTouchListenerTest.drag(activity, 0, 250);
            if (main) {
                // With two notes or fewer the main screen asks first.
                assertEquals(on == 0 ? null : str(R.string.Speak_Widget_Reminder), spoken());
                answer(DialogInterface.BUTTON_POSITIVE);
            }
            String note = on == 0 ? "bread" : "milk";
            assertFalse(bodies(store).contains(note));
            assertTrue(bodies(TrashStore.class).contains(note));
            // Folder screens also keep the deleted note in StorageStore; the main screen does not.
            assertEquals(!main, bodies(StorageStore.class).contains(note));
            // One crumble per swipe once sound is on: no players after pass 0, one after pass 1.
            assertEquals(on, players.size());
        }
        assertEquals(R.raw.crumble, players.get(0).getSourceResId());
        // Both notes are gone, so the empty placeholder shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptySearch).getVisibility());
    }

    @Test
    public void undoRestoresTheLastDeletedNote() {
        start("milk");
        menu(R.id.menu_undo_delete);
        assertEquals(str(R.string.Nothing_To_Undo), toast());

        // Undo takes the last saved trash entry, eggs, and leaves bread; the restored body gets
        // the recovery sentence after blank lines.
        save(TrashStore.class, "bread", "eggs");
        menu(R.id.menu_undo_delete);
        assertEquals(str(R.string.Undo_Successful), toast());
        assertEquals(Arrays.asList("bread"), bodies(TrashStore.class));
        assertTrue(bodies(store).contains("eggs\n\n\n\n(Recovered Note, Delete this sentence)"));
        // milk plus the restored note.
        assertEquals(2, list().getAdapter().getCount());

        soundOn();
        // With sound on, this undo restores bread and is spoken; the next finds the trash empty.
        menu(R.id.menu_undo_delete);
        assertEquals(str(R.string.Speak_Undo_Delete_Performed), spoken());
        menu(R.id.menu_undo_delete);
        assertEquals(str(R.string.Speak_No_Notes_To_Undo), spoken());
    }

    @Test
    public void erasingATappedNotesTextTakesItOffTheList() {
        start("milk", "bread", "eggs");
        // Clicking row 1, bread, starts the editor for a result; answering with empty text for the
        // same key removes that note.
        list().performItemClick(list().getChildAt(1), 1, 0);
        Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK,
                new Intent().putExtra("key", editor.getStringExtra("key")).putExtra("text", ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("milk", "eggs"), bodies(store));
        assertEquals(2, list().getCount());
        // Row 1 now shows eggs, so the shown list was rebuilt as well as the store.
        assertEquals("eggs", ((TextView) list().getChildAt(1).findViewById(R.id.text1)).getText().toString());
    }

    @Test
    public void searchFiltersAsYouType() {
        start("Milk", "bread", "milkshake");
        Menu options = toolbar().getMenu();
        options.findItem(R.id.search).expandActionView();
        SearchView search = (SearchView) options.findItem(R.id.search).getActionView();
        // Matching ignores case and finds substrings: MIL keeps Milk and milkshake and drops
        // bread.
        search.setQuery("MIL", false);
        assertEquals(Arrays.asList("Milk", "milkshake"), shown());
        search.setQuery("", false);
        assertEquals(3, list().getAdapter().getCount());
        // Submitting, the second argument true, filters the same way and also shows a toast.
        search.setQuery("bread", true);
        assertEquals(Arrays.asList("bread"), shown());
        assertEquals(str(R.string.Search_Results_Shown), toast());
    }

    @Test
    public void rowsActOnTheShownNoteAfterEachSortAndASearch() {
        start("pen", "tax", "gas\u00AD", "rent\u00A0");
        Menu options = toolbar().getMenu();
        options.findItem(R.id.search).expandActionView();
        SearchView search = (SearchView) options.findItem(R.id.search).getActionView();
        // After each sort "tax" is not row 0 of the full list; read aloud on row 0 of the filtered list must say it.
        List<String> said = new ArrayList<>();
        for (int sort : new int[]{R.id.menu_how_many_important, R.id.menu_how_many_normal, R.id.menu_search_priority, R.id.menu_list_newest}) {
            menu(sort);
            search.setQuery("tax", false);
            assertEquals(Arrays.asList("tax"), shown());
            // 1009 is the read-aloud item; what is spoken shows which note the row acted on.
            context(1009);
            said.add(spoken());
            search.setQuery("", false);
        }
        // Read aloud adds a full stop, so each of the four sorts must yield "tax.".
        assertEquals(Collections.nCopies(4, "tax."), said);
    }

    @Test
    public void exitBackAndUpLeaveTheScreen() {
        start();
        // The exit item only has to finish the screen.
        menu(exitId);
        assertTrue(activity.isFinishing());

        for (int way = 0; way < 2; way++) {
            start();
            if (way == 0) {
                activity.onBackPressed();
            } else {
                // The toolbar's Up button is its ImageButton child; clicking it is the second way
                // out.
                for (int i = 0; i < toolbar().getChildCount(); i++) {
                    if (toolbar().getChildAt(i) instanceof ImageButton) {
                        toolbar().getChildAt(i).performClick();
                    }
                }
            }
            assertTrue(activity.isFinishing());
            // Back and Up both return RESULT_OK with the key and text extras the screen was
            // started with.
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals("k1", shadowOf(activity).getResultIntent().getStringExtra("key"));
            assertEquals("t1", shadowOf(activity).getResultIntent().getStringExtra("text"));
        }
    }

    @Test
    public void readsAloudAndMarksPriority() {
        start("<b>buy</b> milk");
        context(1009);
        // Markup is stripped and a full stop added before speaking.
        assertEquals("buy milk.", spoken());

        int[] marks = {1011, 1012, 1013};
        // The marks replace one another: important, then urgent, then normal ends with the plain
        // body.
        String[] bodies = {"<b>buy</b> milk\u00AD", "<b>buy</b> milk\u00A0", "<b>buy</b> milk"};
        for (int i = 0; i < 3; i++) {
            context(marks[i]);
            assertEquals(Arrays.asList(bodies[i]), bodies(store));
            assertEquals(Arrays.asList(bodies[i]), shown());
        }

        soundOn();
        int[] said = {R.string.Speak_Marked_Important, R.string.Speak_Marked_Urgent, R.string.Speak_Marked_Normal};
        for (int i = 0; i < 3; i++) {
            context(marks[i]);
            assertEquals(str(said[i]), spoken());
        }

        // An engine without US English: nothing is spoken and a toast says so.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Calling onInit again makes the screen redo its engine setup; after that read aloud
        // speaks nothing, and the toast text differs between the main screen and the folders.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        tts.clearLastSpokenText();
        context(1009);
        assertNull(spoken());
        assertEquals(str(store == NotesStore.class ? R.string.Text_To_Speech_Not_Supported_On_Device
                : R.string.Text_To_Speech_Not_Supported), toast());
    }

    @Test
    public void movesLandInTheRightFolder() {
        List<String> notes = new ArrayList<>();
        // Twenty distinct notes cover the nine moves of each of two passes on a folder screen.
        for (int i = 0; i < 20; i++) {
            notes.add("note" + (char) ('a' + i));
        }
        start(notes.toArray(new String[0]));
        boolean main = store == NotesStore.class;
        int next = 0;
        for (int pass = 0; pass < 2; pass++) {
            if (pass == 1) {
                soundOn();
            }
            for (Object[] move : MOVES) {
                Menu menu = context((Integer) move[0]);
                // The main screen offers no move items and a folder offers none to itself, so the
                // returned menu must lack that id.
                if (main || move[1] == store) {
                    assertNull(menu.findItem((Integer) move[0]));
                    continue;
                }
                // Each move takes row 0, the next unmoved note in save order, which next tracks.
                String note = notes.get(next++);
                assertTrue(move[2] + "", bodies((Class<?>) move[1]).contains(note));
                assertFalse(bodies(store).contains(note));
                assertFalse(shown().contains(note));
                assertTrue(toast(), toast().contains((String) move[2]));
                if (pass == 1) {
                    assertTrue(spoken(), spoken().contains((String) move[2]));
                }
            }
        }
    }

    @Test
    public void shopAndWebItemsOpenTheAddressWithTheNotesWord() {
        start("<b>milk</b>");
        // The bold markup is stripped so the note's word is milk; some items open a fixed address
        // without it.
        String[] addresses = {"http://www.amazon.com/s/ref=nb_sb_noss_2?url=search-alias%3Daps&field-keywords=milk",
                "http://m.ebay.com", "http://www.nextag.com/milk", "http://www.google.com/#q=milk",
                "https://www.youtube.com/results?search_query=milk",
                "http://www.webmd.com/search/search_results/default.aspx?query=milk", "http://www.travelocity.com",
                "https://en.oxforddictionaries.com/definition/milk"};
        for (int i = 0; i < 8; i++) {
            // Items 1014 to 1021, in the order of addresses.
            context(1014 + i);
            Intent intent = started();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(addresses[i], intent.getDataString());
        }
    }

    @Test
    public void sharesSetsAReminderAndPrints() {
        start("<i>call</i> mum");
        // 1003 shares through a chooser wrapping ACTION_SEND with the note's plain text.
        context(1003);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("call mum", send.getStringExtra(Intent.EXTRA_TEXT));

        // 1005 opens a calendar event editor titled with the note's plain text.
        context(1005);
        Intent event = started();
        assertEquals(Intent.ACTION_EDIT, event.getAction());
        assertEquals("vnd.android.cursor.item/event", event.getType());
        assertEquals("call mum", event.getStringExtra("title"));

        // Reads the screen's private print WebView and completes its page load so printing can go
        // on.
        WebView page = ReflectionHelpers.getField(activity, "printWebView");
        shadowOf(page).performSuccessfulPageLoadClientCallbacks();
        context(1006);
        // The printed page wraps the note in an h2 with a full stop and keeps its markup.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h2><i>call</i> mum.</h2>"));
        // The page finished loading and went to the PrintManager, which has no print service here.
        assertEquals("Feature android.software.print not available", ShadowLog.getLogsForTag("PrintManager").get(0).msg);
    }
}
