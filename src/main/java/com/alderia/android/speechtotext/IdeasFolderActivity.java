/*
 * Shows the notes held in the Ideas store as a list and lets the user create, edit, swipe away,
 * undo, reorder, search and move them to other folder stores. Every change goes through noteStore
 * first; refreshNotes then reloads the shared notes list and builds a new adapter, and most
 * changes also broadcast a widget update. List positions from taps, swipes and the context menu
 * all index into notes, so notes must match what the adapter shows. Spoken and audio feedback runs
 * only when the first entry of soundStore contains "on", and speech is also gated by ttsStatus,
 * which the TextToSpeech init callback sets. Priority lives inside each note body as a trailing
 * marker character, which the reorder methods read and the context menu writes.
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
 * Class that provides functionality to the Ideas folder screen of the app.
 * The folder has the OnQueryTextListener, Implements Swipe, Print Function, TextSpeech
 * Speech Recognition and embedded search capabilities which are found in the code below.
 */
public class IdeasFolderActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    /**
     * Backing store for this screen: every list shown here is loaded from it, and the reorder
     * methods clear and rewrite it in their new order.
     */
    IdeaStore noteStore = null;
    /**
     * The stores from educationFolder through workFolder are only targets of the move submenu; a
     * moved note is saved into one of them and then removed from noteStore.
     */
    EducationStore educationFolder = null;
    PriorityStore highPriorityFolder = null;
    HomeStore houseFolder = null;
    InterestingStore interestingFolder = null;
    MedicalStore medicalFolder = null;
    PaymentsStore paymentsFolder = null;
    PersonalStore personalFolder = null;
    WorkStore workFolder = null;
    /**
     * mainFolder is both a move target and, in onActivityResult, a store that a newly saved note
     * is removed from.
     */
    NotesStore mainFolder = null;
    /**
     * Holds recently swiped notes for undo; the swipe handler keeps it at ten entries or fewer by
     * clearing it when it is full.
     */
    TrashStore undoStack = null;
    /**
     * Every swiped note is also saved here, with no cap applied in this class, and undo does not
     * remove it again.
     */
    StorageStore noteLog = null;
    /**
     * Only the first entry of this store matters: the sound checks test whether its body contains
     * "on".
     */
    SoundStore soundStore = null;
    TextToSpeech textToSpeech;
    private ListView listView;
    private WebView printWebView;
    FrameLayout emptyView;
    /**
     * Result of setLanguage, set inside onInit. Until that callback runs it keeps the int default
     * 0, which is neither LANG_NOT_SUPPORTED nor LANG_MISSING_DATA, so the checks below treat
     * speech as usable.
     */
    int ttsStatus;
    /**
     * Mirror of the rows the current adapter shows; click, swipe and context-menu positions are
     * used directly as indexes into it, so it is reassigned whenever the adapter is rebuilt.
     */
    List<Entry> notes = null;
    /**
     * Last note received from the launching intent or from the editor; returnResult passes its
     * title and body back to the caller, and clearing actions blank it.
     */
    Entry currentNote = null;
    /**
     * Scratch copy of the undo store, reloaded before each use rather than kept in step with it.
     */
    List<Entry> undoNotes = null;
    /**
     * Entry popped by the most recent undo; it is changed and saved back into noteStore.
     */
    Entry lastRemovedNote = null;
    /**
     * Reloaded from soundStore before every sound check so a setting changed elsewhere takes
     * effect on the next action.
     */
    List<Entry> soundSettings = null;
    Entry soundSetting = null;
    /**
     * Rebuilt by refreshNotes and each reorder method; onQueryTextChange filters whichever
     * instance is current.
     */
    FilterableNoteAdapter notesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, because emptyView, the
        // toolbar and the list all come from it.
        setContentView(R.layout.activity_search_editor);

        // Initialize the TextSpeech function for speaking commands and notes.
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // setLanguage returns a status code rather than throwing; it is stored so
                    // later speak calls can skip the two failure codes and show a toast instead.
                    ttsStatus = textToSpeech.setLanguage(Locale.US);
                } else {
                    // On a failed init only a toast is shown; ttsStatus is left as it was, so the
                    // later checks do not see this failure.
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Each store is built with this activity as its context before anything loads from it;
        // refreshNotes and the swipe handler depend on these being non-null.
        noteStore = new IdeaStore(this);
        educationFolder = new EducationStore(this);
        highPriorityFolder = new PriorityStore(this);
        houseFolder = new HomeStore(this);
        interestingFolder = new InterestingStore(this);
        medicalFolder = new MedicalStore(this);
        paymentsFolder = new PaymentsStore(this);
        personalFolder = new PersonalStore(this);
        workFolder = new WorkStore(this);
        mainFolder = new NotesStore(this);
        undoStack = new TrashStore(this);
        noteLog = new StorageStore(this);
        soundStore = new SoundStore(this);
        // This gives soundSetting a non-null default, so the sound check still works before
        // soundStore has any entries.
        soundSetting = Entry.createStamped();
        // refreshNotes calls setVisibility on emptyView, so this lookup has to happen before the
        // first refresh.
        emptyView = (FrameLayout) findViewById(R.id.emptySearch);

        // Clear the permanent menu key flag so the overflow menu is always shown.
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // The field is looked up by its private name through reflection; if it is absent or
            // not writable, the exception is swallowed and the menu keeps the platform's default
            // behaviour.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            // Ignore
        }

        // Build the custom action bar with title and navigation buttons.
        Toolbar myToolBar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if (myToolBar != null) {
            // Installs the layout's toolbar as the action bar, so getSupportActionBar returns it
            // and the options menu inflates into it.
            setSupportActionBar(myToolBar);
            getSupportActionBar().setTitle(R.string.Ideas_Folder_Activity_Title);
        }

        // Display the back arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Create the print option for the note in google cloud print.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // printWebView exists only on KitKat and later; the print context item checks the same
            // version before touching it.
            printWebView = new WebView(this);
            printWebView.setWebViewClient(new WebViewClient() {

                // Returning false lets the WebView load the URL itself instead of handing it to
                // another app.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }

                // Printing starts only once loading has finished, so the HTML loaded by the print
                // menu item is fully laid out before a print adapter is made from it.
                public void onPageFinished(WebView view, String url) {
                    printPage(view);
                }
            });
        }

        // Restore the contents of the notes.
        Intent intent = getIntent();
        // Title and body come from the "key" and "text" extras; getStringExtra returns null for an
        // extra that is missing, so either field can be null here.
        currentNote = new Entry();
        currentNote.setTitle(intent.getStringExtra("key"));
        currentNote.setBody(intent.getStringExtra("text"));

        // Register the listview for the context menu.
        registerForContextMenu(getListView());

        // Refresh the notes in the folder.
        refreshNotes();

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

        // Inform the user how to search their folder.
        Toast.makeText(this, R.string.Tap_Magnifying_Glass_To_Search,
                Toast.LENGTH_LONG).show();

        // Create the list view item swipe dismiss function.
        ListView lv = getListView();
        // The callback gets the list positions the swipe gesture dismissed; the same listener
        // object also supplies the scroll listener registered below.
        SwipeTouchListener touchListener =
                new SwipeTouchListener(
                        lv,
                        new SwipeTouchListener.Callback() {
                            @Override
                            public void onDismiss(ListView listView, int[] reverseSortedPositions) {

                                // Get the latest contents of stack and see if sound file states "on" or "off".
                                undoNotes = undoStack.loadAll();
                                soundSettings = soundStore.loadAll();
                                // The first entry of soundStore holds the sound setting. If that
                                // store is empty, sound counts as off. The check uses contains, so
                                // any body with "on" in it turns sound on.
                                if (soundSettings.size() == 0) {
                                    soundSetting.setBody("off");
                                } else {
                                    // After this, soundSetting refers to the loaded entry
                                    // instead of the stamped one created in onCreate.
                                    soundSetting = soundSettings.get(0);
                                }
                                // Play sound file if user has option enabled.
                                if (soundSetting.getBody().contains("on")) {
                                    // The sound plays once per swipe gesture, before any note is
                                    // removed, however many positions the gesture covers.
                                    playSound(R.raw.crumble);
                                }

                                // Each position indexes notes; because refreshNotes reloads notes
                                // inside the loop, later positions index the list as it stands
                                // after the earlier removals.
                                for (int position : reverseSortedPositions) {
                                    Entry note = notes.get(position);
                                    // Removal from noteStore comes before the copies into noteLog
                                    // and undoStack, so the note leaves this folder even if it is
                                    // later restored by undo.
                                    noteStore.remove(note);
                                    noteLog.save(note);
                                    // Reloaded on every pass so the size check counts notes saved
                                    // by earlier passes of this same gesture.
                                    undoNotes = undoStack.loadAll();
                                    // Cap rule: with 9 stored entries the note is appended, giving
                                    // 10; with 10 the store is cleared and restarts holding only
                                    // this note, so undo can then bring back just that one.
                                    if (undoNotes.size() < 10) {
                                        undoStack.save(note);
                                        undoNotes.add(note);
                                    } else {
                                        undoStack.clear();
                                        undoStack.save(note);
                                        undoNotes.clear();
                                        undoNotes.add(note);
                                    }
                                    // Refreshing inside the loop keeps notes in step with the
                                    // store before the next position is read; the list and widget
                                    // are refreshed once more after the loop.
                                    refreshNotes();
                                    sendWidgetUpdate();
                                }
                                // Blanking currentNote means a later returnResult hands empty
                                // strings back to the caller instead of a note that may just have
                                // been swiped away.
                                currentNote.setBody("");
                                currentNote.setTitle("");
                                refreshNotes();
                                sendWidgetUpdate();
                            }
                            @Override
                            public boolean canDismiss(int position) {
                                // Every row may be swiped; there is no per-row restriction.
                                return true;
                            }
                        });
        // Both listeners come from the same SwipeTouchListener, which lets it see scrolling as
        // well as touches.
        lv.setOnTouchListener(touchListener);
        lv.setOnScrollListener(touchListener.getScrollListener());

        // Set the listener for the listview for user click events.
        findViewById(R.id.layout);
        // notes was filled by refreshNotes above, so this loop runs once per stored note; y = i +
        // 1 gives labels numbered from 1, e.g. "Button 1" for the first note.
        for(int i = 0; i < notes.size(); i++) {
            Button b = new Button(this);
            b.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int y = i+1;
            String buttonLabel = "Button " + y;
            b.setText(buttonLabel);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(IdeasFolderActivity.this, "Clicked " + ((Button) v).getText(), Toast
                            .LENGTH_SHORT).show();

                }
            });
        }

        AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A tap takes the note out of both the list and noteStore before the editor opens;
                // the editor gets a fresh stamped entry carrying the old body, so the title sent
                // is the new stamp, not the original title.
                Entry origNote = notes.get(position);
                notes.remove(position);
                noteStore.remove(origNote);
                String orig_text = origNote.getBody();
                Entry newNote = Entry.createStamped();
                newNote.setBody(orig_text);
                Intent intent = new Intent(IdeasFolderActivity.this, NoteEditorActivity.class);
                intent.putExtra("key", newNote.getTitle());
                intent.putExtra("text", newNote.getBody());
                // Request code 1001 routes the editor's reply to the matching branch of
                // onActivityResult, which saves the returned note back into noteStore.
                startActivityForResult(intent, 1001);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        };
        lv.setOnItemClickListener(clickListener);
    }

    // Release TextToSpeech when the activity is destroyed.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field can be null only if construction failed; stop halts speech in progress and
        // shutdown frees the engine.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
    }

    // Print the page selected by the user.
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void printPage(WebView webView) {
        // The job is named from the app name plus " Print Test" and uses default print attributes;
        // the document comes from printWebView, whose page the print menu item loaded.
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = printWebView.createPrintDocumentAdapter();
        String jobName = getString(R.string.app_name) + " Print Test";
        printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
    }

    /**
     * Loads all notes into the listview and refreshes the notes to display to user.
     */
    private void refreshNotes() {
        // This method only ever makes the empty view visible; the paths that add notes (undo and
        // the activity results) hide it themselves before saving.
        notes = noteStore.loadAll();
        if (notes.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
        // A new adapter is built on every call, so any search filter applied to the previous
        // adapter is dropped.
        notesAdapter = new FilterableNoteAdapter(notes, this);
        setListAdapter(notesAdapter);
    }

    /**
     * Sends notification to home screen widget.
     */
    private void sendWidgetUpdate() {
        // The broadcast names no component and no widget ids, so what gets redrawn depends on the
        // receivers registered for ACTION_APPWIDGET_UPDATE; setAction sets the same action the
        // constructor already set.
        Intent widgetIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        widgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        sendBroadcast(widgetIntent);
    }

    // Show icons in the overflow menu.
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // The reflection runs only for the action bar menu and only when the menu's class is named
        // MenuBuilder; a missing method is logged and ignored, while any other reflection failure
        // is rethrown as a RuntimeException.
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
            if (menu.getClass().getSimpleName().equals ("MenuBuilder")) {
                try {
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

    // Inflate the menu.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the options menu I created for this Activity.
        getMenuInflater().inflate(R.menu.ideas_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The SearchView comes from the search item's action view; registering this activity as
        // its listener is what routes typing to onQueryTextChange and onQueryTextSubmit.
        SearchView searchView = (SearchView)menu.findItem(R.id.search).getActionView();
        searchView.setQueryHint("Search...");
        searchView.setOnQueryTextListener(this);
        // Searchable info is looked up for this activity's own component name, so what a submitted
        // query does beyond the listener depends on this activity's searchable configuration.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        return super.onCreateOptionsMenu(menu);
    }

    // Define the functions that each menu button will execute when user presses on it.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home and undo are excluded from the "You selected" toast because home leaves the screen
        // and undo shows its own result toasts.
        if (item.getItemId() != android.R.id.home && item.getItemId() != R.id.menu_undo_delete) {
            // Show toast to user telling them what menu they have selected.
            Toast.makeText(this, getString(R.string.You_Selected)
                    + item.getTitle(), Toast.LENGTH_SHORT).show();
        }

        if (item.getItemId() == android.R.id.home) {

            // Home reloads the list and then leaves through returnResult; returning true here
            // means super.onOptionsItemSelected is not called for home.
            notes = noteStore.loadAll();
            refreshNotes();
            returnResult();
            return true;
        }

        switch (item.getItemId()) {
            case R.id.menu_create:
                createNote();
                break;
            case R.id.menu_how_many_important:
                showImportantNotesFirst();
                break;
            case R.id.menu_how_many_normal:
                showNormalNotesFirst();
                break;
            case R.id.menu_search_priority:
                showUrgentNotesFirst();
                break;
            case R.id.menu_list_newest:
                listNewestFirst();
                break;
            // Clearing speaks a prompt first, when sound is on, and deletes nothing until the
            // dialog's Yes button is pressed.
            case R.id.menu_clear_the_storage:
                // Get the latest contents of stack and see if sound file states "on" or "off".
                soundSettings = soundStore.loadAll();
                if (soundSettings.size() == 0) {
                    soundSetting.setBody("off");
                } else {
                    soundSetting = soundSettings.get(0);
                }

                if (soundSetting.getBody().contains("on")) {
                    if (ttsStatus != TextToSpeech.LANG_NOT_SUPPORTED && ttsStatus != TextToSpeech.LANG_MISSING_DATA) {
                        textToSpeech.speak(getString(R.string.You_Want_Clear_Folder), TextToSpeech.QUEUE_FLUSH, null);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                    }
                }

                // One listener serves both dialog buttons and tells them apart by the which
                // argument.
                DialogInterface.OnClickListener clearDialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Check whether sound is "on".
                                if (soundSetting.getBody().contains("on")) {
                                    playSound(R.raw.crumble);
                                    // This speak call is not guarded by the ttsStatus check used
                                    // elsewhere.
                                    textToSpeech.speak(getString(R.string.All_Files_Cleared_Out), TextToSpeech.QUEUE_FLUSH, null);
                                }
                                // Only noteStore is cleared; the cleared notes are not copied into
                                // undoStack or noteLog, so undo cannot bring them back.
                                noteStore.clear();
                                refreshNotes();
                                sendWidgetUpdate();
                                // currentNote is blanked so a following returnResult reports no
                                // note.
                                currentNote.setBody("");
                                currentNote.setTitle("");
                                Toast.makeText(IdeasFolderActivity.this, R.string.Ideas_Storage_Now_Empty,
                                        Toast.LENGTH_SHORT).show();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                // Check whether sound is "on".
                                if (soundSetting.getBody().contains("on")) {
                                    if (ttsStatus != TextToSpeech.LANG_NOT_SUPPORTED && ttsStatus != TextToSpeech.LANG_MISSING_DATA) {
                                        textToSpeech.speak(getString(R.string.Folder_Not_Cleared_Out),
                                                TextToSpeech.QUEUE_FLUSH, null);
                                    } else {
                                        Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                                    }
                                }
                                break;
                        }
                    }
                };

                AlertDialog.Builder clearBuilder = new AlertDialog.Builder(this);
                // The Yes and No labels are literal strings, not string resources.
                clearBuilder.setMessage(R.string.Clear_Storage).setPositiveButton("Yes",
                        clearDialogClickListener).setNegativeButton("No", clearDialogClickListener).show();
                break;
            case R.id.menu_exit_ideas:
                // Finishing here sets no result, unlike the home and back paths, which go through
                // returnResult.
                finish();
                break;
            case R.id.menu_undo_delete:
                // Undo works on a fresh copy of the stack; both that copy and the undo store are
                // trimmed below.
                undoNotes = undoStack.loadAll();

                // Get the latest contents of stack and see if sound file states "on" or "off".
                soundSettings = soundStore.loadAll();
                if (soundSettings.size() == 0) {
                    soundSetting.setBody("off");
                } else {
                    soundSetting = soundSettings.get(0);
                }

                // On an empty stack the ttsStatus check comes before the sound check, so the "not
                // supported" toast can appear even with sound off; the "Nothing to undo" toast
                // shows in every case.
                if (undoNotes.size() == 0) {
                    if (ttsStatus != TextToSpeech.LANG_NOT_SUPPORTED && ttsStatus != TextToSpeech.LANG_MISSING_DATA) {
                        if (soundSetting.getBody().contains("on")) {
                            textToSpeech.speak(getString(R.string.Speak_No_Notes_To_Undo), TextToSpeech.QUEUE_FLUSH, null);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                    }
                    Toast.makeText(getApplicationContext(), R.string.Nothing_To_Undo, Toast.LENGTH_SHORT).show();
                } else {
                    // A note is about to be saved back, so the empty view is hidden before the
                    // list is rebuilt.
                    emptyView.setVisibility(View.GONE);
                    // The entry popped is the last one loadAll returns; it leaves both the copy
                    // and the stored stack, so repeated undos walk back through the stack.
                    lastRemovedNote = undoNotes.get(undoNotes.size() - 1);
                    undoNotes.remove(lastRemovedNote);
                    undoStack.remove(lastRemovedNote);
                    // The restored body gets a visible marker sentence; e.g. "Buy milk" becomes
                    // "Buy milk" followed by two line breaks, two more line breaks and "(Recovered
                    // Note, Delete this sentence)".
                    String notePlacement = "\n\n(Recovered Note, Delete this sentence)";
                    Toast.makeText(getApplicationContext(), R.string.Undo_Successful, Toast.LENGTH_SHORT).show();
                    String oldBody = lastRemovedNote.getBody();
                    String text = oldBody + "\n\n" + notePlacement;
                    lastRemovedNote.setBody(text);

                    if (soundSetting.getBody().contains("on")) {
                        if (ttsStatus != TextToSpeech.LANG_NOT_SUPPORTED && ttsStatus
                                != TextToSpeech.LANG_MISSING_DATA) {
                            textToSpeech.speak(getString(R.string.Speak_Undo_Delete_Performed), TextToSpeech.QUEUE_FLUSH, null);
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The restored note goes back into noteStore only; the copy saved into noteLog
                    // at swipe time stays there.
                    noteStore.save(lastRemovedNote);
                    refreshNotes();
                    sendWidgetUpdate();
                }
                break;
        }
        // Every handled item except home falls through to the superclass, which then gets its own
        // chance to handle the item.
        return super.onOptionsItemSelected(item);
    }

    // Show normal notes first.
    private void showNormalNotesFirst() {
        // Get the latest contents of stack and see if sound file states "on" or "off".
        soundSettings = soundStore.loadAll();
        if (soundSettings.size() == 0) {
            soundSetting.setBody("off");
        } else {
            soundSetting = soundSettings.get(0);
        }

        // Notes are sorted into three buckets, then concatenated into normalFirst in the order
        // normal, urgent, important.
        List<Entry> urgentNotes = new ArrayList<Entry>();
        List<Entry> importantNotes = new ArrayList<Entry>();
        List<Entry> normalNotes = new ArrayList<Entry>();
        List<Entry> normalFirst = new ArrayList<Entry>();
        notes = noteStore.loadAll();
        Entry next = null;
        for (int i = 0; i < notes.size(); i++) {
            next = notes.get(i);
            // Classification: a body containing U+00A0 but not U+00AD is urgent, one containing
            // U+00AD but not U+00A0 is important, and anything else (neither marker, or both) is
            // normal.
            if (next.getBody().contains("\u00A0") && !next.getBody().contains("\u00AD")) {
                urgentNotes.add(next);
            } else if (next.getBody().contains("\u00AD") && !next.getBody().contains("\u00A0")) {
                importantNotes.add(next);
            } else {
                normalNotes.add(next);
            }
        }

        // For stored notes [A normal, B urgent, C important, D normal] the result is A, D, B, C;
        // each bucket keeps the order loadAll returned.
        for (int j = 0; j < normalNotes.size(); j++) {
            next = normalNotes.get(j);
            normalFirst.add(next);
        }
        for (int k = 0; k < urgentNotes.size(); k++) {
            next = urgentNotes.get(k);
            normalFirst.add(next);
        }
        for (int l = 0; l < importantNotes.size(); l++) {
            next = importantNotes.get(l);
            normalFirst.add(next);
        }

        // Only the normal bucket is counted, since that is the figure the toast and speech report.
        int numberOfNotesFound = normalNotes.size();

        if (normalNotes.size() == 0) {
            // Sound on leads to speech (or the "not supported" toast); sound off leads to a plain
            // toast, so the user gets one kind of feedback, not both.
            if (soundSetting.getBody().contains("on")) {
                if (ttsStatus != TextToSpeech.LANG_NOT_SUPPORTED && ttsStatus != TextToSpeech.LANG_MISSING_DATA) {
                    textToSpeech.speak(getString(R.string.Speak_No_Normal_Notes), TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, R.string.There_Are_No_Normal_Notes, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (soundSetting.getBody().contains("on")) {
                if (ttsStatus != TextToSpeech.LANG_NOT_SUPPORTED && ttsStatus != TextToSpeech.LANG_MISSING_DATA) {
                    // The spoken sentence is the prefix string, the count and the suffix string
                    // joined; with 3 normal notes it is the prefix, then "3", then the suffix.
                    textToSpeech.speak(getString(R.string.Speak_You_Have_Total_Of) + numberOfNotesFound + getString(R.string.Speak_Normal_Notes_Listed_First), TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }
            } else {
                int showNormalNotes = R.string.Normal_Notes;
                String strTitle = getString(R.string.There_Are);
                String strStatus = getString(showNormalNotes);
                // The toast text is built the same way as the speech: the "There are" string, the
                // count and the category string.
                String displayMessage = strTitle + numberOfNotesFound + strStatus;
                Toast.makeText(this, displayMessage, Toast.LENGTH_SHORT).show();
            }
        }

        // The store is cleared and every note saved again in the new order, so the order persists
        // beyond this screen; notes is refilled with the same entries before a new adapter is set.
        noteStore.clear();
        notes.clear();

        for (int m = 0; m < normalFirst.size(); m++) {
            noteStore.save(normalFirst.get(m));
            notes.add(normalFirst.get(m));
        }
        notesAdapter = new FilterableNoteAdapter(notes, this);
        setListAdapter(notesAdapter);
    }

    // Funtion to show important notes first.
    private void showImportantNotesFirst() {
        // Get the latest contents of stack and see if sound file states "on" or "off".
        soundSettings = soundStore.loadAll();
        if (soundSettings.size() == 0) {
            soundSetting.setBody("off");
        } else {
            soundSetting = soundSettings.get(0);
        }

        // Same bucketing as the other priority sorts, but the concatenation order here is
        // important, urgent, normal.
        List<Entry> normalNotesList = new ArrayList<Entry>();
        List<Entry> urgentNotesList = new ArrayList<Entry>();
        List<Entry> importantNotesList = new ArrayList<Entry>();
        List<Entry> importantFirst = new ArrayList<Entry>();
        notes = noteStore.loadAll();
        Entry next = null;
        for (int i = 0; i < notes.size(); i++) {
            next = notes.get(i);
            if (next.getBody().contains("\u00A0") && !next.getBody().contains("\u00AD")) {
                urgentNotesList.add(next);
            } else if (next.getBody().contains("\u00AD") && !next.getBody().contains("\u00A0")) {
                importantNotesList.add(next);
            } else {
                normalNotesList.add(next);
            }
        }
        // For stored notes [A normal, B urgent, C important] the result is C, B, A.
        for (int l = 0; l < importantNotesList.size(); l++) {
            next = importantNotesList.get(l);
            importantFirst.add(next);
        }
        for (int k = 0; k < urgentNotesList.size(); k++) {
            next = urgentNotesList.get(k);
            importantFirst.add(next);
        }
        for (int j = 0; j < normalNotesList.size(); j++) {
            next = normalNotesList.get(j);
            importantFirst.add(next);
        }

        // The count reported is the important bucket alone.
        int numberOfNotesFound = importantNotesList.size();

        if (importantNotesList.size() == 0) {
            if (soundSetting.getBody().contains("on")) {
                if (ttsStatus != TextToSpeech.LANG_NOT_SUPPORTED && ttsStatus != TextToSpeech.LANG_MISSING_DATA) {
                    textToSpeech.speak(getString(R.string.Speak_Currently_No_Important_Notes),
                            TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, R.string.There_Are_No_Important_Notes, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (soundSetting.getBody().contains("on")) {
                if (ttsStatus != TextToSpeech.LANG_NOT_SUPPORTED && ttsStatus != TextToSpeech.LANG_MISSING_DATA) {
                    textToSpeech.speak(getString(R.string.Speak_You_Have_Total_Of) + numberOfNotesFound + getString(R.string.Speak_Important_Notes_Listed_First), TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }
            } else {
                int showImportantNotes = R.string.Important_Notes;
                String strTitle = getString(R.string.There_Are);
                String strStatus = getString(showImportantNotes);
                String displayMessage = strTitle + numberOfNotesFound + strStatus;
                Toast.makeText(this, displayMessage, Toast.LENGTH_SHORT).show();
            }
        }
        // The store is rewritten in the new order, so this ordering is what the next loadAll, the
        // widget and other screens see.
        noteStore.clear();
        notes.clear();

        for (int m = 0; m < importantFirst.size(); m++) {
            noteStore.save(importantFirst.get(m));
            notes.add(importantFirst.get(m));
        }
        notesAdapter = new FilterableNoteAdapter(notes, this);
        setListAdapter(notesAdapter);
    }

    // Show notes with the newest note displayed first.
    private void listNewestFirst() {
        // Get the latest contents of stack and see if sound file states "on" or "off".
        soundSettings = soundStore.loadAll();
        if (soundSettings.size() == 0) {
            soundSetting.setBody("off");
        } else {
            soundSetting = soundSettings.get(0);
        }

        // The notes are reversed relative to loadAll's order; the second loop copies the reversed
        // list unchanged, so newestOnTop ends up equal to reversedNotes.
        List<Entry> reversedNotes = new ArrayList<Entry>();
        List<Entry> newestOnTop = new ArrayList<Entry>();
        notes = noteStore.loadAll();
        Entry first = null;
        // For [A, B, C] from loadAll the loop yields C, B, A.
        for (int i = notes.size() - 1; i >= 0; i--) {
            first = notes.get(i);
            reversedNotes.add(first);
        }
        for (int j = 0; j < reversedNotes.size(); j++) {
            first = reversedNotes.get(j);
            newestOnTop.add(first);
        }

        // The four branches cover every combination of sound on or off and the list empty or not,
        // so exactly one message is given.
        if (soundSetting.getBody().contains("on") && notes.size() != 0) {
            if (ttsStatus != TextToSpeech.LANG_NOT_SUPPORTED && ttsStatus != TextToSpeech.LANG_MISSING_DATA) {
                textToSpeech.speak(getString(R.string.Speak_Recent_To_Oldest_Notes), TextToSpeech.QUEUE_FLUSH, null);
            } else {
                Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
            }
        } else if (soundSetting.getBody().contains("on") && notes.size() == 0) {
            // This empty-list speech is the one path in this method that does not check ttsStatus
            // first.
            textToSpeech.speak(getString(R.string.No_Notes_To_Display), TextToSpeech.QUEUE_FLUSH, null);
        } else if (!soundSetting.getBody().contains("on") && notes.size() != 0) {
            Toast.makeText(this, R.string.Recent_To_Oldest_Notes, Toast.LENGTH_SHORT).show();
        } else if (!soundSetting.getBody().contains("on") && notes.size() == 0) {
            Toast.makeText(this, R.string.No_Existing_Notes, Toast.LENGTH_SHORT).show();
        }

        // Saving in reversed order rewrites the store, so the next loadAll starts from this new
        // order.
        noteStore.clear();
        notes.clear();

        for (int m = 0; m < newestOnTop.size(); m++) {
            noteStore.save(newestOnTop.get(m));
            notes.add(newestOnTop.get(m));
        }
        notesAdapter = new FilterableNoteAdapter(notes, this);
        setListAdapter(notesAdapter);
    }

    // Show urgent notes first.
    private void showUrgentNotesFirst() {
        // Get the latest contents of stack and see if sound file states "on" or "off".
        soundSettings = soundStore.loadAll();
        if (soundSettings.size() == 0) {
            soundSetting.setBody("off");
        } else {
            soundSetting = soundSettings.get(0);
        }

        // Same bucketing again; the concatenation order here is urgent, important, normal.
        List<Entry> importantNotes = new ArrayList<Entry>();
        List<Entry> urgentNotes = new ArrayList<Entry>();
        List<Entry> normalNotes = new ArrayList<Entry>();
        List<Entry> urgentFirst = new ArrayList<Entry>();
        notes = noteStore.loadAll();
        Entry next = null;
        for (int i = 0; i < notes.size(); i++) {
            next = notes.get(i);
            if (next.getBody().contains("\u00A0") && !next.getBody().contains("\u00AD")) {
                urgentNotes.add(next);
            } else if (next.getBody().contains("\u00AD") && !next.getBody().contains("\u00A0")) {
                importantNotes.add(next);
            } else {
                normalNotes.add(next);
            }
        }

        // For stored notes [A important, B normal, C urgent] the result is C, A, B.
        for (int k = 0; k < urgentNotes.size(); k++) {
            next = urgentNotes.get(k);
            urgentFirst.add(next);
        }
        for (int l = 0; l < importantNotes.size(); l++) {
            next = importantNotes.get(l);
            urgentFirst.add(next);
        }
        for (int j = 0; j < normalNotes.size(); j++) {
            next = normalNotes.get(j);
            urgentFirst.add(next);
        }

        // The count reported is the urgent bucket alone.
        int numberOfNotesFound = urgentNotes.size();

        if (urgentNotes.size() == 0) {
            if (soundSetting.getBody().contains("on")) {
                if (ttsStatus != TextToSpeech.LANG_NOT_SUPPORTED && ttsStatus != TextToSpeech.LANG_MISSING_DATA) {
                    textToSpeech.speak(getString(R.string.Speak_Notes_Listed_By_Priority_No_Urgent_Notes),
                            TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, R.string.There_Are_No_Urgent_Notes, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (soundSetting.getBody().contains("on")) {
                if (ttsStatus != TextToSpeech.LANG_NOT_SUPPORTED && ttsStatus != TextToSpeech.LANG_MISSING_DATA) {
                    // This message uses its own prefix string rather than the one shared by the
                    // normal and important sorts.
                    textToSpeech.speak(getString(R.string.Speak_Notes_By_Priority_Have_Total) + numberOfNotesFound + getString(R.string.Speak_Urgent_Notes_Listed_First), TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }
            } else {
                int showUrgentNotes = R.string.Urgent_Notes;
                String strTitle = getString(R.string.There_Are);
                String strStatus = getString(showUrgentNotes);
                String displayMessage = strTitle + numberOfNotesFound + strStatus;
                Toast.makeText(this, displayMessage, Toast.LENGTH_SHORT).show();
            }
        }
        // As in the other sorts, clearing and resaving makes the new order persist in noteStore.
        noteStore.clear();
        notes.clear();

        for (int m = 0; m < urgentFirst.size(); m++) {
            noteStore.save(urgentFirst.get(m));
            notes.add(urgentFirst.get(m));
        }
        notesAdapter = new FilterableNoteAdapter(notes, this);
        setListAdapter(notesAdapter);
    }

    // Create the note buy loading a new stamped-entry and starting the note editor activity.
    private void createNote() {
        // A new stamped entry supplies the title and body handed to the editor; nothing is saved
        // here, only when the editor returns RESULT_OK.
        Entry newNote = Entry.createStamped();
        Intent intent = new Intent(this, NoteEditorActivity.class);
        intent.putExtra("key", newNote.getTitle());
        intent.putExtra("text", newNote.getBody());
        // Uses the same request code 1001 as editing a tapped note, so both paths are saved by the
        // same branch of onActivityResult.
        startActivityForResult(intent, 1001);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    // Add the note body to our current note object.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Both new notes and edited notes come back through this branch; the empty view is hidden
        // before anything is saved.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            emptyView.setVisibility(View.GONE);
            // Extract the note contents.
            currentNote = new Entry();
            currentNote.setTitle(intent.getStringExtra("key"));
            currentNote.setBody(intent.getStringExtra("text"));
            // A null body, an empty body or the literal text "null" all count as nothing to save.
            if (currentNote.getBody() == null || currentNote.getBody().isEmpty()
                    || currentNote.getBody().equals("null")) {
                // A tapped note has already left the list, so it is shown anew; the reload shows the
                // empty view when nothing is left.
                refreshNotes();
            } else {
                // The returned note is saved into this folder and mainFolder is asked to drop the
                // same entry, so it is not kept in both.
                noteStore.save(currentNote);
                mainFolder.remove(currentNote);
                refreshNotes();
                sendWidgetUpdate();
            }
        }
        // Request code 1 carries speech recognition results; the inner test repeats the request
        // code check and adds the result check.
        if (requestCode == 1) {
            if (requestCode == 1 && resultCode == RESULT_OK) {
                emptyView.setVisibility(View.GONE);
                // EXTRA_RESULTS is a list of candidate transcriptions; only the first is used, as
                // the body of a new stamped note.
                ArrayList<String> matches = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                currentNote = Entry.createStamped();
                currentNote.setBody(matches.get(0));
                noteStore.save(currentNote);
                refreshNotes();
                sendWidgetUpdate();
            }
        }
    }

    // Create the long press context menu function.
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Lollipop gets its own header; other versions also get a star icon.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            // Exactly one API level gets the plain header; every other level gets a different
            // header plus the star icon.
            menu.setHeaderTitle(R.string.Lollipop_Context_Menu_Header);
        } else {
            menu.setHeaderTitle(R.string.Non_Lollipop_Context_Menu_Header);
            menu.setHeaderIcon(android.R.drawable.btn_star);
        }

        // For a list row the menu info is an AdapterContextMenuInfo; its row id, cast to int,
        // becomes the index that onContextItemSelected uses into notes.
        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        contextPosition = (int) adapterContextMenuInfo.id;

        // Create the read aloud function.
        menu.add(0, 1009, 0, R.string.Read_Aloud);

        // Create the folder move menu and function.
        SubMenu folderMenu = menu.addSubMenu(R.string.Move_My_Note_To_Folder);
        folderMenu.setHeaderTitle(R.string.Select_Folder);
        // The nine folder targets share group 1 and order 3; each id maps to one destination store
        // in onContextItemSelected.
        folderMenu.add(1, 1025, 3, R.string.Move_To_Education);
        folderMenu.add(1, 1028, 3, R.string.Move_To_High_Priority);
        folderMenu.add(1, 1030, 3, R.string.Move_To_House);
        folderMenu.add(1, 1038, 3, R.string.Move_To_Interesting);
        folderMenu.add(1, 1040, 3, R.string.Move_To_Medical);
        folderMenu.add(1, 1044, 3, R.string.Move_To_Payments);
        folderMenu.add(1, 1048, 3, R.string.Move_To_Personal);
        folderMenu.add(1, 1050, 3, R.string.Move_To_Work);
        folderMenu.add(1, 1052, 3, R.string.Move_To_Main);

        // Create the set priority menu and functions.
        SubMenu priorityMenu = menu.addSubMenu(R.string.Mark_Priority);
        priorityMenu.setHeaderTitle(R.string.Select_Priority);
        // The three priority items work by rewriting the marker characters in the note body.
        priorityMenu.add(1, 1011, 4, R.string.Mark_As_Important);
        priorityMenu.add(1, 1012, 4, R.string.Mark_As_Urgent);
        priorityMenu.add(1, 1013, 4, R.string.Mark_As_Normal);

        // Create the shop menu and functions.
        SubMenu shopMenu = menu.addSubMenu(R.string.Shop_Online_Prices);
        shopMenu.setHeaderTitle(R.string.Shopping_Method);
        // Shopping items use group 2 and order 5; the search items below use group 3 and order 6.
        shopMenu.add(2, 1014, 5,
                R.string.Shop_Amazon);
        shopMenu.add(2, 1015, 5,
                R.string.Shop_Ebay);
        shopMenu.add(2, 1016, 5,
                R.string.Shop_NexTag);

        // Create the search menu and functions.
        SubMenu searchMenu = menu.addSubMenu(R.string.Search_The_Web);
        searchMenu.setHeaderTitle(R.string.Search_Method);
        searchMenu.add(3, 1017, 6,
                R.string.Search_Google);
        searchMenu.add(3, 1018, 6,
                R.string.Search_YouTube);
        searchMenu.add(3, 1019, 6,
                R.string.Search_WebMD);
        searchMenu.add(3, 1020, 6,
                R.string.Search_Travelocity);
        searchMenu.add(3, 1021, 6,
                R.string.Search_Dictionary);

        // Create the send message menu and function.
        menu.add(2, 1003, 6,
                R.string.Send_Message_Via_Any_App);

        // Create the calendar reminder menu and function.
        menu.add(4, 1005, 10,
                R.string.Set_Calendar_Reminder);

        // Create the google cloud print menu and function.
        menu.add(5, 1006, 12,
                R.string.Google_Cloud_Print);
    }

    /**
     * Set when the context menu opens and read when an item is chosen; every context action
     * indexes notes with it, so notes must not be reloaded in a different order in between.
     */
    private int contextPosition;

    // Handle the selected context menu action.
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Read the note aloud.
        if (item.getItemId() == 1009) {
            // The body gets a trailing "." and passes through Html.fromHtml, so markup is dropped
            // before speaking; this item speaks whatever the sound setting is.
            Entry noteContents = notes.get(contextPosition);
            Spanned messageSend = Html.fromHtml(noteContents.getBody() + ".");
            if (ttsStatus != TextToSpeech.LANG_NOT_SUPPORTED && ttsStatus != TextToSpeech.LANG_MISSING_DATA) {
                textToSpeech.speak(messageSend.toString(), TextToSpeech.QUEUE_FLUSH, null);
            } else {
                Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
            }
        }

        // Move to education folder.
        if (item.getItemId() == 1025) {
            // Move pattern used by every folder item: save into the destination first, then remove
            // from notes and noteStore, refresh, and only then reload the sound setting for
            // feedback; the toast shows whatever the setting is.
            Entry moveNote = notes.get(contextPosition);
            educationFolder.save(moveNote);
            notes.remove(moveNote);
            noteStore.remove(moveNote);
            refreshNotes();

            // Get the latest contents of stack and see if sound file states "on" or "off".
            soundSettings = soundStore.loadAll();
            if (soundSettings.size() == 0) {
                soundSetting.setBody("off");
            } else {
                soundSetting = soundSettings.get(0);
            }
            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Education, Toast.LENGTH_SHORT).show();
            if (soundSetting.getBody().contains("on")) {
                if (ttsStatus != TextToSpeech.LANG_NOT_SUPPORTED && ttsStatus != TextToSpeech.LANG_MISSING_DATA) {
                    textToSpeech.speak(getString(R.string.Speak_Note_Moved_To_Education_Folder), TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Move to high priority folder.
        if (item.getItemId() == 1028) {
            Entry moveNote = notes.get(contextPosition);
            // Same move sequence as the education item, with the priority store as destination.
            highPriorityFolder.save(moveNote);
            notes.remove(moveNote);
            noteStore.remove(moveNote);
            refreshNotes();

            // Get the latest contents of stack and see if sound file states "on" or "off".
            soundSettings = soundStore.loadAll();
            if (soundSettings.size() == 0) {
                soundSetting.setBody("off");
            } else {
                soundSetting = soundSettings.get(0);
            }
            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_High_Priority, Toast.LENGTH_SHORT).show();
            if (soundSetting.getBody().contains("on")) {
                if (ttsStatus != TextToSpeech.LANG_NOT_SUPPORTED && ttsStatus != TextToSpeech.LANG_MISSING_DATA) {
                    textToSpeech.speak(getString(R.string.Speak_Note_Moved_To_High_Priority_Folder), TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Move to house folder.
        if (item.getItemId() == 1030) {
            Entry moveNote = notes.get(contextPosition);
            // Same move sequence, with the house store as destination.
            houseFolder.save(moveNote);
            notes.remove(moveNote);
            noteStore.remove(moveNote);
            refreshNotes();

            // Get the latest contents of stack and see if sound file states "on" or "off".
            soundSettings = soundStore.loadAll();
            if (soundSettings.size() == 0) {
                soundSetting.setBody("off");
            } else {
                soundSetting = soundSettings.get(0);
            }
            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_House, Toast.LENGTH_SHORT).show();
            if (soundSetting.getBody().contains("on")) {
                if (ttsStatus != TextToSpeech.LANG_NOT_SUPPORTED && ttsStatus != TextToSpeech.LANG_MISSING_DATA) {
                    textToSpeech.speak(getString(R.string.Speak_Note_Moved_To_House_Folder), TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Move to interesting folder.
        if (item.getItemId() == 1038) {
            Entry moveNote = notes.get(contextPosition);
            // Same move sequence, with the interesting store as destination.
            interestingFolder.save(moveNote);
            notes.remove(moveNote);
            noteStore.remove(moveNote);
            refreshNotes();

            // Get the latest contents of stack and see if sound file states "on" or "off".
            soundSettings = soundStore.loadAll();
            if (soundSettings.size() == 0) {
                soundSetting.setBody("off");
            } else {
                soundSetting = soundSettings.get(0);
            }
            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Interesting, Toast.LENGTH_SHORT).show();
            if (soundSetting.getBody().contains("on")) {
                if (ttsStatus != TextToSpeech.LANG_NOT_SUPPORTED && ttsStatus != TextToSpeech.LANG_MISSING_DATA) {
                    textToSpeech.speak(getString(R.string.Speak_Note_Moved_To_Interesting_Folder), TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Move to medical folder.
        if (item.getItemId() == 1040) {
            Entry moveNote = notes.get(contextPosition);
            // Same move sequence, with the medical store as destination.
            medicalFolder.save(moveNote);
            notes.remove(moveNote);
            noteStore.remove(moveNote);
            refreshNotes();

            // Get the latest contents of stack and see if sound file states "on" or "off".
            soundSettings = soundStore.loadAll();
            if (soundSettings.size() == 0) {
                soundSetting.setBody("off");
            } else {
                soundSetting = soundSettings.get(0);
            }
            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Medical, Toast.LENGTH_SHORT).show();
            if (soundSetting.getBody().contains("on")) {
                if (ttsStatus != TextToSpeech.LANG_NOT_SUPPORTED && ttsStatus != TextToSpeech.LANG_MISSING_DATA) {
                    textToSpeech.speak(getString(R.string.Speak_Note_Moved_To_Medical_Folder), TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Move to payments folder.
        if (item.getItemId() == 1044) {
            Entry moveNote = notes.get(contextPosition);
            // Same move sequence, with the payments store as destination; the spoken text is the
            // Note_Moved_To_Payments_Folder string.
            paymentsFolder.save(moveNote);
            notes.remove(moveNote);
            noteStore.remove(moveNote);
            refreshNotes();

            // Get the latest contents of stack and see if sound file states "on" or "off".
            soundSettings = soundStore.loadAll();
            if (soundSettings.size() == 0) {
                soundSetting.setBody("off");
            } else {
                soundSetting = soundSettings.get(0);
            }
            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Payments, Toast.LENGTH_SHORT).show();
            if (soundSetting.getBody().contains("on")) {
                if (ttsStatus != TextToSpeech.LANG_NOT_SUPPORTED && ttsStatus != TextToSpeech.LANG_MISSING_DATA) {
                    textToSpeech.speak(getString(R.string.Note_Moved_To_Payments_Folder), TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Move to personal folder.
        if (item.getItemId() == 1048) {
            Entry moveNote = notes.get(contextPosition);
            // Same move sequence, with the personal store as destination.
            personalFolder.save(moveNote);
            notes.remove(moveNote);
            noteStore.remove(moveNote);
            refreshNotes();

            // Get the latest contents of stack and see if sound file states "on" or "off".
            soundSettings = soundStore.loadAll();
            if (soundSettings.size() == 0) {
                soundSetting.setBody("off");
            } else {
                soundSetting = soundSettings.get(0);
            }
            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Personal, Toast.LENGTH_SHORT).show();
            if (soundSetting.getBody().contains("on")) {
                if (ttsStatus != TextToSpeech.LANG_NOT_SUPPORTED && ttsStatus != TextToSpeech.LANG_MISSING_DATA) {
                    textToSpeech.speak(getString(R.string.Note_Moved_To_Personal_Folder), TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Move to work folder.
        if (item.getItemId() == 1050) {
            Entry moveNote = notes.get(contextPosition);
            // Same move sequence, with the work store as destination.
            workFolder.save(moveNote);
            notes.remove(moveNote);
            noteStore.remove(moveNote);
            refreshNotes();

            // Get the latest contents of stack and see if sound file states "on" or "off".
            soundSettings = soundStore.loadAll();
            if (soundSettings.size() == 0) {
                soundSetting.setBody("off");
            } else {
                soundSetting = soundSettings.get(0);
            }
            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Work, Toast.LENGTH_SHORT).show();
            if (soundSetting.getBody().contains("on")) {
                if (ttsStatus != TextToSpeech.LANG_NOT_SUPPORTED && ttsStatus != TextToSpeech.LANG_MISSING_DATA) {
                    textToSpeech.speak(getString(R.string.Note_Moved_To_Work_Folder), TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Move to main folder.
        if (item.getItemId() == 1052) {
            Entry moveNote = notes.get(contextPosition);
            // Same move sequence; the destination is the main notes store, the one
            // onActivityResult removes saved notes from.
            mainFolder.save(moveNote);
            notes.remove(moveNote);
            noteStore.remove(moveNote);
            refreshNotes();

            // Get the latest contents of stack and see if sound file states "on" or "off".
            soundSettings = soundStore.loadAll();
            if (soundSettings.size() == 0) {
                soundSetting.setBody("off");
            } else {
                soundSetting = soundSettings.get(0);
            }
            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Main_Screen, Toast.LENGTH_SHORT).show();
            if (soundSetting.getBody().contains("on")) {
                if (ttsStatus != TextToSpeech.LANG_NOT_SUPPORTED && ttsStatus != TextToSpeech.LANG_MISSING_DATA) {
                    textToSpeech.speak(getString(R.string.Speak_Note_Moved_To_Main_Folder), TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Mark priority as important.
        if (item.getItemId() == 1011) {
            // Get the latest contents of stack and see if sound file states "on" or "off".
            soundSettings = soundStore.loadAll();
            if (soundSettings.size() == 0) {
                soundSetting.setBody("off");
            } else {
                soundSetting = soundSettings.get(0);
            }
            // The note is removed from noteStore while its body is still unchanged, then saved
            // again with the new body.
            Entry markImportant = notes.get(contextPosition);
            String oldBody = markImportant.getBody();
            if (soundSetting.getBody().contains("on")) {
                if (ttsStatus != TextToSpeech.LANG_NOT_SUPPORTED && ttsStatus != TextToSpeech.LANG_MISSING_DATA) {
                    textToSpeech.speak(getString(R.string.Speak_Marked_Important), TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }
            }
            noteStore.remove(markImportant);
            String newBody = oldBody.replace("\u00A0", "");
            String newText = newBody + "\u00AD";
            markImportant.setBody(newText);
            noteStore.save(markImportant);
            refreshNotes();
        }

        // Mark priority as urgent.
        if (item.getItemId() == 1012) {
            // Get the latest contents of stack and see if sound file states "on" or "off".
            soundSettings = soundStore.loadAll();
            if (soundSettings.size() == 0) {
                soundSetting.setBody("off");
            } else {
                soundSetting = soundSettings.get(0);
            }
            Entry markUrgent = notes.get(contextPosition);
            String oldBody = markUrgent.getBody();
            if (soundSetting.getBody().contains("on")) {
                if (ttsStatus != TextToSpeech.LANG_NOT_SUPPORTED && ttsStatus != TextToSpeech.LANG_MISSING_DATA) {
                    textToSpeech.speak(getString(R.string.Speak_Marked_Urgent), TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }
            }
            noteStore.remove(markUrgent);
            // Marking urgent is the mirror rule: strip every U+00AD, then append U+00A0.
            String newBody = oldBody.replace("\u00AD", "");
            String newText = newBody + "\u00A0";
            markUrgent.setBody(newText);
            noteStore.save(markUrgent);
            refreshNotes();
        }

        // Mark priority as normal.
        if (item.getItemId() == 1013) {
            // Get the latest contents of stack and see if sound file states "on" or "off".
            soundSettings = soundStore.loadAll();
            if (soundSettings.size() == 0) {
                soundSetting.setBody("off");
            } else {
                soundSetting = soundSettings.get(0);
            }
            Entry markNormal = notes.get(contextPosition);
            String oldBody = markNormal.getBody();
            if (soundSetting.getBody().contains("on")) {
                if (ttsStatus != TextToSpeech.LANG_NOT_SUPPORTED && ttsStatus != TextToSpeech.LANG_MISSING_DATA) {
                    textToSpeech.speak(getString(R.string.Speak_Marked_Normal), TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }
            }
            noteStore.remove(markNormal);
            // Marking normal strips both markers, so the body no longer matches either priority
            // test in the sort methods.
            String newBody = oldBody.replace("\u00A0", "");
            String plainBody = newBody.replace("\u00AD", "");
            markNormal.setBody(plainBody);
            noteStore.save(markNormal);
            refreshNotes();
        }

        // Send a message via SMS.
        if (item.getItemId() == 1003) {
            Entry noteContents = notes.get(contextPosition);
            String strMsgBody = noteContents.getBody();
            Toast.makeText(this, R.string.Selected_Text_Message, Toast.LENGTH_SHORT).show();
            // Html.fromHtml turns the stored body into plain text, which ACTION_SEND carries as
            // text/plain through a chooser.
            Spanned messageSend = Html.fromHtml(strMsgBody);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_TEXT, messageSend.toString());
            startActivity(Intent.createChooser(intent, "Select Your SMS Client"));
        }

        // Send an email message through and mail app.
        if (item.getItemId() == 1004) {
            Entry noteContents = notes.get(contextPosition);
            String strMsgBody = noteContents.getBody();
            Toast.makeText(this, R.string.Selected_Email_Message, Toast.LENGTH_SHORT).show();
            Spanned messageSend = Html.fromHtml(strMsgBody);
            // A mailto URI with an empty address leaves the recipient to the mail app; the chooser
            // title is the message text itself.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
            intent.putExtra(Intent.EXTRA_SUBJECT, "Email from EZ Notes App");
            intent.putExtra(Intent.EXTRA_TEXT, messageSend);
            startActivity(Intent.createChooser(intent, messageSend));
        }

        // Set a calendar reminder.
        if (item.getItemId() == 1005) {
            Entry noteContents = notes.get(contextPosition);
            String strCalendarBody = noteContents.getBody();
            Toast.makeText(this, R.string.Selected_Calendar_Reminder, Toast.LENGTH_SHORT).show();
            Spanned messageSend = Html.fromHtml(strCalendarBody);
            // The event starts now and ends one hour later: 60 * 60 * 1000 = 3,600,000 ms added to
            // the same timestamp, with a daily repeat rule.
            Calendar cal = Calendar.getInstance();
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setType("vnd.android.cursor.item/event");
            intent.putExtra("beginTime", cal.getTimeInMillis());
            intent.putExtra("allDay", false);
            intent.putExtra("rrule", "FREQ=DAILY");
            intent.putExtra("endTime", cal.getTimeInMillis() + 60 * 60 * 1000);
            // The event title is the note body converted to plain text.
            intent.putExtra("title", messageSend.toString());
            startActivity(intent);
        }

        // Print your note with the google cloud print function.
        if (item.getItemId() == 1006) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Entry noteContents = notes.get(contextPosition);
                String strCloudPrintBody = noteContents.getBody();
                Toast.makeText(this, R.string.Selected_Google_Cloud_Print, Toast.LENGTH_SHORT).show();
                // The note body is placed inside an HTML page with a fixed heading; e.g. the body
                // "Milk" produces an h2 reading "Milk.".
                String book = "<html><body><h1>Print out from EZ Notes \n " +
                        "</h1><h2>" + strCloudPrintBody + ".</h2></body></html>";
                // Loading this page fires onPageFinished on printWebView's client, which calls
                // printPage; the print job starts from there.
                printWebView.loadDataWithBaseURL(null, book, "text/HTML", "UTF-8", null);
            } else {
                Toast.makeText(this, R.string.KitKat_Or_Later_Version, Toast.LENGTH_LONG).show();
                // Older versions get a toast and, when TTS is usable, a spoken notice; this branch
                // does not check the sound setting.
                if (ttsStatus != TextToSpeech.LANG_NOT_SUPPORTED && ttsStatus != TextToSpeech.LANG_MISSING_DATA) {
                    textToSpeech.speak(getString(R.string.KitKat_Or_Later), TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Search google & youtube from within the note.
        if (item.getItemId() == 1017) {
            Entry selectedNote = notes.get(contextPosition);
            String result = selectedNote.getBody();
            String checkHTML = ">";
            // The search term is the text after the first ">"; for "<b>milk" indexOf gives 0 and
            // the term is "milk". With no ">" indexOf gives -1, so substring starts at 0 and the
            // whole body is used.
            int startIndex = result.indexOf(checkHTML);

            String exactWordToSearch = result.substring(startIndex + 1, result.length()).trim();

            Toast.makeText(this, R.string.You_Selected_Google_Search, Toast.LENGTH_SHORT).show();
            // Html.fromHtml removes any remaining markup and Uri.encode percent-escapes the term
            // before it is appended to the query URL.
            Uri uri = Uri.parse("http://www.google.com/#q=" + Uri.encode(Html.fromHtml(exactWordToSearch).toString()));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));

        }
        if (item.getItemId() == 1018) {
            Entry selectedNote = notes.get(contextPosition);
            String result = selectedNote.getBody();
            String checkHTML = ">";
            int startIndex = result.indexOf(checkHTML);

            // Same term extraction as the web search; only the query URL differs.
            String exactWordToSearch = result.substring(startIndex + 1, result.length()).trim();

            Toast.makeText(this, R.string.You_Selected_YouTube_Search, Toast.LENGTH_SHORT).show();
            Uri uri = Uri.parse("https://www.youtube.com/results?search_query=" + Uri.encode(Html.fromHtml(exactWordToSearch).toString()));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));

        }

        // Search web for medical information with the note contents (if available).
        if (item.getItemId() == 1019) {
            Entry selectedNote = notes.get(contextPosition);
            String result = selectedNote.getBody();
            String checkHTML = ">";
            int startIndex = result.indexOf(checkHTML);

            // Same extraction; the encoded term is the query parameter of the medical search URL.
            String exactWordToSearch = result.substring(startIndex + 1, result.length()).trim();

            Toast.makeText(this, R.string.You_Selected_WebMD, Toast.LENGTH_SHORT).show();
            Uri uri = Uri.parse("http://www.webmd.com/search/search_results/default.aspx?query=" +
                    Uri.encode(Html.fromHtml(exactWordToSearch).toString()));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }

        // Search web for hotels & other travel related options.
        if (item.getItemId() == 1020) {
            Entry selectedNote = notes.get(contextPosition);
            String result = selectedNote.getBody();
            String checkHTML = ">";
            int startIndex = result.indexOf(checkHTML);

            String exactWordToSearch = result.substring(startIndex + 1, result.length()).trim();

            Toast.makeText(this, R.string.You_Selected_Travelocity, Toast.LENGTH_SHORT).show();
            // This item opens a fixed start page; the term worked out above is not added to the
            // URL.
            Uri uri = Uri.parse("http://www.travelocity.com");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));

        }

        // Search online dictionary for unknown word.
        if (item.getItemId() == 1021) {
            Entry selectedNote = notes.get(contextPosition);
            String result = selectedNote.getBody();
            String checkHTML = ">";
            int startIndex = result.indexOf(checkHTML);

            String exactWordToSearch = result.substring(startIndex + 1, result.length()).trim();

            Toast.makeText(this, R.string.You_Selected_Dictionary, Toast.LENGTH_SHORT).show();
            Uri uri = Uri.parse("https://en.oxforddictionaries.com/definition/" +
                    Uri.encode(Html.fromHtml(exactWordToSearch).toString()));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }

        // Shop on Amazon for price comparison.
        if (item.getItemId() == 1014) {
            Entry selectedNote = notes.get(contextPosition);
            String result = selectedNote.getBody();
            String checkHTML = ">";
            int startIndex = result.indexOf(checkHTML);

            // Same extraction; the encoded term is appended as the keyword parameter of the
            // shopping search URL.
            String exactWordToSearch = result.substring(startIndex + 1, result.length()).trim();

            Toast.makeText(this, R.string.You_Selected_Shop_Amazon, Toast.LENGTH_SHORT).show();
            Uri uri = Uri.parse("http://www.amazon.com/s/ref=nb_sb_noss_2?url=search-alias%3Daps&field-keywords=" + Uri.encode(Html.fromHtml(exactWordToSearch).toString()));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }

        // Shop on Ebay for a new or used item to purchase/.
        if (item.getItemId() == 1015) {
            Entry selectedNote = notes.get(contextPosition);
            String result = selectedNote.getBody();
            String checkHTML = ">";
            int startIndex = result.indexOf(checkHTML);

            String exactWordToSearch = result.substring(startIndex + 1, result.length()).trim();

            Toast.makeText(this, R.string.You_Selected_Shop_Ebay, Toast.LENGTH_SHORT).show();
            // This item opens a fixed mobile start page rather than a search for the note text.
            Uri uri = Uri.parse("http://m.ebay.com");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }

        // Shop on price comparison with Nextag.
        if (item.getItemId() == 1016) {
            Entry selectedNote = notes.get(contextPosition);
            String result = selectedNote.getBody();
            String checkHTML = ">";
            int startIndex = result.indexOf(checkHTML);

            String exactWordToSearch = result.substring(startIndex + 1, result.length()).trim();

            Toast.makeText(this, R.string.You_Selected_Shop_NexTag, Toast.LENGTH_SHORT).show();
            // Same extraction; here the encoded term forms the URL path instead of a query
            // parameter.
            Uri uri = Uri.parse("http://www.nextag.com/" + Uri.encode(Html.fromHtml(exactWordToSearch).toString()));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }

        // Handled items still fall through to the superclass, whose result is what this method
        // returns.
        return super.onContextItemSelected(item);
    }

    // Method for returning to the previous screen upon button (other than back) press.
    private void returnResult() {
        final Intent data = new Intent();
        // The caller receives currentNote's title and body; after a swipe or a clear these are
        // empty strings.
        data.putExtra("key", currentNote.getTitle());
        data.putExtra("text", currentNote.getBody());
        setResult(RESULT_OK, data);
        finish();
        // The back transition is set after finish so the closing animation replaces the default
        // one.
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    // Method for returning to the previous screen upon button press.
    public void onBackPressed() {
        // Back goes through returnResult, which finishes the activity and sets a result, instead
        // of calling the superclass.
        notes = noteStore.loadAll();
        refreshNotes();
        returnResult();
    }

    protected ListView getListView() {
        // The list is looked up once by the platform list id and cached; setListAdapter and the
        // swipe setup both go through this getter.
        if (listView == null) {
            listView = (android.widget.ListView) findViewById(android.R.id.list);
        }
        return listView;
    }

    protected void setListAdapter(ListAdapter adapter) {
        getListView().setAdapter(adapter);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Toast.makeText(getBaseContext(), R.string.Search_Results_Shown, Toast.LENGTH_SHORT).show();
        // The indeterminate progress shows for 2000 ms and is then hidden by the posted runnable;
        // returning false leaves the submit to the SearchView's default handling.
        setProgressBarIndeterminateVisibility(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setProgressBarIndeterminateVisibility(false);
            }
        }, 2000);
        return false;
    }

    // Search notes.
    @Override
    public boolean onQueryTextChange(String newText) {
        // Non-empty text filters the current adapter using its lower-cased form in the default
        // locale; clearing the box rebuilds the full list through refreshNotes.
        if (newText.length() > 0) {
            notesAdapter.filterNotes(newText.toLowerCase(Locale.getDefault()));
        } else {
            refreshNotes();
        }
        return false;
    }

    // Plays the given sound resource and releases the player when it finishes.
    public void playSound(int res) {
        // Each call makes its own player, and the completion listener releases it once playback
        // ends, so overlapping calls each clean up their own player.
        MediaPlayer mp = MediaPlayer.create(this, res);
        mp.start();
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
    }
}
