/*
 * Shows the notes held in one store as a swipeable, searchable list and lets the user edit, move,
 * mark, share, print and delete them. Changes are written to the store, and refreshNoteList then
 * reloads the list and builds a new adapter, so the order kept in the store is the order on
 * screen. A note's priority lives inside its body as a trailing invisible marker character that
 * the sort methods read back. The first entry in the settings store turns sound effects and spoken
 * feedback on when its body contains "on". Several changes end with a broadcast asking home-screen
 * widgets to update.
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
 * Implements OnQueryTextListener so the search view in the app bar calls back here, and each
 * keystroke filters the list through the current adapter.
 */
public class InterestingFolderActivity extends AppCompatActivity implements SearchView.OnQueryTextListener{
    //STORAGE AREAS
    InterestingStore noteStore;
    /**
     * One store per destination folder. Each "move" item in the context menu saves the selected
     * note into one of these and removes it from noteStore.
     */
    EducationStore educationFolder;
    PriorityStore highPriorityFolder;
    HomeStore houseFolder;
    IdeaStore ideasFolder;
    MedicalStore medicalFolder;
    PaymentsStore paymentsFolder;
    PersonalStore personalFolder;
    WorkStore workFolder;
    /**
     * Besides being a move target, this store is also asked to remove a note that comes back from
     * the editor, so a saved note is not kept in both places.
     */
    NotesStore mainFolder;
    /**
     * The trash behind undo. The swipe handler keeps it at ten entries or fewer by emptying it
     * when it is already full.
     */
    TrashStore deletedNotesStore;
    /**
     * Every swiped note is saved here as well as in the trash, and this code sets no limit on how
     * many it keeps.
     */
    StorageStore noteHistory;
    /**
     * Only the first loaded entry is read. Its body is tested with contains("on") to decide
     * whether sounds play and messages are spoken.
     */
    SoundStore settingsStore;
   //ENTRY MODELS
    List<Entry> notes;
    /**
     * editedNote holds the title and body returned to the caller by returnNoteResult. It is
     * blanked after swipes and after a full clear.
     */
    Entry editedNote, lastDeletedNote, currentSetting;
    /**
     * Both lists are reloaded from their stores right before each use, so they are snapshots and
     * not a live cache.
     */
    List<Entry> deletedNotes, settingsList;
    //UI WIDGETS
    private ListView listView;
    /**
     * A new adapter replaces this one on every refresh or sort. onQueryTextChange filters
     * whichever adapter is current at that moment.
     */
    FilterableNoteAdapter noteAdapter;
    FrameLayout emptyView;
    //TEXT TO SPEECH STATUS
    TextToSpeech textToSpeech;
    /**
     * Holds the result of setLanguage. Before onInit succeeds it keeps the int default 0, which
     * equals TextToSpeech.LANG_AVAILABLE, so the "not supported" checks pass until a real result
     * arrives.
     */
    int ttsStatus;

    /**
     * Set when the context menu opens and used as an index into notes by every context action. It
     * must still point at the same note when the item is picked.
     */
    private int selectedPosition;
    //WEBVIEW TO PRINT NOTE ON KITKAT OR LATER
    private WebView printWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_editor);

        //START TEXT TO SPEECH
        textToSpeech=new TextToSpeech(InterestingFolderActivity.this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Initialisation is asynchronous. ttsStatus is written only here and only on
                // success, and a failure just shows a toast.
                if(status==TextToSpeech.SUCCESS){
                    ttsStatus=textToSpeech.setLanguage(Locale.US);
                } else{
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported,Toast.LENGTH_SHORT).show();
                }
            }
        });
        //CREATE EACH STORAGE AREA
        noteStore = new InterestingStore(this);
        educationFolder=new EducationStore(this);
        highPriorityFolder=new PriorityStore(this);
        houseFolder=new HomeStore(this);
        ideasFolder = new IdeaStore(this);
        medicalFolder=new MedicalStore(this);
        paymentsFolder=new PaymentsStore(this);
        personalFolder=new PersonalStore(this);
        workFolder=new WorkStore(this);
        mainFolder=new NotesStore(this);
        deletedNotesStore=new TrashStore(this);
        noteHistory=new StorageStore(this);
        settingsStore=new SoundStore(this);
        // Gives currentSetting an object from the start, so the "off" fallback used when the
        // settings store is empty has something to write into.
        currentSetting=Entry.createStamped();
        //IDENTIFY EMPTY VIEW
        emptyView=(FrameLayout)findViewById(R.id.emptySearch);
        //FORCE THE OVERFLOW MENU BUTTON TO APPEAR ON THE APP BAR
        try {
            // Uses reflection to set the private ViewConfiguration flag sHasPermanentMenuKey to
            // false, so the overflow button shows even on devices with a hardware menu key. Any
            // failure is swallowed and the app bar keeps its default behaviour.
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if(menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
        }
        //TOOLBAR FROM SUPPORT V7 LIBRARY
        Toolbar myToolbar=(Toolbar)findViewById(R.id.my_awesome_toolbar);
        // The support Toolbar becomes the action bar and gets the folder title only when the
        // layout holds it. The up arrow is enabled right after.
        if(myToolbar!=null){
            setSupportActionBar(myToolbar);
            getSupportActionBar().setTitle(R.string.Interesting_Folder_Activity_Title);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // (ONLY) LOAD WEBVIEW IF VERSION KITKAT OR LATER
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.printWebView = new WebView(this);
            // Pages load into this view only when the context menu's print item calls
            // loadDataWithBaseURL. Finishing that load is what starts the print job, and returning
            // false lets the WebView follow links itself.
            this.printWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
                @Override
                public void onPageFinished(WebView view, String url) {
                        printWebPage(view);
                }
            });
        }
        //RECEIVE CALLER INFORMATION FROM PREVIOUS ACTIVITY
        Intent intent = getIntent();
        //CREATE TEMPORARY CONTAINER NAMED EDITEDNOTE CONTAINING TITLE AND BODY
        editedNote=new Entry();
        // The extras under "key" and "text" supply the title and body that returnNoteResult hands
        // back if nothing changes them first.
        editedNote.setTitle(intent.getStringExtra("key"));
        editedNote.setBody(intent.getStringExtra("text"));
        //CREATE CONTEXT MENU FOR LISTVIEW
        registerForContextMenu(getListView());
        //REFRESH THE NOTE LIST BY LOADING ALL NOTES FROM STORAGE
        refreshNoteList();
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if(menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
        }
        // Shown every time the activity is created, before any search has been used.
        Toast.makeText(InterestingFolderActivity.this, R.string.Tap_Magnifying_Glass_To_Search, Toast.LENGTH_LONG).show();
        ListView list = getListView();
        // Swipes are detected on the list itself. The callback receives the dismissed row
        // positions and does all the storage work.
        SwipeTouchListener touchListener = new SwipeTouchListener(
                list,
                new SwipeTouchListener.Callback() {
                    @Override
                    public void onDismiss(ListView lv, int[] reverseSortedPositions) {
                        // The trash and the settings are reloaded on every swipe, so changes made
                        // elsewhere are seen here.
                        deletedNotes=deletedNotesStore.loadAll();
                        settingsList=settingsStore.loadAll();
                        if(settingsList.size()==0){
                            currentSetting.setBody("off");
                        } else {
                            currentSetting = settingsList.get(0);
                        }
                        // Any setting body containing "on" anywhere counts as enabled, and the
                        // sound is played once per swipe event, not once per note.
                        if(currentSetting.getBody().contains("on")){
                            playSound(R.raw.crumble);
                        }
                        //DELETE EACH SWIPED NOTE, KEEPING A COPY IN THE HISTORY AND THE TRASH
                        for (int position : reverseSortedPositions) {
                            // Each position indexes notes, which refreshNoteList reloads from the
                            // store after every removal inside this loop.
                            Entry swipedNote = notes.get(position);
                            noteStore.remove(swipedNote);
                            noteHistory.save(swipedNote);
                            //KEEP UP TO A MAXIMUM OF TEN DELETED NOTES
                            deletedNotes=deletedNotesStore.loadAll();
                            // Example: with 9 notes in the trash the swiped note becomes the
                            // tenth. With 10 already there, the trash is emptied and holds only
                            // the new note, so older notes can no longer be undone.
                            if(deletedNotes.size()<10){
                                deletedNotesStore.save(swipedNote);
                                deletedNotes.add(swipedNote);
                            } else {
                                deletedNotesStore.clear();
                                deletedNotesStore.save(swipedNote);
                                deletedNotes.clear();
                                deletedNotes.add(swipedNote);
                            }
                            // Refreshing after each note keeps notes in step with the store before
                            // the next position is read.
                            refreshNoteList();
                            sendWidgetUpdate();
                        }
                        //CLEAR NOTE TITLE AND BODY
                        editedNote.setBody("");
                        // Blank values here are what returnNoteResult sends back if the user
                        // leaves after a swipe.
                        editedNote.setTitle("");
                        refreshNoteList();
                        sendWidgetUpdate();
                    }
                    @Override
                    public boolean canDismiss(int position) {
                        // Every row may be swiped away and no row is protected.
                        return true;
                    }
                });
        // The same listener also needs scroll events, so its own scroll listener is installed next
        // to the touch listener.
        list.setOnTouchListener(touchListener);
        // Registrar para OnScroll event ccatcher
        list.setOnScrollListener(touchListener.getScrollListener());
