/*
 * Runs the same four checks over each of the four folder screens that extend StoreFolderActivity,
 * one parameter row per screen. Each row names the activity, its hub button, the store it lists,
 * the context-menu id that moves a note, the store that move lands in, its action-bar title, its
 * cleared toast and its exit menu item. Each test seeds the row's store through
 * FolderScreensTest.save and builds the screen with Robolectric. It then reads the stores back
 * through FolderScreensTest.bodies, so outcomes are checked in storage as well as in the view.
 */
package com.alderia.android.speechtotext;

import static com.alderia.android.speechtotext.SwipeTouchListenerTest.drag;
import static com.alderia.android.speechtotext.FolderScreensTest.bodies;
import static com.alderia.android.speechtotext.FolderScreensTest.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alderia.android.speechtotext.notes.EducationStore;
import com.alderia.android.speechtotext.notes.Entry;
import com.alderia.android.speechtotext.notes.HomeStore;
import com.alderia.android.speechtotext.notes.IdeaStore;
import com.alderia.android.speechtotext.notes.MedicalStore;
import com.alderia.android.speechtotext.notes.NotesStore;
import com.alderia.android.speechtotext.notes.StorageStore;
import com.alderia.android.speechtotext.notes.TrashStore;
import com.alderia.android.speechtotextlite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collection;

/**
 * The four folder screens over StoreFolderActivity: what each names for itself.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class FoldersTest {

    /**
     * The {0} name pattern labels each run with its activity class. Columns must follow the
     * constructor's parameter order: screen, hub button id, source store, move menu id, target
     * store, title, toast string id, exit menu id.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        return Arrays.asList(new Object[][]{
                {EducationFolderActivity.class, R.id.btnEducationNav, EducationStore.class, 1034, IdeaStore.class,
                        "Education", R.string.Education_Storage_Now_Empty, R.id.menu_exit_education},
                {HouseFolderActivity.class, R.id.btnHomeNav, HomeStore.class, 1040, MedicalStore.class,
                        "House", R.string.House_Storage_Now_Empty, R.id.menu_exit_house},
                {MedicalFolderActivity.class, R.id.btnMedicalNav, MedicalStore.class, 1052, NotesStore.class,
                        "Medical", R.string.Medical_Storage_Now_Empty, R.id.menu_exit_medical},
                {StorageFolderActivity.class, R.id.btnTrashNav, StorageStore.class, 1025, EducationStore.class,
                        "Trash", R.string.Trash_Storage_Now_Empty, R.id.menu_exit_storage}});
    }

    /**
     * One field per parameter column; screen is the activity under test and store is the store
     * that screen lists.
     */
    private final Class<? extends StoreFolderActivity> screen;
    private final int hubButton;
    private final Class<?> store;
    /**
     * Menu id handed to onContextItemSelected; the move test expects it to take the long-pressed
     * note out of store and put it into target.
     */
    private final int moveId;
    private final Class<?> target;
    private final String title;
    private final int clearedToast;
    private final int exitId;

    public FoldersTest(Class<? extends StoreFolderActivity> screen, int hubButton, Class<?> store, int moveId,
                       Class<?> target, String title, int clearedToast, int exitId) {
        this.screen = screen;
        this.hubButton = hubButton;
        this.store = store;
        this.moveId = moveId;
        this.target = target;
        this.title = title;
        this.clearedToast = clearedToast;
        this.exitId = exitId;
    }

    /**
     * Seeds the row's store before the activity is built, so the screen's first load already holds
     * these bodies.
     */
    private StoreFolderActivity start(String... bodies) throws Exception {
        save(store, bodies);
        return Robolectric.buildActivity(screen).setup().get();
    }

    @Test
    public void hubButtonOpensTheScreenListingItsStore() throws Exception {
        save(store, "milk", "bread");
        NavigationActivity hub = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        hub.findViewById(hubButton).performClick();
        // The hub must start exactly this row's screen. The captured intent then builds that
        // screen, so any extras the hub adds reach it.
        Intent started = shadowOf(hub).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());

        StoreFolderActivity activity = Robolectric.buildActivity(screen, started).setup().get();
        assertEquals(title, activity.getSupportActionBar().getTitle().toString());
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Two seeded bodies give two rows, and row 1 must be "bread", so the list keeps the order
        // the notes were saved in.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("bread", ((Entry) list.getAdapter().getItem(1)).getBody());
        // The emptySearch view stays hidden while the list has rows.
        assertEquals(View.GONE, activity.findViewById(R.id.emptySearch).getVisibility());
    }

    @Test
    public void contextMenuMoveLandsInTheTargetFolder() throws Exception {
        StoreFolderActivity activity = start("milk", "bread");
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Long-pressing row 1 ("bread") makes it the context-menu target, so the move acts on
        // "bread" and "milk" stays behind.
        list.getChildAt(1).performLongClick();
        activity.onContextItemSelected(new RoboMenuItem(moveId));
        assertEquals(Arrays.asList("bread"), bodies(target));
        assertEquals(Arrays.asList("milk"), bodies(store));
    }

    @Test
    public void clearEmptiesTheFolderWithItsToastAndExitFinishes() throws Exception {
        StoreFolderActivity activity = start("milk");
        shadowOf(activity).clickMenuItem(R.id.menu_clear_the_storage);
        // Confirming the dialog's positive button performs the clear. Idling the main looper lets
        // posted work, such as the toast and the empty-view update, finish before the asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, bodies(store).size());
        assertEquals(activity.getString(clearedToast), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptySearch).getVisibility());

        // Each screen has its own exit item id, and clicking it must finish the activity.
        shadowOf(activity).clickMenuItem(exitId);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void swipeGoesOnTheUndoStackAndIntoTheLogUnlessThisIsTheLog() throws Exception {
        StoreFolderActivity activity = start("milk");
        // A drag of 250 on row 0 acts as a swipe delete: the note leaves the store and lands in
        // TrashStore.
        drag(activity, 0, 250);
        assertEquals(0, bodies(store).size());
        assertEquals("milk", new TrashStore(activity).loadAll().get(0).getBody());
        // StorageStore also gets a copy of each swiped note, except when the screen is itself
        // listing StorageStore. The expected count there is 0 for that row and 1 for the others.
        assertEquals(store == StorageStore.class ? 0 : 1, new StorageStore(activity).loadAll().size());
    }
}
