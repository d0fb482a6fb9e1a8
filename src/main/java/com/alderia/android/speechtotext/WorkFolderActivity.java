/*
 * Shows the notes of one store as a swipeable, searchable list and moves them between that store,
 * several folder stores, a trash store and an editor screen. Most actions reload the list from the
 * store through reloadNotes, which also rebuilds the adapter, and then broadcast a widget update.
 * A sound setting read from its own store decides whether an action speaks through the shared
 * TextToSpeech instance or shows a toast, and ttsStatus gates each speak call. Priority is kept as
 * one of two marker characters appended to a note body; the sort actions classify on them and
 * rewrite the store in the new order.
 */
package com.alderia.android.speechtotext;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.alderia.android.speechtotext.notes.Entry;
import com.alderia.android.speechtotext.notes.EducationStore;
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

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Also serves as the query listener of the toolbar search view, so typing goes straight to the
 * adapter's filter. The context menu handlers rely on selectedPosition, set when the menu is
 * built, still pointing at the same entry of notes when an item is picked.
 */
public class WorkFolderActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    // Context menu item ids
    private static final int MENU_SEND_SELECTED = 1003;
    private static final int MENU_EMAIL_SELECTED = 1004;
    private static final int MENU_CALENDER_SELECTED = 1005;
    private static final int MENU_GOOGLE_CLOUD_SELECTED = 1006;
    private static final int MENU_SPEAK_SELECTED = 1009;
    private static final int MENU_MARK_IMPORTANT = 1011;
    private static final int MENU_MARK_URGENT = 1012;
    private static final int MENU_REMOVE_MARKINGS = 1013;
    private static final int MENU_SHOP_AMAZON = 1014;
    private static final int MENU_SHOP_EBAY = 1015;
    private static final int MENU_SHOP_NEXTAG = 1016;
    private static final int MENU_GOOGLE_SEARCH_SELECTED = 1017;
    private static final int MENU_YOUTUBE_SEARCH_SELECTED = 1018;
    private static final int MENU_WEBMD_SEARCH_SELECTED = 1019;
    private static final int MENU_TRAVELOCITY_SEARCH_SELECTED = 1020;
    private static final int MENU_DICTIONARY_SEARCH_SELECTED = 1021;
    private static final int MENU_EDUCATION_FOLDER = 1025;
    private static final int MENU_PRIORITY_FOLDER = 1028;
    private static final int MENU_HOME_FOLDER = 1030;
    private static final int MENU_IDEAS_FOLDER = 1034;
    private static final int MENU_INTERESTING_FOLDER = 1038;
    private static final int MENU_MEDICAL_FOLDER = 1040;
    private static final int MENU_PAYMENTS_FOLDER = 1044;
    private static final int MENU_PERSONAL_FOLDER = 1048;
    private static final int MENU_MAIN_FOLDER = 1052;

    /**
     * The store this screen lists and edits; every add, remove, sort and clear here goes through
     * it, and reloadNotes reads it back. The folder stores below are only saved to as move
     * targets, except mainFolder, which onActivityResult also removes from.
     */
    WorkStore noteStorage;
    EducationStore educationFolder;
    PriorityStore highPriorityFolder;
    HomeStore houseFolder;
    IdeaStore ideasFolder;
    InterestingStore interestingFolder;
    PersonalStore personalFolder;
    MedicalStore medicalFolder;
    NotesStore mainFolder;
    PaymentsStore paymentsFolder;
    /**
     * Receives every note removed by a swipe, with no limit applied here, unlike the trash store.
     */
    StorageStore recentNotesStore;
    /**
     * Holds the notes that undo can bring back; the swipe handler keeps it at ten entries or fewer
     * and undo takes from the end of the list it returns.
     */
    TrashStore deletedNotesStore;
    /**
     * Only the first entry of this store is read, and sound counts as on when that entry's body
     * contains the text on; an empty store is treated as off.
     */
    SoundStore settingsStore;
    /**
     * The list the adapter is built over and the one that taps, swipes and context actions index
     * into. reloadNotes replaces it, the sort methods clear and refill it, and taps and moves
     * remove from it directly.
     */
    List<Entry> notes;
    /**
     * The entry handed back to the caller by returnResult. It starts from the launching intent's
     * extras, is replaced by each editor or voice result, and is blanked after a swipe or a
     * confirmed clear.
     */
    Entry currentNote;
    /**
     * In-memory copy of the trash store, loaded from it again before each use.
     */
    List<Entry> undoNotes;
    Entry lastDeletedNote;
    List <Entry> settingsList;
    /**
     * Holds the sound setting last read; when the settings store is empty its body is overwritten
     * with off so the contains checks fail.
     */
    Entry settingsItem;
    TextToSpeech tts;
    /**
     * Result of setLanguage once the engine has initialised. Until then, or if initialisation
     * fails, it keeps the default 0, which matches neither LANG_MISSING_DATA nor
     * LANG_NOT_SUPPORTED, so speak calls still go ahead.
     */
    int ttsStatus;
    /**
     * Rebuilt by reloadNotes and by every sort; onQueryTextChange filters whichever instance is
     * current.
     */
    FilterableNoteAdapter noteAdapter;

    /**
     * Layout shown over the list when the store has no notes.
     */
    FrameLayout emptyView;

    private ListView listView;
    /**
     * Set from the long-pressed row in onCreateContextMenu and used as an index into notes by
     * every context action.
     */
    private int selectedPosition;
    /**
     * Offscreen view used only to render a note for printing. It is created only on KitKat and
     * later, so it stays null below that, and the print action checks the same version before
     * touching it.
     */
    private WebView printWebView;

    /**
     * Order matters here: emptyView and the list view must be found before the first reloadNotes,
     * which touches both, and notes must be loaded before the swipe handler or the button loop
     * reads it. The speech engine starts initialising at once but reports back later through
     * onInit.
     */
    @Override
    protected void onCreate (Bundle icicle) {
        super.onCreate (icicle);
        setContentView (R.layout.activity_search_editor);


        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {

            @Override
            public void onInit(int status) {

                if(status==TextToSpeech.SUCCESS){
                    // setLanguage returns an availability code; later speak calls test only the
                    // two failure codes, so any other value lets speaking proceed.
                    ttsStatus=tts.setLanguage(Locale.US);
                }
                else{
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported , Toast.LENGTH_SHORT).show();
                }


            }
        });

        // Each store gets this activity as its context; all of them are built before reloadNotes
        // and the handlers below can use them.
        noteStorage = new WorkStore(this);
        educationFolder = new EducationStore(this);
        highPriorityFolder = new PriorityStore(this);
        houseFolder = new HomeStore(this);
        ideasFolder = new IdeaStore(this);
        interestingFolder = new InterestingStore(this);
        medicalFolder = new MedicalStore(this);
        paymentsFolder = new PaymentsStore(this);
        personalFolder = new PersonalStore(this);
        mainFolder = new NotesStore(this);
        deletedNotesStore = new TrashStore(this);
        recentNotesStore = new StorageStore(this);
        settingsStore = new SoundStore(this);
        // Starting value of the sound setting; every place that reads it first either replaces it
        // with the store's first entry or sets its body to off.
        settingsItem = Entry.createStamped();
        emptyView  = (FrameLayout) findViewById(R.id.emptySearch);

        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Reflection on a private ViewConfiguration field: setting it to false makes the
            // framework report no hardware menu key, so the toolbar shows its overflow button. Any
            // failure, such as the field being absent, is caught and ignored, leaving the menu as
            // the device decides.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if(menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        }
        catch (Exception ex) {
            // Ignore
        }


        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if (toolbar != null)
        {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(R.string.Work_Folder_Activity_Title);
        }
        // Enables the up arrow; its press arrives in onOptionsItemSelected as android.R.id.home,
        // which returns the result and finishes.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Config web
        // Initialize the WebView, if necessary
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Create a WebView object specifically for printing
            printWebView = new WebView(this);
            // Note: This view is not added to the content view's hierarchy; it only
            // renders content for printing.

            printWebView.setWebViewClient(new WebViewClient() {
                // Returning false lets the WebView load every URL itself instead of handing it to
                // another app.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Printing starts only once the page has finished rendering, so the print
                    // adapter sees the complete document loaded by the print context action.
                    printWebPage(view);
                }
            });
        }

        // The launching intent's key and text extras seed currentNote, so leaving without changes
        // sends the same pair back through returnResult.
        Intent intent = getIntent();
        currentNote = new Entry();
        currentNote.setTitle(intent.getStringExtra("key"));
        currentNote.setBody(intent.getStringExtra("text"));

        // Long-pressing a row now opens the menu built in onCreateContextMenu.
        registerForContextMenu(getListView());
        reloadNotes();


        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if(menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        }
        catch (Exception ex) {
            // Ignore
        }

        Toast.makeText(this, R.string.Tap_Magnifying_Glass_To_Search , Toast.LENGTH_LONG).show();

        ListView listView = getListView();

        // Swipe-to-dismiss for the list; the callback below decides which rows may go and what
        // happens to them, and the scroll listener is attached as well further down.
        SwipeTouchListener touchListener =
                new SwipeTouchListener(
                        listView,
                        new SwipeTouchListener.Callback() {

                            @Override
                            public boolean canDismiss(int position) {
                                // Every row may be swiped away.
                                return true;
                            }

                            @Override
                            public void onDismiss(ListView listview, int[] reverseSortedPositions) {

                                // undoNotes is loaded here and again inside the loop for each
                                // position, because each pass may have changed the trash.
                                undoNotes = deletedNotesStore.loadAll();

                                // Check if sounds are enabled
                                settingsList = settingsStore.loadAll();
                                // Sound-setting read used throughout: an empty settings store
                                // means off, otherwise the first entry decides. Example: a first
                                // entry whose body is on enables sound; one whose body is off does
                                // not, since off does not contain on.
                                if (settingsList.size()==0){
                                    settingsItem.setBody("off");
                                }
                                else {
                                    settingsItem = settingsList.get(0);
                                }

                                // The sound plays once per dismiss call, before the loop, however
                                // many rows go.
                                if (settingsItem.getBody().contains("on")) {
                                    playSound(R.raw.crumble);
                                } // End of sound check

                                // Positions arrive sorted from highest to lowest, so removing a
                                // later row first does not shift the index of an earlier one still
                                // to be handled.
                                for (int position : reverseSortedPositions) {
                                    Entry note = notes.get(position);
                                    noteStorage.remove(note);
                                    // Every swiped note is also saved in recentNotesStore, which
                                    // has no cap here.
                                    recentNotesStore.save(note);

                                    undoNotes = deletedNotesStore.loadAll();
                                    // The trash keeps at most ten notes: while it holds fewer than
                                    // ten the note is appended; at ten it is emptied first.
                                    // Example: with ten notes already in the trash, the eleventh
                                    // swipe leaves only that one note there, so undo can no longer
                                    // reach the earlier ten.
                                    if (undoNotes.size() < 10)
                                    {
                                        deletedNotesStore.save(note);
                                        undoNotes.add(note);
                                    }
                                    else {

                                        deletedNotesStore.clear();
                                        deletedNotesStore.save(note);
                                        undoNotes.clear();
                                        undoNotes.add(note);

                                    }

                                    // Reloading inside the loop keeps notes matching the store
                                    // before the next position is read.
                                    reloadNotes();
                                    sendWidgetUpdate();
                                }
                                // Blanking currentNote makes a later returnResult send empty key
                                // and text extras.
                                currentNote.setBody("");
                                currentNote.setTitle("");
                                reloadNotes();
                                sendWidgetUpdate();
                            }
                        }
                );

        listView.setOnTouchListener(touchListener);
        listView.setOnScrollListener(touchListener.getScrollListener());

        findViewById(R.id.layout);

        for (int i = 0; i < notes.size(); i++) {
            Button newButton = new Button(this);
            newButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            newButton.setText("Button " + (i+1));
            newButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(WorkFolderActivity.this, "Clicked "+((Button)v).getText(), Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Tapping a row opens the editor for that note. The note leaves both the list and the
        // store first, and only its body travels, under the title of a newly stamped entry; it is
        // saved back, as a new entry, only when the editor returns a non-empty body to
        // onActivityResult.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Entry originalNote = notes.get(position);
                notes.remove(position);
                noteStorage.remove(originalNote);

                Entry extractedNote = Entry.createStamped();
                extractedNote.setBody(originalNote.getBody());

                Intent extractedIntent = new Intent(WorkFolderActivity.this, NoteEditorActivity.class);

                extractedIntent.putExtra("key", extractedNote.getTitle());
                extractedIntent.putExtra("text", extractedNote.getBody());

                // Request code 1001 is the one onActivityResult matches for editor results;
                // createNote uses the same code.
                startActivityForResult(extractedIntent, 1001);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

            }
        });
    }

    /**
     * Stops any speech in progress and releases the engine when the screen goes away.
     */
    @Override protected void onDestroy()
    {
        super.onDestroy();
        if (tts != null)
        {
            tts.stop();
            tts.shutdown();
        }
    }

    // Printing section
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void printWebPage(WebView webView) {
        // Get a PrintManager instance
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

        // Get a print adapter instance
        PrintDocumentAdapter printAdapter = printWebView.createPrintDocumentAdapter();

        // Create a print job with name and adapter instance
        String jobName = getString(R.string.app_name) + " Print Test";
        // The job takes its adapter from printWebView, the offscreen view the print context action
        // loaded, and uses default print attributes; its name is the app name followed by a fixed
        // suffix.
        printManager.print(jobName, printAdapter,
                new PrintAttributes.Builder().build());
    }

    // Pulls note list and adds it to the adapter
    private void reloadNotes(){
        // Reads the store afresh and builds a new adapter over the result, so any search filter in
        // effect is dropped. It never hides emptyView: an empty store shows it, and the paths that
        // add notes, undo and onActivityResult, hide it themselves.
        notes = noteStorage.loadAll();
        if (notes.size()==0){
            emptyView.setVisibility(View.VISIBLE);
        }
        noteAdapter = new FilterableNoteAdapter(notes, this);
        setNoteAdapter(noteAdapter);
    }

    // Updates the widget from any changes to notes
    private void sendWidgetUpdate(){
        // Broadcasts the standard app widget update action with no widget ids attached, so any
        // receiver registered for that action gets it.
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        sendBroadcast(intent);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {

        // Only the action bar's menu is touched, and only when its class is the support
        // MenuBuilder, matched by simple name. Its hidden setOptionalIconsVisible method is called
        // by reflection so item icons show in the overflow. A missing method is logged and
        // ignored; any other reflection failure is rethrown as a RuntimeException.
        if(featureId == Window.FEATURE_ACTION_BAR && menu != null){

            if(menu.getClass().getSimpleName().equals("MenuBuilder")){
                try{
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                }
                catch(NoSuchMethodException e){
                    Log.e("MyTag", "onMenuOpened", e);
                }
                catch(Exception e){
                    throw new RuntimeException(e);
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override public boolean onCreateOptionsMenu (Menu menu) {
        // The search item's action view gets this activity as its query listener and the
        // searchable info registered for this component, so typing goes to onQueryTextChange and
        // submitting to onQueryTextSubmit.
        getMenuInflater ().inflate (R.menu.work_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setQueryHint ("Search...");
        searchView.setOnQueryTextListener(this);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected (MenuItem item) {

        // Every item except up and undo announces its title in a toast before being handled.
        if ((item.getItemId() != android.R.id.home) && (item.getItemId() != R.id.menu_undo_delete)){
            Toast.makeText(this, getString(R.string.You_Selected) + item.getTitle(), Toast.LENGTH_SHORT).show();
        } // end string formatting default menu

        // Up is handled like back: reload, return currentNote to the caller and finish, without
        // reaching the switch or the superclass.
        if (item.getItemId() == android.R.id.home){
            notes = noteStorage.loadAll();
            reloadNotes();
            returnResult();
            return true;
        } // return result and finish

        switch (item.getItemId()) {

            case R.id.menu_how_many_normal:

                sortNormalFirst();

                break;

            case R.id.menu_how_many_important:

                sortImportantFirst();

                break;

            // Clearing asks for confirmation first. The sound setting read in this case is also
            // what the dialog buttons consult later, because the listener reads the same
            // settingsItem field when a button is pressed.
            case R.id.menu_clear_the_storage:

                // Checking for sound settings to speak
                settingsList = settingsStore.loadAll();
                if (settingsList.size()==0){
                    settingsItem.setBody("off");
                }
                else {
                    settingsItem = settingsList.get(0);
                }

                if (settingsItem.getBody().contains("on")) {

                    if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED)
                    {
                        Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported , Toast.LENGTH_SHORT).show();
                    }

                    else {
                        tts.speak(getString(R.string.You_Want_Clear_Folder), TextToSpeech.QUEUE_FLUSH, null);
                    }
                } // end speaking clear folder check

                // Yes empties the whole store, reloads, updates widgets and blanks currentNote; No
                // changes nothing and, with sound on, only speaks. Dismissing the dialog another
                // way reaches neither branch.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                // Clear Folder
                                if (settingsItem.getBody().contains("on")) {
                                    playSound(R.raw.crumble);
                                    tts.speak(getString(R.string.All_Files_Cleared_Out), TextToSpeech.QUEUE_FLUSH, null);
                                }

                                noteStorage.clear();
                                reloadNotes();
                                sendWidgetUpdate();
                                currentNote.setBody("");
                                currentNote.setTitle("");
                                Toast.makeText(WorkFolderActivity.this, R.string.Work_Storage_Now_Empty, Toast.LENGTH_SHORT).show();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:

                                if (settingsItem.getBody().contains("on")) {

                                    if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED)
                                    {
                                        Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported , Toast.LENGTH_SHORT).show();
                                    }

                                    else {
                                        tts.speak(getString(R.string.Folder_Not_Cleared_Out), TextToSpeech.QUEUE_FLUSH, null);
                                    }
                                } // end voice for negative option

                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.Clear_Storage).setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();

                break;

            // Undo takes the last entry of the trash list, removes it from the trash store and
            // saves it into this store with a notice appended; an empty trash only reports that
            // there is nothing to undo.
            case R.id.menu_undo_delete:

                undoNotes = deletedNotesStore.loadAll();

                // Check if sounds are enabled
                settingsList = settingsStore.loadAll();
                if (settingsList.size()==0){
                    settingsItem.setBody("off");
                }
                else {
                    settingsItem = settingsList.get(0);
                }

                if (undoNotes.size() != 0) {

                    emptyView.setVisibility(View.GONE);
                    lastDeletedNote = undoNotes.get(undoNotes.size()-1);
                    undoNotes.remove(lastDeletedNote);

                    deletedNotesStore.remove(lastDeletedNote);

                    Toast.makeText(getApplicationContext(), R.string.Undo_Successful, Toast.LENGTH_SHORT).show();
                    String undoText = lastDeletedNote.getBody();
                    // The body gets four line breaks and a fixed notice appended. Example: a body
                    // of call mom becomes call mom, then three empty lines, then the notice in
                    // parentheses on its own line.
                    undoText = undoText.concat("\n\n" + "\n\n(Recovered Note, Delete this sentence)");
                    lastDeletedNote.setBody(undoText);

                    if (settingsItem.getBody().contains("on")) {

                        if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED)
                        {
                            Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported , Toast.LENGTH_SHORT).show();
                        }

                        else {
                            tts.speak(getString(R.string.Speak_Undo_Delete_Performed), TextToSpeech.QUEUE_FLUSH, null);
                        }
                    }

                    noteStorage.save(lastDeletedNote);
                    reloadNotes();
                    sendWidgetUpdate();
                }

                else {

                    // With the trash empty, an unsupported speech status shows its toast whatever
                    // the sound setting, because it is tested before the sound flag; the
                    // nothing-to-undo toast always follows.
                    if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED)
                    {
                        Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported , Toast.LENGTH_SHORT).show();
                    }

                    else if (settingsItem.getBody().contains("on")) {

                        tts.speak(getString(R.string.Speak_No_Notes_To_Undo), TextToSpeech.QUEUE_FLUSH, null);
                    }

                    Toast.makeText(getApplicationContext(), R.string.Nothing_To_Undo, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.menu_search_priority:

                sortByPriority();

                break;

            case R.id.menu_list_newest:

                sortNewestFirst();

                break;

            // Finishes without setting a result, unlike up and back, which go through
            // returnResult.
            case R.id.menu_exit_work:
                finish();
                break;

            case R.id.menu_create:
                createNote();
                break;
        }

        // Every item, handled above or not, still reaches the superclass call, and its return
        // value is what this method returns.
        return super.onOptionsItemSelected (item);
    }

    private void sortNormalFirst(){

        // Each sort first refreshes the sound setting, then reads the store afresh and builds its
        // result in separate lists before touching the store.
        settingsList = settingsStore.loadAll();
        if (settingsList.size()==0){
            settingsItem.setBody("off");
        }
        else {
            settingsItem = settingsList.get(0);
        }

        List<Entry> listNormal = new ArrayList<>();
        List<Entry> listUrgent = new ArrayList<>();
        List<Entry> listImportant = new ArrayList<>();
        List<Entry> mySortedNotes = new ArrayList<>();

        notes = noteStorage.loadAll();

        for (int i = 0; i < notes.size(); i ++) {

            Entry noteToSort = notes.get(i);

            // A note is urgent when its body holds the character the urgent mark action appends
            // and not the one the important mark action appends, important in the reverse case,
            // and normal otherwise, including when it holds both. Example: a body ending in the
            // urgent marker goes to listUrgent; one holding both markers goes to listNormal.
            if (noteToSort.getBody().contains("\u00A0") && (!noteToSort.getBody().contains("\u00AD"))){

                listUrgent.add(noteToSort);

            }
            else if (noteToSort.getBody().contains("\u00AD") && (!noteToSort.getBody().contains("\u00A0"))){

                listImportant.add(noteToSort);

            }
            else{

                listNormal.add(noteToSort);

            }
        }

        // Add Normal first
        for (int i = 0; i < listNormal.size(); i ++) {

            mySortedNotes.add(listNormal.get(i));
        }

        // Add Urgent in between
        for (int i = 0; i < listUrgent.size(); i ++) {

            mySortedNotes.add(listUrgent.get(i));
        }

        // Add Important Last
        for (int i = 0; i < listImportant.size(); i ++) {

            mySortedNotes.add(listImportant.get(i));
        }

        // Speak and Toast
        if (listNormal.size() == 0) {

            // The count is spoken when sound is on and shown as a toast when it is off, never
            // both; with sound on but an unsupported speech status, a toast saying so replaces the
            // speech.
            if (settingsItem.getBody().contains("on")) {

                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED)
                {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported , Toast.LENGTH_SHORT).show();
                }

                else {
                    tts.speak(getString(R.string.Speak_No_Normal_Notes), TextToSpeech.QUEUE_FLUSH, null);
                }
            }

            else {

                Toast.makeText(this, R.string.There_Are_No_Normal_Notes, Toast.LENGTH_SHORT).show();
            }
        } else {

            if (settingsItem.getBody().contains("on")) {

                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED)
                {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported , Toast.LENGTH_SHORT).show();
                }

                else {
                    // The message is built by concatenation, with the count between the two
                    // strings. Example: with 3 normal notes the spoken text is the total-of
                    // prefix, then 3, then the listed-first suffix.
                    tts.speak(getString(R.string.Speak_You_Have_Total_Of) + listNormal.size() + getString(R.string.Speak_Normal_Notes_Listed_First), TextToSpeech.QUEUE_FLUSH, null);
                }
            }

            else {

                Toast.makeText(this, getString(R.string.There_Are) + listNormal.size() + getString(R.string.Normal_Notes), Toast.LENGTH_SHORT).show();
            }
        }

        // Push List to Adapter and List View
        noteStorage.clear();
        // The store is emptied and the entries re-saved one at a time in sorted order, and notes
        // is refilled alongside so the new adapter shows the same order. Example: stored A normal,
        // B urgent, C important becomes A, B, C here, C, B, A in sortImportantFirst and B, C, A in
        // sortByPriority.
        notes.clear();

        for (int i = 0; i < mySortedNotes.size(); i++){

            noteStorage.save(mySortedNotes.get(i));
            notes.add(mySortedNotes.get(i));
        }

        // The adapter is built over notes, the list that taps, swipes and the context menu read.
        noteAdapter = new FilterableNoteAdapter(notes, this);
        setNoteAdapter(noteAdapter);

    } // End of Sort Normal First

    private void sortImportantFirst(){

        settingsList = settingsStore.loadAll();
        if (settingsList.size()==0){
            settingsItem.setBody("off");
        }
        else {
            settingsItem = settingsList.get(0);
        }

        // Same classification as sortNormalFirst; only the order of the groups, important, urgent,
        // then normal, and the group whose size is reported differ.
        List<Entry> listNormal = new ArrayList<>();
        List<Entry> listUrgent = new ArrayList<>();
        List<Entry> listImportant = new ArrayList<>();
        List<Entry> mySortedNotes = new ArrayList<>();

        notes = noteStorage.loadAll();

        for (int i = 0; i < notes.size(); i ++) {

            Entry noteToSort = notes.get(i);

            if (noteToSort.getBody().contains("\u00A0") && (!noteToSort.getBody().contains("\u00AD"))){

                listUrgent.add(noteToSort);

            }
            else if (noteToSort.getBody().contains("\u00AD") && (!noteToSort.getBody().contains("\u00A0"))){

                listImportant.add(noteToSort);

            }
            else{

                listNormal.add(noteToSort);

            }
        }

        // Add Important first
        for (int i = 0; i < listImportant.size(); i ++) {

            mySortedNotes.add(listImportant.get(i));
        }

        // Add Urgent in between
        for (int i = 0; i < listUrgent.size(); i ++) {

            mySortedNotes.add(listUrgent.get(i));
        }

        // Add Normal Last
        for (int i = 0; i < listNormal.size(); i ++) {

            mySortedNotes.add(listNormal.get(i));
        }

        // Speak and Toast
        if (listImportant.size() == 0) {

            if (settingsItem.getBody().contains("on")) { // check sounds enabled

                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED)
                {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported , Toast.LENGTH_SHORT).show();
                }

                else {
                    tts.speak(getString(R.string.Speak_Currently_No_Important_Notes), TextToSpeech.QUEUE_FLUSH, null);
                }
            }

            else {

                Toast.makeText(this, R.string.There_Are_No_Important_Notes, Toast.LENGTH_SHORT).show();
            }
        } else {

            if (settingsItem.getBody().contains("on")) {

                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED)
                {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported , Toast.LENGTH_SHORT).show();
                }

                else {
                    tts.speak(getString(R.string.Speak_You_Have_Total_Of) + listImportant.size() + getString(R.string.Speak_Important_Notes_Listed_First), TextToSpeech.QUEUE_FLUSH, null);
                }
            }

            else {

                Toast.makeText(this, getString(R.string.There_Are) + listImportant.size() + getString(R.string.Important_Notes), Toast.LENGTH_SHORT).show();
            }
        }

        // Push List to Adapter and List View
        noteStorage.clear();
        // Same rewrite of store and list as in sortNormalFirst, in this method's order.
        notes.clear();

        for (int i = 0; i < mySortedNotes.size(); i++){

            noteStorage.save(mySortedNotes.get(i));
            notes.add(mySortedNotes.get(i));
        }

        noteAdapter = new FilterableNoteAdapter(notes, this);

        setNoteAdapter(noteAdapter);

    } // End of Sort Important First

    private void sortNewestFirst(){

        settingsList = settingsStore.loadAll();
        if (settingsList.size()==0){
            settingsItem.setBody("off");
        }
        else {
            settingsItem = settingsList.get(0);
        }

        // Reverses the order loadAll returned; nothing here reads dates. Example: stored A, B, C
        // is rewritten as C, B, A.
        List<Entry> reversedNotes = new ArrayList<>();
        List<Entry> mySortedNotes = new ArrayList<>();

        notes = noteStorage.loadAll();

        for (int i = notes.size() - 1; i >= 0; i--){
            Entry noteToList = notes.get(i);
            reversedNotes.add(noteToList);
        }

        for (int i = 0; i < reversedNotes.size(); i ++){

            mySortedNotes.add(reversedNotes.get(i));
        }

        // Speak and Toast

        if (settingsItem.getBody().contains("on") && (notes.size() != 0)) { // check sounds enabled with notes present

            // Four cases on sound and emptiness: with sound on it speaks either the reordered
            // message or the no-notes message, with sound off it toasts the matching one.
            if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED)
            {
                Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported , Toast.LENGTH_SHORT).show();
            }

            else {
                tts.speak(getString(R.string.Speak_Recent_To_Oldest_Notes), TextToSpeech.QUEUE_FLUSH, null);
            }
        }

        else if (settingsItem.getBody().contains("on") && (notes.size() == 0)){ // check sounds enabled

            tts.speak(getString(R.string.No_Notes_To_Display), TextToSpeech.QUEUE_FLUSH, null);
        }

        else if (!settingsItem.getBody().contains("on") && (notes.size() != 0)) {

            Toast.makeText(this, R.string.Recent_To_Oldest_Notes, Toast.LENGTH_SHORT).show();

        }

        else if (!settingsItem.getBody().contains("on") && (notes.size() == 0)){ // No notes to sort present

            Toast.makeText(this, R.string.No_Existing_Notes, Toast.LENGTH_SHORT).show();
        }

        // Push List to Adapter and List View
        noteStorage.clear();
        notes.clear();

        for (int i = 0; i < mySortedNotes.size(); i++){

            noteStorage.save(mySortedNotes.get(i));
            notes.add(mySortedNotes.get(i));
        }

        noteAdapter = new FilterableNoteAdapter(notes, this);
        setNoteAdapter(noteAdapter);

    } // End of Sort Newest First

    private void sortByPriority(){

        settingsList = settingsStore.loadAll(); // sound switch
        if (settingsList.size()==0){
            settingsItem.setBody("off");
        }
        else {
            settingsItem = settingsList.get(0);
        }

        // Groups as the other sorts do, then orders urgent, important, normal, and reports how
        // many urgent notes there are.
        List<Entry> listNormal = new ArrayList<>();
        List<Entry> listUrgent = new ArrayList<>();
        List<Entry> listImportant = new ArrayList<>();
        List<Entry> mySortedNotes = new ArrayList<>();

        notes = noteStorage.loadAll();

        for (int i = 0; i < notes.size(); i ++) {

            Entry noteToSort = notes.get(i);

            if (noteToSort.getBody().contains("\u00A0") && (!noteToSort.getBody().contains("\u00AD"))){

                listUrgent.add(noteToSort);

            }
            else if (noteToSort.getBody().contains("\u00AD") && (!noteToSort.getBody().contains("\u00A0"))){

                listImportant.add(noteToSort);

            }
            else{

                listNormal.add(noteToSort);

            }
        }

        // Add Urgent first
        for (int i = 0; i < listUrgent.size(); i ++) {

            mySortedNotes.add(listUrgent.get(i));
        }

        // Add Important second
        for (int i = 0; i < listImportant.size(); i ++) {

            mySortedNotes.add(listImportant.get(i));
        }

        // Add Normal 3rd
        for (int i = 0; i < listNormal.size(); i ++) {

            mySortedNotes.add(listNormal.get(i));
        }

        // Speak and Toast

        if (listUrgent.size() == 0) {

            // The sound test is written inverted here, sound off toasts and sound on speaks, which
            // gives the same outcome as the other sorts.
            if (!settingsItem.getBody().contains("on")) {

                Toast.makeText(this, R.string.There_Are_No_Urgent_Notes, Toast.LENGTH_SHORT).show();
            } // Sounds disabled

            else {

                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED)
                {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported , Toast.LENGTH_SHORT).show();
                }

                else {
                    tts.speak(getString(R.string.Speak_Notes_Listed_By_Priority_No_Urgent_Notes), TextToSpeech.QUEUE_FLUSH, null);
                }
            }

    } else {

            if (!settingsItem.getBody().contains("on")) {

                Toast.makeText(this, getString(R.string.There_Are) + listUrgent.size() + getString(R.string.Urgent_Notes), Toast.LENGTH_SHORT).show();
            } // Sounds disabled

        else {

                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED)
                {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported , Toast.LENGTH_SHORT).show();
                }

                else {
                    tts.speak(getString(R.string.Speak_Notes_By_Priority_Have_Total) + listUrgent.size() + getString(R.string.Speak_Urgent_Notes_Listed_First), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }

        // Push List to Adapter and List View
        noteStorage.clear();
        notes.clear();

        for (int i = 0; i < mySortedNotes.size(); i++){

            noteStorage.save(mySortedNotes.get(i));
            notes.add(mySortedNotes.get(i));
        }

        noteAdapter = new FilterableNoteAdapter(notes, this);
        setNoteAdapter(noteAdapter);

    } // End of Sort by Priority

    private void createNote () {

        // A newly stamped entry supplies the title and body for the editor; nothing is saved until
        // onActivityResult receives the editor's result under request code 1001.
        Entry newNote = Entry.createStamped();

        Intent intent = new Intent (this, NoteEditorActivity.class);
        intent.putExtra ("key", newNote.getTitle());
        intent.putExtra ("text", newNote.getBody());

        startActivityForResult(intent, 1001);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    @Override protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult (requestCode, resultCode, data);

        // for between Edit Note activities
        if (requestCode == 1001 && resultCode == RESULT_OK) {

            emptyView.setVisibility(View.GONE);
            currentNote = new Entry ();
            currentNote.setTitle (data.getStringExtra ("key"));
            currentNote.setBody (data.getStringExtra ("text"));

            // Only a real body is saved: null, the empty string and the four-letter text null are
            // all rejected, leaving the store unchanged.
            if (currentNote.getBody() != null && !currentNote.getBody().isEmpty() && !currentNote.getBody().equals("null")) {
                noteStorage.save(currentNote);
                // Saving here also removes the same entry from mainFolder.
                mainFolder.remove(currentNote);
                reloadNotes();
                sendWidgetUpdate();

            }

            else {
                // When nothing was saved, the empty view comes back only if the list has no notes.
                // A tapped note has already left the list, so it is shown anew; the reload shows the
                // empty view when nothing is left.
                reloadNotes();
            }
        } // End of requestCode for Edit Note

        // for Voice Input
        if (requestCode == 1 && resultCode == RESULT_OK) {

            emptyView.setVisibility(View.GONE);
            // Voice results arrive as a list of candidate strings; only the first becomes the body
            // of a newly stamped note, saved straight into this store under request code 1.
            ArrayList<String> capturedText = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            currentNote = Entry.createStamped();
            currentNote.setBody(capturedText.get(0));
            noteStorage.save(currentNote);

            reloadNotes();
            sendWidgetUpdate();
        } // End of requestCode for Voice Input
    }

    @Override public void onCreateContextMenu (ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {

        // On API 21 exactly the header has a title only; every other version also gets the star
        // icon.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP){

            menu.setHeaderTitle(R.string.Lollipop_Context_Menu_Header);

        }
        else{

            menu.setHeaderTitle(R.string.Non_Lollipop_Context_Menu_Header);
            menu.setHeaderIcon(android.R.drawable.btn_star);
        }

        // AdapterContextMenuInfo.id is the row id the adapter reports, not the row position; every
        // context action uses it as an index into notes, so it has to equal the note's position in
        // notes.
        selectedPosition = (int) ((AdapterView.AdapterContextMenuInfo) info).id;

        menu.add(Menu.NONE, MENU_SPEAK_SELECTED, Menu.NONE, R.string.Read_Aloud);

        // Submenu items carry the MENU_ ids declared above, which onContextItemSelected tests one
        // by one; group and order arguments only affect grouping and placement in the menu.
        SubMenu subMenuFolder = menu.addSubMenu(R.string.Move_My_Note_To_Folder);
        subMenuFolder.setHeaderTitle(R.string.Select_Folder);

        subMenuFolder.add(1, MENU_EDUCATION_FOLDER, Menu.FIRST +2 , R.string.Move_To_Education);
        subMenuFolder.add(1, MENU_PRIORITY_FOLDER, Menu.FIRST +2 , R.string.Move_To_High_Priority);
        subMenuFolder.add(1, MENU_HOME_FOLDER, Menu.FIRST +2 , R.string.Move_To_House);
        subMenuFolder.add(1, MENU_IDEAS_FOLDER, Menu.FIRST +2 , R.string.Move_To_Ideas);
        subMenuFolder.add(1, MENU_INTERESTING_FOLDER, Menu.FIRST +2 , R.string.Move_To_Interesting);
        subMenuFolder.add(1, MENU_MEDICAL_FOLDER, Menu.FIRST +2 , R.string.Move_To_Medical);
        subMenuFolder.add(1, MENU_PAYMENTS_FOLDER, Menu.FIRST +2 , R.string.Move_To_Payments);
        subMenuFolder.add(1, MENU_PERSONAL_FOLDER, Menu.FIRST +2 , R.string.Move_To_Personal);
        subMenuFolder.add(1, MENU_MAIN_FOLDER, Menu.FIRST +2 , R.string.Move_To_Main);

        SubMenu subMenuPriority = menu.addSubMenu(R.string.Mark_Priority);
        subMenuPriority.setHeaderTitle(R.string.Select_Priority);

        subMenuPriority.add(1, MENU_MARK_IMPORTANT, Menu.FIRST +3, R.string.Mark_As_Important);
        subMenuPriority.add(1, MENU_MARK_URGENT, Menu.FIRST +3 , R.string.Mark_As_Urgent);
        subMenuPriority.add(1, MENU_REMOVE_MARKINGS, Menu.FIRST +3 , R.string.Mark_As_Normal);

        SubMenu subMenuShopping = menu.addSubMenu(R.string.Shop_Online_Prices);
        subMenuShopping.setHeaderTitle(R.string.Shopping_Method);
        subMenuShopping.add(2, MENU_SHOP_AMAZON, Menu.FIRST +4 , R.string.Shop_Amazon);
        subMenuShopping.add(2, MENU_SHOP_EBAY, Menu.FIRST +4 , R.string.Shop_Ebay);
        subMenuShopping.add(2, MENU_SHOP_NEXTAG, Menu.FIRST +4 , R.string.Shop_NexTag);

        SubMenu subMenuSearch = menu.addSubMenu(R.string.Search_The_Web);
        subMenuSearch.setHeaderTitle(R.string.Search_Method);
        subMenuSearch.add(3, MENU_GOOGLE_SEARCH_SELECTED, Menu.FIRST +5 , R.string.Search_Google);
        subMenuSearch.add(3, MENU_YOUTUBE_SEARCH_SELECTED, Menu.FIRST +5 , R.string.Search_YouTube);
        subMenuSearch.add(3, MENU_WEBMD_SEARCH_SELECTED, Menu.FIRST +5 , R.string.Search_WebMD);
        subMenuSearch.add(3, MENU_TRAVELOCITY_SEARCH_SELECTED, Menu.FIRST +5 , R.string.Search_Travelocity);
        subMenuSearch.add(3, MENU_DICTIONARY_SEARCH_SELECTED, Menu.FIRST +5 , R.string.Search_Dictionary);

        menu.add(2, MENU_SEND_SELECTED, Menu.FIRST +5, R.string.Send_Message_Via_Any_App);
        // Calendar and print use explicit orders 10 and 12, after every item ordered Menu.FIRST
        // plus at most 5, which is 6.
        menu.add(4,MENU_CALENDER_SELECTED, 10, R.string.Set_Calendar_Reminder);
        menu.add(5,MENU_GOOGLE_CLOUD_SELECTED, 12, R.string.Google_Cloud_Print);

    }

    @Override public boolean onContextItemSelected (MenuItem item) {

        // Each block tests one id and the blocks are not chained with else, but the ids are
        // distinct, so at most one block runs per call.
        if (item.getItemId() == MENU_SPEAK_SELECTED) { // Read note out loud

            Entry speakNote = notes.get(selectedPosition);
            String speakNoteText;
            speakNoteText = speakNote.getBody();

            // Html.fromHtml strips markup from the body, with a full stop appended first. Example:
            // a body of <b>buy bread</b> is spoken as buy bread followed by the full stop.
            Spanned spannedNoteText = Html.fromHtml(speakNoteText + ".");

            if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED)
            {
                Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported , Toast.LENGTH_SHORT).show();
            }

            else {
                tts.speak(spannedNoteText.toString(), TextToSpeech.QUEUE_FLUSH, null);
            }
        } // Read note out loud

        if (item.getItemId() == MENU_EDUCATION_FOLDER) { // Move to Education Folder

            // A move saves the note into the target folder store first, then removes it from notes
            // and from this store, then reloads; the other folder moves below follow the same
            // steps with their own store and messages.
            Entry moveEducationNote = notes.get(selectedPosition);
            educationFolder.save(moveEducationNote);
            notes.remove(moveEducationNote);
            noteStorage.remove(moveEducationNote);
            reloadNotes();

            // Check if sounds are enabled
            settingsList = settingsStore.loadAll();
            if (settingsList.size()==0){
                settingsItem.setBody("off");
            }
            else {
                settingsItem = settingsList.get(0);
            }
            // The toast shows whatever the sound setting; speech follows only when sound is on and
            // the speech status allows.
            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Education, Toast.LENGTH_SHORT).show();

            if (settingsItem.getBody().contains("on")) { // check sounds enabled

                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED)
                {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported , Toast.LENGTH_SHORT).show();
                }

                else {
                    tts.speak(getString(R.string.Speak_Note_Moved_To_Education_Folder), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        } // End of Move to Education Folder

        if (item.getItemId() == MENU_PRIORITY_FOLDER) { // Move to Priority Folder

            Entry movePriorityNote = notes.get(selectedPosition);
            highPriorityFolder.save(movePriorityNote);
            notes.remove(movePriorityNote);
            noteStorage.remove(movePriorityNote);
            reloadNotes();

            // Check if sounds are enabled
            settingsList = settingsStore.loadAll();
            if (settingsList.size()==0){
                settingsItem.setBody("off");
            }
            else {
                settingsItem = settingsList.get(0);
            }
            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_High_Priority, Toast.LENGTH_SHORT).show();

            if (settingsItem.getBody().contains("on")) { // check sounds enabled

                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED)
                {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported , Toast.LENGTH_SHORT).show();
                }

                else {
                    tts.speak(getString(R.string.Speak_Note_Moved_To_High_Priority_Folder), TextToSpeech.QUEUE_FLUSH, null);
                }
            }

        } // End of Move to Priority Folder

        if (item.getItemId() == MENU_HOME_FOLDER) { // Move to Home Folder

            Entry moveHouseNote = notes.get(selectedPosition);
            houseFolder.save(moveHouseNote);
            notes.remove(moveHouseNote);
            noteStorage.remove(moveHouseNote);
            reloadNotes();

            // Check if sounds are enabled
            settingsList = settingsStore.loadAll();
            if (settingsList.size()==0){
                settingsItem.setBody("off");
            }
            else {
                settingsItem = settingsList.get(0);
            }
            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_House, Toast.LENGTH_SHORT).show();

            if (settingsItem.getBody().contains("on")) { // check sounds enabled

                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED)
                {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported , Toast.LENGTH_SHORT).show();
                }

                else {
                    tts.speak(getString(R.string.Speak_Note_Moved_To_House_Folder), TextToSpeech.QUEUE_FLUSH, null);
                }
            }

        } // End of Move to Home Folder

        if (item.getItemId() == MENU_IDEAS_FOLDER) { // Move to Ideas Folder

            Entry moveIdeasNote = notes.get(selectedPosition);
            ideasFolder.save(moveIdeasNote);
            notes.remove(moveIdeasNote);
            noteStorage.remove(moveIdeasNote);
            reloadNotes();

            // Check if sounds are enabled
            settingsList = settingsStore.loadAll();
            if (settingsList.size()==0){
                settingsItem.setBody("off");
            }
            else {
                settingsItem = settingsList.get(0);
            }
            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Ideas, Toast.LENGTH_SHORT).show();

            if (settingsItem.getBody().contains("on")) { // check sounds enabled

                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED)
                {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported , Toast.LENGTH_SHORT).show();
                }

                else {
                    tts.speak(getString(R.string.Speak_Note_Moved_To_Ideas_Folder), TextToSpeech.QUEUE_FLUSH, null);
                }
            }

        } // End of Move to Ideas Folder

        if (item.getItemId() == MENU_INTERESTING_FOLDER) { // Move to Interesting Folder

            Entry moveInterestingNote = notes.get(selectedPosition);
            interestingFolder.save(moveInterestingNote);
            notes.remove(moveInterestingNote);
            noteStorage.remove(moveInterestingNote);
            reloadNotes();

            // Check if sounds are enabled
            settingsList = settingsStore.loadAll();
            if (settingsList.size()==0){
                settingsItem.setBody("off");
            }
            else {
                settingsItem = settingsList.get(0);
            }
            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Interesting, Toast.LENGTH_SHORT).show();

            if (settingsItem.getBody().contains("on")) { // check sounds enabled

                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED)
                {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported , Toast.LENGTH_SHORT).show();
                }

                else {
                    tts.speak(getString(R.string.Speak_Note_Moved_To_Interesting_Folder), TextToSpeech.QUEUE_FLUSH, null);
                }
            }

        } // End of Move to Interesting Folder

        if (item.getItemId() == MENU_MEDICAL_FOLDER) { // Move to Medical Folder

            Entry moveMedicalNote = notes.get(selectedPosition);
            medicalFolder.save(moveMedicalNote);
            notes.remove(moveMedicalNote);
            noteStorage.remove(moveMedicalNote);
            reloadNotes();

            // Check if sounds are enabled
            settingsList = settingsStore.loadAll();
            if (settingsList.size()==0){
                settingsItem.setBody("off");
            }
            else {
                settingsItem = settingsList.get(0);
            }
            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Medical, Toast.LENGTH_SHORT).show();

            if (settingsItem.getBody().contains("on")) { // check sounds enabled

                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED)
                {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported , Toast.LENGTH_SHORT).show();
                }

                else {
                    tts.speak(getString(R.string.Speak_Note_Moved_To_Medical_Folder), TextToSpeech.QUEUE_FLUSH, null);
                }
            }

        } // End of Move to Medical Folder

        if (item.getItemId() == MENU_PAYMENTS_FOLDER) { // Move to PAYMENTS Folder

            Entry movePaymentsNote = notes.get(selectedPosition);
            paymentsFolder.save(movePaymentsNote);
            notes.remove(movePaymentsNote);
            noteStorage.remove(movePaymentsNote);
            reloadNotes();

            // Check if sounds are enabled
            settingsList = settingsStore.loadAll();
            if (settingsList.size()==0){
                settingsItem.setBody("off");
            }
            else {
                settingsItem = settingsList.get(0);
            }
            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Payments, Toast.LENGTH_SHORT).show();

            if (settingsItem.getBody().contains("on")) {  // check sounds enabled

                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED)
                {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported , Toast.LENGTH_SHORT).show();
                }

                else {
                    tts.speak(getString(R.string.Note_Moved_To_Payments_Folder), TextToSpeech.QUEUE_FLUSH, null);
                }
            }

        } // End of Move to PAYMENTS Folder

        if (item.getItemId() == MENU_PERSONAL_FOLDER) { // Move to PERSONAL Folder

            Entry movePersonalNote = notes.get(selectedPosition);
            personalFolder.save(movePersonalNote);
            notes.remove(movePersonalNote);
            noteStorage.remove(movePersonalNote);
            reloadNotes();

            // Check if sounds are enabled
            settingsList = settingsStore.loadAll();
            if (settingsList.size()==0){
                settingsItem.setBody("off");
            }
            else {
                settingsItem = settingsList.get(0);
            }
            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Personal, Toast.LENGTH_SHORT).show();

            if (settingsItem.getBody().contains("on")) {  // check sounds enabled

                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED)
                {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported , Toast.LENGTH_SHORT).show();
                }

                else {
                    tts.speak(getString(R.string.Note_Moved_To_Personal_Folder), TextToSpeech.QUEUE_FLUSH, null);
                }
            }

        } // End of Move to PERSONAL Folder

        if (item.getItemId() == MENU_MAIN_FOLDER) { // Move to Main Screen

            Entry moveMainNote = notes.get(selectedPosition);
            // The main folder move saves into the same mainFolder store that onActivityResult
            // removes from after an edit.
            mainFolder.save(moveMainNote);
            notes.remove(moveMainNote);
            noteStorage.remove(moveMainNote);
            reloadNotes();

            // Check if sounds are enabled
            settingsList = settingsStore.loadAll();
            if (settingsList.size()==0){
                settingsItem.setBody("off");
            }
            else {
                settingsItem = settingsList.get(0);
            }
            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Main_Screen, Toast.LENGTH_SHORT).show();

            if (settingsItem.getBody().contains("on")) {  // check sounds enabled

                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED)
                {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported , Toast.LENGTH_SHORT).show();
                }

                else {
                    tts.speak(getString(R.string.Speak_Note_Moved_To_Main_Folder), TextToSpeech.QUEUE_FLUSH, null);
                }
            }

        } // End of Move to Main Screen

        if (item.getItemId() == MENU_MARK_IMPORTANT) { // Add Important Marker Symbol

            settingsList = settingsStore.loadAll();
            if (settingsList.size()==0){
                settingsItem.setBody("off");
            }
            else {
                settingsItem = settingsList.get(0);
            }

            // Marking strips the urgent marker and appends one important marker. Example: a body
            // ending in the urgent marker ends in the important marker afterwards, so the sorts
            // count it as important; marking twice appends a second important marker, which the
            // sorts still count as important.
            Entry ImplantMe = notes.get(selectedPosition);
            String implantBody = ImplantMe.getBody();

            // Check if sounds are enabled
            if (settingsItem.getBody().contains("on")) {  // check sounds enabled

                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED)
                {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported , Toast.LENGTH_SHORT).show();
                }

                else{
                    tts.speak(getString(R.string.Speak_Marked_Important), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
                // The entry is removed from the store while it still has its old body and saved
                // again once the body is changed, then the list is reloaded to show it.
                noteStorage.remove(ImplantMe);
                implantBody = implantBody.replace("\u00A0","");
                implantBody += "\u00AD";

                ImplantMe.setBody(implantBody);
                noteStorage.save(ImplantMe);
                reloadNotes();


        } // End of Add Important Marker Symbol

        if (item.getItemId() == MENU_MARK_URGENT) { // Add Urgent Marker Symbol

            settingsList = settingsStore.loadAll();
            if (settingsList.size()==0){
                settingsItem.setBody("off");
            }
            else {
                settingsItem = settingsList.get(0);
            }

            Entry ImplantMe = notes.get(selectedPosition);
            String implantBody = ImplantMe.getBody();

            if (settingsItem.getBody().contains("on")) {  // check sounds enabled

                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED)
                {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported , Toast.LENGTH_SHORT).show();
                }

                else {
                    tts.speak(getString(R.string.Speak_Marked_Urgent), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
                noteStorage.remove(ImplantMe);
                // Mirror of the important action: every important marker is stripped and one
                // urgent marker appended.
                implantBody = implantBody.replace("\u00AD", "");
                implantBody += "\u00A0";

                ImplantMe.setBody(implantBody);
                noteStorage.save(ImplantMe);
                reloadNotes();


        } // End of Add Urgent Marker Symbol

        if (item.getItemId() == MENU_REMOVE_MARKINGS) { // Remove Marker Symbols

            settingsList = settingsStore.loadAll();
            if (settingsList.size()==0){
                settingsItem.setBody("off");
            }
            else {
                settingsItem = settingsList.get(0);
            }

            Entry ExplantMe = notes.get(selectedPosition);
            String explantBody = ExplantMe.getBody();

            if (settingsItem.getBody().contains("on")) {  // check sounds enabled

                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED)
                {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported , Toast.LENGTH_SHORT).show();
                }

                else {
                    tts.speak(getString(R.string.Speak_Marked_Normal), TextToSpeech.QUEUE_FLUSH, null);
                }
            }

                // Both markers are removed everywhere in the body, so the sorts then place the
                // note in the normal group.
                noteStorage.remove(ExplantMe);
                explantBody = explantBody.replace("\u00AD", "");
                explantBody = explantBody.replace("\u00A0", "");

                ExplantMe.setBody(explantBody);
                noteStorage.save(ExplantMe);
                reloadNotes();


        } // End of Remove Marker Symbols

        if (item.getItemId() == MENU_SEND_SELECTED) { // Send Selected Note via any app

            Entry smsNote = notes.get(selectedPosition);
            String smsBody = smsNote.getBody();

            Toast.makeText(this, R.string.Selected_Text_Message, Toast.LENGTH_SHORT).show();

            Spanned spannedBody;
            // Html.fromHtml turns the stored body into plain text for the share intent; the
            // chooser lists every app that accepts text/plain.
            spannedBody = Html.fromHtml(smsBody);

            Intent smsIntent = null;

                smsIntent = new Intent(android.content.Intent.ACTION_SEND);
                smsIntent.setType("text/plain");

                smsIntent.putExtra(Intent.EXTRA_TEXT, spannedBody.toString());

            startActivity(Intent.createChooser(smsIntent, "Select Your SMS Client"));

        } // End of Send Selected Note

        if (item.getItemId() == MENU_EMAIL_SELECTED) { // Email Selected Note

            Entry emailNote = notes.get(selectedPosition);
            String emailBody = emailNote.getBody();

            Toast.makeText(this, R.string.Selected_Email_Message, Toast.LENGTH_SHORT).show();
            Spanned spannedBody;
            spannedBody = Html.fromHtml(emailBody);
            // A mailto URI with an empty address opens a compose screen with no recipient; the
            // spanned body goes in as the text extra and also serves as the chooser title.
            Intent mailClient = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));

            mailClient.putExtra(Intent.EXTRA_SUBJECT, "Email from EZ Notes App");
            mailClient.putExtra(Intent.EXTRA_TEXT, spannedBody);
            startActivity(Intent.createChooser(mailClient, spannedBody));


        } // End of Email Selected Note

        if (item.getItemId() == MENU_CALENDER_SELECTED) { // Create Calendar Event for Selected Note

            Entry calNote = notes.get(selectedPosition);
            String calBody = calNote.getBody();
            Toast.makeText(this, R.string.Selected_Calendar_Reminder, Toast.LENGTH_SHORT).show();

            Spanned spannedReminderBody;
            spannedReminderBody = Html.fromHtml(calBody);

            Calendar cal = Calendar.getInstance();
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setType("vnd.android.cursor.item/event");
            // The event starts now and ends one hour later: 60 times 60 times 1000 is 3,600,000
            // milliseconds added to the start. FREQ=DAILY is the standard recurrence rule for a
            // daily repeat, and the plain-text body becomes the event title.
            intent.putExtra("beginTime", cal.getTimeInMillis());
            intent.putExtra("allDay", false);
            intent.putExtra("rrule", "FREQ=DAILY");
            intent.putExtra("endTime", cal.getTimeInMillis() + 60 * 60 * 1000);
            intent.putExtra("title", spannedReminderBody.toString());
            startActivity(intent);


        } // End of Create Calendar Event for Selected Note

        if (item.getItemId() == MENU_GOOGLE_CLOUD_SELECTED) { // Print Selected Note using Cloud

            // Loading the HTML into printWebView triggers onPageFinished, which starts the print
            // job, so printing runs asynchronously and the toast appears first. Below KitKat only
            // a notice is given, as a toast and, when the speech status allows, spoken.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){ // Newer than Jelly Bean

                Entry printNote = notes.get(selectedPosition);
                String printBody = printNote.getBody();

                Toast.makeText(this, R.string.Selected_Google_Cloud_Print, Toast.LENGTH_SHORT).show();

                String htmlPrintDocument = "<html><body><h1>Print out from EZ Notes \n </h1><h2>" + printBody + ".</h2></body></html>";

                printWebView.loadDataWithBaseURL(null, htmlPrintDocument, "text/HTML", "UTF-8", null);

            } // End of Build Version Check

            else {

                Toast.makeText(this, R.string.KitKat_Or_Later_Version, Toast.LENGTH_LONG).show();

                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED)
                {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported , Toast.LENGTH_SHORT).show();
                }

                else {
                    tts.speak(getString(R.string.KitKat_Or_Later), TextToSpeech.QUEUE_FLUSH, null);
                }
            }


        } // End of Print Selected Note using Cloud

        if (item.getItemId() == MENU_GOOGLE_SEARCH_SELECTED) { // Search Google using Selected Note

            Entry searchNote = notes.get(selectedPosition);

            String searchParsing;
            // The search text is everything after the first ">" in the body, trimmed. With no ">"
            // the index is -1, so the whole body is used. Example: "<b>red shoes" gives "red
            // shoes". Html.fromHtml then drops any markup left, and the result is URL-encoded and
            // appended to the URL.
            int tagEnd = searchNote.getBody().indexOf(">");

            searchParsing = searchNote.getBody().substring(tagEnd + 1, searchNote.getBody().length());
            searchParsing = searchParsing.trim();

            Toast.makeText(this, R.string.You_Selected_Google_Search, Toast.LENGTH_SHORT).show();

            // Create the search Intent
            final String queryString = "http://www.google.com/#q=" + Uri.encode(Html.fromHtml(searchParsing).toString());
            final Uri uriUrl = Uri.parse(queryString);
            Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
            startActivity(intent);

        } // End of Search Google using Selected Note

        if (item.getItemId() == MENU_YOUTUBE_SEARCH_SELECTED) { // Search YouTube using Selected Note

            Entry searchNote = notes.get(selectedPosition);

            String searchParsing;
            // Same search-text extraction as the web search above, here appended to a video search
            // address.
            int tagEnd = searchNote.getBody().indexOf(">");

            searchParsing = searchNote.getBody().substring(tagEnd + 1, searchNote.getBody().length());
            searchParsing = searchParsing.trim();

            Toast.makeText(this, R.string.You_Selected_YouTube_Search, Toast.LENGTH_SHORT).show();

            // Create the search Intent
            final String queryString = "https://www.youtube.com/results?search_query=" + Uri.encode(Html.fromHtml(searchParsing).toString());
            final Uri uriUrl = Uri.parse(queryString);
            Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
            startActivity(intent);

        } // End of Search YouTube using Selected Note

        if (item.getItemId() == MENU_WEBMD_SEARCH_SELECTED) { // Search WebMD using Selected Note

            Entry searchNote = notes.get(selectedPosition);

            String searchParsing;
            // Same extraction, appended as the query parameter of a medical site's search.
            int tagEnd = searchNote.getBody().indexOf(">");

            searchParsing = searchNote.getBody().substring(tagEnd + 1, searchNote.getBody().length());
            searchParsing = searchParsing.trim();

            Toast.makeText(this, R.string.You_Selected_WebMD, Toast.LENGTH_SHORT).show();

            // Create the search Intent
            final String queryString = "http://www.webmd.com/search/search_results/default.aspx?query=" + Uri.encode(Html.fromHtml(searchParsing).toString());
            final Uri uriUrl = Uri.parse(queryString);
            Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
            startActivity(intent);

        } // End of Search WebMD using Selected Note

        if (item.getItemId() == MENU_TRAVELOCITY_SEARCH_SELECTED) { // Search Travelocity using Selected Note

            Entry searchNote = notes.get(selectedPosition);

            String searchParsing;
            int tagEnd = searchNote.getBody().indexOf(">");

            searchParsing = searchNote.getBody().substring(tagEnd + 1, searchNote.getBody().length());
            searchParsing = searchParsing.trim();

            Toast.makeText(this, R.string.You_Selected_Travelocity, Toast.LENGTH_SHORT).show();

            // Create the search Intent
            final String queryString = "http://www.travelocity.com";
            final Uri uriUrl = Uri.parse(queryString);
            Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
            startActivity(intent);

        } // End of Search Travelocity using Selected Note

        if (item.getItemId() == MENU_DICTIONARY_SEARCH_SELECTED) { // Search Dictionary using Selected Note

            Entry searchNote = notes.get(selectedPosition);

            String searchParsing;
            // Same extraction; the encoded text becomes a single path segment of the dictionary
            // address. Example: red shoes is encoded as red%20shoes.
            int tagEnd = searchNote.getBody().indexOf(">");

            searchParsing = searchNote.getBody().substring(tagEnd + 1, searchNote.getBody().length());
            searchParsing = searchParsing.trim();

            Toast.makeText(this, R.string.You_Selected_Dictionary, Toast.LENGTH_SHORT).show();

            // Create the search Intent
            final String queryString = "https://en.oxforddictionaries.com/definition/" + Uri.encode(Html.fromHtml(searchParsing).toString());
            final Uri uriUrl = Uri.parse(queryString);
            Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
            startActivity(intent);

        } // End of Search Dictionary using Selected Note

        if (item.getItemId() == MENU_SHOP_AMAZON) { // Shop Amazon using Selected Note

            Entry searchNote = notes.get(selectedPosition);

            String searchParsing;
            // Same extraction, appended as the keywords parameter of a shopping search.
            int tagEnd = searchNote.getBody().indexOf(">");

            searchParsing = searchNote.getBody().substring(tagEnd + 1, searchNote.getBody().length());
            searchParsing = searchParsing.trim();

            Toast.makeText(this, R.string.You_Selected_Shop_Amazon, Toast.LENGTH_SHORT).show();

            // Create the search Intent
            final String queryString = "http://www.amazon.com/s/ref=nb_sb_noss_2?url=search-alias%3Daps&field-keywords=" + Uri.encode(Html.fromHtml(searchParsing).toString());

            final Uri uriUrl = Uri.parse(queryString);
            Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
            startActivity(intent);

        } // End of Shop Amazon using Selected Note

        if (item.getItemId() == MENU_SHOP_EBAY) { // Shop eBay using Selected Note

            Entry searchNote = notes.get(selectedPosition);

            String searchParsing;
            int tagEnd = searchNote.getBody().indexOf(">");

            searchParsing = searchNote.getBody().substring(tagEnd + 1, searchNote.getBody().length());
            searchParsing = searchParsing.trim();

            Toast.makeText(this, R.string.You_Selected_Shop_Ebay, Toast.LENGTH_SHORT).show();

            // Create the search Intent
            final String queryString = "http://m.ebay.com";

            final Uri uriUrl = Uri.parse(queryString);
            Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
            startActivity(intent);

        } // End of Shop Ebay using Selected Note

        if (item.getItemId() == MENU_SHOP_NEXTAG) { // Shop NexTag using Selected Note

            Entry searchNote = notes.get(selectedPosition);

            String searchParsing;
            // Same extraction, appended as a path segment of a shopping site's address.
            int tagEnd = searchNote.getBody().indexOf(">");

            searchParsing = searchNote.getBody().substring(tagEnd + 1, searchNote.getBody().length());
            searchParsing = searchParsing.trim();

            Toast.makeText(this, R.string.You_Selected_Shop_NexTag, Toast.LENGTH_SHORT).show();

            // Create the search Intent
            final String queryString = "http://www.nextag.com/" + Uri.encode(Html.fromHtml(searchParsing).toString());

            final Uri uriUrl = Uri.parse(queryString);
            Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
            startActivity(intent);

        } // End of Search NexTag using Selected Note

        return super.onContextItemSelected (item);
    }

    /**
     * Sends currentNote back as key and text extras with RESULT_OK, finishes, and plays the
     * reverse transition; overridePendingTransition is called after finish so it applies to this
     * exit.
     */
    private void returnResult () {
        Intent intent = new Intent ();
        intent.putExtra ("key", currentNote.getTitle());
        intent.putExtra ("text", currentNote.getBody());

        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);

    }

    @Override
    public void onBackPressed() {
        // The superclass is not called; returnResult finishes the activity itself, so back always
        // delivers RESULT_OK with currentNote.
        notes = noteStorage.loadAll();
        reloadNotes();
        returnResult();
    }

    protected ListView getListView() {
        // Looks up the list by the platform list id on first use and caches it; it needs
        // setContentView to have run, and a null result is not cached, so the lookup is tried
        // again on the next call.
        if (listView == null) {
            listView = (ListView) findViewById(android.R.id.list);
        }
        return listView;
    }

    protected void setNoteAdapter(ListAdapter adapter) {
        // Every adapter swap goes through here, replacing the list's adapter and with it the rows
        // shown.
        getListView().setAdapter(adapter);
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        // Only shows a toast and an indeterminate progress indicator, which a Handler hides 2000
        // ms later; returning false leaves the SearchView to perform its default submit action.
        Toast.makeText(getBaseContext(), R.string.Search_Results_Shown, Toast.LENGTH_SHORT).show();

        setProgressBarIndeterminateVisibility(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setProgressBarIndeterminateVisibility(false);
            }
        }, 2000);
        return false;
    }
    @Override
    public boolean onQueryTextChange(String query)
    {
        // A non-empty query filters the current adapter with the text lowercased in the default
        // locale; clearing the query reloads from the store, which rebuilds the adapter
        // unfiltered.
        if (query.length() > 0){
            noteAdapter.filterNotes(query.toLowerCase(Locale.getDefault()));
        }
        else {
            reloadNotes();
        }
        return false;
    }

    public void playSound(int soundResource)
    {

        // Each call creates its own MediaPlayer for the raw resource and releases it in the
        // completion listener, so overlapping calls play independently and each player is freed
        // when its sound ends.
        MediaPlayer mp = MediaPlayer.create(this, soundResource);
        mp.start();
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
    }

}
