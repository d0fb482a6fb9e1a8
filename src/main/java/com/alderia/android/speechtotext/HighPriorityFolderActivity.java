/*
 * Shows the notes held in the priority store as a list and lets the user create, edit, swipe away,
 * undo, reorder, re-mark, move, share, search and print them. reloadNotes loads the store into the
 * notes list and wraps it in a fresh FilterableNoteAdapter. Taps, swipes and context-menu actions
 * index into that list, write the change back to the PriorityStore and reload, while the sorts
 * rebuild the list themselves. A settings entry read from the SoundStore before each action
 * decides whether sounds and spoken feedback play. Swiped notes are copied into a log store and a
 * capped trash store that undo draws from. Editing and creating go through NoteEditorActivity
 * under ACTIVITY_CREATE, and Up or Back hands currentNote back to the caller.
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

// Priority folder UI, provides print, context menu, swipe-to-delete, and priority sorting
public class HighPriorityFolderActivity extends AppCompatActivity implements SearchView.OnQueryTextListener{

    /**
     * Starts as the note passed in through the "key" and "text" extras and is what
     * returnResultAndFinish sends back. A swipe or a storage clear blanks it, and each note the
     * editor returns replaces it.
     */
    Entry currentNote;
    /**
     * The note most recently taken out of the trash store by undo. It gets the recovered marker
     * appended and is then saved into the priority store.
     */
    Entry lastDeletedNote;
    /**
     * Holds the sound setting. Each action copies the first SoundStore entry into it, or sets its
     * body to "off" when that store is empty. A body containing "on" anywhere turns on sounds and
     * speech.
     */
    Entry settingsNote;

    /**
     * Destination stores for the move-to-folder context items. Each move saves the note into one
     * of these and then removes it from noteStore.
     */
    HomeStore houseFolder;
    IdeaStore ideasFolder;
    InterestingStore interestingFolder;
    MedicalStore medicalFolder;
    PaymentsStore paymentsFolder;
    PersonalStore personalFolder;
    WorkStore workFolder;
    /**
     * The store this screen lists. Every load, sort, mark, move, clear and delete on this screen
     * goes through it.
     */
    PriorityStore noteStore;
    EducationStore educationFolder;
    /**
     * Written to only from the swipe handler; nothing in this activity reads it back.
     */
    StorageStore activityLog;
    /**
     * Settings store; only its first entry is ever read.
     */
    SoundStore settingsStore;
    /**
     * Target of the move-to-main item. onActivityResult also removes an edited note from it after
     * saving that note here.
     */
    NotesStore mainFolder;
    /**
     * Swiped notes that undo can restore. The swipe handler keeps it at ten entries or fewer.
     */
    TrashStore deletedNotesStore;
    /**
     * The list behind the adapter. List positions from taps, swipes and the context menu index
     * into it, so the list and the adapter must always be replaced together, as reloadNotes and
     * the sorts do.
     */
    List<Entry> notes;
    /**
     * Reloaded from deletedNotesStore before each use, so it never carries state between actions.
     */
    List<Entry> deletedNoteList;
    /**
     * Reloaded from settingsStore by every action that checks the sound setting.
     */
    List<Entry> settingsList;
    /**
     * Rebuilt on every reload and every sort; search filtering is applied to whichever adapter is
     * current.
     */
    FilterableNoteAdapter noteAdapter;
    TextToSpeech textToSpeech;
    /**
     * Result of setLanguage from onInit. It stays 0 until the engine finishes initialising, and
     * stays 0 if that fails. Speech is skipped only when it equals LANG_MISSING_DATA or
     * LANG_NOT_SUPPORTED.
     */
    int ttsStatus;

    // Sets up the stores, views and listeners
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set-up order matters here. The stores must exist before reloadNotes runs, and
        // reloadNotes must fill notes before the code below reads notes.size(). The listeners that
        // index into notes come after that.
        super.onCreate(savedInstanceState);
        // The layout must provide the list (android.R.id.list), the emptySearch frame and the
        // toolbar that this method and getNoteListView look up.
        setContentView(R.layout.activity_search_editor);

        // Text to speech
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            // onInit arrives once the engine has bound, which can be after onCreate returns. Until
            // then ttsStatus keeps its default of 0.
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // Stores the language result rather than a boolean, so later checks can tell
                    // missing data from an unsupported language.
                    ttsStatus = textToSpeech.setLanguage(Locale.US);
                }
                else {
                    // On failed init the language is never set and ttsStatus stays 0, so this
                    // toast is the only sign of the failure.
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }
            }});

        // NotesStore and Entry initialized for each folder
        noteStore = new PriorityStore(this);
        // Every store takes this activity as its context. All of them are built before any
        // listener or reload can touch them.
        educationFolder = new EducationStore(this);
        houseFolder = new HomeStore(this);
        ideasFolder = new IdeaStore(this);
        interestingFolder = new InterestingStore(this);
        medicalFolder = new MedicalStore(this);
        paymentsFolder = new PaymentsStore(this);
        personalFolder = new PersonalStore(this);
        workFolder = new WorkStore(this);

        mainFolder = new NotesStore(this);
        deletedNotesStore = new TrashStore(this);
        activityLog = new StorageStore(this);
        settingsStore = new SoundStore(this);

        // Gives settingsNote an object before any settings load, so the "off" default can be
        // written into it when the settings store is empty.
        settingsNote = Entry.createStamped();
        // reloadNotes shows this view when no notes are left. Undo and onActivityResult hide it
        // again when a note comes in.
        emptySearchView = (FrameLayout) findViewById(R.id.emptySearch);


        // Forces the action overflow menu to show
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Sets ViewConfiguration's private sHasPermanentMenuKey to false so the overflow
            // button is drawn even on devices with a hardware menu key. If the field is missing on
            // a platform, the exception is swallowed and default behaviour stays.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if(menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            // Ignore
        }

        // Activity title displays on toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if (toolbar != null) {
            // The toolbar becomes the support action bar, so menu inflation, the title and the Up
            // button all go through it.
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(R.string.High_Priority_Folder_Activity_Title);
        }

        // The Up button's tap reaches onOptionsItemSelected as android.R.id.home, which returns
        // currentNote and finishes.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // Up button


        // KitKat or later, set up a WebView for printing
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // One WebView is kept for all print jobs. It exists only on API 19 and later, so the
            // print menu item checks the version before using it.
            printWebView = new WebView(this);
            printWebView.setWebViewClient(new WebViewClient() {
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false lets the WebView itself load any URL it is sent to.
                    return false;
                }

                public void onPageFinished(WebView view, String url) {
                    // Printing starts only from here, after the HTML loaded by the print context
                    // item has finished rendering. Starting the print job at load time would
                    // capture a page that has not been drawn yet.
                    printWebPage(view);
                }
            });
        }

        // Receives the note passed in by the caller
        Intent intent = getIntent();
        // A plain Entry rather than a stamped one. If the caller sent no extras, both title and
        // body are null, and returnResultAndFinish passes them back that way.
        currentNote = new Entry();
        currentNote.setTitle(intent.getStringExtra("key"));
        currentNote.setBody(intent.getStringExtra("text"));


        // Registers a context menu to be shown for the given view
        registerForContextMenu(getNoteListView());

        // Fills notes before the loop and listeners below read it.
        reloadNotes();

        // Forces the action overflow menu to show
        try {
            // Same reflection step as earlier in this method, with the same silent fallback.
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if(menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            // Ignore
        }

        Toast.makeText(this, R.string.Tap_Magnifying_Glass_To_Search,  Toast.LENGTH_LONG).show();

        // Swipe to delete on the note list
        ListView listView = getNoteListView();
        // Every note can be swiped away
        SwipeTouchListener touchListener =
                new SwipeTouchListener(
                        listView,
                        new SwipeTouchListener.Callback() {
                            @Override
                            public boolean canDismiss(int position) {
                                // Returning true for any position lets every row be swiped.
                                return true;
                            }
                            @Override
                            public void onDismiss(ListView listView, int[] reverseSortedPositions) {

                                // Loads the deleted note cache and the sound setting
                                deletedNoteList = deletedNotesStore.loadAll();

                                // The setting is read once per swipe gesture, before any sound
                                // plays.
                                settingsList = settingsStore.loadAll();

                                if(settingsList.size() == 0) {
                                    settingsNote.setBody("off");
                                } else {
                                    settingsNote = settingsList.get(0);
                                }

                                // Sound is in the raw folder
                                if(settingsNote.getBody().contains("on")) {
                                    // The sound plays once per gesture, not once per dismissed
                                    // row.
                                    playSound(R.raw.crumble);
                                }

                                // Each pass removes, archives, caches and then reloads. So notes
                                // is replaced from the store after each removal and before the
                                // next position is read.
                                for (int position : reverseSortedPositions) {
                                    // The position is read from notes as it stands at this pass,
                                    // which, from the second pass on, is the list reloaded by the
                                    // previous pass.
                                    Entry note = notes.get(position);
                                    noteStore.remove(note);
                                    // activityLog receives every swiped note with no limit, while
                                    // deletedNotesStore below keeps only the few that undo can restore.
                                    activityLog.save(note);


                                    // Limit the amount of notes in the deleted note cache
                                    deletedNoteList = deletedNotesStore.loadAll();

                                    // Cap example: with 9 notes cached, the 10th is simply added,
                                    // making 10. The 11th swipe finds 10, clears the cache and
                                    // stores only itself, so undo can then bring back just that
                                    // one note.
                                    if (deletedNoteList.size() < 10) {
                                        deletedNotesStore.save(note);
                                        // The in-memory copy mirrors the store so both show the
                                        // same count for the rest of this pass.
                                        deletedNoteList.add(note);
                                    } else {
                                        deletedNotesStore.clear();
                                        deletedNotesStore.save(note);
                                        deletedNoteList.clear();
                                        deletedNoteList.add(note);
                                    }

                                    // Reloads and updates the note list on the screen
                                    HighPriorityFolderActivity.this.reloadNotes();
                                    // Widgets are notified after every single removal, not only at
                                    // the end of the gesture.
                                    HighPriorityFolderActivity.this.sendWidgetUpdateBroadcast();
                                }

                                // Blanking currentNote means Up or Back after a swipe returns an
                                // empty title and body to the caller.
                                currentNote.setBody("");
                                currentNote.setTitle("");
                                // A final reload and broadcast after the loop, so the list is
                                // fresh even when the position array is empty.
                                reloadNotes();
                                sendWidgetUpdateBroadcast();

                            }
                        });
        // The same SwipeTouchListener serves as the touch listener and supplies the list's scroll
        // listener, so both parts act on one object's state.
        listView.setOnTouchListener(touchListener);
        listView.setOnScrollListener(touchListener.getScrollListener());

        findViewById(R.id.layout);
        for (int i = 0; i < notes.size(); i++) {
            Button btnDyn = new Button(this);
            ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            btnDyn.setLayoutParams(lparams);
            btnDyn.setText("Button "+(i+1));
            btnDyn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Button b = (Button)v;

                    Toast.makeText(HighPriorityFolderActivity.this, "Clicked " + b.getText(), Toast.LENGTH_SHORT).show();
                }
            });
        }


        // Click listener so that the user can click on a note to edit it
        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The tapped note is taken out of both the list and the store before the
                        // editor opens. Only its body travels on, under the title of a freshly
                        // stamped Entry. The request code is ACTIVITY_CREATE, so the edited note
                        // returns through the same save branch of onActivityResult as a new one.
                        Entry currentNote = notes.get(i);
                        notes.remove(i);
                        noteStore.remove(currentNote);

                        // Only the body is kept. The new stamped Entry below supplies the title
                        // the editor receives.
                        String text = currentNote.getBody();

                        // Moves selected note to current screen
                        Entry note = Entry.createStamped();
                        note.setBody(text);

                        Intent intent = new Intent(HighPriorityFolderActivity.this, NoteEditorActivity.class);
                        intent.putExtra("key", note.getTitle());
                        intent.putExtra("text", note.getBody());
                        startActivityForResult(intent, ACTIVITY_CREATE);
                        // Slide-in animations for opening the editor; returnResultAndFinish uses
                        // the matching back pair when leaving.
                        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                    }
                }
        );

    }


    // Stops the text to speech if the activity is destroyed
    @Override
    protected void onDestroy() {
        // super runs first, then the engine is released.
        super.onDestroy();

        if (textToSpeech != null) {
            // stop cuts off any utterance still playing, and shutdown releases the engine binding.
            // No speak call may follow this.
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
    }

    // Prints the loaded page, KitKat (API 19) and later
    // @TargetApi - Annotates that an element should only be used with the specified API level
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void printWebPage(WebView webView) {
        // Called from onPageFinished, so printWebView already holds the rendered note when the
        // adapter is taken from it.
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = printWebView.createPrintDocumentAdapter();

        // The job name is the app name plus " Print Test". Default print attributes leave paper
        // and layout choices to the system print dialog.
        String jobName = getString(R.string.app_name) + " Print Test";
        printManager.print(jobName, printAdapter,
                new PrintAttributes.Builder().build());
    }

    // Loads the notes from the store and shows them
    private void reloadNotes() {
        // Replaces notes with a fresh load, so any earlier in-memory edits to the list are dropped
        // in favour of the store.
        notes = noteStore.loadAll();
        // The empty view is only ever shown here, never hidden. Code that adds notes sets it to
        // GONE itself.
        if (notes.size() == 0) {
            emptySearchView.setVisibility(View.VISIBLE);
        }

        // A new adapter drops any search filter that was active, which is how clearing the search
        // text restores the full list.
        noteAdapter = new FilterableNoteAdapter(notes, this);
        setNoteAdapter(noteAdapter);
    }

    /**
     * Broadcasts the standard app widget update action, with no target, after each change to the
     * priority store.
     */
    private void sendWidgetUpdateBroadcast() {
        Intent updateIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        sendBroadcast(updateIntent);
    }

    /**
     * Found once in onCreate and toggled by reloadNotes, undo and onActivityResult.
     */
    FrameLayout emptySearchView;
    /**
     * Set in onCreateContextMenu and read by every context item as an index into notes. It stays
     * valid only while notes is not replaced between opening the menu and picking an item.
     */
    private int contextMenuPosition;


    // Shows icons in the action overflow menu
    @Override
    public boolean onMenuOpened( int featureId, Menu menu) {

        // Acts only on the action bar's menu, and only when its class's simple name is
        // MenuBuilder, which has a hidden setOptionalIconsVisible method.
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    // Calling setOptionalIconsVisible(true) by reflection makes icons show beside
                    // the overflow items.
                    Method m = menu.getClass().getDeclaredMethod( "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                }
                catch (NoSuchMethodException e) {
                    // A missing method is logged, and the menu then opens without icons.
                    Log.e("MyTag", "onMenuOpened", e);
                }
                catch (Exception e) {
                    // Any other reflection failure, such as access or invocation errors, is
                    // rethrown unchecked and will crash the menu opening.
                    throw new RuntimeException(e);
                }
            }
        }

        return super.onMenuOpened(featureId, menu);
    }

    // Sets up the search view in the action bar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu must contain an item with id search whose action view is a SearchView, because
        // the cast and the calls below assume it.
        getMenuInflater().inflate(R.menu.highpriority_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(this.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setQueryHint("Search...");
        // With this activity as the listener, each keystroke reaches onQueryTextChange, which
        // filters the list.
        searchView.setOnQueryTextListener(this);
        // The searchable info comes from the system SearchManager for this activity's own
        // component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        return super.onCreateOptionsMenu(menu);
    }


    // Selectable title of action bar, able to return to main activity
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Helps display message if correct menu item is selected
        if (item.getItemId() != android.R.id.home && item.getItemId() != R.id.menu_undo_delete) {
            // Every item except Up and undo shows a "you selected" toast with its title before
            // being handled.
            Toast.makeText(this, getString(R.string.You_Selected) + item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        // Up reloads, returns currentNote to the caller and finishes. It returns before the
        // switch, so no other case runs.
        if (item.getItemId() == android.R.id.home) {
            notes = noteStore.loadAll();
            reloadNotes();
            returnResultAndFinish();
            return true;
        }


        // Every case ends with break, so all of them fall through to the super call at the end of
        // this method.
        switch (item.getItemId()) {
            case R.id.menu_clear_the_storage:

                // The setting is loaded before the dialog is built, so the dialog's listener sees
                // the current value in settingsNote when a button is pressed.
                settingsList = settingsStore.loadAll();

                if(settingsList.size() == 0) {
                    settingsNote.setBody("off");
                } else {
                    settingsNote = settingsList.get(0);
                }

                if (settingsNote.getBody().contains("on")) {

                    // Speech is used only when the setting is on and the language is usable.
                    // Otherwise, a not-supported toast replaces it.
                    if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                    } else {
                        textToSpeech.speak(getString(R.string.You_Want_Clear_Folder), TextToSpeech.QUEUE_FLUSH, null);
                    }
                }

                // One listener serves both dialog buttons; the which argument tells them apart.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:

                                //Yes button clicked
                                if (settingsNote.getBody().contains("on")) {
                                    playSound(R.raw.crumble);
                                    // The crumble sound and the speech start together, and the
                                    // speech uses QUEUE_FLUSH, so it cuts off anything already
                                    // queued.
                                    textToSpeech.speak(getString(R.string.All_Files_Cleared_Out), TextToSpeech.QUEUE_FLUSH, null);
                                }

                                // Clears only the priority store. Nothing goes to the trash or log
                                // stores, so undo cannot bring these notes back.
                                noteStore.clear();

                                reloadNotes();
                                sendWidgetUpdateBroadcast();

                                // Blanking currentNote means a later Up or Back returns an empty
                                // note.
                                currentNote.setBody("");
                                currentNote.setTitle("");

                                Toast.makeText(HighPriorityFolderActivity.this, R.string.Priority_Storage_Now_Empty, Toast.LENGTH_SHORT).show();

                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                if (settingsNote.getBody().contains("on")) {
                                    // No only gives spoken feedback; nothing is changed.
                                    if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                                        Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                                    } else {
                                        textToSpeech.speak(getString(R.string.Folder_Not_Cleared_Out), TextToSpeech.QUEUE_FLUSH, null);
                                    }
                                }

                                break;
                            default:
                        }
                    }
                };

                // The dialog does not block. The clear happens only inside the Yes branch above,
                // after this method has already returned.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The Yes and No labels are fixed strings, while the message comes from resources.
                builder.setMessage(R.string.Clear_Storage).setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();
                break;

            case R.id.menu_create:
                // Opens the editor with an empty stamped note; the result returns through
                // onActivityResult.
                createNewNote();
                break;
            case R.id.menu_exit_priority:
                // Finishes without setResult, unlike Up and Back.
                finish();
                break;
            // menu_how_many_important runs the important-first sort, and menu_search_priority runs
            // the urgent-first sort. Each sort also reports how many notes lead.
            case R.id.menu_how_many_important:
                sortImportantFirst();
                break;
            case R.id.menu_list_newest:
                sortNewestFirst();
                break;
            case R.id.menu_how_many_normal:
                sortNormalFirst();
                break;
            case R.id.menu_search_priority:
                sortUrgentFirst();
                break;

            case R.id.menu_undo_delete:
                // Undo reads the trash store fresh, so notes swiped in this or any earlier session
                // are available.
                deletedNoteList = deletedNotesStore.loadAll();

                settingsList = settingsStore.loadAll();

                if(settingsList.size() == 0) {
                    settingsNote.setBody("off");
                } else {
                    settingsNote = settingsList.get(0);
                }

                // With nothing cached, the spoken message plays only if the setting is on and the
                // language works, while the toast always shows.
                if (deletedNoteList.size() == 0) {
                    if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                    } else {
                        if (settingsNote.getBody().contains("on")) {
                            textToSpeech.speak(getString(R.string.Speak_No_Notes_To_Undo), TextToSpeech.QUEUE_FLUSH, null);
                        }
                    }
                    Toast.makeText(getApplicationContext(), R.string.Nothing_To_Undo, Toast.LENGTH_SHORT).show();
                } else {
                    // Hidden before the restore, because a note is about to appear in the list.
                    emptySearchView.setVisibility(View.GONE);

                    // Takes the last entry of the loaded trash list, so the restore order follows
                    // the store's load order.
                    lastDeletedNote = deletedNoteList.get(deletedNoteList.size() - 1);

                    deletedNoteList.remove(lastDeletedNote);
                    // Removed from both the list and the store before being changed, so the same
                    // note cannot be undone twice.
                    deletedNotesStore.remove(lastDeletedNote);

                    Toast.makeText(getApplicationContext(), R.string.Undo_Successful, Toast.LENGTH_SHORT).show();

                    // Create a recovered note
                    String lineBreaks = "\n\n" ;
                    String recoveredMarker = "\n\n(Recovered Note, Delete this sentence)";
                    // The body gains "\n\n" plus the marker, which itself starts with "\n\n". For
                    // example, "Milk" becomes "Milk", then four line breaks, then the recovered
                    // sentence.
                    String recoveredBody = lastDeletedNote.getBody().concat(lineBreaks + recoveredMarker);
                    lastDeletedNote.setBody(recoveredBody);

                    if (settingsNote.getBody().contains("on")) {
                        // Text to speech and Toast
                        if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                        } else {
                            textToSpeech.speak(getString(R.string.Speak_Undo_Delete_Performed), TextToSpeech.QUEUE_FLUSH, null);
                        }
                    }

                    // The recovered note is saved into this screen's priority store.
                    noteStore.save(lastDeletedNote);

                    reloadNotes();
                    this.sendWidgetUpdateBroadcast();

                }
    }
        // Unhandled ids, and handled ones after their break, reach super, which returns false for
        // items this activity did not claim.
        return super.onOptionsItemSelected(item);

    }


    /**
     * Splits the stored notes into normal, urgent and important groups by their marker characters.
     * It saves them back in the order normal, urgent, important, reports how many normal notes
     * there are, and rebuilds the adapter over the new order.
     */
    private void sortNormalFirst() {
        settingsList = settingsStore.loadAll();

        if(settingsList.size() == 0) {
            settingsNote.setBody("off");
        } else {
            settingsNote = settingsList.get(0);
        }

        // Each group keeps notes in their loaded order, so the sort is stable within a group.
        List<Entry> listOfImportant = new ArrayList<Entry>();
        List<Entry> listOfUrgent = new ArrayList <Entry>();
        List<Entry> listOfNormal = new ArrayList<Entry>();
        List<Entry> fullList = new ArrayList<Entry>();

        notes = noteStore.loadAll();

        for(int i = 0; i < notes.size(); i++) {
            Entry note = notes.get(i);

            // A body with only the urgent marker counts as urgent, and one with only the important
            // marker counts as important. One with neither marker, or with both, falls to normal.
            if (note.getBody().contains("\u00A0") && !note.getBody().contains("\u00AD")) {
                listOfUrgent.add(note);
            } else if (note.getBody().contains("\u00AD") && !note.getBody().contains("\u00A0")) {
                listOfImportant.add(note);
            } else {
                listOfNormal.add(note);
            }
        }
        // Example: stored [A important, B plain, C urgent] gives [B, C, A].
        for (int i = 0; i < listOfNormal.size(); i++) { fullList.add(listOfNormal.get(i)); }
        for (int i = 0; i < listOfUrgent.size(); i++) { fullList.add(listOfUrgent.get(i)); }
        for (int i = 0; i < listOfImportant.size(); i++) { fullList.add(listOfImportant.get(i)); }

        // Display number of notes or a display not notes that exist
        if (listOfNormal.size() == 0) {
            // When sounds are on, speech replaces the toast. If the language is unusable, a
            // not-supported toast shows instead.
            if (settingsNote.getBody().contains("on")) {
                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                } else {
                    textToSpeech.speak(getString(R.string.Speak_No_Normal_Notes), TextToSpeech.QUEUE_FLUSH, null);
                }
            } else {
                Toast.makeText(this, R.string.There_Are_No_Normal_Notes, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (settingsNote.getBody().contains("on")) {
                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                } else {
                    // The count is spliced between two resource strings, so those strings must
                    // carry their own spacing.
                    textToSpeech.speak(getString(R.string.Speak_You_Have_Total_Of) + listOfNormal.size() + getString(R.string.Speak_Normal_Notes_Listed_First), TextToSpeech.QUEUE_FLUSH, null);
                }
            } else {
                Toast.makeText(this, getString(R.string.There_Are) + listOfNormal.size() + getString(R.string.Normal_Notes), Toast.LENGTH_SHORT).show();
            }
        }


        // The store is cleared and refilled in the new order. notes is the same list object loaded
        // above, emptied and refilled here.
        noteStore.clear();

        notes.clear();

        for (int i = 0; i < fullList.size(); i++) {
            noteStore.save(fullList.get(i));
            notes.add(fullList.get(i));
        }

        // The adapter is built over notes, the list that taps, swipes and the context menu read.
        noteAdapter = new FilterableNoteAdapter(notes, this);

        // A new adapter over the reordered list drops any active search filter.
        setNoteAdapter(noteAdapter);

    }

    /**
     * Same grouping as sortNormalFirst, but saved in the order important, urgent, normal, and
     * reporting the number of important notes.
     */
    private void sortImportantFirst() {

        settingsList = settingsStore.loadAll();

        if(settingsList.size() == 0) {
            settingsNote.setBody("off");
        } else {
            settingsNote = settingsList.get(0);
        }

        List<Entry> listOfImportant = new ArrayList<Entry>();
        List<Entry> listOfUrgent = new ArrayList <Entry>();
        List<Entry> listOfNormal = new ArrayList<Entry>();
        List<Entry> fullList = new ArrayList<Entry>();

        notes = noteStore.loadAll();


        for(int i = 0; i < notes.size(); i++) {
            Entry note = notes.get(i);

            // The classification is identical to the other sorts: exactly one marker picks the
            // group, and neither or both counts as normal.
            if (note.getBody().contains("\u00A0") && !note.getBody().contains("\u00AD")) {
                listOfUrgent.add(note);
            } else if (note.getBody().contains("\u00AD") && !note.getBody().contains("\u00A0")) {
                listOfImportant.add(note);
            } else {
                listOfNormal.add(note);
            }
        }
        // Example: stored [A important, B plain, C urgent] gives [A, C, B].
        for (int i = 0; i < listOfImportant.size(); i++) { fullList.add(listOfImportant.get(i)); }
        for (int i = 0; i < listOfUrgent.size(); i++) { fullList.add(listOfUrgent.get(i)); }
        for (int i = 0; i < listOfNormal.size(); i++) { fullList.add(listOfNormal.get(i)); }

        // Display number of notes or a display not notes that exist
        if (listOfImportant.size() == 0) {
            if (settingsNote.getBody().contains("on")) {
                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                } else {
                    textToSpeech.speak(getString(R.string.Speak_Currently_No_Important_Notes), TextToSpeech.QUEUE_FLUSH, null);
                }
            } else {
                Toast.makeText(this, R.string.There_Are_No_Important_Notes, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (settingsNote.getBody().contains("on")) {
                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                } else {
                    textToSpeech.speak(getString(R.string.Speak_You_Have_Total_Of) + listOfImportant.size() + getString(R.string.Speak_Important_Notes_Listed_First), TextToSpeech.QUEUE_FLUSH, null);
                }
            } else {
                Toast.makeText(this, getString(R.string.There_Are) + listOfImportant.size() + getString(R.string.Important_Notes), Toast.LENGTH_SHORT).show();
            }
        }


        // Clearing before saving means the store briefly holds nothing. Each note is saved once in
        // the new order.
        noteStore.clear();

        notes.clear();

        for (int i = 0; i < fullList.size(); i++) {
            noteStore.save(fullList.get(i));
            notes.add(fullList.get(i));
        }

        // Rebuilt over the reordered notes, so taps and context items index the displayed order.
        noteAdapter = new FilterableNoteAdapter(notes, this);

        setNoteAdapter(noteAdapter);

    }
    // Place newest notes to the top of the list
    private void sortNewestFirst() {
        // Reverses the loaded order of the priority store and saves it back that way, reporting by
        // speech or toast depending on the setting.
        settingsList = settingsStore.loadAll();

        if(settingsList.size() == 0) {
            settingsNote.setBody("off");
        } else {
            settingsNote = settingsList.get(0);
        }

        List<Entry> backwards = new ArrayList<Entry>();
        List<Entry> fullList = new ArrayList<Entry>();

        notes = noteStore.loadAll();

        // Walks from the last index down to 0. Example: [A, B, C] becomes [C, B, A]. An empty
        // store skips the loop.
        for(int j = notes.size() - 1; j >= 0;j--){
            backwards.add(notes.get(j));
        }
        for (int i = 0; i < backwards.size(); i++) { fullList.add(backwards.get(i)); }

        // Display newest notes first or a display no notes that exist
        if (settingsNote.getBody().contains("on") && notes.size() != 0) {

            if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
            } else {
                textToSpeech.speak(getString(R.string.Speak_Recent_To_Oldest_Notes), TextToSpeech.QUEUE_FLUSH, null);
            }
        } else if (settingsNote.getBody().contains("on") && notes.size() == 0) {
            textToSpeech.speak(getString(R.string.No_Notes_To_Display), TextToSpeech.QUEUE_FLUSH, null);
        } else if (!settingsNote.getBody().contains("on") && notes.size() != 0 ){
            Toast.makeText(this, R.string.Recent_To_Oldest_Notes, Toast.LENGTH_SHORT).show();
        } else if (!settingsNote.getBody().contains("on") && notes.size() == 0 ){
            Toast.makeText(this, R.string.No_Existing_Notes, Toast.LENGTH_SHORT).show();
        }


        // The reversed list replaces the store contents, so it is the saved order, not just the
        // display, that flips.
        noteStore.clear();

        notes.clear();

        for (int i = 0; i < fullList.size(); i++) {
            noteStore.save(fullList.get(i));
            notes.add(fullList.get(i));
        }

        noteAdapter = new FilterableNoteAdapter(notes, this);

        setNoteAdapter(noteAdapter);
    }

    /**
     * Same grouping as the other sorts, saved in the order urgent, important, normal, and
     * reporting the number of urgent notes.
     */
    private void sortUrgentFirst() {
        settingsList = settingsStore.loadAll();

        if(settingsList.size() == 0) {
            settingsNote.setBody("off");
        } else {
            settingsNote = settingsList.get(0);
        }

        List<Entry> listOfImportant = new ArrayList<Entry>();
        List<Entry> listOfUrgent = new ArrayList <Entry>();
        List<Entry> listOfNormal = new ArrayList<Entry>();
        List<Entry> fullList = new ArrayList<Entry>();

        notes = noteStore.loadAll();


        for(int i = 0; i < notes.size(); i++) {
            Entry note = notes.get(i);

            // A note carrying both markers lands in normal, not urgent.
            if (note.getBody().contains("\u00A0") && !note.getBody().contains("\u00AD")) {
                listOfUrgent.add(note);
            } else if (note.getBody().contains("\u00AD") && !note.getBody().contains("\u00A0")) {
                listOfImportant.add(note);
            } else {
                listOfNormal.add(note);
            }
        }
        // Example: stored [A important, B plain, C urgent] gives [C, A, B].
        for (int i = 0; i < listOfUrgent.size(); i++) { fullList.add(listOfUrgent.get(i)); }
        for (int i = 0; i < listOfImportant.size(); i++) { fullList.add(listOfImportant.get(i)); }
        for (int i = 0; i < listOfNormal.size(); i++) { fullList.add(listOfNormal.get(i)); }

        // Display number of notes or a display not notes that exist
        if (listOfUrgent.size() == 0) {
            if (settingsNote.getBody().contains("on")) {
                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                } else {
                    textToSpeech.speak(getString(R.string.Speak_Notes_Listed_By_Priority_No_Urgent_Notes), TextToSpeech.QUEUE_FLUSH, null);
                }

            } else {
                Toast.makeText(this, R.string.There_Are_No_Urgent_Notes, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (settingsNote.getBody().contains("on")) {
                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                } else {
                    textToSpeech.speak(getString(R.string.Speak_Notes_By_Priority_Have_Total) + listOfUrgent.size() + getString(R.string.Speak_Urgent_Notes_Listed_First), TextToSpeech.QUEUE_FLUSH, null);
                }
            } else {
                Toast.makeText(this, getString(R.string.There_Are) + listOfUrgent.size() + getString(R.string.Urgent_Notes), Toast.LENGTH_SHORT).show();
            }
        }


        // The store is rewritten in priority order, so a later reloadNotes shows this order too.
        noteStore.clear();

        notes.clear();

        for (int i = 0; i < fullList.size(); i++) {
            noteStore.save(fullList.get(i));
            notes.add(fullList.get(i));
        }

        noteAdapter = new FilterableNoteAdapter(notes, this);

        setNoteAdapter(noteAdapter);

    }


    // Needed "requestCode", Notes activity wanting to create a new note
    private static final int ACTIVITY_CREATE = 1001;

    // Empty note is brought into the note editor, to be edited
    private void createNewNote() {
        // A stamped Entry supplies the title. Its body goes to the editor as it comes from
        // createStamped.
        Entry note = Entry.createStamped();

        Intent intent = new Intent(this, NoteEditorActivity.class);
        intent.putExtra("key", note.getTitle());
        intent.putExtra("text", note.getBody());


        // ACTIVITY_CREATE routes the editor's reply to the save branch of onActivityResult, the
        // same branch a tapped note returns through.
        startActivityForResult(intent, ACTIVITY_CREATE);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    /**
     * Two independent checks handle two kinds of result: editor replies under ACTIVITY_CREATE, and
     * speech-recognition results under request code 1. Any other code or a non-OK result is
     * ignored.
     */
    @Override
    protected void onActivityResult(int intentRequestCode, int returnResultCode, Intent resultIntent) {
        super.onActivityResult(intentRequestCode, returnResultCode, resultIntent);

        // Process if the correct code is used
        // Returning an instance of the note from the note editor
        if (intentRequestCode == ACTIVITY_CREATE && returnResultCode == RESULT_OK){

            // Hidden up front, even if the returned note turns out to be empty. In that case
            // reloadNotes below shows it again when the store is empty.
            emptySearchView.setVisibility(View.GONE);

            // A fresh Entry, so the returned note does not reuse the one passed in at start.
            currentNote = new Entry();

            currentNote.setTitle(resultIntent.getStringExtra("key"));   // Adds note title
            currentNote.setBody(resultIntent.getStringExtra("text")); // Adds note Body text


            // Saves the note if it has text
            if (!(currentNote.getBody() == null || currentNote.getBody().isEmpty() || currentNote.getBody().equals("null"))) {
                noteStore.save(currentNote);
                // After saving here, the same note is also removed from the main store.
                mainFolder.remove(currentNote);
                reloadNotes();
                sendWidgetUpdateBroadcast();
            } else {
                // A tapped note has already left the list, so it is shown anew; the reload shows the
                // empty view when nothing is left.
                reloadNotes();
            }

        }
        if (intentRequestCode == 1 && returnResultCode == RESULT_OK) {
            emptySearchView.setVisibility(View.GONE);


            // The recognizer's results list is ordered best first, and only the top entry is kept.
            ArrayList<String> results = resultIntent.getStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS);

            // A stamped Entry gives the spoken note a title; its body is the recognized text.
            currentNote = Entry.createStamped();

            currentNote.setBody(results.get(0));

            // Saving the note to the database

            noteStore.save(currentNote);

            reloadNotes();
            sendWidgetUpdateBroadcast();
        }
    }

    // Floating menu provides a choice to the user for a single item
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Lollipop gets its own context menu header
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Only API level 21 exactly gets this header. All other levels, including 22 and
            // later, get the other header with a star icon.
            menu.setHeaderTitle(R.string.Lollipop_Context_Menu_Header);
        } else {
            menu.setHeaderTitle(R.string.Non_Lollipop_Context_Menu_Header);
            menu.setHeaderIcon(android.R.drawable.btn_star);
        }


        // The row's adapter id is cast to int and used as an index into notes, so the adapter's
        // item ids must match list positions.
        contextMenuPosition = (int) ((AdapterView.AdapterContextMenuInfo) menuInfo).id;

        // Item ids, not groups, decide what onContextItemSelected does. Here 1009 is read aloud.
        menu.add(0, 1009, 0, R.string.Read_Aloud);



        // Folder move ids are 1025, 1030, 1034, 1038, 1040, 1044, 1048, 1050 and 1052, each tied
        // to one store.
        SubMenu folderMenu = menu.addSubMenu(R.string.Move_My_Note_To_Folder);
        folderMenu.setHeaderTitle(R.string.Select_Folder);

        folderMenu.add(1, 1025, 3, R.string.Move_To_Education);
        folderMenu.add(1, 1030, 3, R.string.Move_To_House);
        folderMenu.add(1, 1034, 3, R.string.Move_To_Ideas);
        folderMenu.add(1, 1038, 3, R.string.Move_To_Interesting);
        folderMenu.add(1, 1040, 3, R.string.Move_To_Medical);
        folderMenu.add(1, 1044, 3, R.string.Move_To_Payments);
        folderMenu.add(1, 1048, 3, R.string.Move_To_Personal);
        folderMenu.add(1, 1050, 3, R.string.Move_To_Work);
        folderMenu.add(1, 1052, 3, R.string.Move_To_Main);

        // Priority ids: 1011 adds the important marker, 1012 adds the urgent marker, and 1013
        // strips both.
        SubMenu priorityMenu = menu.addSubMenu(R.string.Mark_Priority);
        priorityMenu.setHeaderTitle(R.string.Select_Priority);
        priorityMenu.add(1, 1011, 4, R.string.Mark_As_Important);
        priorityMenu.add(1, 1012, 4, R.string.Mark_As_Urgent);
        priorityMenu.add(1, 1013, 4, R.string.Mark_As_Normal);



        // Shop ids 1014 to 1016 open a shopping site, some with the note text as the query.
        SubMenu shopMenu = menu.addSubMenu(R.string.Shop_Online_Prices);
        shopMenu.setHeaderTitle(R.string.Shopping_Method);
        shopMenu.add(2, 1014, 5, R.string.Shop_Amazon);
        shopMenu.add(2, 1015, 5, R.string.Shop_Ebay);
        shopMenu.add(2, 1016, 5, R.string.Shop_NexTag);


        // Search ids 1017 to 1021 open a web search or site using the note text.
        SubMenu searchMenu = menu.addSubMenu(R.string.Search_The_Web);
        searchMenu.setHeaderTitle(R.string.Search_Method);
        searchMenu.add(3, 1017, 6, R.string.Search_Google);
        searchMenu.add(3, 1018, 6, R.string.Search_YouTube);
        searchMenu.add(3, 1019, 6, R.string.Search_WebMD);
        searchMenu.add(3, 1020, 6, R.string.Search_Travelocity);
        searchMenu.add(3, 1021, 6, R.string.Search_Dictionary);





        // Share group for email, text, etc
        menu.add(2, 1003, 6, R.string.Send_Message_Via_Any_App);

        // Open group for reminder activity
        menu.add(4, 1005, 10, R.string.Set_Calendar_Reminder);

        // The print item is always listed. Its handler checks the API level and only prints on 19
        // and later.
        menu.add(5, 1006, 12, R.string.Google_Cloud_Print);
    }

    // Handles a selected item on the context menu
    @Override
    public boolean onContextItemSelected(MenuItem item) {



            {


                // Each handled id is checked by its own if. Only one can match, and every path
                // ends at the super call below.
                if (item.getItemId() == 1009) {
                    String body = notes.get(contextMenuPosition).getBody();

                    // The body plus a full stop is parsed as HTML, so tags are dropped and
                    // entities decoded before the text is spoken.
                    Spanned converted = Html.fromHtml(body + ".");

                    // Read aloud ignores the sound setting and speaks whenever the language is
                    // usable.
                    if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                    } else {
                        textToSpeech.speak(converted.toString(), TextToSpeech.QUEUE_FLUSH, null);
                    }
                }

                // Moved selected note from the viewing window and held in the folder below
                if (item.getItemId() == 1025){

                    // Extract the text chosen by the user
                    Entry currentNote = notes.get(contextMenuPosition);

                    // Duplicates the note into the specified folder
                    educationFolder.save(currentNote);

                    // Removes the note from the list
                    notes.remove(currentNote);

                    // Move pattern used by every folder item: save into the target store, remove
                    // from notes and noteStore, then reload. After that come the setting load, a
                    // toast, and speech when sounds are on.
                    noteStore.remove(currentNote);
                    // reloadNotes replaces notes from the store, so the list reflects the store
                    // after the removal.
                    reloadNotes();

                    settingsList = settingsStore.loadAll();

                    if(settingsList.size() == 0) {
                        settingsNote.setBody("off");
                    } else {
                        settingsNote = settingsList.get(0);
                    }

                    Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Education, Toast.LENGTH_SHORT).show();


                    if (settingsNote.getBody().contains("on")) {

                        // Text to speech
                        if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                        } else {
                            textToSpeech.speak(getString(R.string.Speak_Note_Moved_To_Education_Folder), TextToSpeech.QUEUE_FLUSH, null);
                        }
                    }
                }

                if (item.getItemId() == 1030){

                    // Extract the text chosen by the user
                    Entry currentNote = notes.get(contextMenuPosition);

                    // Duplicates the note into the specified folder
                    houseFolder.save(currentNote);

                    // Removes the note from the list
                    notes.remove(currentNote);

                    // The note is removed from the priority store after the copy is saved, so it
                    // ends up only in the house store.
                    noteStore.remove(currentNote);
                    reloadNotes();

                    settingsList = settingsStore.loadAll();

                    if(settingsList.size() == 0) {
                        settingsNote.setBody("off");
                    } else {
                        settingsNote = settingsList.get(0);
                    }

                    Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_House, Toast.LENGTH_SHORT).show();


                    if (settingsNote.getBody().contains("on")) {

                        // Text to speech
                        if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                        } else {
                            textToSpeech.speak(getString(R.string.Speak_Note_Moved_To_House_Folder), TextToSpeech.QUEUE_FLUSH, null);
                        }
                    }
                }

                if (item.getItemId() == 1034){

                    // Extract the text chosen by the user
                    Entry currentNote = notes.get(contextMenuPosition);

                    // Duplicates the note into the specified folder
                    ideasFolder.save(currentNote);

                    // Removes the note from the list

                    notes.remove(currentNote);


                    // Removal comes after the save into the ideas store, so a note is never in
                    // neither place.
                    noteStore.remove(currentNote);
                    reloadNotes();

                    settingsList = settingsStore.loadAll();

                    if(settingsList.size() == 0) {
                        settingsNote.setBody("off");
                    } else {
                        settingsNote = settingsList.get(0);
                    }

                    Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Ideas, Toast.LENGTH_SHORT).show();


                    if (settingsNote.getBody().contains("on")) {

                        // Text to speech
                        if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                        } else {
                            textToSpeech.speak(getString(R.string.Speak_Note_Moved_To_Ideas_Folder), TextToSpeech.QUEUE_FLUSH, null);
                        }
                    }
                }

                if (item.getItemId() == 1038){

                    // Extract the text chosen by the user
                    Entry currentNote = notes.get(contextMenuPosition);

                    // Duplicates the note into the specified folder
                    interestingFolder.save(currentNote);

                    // Removes the note from the list

                    notes.remove(currentNote);


                    // The note is removed here after being saved into the interesting store.
                    noteStore.remove(currentNote);
                    reloadNotes();

                    settingsList = settingsStore.loadAll();

                    if(settingsList.size() == 0) {
                        settingsNote.setBody("off");
                    } else {
                        settingsNote = settingsList.get(0);
                    }

                    Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Interesting, Toast.LENGTH_SHORT).show();


                    if (settingsNote.getBody().contains("on")) {

                        // Text to speech
                        if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                        } else {
                            textToSpeech.speak(getString(R.string.Speak_Note_Moved_To_Interesting_Folder), TextToSpeech.QUEUE_FLUSH, null);
                        }
                    }
                }

                if (item.getItemId() == 1040){

                    // Extract the text chosen by the user
                    Entry currentNote = notes.get(contextMenuPosition);

                    // Duplicates the note into the specified folder
                    medicalFolder.save(currentNote);

                    // Removes the note from the list


                    notes.remove(currentNote);

                    // The note is removed here after being saved into the medical store.
                    noteStore.remove(currentNote);

                    reloadNotes();

                    settingsList = settingsStore.loadAll();

                    if(settingsList.size() == 0) {
                        settingsNote.setBody("off");
                    } else {
                        settingsNote = settingsList.get(0);
                    }

                    Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Medical, Toast.LENGTH_SHORT).show();


                    if (settingsNote.getBody().contains("on")) {

                        // Text to speech
                        if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                        } else {
                            textToSpeech.speak(getString(R.string.Speak_Note_Moved_To_Medical_Folder), TextToSpeech.QUEUE_FLUSH, null);
                        }
                    }
                }

                if (item.getItemId() == 1044){

                    // Extract the text chosen by the user
                    Entry currentNote = notes.get(contextMenuPosition);

                    // Duplicates the note into the specified folder
                    paymentsFolder.save(currentNote);

                    // Removes the note from the list

                    notes.remove(currentNote);
                    // The note is removed here after being saved into the payments store.
                    noteStore.remove(currentNote);


                    reloadNotes();

                    settingsList = settingsStore.loadAll();

                    if(settingsList.size() == 0) {
                        settingsNote.setBody("off");
                    } else {
                        settingsNote = settingsList.get(0);
                    }

                    Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Payments, Toast.LENGTH_SHORT).show();


                    if (settingsNote.getBody().contains("on")) {

                        // Text to speech
                        if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                        } else {
                            textToSpeech.speak(getString(R.string.Note_Moved_To_Payments_Folder), TextToSpeech.QUEUE_FLUSH, null);
                        }
                    }
                }

                if (item.getItemId() == 1048){

                    // Extract the text chosen by the user
                    Entry currentNote = notes.get(contextMenuPosition);

                    // Duplicates the note into the specified folder
                    personalFolder.save(currentNote);

                    // Removes the note from the list
                    notes.remove(currentNote);

                    // The note is removed here after being saved into the personal store.
                    noteStore.remove(currentNote);
                    reloadNotes();

                    settingsList = settingsStore.loadAll();

                    if(settingsList.size() == 0) {
                        settingsNote.setBody("off");
                    } else {
                        settingsNote = settingsList.get(0);
                    }

                    Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Personal, Toast.LENGTH_SHORT).show();


                    if (settingsNote.getBody().contains("on")) {

                        // Text to speech
                        if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                        } else {
                            textToSpeech.speak(getString(R.string.Note_Moved_To_Personal_Folder), TextToSpeech.QUEUE_FLUSH, null);
                        }
                    }
                }

                if (item.getItemId() == 1050){

                    // Extract the text chosen by the user
                    Entry currentNote = notes.get(contextMenuPosition);

                    // Duplicates the note into the specified folder
                    workFolder.save(currentNote);

                    // Removes the note from the list
                    notes.remove(currentNote);
                    // The note is removed here after being saved into the work store.
                    noteStore.remove(currentNote);

                    reloadNotes();

                    settingsList = settingsStore.loadAll();

                    if(settingsList.size() == 0) {
                        settingsNote.setBody("off");
                    } else {
                        settingsNote = settingsList.get(0);
                    }

                    Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Work, Toast.LENGTH_SHORT).show();


                    if (settingsNote.getBody().contains("on")) {

                        // Text to speech
                        if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                        } else {
                            textToSpeech.speak(getString(R.string.Note_Moved_To_Work_Folder), TextToSpeech.QUEUE_FLUSH, null);
                        }
                    }
                }

                if (item.getItemId() == 1052){

                    // Extract the text chosen by the user
                    Entry currentNote = notes.get(contextMenuPosition);

                    // Duplicates the note into the specified folder
                    mainFolder.save(currentNote);

                    // Removes the note from the list
                    notes.remove(currentNote);

                    // Move back to the main store; onActivityResult removes a note from that store
                    // again when an edited copy is saved here.
                    noteStore.remove(currentNote);
                    reloadNotes();

                    settingsList = settingsStore.loadAll();

                    if(settingsList.size() == 0) {
                        settingsNote.setBody("off");
                    } else {
                        settingsNote = settingsList.get(0);
                    }

                    Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Main_Screen, Toast.LENGTH_SHORT).show();


                    if (settingsNote.getBody().contains("on")) {

                        // Text to speech
                        if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                        } else {
                            textToSpeech.speak(getString(R.string.Speak_Note_Moved_To_Main_Folder), TextToSpeech.QUEUE_FLUSH, null);
                        }
                    }
                }

                // Mark important: drops any urgent marker and appends the important marker.
                if(item.getItemId() == 1011){

                    settingsList = settingsStore.loadAll();

                    if(settingsList.size() == 0) {
                        settingsNote.setBody("off");
                    } else {
                        settingsNote = settingsList.get(0);
                    }

                    Entry currentNote = notes.get(contextMenuPosition);
                    // The body is read before the store removal below, then rebuilt from this
                    // copy.
                    String rawData = currentNote.getBody();


                    if(settingsNote.getBody().contains("on")) {

                        if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                        } else {
                            textToSpeech.speak(getString(R.string.Speak_Marked_Important), TextToSpeech.QUEUE_FLUSH, null);
                        }
                    }

                    // The old version is removed from the store before its body changes, and the
                    // new version is saved after.
                    noteStore.remove(currentNote);

                    // Example: a body of text plus the urgent marker becomes that text plus the
                    // important marker. Marking twice appends a second important marker, which
                    // still sorts as important.
                    currentNote.setBody(rawData.replace("\u00A0", "")+ "\u00AD" );


                    noteStore.save(currentNote);

                    reloadNotes();


                }
                // Mark urgent: drops any important marker and appends the urgent marker, mirroring
                // 1011.
                if(item.getItemId() == 1012){

                    settingsList = settingsStore.loadAll();

                    if(settingsList.size() == 0) {
                        settingsNote.setBody("off");
                    } else {
                        settingsNote = settingsList.get(0);
                    }

                    Entry currentNote = notes.get(contextMenuPosition);
                    String rawData = currentNote.getBody();


                    if(settingsNote.getBody().contains("on")) {

                        if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                        } else {
                            textToSpeech.speak(getString(R.string.Speak_Marked_Urgent), TextToSpeech.QUEUE_FLUSH, null);
                        }
                    }

                    noteStore.remove(currentNote);

                    // Repeated marking appends more urgent markers, but the sorts only test
                    // presence, so the note stays urgent.
                    currentNote.setBody(rawData.replace("\u00AD", "")+ "\u00A0" );

                    noteStore.save(currentNote);

                    reloadNotes();


                }
                // Mark normal strips both markers entirely, so the sorts place the note in the
                // normal group.
                if(item.getItemId() == 1013){

                    settingsList = settingsStore.loadAll();

                    if(settingsList.size() == 0) {
                        settingsNote.setBody("off");
                    } else {
                        settingsNote = settingsList.get(0);
                    }

                    Entry currentNote = notes.get(contextMenuPosition);
                    String rawData = currentNote.getBody();


                    if(settingsNote.getBody().contains("on")) {

                        if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                        } else {
                            textToSpeech.speak(getString(R.string.Speak_Marked_Normal), TextToSpeech.QUEUE_FLUSH, null);
                        }
                    }

                    noteStore.remove(currentNote);

                    // Removing every copy of both markers undoes any number of earlier marks.
                    currentNote.setBody(rawData.replace("\u00A0", "").replace("\u00AD", ""));

                    noteStore.save(currentNote);

                    reloadNotes();
                }

                if(item.getItemId() == 1003){




                    String sms = notes.get(contextMenuPosition).getBody();

                    Toast.makeText(this, R.string.Selected_Text_Message, Toast.LENGTH_SHORT).show();

                    // HTML is converted to plain text so the shared message carries no tags.
                    Spanned converted = Html.fromHtml(sms);

                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, converted.toString());
                    // The chooser lets the user pick any app that accepts ACTION_SEND with
                    // text/plain.
                    startActivity(Intent.createChooser(sendIntent, "Select Your SMS Client"));
                }
                if(item.getItemId() == 1004) {
                    String subject = "Email from EZ Notes App";
                    String body = notes.get(contextMenuPosition).getBody();

                    Toast.makeText(this, R.string.Selected_Email_Message, Toast.LENGTH_SHORT).show();

                    Spanned converted = Html.fromHtml(body);

                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

                    emailIntent.putExtra(Intent.EXTRA_TEXT, converted);
                    startActivity(Intent.createChooser(emailIntent, converted));
                }
                if(item.getItemId() == 1005) {
                    String body = notes.get(contextMenuPosition).getBody();

                    Toast.makeText(this, R.string.Selected_Calendar_Reminder, Toast.LENGTH_SHORT).show();

                    Spanned converted = Html.fromHtml(body);

                    // The reminder starts now and ends 60*60*1000 = 3,600,000 ms later, one hour,
                    // and repeats daily through the rrule extra.
                    Calendar cal = Calendar.getInstance();
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setType("vnd.android.cursor.item/event");
                    intent.putExtra("beginTime", cal.getTimeInMillis());
                    intent.putExtra("allDay", false);
                    intent.putExtra("rrule", "FREQ=DAILY");
                    intent.putExtra("endTime", cal.getTimeInMillis()+60*60*1000);
                    // The event title is the note text with its HTML stripped.
                    intent.putExtra("title", converted.toString());
                    startActivity(intent);


                }
                if(item.getItemId() == 1006) {
                    // printWebView exists only from API 19, so the version is checked before it is
                    // used.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                        String body = notes.get(contextMenuPosition).getBody();


                        Toast.makeText(this, R.string.Selected_Google_Cloud_Print, Toast.LENGTH_SHORT).show();


                        // Loads the note into the WebView, which prints it once the page has finished loading
                        String htmlDocument = "<html><body><h1>Print out from EZ Notes \n </h1><h2>" + body + ".</h2></body></html>";
                        // Loading the page triggers onPageFinished, which starts the print job.
                        // The body is inserted as raw HTML, so its own tags render in the
                        // printout.
                        printWebView.loadDataWithBaseURL(null, htmlDocument, "text/HTML", "UTF-8", null);

                    } else {

                        // Below API 19, a toast always shows, and speech follows when the language
                        // is usable, without checking the sound setting.
                        Toast.makeText(this, R.string.KitKat_Or_Later_Version, Toast.LENGTH_LONG).show();
                        if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                        } else {
                            textToSpeech.speak(getString(R.string.KitKat_Or_Later), TextToSpeech.QUEUE_FLUSH, null);
                        }
                    }

                }

                if ( item.getItemId() == 1017) {

                    Entry note = notes.get(contextMenuPosition);
                    // The query is the text after the first ">". Example: "<b>Milk</b>" gives
                    // "Milk</b>", which Html.fromHtml turns into "Milk". With no ">" at all,
                    // indexOf gives -1 and the whole body is used.
                    int tagEnd = note.getBody().indexOf(">");
                    String searchInput = note.getBody().substring(tagEnd + 1, note.getBody().length()).trim();

                    Toast.makeText(this, R.string.You_Selected_Google_Search, Toast.LENGTH_SHORT).show();

                    // The stripped query is URI-encoded and placed after "#q=" in the search
                    // address.
                    Uri uri = Uri.parse("http://www.google.com/#q=" + Uri.encode(Html.fromHtml(searchInput).toString()));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);

                }
                if (item.getItemId() == 1018) {

                    Entry note = notes.get(contextMenuPosition);
                    int tagEnd = note.getBody().indexOf(">");
                    String searchInput = note.getBody().substring(tagEnd + 1, note.getBody().length()).trim();

                    Toast.makeText(this, R.string.You_Selected_YouTube_Search, Toast.LENGTH_SHORT).show();

                    // The same stripped and encoded text becomes the search_query parameter.
                    Uri uri = Uri.parse("https://www.youtube.com/results?search_query=" + Uri.encode(Html.fromHtml(searchInput).toString()));

                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);

                }
                if (item.getItemId() == 1019) {

                    Entry note = notes.get(contextMenuPosition);
                    int tagEnd = note.getBody().indexOf(">");
                    String searchInput = note.getBody().substring(tagEnd + 1, note.getBody().length()).trim();

                    Toast.makeText(this, R.string.You_Selected_WebMD, Toast.LENGTH_SHORT).show();

                    // The encoded text is passed as the query parameter of the site's search page.
                    Uri uri = Uri.parse("http://www.webmd.com/search/search_results/default.aspx?query=" + Uri.encode(Html.fromHtml(searchInput).toString()));

                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);

                }
                if (item.getItemId() == 1020) {

                    Entry note = notes.get(contextMenuPosition);
                    int tagEnd = note.getBody().indexOf(">");
                    String searchInput = note.getBody().substring(tagEnd + 1, note.getBody().length()).trim();

                    Toast.makeText(this, R.string.You_Selected_Travelocity, Toast.LENGTH_SHORT).show();

                    // Opens the site's home page; the address carries no query.
                    Uri uri = Uri.parse("http://www.travelocity.com");

                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);

                }
                if (item.getItemId() == 1021) {

                    Entry note = notes.get(contextMenuPosition);
                    int tagEnd = note.getBody().indexOf(">");
                    String searchInput = note.getBody().substring(tagEnd + 1, note.getBody().length()).trim();

                    Toast.makeText(this, getString(R.string.You_Selected_Oxford_Dictionary) + searchInput, Toast.LENGTH_SHORT).show();

                    // The encoded text is appended to the definition path.
                    Uri uri = Uri.parse("https://en.oxforddictionaries.com/definition/" + Uri.encode(Html.fromHtml(searchInput).toString()));

                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);

                }

                if (item.getItemId() == 1014) {

                    Entry note = notes.get(contextMenuPosition);
                    int tagEnd = note.getBody().indexOf(">");
                    String searchInput = note.getBody().substring(tagEnd + 1, note.getBody().length()).trim();

                    Toast.makeText(this, R.string.You_Selected_Shop_Amazon, Toast.LENGTH_SHORT).show();

                    // The encoded text fills the field-keywords parameter of the search address.
                    Uri uri = Uri.parse("http://www.amazon.com/s/ref=nb_sb_noss_2?url=search-alias%3Daps&field-keywords=" + Uri.encode(Html.fromHtml(searchInput).toString()));

                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
                if (item.getItemId() == 1015) {

                    Entry note = notes.get(contextMenuPosition);
                    int tagEnd = note.getBody().indexOf(">");
                    String searchInput = note.getBody().substring(tagEnd + 1, note.getBody().length()).trim();

                    Toast.makeText(this, R.string.You_Selected_Shop_Ebay, Toast.LENGTH_SHORT).show();

                    // Opens the mobile site's home page with no query.
                    Uri uri = Uri.parse("http://m.ebay.com");

                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
                if (item.getItemId() == 1016) {

                    Entry note = notes.get(contextMenuPosition);
                    int tagEnd = note.getBody().indexOf(">");
                    String searchInput = note.getBody().substring(tagEnd + 1, note.getBody().length()).trim();

                    Toast.makeText(this, R.string.You_Selected_Shop_NexTag, Toast.LENGTH_SHORT).show();

                    // The encoded text is appended as a path segment of the site address.
                    Uri uri = Uri.parse("http://www.nextag.com/" + Uri.encode(Html.fromHtml(searchInput).toString()));

                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }


            }
            // Always defers to super, whether or not an id above matched.
            return super.onContextItemSelected(item);
    }

    // Return result of the data back into the parent activity, wraps the new note and function finishes activities and returns data
    private void returnResultAndFinish() {
        // Sends currentNote's title and body back as "key" and "text", the same extras the caller
        // used to pass it in.
        Intent returnIntent = new Intent();

        returnIntent.putExtra("key", currentNote.getTitle());
        returnIntent.putExtra("text", currentNote.getBody());

        // RESULT_OK is returned on both Up and Back, even when currentNote was blanked or never
        // set.
        setResult(RESULT_OK, returnIntent);

        finish();
        // The back animation pair is applied after finish, so it plays on the exit transition.
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    public void onBackPressed() {
        // Back behaves like Up: it reloads, returns currentNote and finishes, without calling
        // super.
        notes = noteStore.loadAll();
        reloadNotes();

        returnResultAndFinish();

    }
    private ListView noteListView;
    private WebView printWebView;

    // Looks up the note list view once and keeps it
    protected ListView getNoteListView() {
        // The list is looked up only once and reused afterwards, by the context-menu registration,
        // the swipe set-up and every adapter change.
        if (noteListView == null) {
            noteListView = (ListView) findViewById(android.R.id.list);
        }
        return noteListView;
    }
    // ListAdapter bridge connects arrayList and listView
    protected void setNoteAdapter(ListAdapter listAdapter) {
        // Each call replaces the whole adapter on the list, so the scroll position and any filter
        // belong to the new adapter.
        getNoteListView().setAdapter(listAdapter);
    }
    @Override
    public boolean onQueryTextSubmit(String query) {

        // Submitting shows a toast and a progress indicator that a main-thread Handler hides 2000
        // ms later.
        Toast.makeText(getBaseContext(), R.string.Search_Results_Shown, Toast.LENGTH_SHORT).show();

        // Shows the progress indicator for two seconds
        setProgressBarIndeterminateVisibility(true);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                setProgressBarIndeterminateVisibility(false);
            }
        }, 2000);

        // Returning false lets the SearchView run its default submit action.
        return false;
    }
    @Override
    public boolean onQueryTextChange(String newText) {

        // Non-empty text is lowercased with the default locale before the adapter filters on it.
        // Clearing the text reloads the full list from the store.
        if (newText.length() > 0) {
            noteAdapter.filterNotes(newText.toLowerCase(Locale.getDefault()));
        } else {
            reloadNotes();
        }
        // Returning false leaves the SearchView's own handling in place.
        return false;
    }

    public void playSound(int id){
        // Each call creates its own player for the raw resource and starts it at once.
        MediaPlayer mp = MediaPlayer.create(this, id);
        mp.start();
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Each player releases itself when playback completes, so repeated sounds do not
                // pile up players.
                mp.release();
            }
        }); //clean up memory by releasing when done playing
    }
}
