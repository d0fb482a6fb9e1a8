/*
 * Shows the notes held in PaymentsStore as a searchable list and lets the user create, edit, swipe
 * away, undo, sort, mark, move, share, print and look up notes. Each change is written to a store
 * first, and then refreshList reloads the shared notes field from it and installs a fresh
 * FilterableNoteAdapter, so the list follows the store; most changes also broadcast a widget
 * update. Positions from taps, swipes and context menus index notes directly, so notes has to be
 * reloaded after a store change before another position is used. Sounds and spoken messages depend
 * on the first SoundStore entry containing "on" and on ttsStatus from the speech engine's setup.
 * Priority lives in note bodies as appended marker characters, which the sort methods read back to
 * regroup notes.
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
import android.view.MenuInflater;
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

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own search listener: text typed in the toolbar SearchView arrives in
 * onQueryTextChange and filters the current adapter.
 */
public class PaymentsFolderActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    /**
     * Request code matched in onActivityResult for recognition results; the first recognized
     * phrase becomes a new note.
     */
    private static final int REQUEST_SPEECH_TEXT = 1;
    /**
     * Request code for both new notes and tapped notes sent to NoteEditorActivity; a result is
     * stored only when it returns with RESULT_OK and a non-empty body.
     */
    private static final int REQUEST_EDIT_NOTE = 1001;

    /**
     * Context menu item ids; they must stay distinct because onContextItemSelected tests the
     * chosen item's id against each one in turn.
     */
    private static final int MENU_MESSAGE = 1003;
    private static final int MENU_EMAIL = 1004;
    private static final int MENU_CAL = 1005;
    private static final int MENU_PRINT = 1006;
    private static final int MENU_READ_ALOUD = 1009;
    private static final int MENU_IMPORTANT = 1011;
    private static final int MENU_URGENT = 1012;
    private static final int MENU_NORMAL = 1013;
    private static final int MENU_AMAZON = 1014;
    private static final int MENU_EBAY = 1015;
    private static final int MENU_NEXTAG = 1016;
    private static final int MENU_GOOGLE = 1017;
    private static final int MENU_YOUTUBE = 1018;
    private static final int MENU_WEBMD = 1019;
    private static final int MENU_TRAVELOCITY = 1020;
    private static final int MENU_DICTIONARY = 1021;
    private static final int MENU_EDUCATION = 1025;
    private static final int MENU_PRIORITY = 1028;
    private static final int MENU_HOUSE = 1030;
    private static final int MENU_IDEAS = 1034;
    private static final int MENU_INTERESTING = 1038;
    private static final int MENU_MEDICAL = 1040;
    private static final int MENU_PERSONAL = 1048;
    private static final int MENU_WORK = 1050;
    private static final int MENU_NOTEPAD = 1052;

    /**
     * Rebuilt by refreshList, the sort methods and an emptied search box; onQueryTextChange
     * filters whichever instance is current.
     */
    FilterableNoteAdapter adapter;
    /**
     * notes holds the rows in list order, so list positions index it directly; settingsList is the
     * SoundStore contents, reread before each sound or spoken cue.
     */
    List<Entry> notes, settingsList;
    /**
     * In-memory copy of the undo store, reloaded before each use; its last entry is the one an
     * undo restores.
     */
    List<Entry> undoNotes;
    /**
     * resultNote is what returnResult hands back to the caller; undoneNote is the entry last
     * restored; settingNote is the sound switch, on when its body contains "on".
     */
    Entry resultNote, undoneNote, settingNote;
    FrameLayout emptyView;
    TextToSpeech textToSpeech;
    /**
     * Result of setLanguage from the engine's setup; it stays 0 until onInit runs, and only
     * LANG_MISSING_DATA or LANG_NOT_SUPPORTED stop speech below.
     */
    int ttsStatus;
    private ListView listView;
    /**
     * Set when a context menu opens and read by onContextItemSelected as an index into notes.
     */
    private int contextPosition;
    /**
     * Off-screen page used for printing; it is created only on KitKat or later, which the print
     * item checks before using it.
     */
    private WebView printWebView;
    /**
     * The folder this screen lists; the other folder stores below only receive notes moved out of
     * it.
     */
    PaymentsStore noteDatabase;
    EducationStore educationFolder;
    PriorityStore highPriorityFolder;
    HomeStore houseFolder;
    IdeaStore ideasFolder;
    InterestingStore interestingFolder;
    MedicalStore medicalFolder;
    PersonalStore personalFolder;
    WorkStore workFolder;
    NotesStore mainFolder;
    /**
     * Recently deleted notes offered to the undo item, capped at ten by the swipe handler.
     */
    TrashStore undoStack;
    /**
     * Receives every swiped note with no cap, apart from the undo list.
     */
    StorageStore trashStore;
    /**
     * Its first entry decides whether sounds and spoken messages are used.
     */
    SoundStore settingsStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_editor);

        // The engine starts asynchronously, so a speech call made before onInit sees ttsStatus
        // still at 0 and goes straight to speak.
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // Keeps whether US English is usable; callers compare it against the two
                    // failure codes rather than testing for success.
                    ttsStatus = textToSpeech.setLanguage(Locale.US);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Each store is opened with this activity as its context and kept for the activity's
        // lifetime.
        noteDatabase = new PaymentsStore(this);
        educationFolder = new EducationStore(this);
        highPriorityFolder = new PriorityStore(this);
        houseFolder = new HomeStore(this);
        ideasFolder = new IdeaStore(this);
        interestingFolder = new InterestingStore(this);
        medicalFolder = new MedicalStore(this);
        personalFolder = new PersonalStore(this);
        workFolder = new WorkStore(this);
        mainFolder = new NotesStore(this);
        undoStack = new TrashStore(this);
        trashStore = new StorageStore(this);
        settingsStore = new SoundStore(this);

        // Fallback switch entry for an empty SoundStore; its body is then set to "off", which
        // contains no "on", so sounds stay silent.
        settingNote = Entry.createStamped();
        emptyView = (FrameLayout) findViewById(R.id.emptySearch);

        // Show the overflow menu even on devices with a hardware menu key
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Reads a private platform field by reflection; if it is absent or inaccessible the
            // exception is swallowed and the device's menu key setting stays as it was.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            // Ignore
        }

        // The layout's toolbar becomes the action bar, so the title is set on it only after
        // setSupportActionBar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(R.string.Payments_Folder_Activity_Title);
        }

        // Shows the up arrow; a tap on it arrives as android.R.id.home and returns a result the
        // same way the back button does.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The print framework needs KitKat or later, so the print page is only built there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printWebView = new WebView(this);
            printWebView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false lets the WebView load any link itself instead of handing it
                    // to another app.
                    return false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Printing starts only once the note's HTML has finished loading, so the print
                    // adapter sees the whole page.
                    PaymentsFolderActivity.this.printPage(view);
                }
            });
        }

        Intent intent = getIntent();
        // Echoes back the title and body the caller passed under "key" and "text" unless a later
        // edit, recognition, deletion or clear replaces them.
        resultNote = new Entry();
        resultNote.setTitle(intent.getStringExtra("key"));
        resultNote.setBody(intent.getStringExtra("text"));

        // Long presses on rows now open the menu built in onCreateContextMenu.
        registerForContextMenu(getListView());

        // Fills notes before the swipe and click handlers below can index it.
        refreshList();

        // Same menu key override as above; failures are ignored the same way.
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            // Ignore
        }

        Toast.makeText(this, R.string.Tap_Magnifying_Glass_To_Search, Toast.LENGTH_LONG).show();

        ListView listView = getListView();
        // Swipe-to-dismiss handler; canDismiss returns true for every row, so any note can be
        // swiped away.
        SwipeTouchListener touchListener = new SwipeTouchListener(listView, new SwipeTouchListener.Callback() {
            @Override
            public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                undoNotes = undoStack.loadAll();
                settingsList = settingsStore.loadAll();
                // An empty settings store counts as sound off.
                if (settingsList.size() == 0) {
                    settingNote.setBody("off");
                } else {
                    settingNote = settingsList.get(0);
                }
                // A body containing the substring "on" anywhere turns sound on, so this is not an
                // exact match.
                if (settingNote.getBody().contains("on")) {
                    // Sound is on, so play the delete sound
                    playSound(R.raw.crumble);
                }
                // Positions arrive highest first, so removing one and reloading leaves the smaller
                // positions on the same notes as long as the store keeps its order.
                for (int position : reverseSortedPositions) {
                    Entry deletedNote = notes.get(position);
                    noteDatabase.remove(deletedNote);
                    // Every deleted note also goes to trashStore, whether or not it fits in the
                    // undo list.
                    trashStore.save(deletedNote);
                    undoNotes = undoStack.loadAll();
                    // Keeps at most ten undo entries: with ten already stored, the eleventh
                    // deletion clears them all and stores only itself, leaving one entry.
                    if (undoNotes.size() < 10) {
                        // Save this note if undoStack has less than 10 notes
                        undoStack.save(deletedNote);
                        // And save this note in undoNotes
                        undoNotes.add(deletedNote);
                    } else {
                        // Otherwise >= 10 notes in undoStack, so clear undoStack and save this note
                        undoStack.clear();
                        undoStack.save(deletedNote);
                        // and clear it from undoNotes and save this note
                        undoNotes.clear();
                        undoNotes.add(deletedNote);
                    }
                    // Reloads after each note, so the next position is read from the reloaded
                    // notes.
                    refreshList();
                    sendWidgetUpdate();
                }
                // Blanks the note that returnResult hands back, so the caller receives an empty
                // title and body after a deletion.
                resultNote.setBody("");
                resultNote.setTitle("");
                refreshList();
                sendWidgetUpdate();
            }

            @Override
            public boolean canDismiss(int position) {
                return true;
            }
        });

        // Touch and scroll events both go to the same SwipeTouchListener, which supplies its own
        // scroll listener.
        listView.setOnTouchListener(touchListener);
        listView.setOnScrollListener(touchListener.getScrollListener());

        findViewById(R.id.layout);

        for (int i = 0; i < notes.size(); i++) {
            Button button = new Button(this);
            button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            button.setText("Button " + (i + 1));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(PaymentsFolderActivity.this, "Clicked " + ((Button) v).getText(), Toast.LENGTH_SHORT).show();
                }
            });
        }

        // Tapping a row opens it for editing: the note leaves both the in-memory list and the
        // store first, and comes back only through onActivityResult.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Entry editableNote = notes.get(position);
                notes.remove(position);
                noteDatabase.remove(editableNote);
                String noteEditable = editableNote.getBody();

                // The editor gets a new entry from createStamped carrying the old body, so its
                // title, not the old note's title, is what the editor receives.
                Entry newNote = Entry.createStamped();
                newNote.setBody(noteEditable);
                Intent intent = new Intent(PaymentsFolderActivity.this, NoteEditorActivity.class);
                intent.putExtra("key", newNote.getTitle());
                intent.putExtra("text", newNote.getBody());
                startActivityForResult(intent, REQUEST_EDIT_NOTE);
                // Custom animations for this transition; the call has to follow
                // startActivityForResult to apply to it.
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Don't forget to shutdown!
        if (textToSpeech != null) {
            // Stops any speech in progress and frees the engine, which nothing uses after this
            // point.
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void printPage(WebView webView) {
        PrintManager printer = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);

        // The adapter comes from printWebView, the page the print item loaded.
        PrintDocumentAdapter printAdapter = printWebView.createPrintDocumentAdapter();

        // The job name is the app name plus " Print Test"; default attributes leave paper and
        // layout to the print dialog.
        printer.print(this.getString(R.string.app_name) + " Print Test", printAdapter, new PrintAttributes.Builder().build());
    }

    private void refreshList() {
        // Reloads from the store so notes matches what is persisted and list positions index the
        // same rows.
        notes = noteDatabase.loadAll();
        // This only ever shows the empty view; paths that add notes set it back to GONE
        // themselves.
        if (notes.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
        // A new adapter each time also drops any active search filter.
        adapter = new FilterableNoteAdapter(notes, this);
        setListAdapter(adapter);
    }

    private void sendWidgetUpdate() {
        // A broadcast carrying the widget update action with no target component or widget ids;
        // receivers that accept it refresh themselves.
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        sendBroadcast(intent);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Only the action bar's menu built as a MenuBuilder is touched; other menus pass straight
        // to super.
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    // Calls setOptionalIconsVisible by reflection so overflow items show their
                    // icons; a missing method is just logged, and any other failure is rethrown as
                    // a RuntimeException.
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (NoSuchMethodException e) {
                    Log.e("MyTag", "onMenuOpened", e);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.payments_menu, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The search item's action view is the support SearchView; this activity receives its text
        // changes.
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();

        searchView.setQueryHint("Search...");
        searchView.setOnQueryTextListener(this);
        // Links the view to this activity's searchable configuration obtained from the system
        // SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Every item except up and undo first shows a toast naming the chosen item.
        if (menuItem.getItemId() != android.R.id.home && menuItem.getItemId() != R.id.menu_undo_delete) {
            Toast.makeText(this, getString(R.string.You_Selected) + menuItem.getTitle(), Toast.LENGTH_SHORT).show();
        }

        // Up reloads and then hands resultNote back to the caller, finishing this screen.
        if (menuItem.getItemId() == android.R.id.home) {
            notes = noteDatabase.loadAll();
            refreshList();
            returnResult();
            return true;
        }

        switch (menuItem.getItemId()) {
            case R.id.menu_create:
                createNote();
                break;
            case R.id.menu_clear_the_storage:
                // Reads the sound switch now; the dialog listener below reuses this settingNote
                // when a button is pressed.
                settingsList = settingsStore.loadAll();
                if (settingsList.size() == 0) {
                    settingNote.setBody("off");
                } else {
                    settingNote = settingsList.get(0);
                }
                if (settingNote.getBody().contains("on")) {
                    // Speaks the confirmation question while the dialog is on screen, unless the
                    // language is unusable.
                    if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                    } else {
                        textToSpeech.speak(getString(R.string.You_Want_Clear_Folder), TextToSpeech.QUEUE_FLUSH, null);
                    }
                }
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {
                            // Yes empties this folder's store, refreshes the list and widget, and
                            // blanks resultNote.
                            case DialogInterface.BUTTON_POSITIVE:
                                if (settingNote.getBody().contains("on")) {
                                    playSound(R.raw.crumble);
                                    textToSpeech.speak(getString(R.string.All_Files_Cleared_Out), TextToSpeech.QUEUE_FLUSH, null);
                                }
                                // Only this folder's store is cleared; the undo and trash stores
                                // keep their entries.
                                noteDatabase.clear();
                                refreshList();
                                sendWidgetUpdate();
                                resultNote.setBody("");
                                resultNote.setTitle("");
                                Toast.makeText(PaymentsFolderActivity.this, R.string.Payments_Storage_Now_Empty, Toast.LENGTH_SHORT).show();
                                break;
                            // No changes nothing; a spoken reply is given only when sound is on
                            // and the language is usable.
                            case DialogInterface.BUTTON_NEGATIVE:
                                if (settingNote.getBody().contains("on")) {
                                    if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                                        Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                                    } else {
                                        textToSpeech.speak(getString(R.string.Folder_Not_Cleared_Out), TextToSpeech.QUEUE_FLUSH, null);
                                    }
                                }
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Both buttons share one listener, which tells them apart by its which argument.
                builder.setMessage(R.string.Clear_Storage).setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
                break;
            case R.id.menu_list_newest:
                sortNewestFirst();
                break;
            case R.id.menu_search_priority:
                sortByPriority();
                break;
            case R.id.menu_how_many_important:
                sortImportantFirst();
                break;
            case R.id.menu_how_many_normal:
                sortNormalFirst();
                break;
            case R.id.menu_undo_delete:
                // Undo reads the undo list from its store rather than relying on the in-memory
                // copy.
                undoNotes = undoStack.loadAll();
                settingsList = settingsStore.loadAll();
                if (settingsList.size() == 0) {
                    settingNote.setBody("off");
                } else {
                    settingNote = settingsList.get(0);
                }
                // Empty undo list: a spoken message when sound is on and the language is usable,
                // and the Nothing_To_Undo toast in every case.
                if (undoNotes.size() == 0) {
                    if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                    } else {
                        if (settingNote.getBody().contains("on")) {
                            textToSpeech.speak(getString(R.string.Speak_No_Notes_To_Undo), TextToSpeech.QUEUE_FLUSH, null);
                        }
                    }
                    Toast.makeText(getApplicationContext(), R.string.Nothing_To_Undo, Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    // Notes exists so continue
                    emptyView.setVisibility(View.GONE);
                    // Takes the last entry loaded, which is the most recent deletion when the
                    // store keeps save order.
                    undoneNote = undoNotes.get(undoNotes.size() - 1);
                    undoNotes.remove(undoneNote);
                    undoStack.remove(undoneNote);
                    Toast.makeText(getApplicationContext(), R.string.Undo_Successful, Toast.LENGTH_SHORT).show();
                    // For example a body "milk" becomes "milk" followed by four line breaks and
                    // the recovery sentence.
                    String oldUndoneBody = undoneNote.getBody().concat("\n\n" + "\n\n(Recovered Note, Delete this sentence)");
                    undoneNote.setBody(oldUndoneBody);
                    if (settingNote.getBody().contains("on")) {
                        if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                        } else {
                            textToSpeech.speak(getString(R.string.Speak_Undo_Delete_Performed), TextToSpeech.QUEUE_FLUSH, null);
                        }
                    }
                    // Restored into this folder's store, then shown and pushed to the widget.
                    noteDatabase.save(undoneNote);
                    refreshList();
                    sendWidgetUpdate();
                }
                break;
            // Exit finishes without calling setResult, unlike up and back, which go through
            // returnResult.
            case R.id.menu_exit_payments:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Lists unmarked notes first, then urgent, then important, and rewrites the store in that
     * order so the new order persists.
     */
    private void sortNormalFirst() {
        settingsList = settingsStore.loadAll();
        if (settingsList.size() == 0) {
            settingNote.setBody("off");
        } else {
            settingNote = settingsList.get(0);
        }
        List<Entry> importantList = new ArrayList<>();
        List<Entry> urgentList = new ArrayList<>();
        List<Entry> normalList = new ArrayList<>();
        List<Entry> combinedList = new ArrayList<>();
        notes = noteDatabase.loadAll();

        for (int i = 0; i < notes.size(); i++) {
            Entry note = notes.get(i);
            // A body with only the urgent marker is urgent and one with only the important marker
            // is important; a body with both markers, or with neither, counts as normal.
            if (note.getBody().contains("\u00A0") && !note.getBody().contains("\u00AD")) {
                urgentList.add(note);
            } else if (note.getBody().contains("\u00AD") && !note.getBody().contains("\u00A0")) {
                importantList.add(note);
            } else {
                normalList.add(note);
            }
        }
        for (int k = 0; k < normalList.size(); k++) {
            combinedList.add(normalList.get(k));
        }
        for (int j = 0; j < urgentList.size(); j++) {
            combinedList.add(urgentList.get(j));
        }
        for (int m = 0; m < importantList.size(); m++) {
            combinedList.add(importantList.get(m));
        }
        // Announces the count, spoken when sound is on and otherwise as a toast; for three normal
        // notes the toast joins There_Are, 3 and Normal_Notes.
        if (normalList.size() == 0) {
            if (settingNote.getBody().contains("on")) {
                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                } else {
                    textToSpeech.speak(getString(R.string.Speak_No_Normal_Notes), TextToSpeech.QUEUE_FLUSH, null);
                }
            } else {
                Toast.makeText(this, R.string.There_Are_No_Normal_Notes, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (settingNote.getBody().contains("on")) {
                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                } else {
                    textToSpeech.speak(getString(R.string.Speak_You_Have_Total_Of) + normalList.size() + getString(R.string.Speak_Normal_Notes_Listed_First), TextToSpeech.QUEUE_FLUSH, null);
                }
            } else {
                Toast.makeText(this, getString(R.string.There_Are) + normalList.size() + getString(R.string.Normal_Notes), Toast.LENGTH_SHORT).show();
            }
        }
        // Clears the store and saves the combined list back one entry at a time, so the store's
        // order becomes the displayed order.
        noteDatabase.clear();
        notes.clear();
        for (int noteCount = 0; noteCount < combinedList.size(); noteCount++) {
            noteDatabase.save(combinedList.get(noteCount));
            notes.add(combinedList.get(noteCount));
        }
        // A new adapter over the rebuilt notes; setting it replaces any filtered view.
        adapter = new FilterableNoteAdapter(notes, this);
        setListAdapter(adapter);
    }

    /**
     * Same split as sortNormalFirst but ordered important, urgent, normal; a normal A, an
     * important B and an urgent C come out as B, C, A.
     */
    private void sortImportantFirst() {
        settingsList = settingsStore.loadAll();
        if (settingsList.size() == 0) {
            settingNote.setBody("off");
        } else {
            settingNote = settingsList.get(0);
        }
        List<Entry> importantList = new ArrayList<>();
        List<Entry> urgentList = new ArrayList<>();
        List<Entry> normalList = new ArrayList<>();
        List<Entry> combinedList = new ArrayList<>();
        notes = noteDatabase.loadAll();

        for (int i = 0; i < notes.size(); i++) {
            Entry note = notes.get(i);
            if (note.getBody().contains("\u00A0") && !note.getBody().contains("\u00AD")) {
                urgentList.add(note);
            } else if (note.getBody().contains("\u00AD") && !note.getBody().contains("\u00A0")) {
                importantList.add(note);
            } else {
                normalList.add(note);
            }
        }
        for (int k = 0; k < importantList.size(); k++) {
            combinedList.add(importantList.get(k));
        }
        for (int j = 0; j < urgentList.size(); j++) {
            combinedList.add(urgentList.get(j));
        }
        for (int m = 0; m < normalList.size(); m++) {
            combinedList.add(normalList.get(m));
        }
        // The announcement counts important notes only.
        if (importantList.size() == 0) {
            if (settingNote.getBody().contains("on")) {
                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                } else {
                    textToSpeech.speak(getString(R.string.Speak_Currently_No_Important_Notes), TextToSpeech.QUEUE_FLUSH, null);
                }
            } else {
                Toast.makeText(this, R.string.There_Are_No_Important_Notes, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (settingNote.getBody().contains("on")) {
                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                } else {
                    textToSpeech.speak(getString(R.string.Speak_You_Have_Total_Of) + importantList.size() + getString(R.string.Speak_Important_Notes_Listed_First), TextToSpeech.QUEUE_FLUSH, null);
                }
            } else {
                Toast.makeText(this, getString(R.string.There_Are) + importantList.size() + getString(R.string.Important_Notes), Toast.LENGTH_SHORT).show();
            }
        }
        noteDatabase.clear();
        notes.clear();
        for (int noteCount = 0; noteCount < combinedList.size(); noteCount++) {
            noteDatabase.save(combinedList.get(noteCount));
            notes.add(combinedList.get(noteCount));
        }
        adapter = new FilterableNoteAdapter(notes, this);
        setListAdapter(adapter);
    }

    /**
     * Reverses the stored order and saves it back, so A, B, C becomes C, B, A, and running it
     * twice restores the first order.
     */
    private void sortNewestFirst() {
        settingsList = settingsStore.loadAll();
        if (settingsList.size() == 0) {
            settingNote.setBody("off");
        } else {
            settingNote = settingsList.get(0);
        }
        List<Entry> reverseList = new ArrayList<>();
        List<Entry> combinedList = new ArrayList<>();
        notes = noteDatabase.loadAll();
        for (int i = notes.size()-1; i >= 0; i--) {
            reverseList.add(notes.get(i));
        }
        for (int j = 0; j < reverseList.size(); j++) {
            combinedList.add(reverseList.get(j));
        }
        // Four cases from sound on or off and an empty or non-empty folder: spoken messages when
        // on, toasts when off.
        if (settingNote.getBody().contains("on") && notes.size() != 0) {
            if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
            } else {
                textToSpeech.speak(getString(R.string.Speak_Recent_To_Oldest_Notes), TextToSpeech.QUEUE_FLUSH, null);
            }
        } else if (settingNote.getBody().contains("on") && notes.size() == 0) {
            textToSpeech.speak(getString(R.string.No_Notes_To_Display), TextToSpeech.QUEUE_FLUSH, null);
        } else if (!settingNote.getBody().contains("on") && notes.size() != 0) {
            Toast.makeText(this, R.string.Recent_To_Oldest_Notes, Toast.LENGTH_SHORT).show();
        } else if (!settingNote.getBody().contains("on") && notes.size() == 0) {
            Toast.makeText(this, R.string.No_Existing_Notes, Toast.LENGTH_SHORT).show();
        }
        noteDatabase.clear();
        notes.clear();
        for (int noteCount = 0; noteCount < combinedList.size(); noteCount++) {
            noteDatabase.save(combinedList.get(noteCount));
            notes.add(combinedList.get(noteCount));
        }
        adapter = new FilterableNoteAdapter(notes, this);
        setListAdapter(adapter);
    }

    /**
     * Orders urgent, important, normal; a normal A, an urgent B and an important C come out as B,
     * C, A.
     */
    private void sortByPriority() {
        settingsList = settingsStore.loadAll();
        if (settingsList.size() == 0) {
            settingNote.setBody("off");
        } else {
            settingNote = settingsList.get(0);
        }
        List<Entry> importantList = new ArrayList<>();
        List<Entry> urgentList = new ArrayList<>();
        List<Entry> normalList = new ArrayList<>();
        List<Entry> combinedList = new ArrayList<>();
        notes = noteDatabase.loadAll();

        for (int i = 0; i < notes.size(); i++) {
            Entry note = notes.get(i);
            if (note.getBody().contains("\u00A0") && !note.getBody().contains("\u00AD")) {
                urgentList.add(note);
            } else if (note.getBody().contains("\u00AD") && !note.getBody().contains("\u00A0")) {
                importantList.add(note);
            } else {
                normalList.add(note);
            }
        }
        for (int k = 0; k < urgentList.size(); k++) {
            combinedList.add(urgentList.get(k));
        }
        for (int j = 0; j < importantList.size(); j++) {
            combinedList.add(importantList.get(j));
        }
        for (int m = 0; m < normalList.size(); m++) {
            combinedList.add(normalList.get(m));
        }
        // The message reports the number of urgent notes, or that there are none.
        if (urgentList.size() == 0) {
            if (settingNote.getBody().contains("on")) {
                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                } else {
                    textToSpeech.speak(getString(R.string.Speak_Notes_Listed_By_Priority_No_Urgent_Notes), TextToSpeech.QUEUE_FLUSH, null);
                }
            } else {
                Toast.makeText(this, R.string.There_Are_No_Urgent_Notes, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (settingNote.getBody().contains("on")) {
                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                } else {
                    textToSpeech.speak(getString(R.string.Speak_Notes_By_Priority_Have_Total) + urgentList.size() + getString(R.string.Speak_Urgent_Notes_Listed_First), TextToSpeech.QUEUE_FLUSH, null);
                }
            } else {
                Toast.makeText(this, getString(R.string.There_Are) + urgentList.size() + getString(R.string.Urgent_Notes), Toast.LENGTH_SHORT).show();
            }
        }
        // Persists the new order like the other sorts: clear the store, then save in list order.
        noteDatabase.clear();
        notes.clear();
        for (int noteCount = 0; noteCount < combinedList.size(); noteCount++) {
            noteDatabase.save(combinedList.get(noteCount));
            notes.add(combinedList.get(noteCount));
        }
        adapter = new FilterableNoteAdapter(notes, this);
        setListAdapter(adapter);
    }

    /**
     * Opens the editor with a new stamped entry; the note is stored only when onActivityResult
     * gets RESULT_OK with a non-empty body.
     */
    private void createNote() {
        Entry newNote = Entry.createStamped();
        Intent intent = new Intent(this, NoteEditorActivity.class);
        intent.putExtra("key", newNote.getTitle());
        intent.putExtra("text", newNote.getBody());
        startActivityForResult(intent, REQUEST_EDIT_NOTE);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Editor results: a null body, an empty one or the literal text "null" stores nothing.
        if ((requestCode == REQUEST_EDIT_NOTE) && (resultCode == RESULT_OK)) {
            emptyView.setVisibility(View.GONE);
            resultNote = new Entry();
            resultNote.setTitle(data.getStringExtra("key"));
            resultNote.setBody(data.getStringExtra("text"));
            if (resultNote.getBody() == null || resultNote.getBody().isEmpty() || resultNote.getBody().equals("null")) {
                // A tapped note has already left the list, so it is shown anew; the reload shows the
                // empty view when nothing is left.
                refreshList();
            } else {
                // Saves into this folder's store, then removes a matching entry from mainFolder.
                noteDatabase.save(resultNote);
                mainFolder.remove(resultNote);
                refreshList();
                sendWidgetUpdate();
            }
        }
        // Speech recognition results: the first entry, the engine's best match, becomes the body
        // of a new stamped note.
        if (requestCode == REQUEST_SPEECH_TEXT) {
            if (requestCode == REQUEST_SPEECH_TEXT && resultCode == RESULT_OK) {
                emptyView.setVisibility(View.GONE);
                List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                resultNote = Entry.createStamped();
                resultNote.setBody(results.get(0));
                noteDatabase.save(resultNote);
                refreshList();
                sendWidgetUpdate();
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // Lollipop gets only a header title; every other API level also gets a star icon.
        if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            menu.setHeaderTitle(R.string.Lollipop_Context_Menu_Header);
        } else {
            menu.setHeaderTitle(R.string.Non_Lollipop_Context_Menu_Header);
            menu.setHeaderIcon(android.R.drawable.btn_star);
        }

        // Get the selected item in the ListView
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Keeps the row's adapter id, which the item handler uses as an index into notes.
        contextPosition = (int) info.id;
        menu.add(0, MENU_READ_ALOUD, 0, R.string.Read_Aloud); // Regular menu items
        // Submenus group the folder moves, priority marks, shopping and web lookups; the numbers
        // passed to add are group id, item id and order.
        SubMenu toFolders = menu.addSubMenu(R.string.Move_My_Note_To_Folder);

        toFolders.setHeaderTitle(R.string.Select_Folder);
        toFolders.add(1, MENU_EDUCATION, 3, R.string.Move_To_Education);
        toFolders.add(1, MENU_PRIORITY, 3, R.string.Move_To_High_Priority);
        toFolders.add(1, MENU_HOUSE, 3, R.string.Move_To_House);
        toFolders.add(1, MENU_IDEAS, 3, R.string.Move_To_Ideas);
        toFolders.add(1, MENU_INTERESTING, 3, R.string.Move_To_Interesting);
        toFolders.add(1, MENU_MEDICAL, 3, R.string.Move_To_Medical);
        toFolders.add(1, MENU_PERSONAL, 3, R.string.Move_To_Personal);
        toFolders.add(1, MENU_WORK, 3, R.string.Move_To_Work);
        // Move to Main sends the note to mainFolder.
        toFolders.add(1, MENU_NOTEPAD, 3, R.string.Move_To_Main);

        SubMenu priorityMarker = menu.addSubMenu(R.string.Mark_Priority);

        priorityMarker.setHeaderTitle(R.string.Select_Priority);
        priorityMarker.add(1, MENU_IMPORTANT, 4, R.string.Mark_As_Important);  // group id, menu item id, order, title
        priorityMarker.add(1, MENU_URGENT, 4, R.string.Mark_As_Urgent);  // group id, menu item id, order, title
        priorityMarker.add(1, MENU_NORMAL, 4, R.string.Mark_As_Normal);  // group id, menu item id, order, title

        SubMenu shopMethod = menu.addSubMenu(R.string.Shop_Online_Prices);
        shopMethod.setHeaderTitle(R.string.Shopping_Method);
        shopMethod.add(2, MENU_AMAZON, 5, R.string.Shop_Amazon);  // group id, menu item id, order, title
        shopMethod.add(2, MENU_EBAY, 5, R.string.Shop_Ebay); // group id, menu item id, order, title
        shopMethod.add(2, MENU_NEXTAG, 5, R.string.Shop_NexTag); // group id, menu item id, order, title

        SubMenu searchMethod = menu.addSubMenu(R.string.Search_The_Web);

        searchMethod.setHeaderTitle(R.string.Search_Method);
        searchMethod.add(3, MENU_GOOGLE, 6, R.string.Search_Google);  // group id, menu item id, order, title
        searchMethod.add(3, MENU_YOUTUBE, 6, R.string.Search_YouTube); // group id, menu item id, order, title
        searchMethod.add(3, MENU_WEBMD, 6, R.string.Search_WebMD); // group id, menu item id, order, title
        searchMethod.add(3, MENU_TRAVELOCITY, 6, R.string.Search_Travelocity); // group id, menu item id, order, title
        searchMethod.add(3, MENU_DICTIONARY, 6, R.string.Search_Dictionary); // group id, menu item id, order, title

        // Share, calendar and print items sit at the top level and come after the submenus through
        // their order values.
        menu.add(2, MENU_MESSAGE, 6, R.string.Send_Message_Via_Any_App);
        menu.add(4, MENU_CAL, 10, R.string.Set_Calendar_Reminder);
        menu.add(5, MENU_PRINT, 12, R.string.Google_Cloud_Print);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Catches individual clicks on the context menu
        if (item.getItemId() == MENU_READ_ALOUD) {
            // Each handler below reads notes at contextPosition, so notes must still match the
            // list that was long-pressed.
            Entry entry = notes.get(contextPosition);
            String speechBody = entry.getBody();
            // Appends a period and strips HTML before speaking; a body "<b>milk</b>" is read as
            // "milk.".
            Spanned formattedText = Html.fromHtml(speechBody + ".");
            if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
            } else {
                textToSpeech.speak(formattedText.toString(), TextToSpeech.QUEUE_FLUSH, null);
            }
        }
        if (item.getItemId() == MENU_EDUCATION) {
            // A move saves the note to the target store, removes it from this list and store, then
            // reloads.
            Entry moveThisNote = notes.get(contextPosition);
            educationFolder.save(moveThisNote);
            notes.remove(moveThisNote);
            noteDatabase.remove(moveThisNote);
            refreshList();
            // The move toast always shows; the spoken confirmation also needs the sound switch on
            // and a usable language.
            settingsList = settingsStore.loadAll();
            if (settingsList.isEmpty()) {
                settingNote.setBody("off");
            } else {
                settingNote = settingsList.get(0);
            }
            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Education, Toast.LENGTH_SHORT).show();
            if (settingNote.getBody().contains("on")) {
                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                } else {
                    textToSpeech.speak(getString(R.string.Speak_Note_Moved_To_Education_Folder), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }
        // Same move sequence, into the high-priority store.
        if (item.getItemId() == MENU_PRIORITY) {
            Entry moveThisNote = notes.get(contextPosition);
            highPriorityFolder.save(moveThisNote);
            notes.remove(moveThisNote);
            noteDatabase.remove(moveThisNote);
            refreshList();
            settingsList = settingsStore.loadAll();
            if (settingsList.isEmpty()) {
                settingNote.setBody("off");
            } else {
                settingNote = settingsList.get(0);
            }
            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_High_Priority, Toast.LENGTH_SHORT).show();
            if (settingNote.getBody().contains("on")) {
                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                } else {
                    textToSpeech.speak(getString(R.string.Speak_Note_Moved_To_High_Priority_Folder), TextToSpeech.QUEUE_FLUSH, null);

                }
            }
        }
        if (item.getItemId() == MENU_HOUSE) {
            Entry moveThisNote = notes.get(contextPosition);
            houseFolder.save(moveThisNote);
            notes.remove(moveThisNote);
            noteDatabase.remove(moveThisNote);
            refreshList();
            settingsList = settingsStore.loadAll();
            if (settingsList.isEmpty()) {
                settingNote.setBody("off");
            } else {
                settingNote = settingsList.get(0);
            }
            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_House, Toast.LENGTH_SHORT).show();
            if (settingNote.getBody().contains("on")) {
                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                } else {
                    textToSpeech.speak(getString(R.string.Speak_Note_Moved_To_House_Folder), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }
        if (item.getItemId() == MENU_IDEAS) {
            Entry moveThisNote = notes.get(contextPosition);
            ideasFolder.save(moveThisNote);
            notes.remove(moveThisNote);
            noteDatabase.remove(moveThisNote);
            refreshList();
            settingsList = settingsStore.loadAll();
            if (settingsList.isEmpty()) {
                settingNote.setBody("off");
            } else {
                settingNote = settingsList.get(0);
            }
            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Ideas, Toast.LENGTH_SHORT).show();
            if (settingNote.getBody().contains("on")) {
                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                } else {
                    textToSpeech.speak(getString(R.string.Speak_Note_Moved_To_Ideas_Folder), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }
        if (item.getItemId() == MENU_INTERESTING) {
            Entry moveThisNote = notes.get(contextPosition);
            interestingFolder.save(moveThisNote);
            notes.remove(moveThisNote);
            noteDatabase.remove(moveThisNote);
            refreshList();
            settingsList = settingsStore.loadAll();
            if (settingsList.isEmpty()) {
                settingNote.setBody("off");
            } else {
                settingNote = settingsList.get(0);
            }
            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Interesting, Toast.LENGTH_SHORT).show();
            if (settingNote.getBody().contains("on")) {
                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                } else {
                    textToSpeech.speak(getString(R.string.Speak_Note_Moved_To_Interesting_Folder), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }
        if (item.getItemId() == MENU_MEDICAL) {
            Entry moveThisNote = notes.get(contextPosition);
            medicalFolder.save(moveThisNote);
            notes.remove(moveThisNote);
            noteDatabase.remove(moveThisNote);
            refreshList();
            settingsList = settingsStore.loadAll();
            if (settingsList.isEmpty()) {
                settingNote.setBody("off");
            } else {
                settingNote = settingsList.get(0);
            }
            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Medical, Toast.LENGTH_SHORT).show();
            if (settingNote.getBody().contains("on")) {
                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                } else {
                    textToSpeech.speak(getString(R.string.Speak_Note_Moved_To_Medical_Folder), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }
        if (item.getItemId() == MENU_PERSONAL) {
            Entry moveThisNote = notes.get(contextPosition);
            personalFolder.save(moveThisNote);
            notes.remove(moveThisNote);
            noteDatabase.remove(moveThisNote);
            refreshList();
            settingsList = settingsStore.loadAll();
            if (settingsList.isEmpty()) {
                settingNote.setBody("off");
            } else {
                settingNote = settingsList.get(0);
            }
            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Personal, Toast.LENGTH_SHORT).show();
            if (settingNote.getBody().contains("on")) {
                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                } else {
                    textToSpeech.speak(getString(R.string.Note_Moved_To_Personal_Folder), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }
        if (item.getItemId() == MENU_WORK) {
            Entry moveThisNote = notes.get(contextPosition);
            workFolder.save(moveThisNote);
            notes.remove(moveThisNote);
            noteDatabase.remove(moveThisNote);
            refreshList();
            settingsList = settingsStore.loadAll();
            if (settingsList.isEmpty()) {
                settingNote.setBody("off");
            } else {
                settingNote = settingsList.get(0);
            }
            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Work, Toast.LENGTH_SHORT).show();
            if (settingNote.getBody().contains("on")) {
                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                } else {
                    textToSpeech.speak(getString(R.string.Note_Moved_To_Work_Folder), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }
        if (item.getItemId() == MENU_NOTEPAD) {
            Entry moveThisNote = notes.get(contextPosition);
            mainFolder.save(moveThisNote);
            notes.remove(moveThisNote);
            noteDatabase.remove(moveThisNote);
            refreshList();
            settingsList = settingsStore.loadAll();
            if (settingsList.isEmpty()) {
                settingNote.setBody("off");
            } else {
                settingNote = settingsList.get(0);
            }
            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Main_Screen, Toast.LENGTH_SHORT).show();
            if (settingNote.getBody().contains("on")) {
                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                } else {
                    textToSpeech.speak(getString(R.string.Speak_Note_Moved_To_Main_Folder), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }
        // Marking important removes the entry, strips the urgent marker, appends the important one
        // and saves it back; an urgent note ends with only the important marker, so the sorts now
        // file it as important.
        if (item.getItemId() == MENU_IMPORTANT) {
            settingsList = settingsStore.loadAll();
            if (settingsList.size() == 0) {
                settingNote.setBody("off");
            } else {
                settingNote = settingsList.get(0);
            }
            Entry entry = notes.get(contextPosition);
            String noteContent = entry.getBody();
            if (settingNote.getBody().contains("on")) {
                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                } else {
                    textToSpeech.speak(getString(R.string.Speak_Marked_Important), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
            noteDatabase.remove(entry);
            // Marking twice appends a second important marker; the sorts still see the note as
            // important because they only test for presence.
            entry.setBody(noteContent.replace("\u00A0", "") + "\u00AD");
            noteDatabase.save(entry);
            refreshList();
        }
        // Mirror of the important case: strips the important marker and appends the urgent one.
        if (item.getItemId() == MENU_URGENT) {
            settingsList = settingsStore.loadAll();
            if (settingsList.size() == 0) {
                settingNote.setBody("off");
            } else {
                settingNote = settingsList.get(0);
            }
            Entry entry = notes.get(contextPosition);
            String noteContent = entry.getBody();
            if (settingNote.getBody().contains("on")) {
                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                } else {
                    textToSpeech.speak(getString(R.string.Speak_Marked_Urgent), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
            noteDatabase.remove(entry);
            entry.setBody(noteContent.replace("\u00AD", "") + "\u00A0");
            noteDatabase.save(entry);
            refreshList();
        }
        // Removing both markers makes the sorts treat the note as normal again.
        if (item.getItemId() == MENU_NORMAL) {
            settingsList = settingsStore.loadAll();
            if (settingsList.size() == 0) {
                settingNote.setBody("off");
            } else {
                settingNote = settingsList.get(0);
            }
            Entry entry = notes.get(contextPosition);
            String noteContent = entry.getBody();
            if (settingNote.getBody().contains("on")) {
                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                } else {
                    textToSpeech.speak(getString(R.string.Speak_Marked_Normal), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
            noteDatabase.remove(entry);
            entry.setBody(noteContent.replace("\u00A0", "").replace("\u00AD", ""));
            noteDatabase.save(entry);
            refreshList();
        }
        // Shares the body with HTML tags removed as plain text through whichever app is picked in
        // the system chooser.
        if (item.getItemId() == MENU_MESSAGE) {
            Entry entry = notes.get(contextPosition);
            String noteContent = entry.getBody();

            Toast.makeText(this, R.string.Selected_Text_Message, Toast.LENGTH_SHORT).show();

            Spanned formattedText = Html.fromHtml(noteContent);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, formattedText.toString());
            startActivity(Intent.createChooser(shareIntent, "Select Your SMS Client"));
        }
        // Opens a mailto intent with no address, the formatted note as text and the formatted note
        // as the chooser title.
        if (item.getItemId() == MENU_EMAIL) {
            Entry entry = notes.get(contextPosition);
            String noteContent = entry.getBody();

            Toast.makeText(this, R.string.Selected_Email_Message, Toast.LENGTH_SHORT).show();

            Spanned formattedText = Html.fromHtml(noteContent);

            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "", null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Email from EZ Notes App");
            emailIntent.putExtra(Intent.EXTRA_TEXT, formattedText);
            startActivity(Intent.createChooser(emailIntent, formattedText));
        }
        // Opens the calendar editor for an event starting now, repeating daily and titled with the
        // note text.
        if (item.getItemId() == MENU_CAL) {
            Entry entry = notes.get(contextPosition);
            String noteContent = entry.getBody();

            Toast.makeText(this, R.string.Selected_Calendar_Reminder, Toast.LENGTH_SHORT).show();

            Spanned formattedText = Html.fromHtml(noteContent);
            Calendar cal = Calendar.getInstance();
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setType("vnd.android.cursor.item/event");
            intent.putExtra("beginTime", cal.getTimeInMillis());
            intent.putExtra("allDay", false);
            intent.putExtra("rrule", "FREQ=DAILY");
            // Ends one hour after the start: 60 * 60 * 1000 = 3,600,000 ms.
            intent.putExtra("endTime", cal.getTimeInMillis() + 60 * 60 * 1000);
            intent.putExtra("title", formattedText.toString());
            startActivity(intent);
        }
        if (item.getItemId() == MENU_PRINT) {

            // Printing needs KitKat or later, so test the API level
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Entry entry = notes.get(contextPosition);
                String noteContent = entry.getBody();

                Toast.makeText(this, R.string.Selected_Google_Cloud_Print, Toast.LENGTH_SHORT).show();

                // The body is inserted as HTML inside an h2 with a trailing period, so its own
                // tags such as <b> render as formatting.
                String htmlDocument = "<html><body>" + "<h1>" + "Print out from EZ Notes \n " + "</h1>" + "<h2>" + noteContent + "." + "</h2>" + "</body></html>";
                // Loading this string fires onPageFinished, which starts the print job.
                printWebView.loadDataWithBaseURL(null, htmlDocument, "text/HTML", "UTF-8", null);
            } else {
                // Below KitKat: a long toast and, when the language is usable, a spoken message,
                // regardless of the sound switch.
                Toast.makeText(this, R.string.KitKat_Or_Later_Version, Toast.LENGTH_LONG).show();
                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                } else {
                    // This provides a spoken message as well
                    textToSpeech.speak(getString(R.string.KitKat_Or_Later), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }
        if (item.getItemId() == MENU_GOOGLE) {
            Entry entry = notes.get(contextPosition);
            String noteContent = entry.getBody();

            // We want raw unformatted search terms without the formatting tags <b> </b>

            int beginRemove = noteContent.indexOf(">");
            // Drop everything up to the first '>', e.g. a leading <b> tag
            noteContent = noteContent.substring(beginRemove + 1, noteContent.length());
            // Example: "<b>milk</b> " becomes "milk</b>" after the cut and trim, and Html.fromHtml
            // then yields "milk"; with no '>' at all, indexOf gives -1 and the whole body is kept.
            noteContent = noteContent.trim();
            Toast.makeText(this, R.string.You_Selected_Google_Search, Toast.LENGTH_SHORT).show();
            Spanned formattedText = Html.fromHtml(noteContent);

            // Uri.encode escapes spaces and symbols so the text forms a single query component.
            Uri uri = Uri.parse("http://www.google.com/#q=" + Uri.encode(formattedText.toString()));

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            startActivity(intent);
        }
        if (item.getItemId() == MENU_YOUTUBE) {
            Entry entry = notes.get(contextPosition);
            String noteContent = entry.getBody();

            int beginRemove = noteContent.indexOf(">");
            // Drop everything up to the first '>', e.g. a leading <b> tag
            noteContent = noteContent.substring(beginRemove + 1, noteContent.length());
            noteContent = noteContent.trim();
            Toast.makeText(this, R.string.You_Selected_YouTube_Search, Toast.LENGTH_SHORT).show();
            Spanned formattedText = Html.fromHtml(noteContent);

            // Same cleanup as the web search, with the text appended to a video search URL.
            Uri uri = Uri.parse("https://www.youtube.com/results?search_query=" + Uri.encode(formattedText.toString()));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
        if (item.getItemId() == MENU_WEBMD) {
            Entry entry = notes.get(contextPosition);
            String noteContent = entry.getBody();

            int beginRemove = noteContent.indexOf(">");
            // Drop everything up to the first '>', e.g. a leading <b> tag
            noteContent = noteContent.substring(beginRemove + 1, noteContent.length());
            noteContent = noteContent.trim();
            Toast.makeText(this, R.string.You_Selected_WebMD, Toast.LENGTH_SHORT).show();
            Spanned formattedText = Html.fromHtml(noteContent);

            Uri uri = Uri.parse("http://www.webmd.com/search/search_results/default.aspx?query=" + Uri.encode(formattedText.toString()));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
        if (item.getItemId() == MENU_TRAVELOCITY) {
            Entry entry = notes.get(contextPosition);
            String noteContent = entry.getBody();

            int beginRemove = noteContent.indexOf(">");
            // Drop everything up to the first '>', e.g. a leading <b> tag
            noteContent = noteContent.substring(beginRemove + 1, noteContent.length());
            noteContent = noteContent.trim();
            Toast.makeText(this, R.string.You_Selected_Travelocity, Toast.LENGTH_SHORT).show();

            // This address carries no note text, so only the site's start page opens.
            Uri uri = Uri.parse("http://www.travelocity.com");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
        if (item.getItemId() == MENU_DICTIONARY) {
            Entry entry = notes.get(contextPosition);
            String noteContent = entry.getBody();

            int beginRemove = noteContent.indexOf(">");
            // Drop everything up to the first '>', e.g. a leading <b> tag
            noteContent = noteContent.substring(beginRemove + 1, noteContent.length());
            noteContent = noteContent.trim();
            Toast.makeText(this, R.string.You_Selected_Dictionary, Toast.LENGTH_SHORT).show();
            Spanned formattedText = Html.fromHtml(noteContent);

            // The cleaned text becomes the last path segment of the dictionary URL.
            Uri uri = Uri.parse("https://en.oxforddictionaries.com/definition/" + Uri.encode(formattedText.toString()));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
        if (item.getItemId() == MENU_AMAZON) {
            Entry entry = notes.get(contextPosition);
            String noteContent = entry.getBody();

            // We want raw unformatted search terms without the formatting tags <b> </b>

            int beginRemove = noteContent.indexOf(">");
            // Drop everything up to the first '>', e.g. a leading <b> tag
            noteContent = noteContent.substring(beginRemove + 1, noteContent.length());
            noteContent = noteContent.trim();
            Toast.makeText(this, R.string.You_Selected_Shop_Amazon, Toast.LENGTH_SHORT).show();

            Spanned formattedText = Html.fromHtml(noteContent);
            // The encoded text fills the keyword parameter of a shopping search URL.
            Uri uri = Uri.parse("http://www.amazon.com/s/ref=nb_sb_noss_2?url=search-alias%3Daps&field-keywords=" + Uri.encode(formattedText.toString()));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
        if (item.getItemId() == MENU_EBAY) {
            Entry entry = notes.get(contextPosition);
            String noteContent = entry.getBody();

            int beginRemove = noteContent.indexOf(">");
            // Drop everything up to the first '>', e.g. a leading <b> tag
            noteContent = noteContent.substring(beginRemove + 1, noteContent.length());
            noteContent = noteContent.trim();
            Toast.makeText(this, R.string.You_Selected_Shop_Ebay, Toast.LENGTH_SHORT).show();

            // Fixed mobile address; the note text is not passed on.
            Uri uri = Uri.parse("http://m.ebay.com");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
        if (item.getItemId() == MENU_NEXTAG) {
            Entry entry = notes.get(contextPosition);
            String noteContent = entry.getBody();

            int beginRemove = noteContent.indexOf(">");
            // Drop everything up to the first '>', e.g. a leading <b> tag
            noteContent = noteContent.substring(beginRemove + 1, noteContent.length());
            noteContent = noteContent.trim();
            Toast.makeText(this, R.string.You_Selected_Shop_NexTag, Toast.LENGTH_SHORT).show();
            Spanned formattedText = Html.fromHtml(noteContent);

            // The encoded text is appended as a path after the site root.
            Uri uri = Uri.parse("http://www.nextag.com/" + Uri.encode(formattedText.toString()));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
        return super.onContextItemSelected(item);
    }
    
    /**
     * Returns resultNote's title and body under "key" and "text" with RESULT_OK, then closes the
     * screen with the back animations.
     */
    private void returnResult() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("key", resultNote.getTitle());
        returnIntent.putExtra("text", resultNote.getBody());
        setResult(RESULT_OK, returnIntent);
        finish();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    /**
     * Back does not call super; returnResult finishes the activity itself after setting the
     * result.
     */
    @Override
    public void onBackPressed() {
        notes = noteDatabase.loadAll();
        refreshList();
        returnResult();
    }

    /**
     * Looks up android.R.id.list once and caches it, so the layout must contain a ListView with
     * that id.
     */
    protected ListView getListView() {
        if (listView == null) {
            listView = (ListView) findViewById(android.R.id.list);
        }
        return listView;
    }

    protected void setListAdapter(ListAdapter adapter) {
        getListView().setAdapter(adapter);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting only shows a toast and a two-second progress indicator; filtering already
        // happened as the text changed.
        Toast.makeText(getBaseContext(), R.string.Search_Results_Shown, Toast.LENGTH_SHORT).show();
        setProgressBarIndeterminateVisibility(true);
        // Hides the indicator again after 2000 ms, posted to the main thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setProgressBarIndeterminateVisibility(false);
            }
        }, 2000);
        // Returning false lets SearchView carry out its default submit action as well.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Non-empty text filters the current adapter in lower case for the default locale;
        // clearing the box reloads the full list with a new adapter.
        if (query.length() > 0) {
            adapter.filterNotes(query.toLowerCase(Locale.getDefault()));
        } else {
            refreshList();
        }
        return false;
    }

    public void playSound(int soundID) {
        // A new player per call, so sounds can overlap; each is released when its own playback
        // completes.
        final MediaPlayer soundPlayer = MediaPlayer.create(this, soundID);
        soundPlayer.start();
        // The listener is attached after start and still fires on completion, freeing the player.
        soundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                soundPlayer.release();
            }
        });
    }
}
