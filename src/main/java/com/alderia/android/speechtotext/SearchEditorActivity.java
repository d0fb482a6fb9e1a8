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
import com.alderia.android.speechtotext.notes.NotesStore;
import com.alderia.android.speechtotext.notes.SoundStore;
import com.alderia.android.speechtotext.notes.TrashStore;
import com.alderia.android.speechtotextlite.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

// Search screen for notes: filterable list, swipe to delete, undo, priority sorting,
// text to speech, context menu actions and KitKat+ printing through a WebView.
public class SearchEditorActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    
    // Notes Search Filter.
    FilterableNoteAdapter adapter;
    // Persistent notes storage.
    NotesStore noteStore;
    // TrashStore, Deleted Notes, Recovered Notes. The "Undo Stack"
    TrashStore undoStore;
    // Settings storage holding the sound "on"/"off" setting.
    SoundStore settingsStore;
    // Entries loaded from the settings storage.
    List<Entry> settingsList;
    // Sound setting entry, its body contains "on" or "off".
    Entry settingsNote;

    private ListView listView;
    // Note passed in by the caller and handed back on exit.
    Entry pendingNote;
    // DeleteStack "Undo Stack", Only last 10 notes deleted.
    List<Entry> deletedNotes;
    // UnDeleted Note ready for recovery.
    Entry recoveredNote;
    // List of notes.
    List<Entry> notes;
    // View shown when there are no notes.
    FrameLayout emptyView;
    private int contextPosition;
    private WebView printWebView;
    // TTS for Speaking.
    TextToSpeech tts;
    // Result of setting the TTS language.
    int ttsStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_editor);

        // Speaking Output
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Set preferred language to US english.
                // Note that a language may not be available, and the result will indicate this.
                if (status == TextToSpeech.SUCCESS) {
                    // Until onInit sets ttsStatus, it stays 0. Neither LANG_MISSING_DATA nor
                    // LANG_NOT_SUPPORTED equals 0, so speaking is attempted before init completes.
                    ttsStatus = tts.setLanguage(Locale.US);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported_On_Device,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Load persistent Storage.
        noteStore = new NotesStore(this);
        undoStore = new TrashStore(this);
        settingsStore = new SoundStore(this);

        // Default sound setting entry.
        settingsNote = Entry.createStamped();

        // Null search FrameLayout.
        emptyView = (FrameLayout) findViewById(R.id.emptySearch);
        // load up the notes.
        reloadNotes();

        // Force the overflow menu button to show even on devices with a hardware menu key.
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // The platform field is read and written through reflection. If it is absent or
            // inaccessible, the exception is swallowed and the menu key behaviour stays as the
            // platform reports it.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
        }

        // Support-v7 Toolbar get
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if (toolbar != null) {
            // support-v7 Toolbar in place of ActionBar.
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(R.string.EZ_Search);
        }
        // Back Button Visible
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Print from Kitkat and above Only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Create WebView object specifically for printing
            printWebView = new WebView(this);
            // This WebView is created only on KitKat and above. Print requests are guarded by the
            // same version check before it is used.
            printWebView.setWebViewClient(new WebViewClient() {
                // Once data loaded into WebView, pass to PrintManager

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false lets the WebView load every URL itself instead of handing it
                    // to another app.
                    return false;
                }

                // Each finished page load starts a new print job, so every loadDataWithBaseURL
                // call leads to one print dialog.
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Google Cloud Print
                    printWebPage(view);
                }
            });
        }
        // Pending note from the caller's extras.
        Intent intent = getIntent();
        // The title and body come from the "key" and "text" extras. Either is null when the caller
        // did not supply it.
        pendingNote = new Entry();
        pendingNote.setTitle(intent.getStringExtra("key"));
        pendingNote.setBody(intent.getStringExtra("text"));

        // Contextual menu long click.
        registerForContextMenu(getListView());

        // Display text view that should be shown when list is empty.
        reloadNotes();

        // Force the overflow menu button to show even on devices with a hardware menu key.
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
        }

        // ListView swipe delete.
        ListView mListView = getListView();
        final SwipeTouchListener touchListener =
                new SwipeTouchListener(
                        mListView,
                        new SwipeTouchListener.Callback() {
                            @Override
                            public boolean canDismiss(int position) {
                                // Every row can be swiped, with no per-position restriction.
                                return true;
                            }

                            @Override
                            public void onDismiss(final ListView listView, final int[] reverseSortedPositions) {

                                // Load the undo stack.
                                deletedNotes = undoStore.loadAll();
                                // Check for Sound on or off Settings
                                settingsList = settingsStore.loadAll();
                                // If Settings are empty.
                                if (settingsList.size() == 0) {
                                    // Write "off" to empty Settings.
                                    settingsNote.setBody("off");
                                } else {
                                    // If we have a settings stack already, we take the first one.
                                    settingsNote = settingsList.get(0);
                                }
                                // With two or fewer notes, a swipe does not delete right away. It
                                // asks for confirmation first, and the deletion happens only on
                                // "Yes". The count is taken from the notes list as it was before
                                // the swipe.
                                if (notes.size() <= 2) {

                                    // The setting counts as on when the body contains "on"
                                    // anywhere. "off" does not contain it.
                                    if (settingsNote.getBody().contains("on")) {
                                        // Speak
                                        tts.speak(getString(R.string.Speak_Widget_Reminder),
                                                TextToSpeech.QUEUE_FLUSH, null);
                                    }

                                    // ShowConfirm on notes count <= 2. notes is reloaded before
                                    // the answer comes, so the answer reads the list as swiped.
                                    final List<Entry> swiped = notes;
                                    showConfirmDialog(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    // Play crumble sound.
                                                    if (settingsNote.getBody().contains("on")) {
                                                        playSound(R.raw.crumble);
                                                    }
                                                    // Positions index the list as swiped, which the
                                                    // reloads below leave as it is.
                                                    for (final int position : reverseSortedPositions) {

                                                        // Remove by position.
                                                        Entry note = swiped.get(position);
                                                        // Normal deletion from list then NoteStore.
                                                        // But then place the deleted item into the undoStore..
                                                        noteStore.remove(note);

                                                        // If we have less than 10 deleted notes ?
                                                        if (deletedNotes.size() < 10) {
                                                            // Undo Stack thus keeps track of removed items.
                                                            undoStore.save(note);
                                                            deletedNotes.add(note);
                                                        } else {
                                                            // 10 undo max: clear the undo store and
                                                            // start over with this note.
                                                            undoStore.clear();
                                                            // The undo store holds at most 10 notes. With 10
                                                            // already stored, the next deletion empties it and
                                                            // saves only this note, so the count goes from 10 to
                                                            // 1 and the older 10 can no longer be undone.
                                                            undoStore.save(note);
                                                            // Also do not forget to clear ArrayList
                                                            deletedNotes.clear();
                                                            deletedNotes.add(note);
                                                        }
                                                        reloadNotes();
                                                        broadcastWidgetUpdate();
                                                    }
                                                    // Reset pending note.
                                                    pendingNote.setBody("");
                                                    // The pending note is emptied so the caller receives
                                                    // blank values after a deletion.
                                                    pendingNote.setTitle("");

                                                    // Shows item when we do not have any notes to show.
                                                    if (notes.size() == 0) {
                                                        emptyView.setVisibility(View.VISIBLE);
                                                    }
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    // User hits no. Give notice to remove from homescreen.
                                                    if (settingsNote.getBody().contains("on")) {
                                                        // Speak: Text To Speech
                                                        tts.speak(getString(R.string.Speak_Remove_Widget_From_HomeScreen),
                                                                TextToSpeech.QUEUE_FLUSH, null);
                                                    } else {
                                                        // Notify user of client error on Widget.
                                                        Toast.makeText(getApplicationContext(), R.string.Remove_Widget,
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                    break;
                                            } //switch end.
                                            // This refresh runs after either answer, including
                                            // "No", when nothing was deleted.
                                            reloadNotes();
                                            broadcastWidgetUpdate();
                                        }
                                    });
                                } else {
                                    // Play crumble sound.
                                    if (settingsNote.getBody().contains("on")) {
                                        playSound(R.raw.crumble);
                                    }
                                    // Unlike the dialog path, this path reloads the undo stack for
                                    // every swiped note. The 10-note cap is therefore checked
                                    // against what is actually stored at each step.
                                    for (final int position : reverseSortedPositions) {
                                        // Remove by position.
                                        Entry note = notes.get(position);
                                        // Normal deletion from list then NoteStore.
                                        // But then place the deleted item into the undoStore..
                                        noteStore.remove(note);
                                        // Load undo stack for manipulation.
                                        deletedNotes = undoStore.loadAll();
                                        // If we have less than 10 deleted notes ?
                                        if (deletedNotes.size() < 10) {
                                            // Undo Stack thus keeps track of removed items.
                                            undoStore.save(note);
                                            deletedNotes.add(note);
                                        } else {
                                            // 10 undo max: clear the undo store and start over with this note.
                                            undoStore.clear();
                                            undoStore.save(note);
                                            // Also do not forget to clear ArrayList
                                            deletedNotes.clear();
                                            deletedNotes.add(note);
                                        }
                                        reloadNotes();
                                        broadcastWidgetUpdate();
                                    }
                                    // Reset pending note.
                                    pendingNote.setBody("");
                                    pendingNote.setTitle("");
                                }
                                // The confirmation dialog is asynchronous, so this reload and
                                // broadcast run before the user answers. The dialog's onClick
                                // reloads and broadcasts again once an answer is given.
                                reloadNotes();
                                broadcastWidgetUpdate();
                            } //onDismiss end

                            // Shared yes/no confirmation dialog.
                            private void showConfirmDialog(DialogInterface.OnClickListener listener) {
                                new AlertDialog.Builder(SearchEditorActivity.this)
                                        .setMessage("To prevent errors, first ensure Widget is not on Homescreen. Is it Removed ?")
                                        .setPositiveButton("Yes", listener)
                                        .setNegativeButton("No", listener)
                                        .show();
                            }
                        });
        mListView.setOnTouchListener(touchListener);
        mListView.setOnScrollListener(touchListener.getScrollListener());

        findViewById(R.id.layout);

        // Buttons are created per note but never added to a layout.
        for (int i = 0; i < notes.size(); i++) {

            Button button = new Button(this);
            button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            button.setText("Button " + (i + 1));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Toast.makeText(SearchEditorActivity.this, "Clicked " + ((Button) v).getText(),
                            Toast.LENGTH_SHORT).show();
                }
            });
        }

        // Click List Item Open.
        // Opens the note in the editor; it is removed from the store and saved again on return.
        ListView lv = getListView();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // Remove item based on position.
                Entry note = notes.get(position);
                // Remove from arrayList notes.
                notes.remove(position);
                // Removes from persistent NoteStore
                noteStore.remove(note);

                // Create copy of the note to be edited.
                String text = note.getBody();
                // The editor receives a freshly stamped entry carrying only the old body, so the
                // title comes from the new stamp.
                Entry editorNote = Entry.createStamped();
                editorNote.setBody(text);

                // Open the editor with just created note
                Intent intent = new Intent(SearchEditorActivity.this, NoteEditorActivity.class);
                intent.putExtra("key", editorNote.getTitle());
                intent.putExtra("text", editorNote.getBody());
                // The editor's answer arrives in onActivityResult under request code 1001.
                startActivityForResult(intent, 1001);
                // Set the animation for in and out
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

    }  //onCreate End

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // stop halts any speech in progress, and shutdown frees the engine bound in onCreate.
        if (tts != null)
        {
            tts.stop();
            tts.shutdown();
        }
    }

    // Google Cloud Print function
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void printWebPage(WebView webView) {

        // Create object used to access the spooler
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

        // Get a print adapter instance
        PrintDocumentAdapter printAdapter = printWebView.createPrintDocumentAdapter();

        // Create a print job with name and adapter instance
        String jobName = getString(R.string.app_name) + " Print Test";
        // The job name combines the app name and " Print Test". Default print attributes leave
        // paper and colour to the print dialog.
        printManager.print(jobName,
                printAdapter, new PrintAttributes.Builder().build());

    } // CloudPrinting Function, Kitkat +

    // Reloads the notes from storage into the list.
    private void reloadNotes() {
        // This always rebuilds from storage, so any active search filter or unsaved ordering is
        // dropped.
        notes = noteStore.loadAll();
        // reloadNotes only ever shows the empty view. Callers that add a note hide it themselves
        // before reloading.
        if (notes.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }

        adapter = new FilterableNoteAdapter(notes, this);
        setListAdapter(adapter);
    }

    // Broadcast Update latest notes to Widget Home
    private void broadcastWidgetUpdate() {
        // Just sends an update intent to widget.
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        sendBroadcast(intent);
    }

    // Overflow menus hide icons by default; for the action bar menu, call MenuBuilder's
    // hidden setOptionalIconsVisible to show them.
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
            // The icons are forced visible only when the menu's class is named MenuBuilder. Other
            // menu classes are left unchanged.
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method method = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    method.setAccessible(true);
                    method.invoke(menu, true);
                }
                catch (NoSuchMethodException e) {
                    Log.e("MyTag", "onMenuOpened", e);
                }
                catch (Exception e) {
                    // A missing method is only logged. Any other reflection failure is rethrown
                    // and ends the activity with a RuntimeException.
                    throw new RuntimeException(e);
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }
    // Menu Layout on MenuCreate:
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        // Associate the key presses with searchable configuration
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // get SearchView
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setQueryHint("Search...");
        // Register the SearchView with the activity
        searchView.setOnQueryTextListener(this);
        // Assign the searchable information
        searchView.setSearchableInfo(searchManager.getSearchableInfo(
                getComponentName()));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        String displayMessage = null;
        // Every item except Home and Undo first toasts its own title.
        if (item.getItemId() != android.R.id.home && item.getItemId() != R.id.menu_undo_delete) {
            displayMessage = getString(R.string.You_Selected) + item.getTitle();
            Toast.makeText(this, displayMessage, Toast.LENGTH_SHORT).show();
        }

        // Home reloads, returns the result and consumes the event without passing it to super.
        if (item.getItemId() == android.R.id.home) {
            // Means the back was hit, therefore notify parent.
            notes = noteStore.loadAll();
            reloadNotes();
            returnResult();
            return true;

        }

        switch (item.getItemId())
        {
            case R.id.menu_create:
                createNote();
                break;
            case R.id.menu_exit_search:
                finish(); // kill search activity.
                break;
            case R.id.menu_undo_delete:
                // Backstack of deleted items.
                // First check for sound on or off in settingsTable
                deletedNotes = undoStore.loadAll();
                // The settings are reloaded on each undo, so a setting changed elsewhere applies
                // immediately.
                settingsList = settingsStore.loadAll();
                // If Settings are empty.
                if (settingsList.size() == 0) {
                    // Write "off" to empty Settings.
                    settingsNote.setBody("off");
                }
                else  {
                    // If we have a settings stack already, we take the first one.
                    settingsNote = settingsList.get(0);
                }
                // Check of undo list count so far.
                if (deletedNotes.size() == 0) {
                    // Nothing to undo.
                    if (ttsStatus != TextToSpeech.LANG_MISSING_DATA
                            && ttsStatus != TextToSpeech.LANG_NOT_SUPPORTED) {
                        // TTS is supported, Check for settings before speaking.
                        if (settingsNote.getBody().contains("on")) {
                            // If body == on, then do TTS
                            tts.speak(getString(R.string.Speak_No_Notes_To_Undo),
                                    TextToSpeech.QUEUE_FLUSH, null);
                        }
                    }
                    else {
                        // TTS not supported.
                        Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported_On_Device,
                                Toast.LENGTH_SHORT).show();
                    }
                    // "Nothing to undo" is toasted whether or not anything was spoken.
                    Toast.makeText(getApplicationContext(), R.string.Nothing_To_Undo,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // EmptyView must be hidden if we execute. It may have been visible until now.
                    emptyView.setVisibility(View.GONE);
                    // Select the last element of the undo list.
                    recoveredNote = deletedNotes.get(deletedNotes.size() - 1);
                    // Removes a note from the undo deleted "undone" History recall previous.
                    deletedNotes.remove(recoveredNote);
                    // Also remove from undoStore as well if selected.
                    undoStore.remove(recoveredNote);
                    // Let user know
                    Toast.makeText(getApplicationContext(), R.string.Undo_Successful,
                            Toast.LENGTH_SHORT).show();
                    // Four line breaks and a bracketed line are appended. For example, "milk"
                    // becomes "milk" followed by four newlines and "(Recovered Note, Delete this
                    // sentence)".
                    String newBody = recoveredNote.getBody()
                            .concat("\n"
                                    + "\n"
                                    + "\n"
                                    + "\n("
                                    + "Recovered Note, Delete this sentence"
                                    + ")");
                    // The edited body is what gets saved back into the note store, so the appended
                    // line stays with the note.
                    recoveredNote.setBody(newBody);

                    // Speaking here also requires the sound setting to be on. Otherwise only the
                    // toast marks the undo.
                    if (settingsNote.getBody().contains("on")) {
                        if (ttsStatus != TextToSpeech.LANG_MISSING_DATA
                                && ttsStatus != TextToSpeech.LANG_NOT_SUPPORTED) {
                            tts.speak(getString(R.string.Speak_Undo_Delete_Performed),
                                    TextToSpeech.QUEUE_FLUSH, null);
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported_On_Device,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    // add the recovered notes back into persistent storage.
                    noteStore.save(recoveredNote);
                    // Make sure the list refreshes asap.
                    reloadNotes();
                    // Updates the EZ Notes Widget
                    broadcastWidgetUpdate();
                } //end undo size check
                break;
            case R.id.menu_clear_the_storage:
                // Empty the store, have chance to back out.
                settingsList = settingsStore.loadAll();
                // Empty list check then answer accordingly, off / on given the response.
                if (settingsList.size() == 0) {
                    settingsNote.setBody("off");
                } else {
                    settingsNote = settingsList.get(0);
                }

                // The widget reminder is spoken before the dialog opens, whatever the user answers
                // later.
                if (settingsNote.getBody().contains("on")) {
                    // Speak
                    if (ttsStatus != TextToSpeech.LANG_MISSING_DATA
                            && ttsStatus != TextToSpeech.LANG_NOT_SUPPORTED) {
                        tts.speak(getString(R.string.Speak_Widget_Reminder),
                                TextToSpeech.QUEUE_FLUSH, null);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported_On_Device,
                                Toast.LENGTH_SHORT).show();
                    }
                }
                // POP UP "Remove Widget first" then continue
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:

                                if (settingsNote.getBody().contains("on")) {
                                    // only sound on, play then clear.
                                    playSound(R.raw.crumble);
                                }

                                // Only the note store is cleared. The undo store is not touched,
                                // so its entries remain available to undo.
                                noteStore.clear();
                                reloadNotes();
                                // Reset pending note
                                pendingNote.setBody("");
                                pendingNote.setTitle("");
                                // User feedback
                                Toast.makeText(SearchEditorActivity.this, R.string.Storage_Now_Empty,
                                        Toast.LENGTH_SHORT).show();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                // Give Speaking notice if setting is set to on.
                                if (settingsNote.getBody().contains("on")) {
                                    // Speak: Text To Speech
                                    if (ttsStatus != TextToSpeech.LANG_MISSING_DATA
                                            && ttsStatus != TextToSpeech.LANG_NOT_SUPPORTED) {
                                        tts.speak(getString(R.string.Speak_Remove_Widget_From_HomeScreen),
                                                TextToSpeech.QUEUE_FLUSH, null);
                                    } else {
                                        Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported_On_Device,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                                // Written notice to remove widget from home
                                Toast.makeText(getApplicationContext(), R.string.Remove_Widget,
                                        Toast.LENGTH_SHORT).show();
                                break;
                        } // end switch.
                    } // end onClick() dialog.
                }; //end Confirm Dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.Clear_Storage_Widget)
                        .setPositiveButton("Yes", listener)
                        .setNegativeButton("No", listener)
                        .show();
                break;
            case R.id.menu_list_newest:
                sortNewestFirst();
                break;
            case R.id.menu_how_many_normal:
                sortNormalFirst();
                break;
            case R.id.menu_how_many_important:
                sortImportantFirst();
                break;
            case R.id.menu_search_priority:
                sortByPriority();
                break;
            default:
                break;
        }

        // Every other item also reaches super after its own handling.
        return super.onOptionsItemSelected(item);
    } //end onOption

    private void sortNormalFirst() {
        // Check for sound on or off.
        settingsList = settingsStore.loadAll();
        // If Settings are empty.
        if (settingsList.size() == 0) {
            // Write "off" to empty Settings.
            settingsNote.setBody("off");
        }
        else  {
            // If we have a settings stack already, we take the first one.
            settingsNote = settingsList.get(0);
        }
        // Buckets by priority marker.
        List<Entry> imp = new ArrayList<Entry>();
        List<Entry> urgent = new ArrayList<Entry>();
        List<Entry> norm = new ArrayList<Entry>();
        List<Entry> compl = new ArrayList<Entry>();

        notes = noteStore.loadAll();

        // First we want to categorize the notes into query category.
        for (int i = 0; i < notes.size(); i++) {
            // A body with only the non-breaking space counts as urgent, and one with only the soft
            // hyphen counts as important. A body with both markers, or with neither, counts as
            // normal. The same three-bucket rule appears in every priority sort.
            Entry toCheck = notes.get(i);
            // Here is where we check and sort out the requested criterion.
            if (toCheck.getBody().contains("\u00A0") && !toCheck.getBody().contains("\u00AD")) {
                // Urgent tag found
                urgent.add(toCheck);
            }
            else if (toCheck.getBody().contains("\u00AD") && !toCheck.getBody().contains("\u00A0")) {
                // Important tag found
                imp.add(toCheck);
            } else {
                // Normal tag found.
                norm.add(toCheck);
            }
        }

        // We place the normal notes first.
        for (int i = 0; i < norm.size(); i++) {
            // Buckets keep the order returned by loadAll. For example, stored notes U1, N1, I1, N2
            // become N1, N2, U1, I1 here.
            compl.add(norm.get(i));
        }
        // Place Urgents after normals in list
        for (int i = 0; i < urgent.size(); i++) {
            compl.add(urgent.get(i));
        }
        // Place Important Notes after Urgents.
        for (int i = 0; i < imp.size(); i++) {
            compl.add(imp.get(i));
        }


        if (norm.size() == 0) {
            if (settingsNote.getBody().contains("on")) {
                // SpeakList Message.
                if (ttsStatus != TextToSpeech.LANG_MISSING_DATA
                        && ttsStatus != TextToSpeech.LANG_NOT_SUPPORTED) {
                    tts.speak(getString(R.string.Speak_No_Normal_Notes),
                            TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported_On_Device,
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                // Toast Message (silent mode)
                Toast.makeText(SearchEditorActivity.this, R.string.There_Are_No_Normal_Notes,
                        Toast.LENGTH_SHORT).show();
            }
        }
        else {
            // We have normal notes, 1 or more
            if (settingsNote.getBody().contains("on")) {
                if (ttsStatus != TextToSpeech.LANG_MISSING_DATA
                        && ttsStatus != TextToSpeech.LANG_NOT_SUPPORTED) {
                    tts.speak(getString(R.string.Speak_You_Have_Total_Of) + norm.size()
                                    + getString(R.string.Speak_Normal_Notes_Listed_First),
                            TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported_On_Device,
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                // Toast Message (silent mode)
                Toast.makeText(SearchEditorActivity.this, getString(R.string.There_Are) + norm.size() +
                        getString(R.string.Normal_Notes), Toast.LENGTH_SHORT).show();
            }
        }

        // Remove all from master note list.
        noteStore.clear();
        // The store is emptied and every note saved again in the new order, so the sorted order
        // persists after the screen closes. notes is rebuilt from compl, and the adapter is built
        // over notes.
        notes.clear();
        // Save the notes back in the new order.
        for(int i = 0; i < compl.size(); i++) {
            noteStore.save(compl.get(i));
            notes.add(compl.get(i));
        }
        // Recreate new adapter object based on current state of the application data set.
        adapter = new FilterableNoteAdapter(notes, this);
        // Then refresh the list view.
        setListAdapter(adapter);
    } // NormalFirst operation

    private void sortImportantFirst() {
        // Check for sound on or off.
        settingsList = settingsStore.loadAll();
        // If Settings are empty.
        if (settingsList.size() == 0) {
            // Write "off" to empty Settings.
            settingsNote.setBody("off");
        }
        else  {
            // If we have a settings stack already, we take the first one.
            settingsNote = settingsList.get(0);
        }
        // Buckets by priority marker.
        List<Entry> imp = new ArrayList<Entry>();
        List<Entry> urgent = new ArrayList<Entry>();
        List<Entry> norm = new ArrayList<Entry>();
        List<Entry> compl = new ArrayList<Entry>();

        notes = noteStore.loadAll();

        // First we want to categorize the notes into query category.
        for (int i = 0; i < notes.size(); i++) {
            Entry toCheck = notes.get(i);
            // Here is where we check and sort out the requested criterion.
            if (toCheck.getBody().contains("\u00A0") && !toCheck.getBody().contains("\u00AD")) {
                // Urgent tag found
                urgent.add(toCheck);
            }
            else if (toCheck.getBody().contains("\u00AD") && !toCheck.getBody().contains("\u00A0")) {
                // Important tag found
                imp.add(toCheck);
            } else {
                // Normal tag found.
                norm.add(toCheck);
            }
        }

        // We place the important notes first.
        for (int i = 0; i < imp.size(); i++) {
            // For example, stored notes U1, N1, I1, N2 become I1, U1, N1, N2 here.
            compl.add(imp.get(i));
        }
        // Place Urgents after imps in list
        for (int i = 0; i < urgent.size(); i++) {
            compl.add(urgent.get(i));
        }
        // Place Normals after Urgents.
        for (int i = 0; i < norm.size(); i++) {
            compl.add(norm.get(i));
        }
        if (imp.size() == 0) {
            if (settingsNote.getBody().contains("on")) {
                // SpeakList Message.
                if (ttsStatus != TextToSpeech.LANG_MISSING_DATA
                        && ttsStatus != TextToSpeech.LANG_NOT_SUPPORTED) {
                    tts.speak(getString(R.string.Speak_Currently_No_Important_Notes),
                            TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported_On_Device,
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                // Toast Message (silent mode)
                Toast.makeText(SearchEditorActivity.this, R.string.There_Are_No_Important_Notes,
                        Toast.LENGTH_SHORT).show();
            }
        }
        else {
            // We have important notes, 1 or more
            if (settingsNote.getBody().contains("on")) {
                if (ttsStatus != TextToSpeech.LANG_MISSING_DATA
                        && ttsStatus != TextToSpeech.LANG_NOT_SUPPORTED) {
                    tts.speak(getString(R.string.Speak_You_Have_Total_Of) + imp.size()
                                    + getString(R.string.Speak_Important_Notes_Listed_First),
                            TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported_On_Device,
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                // Toast Message (silent mode)
                Toast.makeText(SearchEditorActivity.this, getString(R.string.There_Are) + imp.size()
                        + getString(R.string.Important_Notes), Toast.LENGTH_SHORT).show();
            }
        }

        // Remove all from master note list.
        noteStore.clear();
        // Saving back in the new order makes this order the stored order for every later loadAll.
        notes.clear();
        // Save the notes back in the new order.
        for(int i = 0; i < compl.size(); i++) {
            noteStore.save(compl.get(i));
            notes.add(compl.get(i));
        }
        // Recreate new adapter object based on current state of the application data set.
        adapter = new FilterableNoteAdapter(notes, this);
        // Then refresh the list view.
        setListAdapter(adapter);
    }

    private void sortNewestFirst() {
        //Settings Speaking
        settingsList = settingsStore.loadAll();
        // If Settings are empty.
        if (settingsList.size() == 0) {
            // Write "off" to empty Settings.
            settingsNote.setBody("off");
        }
        else  {
            // If we have a settings stack already, we take the first one.
            settingsNote = settingsList.get(0);
        }
        List<Entry> tmp = new ArrayList<Entry>();
        List<Entry> compl = new ArrayList<Entry>();

        // Add each note in reverse order, newest first.
        notes = noteStore.loadAll();
        // This walks the stored list backwards, so notes A, B, C become C, B, A. Because the
        // reversed order is then saved, running it twice restores the first order.
        for (int i = notes.size()-1; i >= 0; i--) {
            tmp.add(notes.get(i));
        }
        // We place the notes reordered into complete list.
        for (int i = 0; i < tmp.size(); i++) {
            compl.add(tmp.get(i));
        }

        // The four branches cover sound on or off combined with notes present or absent. Only one
        // message is given for each pair.
        if (settingsNote.getBody().contains("on") && notes.size() != 0) {
            if (ttsStatus != TextToSpeech.LANG_MISSING_DATA
                    && ttsStatus != TextToSpeech.LANG_NOT_SUPPORTED) {
                tts.speak(getString(R.string.Speak_Recent_To_Oldest_Notes),
                        TextToSpeech.QUEUE_FLUSH, null);
            } else {
                Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported_On_Device,
                        Toast.LENGTH_SHORT).show();
            }
        }
        else if (settingsNote.getBody().contains("on") && notes.size() == 0) {
            tts.speak(getString(R.string.No_Notes_To_Display),
                    TextToSpeech.QUEUE_FLUSH, null);
        }
        else if (!settingsNote.getBody().contains("on") && notes.size() != 0) {
            Toast.makeText(SearchEditorActivity.this, R.string.Recent_To_Oldest_Notes,
                    Toast.LENGTH_SHORT).show();
        }
        else {
            // Sound off and no notes.
            Toast.makeText(SearchEditorActivity.this, R.string.No_Existing_Notes,
                    Toast.LENGTH_SHORT).show();

        }
        // Remove all from master note list.
        noteStore.clear();
        // Saving back in the new order makes this order the stored order for every later loadAll.
        notes.clear();
        // Save the notes back in the new order.
        for(int i = 0; i < compl.size(); i++) {
            noteStore.save(compl.get(i));
            notes.add(compl.get(i));
        }
        // Recreate new adapter object based on current state of the application data set.
        adapter = new FilterableNoteAdapter(notes, this);
        // Then refresh the list view.
        setListAdapter(adapter);
    }  // newestFirst

    private void sortByPriority() {
        // Check for sound on or off.
        settingsList = settingsStore.loadAll();
        // If Settings are empty.
        if (settingsList.size() == 0) {
            // Write "off" to empty Settings.
            settingsNote.setBody("off");
        }
        else  {
            // If we have a settings stack already, we take the first one.
            settingsNote = settingsList.get(0);
        }
        // Buckets by priority marker.
        List<Entry> imp = new ArrayList<Entry>();
        List<Entry> urgent = new ArrayList<Entry>();
        List<Entry> norm = new ArrayList<Entry>();
        List<Entry> compl = new ArrayList<Entry>();

        notes = noteStore.loadAll();

        // First we want to categorize the notes into query category.
        for (int i = 0; i < notes.size(); i++) {
            Entry toCheck = notes.get(i);
            // Here is where we check and sort out the requested criterion.
            if (toCheck.getBody().contains("\u00A0") && !toCheck.getBody().contains("\u00AD")) {
                // Urgent tag found
                urgent.add(toCheck);
            }
            else if (toCheck.getBody().contains("\u00AD") && !toCheck.getBody().contains("\u00A0")) {
                // Important tag found
                imp.add(toCheck);
            } else {
                // Normal tag found.
                norm.add(toCheck);
            }
        }

        // We place the urgent priority notes first.
        for (int i = 0; i < urgent.size(); i++) {
            // For example, stored notes U1, N1, I1, N2 become U1, I1, N1, N2 here.
            compl.add(urgent.get(i));
        }
        // Place Important notes after urgents.
        for (int i = 0; i < imp.size(); i++) {
            compl.add(imp.get(i));
        }
        // Place Normals after Importants.
        for (int i = 0; i < norm.size(); i++) {
            compl.add(norm.get(i));
        }
        if (urgent.size() == 0) {
            if (settingsNote.getBody().contains("on")) {
                // SpeakList Message.
                if (ttsStatus != TextToSpeech.LANG_MISSING_DATA
                        && ttsStatus != TextToSpeech.LANG_NOT_SUPPORTED) {
                    tts.speak(getString(R.string.Speak_Notes_Listed_By_Priority_No_Urgent_Notes),
                            TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported_On_Device,
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                // Toast Message (silent mode)
                Toast.makeText(SearchEditorActivity.this, R.string.There_Are_No_Urgent_Notes,
                        Toast.LENGTH_SHORT).show();
            }
        }
        else {
            // We have Urgent notes, 1 or more
            if (settingsNote.getBody().contains("on")) {
                if (ttsStatus != TextToSpeech.LANG_MISSING_DATA
                        && ttsStatus != TextToSpeech.LANG_NOT_SUPPORTED) {
                    tts.speak(getString(R.string.Speak_Notes_By_Priority_Have_Total) + urgent.size()
                                    + getString(R.string.Speak_Urgent_Notes_Listed_First),
                            TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported_On_Device,
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                // Toast Message (silent mode)
                Toast.makeText(SearchEditorActivity.this, getString(R.string.There_Are) + urgent.size()
                        + getString(R.string.Urgent_Notes), Toast.LENGTH_SHORT).show();
            }
        }

        // Remove all from master note list.
        noteStore.clear();
        // Saving back in the new order makes this order the stored order for every later loadAll.
        notes.clear();
        // Save the notes back in the new order.
        for(int i = 0; i < compl.size(); i++) {
            noteStore.save(compl.get(i));
            notes.add(compl.get(i));
        }
        // Recreate new adapter object based on current state of the application data set.
        adapter = new FilterableNoteAdapter(notes, this);
        // Then refresh the list view.
        setListAdapter(adapter);
    }

    private void createNote() {

        // Create a new note and display the editor
        Entry note = Entry.createStamped();

        // Open the editor with just created note
        Intent createIntent = new Intent(this, NoteEditorActivity.class);
        createIntent.putExtra("key", note.getTitle());
        createIntent.putExtra("text", note.getBody());
        // A new note reaches the store only through onActivityResult when the editor returns a
        // non-empty body.
        startActivityForResult(createIntent, 1001);
        // Set the animation for in and out
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request code 1001 is shared by createNote and by opening a note from the list. A note
        // opened from the list was already removed from the store, and it is saved again only
        // here, on RESULT_OK with a non-empty body.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // EmptyView must be hidden if we execute. It may have been visible until now.
            emptyView.setVisibility(View.GONE);
            // Get the note that was edited
            pendingNote = new Entry();
            pendingNote.setTitle(intent.getStringExtra("key"));
            pendingNote.setBody(intent.getStringExtra("text"));

            // Check if the note is empty.
            if (pendingNote.getBody() == null || pendingNote.getBody().isEmpty() ||
                    pendingNote.getBody().equals("null")) {
                // An empty or "null" body is not saved.
                // A tapped note has already left the list, so it is shown anew; the reload shows the
                // empty view when nothing is left.
                reloadNotes();
            } else {
                // Add the note and load up the notes
                noteStore.save(pendingNote);
                reloadNotes();
                // Updates the EZ Notes Widget
                broadcastWidgetUpdate();
            }
        }
        // Result from speech recognition.
        if (requestCode == 1) {
            // The result extras are read only on RESULT_OK. A cancelled recognition leaves the
            // notes unchanged.
            if (requestCode == 1 && resultCode == RESULT_OK) {
                // EmptyView must be hidden if we execute. It may have been visible until now.
                emptyView.setVisibility(View.GONE);
                // Of the recognition results, we are grabbing the first item, [0].
                ArrayList<String> result = intent
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // Voice to text.
                pendingNote = Entry.createStamped();
                // Only the first recognition result is kept, and it becomes the body of a newly
                // stamped note.
                pendingNote.setBody(result.get(0));
                noteStore.save(pendingNote);
                reloadNotes();
                // Updates the EZ Notes Widget
                broadcastWidgetUpdate();
            }
        }
    }

    // Long Press Hold Selection Context menu.
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // Exactly Lollipop gets its own header title and no icon. Every other version gets the
        // other title plus a star icon.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            menu.setHeaderTitle(R.string.Lollipop_Context_Menu_Header);

        }
        else {
            menu.setHeaderTitle(R.string.Non_Lollipop_Context_Menu_Header);
            menu.setHeaderIcon(android.R.drawable.btn_star);
        }

        // Store the info for the selected item
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Every context action below uses contextPosition as the index into notes.
        contextPosition = (int) info.id;

        // READ ALOUD
        menu.add(0, 1009, 0, R.string.Read_Aloud);

        // MARK AS PRIORITY
        final SubMenu prioritySubMenu = menu.addSubMenu(
                R.string.Mark_Priority);
        prioritySubMenu.setHeaderTitle("Select Priority:\n");
        // Group ids 1 to 5 and the order values sort the entries within each menu. The item ids
        // are the values tested in onContextItemSelected.
        prioritySubMenu.add(1, 1011, 4, R.string.Mark_As_Important);
        prioritySubMenu.add(1, 1012, 4, R.string.Mark_As_Urgent);
        prioritySubMenu.add(1, 1013, 4, R.string.Mark_As_Normal);

        //SHOP ONLINE PRICES
        final SubMenu shopSubMenu = menu.addSubMenu(
                R.string.Shop_Online_Prices);
        shopSubMenu.setHeaderTitle("Shopping Method:\n");
        shopSubMenu.add(2, 1014, 5, R.string.Shop_Amazon);
        shopSubMenu.add(2, 1015, 5, R.string.Shop_Ebay);
        shopSubMenu.add(2, 1016, 5, R.string.Shop_NexTag);

        //SEARCH THE WEB
        final SubMenu webSearchSubMenu = menu.addSubMenu(
                R.string.Search_The_Web);
        webSearchSubMenu.setHeaderTitle("Search Method:\n");
        webSearchSubMenu.add(3,1017, 6, R.string.Search_Google);
        webSearchSubMenu.add(3,1018, 6, R.string.Search_YouTube);
        webSearchSubMenu.add(3,1019, 6, R.string.Search_WebMD);
        webSearchSubMenu.add(3,1020, 6, R.string.Search_Travelocity);
        webSearchSubMenu.add(3,1021, 6, R.string.Search_Dictionary);

        // SEND MESSAGE VIA ANY APP
        menu.add(2, 1003, 6, R.string.Send_Message_Via_Any_App);

        // SET CALENDAR REMINDER
        menu.add(4,1005, 10, R.string.Set_Calendar_Reminder);

        // GOOGLE CLOUD PRINT
        menu.add(5, 1006, 12, R.string.Google_Cloud_Print);
    }

    // Context Menu
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // READ ALOUD
        if (item.getItemId() == 1009 ) {
            // "." is appended before Html.fromHtml strips the markup, so the spoken text ends with
            // that period.
            String text = notes.get(contextPosition).getBody();
            // AS HTML Text :: Removal, Text Cleaned for TTS
            Spanned Html_Text = Html.fromHtml(text + ".");

            // Unlike the marking actions, Read Aloud ignores the sound setting and speaks whenever
            // the language is usable.
            if (ttsStatus == TextToSpeech.LANG_MISSING_DATA
                    || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported_On_Device,
                        Toast.LENGTH_SHORT).show();
            } else {
                tts.speak(Html_Text.toString(), TextToSpeech.QUEUE_FLUSH, null);  //READ ALOUD
            }
        }

        // MARK IMPORTANT
        if (item.getItemId() == 1011 ) {
            // Check for sound on or off.
            settingsList = settingsStore.loadAll();
            // If Settings are empty.
            if (settingsList.size() == 0) {
                // Write "off" to empty Settings.
                settingsNote.setBody("off");
            }
            else  {
                // If we have a settings stack already, we take the first one.
                settingsNote = settingsList.get(0);
            }
            Entry note = notes.get(contextPosition);
            // Access the Entry body
            String body = note.getBody();
            if (settingsNote.getBody().contains("on")) {
                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA
                        || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported_On_Device,
                            Toast.LENGTH_SHORT).show();
                } else {
                    tts.speak(getString(R.string.Speak_Marked_Important),
                            TextToSpeech.QUEUE_FLUSH, null);  //READ ALOUD
                }
            }
            // Remove first, edit this, then add again.
            noteStore.remove(note);
            // Drop the urgent marker.
            body = body.replace("\u00A0", "");
            // Important marker: soft hyphen.
            body = body + "\u00AD";
            // Marking important again appends another soft hyphen. Sorting tests only whether the
            // marker is present, so the note stays important.
            note.setBody(body);
            noteStore.save(note);
            reloadNotes();
        }

        // MARK URGENT
        if (item.getItemId() == 1012 ) {
            // Check for sound on or off.
            settingsList = settingsStore.loadAll();
            // If Settings are empty.
            if (settingsList.size() == 0) {
                // Write "off" to empty Settings.
                settingsNote.setBody("off");
            }
            else  {
                // If we have a settings stack already, we take the first one.
                settingsNote = settingsList.get(0);
            }
            Entry note = notes.get(contextPosition);
            // Access the Entry body
            String body = note.getBody();
            if (settingsNote.getBody().contains("on")) {
                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA
                        || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported_On_Device,
                            Toast.LENGTH_SHORT).show();
                } else {
                    tts.speak(getString(R.string.Speak_Marked_Urgent),
                            TextToSpeech.QUEUE_FLUSH, null);  //READ ALOUD
                }
            }
            // Remove first, edit this, then add again.
            noteStore.remove(note);
            // Drop the important marker.
            body = body.replace("\u00AD", "");
            // Urgent marker: non-breaking space.
            body = body + "\u00A0";
            // Marking urgent again appends another non-breaking space. Any soft hyphen is gone
            // first, so the note is never left with both markers by this action.
            note.setBody(body);
            noteStore.save(note);
            reloadNotes();
        }

        // MARK NORMAL
        if (item.getItemId() == 1013 ) {
            // Check for sound on or off.
            settingsList = settingsStore.loadAll();
            // If Settings are empty.
            if (settingsList.size() == 0) {
                // Write "off" to empty Settings.
                settingsNote.setBody("off");
            }
            else  {
                // If we have a settings stack already, we take the first one.
                settingsNote = settingsList.get(0);
            }
            Entry note = notes.get(contextPosition);
            // Access the Entry body
            String body = note.getBody();
            if (settingsNote.getBody().contains("on")) {
                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA
                        || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported_On_Device,
                            Toast.LENGTH_SHORT).show();
                } else {
                    tts.speak(getString(R.string.Speak_Marked_Normal),
                            TextToSpeech.QUEUE_FLUSH, null);  //READ ALOUD
                }
            }

            // Remove first, edit this, then add again.
            noteStore.remove(note);
            // Drop both markers.
            body = body.replace("\u00A0", "");
            // replace removes every occurrence, so markers that were appended several times are
            // all gone and the note sorts as normal.
            body = body.replace("\u00AD", "");
            note.setBody(body);
            noteStore.save(note);
            reloadNotes();
        }

        // TEXT MESSAGE, MESSAGING APP Chooser Intent
        if (item.getItemId() == 1003 ) {
            Entry note = notes.get(contextPosition);
            // Access the Entry body
            String body = note.getBody();
            Toast.makeText(this, R.string.Selected_Text_Message, Toast.LENGTH_SHORT).show();
            // AS HTML Text :: Removal
            Spanned Html_Text = Html.fromHtml(body);
            // Full category msging app selector.
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, Html_Text.toString());
            startActivity(
                    Intent.createChooser(sendIntent,"Select Your SMS Client"));

        }

        // EMAIL MESSAGE, MESSAGING APP Chooser Intent
        if (item.getItemId() == 1004 ) {
            Entry note = notes.get(contextPosition);
            // Access the Entry body
            String body = note.getBody();
            Toast.makeText(this, R.string.Selected_Email_Message, Toast.LENGTH_SHORT).show();
            // AS HTML Text :: Removal
            Spanned Html_Text = Html.fromHtml(body);
            Intent email = new Intent(Intent.ACTION_SENDTO,
                    Uri.fromParts(
                            "mailto","", null));
            email.putExtra(android.content.Intent.EXTRA_SUBJECT, "Email from EZ Notes App");
            email.putExtra(android.content.Intent.EXTRA_TEXT, Html_Text);
            startActivity(Intent.createChooser(email, Html_Text));
        }

        // Calendar Setting Intent
        if (item.getItemId() == 1005) {
            Entry note = notes.get(contextPosition);
            // Access the Entry body
            String body = note.getBody();
            Toast.makeText(this, R.string.Set_Calendar_Reminder, Toast.LENGTH_SHORT).show();
            // AS HTML Text :: Removal
            Spanned Html_Text = Html.fromHtml(body);
            Calendar cal = Calendar.getInstance();
            Intent in = new Intent(Intent.ACTION_EDIT);
            in.setType("vnd.android.cursor.item/event");
            in.putExtra("beginTime", cal.getTimeInMillis());
            in.putExtra("allDay", false);
            // The event repeats daily, starting from the current time.
            in.putExtra("rrule", "FREQ=DAILY");
            // 60 * 60 * 1000 = 3,600,000 ms, so the event ends one hour after it begins.
            in.putExtra("endTime", cal.getTimeInMillis() + 60 * 60 * 1000);
            in.putExtra("title", Html_Text.toString());
            startActivity(in);

        }

        // Google Cloud Printing, KitKat and above only.
        if (item.getItemId() == 1006) {
            // Below KitKat the user gets a toast and, when TTS can speak, a spoken notice instead
            // of printing.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                // The note body is placed inside an h2 heading with "." appended. Printing starts
                // only after the page finishes loading.
                Entry note = notes.get(contextPosition);
                // Access the Entry body
                String body = note.getBody();
                Toast.makeText(this, R.string.Selected_Google_Cloud_Print, Toast.LENGTH_SHORT).show();

                //HTML file.
                String html = "<html>"
                        + "<body"
                        + ">"
                        + "<h1>Print out from EZ Notes \n "
                        + "</h1>"
                        + "<h2>"
                        + body
                        + ".</h2>"
                        + "</body>"
                        + "</html>";

                // Printing starts once the page has loaded (see onPageFinished).
                printWebView.loadDataWithBaseURL(
                        null,
                        html,
                        "text/HTML",
                        "UTF-8",
                        null);
            }
            else { // else Not Kitkat or above.
                Toast.makeText(this, R.string.KitKat_Or_Later_Version, Toast.LENGTH_LONG).show();
                // Speak
                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA
                        || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported_On_Device,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Text To Speech
                    tts.speak(getString(R.string.KitKat_Or_Later),
                            TextToSpeech.QUEUE_FLUSH, null);  //READ ALOUD
                }

            }
        } // end context sensitive command.

        // SEARCH THE WEB ITEMS
        // 1. Google
        if (item.getItemId() == 1017 ) {
            Entry note = notes.get(contextPosition);
            // Access the Entry body
            String body = note.getBody();
            // indexOf gives -1 when the body has no '>'. In that case substring starts at 0 and
            // the whole trimmed body is used. For example, "<b>milk" gives "milk", and "milk"
            // stays "milk".
            int startIndex = body.indexOf(">");
            // Text after the first '>'
            String substr = note.getBody().substring(startIndex + 1, note.getBody().length()).trim();

            Toast.makeText(this, R.string.You_Selected_Google_Search, Toast.LENGTH_SHORT).show();
            // Html.fromHtml strips tags and decodes entities in the text before it is appended to
            // the query.
            Uri uri = Uri.parse("http://www.google.com/#q=" + Uri.encode(Html.fromHtml(substr).toString()));
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(i);
        }
        // 2.YouTube
        if (item.getItemId() == 1018 ) {
            Entry note = notes.get(contextPosition);
            // Access the Entry body
            String body = note.getBody();
            int startIndex = body.indexOf(">");
            // Text after the first '>'
            String substr = note.getBody().substring(startIndex + 1, note.getBody().length()).trim();

            Toast.makeText(this, R.string.You_Selected_YouTube_Search, Toast.LENGTH_SHORT).show();
            Uri uri = Uri.parse("https://www.youtube.com/results?search_query=" + Uri.encode(Html.fromHtml(substr).toString()));
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(i);
        }
        // 3.WEBMD
        if (item.getItemId() == 1019 ) {
            Entry note = notes.get(contextPosition);
            // Access the Entry body
            String body = note.getBody();
            int startIndex = body.indexOf(">");
            // Text after the first '>'
            String substr = note.getBody().substring(startIndex + 1, note.getBody().length()).trim();

            Toast.makeText(this, R.string.You_Selected_WebMD, Toast.LENGTH_SHORT).show();
            Uri uri = Uri.parse("http://www.webmd.com/search/search_results/default.aspx?query=" + Uri.encode(Html.fromHtml(substr).toString()));
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(i);
        }
        // 4.TRAVELOCITY
        if (item.getItemId() == 1020 ) {
            Entry note = notes.get(contextPosition);
            // Access the Entry body
            String body = note.getBody();
            int startIndex = body.indexOf(">");
            // Text after the first '>' (not used in the URL)
            String substr = note.getBody().substring(startIndex + 1, note.getBody().length()).trim();

            Toast.makeText(this, R.string.You_Selected_Travelocity, Toast.LENGTH_SHORT).show();
            Uri uri = Uri.parse("http://www.travelocity.com");
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(i);
        }
        // 5.DICTIONARY
        if (item.getItemId() == 1021 ) {
            Entry note = notes.get(contextPosition);
            // Access the Entry body
            String body = note.getBody();
            int startIndex = body.indexOf(">");
            // Text after the first '>'
            String substr = note.getBody().substring(startIndex + 1, note.getBody().length()).trim();

            Toast.makeText(this, R.string.You_Selected_Dictionary, Toast.LENGTH_SHORT).show();
            Uri uri = Uri.parse("https://en.oxforddictionaries.com/definition/" + Uri.encode(Html.fromHtml(substr).toString()));
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(i);
        }

        // ONLINE SHOPPING ITEMS
        // 1. Amazon
        if (item.getItemId() == 1014 ) {
            Entry note = notes.get(contextPosition);
            // Access the Entry body
            String body = note.getBody();
            int startIndex = body.indexOf(">");
            // Text after the first '>'
            String substr = note.getBody().substring(startIndex + 1, note.getBody().length()).trim();

            Toast.makeText(this, R.string.You_Selected_Shop_Amazon, Toast.LENGTH_SHORT).show();
            Uri uri = Uri.parse("http://www.amazon.com/s/ref=nb_sb_noss_2?url=search-alias%3Daps&field-keywords=" + Uri.encode(Html.fromHtml(substr).toString()));
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(i);
        }
        // 2. eBay
        if (item.getItemId() == 1015 ) {
            Entry note = notes.get(contextPosition);
            // Access the Entry body
            String body = note.getBody();
            int startIndex = body.indexOf(">");
            // Text after the first '>' (not used in the URL)
            String substr = note.getBody().substring(startIndex + 1, note.getBody().length()).trim();

            Toast.makeText(this, R.string.You_Selected_Shop_Ebay, Toast.LENGTH_SHORT).show();
            Uri uri = Uri.parse("http://m.ebay.com");
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(i);
        }
        // 3. NexTag
        if (item.getItemId() == 1016 ) {
            Entry note = notes.get(contextPosition);
            // Access the Entry body
            String body = note.getBody();
            int startIndex = body.indexOf(">");
            // Text after the first '>'
            String substr = note.getBody().substring(startIndex + 1, note.getBody().length()).trim();

            Toast.makeText(this, R.string.You_Selected_Shop_NexTag, Toast.LENGTH_SHORT).show();
            Uri uri = Uri.parse("http://www.nextag.com/" + Uri.encode(Html.fromHtml(substr).toString()));
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(i);
        }
        return super.onContextItemSelected(item);
    } //on context selected

    // Returns the pending note to the caller and finishes.
    private void returnResult() {
        Intent resultIntent = new Intent();
        // The pending note goes back under the same "key" and "text" extras it was received with.
        // After a deletion or a clear, both are empty strings.
        resultIntent.putExtra("key", pendingNote.getTitle());
        resultIntent.putExtra("text", pendingNote.getBody());
        setResult(RESULT_OK, resultIntent);
        finish();
        // Set the exit transition
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    public void onBackPressed() {
        notes = noteStore.loadAll();
        reloadNotes();
        // Back returns the pending note through the same path as the Home button.
        returnResult();
    }

    protected ListView getListView() {
        // The ListView is looked up once and cached. Later calls reuse it.
        if (listView == null)
            // Grab the ListView in case anyone needs it
            listView = (ListView) findViewById(android.R.id.list);
        return listView;
    }

    protected void setListAdapter(ListAdapter adapter) {
        getListView().setAdapter(adapter);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Toast.makeText(getBaseContext(), R.string.Search_Results_Shown,
                Toast.LENGTH_SHORT).show();
        // Show the progress indicator for two seconds.
        setProgressBarIndeterminateVisibility(true);
        final Handler handler = new Handler();
        // The indicator is hidden again after 2000 ms, whatever the search is doing.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                setProgressBarIndeterminateVisibility(false);
            }
        }, 2000);
        // Returning false lets SearchView carry out its default submit handling after the toast.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // A non-empty query filters the current adapter in lower case, using the default locale.
        // Clearing the query reloads the full list from storage.
        if (newText.length() > 0) {
            adapter.filterNotes(newText
                    .toLowerCase(Locale.getDefault()));
        } else {
            reloadNotes();
        }
        return false;
    }

    /**
     * Play the given resId sound. The media player will be
     * automatically released after playing the sound.
     * @param resId raw resource id of the sound
     */
    public void playSound(int resId){
        // A new player is created for each call, so overlapping calls play at the same time.
        MediaPlayer mPlayer = MediaPlayer.create(this, resId);
        mPlayer.start();
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // The player is released only when playback completes. Nothing here stops it
                // early.
                mp.release();

            }
        });
    }

}