//-------------------------------------------------------------------------------------------------------------------------
        findViewById(R.id.layout);
        //---CREATE A BUTTON FOR EACH NOTE---
        for(int i=0;i<notes.size();i++) {
            // Each pass builds a full-width button labelled by its 1-based index, so three notes
            // give labels "Button 1" to "Button 3". Tapping one toasts its label.
            Button noteButton = new Button(this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            noteButton.setLayoutParams(layoutParams);
            noteButton.setText("Button " + (i + 1));
            noteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //---display the text of the button that was clicked---
                    Toast.makeText(InterestingFolderActivity.this,
                            "Clicked " + ((Button)view).getText(), Toast.LENGTH_SHORT).show();
                }
            });
        }
        //-------------------------------------------------------------------------------------------------------------------------
        // ON ITEM CLICK
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //GET THE SELECTED ITEM
                Entry selectedNote = notes.get(position);
                //REMOVE THE SELECTED ITEM
                notes.remove(position);
                // The tapped note leaves the list and the store before the editor opens. The
                // editor gets a fresh stamped entry that carries only the old body, so the old
                // title is not passed on.
                noteStore.remove(selectedNote);
                //RETRIEVE ONLY NOTE BODY.
                String selectedText=selectedNote.getBody();
                //INITIATE A STAMPED NOTE TIMESTAMP AND FILENAME AUTOMATICALLY.
                Entry stampedNote= Entry.createStamped();
                stampedNote.setBody(selectedText);
                //CREATE AN INTENT TO SEND THE PREVIOUSLY RECEIVED DATA
                Intent intent = new Intent(InterestingFolderActivity.this, NoteEditorActivity.class);
                intent.putExtra("key", stampedNote.getTitle());
                intent.putExtra("text", stampedNote.getBody());
                // Request code 1001 is the code that onActivityResult checks for results coming
                // back from the editor.
                startActivityForResult(intent, 1001);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });
        //----END ONCREATE---
    }//ON DESTROY
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the speech first and then shutting the engine down frees it when the activity
        // is destroyed.
        if (textToSpeech!=null){
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
    }//PRINT THE LOADED WEBVIEW
    /**
     * Runs after the print WebView finishes loading. It turns the loaded page into a print adapter
     * and submits a job named after the app, using default print attributes.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void printWebPage(WebView webView) {
        // GET print manager
            PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        // PRINT
        PrintDocumentAdapter printAdapter =
                printWebView.createPrintDocumentAdapter();
        String jobName = getString(R.string.app_name) + " Print Test";
        printManager.print(jobName, printAdapter,
                new PrintAttributes.Builder().build());
    }
    /**
     * Reloads from the store and rebuilds the adapter from scratch. The empty view is made visible
     * when no notes are left, and other code hides it again before adding notes.
     */
    private void refreshNoteList() {
        notes = noteStore.loadAll();
        if (notes.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
        }
        noteAdapter = new FilterableNoteAdapter(notes, this);
        setListAdapter(noteAdapter);
    }
    /**
     * An implicit broadcast of the standard widget-update action with no widget ids. Which widgets
     * react is up to the receivers that listen for it.
     */
    private void sendWidgetUpdate() {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        sendBroadcast(intent);
    }
    /**
     * Only for the action bar's overflow menu built by MenuBuilder. The hidden
     * setOptionalIconsVisible(true) is called so menu icons appear. If the method is missing this
     * is only logged, and any other reflection error is rethrown as a RuntimeException.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null && menu.getClass().getSimpleName().equals("MenuBuilder")) {
            try {
                Method setIconsMethod = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                setIconsMethod.setAccessible(true);
                setIconsMethod.invoke(menu, true);
            } catch (NoSuchMethodException e) {
                Log.e("MyTag", "onMenuOpened", e);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return super.onMenuOpened(featureId, menu);
    }
    /**
     * Inflates the folder menu and wires its search item. The SearchableInfo is looked up for this
     * activity's component through SearchManager.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.interesting_menu, menu);
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setQueryHint("Search...");
        //LISTEN FOR SUBMIT AND CHANGE EVENTS
        searchView.setOnQueryTextListener(this);
        //CONNECT THE SEARCH VIEW TO THE SEARCHABLE CONFIGURATION
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // AUTOMATICALLY TOAST EACH MENU ITEM
        if(menuItem.getItemId()!=android.R.id.home&&menuItem.getItemId()!=R.id.menu_undo_delete){Toast.makeText(InterestingFolderActivity.this, getString(R.string.You_Selected) + menuItem.getTitle(), Toast.LENGTH_SHORT).show();}
        final int action = menuItem.getItemId();
        //THE HOME BUTTON GOES BACK TO THE PREVIOUS SCREEN
        if (menuItem.getItemId() == android.R.id.home) {
            //LOAD SAVED NOTES
            notes = noteStore.loadAll();
            // Up-navigation reloads the list and then hands editedNote back to the caller,
            // finishing the activity.
            refreshNoteList();
            returnNoteResult();
            return true;
        }
        switch(action){
            case R.id.menu_create:
                createNewNote();
                break;
            case R.id.menu_clear_the_storage:
                //LOAD SETTINGS LOG WHICH WILL EXIST AS EITHER ON/OFF
                settingsList=settingsStore.loadAll();
                if(settingsList.size()==0){
                    currentSetting.setBody("off");
                } else {
                    currentSetting = settingsList.get(0);
                }
                if(currentSetting.getBody().contains("on")){
                    if (ttsStatus==TextToSpeech.LANG_MISSING_DATA||ttsStatus==TextToSpeech.LANG_NOT_SUPPORTED) {
                        Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported,Toast.LENGTH_SHORT).show();
                    }else {
                        textToSpeech.speak(getString(R.string.You_Want_Clear_Folder), TextToSpeech.QUEUE_FLUSH, null);
                    }
                }

                // A single listener handles both buttons by checking which one was pressed.
                // Dismissing the dialog any other way leaves the folder untouched.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                //CLEAR ALL NOTES FROM THIS FOLDER
                                if(currentSetting.getBody().contains("on")){
                                    // The sound and the spoken confirmation come first, and then
                                    // the store is cleared and the list, widgets and editedNote
                                    // are reset.
                                    playSound(R.raw.crumble);
                                    textToSpeech.speak(getString(R.string.All_Files_Cleared_Out), TextToSpeech.QUEUE_FLUSH, null);
                                }
                                noteStore.clear();
                                refreshNoteList();
                                sendWidgetUpdate();
                                editedNote.setBody("");
                                editedNote.setTitle("");
                                Toast.makeText(InterestingFolderActivity.this, R.string.Interesting_Storage_Now_Empty, Toast.LENGTH_SHORT).show();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                //INFORM USER THAT THE FOLDER REMAINS INTACT
                                if(currentSetting.getBody().contains("on")){
                                    if (ttsStatus==TextToSpeech.LANG_MISSING_DATA||ttsStatus==TextToSpeech.LANG_NOT_SUPPORTED) {
                                        Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported,Toast.LENGTH_SHORT).show();
                                    }else {
                                        textToSpeech.speak(getString(R.string.Folder_Not_Cleared_Out), TextToSpeech.QUEUE_FLUSH, null);
                                    }
                                }
                                break;
                        }}};
                // Building and showing the dialog returns straight away, and the clearing happens
                // later in the listener.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.Clear_Storage).setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();
                break;
            case R.id.menu_exit_interesting:
                finish();
                break;
            case R.id.menu_how_many_normal:
                // Each of these four menu items rewrites the store's order, not only the view, so
                // the chosen order stays after a reload.
                sortNormalFirst();
                break;
            case R.id.menu_how_many_important:
                sortImportantFirst();
                break;
            case R.id.menu_list_newest:
                sortNewestFirst();
                break;
            case R.id.menu_search_priority:
                sortUrgentFirst();
                break;
            case R.id.menu_undo_delete:
                // Undo restores only from the trash store, which the swipe handler fills.
                deletedNotes=deletedNotesStore.loadAll();
                settingsList=settingsStore.loadAll();
                if(settingsList.size()==0){
                    currentSetting.setBody("off");
                } else {
                    currentSetting = settingsList.get(0);
                }
                // With an empty trash the user always gets a toast. The spoken message is added
                // only when speech works and the setting is on.
                if(deletedNotes.size()==0){
                    if (ttsStatus==TextToSpeech.LANG_MISSING_DATA||ttsStatus==TextToSpeech.LANG_NOT_SUPPORTED) {
                        Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported,Toast.LENGTH_SHORT).show();
                    } else {
                        if(currentSetting.getBody().contains("on")){
                            textToSpeech.speak(getString(R.string.Speak_No_Notes_To_Undo), TextToSpeech.QUEUE_FLUSH, null);
                        }
                    }
                    Toast.makeText(getApplicationContext(), R.string.Nothing_To_Undo, Toast.LENGTH_SHORT).show();
                    break;
                }
                emptyView.setVisibility(View.GONE);
                //RESTORE THE MOST RECENTLY DELETED NOTE
                lastDeletedNote=deletedNotes.get(deletedNotes.size()-1);
                deletedNotes.remove(lastDeletedNote);
                deletedNotesStore.remove(lastDeletedNote);
                Toast.makeText(getApplicationContext(), R.string.Undo_Successful, Toast.LENGTH_SHORT).show();
                // Example: a body "Milk" is saved back as "Milk", two blank lines, a line break
                // and "(Recovered Note, Delete this sentence)", so the restored note is marked in
                // its text.
                String lastDeletedNoteBody=lastDeletedNote.getBody().concat("\n\n"+"\n\n(Recovered Note, Delete this sentence)");
                lastDeletedNote.setBody(lastDeletedNoteBody);
                if(currentSetting.getBody().contains("on")){
                    if (ttsStatus==TextToSpeech.LANG_MISSING_DATA||ttsStatus==TextToSpeech.LANG_NOT_SUPPORTED) {
                        Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported,Toast.LENGTH_SHORT).show();
                    } else{
                        textToSpeech.speak(getString(R.string.Speak_Undo_Delete_Performed), TextToSpeech.QUEUE_FLUSH, null);
                    }
                }
                // The recovered note goes back into this folder's store, whatever folder it was
                // swiped from.
                noteStore.save(lastDeletedNote);
                refreshNoteList();
                sendWidgetUpdate();
                break;

            default:
                break;
        }
        // The parent still gets every item after the switch, including items already handled here.
        return super.onOptionsItemSelected(menuItem);
    }
    /**
     * Lists normal notes first, then urgent, then important, and announces how many normal notes
     * there are. The new order is written back to the store.
     */
    private void sortNormalFirst(){

        settingsList=settingsStore.loadAll();
        if(settingsList.size()==0){
            currentSetting.setBody("off");
        } else {
            currentSetting = settingsList.get(0);
        }
        //CREATE NEW COLLECTIONS TO ORGANIZE THE MESSAGES BY URGENCY
        List<Entry> importantNotes = new ArrayList<Entry>();
        List<Entry> urgentNotes = new ArrayList<Entry>();
        List<Entry> normalNotes = new ArrayList<Entry>();
        List<Entry> allNotes = new ArrayList<Entry>();
        //LOAD EXISTING NOTES FROM STORAGE
        notes=noteStore.loadAll();
        //ADD EACH NOTE INTO ITS APPROPRIATE COLLECTION
        for(int i=0;i<notes.size();i++){
            //CREATE A TEMPORARY ENTRY CONTAINER NAMED CURRENTNOTE
            Entry currentNote=notes.get(i);
            if(currentNote.getBody().contains("\u00a0")&&!currentNote.getBody().contains("\u00ad")){
                urgentNotes.add(currentNote);
            } else if(currentNote.getBody().contains("\u00ad")&&!currentNote.getBody().contains("\u00a0")){
                importantNotes.add(currentNote);
            } else {
                normalNotes.add(currentNote);
            }//END IF-IMPORTANT
        }//END FOR-LOOP
        // Within each group the notes keep their stored order, because every group is filled and
        // copied in order.
        for(int i=0;i<normalNotes.size();i++){
            allNotes.add(normalNotes.get(i));
        }
        //ADD URGENT NOTES SECOND
        for(int i=0;i<urgentNotes.size();i++){
            allNotes.add(urgentNotes.get(i));
        }
        //ADD IMPORTANT NOTES THIRD
        for(int i=0;i<importantNotes.size();i++){
            allNotes.add(importantNotes.get(i));
        }
        //ANNOUNCE HOW MANY NORMAL NOTES, NOW LISTED
        if(normalNotes.size()==0){
            // With speech on the count is spoken, and otherwise it is shown as a toast. Speech
            // failure falls back to a "not supported" toast and no count.
            if(currentSetting.getBody().contains("on")){
                if (ttsStatus==TextToSpeech.LANG_MISSING_DATA||ttsStatus==TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported,Toast.LENGTH_SHORT).show();
                }else {
                    textToSpeech.speak(getString(R.string.Speak_No_Normal_Notes), TextToSpeech.QUEUE_FLUSH, null);
                }
            } else {
                Toast.makeText(InterestingFolderActivity.this,R.string.There_Are_No_Normal_Notes,Toast.LENGTH_SHORT).show();
            }

        } else {
            if(currentSetting.getBody().contains("on")){
                if (ttsStatus==TextToSpeech.LANG_MISSING_DATA||ttsStatus==TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported,Toast.LENGTH_SHORT).show();
                } else {
                    textToSpeech.speak(getString(R.string.Speak_You_Have_Total_Of)+normalNotes.size()+getString(R.string.Speak_Normal_Notes_Listed_First), TextToSpeech.QUEUE_FLUSH, null);
                }
            } else {
                Toast.makeText(InterestingFolderActivity.this, getString(R.string.There_Are)+normalNotes.size()+getString(R.string.Normal_Notes),Toast.LENGTH_SHORT).show();
            }

        }
        // The store is emptied and refilled in the new order. notes is refilled too so the new
        // adapter matches the store without a reload.
        noteStore.clear();
        notes.clear();
        for(int i=0;i<allNotes.size();i++){
            noteStore.save(allNotes.get(i));
            notes.add(allNotes.get(i));
        }
        //POPULATE NOTES AND ACTIVATE THE ADAPTER
        noteAdapter = new FilterableNoteAdapter(notes, this);
        setListAdapter(noteAdapter);
    }
    /**
     * Same grouping as the normal-first sort, but with the order important, urgent, normal, and
     * the important count is announced.
     */
    private void sortImportantFirst(){
        settingsList=settingsStore.loadAll();
        if(settingsList.size()==0){
            currentSetting.setBody("off");
        } else {
            currentSetting = settingsList.get(0);
        }
        //CREATE NEW COLLECTIONS TO ORGANIZE THE MESSAGES BY URGENCY
        List<Entry> importantNotes = new ArrayList<Entry>();
        List<Entry> urgentNotes = new ArrayList<Entry>();
        List<Entry> normalNotes = new ArrayList<Entry>();
        List<Entry> allNotes = new ArrayList<Entry>();
        //LOAD EXISTING NOTES FROM STORAGE
        notes=noteStore.loadAll();
        //ADD EACH NOTE INTO ITS APPROPRIATE COLLECTION
        for(int i=0;i<notes.size();i++){
            //CREATE A TEMPORARY ENTRY CONTAINER NAMED CURRENTNOTE
            Entry currentNote=notes.get(i);
            if(currentNote.getBody().contains("\u00a0")&&!currentNote.getBody().contains("\u00ad")){
                urgentNotes.add(currentNote);
            } else if(currentNote.getBody().contains("\u00ad")&&!currentNote.getBody().contains("\u00a0")){
                importantNotes.add(currentNote);
            } else {
                normalNotes.add(currentNote);
            }//END IF-IMPORTANT
        }//END FOR-LOOP
        // Example: notes [N1, I1, U1, I2] are stored back as [I1, I2, U1, N1].
        for(int i=0;i<importantNotes.size();i++){
            allNotes.add(importantNotes.get(i));
        }
        for(int i=0;i<urgentNotes.size();i++){
            allNotes.add(urgentNotes.get(i));
        }
        for(int i=0;i<normalNotes.size();i++){
            allNotes.add(normalNotes.get(i));
        }
        //ANNOUNCE HOW MANY IMPORTANT NOTES, NOW LISTED
        if(importantNotes.size()==0){
            if(currentSetting.getBody().contains("on")){
                if (ttsStatus==TextToSpeech.LANG_MISSING_DATA||ttsStatus==TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported,Toast.LENGTH_SHORT).show();
                } else{
                    textToSpeech.speak(getString(R.string.Speak_Currently_No_Important_Notes), TextToSpeech.QUEUE_FLUSH, null);
                }
            } else {
                Toast.makeText(InterestingFolderActivity.this,R.string.There_Are_No_Important_Notes,Toast.LENGTH_SHORT).show();
            }

        } else {
            if(currentSetting.getBody().contains("on")){
                if (ttsStatus==TextToSpeech.LANG_MISSING_DATA||ttsStatus==TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported,Toast.LENGTH_SHORT).show();
                }else {
                    textToSpeech.speak(getString(R.string.Speak_You_Have_Total_Of)+importantNotes.size()+getString(R.string.Speak_Important_Notes_Listed_First), TextToSpeech.QUEUE_FLUSH, null);
                }
            } else {
                Toast.makeText(InterestingFolderActivity.this, getString(R.string.There_Are)+importantNotes.size()+getString(R.string.Important_Notes),Toast.LENGTH_SHORT).show();
            }

        }
        // Clearing first and saving again is how the new order reaches storage, so the store
        // briefly holds nothing.
        noteStore.clear();
        notes.clear();
        //MAKE THE SORTED MESSAGES NOW APPEAR ON MAIN SCREEN
        for(int i=0;i<allNotes.size();i++){
            noteStore.save(allNotes.get(i));
            notes.add(allNotes.get(i));
        }
        //POPULATE NOTES AND ACTIVATE THE ADAPTER
        noteAdapter = new FilterableNoteAdapter(notes, this);
        setListAdapter(noteAdapter);
    }
    /**
     * Reverses the stored order and writes it back, so calling it twice gives the original order
     * again.
     */
    private void sortNewestFirst(){
        settingsList=settingsStore.loadAll();
        if(settingsList.size()==0){
            currentSetting.setBody("off");
        } else {
            currentSetting = settingsList.get(0);
        }
        //CREATE NEW COLLECTIONS TO LIST THE NOTES FROM NEWEST TO OLDEST
        List<Entry> backwardNotes = new ArrayList<Entry>();
        List<Entry> allNotes = new ArrayList<Entry>();
        //LOAD EXISTING NOTES FROM STORAGE
        notes=noteStore.loadAll();
        //BY ADDING NOTES IN BACKWARDS, MAKING AN INVERSION OF THE LIST
        for(int i=notes.size()-1;i>=0;i--){
            // Example: stored [A, B, C] gives [C, B, A].
            backwardNotes.add(notes.get(i));
        }//END FOR-LOOP
        // allNotes gets the reversed list one element at a time, in the same order, before the
        // store is rewritten from it.
        for(int i=0;i<backwardNotes.size();i++){
            allNotes.add(backwardNotes.get(i));
        }

        // The four branches cover setting on or off combined with an empty or non-empty folder,
        // and each case gets exactly one message.
        if(currentSetting.getBody().contains("on")&&notes.size()!=0){
            if (ttsStatus==TextToSpeech.LANG_MISSING_DATA||ttsStatus==TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported,Toast.LENGTH_SHORT).show();
            }else {
                textToSpeech.speak(getString(R.string.Speak_Recent_To_Oldest_Notes), TextToSpeech.QUEUE_FLUSH, null);
            }

        }else if(currentSetting.getBody().contains("on")&&notes.size()==0){
                textToSpeech.speak(getString(R.string.No_Notes_To_Display), TextToSpeech.QUEUE_FLUSH, null);
        }else if (!currentSetting.getBody().contains("on")&&notes.size()!=0){
            Toast.makeText(InterestingFolderActivity.this,R.string.Recent_To_Oldest_Notes,Toast.LENGTH_SHORT).show();
        } else if(!currentSetting.getBody().contains("on")&&notes.size()==0){
            Toast.makeText(InterestingFolderActivity.this,R.string.No_Existing_Notes,Toast.LENGTH_SHORT).show();
        }
        // Like the other sorts, the store is emptied and saved again in the new order so the
        // reversal lasts.
        noteStore.clear();
        notes.clear();
        for(int i=0;i<allNotes.size();i++){
            noteStore.save(allNotes.get(i));
            notes.add(allNotes.get(i));
        }
        //POPULATE NOTES AND ACTIVATE THE ADAPTER
        noteAdapter = new FilterableNoteAdapter(notes, this);
        setListAdapter(noteAdapter);
    }
    /**
     * Grouping as in the other sorts, ordered urgent, important, normal, with the urgent count
     * announced.
     */
    private void sortUrgentFirst(){
        settingsList=settingsStore.loadAll();
        if(settingsList.size()==0){
            currentSetting.setBody("off");
        } else {
            currentSetting = settingsList.get(0);
        }
        //CREATE NEW COLLECTIONS TO ORGANIZE THE MESSAGES BY URGENCY
        List<Entry> importantNotes = new ArrayList<Entry>();
        List<Entry> urgentNotes = new ArrayList<Entry>();
        List<Entry> normalNotes = new ArrayList<Entry>();
        List<Entry> allNotes = new ArrayList<Entry>();
        //LOAD EXISTING NOTES FROM STORAGE
        notes=noteStore.loadAll();
        //ADD EACH NOTE INTO ITS APPROPRIATE COLLECTION
       for(int i=0;i<notes.size();i++){
            //CREATE A TEMPORARY ENTRY CONTAINER NAMED CURRENTNOTE
            Entry currentNote=notes.get(i);
            if(currentNote.getBody().contains("\u00a0")&&!currentNote.getBody().contains("\u00ad")){
                urgentNotes.add(currentNote);
            } else if(currentNote.getBody().contains("\u00ad")&&!currentNote.getBody().contains("\u00a0")){
                importantNotes.add(currentNote);
            } else {
                normalNotes.add(currentNote);
            }//END IF-IMPORTANT
        }//END FOR-LOOP
        // Example: notes [N1, I1, U1, U2] are stored back as [U1, U2, I1, N1].
        for(int i=0;i<urgentNotes.size();i++){
            allNotes.add(urgentNotes.get(i));
        }
        for(int i=0;i<importantNotes.size();i++){
            allNotes.add(importantNotes.get(i));
        }
        for(int i=0;i<normalNotes.size();i++){
            allNotes.add(normalNotes.get(i));
        }

        //ANNOUNCE HOW MANY URGENT NOTES, NOW LISTED
        if(urgentNotes.size()==0){
            if(currentSetting.getBody().contains("on")){
                if (ttsStatus==TextToSpeech.LANG_MISSING_DATA||ttsStatus==TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported,Toast.LENGTH_SHORT).show();
                }else{
                    textToSpeech.speak(getString(R.string.Speak_Notes_Listed_By_Priority_No_Urgent_Notes), TextToSpeech.QUEUE_FLUSH, null);
                }
            } else {
                Toast.makeText(InterestingFolderActivity.this,R.string.There_Are_No_Urgent_Notes,Toast.LENGTH_SHORT).show();
            }
        } else {
            if(currentSetting.getBody().contains("on")){
                if (ttsStatus==TextToSpeech.LANG_MISSING_DATA||ttsStatus==TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported,Toast.LENGTH_SHORT).show();
                }else {
                    textToSpeech.speak(getString(R.string.Speak_Notes_By_Priority_Have_Total)+urgentNotes.size()+getString(R.string.Speak_Urgent_Notes_Listed_First), TextToSpeech.QUEUE_FLUSH, null);
                }
            } else {
                Toast.makeText(InterestingFolderActivity.this, getString(R.string.There_Are)+urgentNotes.size()+getString(R.string.Urgent_Notes),Toast.LENGTH_SHORT).show();
            }

        }
        noteStore.clear();
        notes.clear();

        for(int i=0;i<allNotes.size();i++){
            noteStore.save(allNotes.get(i));
            notes.add(allNotes.get(i));
        }
        //POPULATE NOTES AND ACTIVATE THE ADAPTER
        noteAdapter = new FilterableNoteAdapter(notes, this);
        setListAdapter(noteAdapter);
    }
    /**
     * Opens the editor with a fresh stamped entry. Its result arrives in onActivityResult under
     * request code 1001 and is saved only if its body is not empty.
     */
    private void createNewNote() {
        //create a blank note and timestamp.
        Entry emptyNote= Entry.createStamped();
        Intent intent = new Intent(InterestingFolderActivity.this,NoteEditorActivity.class);
        intent.putExtra("key", emptyNote.getTitle());
        intent.putExtra("text",emptyNote.getBody());
        startActivityForResult(intent, 1001);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }
    /**
     * Handles two request codes. 1001 brings back an edited note under "key" and "text", and 1
     * brings back speech recognition results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            emptyView.setVisibility(View.GONE);
            editedNote=new Entry();
            editedNote.setTitle(data.getStringExtra("key"));
            editedNote.setBody(data.getStringExtra("text"));
            // A null body, an empty body, or the literal text "null" (which the string extra can
            // carry) all count as empty.
            if (editedNote.getBody()==null||editedNote.getBody().isEmpty() || editedNote.getBody().equals("null")) {
                //an empty note is not saved
                // A tapped note has already left the list, so it is shown anew; the reload shows the
                // empty view when nothing is left.
                refreshNoteList();
            }
            else {
                // The note is saved here and removed from the main store by the same entry, so it
                // lives in this folder only.
                noteStore.save(editedNote);
                mainFolder.remove(editedNote);
                refreshNoteList();
                sendWidgetUpdate();
            }
        }
        if (requestCode == 1 && resultCode == RESULT_OK) {
            emptyView.setVisibility(View.GONE);
            ArrayList<String> dictatedResults = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // RecognizerIntent returns its matches best first, and only the top match becomes the
            // body of a new stamped note.
            String dictatedText = dictatedResults.get(0);
            editedNote=Entry.createStamped();
            editedNote.setBody(dictatedText);
            noteStore.save(editedNote);
            refreshNoteList();
            sendWidgetUpdate();
        }// if
    }//onActivityResult
    /**
     * Builds the long-press menu. Item ids from 1003 to 1052 are the ids that
     * onContextItemSelected compares against, so a new item needs a matching branch there.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        //SHOW A HEADER ICON FOR NON-LOLLIPOP USERS ONLY
        if(Build.VERSION.SDK_INT==Build.VERSION_CODES.LOLLIPOP)
        {
            // The header icon is skipped only when the API level is exactly Lollipop. Every other
            // level gets both a title and a star icon.
            menu.setHeaderTitle(R.string.Lollipop_Context_Menu_Header);

        }
        else
        {
            menu.setHeaderTitle(R.string.Non_Lollipop_Context_Menu_Header);
            menu.setHeaderIcon(android.R.drawable.btn_star);
        }
        AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The adapter's row id is used as the list index, so these actions depend on the adapter
        // reporting ids equal to positions in notes.
        selectedPosition=(int)acmi.id;
        menu.add(0,1009,0,R.string.Read_Aloud);
        //MOVE MY NOTE MENU
        SubMenu moveToMenu=menu.addSubMenu(R.string.Move_My_Note_To_Folder);
        moveToMenu.setHeaderTitle(R.string.Select_Folder);
        // Group 1, order 3. The ids map to the folder fields in the handler: 1025 education, 1028
        // priority, 1030 home, 1034 ideas, 1040 medical, 1044 payments, 1048 personal, 1050 work,
        // 1052 main.
        moveToMenu.add(1,1025,3,R.string.Move_To_Education);
        moveToMenu.add(1,1028,3,R.string.Move_To_High_Priority);
        moveToMenu.add(1,1030,3,R.string.Move_To_House);
        moveToMenu.add(1,1034,3,R.string.Move_To_Ideas);
        moveToMenu.add(1,1040,3,R.string.Move_To_Medical);
        moveToMenu.add(1,1044,3,R.string.Move_To_Payments);
        moveToMenu.add(1,1048,3,R.string.Move_To_Personal);
        moveToMenu.add(1,1050,3,R.string.Move_To_Work);
        moveToMenu.add(1,1052,3,R.string.Move_To_Main);
        //MARK PRIORITY MENU
        SubMenu priorityMenu=menu.addSubMenu(R.string.Mark_Priority);
        priorityMenu.setHeaderTitle(R.string.Select_Priority);
        // 1011 adds the important marker, 1012 the urgent marker, and 1013 removes both.
        priorityMenu.add(1,1011,4,R.string.Mark_As_Important);
        priorityMenu.add(1,1012,4,R.string.Mark_As_Urgent);
        priorityMenu.add(1,1013,4,R.string.Mark_As_Normal);
        //SHOP FOR ITEMS ONLINE SUBMENU
        SubMenu shopMethod=menu.addSubMenu(R.string.Shop_Online_Prices);
        shopMethod.setHeaderTitle(R.string.Shopping_Method);
        shopMethod.add(2,1014,5,R.string.Shop_Amazon);
        shopMethod.add(2,1015,5,R.string.Shop_Ebay);
        shopMethod.add(2,1016,5,R.string.Shop_NexTag);
        //WEB SEARCH FIRST MENU OPTIONS
        SubMenu webSearchEngine=menu.addSubMenu(R.string.Search_The_Web);
        webSearchEngine.setHeaderTitle(R.string.Search_Method);
        webSearchEngine.add(3,1017,6,R.string.Search_Google);
        webSearchEngine.add(3,1018,6,R.string.Search_YouTube);
        webSearchEngine.add(3,1019,6,R.string.Search_WebMD);
        webSearchEngine.add(3,1020,6,R.string.Search_Travelocity);
        webSearchEngine.add(3,1021,6,R.string.Search_Dictionary);
        //SEND MESSAGE VIA ANY APP MENU ITEM
        menu.add(2,1003, 6,R.string.Send_Message_Via_Any_App);
        //SEND REMINDER VIA CALENDAR APP
        menu.add(4,1005, 10, R.string.Set_Calendar_Reminder);
        //PRINT VIA GOOGLE CLOUD
        menu.add(5, 1006, 12, R.string.Google_Cloud_Print);
    }//context
    /**
     * Each branch tests one id on its own. None returns early, so every matching branch runs and
     * then the parent handler is called.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Html.fromHtml strips any markup before speaking, and a period is added at the end.
        // Example: "<b>Buy milk</b>" is spoken as "Buy milk.".
        if (item.getItemId() == 1009) {
            //HTML FORMAT GET RID OF TAGS WHEN SPEAK
            String spoken = Html.fromHtml(notes.get(selectedPosition).getBody() + ".").toString();
            if (ttsStatus==TextToSpeech.LANG_MISSING_DATA||ttsStatus==TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported,Toast.LENGTH_SHORT).show();
            } else {
                textToSpeech.speak(spoken, TextToSpeech.QUEUE_FLUSH, null);
            }
        }
        // Every move follows the same steps: save to the target store, drop the note from the list
        // and from noteStore, refresh, then give feedback. The note is read before the refresh,
        // while selectedPosition still points at it.
        if (item.getItemId() == 1025) {
            Entry movedNote = notes.get(selectedPosition);
            educationFolder.save(movedNote);
            notes.remove(movedNote);
            noteStore.remove(movedNote);
            refreshNoteList();
            settingsList=settingsStore.loadAll();
            if(settingsList.size()==0){
                currentSetting.setBody("off");
            } else {
                currentSetting = settingsList.get(0);
            }
            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Education, Toast.LENGTH_SHORT).show();
            if(currentSetting.getBody().contains("on")){
                if (ttsStatus==TextToSpeech.LANG_MISSING_DATA||ttsStatus==TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported,Toast.LENGTH_SHORT).show();
                } else {
                    textToSpeech.speak(getString(R.string.Speak_Note_Moved_To_Education_Folder), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }
        if (item.getItemId() == 1028) {
            Entry movedNote = notes.get(selectedPosition);
            highPriorityFolder.save(movedNote);
            notes.remove(movedNote);
            noteStore.remove(movedNote);
            refreshNoteList();
            settingsList=settingsStore.loadAll();
            if(settingsList.size()==0){
                currentSetting.setBody("off");
            } else {
                currentSetting = settingsList.get(0);
            }
            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_High_Priority, Toast.LENGTH_SHORT).show();
            if(currentSetting.getBody().contains("on")){
                if (ttsStatus==TextToSpeech.LANG_MISSING_DATA||ttsStatus==TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported,Toast.LENGTH_SHORT).show();
                } else {
                    textToSpeech.speak(getString(R.string.Speak_Note_Moved_To_High_Priority_Folder), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }
        if (item.getItemId() == 1030) {
            Entry movedNote = notes.get(selectedPosition);
            houseFolder.save(movedNote);
            notes.remove(movedNote);
            noteStore.remove(movedNote);
            refreshNoteList();
            settingsList=settingsStore.loadAll();
            if(settingsList.size()==0){
                currentSetting.setBody("off");
            } else {
                currentSetting = settingsList.get(0);
            }
            Toast.makeText(getApplicationContext(),R.string.Note_Moved_To_House, Toast.LENGTH_SHORT).show();
            if(currentSetting.getBody().contains("on")){
                if (ttsStatus==TextToSpeech.LANG_MISSING_DATA||ttsStatus==TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported,Toast.LENGTH_SHORT).show();
                } else {
                    textToSpeech.speak(getString(R.string.Speak_Note_Moved_To_House_Folder), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }
        if (item.getItemId() == 1034) {
            Entry movedNote = notes.get(selectedPosition);
            ideasFolder.save(movedNote);
            notes.remove(movedNote);
            noteStore.remove(movedNote);
            refreshNoteList();
            settingsList=settingsStore.loadAll();
            if(settingsList.size()==0){
                currentSetting.setBody("off");
            } else {
                currentSetting = settingsList.get(0);
            }
            Toast.makeText(getApplicationContext(),R.string.Note_Moved_To_Ideas, Toast.LENGTH_SHORT).show();
            if(currentSetting.getBody().contains("on")){
                if (ttsStatus==TextToSpeech.LANG_MISSING_DATA||ttsStatus==TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported,Toast.LENGTH_SHORT).show();
                } else{
                    textToSpeech.speak(getString(R.string.Speak_Note_Moved_To_Ideas_Folder), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }
        if (item.getItemId() == 1040) {
            Entry movedNote = notes.get(selectedPosition);
            medicalFolder.save(movedNote);
            notes.remove(movedNote);
            noteStore.remove(movedNote);
            refreshNoteList();
            settingsList=settingsStore.loadAll();
            if(settingsList.size()==0){
                currentSetting.setBody("off");
            } else {
                currentSetting = settingsList.get(0);
            }
            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Medical, Toast.LENGTH_SHORT).show();
            if(currentSetting.getBody().contains("on")){
                if (ttsStatus==TextToSpeech.LANG_MISSING_DATA||ttsStatus==TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported,Toast.LENGTH_SHORT).show();
                } else {
                    textToSpeech.speak(getString(R.string.Speak_Note_Moved_To_Medical_Folder), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }
        if (item.getItemId() == 1044) {
            Entry movedNote = notes.get(selectedPosition);
            paymentsFolder.save(movedNote);
            notes.remove(movedNote);
            noteStore.remove(movedNote);
            refreshNoteList();
            settingsList=settingsStore.loadAll();
            if(settingsList.size()==0){
                currentSetting.setBody("off");
            } else {
                currentSetting = settingsList.get(0);
            }
            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Payments, Toast.LENGTH_SHORT).show();
            if(currentSetting.getBody().contains("on")){
                if (ttsStatus==TextToSpeech.LANG_MISSING_DATA||ttsStatus==TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported,Toast.LENGTH_SHORT).show();
                } else{
                    textToSpeech.speak(getString(R.string.Note_Moved_To_Payments_Folder), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }
        if (item.getItemId() == 1048) {
            Entry movedNote = notes.get(selectedPosition);
            personalFolder.save(movedNote);
            notes.remove(movedNote);
            noteStore.remove(movedNote);
            refreshNoteList();
            settingsList=settingsStore.loadAll();
            if(settingsList.size()==0){
                currentSetting.setBody("off");
            } else {
                currentSetting = settingsList.get(0);
            }
            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Personal, Toast.LENGTH_SHORT).show();
            if(currentSetting.getBody().contains("on")){
                if (ttsStatus==TextToSpeech.LANG_MISSING_DATA||ttsStatus==TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported,Toast.LENGTH_SHORT).show();
                } else {
                    textToSpeech.speak(getString(R.string.Note_Moved_To_Personal_Folder), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }
        if (item.getItemId() == 1050) {
            Entry movedNote = notes.get(selectedPosition);
            workFolder.save(movedNote);
            notes.remove(movedNote);
            noteStore.remove(movedNote);
            refreshNoteList();
            settingsList=settingsStore.loadAll();
            if(settingsList.size()==0){
                currentSetting.setBody("off");
            } else {
                currentSetting = settingsList.get(0);
            }
            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Work, Toast.LENGTH_SHORT).show();
            if(currentSetting.getBody().contains("on")){
                if (ttsStatus==TextToSpeech.LANG_MISSING_DATA||ttsStatus==TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported,Toast.LENGTH_SHORT).show();
                }else {
                    textToSpeech.speak(getString(R.string.Note_Moved_To_Work_Folder), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }
        // Moves the note into the main notes store with the same save, remove and refresh sequence
        // as the other folders.
        if (item.getItemId() == 1052) {
            Entry movedNote = notes.get(selectedPosition);
            mainFolder.save(movedNote);
            notes.remove(movedNote);
            noteStore.remove(movedNote);
            refreshNoteList();
            settingsList=settingsStore.loadAll();
            if(settingsList.size()==0){
                currentSetting.setBody("off");
            } else {
                currentSetting = settingsList.get(0);
            }
            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Main_Screen, Toast.LENGTH_SHORT).show();
            if(currentSetting.getBody().contains("on")){
                if (ttsStatus==TextToSpeech.LANG_MISSING_DATA||ttsStatus==TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported,Toast.LENGTH_SHORT).show();
                }else{
                    textToSpeech.speak(getString(R.string.Speak_Note_Moved_To_Main_Folder), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }//if
        if (item.getItemId() == 1011){
            settingsList=settingsStore.loadAll();
            if(settingsList.size()==0){
                currentSetting.setBody("off");
            } else {
                currentSetting = settingsList.get(0);
            }
            Entry tempEntry= notes.get(selectedPosition);
            //Append an important-note marker to the end of the note
            String noteBody=tempEntry.getBody();
            if(currentSetting.getBody().contains("on")){
                if (ttsStatus==TextToSpeech.LANG_MISSING_DATA||ttsStatus==TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported,Toast.LENGTH_SHORT).show();
                }else{
                    textToSpeech.speak(getString(R.string.Speak_Marked_Important), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
            // The entry is removed with its current body before the body changes, then saved again
            // with the new body.
            noteStore.remove(tempEntry);
            //a soft hyphen (U+00AD) marks an important note
            String importantMarker="\u00ad";
            noteBody=noteBody.replace("\u00a0","");
            tempEntry.setBody(noteBody+importantMarker);
            noteStore.save(tempEntry);
            refreshNoteList();
        }

        // The reverse of 1011: any important marker is stripped and one urgent marker is appended,
        // so the note sorts as urgent.
        if (item.getItemId() == 1012) {
            settingsList=settingsStore.loadAll();
            if(settingsList.size()==0){
                currentSetting.setBody("off");
            } else {
                currentSetting = settingsList.get(0);
            }
            Entry tempEntry=  notes.get(selectedPosition);
            //Append an urgent-note marker to the end of the note
            String noteBody=tempEntry.getBody();
            if(currentSetting.getBody().contains("on")){
                if (ttsStatus==TextToSpeech.LANG_MISSING_DATA||ttsStatus==TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported,Toast.LENGTH_SHORT).show();
                } else{
                    textToSpeech.speak(getString(R.string.Speak_Marked_Urgent), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
            noteStore.remove(tempEntry);
            //a non-breaking space (U+00A0) marks an urgent note
            String urgentMarker="\u00a0";
            noteBody=noteBody.replace("\u00ad","");
            tempEntry.setBody(noteBody+urgentMarker);
            noteStore.save(tempEntry);
            refreshNoteList();

        }
        // Both markers are stripped, so the note falls into the normal group of every sort.
        if (item.getItemId() == 1013) {
            settingsList=settingsStore.loadAll();
            if(settingsList.size()==0){
                currentSetting.setBody("off");
            } else {
                currentSetting = settingsList.get(0);
            }
            Entry tempEntry= notes.get(selectedPosition);
            //Remove the urgent and important markers from the note
            String noteBody=tempEntry.getBody();
            if(currentSetting.getBody().contains("on")){
                if (ttsStatus==TextToSpeech.LANG_MISSING_DATA||ttsStatus==TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported,Toast.LENGTH_SHORT).show();
                } else{
                    textToSpeech.speak(getString(R.string.Speak_Marked_Normal), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
            noteStore.remove(tempEntry);
            noteBody=noteBody.replace("\u00a0","");
            noteBody=noteBody.replace("\u00ad","");
            tempEntry.setBody(noteBody);
            noteStore.save(tempEntry);
            refreshNoteList();
        }
        // The body is turned from HTML to plain text and offered to any app that accepts
        // ACTION_SEND with text/plain, through a chooser.
        if (item.getItemId() == 1003) {
            String tempSms = notes.get(selectedPosition).getBody();
            Toast.makeText(this, R.string.Selected_Text_Message, Toast.LENGTH_SHORT).show();
            //HTML FORMAT
            Spanned spannedMsg = Html.fromHtml(tempSms);
            Intent sendmsgIntent = new Intent(Intent.ACTION_SEND);
            sendmsgIntent.setType("text/plain");
            sendmsgIntent.putExtra(Intent.EXTRA_TEXT, spannedMsg.toString());
            startActivity(Intent.createChooser(sendmsgIntent, "Select Your SMS Client"));
        }
        // Builds a mailto address with no recipient and a fixed subject. The converted body is
        // used both as the email text and as the chooser title.
        if (item.getItemId() == 1004) {
            String newMsg = notes.get(selectedPosition).getBody();
            Toast.makeText(this, R.string.Selected_Email_Message, Toast.LENGTH_SHORT).show();
            //HTML FORMAT
            Spanned emailSpan=Html.fromHtml(newMsg);
            Uri myUri=Uri.fromParts("mailto","",null);
            Intent intent = new Intent(Intent.ACTION_SENDTO, myUri);
            intent.putExtra (Intent.EXTRA_SUBJECT,"Email from EZ Notes App");
            intent.putExtra (Intent.EXTRA_TEXT, emailSpan);
            startActivity(Intent.createChooser(intent, emailSpan));
        }
        // Opens a calendar event that starts now and ends an hour later (60*60*1000 = 3,600,000
        // ms), repeats daily, and has the plain-text body as its title.
        if (item.getItemId() == 1005) {
            String note = notes.get(selectedPosition).getBody();
            Toast.makeText(this, R.string.Selected_Calendar_Reminder, Toast.LENGTH_SHORT).show();
            //HTML FORMAT
            Spanned spanNote=Html.fromHtml(note);
            Calendar calendarEvent = Calendar.getInstance();
            Intent calIntent = new Intent(Intent.ACTION_EDIT);
            calIntent.setType("vnd.android.cursor.item/event");
            calIntent.putExtra("beginTime", calendarEvent.getTimeInMillis());
            calIntent.putExtra("allDay", false);
            calIntent.putExtra("rrule", "FREQ=DAILY");
            calIntent.putExtra("endTime", calendarEvent.getTimeInMillis()+60*60*1000);
            calIntent.putExtra("title", spanNote.toString());
            startActivity(calIntent);
        }
        //GOOGLE CLOUD PRINT
        if (item.getItemId() == 1006){
            // Printing needs the WebView, which exists only on KitKat or later. The HTML is loaded
            // there and onPageFinished starts the print job.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String note = notes.get(selectedPosition).getBody();
            Toast.makeText(this, R.string.Selected_Google_Cloud_Print, Toast.LENGTH_SHORT).show();
            // The note body goes into the page as HTML unescaped, so any tags in it are rendered
            // and not printed as text.
            String htmlDocument = "<html><body>" + "<h1>Print out from EZ Notes" + " \n " +"</h1>"
                    + "<h2>" + note
                    + ".</h2></body></html>";
            this.printWebView.loadDataWithBaseURL(null,htmlDocument, "text/HTML", "UTF-8", null);
            }//KK or later
            else {

                // On older versions the user gets a toast and, when speech works, a spoken
                // message.
                Toast.makeText(this, R.string.KitKat_Or_Later_Version, Toast.LENGTH_LONG).show();
                if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                } else {
                    textToSpeech.speak(getString(R.string.KitKat_Or_Later), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }
        // The search items all cut the body after its first ">" and then strip the remaining tags.
        // Example: "<b>milk</b>" gives "milk</b>", which becomes "milk". With no ">" indexOf
        // returns -1, so the whole body is kept.
        if (item.getItemId() == 1017) {
            Entry selectedEntry = notes.get(selectedPosition);
            int tagEnd = selectedEntry.getBody().indexOf(">");
            String selectedText=selectedEntry.getBody().substring(tagEnd+1,selectedEntry.getBody().length()).trim();
            Toast.makeText(this, R.string.You_Selected_Google_Search, Toast.LENGTH_SHORT).show();
            // Uri.encode escapes the text so spaces and symbols stay inside the query part of the
            // address.
            Uri uri = Uri.parse("http://www.google.com/#q="+ Uri.encode(Html.fromHtml(selectedText).toString()));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));

        }
        if (item.getItemId() == 1018) {
            Entry selectedEntry = notes.get(selectedPosition);
            int tagEnd = selectedEntry.getBody().indexOf(">");
            String selectedText=selectedEntry.getBody().substring(tagEnd+1,selectedEntry.getBody().length()).trim();
            Toast.makeText(this, R.string.You_Selected_YouTube_Search, Toast.LENGTH_SHORT).show();
            Uri uri = Uri.parse("https://www.youtube.com/results?search_query=" + Uri.encode(Html.fromHtml(selectedText).toString()));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));

           }//IF
        if (item.getItemId() == 1019) {
            Entry selectedEntry = notes.get(selectedPosition);
            int tagEnd = selectedEntry.getBody().indexOf(">");
            String selectedText=selectedEntry.getBody().substring(tagEnd+1,selectedEntry.getBody().length()).trim();
            Toast.makeText(this, R.string.You_Selected_WebMD, Toast.LENGTH_SHORT).show();
            Uri uri = Uri.parse("http://www.webmd.com/search/search_results/default.aspx?query="+ Uri.encode(Html.fromHtml(selectedText).toString()));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }//IF
        // Opens a fixed address whatever the note contains.
        if (item.getItemId() == 1020) {
            Entry selectedEntry = notes.get(selectedPosition);
            int tagEnd = selectedEntry.getBody().indexOf(">");
            selectedEntry.getBody().substring(tagEnd+1,selectedEntry.getBody().length()).trim();
            Toast.makeText(this, R.string.You_Selected_Travelocity, Toast.LENGTH_SHORT).show();
            Uri uri = Uri.parse("http://www.travelocity.com");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
        if (item.getItemId() == 1021) {
            Entry selectedEntry = notes.get(selectedPosition);
            int tagEnd = selectedEntry.getBody().indexOf(">");
            String selectedText=selectedEntry.getBody().substring(tagEnd+1,selectedEntry.getBody().length()).trim();
            Toast.makeText(this, R.string.You_Selected_Dictionary, Toast.LENGTH_SHORT).show();
            Uri uri = Uri.parse("https://en.oxforddictionaries.com/definition/"+ Uri.encode(Html.fromHtml(selectedText).toString()));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }//DIC
        // Same text extraction as the web searches, added to a shopping search address.
        if (item.getItemId() == 1014) {
            Entry selectedEntry = notes.get(selectedPosition);
            int tagEnd = selectedEntry.getBody().indexOf(">");
            String selectedText=selectedEntry.getBody().substring(tagEnd+1,selectedEntry.getBody().length()).trim();
            Toast.makeText(this, R.string.You_Selected_Shop_Amazon, Toast.LENGTH_SHORT).show();
            Uri uri = Uri.parse("http://www.amazon.com/s/ref=nb_sb_noss_2?url=search-alias%3Daps&field-keywords="+Uri.encode(Html.fromHtml(selectedText).toString()));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }//IF
        // Opens a fixed address whatever the note contains.
        if (item.getItemId() == 1015) {
            Entry selectedEntry = notes.get(selectedPosition);
            int tagEnd = selectedEntry.getBody().indexOf(">");
            selectedEntry.getBody().substring(tagEnd+1,selectedEntry.getBody().length()).trim();
            Toast.makeText(this, R.string.You_Selected_Shop_Ebay, Toast.LENGTH_SHORT).show();
            Uri uri = Uri.parse("http://m.ebay.com");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
        if (item.getItemId() == 1016) {
            Entry selectedEntry = notes.get(selectedPosition);
            int tagEnd = selectedEntry.getBody().indexOf(">");
            String selectedText=selectedEntry.getBody().substring(tagEnd+1,selectedEntry.getBody().length()).trim();
            Toast.makeText(this, R.string.You_Selected_Shop_NexTag, Toast.LENGTH_SHORT).show();
            Uri uri = Uri.parse("http://www.nextag.com/"+Uri.encode(Html.fromHtml(selectedText).toString()));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
        // The parent's result is returned for every item, including the ones handled above.
        return super.onContextItemSelected(item);
    }
    /**
     * Returns editedNote's title and body as RESULT_OK under the same "key" and "text" extras that
     * onCreate read, then finishes with the reverse animation.
     */
    private void returnNoteResult() {
        Intent data = new Intent();
        data.putExtra("key", editedNote.getTitle());
        data.putExtra("text", editedNote.getBody());
        setResult(RESULT_OK, data);
        finish();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }
    /**
     * Does not call the parent, because returnNoteResult finishes the activity itself after
     * setting the result.
     */
    @Override
    public void onBackPressed() {
        // reload the notes and return the result when the user presses the back button.
        notes = noteStore.loadAll();
        refreshNoteList();
        returnNoteResult();
    }
    /**
     * Looks the list up by the platform id android.R.id.list the first time and caches it for
     * later calls.
     */
    protected ListView getListView() {
        if (listView == null) {
            listView = (ListView) findViewById(android.R.id.list);
        }
        return listView;
    }
    /**
     * Every refresh and sort goes through here with a new adapter.
     */
    protected void setListAdapter(ListAdapter adapter) {
        getListView().setAdapter(adapter);
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        // The spinner shows for 2000 ms, or two seconds. Returning false lets the SearchView run
        // its default submit action.
        Toast.makeText(getBaseContext(),R.string.Search_Results_Shown, Toast.LENGTH_SHORT).show();
        setProgressBarIndeterminateVisibility(true);
        new Handler().postDelayed(
            new Runnable() {
                @Override
                public void run() {
                    setProgressBarIndeterminateVisibility(false);
                }
            }, 2000);
        return false;
    }
    //aunomatically update the screen as the text is entered
    @Override
    public boolean onQueryTextChange(String newText) {
        // FILTER WHEN THE TEXT IS GREATER THAN NOTHING
         if (newText.length()>0){
             // Lowercasing with the default locale gives the adapter's filter a query in one fixed
             // case.
             String stringQuery = newText.toLowerCase(Locale.getDefault());
             noteAdapter.filterNotes(stringQuery);
         } else {
             // Clearing the query reloads the full list from the store, which also drops any
             // filter.
             refreshNoteList();
         }
        return false;
    }
    /**
     * Creates a new player for each call. The completion listener releases it once the sound ends,
     * so players do not pile up across swipes and clears.
     */
    public void playSound(int soundFile) {
        MediaPlayer player = MediaPlayer.create(this, soundFile);
        player.start();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
    }

}
