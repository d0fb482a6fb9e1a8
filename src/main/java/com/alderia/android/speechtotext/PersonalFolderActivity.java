/*
 * Lists the notes held in a PersonalStore in a searchable list and lets the user edit, delete,
 * restore, reorder, re-file, mark and share them. Most actions write to the store first and then
 * rebuild the list field notes and its adapter from it through reloadNotes, so list positions stay
 * in step with the store. Swiped notes go to a ten-slot undo store and a history store. Tapped and
 * new notes go to NoteEditorActivity and come back through onActivityResult. A sound setting read
 * from SoundStore decides whether actions play a sound or speak through TextToSpeech, and Back or
 * Up returns currentNote to the caller.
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
 * Implements OnQueryTextListener so the toolbar SearchView can filter the list while the user
 * types. getListView and setListAdapter near the end give the rest of the class its access to the
 * ListView.
 */
public class PersonalFolderActivity extends AppCompatActivity implements
        SearchView.OnQueryTextListener {

    /**
     * Request code for every NoteEditorActivity launch. onActivityResult compares against it to
     * tell editor results from speech-recognizer results, which arrive under request code 1.
     */
    private static final int ACTIVITY_EDIT = 1001;
    /**
     * The rows the adapter shows, in the order the store returned them. Positions from the swipe
     * callback, the item click and the context menu index straight into this list, so it is
     * reassigned after store changes to keep those indexes pointing at the right notes.
     */
    List<Entry> notes;
    /**
     * Working copy of the undo store. The store is what lasts; this list is loaded from it again
     * before each use.
     */
    List<Entry> deletedNotes;
    /**
     * Contents of SoundStore. Only its first entry is read, and it serves as the sound setting.
     */
    List<Entry> settingsList;
	FilterableNoteAdapter adapter;
    TextToSpeech textToSpeech;
    /**
     * Holds the setLanguage result from the TTS init callback. Until onInit sets it, the field
     * keeps its default 0, which matches neither LANG_MISSING_DATA nor LANG_NOT_SUPPORTED, the
     * only two codes the speech paths test before speaking.
     */
    int ttsStatus;
	/**
	 * Note passed in by the caller and passed back by returnResult. Editor results and recognized
	 * speech replace it, and a swipe or a confirmed storage clear empties its title and body.
	 */
	Entry currentNote;
    Entry lastDeletedNote;
    FrameLayout emptyView;
    /**
     * The store this screen lists. The folder stores below are only written to by the move items
     * of the context menu, except mainFolder, which an editor result also removes from.
     */
    PersonalStore noteDatabase;
    PriorityStore highPriorityFolder;
    HomeStore houseFolder;
    IdeaStore ideasFolder;
	NotesStore mainFolder;
    MedicalStore medicalFolder;
    EducationStore educationFolder;
    InterestingStore interestingFolder;
    PaymentsStore paymentsFolder;
    WorkStore workFolder;
	/**
	 * Undo buffer. The swipe callback keeps at most ten notes in it, and the undo menu item takes
	 * notes back out.
	 */
	TrashStore undoStore;
	/**
	 * Every swiped note is also saved here, whatever the undo buffer holds.
	 */
	StorageStore historyStore;
	SoundStore soundStore;
    /**
     * The sound setting entry. A body containing "on" turns sounds and speech on. The fallback
     * body "off" does not contain "on", so an empty SoundStore means silence.
     */
    Entry settingsNote;
    /**
     * Off-screen WebView used only to render a note for printing. It is created only on KitKat and
     * later, so it stays null on older devices.
     */
    private WebView printWebView;
    /**
     * Row id of the last long-pressed item. onCreateContextMenu sets it and onContextItemSelected
     * uses it as the index into notes.
     */
    private int contextPosition;
    
	@Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_search_editor);

        // The engine initialises asynchronously. The speech paths check only ttsStatus, so a speak
        // call can come before onInit has set the language.
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // Stores the result of setLanguage, not the init status. Later code blocks
                    // speech when this reports missing data or an unsupported language.
                    ttsStatus = textToSpeech.setLanguage(Locale.US);
                }

                else {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }
            }
        });

        noteDatabase = new PersonalStore(this);
        educationFolder = new EducationStore(this);
        highPriorityFolder = new PriorityStore(this);
        houseFolder = new HomeStore(this);
        ideasFolder = new IdeaStore(this);
        interestingFolder = new InterestingStore(this);
        medicalFolder = new MedicalStore(this);
        paymentsFolder = new PaymentsStore(this);
        workFolder = new WorkStore(this);
		mainFolder = new NotesStore(this);
		undoStore = new TrashStore(this);
		historyStore = new StorageStore(this);
		soundStore = new SoundStore(this);
		// Stand-by sound setting. It gets body "off" when SoundStore is empty and is replaced by
		// the stored entry otherwise.
		settingsNote = Entry.createStamped();
        emptyView = (FrameLayout) findViewById(R.id.emptySearch);

        // Sets ViewConfiguration's private permanent-menu-key flag to false through reflection, so
        // the action bar shows an overflow button even on devices with a hardware menu key. Any
        // failure, such as the field not existing on this platform level, is swallowed and the
        // default behaviour stays.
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

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if (myToolbar != null) {
            setSupportActionBar(myToolbar);
            getSupportActionBar().setTitle(R.string.Personal_Folder_Activity_Title);
        }

        // Enables the Up arrow. It arrives in onOptionsItemSelected as android.R.id.home and
        // returns the result the same way Back does.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // PrintManager and WebView.createPrintDocumentAdapter need API 19, so the print WebView is
        // only built from KitKat on. The print menu item checks the same level before it uses this
        // view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printWebView = new WebView(this);
            printWebView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false keeps any navigation inside this WebView instead of handing
                    // the link to another app.
                    return false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Runs once the note HTML loaded by the print menu item has finished loading,
                    // which is the earliest point the page can be rendered for printing.
                    printPage(view);
                }
            });
        }

        // The caller passes its note under the extras "key" (title) and "text" (body).
        // returnResult sends the result back under the same two keys.
        Intent intent = getIntent();
        currentNote = new Entry();
	    currentNote.setTitle(intent.getStringExtra("key"));
	    currentNote.setBody(intent.getStringExtra("text"));
            
	    
		// A long press on a row now opens onCreateContextMenu.
		registerForContextMenu(getListView());
		// notes must be loaded here, before the swipe listener and the item click handler below
		// read from it.
		reloadNotes();
		
		// Same permanent-menu-key override as above, run again after the list is set up. Errors
		// are again ignored.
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
        // Swipe to dismiss. Every row can be dismissed. Each dismissed note leaves noteDatabase,
        // is copied to historyStore and is pushed into the undo buffer.
        final SwipeTouchListener swipeListener = new SwipeTouchListener(listView, new SwipeTouchListener.Callback() {
            @Override
            public void onDismiss(ListView listView, int[] reverseSortedPositions) {

                // Loaded once here and again for each note inside the loop, so the size check sees
                // what the undo store holds at that moment.
                deletedNotes = undoStore.loadAll();
                // Sound setting: an empty store means silent, otherwise the first stored entry
                // decides. One crumble sound plays per swipe gesture, however many rows the
                // gesture removes.
                settingsList = soundStore.loadAll();

                if(settingsList.size() == 0) {
                    settingsNote.setBody("off");
                }

                else {
                    settingsNote = settingsList.get(0);
                }

                if(settingsNote.getBody().contains("on")) {
                    playSound(R.raw.crumble);
                }

                // Positions arrive highest first, so removing a row and calling reloadNotes inside
                // the loop does not shift any row still waiting to be removed. Example: positions
                // {5, 2} remove row 5 first, and row 2 is still at index 2 afterwards.
                for (int position : reverseSortedPositions) {

                    Entry dismissedNote = notes.get(position);
                    noteDatabase.remove(dismissedNote);
                    historyStore.save(dismissedNote);

                    deletedNotes = undoStore.loadAll();

                    //keep up to 10 deleted notes for undo; once full, the stored ones are cleared
                    //and only the newly deleted note is kept

                    if (deletedNotes.size() < 10) {
                        // Example: with 9 notes stored this makes 10. The next dismissal finds 10,
                        // takes the else branch and leaves only that newest note, so undo can then
                        // restore only that one note.
                        undoStore.save(dismissedNote);
                        deletedNotes.add(dismissedNote);
                    }

                    else {
                        undoStore.clear();
                        undoStore.save(dismissedNote);
                        deletedNotes.clear();
                        deletedNotes.add(dismissedNote);
                    }

                    // Rebuilds notes from the store after each removal so the next position in the
                    // loop indexes the current rows.
                    reloadNotes();
                    sendWidgetUpdate();
                }

                // Clearing the current note means returnResult later hands back an empty title
                // and body.
                currentNote.setBody("");
                currentNote.setTitle("");
                reloadNotes();
                sendWidgetUpdate();
            }
            @Override
            public boolean canDismiss(int position) {
                return true;
            }
        });

        listView.setOnTouchListener(swipeListener);
        listView.setOnScrollListener(swipeListener.getScrollListener());

        findViewById(R.id.layout);

        for(int i=0; i<notes.size(); i++)
        {
            Button btn = new Button(this);
            btn.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            btn.setText("Button "+ (i+1));
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Toast.makeText(PersonalFolderActivity.this, "Clicked " + ((Button) v).getText(), Toast.LENGTH_SHORT).show();
                }
            });
        }
        // A tap opens the note for editing. The note leaves the list and the store before the
        // editor opens. Only a RESULT_OK from the editor with a non-empty body saves text back, in
        // onActivityResult.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                Entry existingNote = notes.get(position);
                notes.remove(position);
                noteDatabase.remove(existingNote);
                String existingNoteString = existingNote.getBody();

                // The editor gets a fresh stamped entry that carries the old body, so the title it
                // receives is the new entry's title, not the old note's.
                Entry newNote = Entry.createStamped();
                newNote.setBody(existingNoteString);

                Intent intent = new Intent(PersonalFolderActivity.this, NoteEditorActivity.class);
                intent.putExtra("key", newNote.getTitle());
                intent.putExtra("text", newNote.getBody());
                startActivityForResult(intent, ACTIVITY_EDIT);
                // Custom enter animation for the editor. returnResult uses the matching back pair
                // when this screen closes.
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // stop drops any queued or playing speech before shutdown releases the engine.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
    }

    /**
     * Hands the print WebView's current page to the system print service, using the app name plus
     * " Print Test" as the job name and default print attributes. It reads the printWebView field,
     * not its parameter. When onPageFinished calls it, both refer to the same view.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void printPage(WebView webView) {

        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = printWebView.createPrintDocumentAdapter();
        String jobName = getString(R.string.app_name) + " Print Test";
        printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
    }
	
	/**
	 * Rebuilds notes and a new adapter from the store, which also drops any search filter that was
	 * active. It only ever shows the empty view. The undo path and the editor and speech result
	 * paths set it to GONE before they add a note.
	 */
	private void reloadNotes() {
		notes = noteDatabase.loadAll();

        if(notes.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }

		adapter = new FilterableNoteAdapter(notes, this);
		setListAdapter(adapter);  
	}
	
	/**
	 * Broadcasts ACTION_APPWIDGET_UPDATE with no target component or widget ids, so any receiver
	 * registered for that action learns that the notes changed. It is called after swipes, undo,
	 * storage clears and saved results.
	 */
	private void sendWidgetUpdate() {
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
	    intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
	    sendBroadcast(intent);
	}

    @Override
    public boolean onMenuOpened(int featureId, Menu menu)
    {
        // On the action-bar menu, the support MenuBuilder hides the icons of overflow items by
        // default. Calling its non-public setOptionalIconsVisible(true) through reflection shows
        // them. A missing method is only logged, and any other reflection failure is rethrown as a
        // RuntimeException.
        if(featureId == Window.FEATURE_ACTION_BAR && menu != null) {
            if(menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                }

                catch(NoSuchMethodException e) {
                    Log.e("MyTag", "onMenuOpened", e);
                }

                catch(Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }

        return super.onMenuOpened(featureId, menu);
    }

	@Override
	  public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.personal_menu, menu);

        // Wires up the toolbar SearchView. Typed text goes to this activity's onQueryTextChange
        // and onQueryTextSubmit, and SearchManager attaches the searchable configuration
        // registered for this component.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint("Search...");
        searchView.setOnQueryTextListener(this);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
	    return super.onCreateOptionsMenu(menu);
	  }

    

	@Override
	  public boolean onOptionsItemSelected(MenuItem item) {

		  // Shows the chosen item's title in a toast for every item except Up and Undo.
		  if(item.getItemId() != android.R.id.home && item.getItemId() != R.id.menu_undo_delete) {
              Toast.makeText(this, getString(R.string.You_Selected) + item.getTitle(), Toast.LENGTH_SHORT).show();
          }

		    // Up acts like Back: it refreshes from the store, then returns currentNote to the
		    // caller and finishes.
		    if(item.getItemId() == android.R.id.home) {
		    	notes = noteDatabase.loadAll();
				reloadNotes();
				returnResult();
		    	return true;
		    }

		  switch(item.getItemId()) {

              case R.id.menu_undo_delete:

                  // Undo takes the last entry the undo store returns, removes it from that store
                  // and puts it back into the personal store with a recovery sentence added.
                  deletedNotes = undoStore.loadAll();
                  settingsList = soundStore.loadAll();

                  if(settingsList.size() == 0) {
                      settingsNote.setBody("off");
                  }

                  else {
                      settingsNote = settingsList.get(0);
                  }

                  // Empty buffer: the app speaks if sound is on and the language is usable, and it
                  // shows the nothing-to-undo toast in every case.
                  if(deletedNotes.size() == 0) {

                      if(ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                          Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                      }

                      else {
                          if(settingsNote.getBody().contains("on")) {
                              textToSpeech.speak(getString(R.string.Speak_No_Notes_To_Undo), TextToSpeech.QUEUE_FLUSH, null);
                          }
                      }

                      Toast.makeText(getApplicationContext(), R.string.Nothing_To_Undo, Toast.LENGTH_SHORT).show();
                  }

                  else {

                      // Hidden because a note is about to be added back, and reloadNotes never
                      // hides it.
                      emptyView.setVisibility(View.GONE);
                      lastDeletedNote = deletedNotes.get(deletedNotes.size() -1);
                      deletedNotes.remove(lastDeletedNote);
                      // Removed from the undo store while its body is still unchanged. The
                      // recovery text is added only afterwards.
                      undoStore.remove(lastDeletedNote);
                      Toast.makeText(getApplicationContext(), R.string.Undo_Successful, Toast.LENGTH_SHORT).show();
                      String lastDeletedNoteBody = lastDeletedNote.getBody();
                      // The body gains four line breaks and a sentence. Example: the body "milk"
                      // becomes "milk", then four newlines, then "(Recovered Note, Delete this
                      // sentence)".
                      lastDeletedNoteBody = lastDeletedNoteBody.concat("\n\n" + "\n\n(Recovered Note, Delete this sentence)");
                      lastDeletedNote.setBody(lastDeletedNoteBody);

                      if (settingsNote.getBody().contains("on")) {

                          if (ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                              Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                          } else {
                              textToSpeech.speak(getString(R.string.Speak_Undo_Delete_Performed), TextToSpeech.QUEUE_FLUSH, null);
                          }
                      }

                      //Now put last deleted note in main store (PersonalStore)
                      noteDatabase.save(lastDeletedNote);
                      reloadNotes();
                      sendWidgetUpdate();
                  }

                  break;

            case R.id.menu_create:
                createNote();
                break;

            case R.id.menu_exit_personal:
                finish();
                break;


            // Each sort item reads the store, regroups or reverses the notes, reports a count by
            // speech or toast, and writes the store back in the new order.
            case R.id.menu_search_priority:
                sortUrgentFirst();
                break;


              case R.id.menu_how_many_important:
                sortImportantFirst();
                break;

              case R.id.menu_how_many_normal:
                  sortNormalFirst();
                  break;

              case R.id.menu_list_newest:
                  sortNewestFirst();
                  break;


            case R.id.menu_clear_the_storage:

                //Load sound setting from storage (if sound on, use TTS, else do not use)
                settingsList = soundStore.loadAll();

                if(settingsList.size() == 0) {
                    settingsNote.setBody("off");
                }

                else {
                    settingsNote = settingsList.get(0);
                }

                if(settingsNote.getBody().contains("on")) {

                    if(ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                    }

                    else {
                        textToSpeech.speak(getString(R.string.You_Want_Clear_Folder), TextToSpeech.QUEUE_FLUSH, null);
                    }
                }

                // The listener reads settingsNote when a button is tapped, so it acts on the
                // setting loaded just above.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch(which) {

                            case DialogInterface.BUTTON_POSITIVE:

                                // On confirm, only noteDatabase is cleared. The undo buffer and
                                // historyStore keep their entries.
                                if (settingsNote.getBody().contains("on")) {

                                    playSound(R.raw.crumble);
                                    textToSpeech.speak(getString(R.string.All_Files_Cleared_Out), TextToSpeech.QUEUE_FLUSH, null);
                                }

                                // Only the personal store is emptied. reloadNotes then shows the
                                // empty view, because the reloaded list has no notes.
                                noteDatabase.clear();
                                reloadNotes();
                                sendWidgetUpdate();
                                currentNote.setBody("");
                                currentNote.setTitle("");
                                Toast.makeText(PersonalFolderActivity.this, R.string.Personal_Storage_Now_Empty, Toast.LENGTH_SHORT).show();

                                break;

                            case DialogInterface.BUTTON_NEGATIVE:

                                if (settingsNote.getBody().contains("on")) {

                                    if(ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                                        Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                                    }

                                    else {
                                        textToSpeech.speak(getString(R.string.Folder_Not_Cleared_Out), TextToSpeech.QUEUE_FLUSH, null);
                                    }
                                }
                                break;
                            }
                        }
                    };

                // Both buttons share one listener, which tells them apart by its which argument.
                // Dismissing the dialog without tapping a button triggers neither branch.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.Clear_Storage).setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();

                break;
            }

	    // Every item except Up, which returned earlier, also reaches the superclass, including the
	    // items handled above.
	    return super.onOptionsItemSelected(item);
	  }

    /**
     * Reorders the store as normal notes, then urgent, then important, keeping store order within
     * each group. Example: A normal, B urgent, C important and D urgent become A, B, D, C.
     */
    private void sortNormalFirst() {

        settingsList = soundStore.loadAll();

        if(settingsList.size() == 0) {
            settingsNote.setBody("off");
        }

        else {
            settingsNote = settingsList.get(0);
        }

        List<Entry> importantNotes = new ArrayList<>();
        List<Entry> urgentNotes = new ArrayList<>();
        List<Entry> normalNotes = new ArrayList<>();
        List<Entry> allSortedNotes = new ArrayList<>();

        notes = noteDatabase.loadAll();

        //Sort into urgent, important and normal notes
        for(int i = 0; i < notes.size(); i++) {

            Entry noteBeingSorted = notes.get(i);

            if(noteBeingSorted.getBody().contains("\u00A0") && !noteBeingSorted.getBody().contains("\u00AD")) {
                urgentNotes.add(noteBeingSorted);
            }

            else if(noteBeingSorted.getBody().contains("\u00AD") && !noteBeingSorted.getBody().contains("\u00A0")) {
                importantNotes.add(noteBeingSorted);
            }

            else {
                normalNotes.add(noteBeingSorted);
            }
        }

        //Repopulate all sorted notes properly
        for(int i = 0; i < normalNotes.size(); i++) {
            allSortedNotes.add(normalNotes.get(i));
        }

        for(int i = 0; i < urgentNotes.size(); i++) {
            allSortedNotes.add(urgentNotes.get(i));
        }

        for(int i = 0; i < importantNotes.size(); i++) {
            allSortedNotes.add(importantNotes.get(i));
        }

        // The spoken or shown count covers normal notes only. The reorder below happens either
        // way, even when that count is zero.
        if(normalNotes.size() == 0) {

            //There are no normal notes to sort
            if(settingsNote.getBody().contains("on")) {

                if(ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }

                else {
                    textToSpeech.speak(getString(R.string.Speak_No_Normal_Notes), TextToSpeech.QUEUE_FLUSH, null);
                }
            }

            else {
                Toast.makeText(this, R.string.There_Are_No_Normal_Notes, Toast.LENGTH_SHORT).show();
            }
        }

        else {

            if (settingsNote.getBody().contains("on")) {
                if(ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }

                else {
                    textToSpeech.speak(getString(R.string.Speak_You_Have_Total_Of) + normalNotes.size() + getString(R.string.Speak_Normal_Notes_Listed_First), TextToSpeech.QUEUE_FLUSH, null);
                }
            }

            else {
                Toast.makeText(this, getString(R.string.There_Are) + normalNotes.size() + getString(R.string.Normal_Notes), Toast.LENGTH_SHORT).show();
            }
        }

        // The store is emptied and refilled in sorted order. notes and a new adapter are built
        // from the same sequence directly, without going through reloadNotes.
        noteDatabase.clear();
        notes.clear();

        for (int i = 0; i < allSortedNotes.size(); i++) {
            noteDatabase.save(allSortedNotes.get(i));
            notes.add(allSortedNotes.get(i));
        }

        //Update adapter
        adapter = new FilterableNoteAdapter(notes, this);
        setListAdapter(adapter);
    }

    /**
     * Uses the same grouping as sortNormalFirst but orders important, then urgent, then normal.
     * Example: A normal, B urgent, C important and D urgent become C, B, D, A.
     */
    private void sortImportantFirst() {

        //Load sound setting from storage (if sound on, use TTS, speak results, else do not use)
        settingsList = soundStore.loadAll();

        if(settingsList.size() == 0) {
            settingsNote.setBody("off");
        }

        else {
            settingsNote = settingsList.get(0);
        }

        List<Entry> importantNotes = new ArrayList<>();
        List<Entry> urgentNotes = new ArrayList<>();
        List<Entry> normalNotes = new ArrayList<>();
        List<Entry> allSortedNotes = new ArrayList<>();

        notes = noteDatabase.loadAll();

        //Sort into urgent, important and normal notes
        for(int i = 0; i < notes.size(); i++) {

            Entry noteBeingSorted = notes.get(i);

            if(noteBeingSorted.getBody().contains("\u00A0") && !noteBeingSorted.getBody().contains("\u00AD")) {
                urgentNotes.add(noteBeingSorted);
            }

            else if(noteBeingSorted.getBody().contains("\u00AD") && !noteBeingSorted.getBody().contains("\u00A0")) {
                importantNotes.add(noteBeingSorted);
            }

            else {
                normalNotes.add(noteBeingSorted);
            }
        }

        //Repopulate all sorted notes properly
        for(int i = 0; i < importantNotes.size(); i++) {
            allSortedNotes.add(importantNotes.get(i));
        }

        for(int i = 0; i < urgentNotes.size(); i++) {
            allSortedNotes.add(urgentNotes.get(i));
        }

        for(int i = 0; i < normalNotes.size(); i++) {
            allSortedNotes.add(normalNotes.get(i));
        }

        // With no important notes, only that message changes. The notes are still written back as
        // urgent followed by normal.
        if(importantNotes.size() == 0) {

            //There are no important notes to sort
            if(settingsNote.getBody().contains("on")) {
                if(ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }

                else {
                    textToSpeech.speak(getString(R.string.Speak_Currently_No_Important_Notes), TextToSpeech.QUEUE_FLUSH, null);
                }
            }

            else {
                Toast.makeText(this, R.string.There_Are_No_Important_Notes, Toast.LENGTH_SHORT).show();
            }
        }

        else {
            if (settingsNote.getBody().contains("on")) {
                if(ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }

                else {
                    textToSpeech.speak(getString(R.string.Speak_You_Have_Total_Of) + importantNotes.size() + getString(R.string.Speak_Important_Notes_Listed_First), TextToSpeech.QUEUE_FLUSH, null);
                }
            }

            else {
                Toast.makeText(this, getString(R.string.There_Are) + importantNotes.size() + getString(R.string.Important_Notes), Toast.LENGTH_SHORT).show();
            }
        }

        // Rewrites the store in the sorted order, as sortNormalFirst does.
        noteDatabase.clear();
        notes.clear();

        for (int i = 0; i < allSortedNotes.size(); i++) {
            noteDatabase.save(allSortedNotes.get(i));
            notes.add(allSortedNotes.get(i));
        }

        //Update adapter
        adapter = new FilterableNoteAdapter(notes, this);
        setListAdapter(adapter);
    }

    /**
     * Reverses the store's current order without reading dates or markers, so whether the result
     * is newest first depends on the order loadAll returns. Running it twice restores the original
     * order. Example: A, B, C becomes C, B, A.
     */
    private void sortNewestFirst() {

        //Load sound setting from storage (if sound on, use TTS, speak results, else do not use)
        settingsList = soundStore.loadAll();

        if(settingsList.size() == 0) {
            settingsNote.setBody("off");
        }

        else {
            settingsNote = settingsList.get(0);
        }

        List<Entry> reversedOrderNotes = new ArrayList<>();
        List<Entry> allSortedNotes = new ArrayList<>();

        notes = noteDatabase.loadAll();

        // Walks from the last index down to 0. An empty store gives an empty list, and the clear
        // and refill below then leave the store empty.
        for(int i = notes.size() -1; i >= 0; i--) {
            reversedOrderNotes.add(notes.get(i));
        }

        //Repopulate all sorted notes properly
        for(int i = 0; i < reversedOrderNotes.size(); i++) {
            allSortedNotes.add(reversedOrderNotes.get(i));
        }

        // Picks one of four messages by sound setting and note count: spoken or toasted, with a
        // separate message when the store holds no notes.
        if(settingsNote.getBody().contains("on") && notes.size() != 0) { //recent to oldest notes

            if(ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
            }

            else {
                textToSpeech.speak(getString(R.string.Speak_Recent_To_Oldest_Notes), TextToSpeech.QUEUE_FLUSH, null);
            }
        }

        else if (settingsNote.getBody().contains("on") && notes.size() == 0) {
            textToSpeech.speak(getString(R.string.No_Notes_To_Display), TextToSpeech.QUEUE_FLUSH, null);
        }

        else if (!settingsNote.getBody().contains("on") && notes.size() != 0) {
            Toast.makeText(this, R.string.Recent_To_Oldest_Notes, Toast.LENGTH_SHORT).show();
        }

        else {
            Toast.makeText(this, R.string.No_Existing_Notes, Toast.LENGTH_SHORT).show();
        }

        noteDatabase.clear();
        notes.clear();

        for (int i = 0; i < allSortedNotes.size(); i++) {
            noteDatabase.save(allSortedNotes.get(i));
            notes.add(allSortedNotes.get(i));
        }

        //Update adapter
        adapter = new FilterableNoteAdapter(notes, this);
        setListAdapter(adapter);
    }

    /**
     * Orders urgent, then important, then normal. Example: A normal, B urgent, C important and D
     * urgent become B, D, C, A. With no urgent notes the notes are still regrouped, important
     * first.
     */
    private void sortUrgentFirst() {

        settingsList = soundStore.loadAll();

        if(settingsList.size() == 0) {
            settingsNote.setBody("off");
        }

        else {
            settingsNote = settingsList.get(0);
        }

        List<Entry> importantNotes = new ArrayList<>();
        List<Entry> urgentNotes = new ArrayList<>();
        List<Entry> normalNotes = new ArrayList<>();
        List<Entry> allSortedNotes = new ArrayList<>();

        notes = noteDatabase.loadAll();

        //Sort into urgent, important and normal notes
        for(int i = 0; i < notes.size(); i++) {

            Entry noteBeingSorted = notes.get(i);

            if(noteBeingSorted.getBody().contains("\u00A0") && !noteBeingSorted.getBody().contains("\u00AD")) {
                urgentNotes.add(noteBeingSorted);
            }

            else if(noteBeingSorted.getBody().contains("\u00AD") && !noteBeingSorted.getBody().contains("\u00A0")) {
                importantNotes.add(noteBeingSorted);
            }

            else {
                normalNotes.add(noteBeingSorted);
            }
        }

        //Repopulate all sorted notes properly
        for(int i = 0; i < urgentNotes.size(); i++) {
            allSortedNotes.add(urgentNotes.get(i));
        }

        for(int i = 0; i < importantNotes.size(); i++) {
            allSortedNotes.add(importantNotes.get(i));
        }

        for(int i = 0; i < normalNotes.size(); i++) {
            allSortedNotes.add(normalNotes.get(i));
        }

        // The message depends only on the urgent count. The rewrite below runs in every case.
        if(urgentNotes.size() == 0) {

            if(settingsNote.getBody().contains("on")) {
                if(ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }

                else {
                    textToSpeech.speak(getString(R.string.Speak_Notes_Listed_By_Priority_No_Urgent_Notes), TextToSpeech.QUEUE_FLUSH, null);
                }
            }

            else {
                Toast.makeText(this, R.string.There_Are_No_Urgent_Notes, Toast.LENGTH_SHORT).show();
            }
        }

        else {
            if (settingsNote.getBody().contains("on")) {
                if(ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }

                else {
                    textToSpeech.speak(getString(R.string.Speak_Notes_By_Priority_Have_Total) + urgentNotes.size() + getString(R.string.Speak_Urgent_Notes_Listed_First), TextToSpeech.QUEUE_FLUSH, null);
                }
            }

            else {
                Toast.makeText(this, getString(R.string.There_Are) + urgentNotes.size() + getString(R.string.Urgent_Notes), Toast.LENGTH_SHORT).show();
            }
        }

        // Rewrites the store in the sorted order, as the other priority sorts do.
        noteDatabase.clear();
        notes.clear();

        for (int i = 0; i < allSortedNotes.size(); i++) {
            noteDatabase.save(allSortedNotes.get(i));
            notes.add(allSortedNotes.get(i));
        }

        //Update adapter
        adapter = new FilterableNoteAdapter(notes, this);
        setListAdapter(adapter);
    }

	/**
	 * Opens the editor on a new stamped entry. The result returns to onActivityResult under
	 * ACTIVITY_EDIT and is saved there only if its body is non-empty.
	 */
	private void createNote() {
		Entry note = Entry.createStamped();
		Intent intent = new Intent(this, NoteEditorActivity.class);
		intent.putExtra("key", note.getTitle());
		intent.putExtra("text", note.getBody());
		startActivityForResult(intent, ACTIVITY_EDIT);
		overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

	
	  @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    super.onActivityResult(requestCode, resultCode, intent);
	    // Editor result. Only RESULT_OK is acted on, and any other result code leaves the store as
	    // it is.
	    if (requestCode == ACTIVITY_EDIT) {
	      if (resultCode == RESULT_OK) {
              emptyView.setVisibility(View.GONE);
	    	  // The edited note replaces currentNote, so it is what returnResult later sends back.
	    	  currentNote = new Entry();
	          currentNote.setTitle(intent.getStringExtra("key"));
	          currentNote.setBody(intent.getStringExtra("text"));
	    	  // A body that is null, empty or the literal text "null" counts as nothing to save.
	    	  if (currentNote == null || currentNote.getBody() == null
	              || currentNote.getBody().isEmpty()
	              || currentNote.getBody().equals("null")) {
                  // A tapped note has already left the list, so it is shown anew; the reload shows the
                  // empty view when nothing is left.
                  reloadNotes();
	        }
	        
	        else {
	        	// Saved into the personal store, and any matching entry is removed from
	        	// mainFolder, so a note edited here is not kept in the main store too.
	        	noteDatabase.save(currentNote);
	        	mainFolder.remove(currentNote);
	    		reloadNotes();
                sendWidgetUpdate();
	        }
	      }
	    }

          // speech recognition result
          if (requestCode == 1) {

              if (resultCode == RESULT_OK) {

                  emptyView.setVisibility(View.GONE);

                  // The recognizer lists candidate transcriptions best first. Only the top one
                  // becomes the body of a new stamped note, which is saved at once.
                  ArrayList<String> results = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                  currentNote = Entry.createStamped();
                  currentNote.setBody(results.get(0));
                  noteDatabase.save(currentNote);
                  reloadNotes();
                  sendWidgetUpdate();
              }
          }
	  }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // Lollipop (exactly API 21) gets a header title only. Every other level shows a different
        // title plus the star icon.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            menu.setHeaderTitle(R.string.Lollipop_Context_Menu_Header);
        }

        else {
            menu.setHeaderTitle(R.string.Non_Lollipop_Context_Menu_Header);
            menu.setHeaderIcon(android.R.drawable.btn_star);
        }

        // The cast holds because the menu is registered on the ListView. The row id is then used
        // as a position into notes, so it must equal the row's index for the intended note to be
        // picked.
        contextPosition = (int) ((AdapterView.AdapterContextMenuInfo) menuInfo).id;

        // Item ids are the keys onContextItemSelected compares against. The group and order
        // arguments only affect grouping and placement in the menu.
        menu.add(0, 1009, 0, R.string.Read_Aloud);

        // Each move item copies the note into one folder store and takes it out of this one.
        SubMenu move = menu.addSubMenu(R.string.Move_My_Note_To_Folder);
        move.setHeaderTitle(R.string.Select_Folder);
        move.add(1, 1025, 3, R.string.Move_To_Education);
        move.add(1, 1028, 3, R.string.Move_To_High_Priority);
        move.add(1, 1030, 3, R.string.Move_To_House);
        move.add(1, 1034, 3, R.string.Move_To_Ideas);
        move.add(1, 1038, 3, R.string.Move_To_Interesting);
        move.add(1, 1040, 3, R.string.Move_To_Medical);
        move.add(1, 1044, 3, R.string.Move_To_Payments);
        move.add(1, 1050, 3, R.string.Move_To_Work);
        move.add(1, 1052, 3, R.string.Move_To_Main);

        // These three items rewrite the marker characters at the end of the body, and those
        // markers are what the sort items read.
        SubMenu mark = menu.addSubMenu(R.string.Mark_Priority);
        mark.setHeaderTitle(R.string.Select_Priority);
        mark.add(1, 1011, 4, R.string.Mark_As_Important);
        mark.add(1, 1012, 4, R.string.Mark_As_Urgent);
        mark.add(1, 1013, 4, R.string.Mark_As_Normal);

        // The shopping and web-search items build a link from the note's plain text. Some of them
        // open a fixed page instead.
        SubMenu shopping = menu.addSubMenu(R.string.Shop_Online_Prices);
        shopping.setHeaderTitle(R.string.Shopping_Method);
        shopping.add(2, 1014, 5, R.string.Shop_Amazon);
        shopping.add(2, 1015, 5, R.string.Shop_Ebay);
        shopping.add(2, 1016, 5, R.string.Shop_NexTag);

        SubMenu searchWeb = menu.addSubMenu(R.string.Search_The_Web);
        searchWeb.setHeaderTitle(R.string.Search_Method);
        searchWeb.add(3, 1017, 6, R.string.Search_Google);
        searchWeb.add(3, 1018, 6, R.string.Search_YouTube);
        searchWeb.add(3, 1019, 6, R.string.Search_WebMD);
        searchWeb.add(3, 1020, 6, R.string.Search_Travelocity);
        searchWeb.add(3, 1021, 6, R.string.Search_Dictionary);

        // Sharing, a calendar reminder and printing, each sent to another app or a system service.
        menu.add(2, 1003, 6, R.string.Send_Message_Via_Any_App);
        menu.add(4, 1005, 10, R.string.Set_Calendar_Reminder);
        menu.add(5, 1006, 12, R.string.Google_Cloud_Print);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Each handler is its own if block keyed by an id set in onCreateContextMenu, and every
        // one of them ends at the superclass call. Each handler reads its note from notes at
        // contextPosition.
        if(item.getItemId() == 1009) {
            Entry menuNote = notes.get(contextPosition);
            // A period is added to the body, and the text is then parsed as HTML so any markup is
            // dropped and only its text is spoken.
            Spanned formattedText = Html.fromHtml(menuNote.getBody() + ".");

            if(ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
            }

            else {
                textToSpeech.speak(formattedText.toString(), TextToSpeech.QUEUE_FLUSH, null);
            }
        }



        // A move copies the note into the target folder store, then deletes it from this list and
        // from the personal store and rebuilds the list. The other move handlers follow the same
        // order with their own store and messages. Moves send no widget update.
        if(item.getItemId() == 1028) {
            Entry menuNote = notes.get(contextPosition);
            highPriorityFolder.save(menuNote);
            notes.remove(menuNote);
            noteDatabase.remove(menuNote);
            reloadNotes();

            settingsList = soundStore.loadAll();

            if(settingsList.size() == 0) {
                settingsNote.setBody("off");
            }

            else {
                settingsNote = settingsList.get(0);
            }

            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_High_Priority, Toast.LENGTH_SHORT).show();

            if(settingsNote.getBody().contains("on")) {

                if(ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }

                else {
                    textToSpeech.speak(getString(R.string.Speak_Note_Moved_To_High_Priority_Folder), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }

        if(item.getItemId() == 1025) {
            Entry menuNote = notes.get(contextPosition);
            educationFolder.save(menuNote);
            notes.remove(menuNote);
            noteDatabase.remove(menuNote);
            reloadNotes();

            settingsList = soundStore.loadAll();

            if(settingsList.size() == 0) {
                settingsNote.setBody("off");
            }

            else {
                settingsNote = settingsList.get(0);
            }

            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Education, Toast.LENGTH_SHORT).show();

            if(settingsNote.getBody().contains("on")) {

                if(ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }

                else {
                    textToSpeech.speak(getString(R.string.Speak_Note_Moved_To_Education_Folder), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }

        if(item.getItemId() == 1052) {
            Entry menuNote = notes.get(contextPosition);
            mainFolder.save(menuNote);
            notes.remove(menuNote);
            noteDatabase.remove(menuNote);
            reloadNotes();

            settingsList = soundStore.loadAll();

            if(settingsList.size() == 0) {
                settingsNote.setBody("off");
            }

            else {
                settingsNote = settingsList.get(0);
            }

            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Main_Screen, Toast.LENGTH_SHORT).show();

            if(settingsNote.getBody().contains("on")) {

                if(ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }

                else {
                    textToSpeech.speak(getString(R.string.Speak_Note_Moved_To_Main_Folder), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }

        if(item.getItemId() == 1030) {
            Entry menuNote = notes.get(contextPosition);
            houseFolder.save(menuNote);
            notes.remove(menuNote);
            noteDatabase.remove(menuNote);
            reloadNotes();

            settingsList = soundStore.loadAll();

            if(settingsList.size() == 0) {
                settingsNote.setBody("off");
            }

            else {
                settingsNote = settingsList.get(0);
            }

            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_House, Toast.LENGTH_SHORT).show();

            if(settingsNote.getBody().contains("on")) {

                if(ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }

                else {
                    textToSpeech.speak(getString(R.string.Speak_Note_Moved_To_House_Folder), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }

        if(item.getItemId() == 1038) {
            Entry menuNote = notes.get(contextPosition);
            interestingFolder.save(menuNote);
            notes.remove(menuNote);
            noteDatabase.remove(menuNote);
            reloadNotes();

            settingsList = soundStore.loadAll();

            if(settingsList.size() == 0) {
                settingsNote.setBody("off");
            }

            else {
                settingsNote = settingsList.get(0);
            }

            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Interesting, Toast.LENGTH_SHORT).show();

            if(settingsNote.getBody().contains("on")) {

                if(ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }

                else {
                    textToSpeech.speak(getString(R.string.Speak_Note_Moved_To_Interesting_Folder), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }

        if(item.getItemId() == 1034) {
            Entry menuNote = notes.get(contextPosition);
            ideasFolder.save(menuNote);
            notes.remove(menuNote);
            noteDatabase.remove(menuNote);
            reloadNotes();

            settingsList = soundStore.loadAll();

            if(settingsList.size() == 0) {
                settingsNote.setBody("off");
            }

            else {
                settingsNote = settingsList.get(0);
            }

            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Ideas, Toast.LENGTH_SHORT).show();

            if(settingsNote.getBody().contains("on")) {

                if(ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }

                else {
                    textToSpeech.speak(getString(R.string.Speak_Note_Moved_To_Ideas_Folder), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }

        if(item.getItemId() == 1040) {
            Entry menuNote = notes.get(contextPosition);
            medicalFolder.save(menuNote);
            notes.remove(menuNote);
            noteDatabase.remove(menuNote);
            reloadNotes();

            settingsList = soundStore.loadAll();

            if(settingsList.size() == 0) {
                settingsNote.setBody("off");
            }

            else {
                settingsNote = settingsList.get(0);
            }

            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Medical, Toast.LENGTH_SHORT).show();

            if(settingsNote.getBody().contains("on")) {

                if(ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }

                else {
                    textToSpeech.speak(getString(R.string.Speak_Note_Moved_To_Medical_Folder), TextToSpeech.QUEUE_FLUSH, null);
                }
            }

        }

        if(item.getItemId() == 1044) {
            Entry menuNote = notes.get(contextPosition);
            paymentsFolder.save(menuNote);
            notes.remove(menuNote);
            noteDatabase.remove(menuNote);
            reloadNotes();

            settingsList = soundStore.loadAll();

            if(settingsList.size() == 0) {
                settingsNote.setBody("off");
            }

            else {
                settingsNote = settingsList.get(0);
            }

            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Payments, Toast.LENGTH_SHORT).show();

            if(settingsNote.getBody().contains("on")) {

                if(ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }

                else {
                    textToSpeech.speak(getString(R.string.Note_Moved_To_Payments_Folder), TextToSpeech.QUEUE_FLUSH, null);
                }
            }

        }

        if(item.getItemId() == 1050) {
            Entry menuNote = notes.get(contextPosition);
            workFolder.save(menuNote);
            notes.remove(menuNote);
            noteDatabase.remove(menuNote);
            reloadNotes();

            settingsList = soundStore.loadAll();

            if(settingsList.size() == 0) {
                settingsNote.setBody("off");
            }

            else {
                settingsNote = settingsList.get(0);
            }

            Toast.makeText(getApplicationContext(), R.string.Note_Moved_To_Work, Toast.LENGTH_SHORT).show();

            if(settingsNote.getBody().contains("on")) {

                if(ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }

                else {
                    textToSpeech.speak(getString(R.string.Note_Moved_To_Work_Folder), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }



        // Marks the note important. The sound setting is loaded first because the confirmation may
        // be spoken.
        if(item.getItemId() == 1011) {

            settingsList = soundStore.loadAll();

            if(settingsList.size() == 0) {
                settingsNote.setBody("off");
            }

            else {
                settingsNote = settingsList.get(0);
            }

            Entry menuNote = notes.get(contextPosition);
            String menuBodyText = menuNote.getBody();

            if(settingsNote.getBody().contains("on")) {

                if(ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }

                else {
                    textToSpeech.speak(getString(R.string.Speak_Marked_Important), TextToSpeech.QUEUE_FLUSH, null);
                }
            }

            // The stored copy is removed while the body is still unchanged, then saved again once
            // the body has been edited.
            noteDatabase.remove(menuNote);
            menuBodyText = menuBodyText.replace("\u00A0", "");
            menuNote.setBody(menuBodyText + "\u00AD");
            noteDatabase.save(menuNote);
            reloadNotes();
        }



        // Marks the note urgent, the mirror image of the important handler above.
        if(item.getItemId() == 1012) {

            settingsList = soundStore.loadAll();

            if(settingsList.size() == 0) {
                settingsNote.setBody("off");
            }

            else {
                settingsNote = settingsList.get(0);
            }
            Entry menuNote = notes.get(contextPosition);
            String menuBodyText = menuNote.getBody();

            if(settingsNote.getBody().contains("on")) {

                if(ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }

                else {
                    textToSpeech.speak(getString(R.string.Speak_Marked_Urgent), TextToSpeech.QUEUE_FLUSH, null);
                }
            }

            noteDatabase.remove(menuNote);
            menuBodyText = menuBodyText.replace("\u00AD", "");
            menuNote.setBody(menuBodyText + "\u00A0");
            noteDatabase.save(menuNote);
            reloadNotes();

        }


        // Marks the note normal by removing both kinds of marker.
        if(item.getItemId() == 1013) {

            settingsList = soundStore.loadAll();

            if(settingsList.size() == 0) {
                settingsNote.setBody("off");
            }

            else {
                settingsNote = settingsList.get(0);
            }
            Entry menuNote = notes.get(contextPosition);
            String menuBodyText = menuNote.getBody();

            if(settingsNote.getBody().contains("on")) {

                if(ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }

                else {
                    textToSpeech.speak(getString(R.string.Speak_Marked_Normal), TextToSpeech.QUEUE_FLUSH, null);
                }
            }

            noteDatabase.remove(menuNote);
            // With both markers stripped, the note falls into the normal group in every priority
            // sort.
            menuBodyText = menuBodyText.replace("\u00A0", "");
            menuBodyText = menuBodyText.replace("\u00AD", "");
            menuNote.setBody(menuBodyText);
            noteDatabase.save(menuNote);
            reloadNotes();

        }


        // Shares the note through any app that accepts plain text.
        if(item.getItemId() == 1003) {
            Entry menuNote = notes.get(contextPosition);
            String menuBodyText = menuNote.getBody();
            Toast.makeText(this, R.string.Selected_Text_Message, Toast.LENGTH_SHORT).show();

            // HTML markup is stripped so the receiving app gets plain text. The chooser lets the
            // user pick which app receives it.
            Spanned formattedText = Html.fromHtml(menuBodyText);

            Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, formattedText.toString());
            startActivity(Intent.createChooser(sendIntent, "Select Your SMS Client"));

        }

        if(item.getItemId() == 1004) {
            Entry menuNote = notes.get(contextPosition);
            String menuBodyText = menuNote.getBody();
            Toast.makeText(this, R.string.Selected_Email_Message, Toast.LENGTH_SHORT).show();

            Spanned formattedText = Html.fromHtml(menuBodyText);

            Intent sendIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Email from EZ Notes App");
            sendIntent.putExtra(Intent.EXTRA_TEXT, formattedText);
            startActivity(Intent.createChooser(sendIntent, formattedText));
        }

        // Prefills a new calendar event from the note through the calendar editor intent.
        if(item.getItemId() == 1005) {
            Entry menuNote = notes.get(contextPosition);
            String menuBodyText = menuNote.getBody();
            Toast.makeText(this, R.string.Selected_Calendar_Reminder, Toast.LENGTH_SHORT).show();

            Spanned formattedText = Html.fromHtml(menuBodyText);

            // The event starts now and ends 60*60*1000 = 3,600,000 ms, one hour, later. It is not
            // all-day, it repeats daily through the FREQ=DAILY rule, and its title is the note's
            // plain text.
            Calendar cal = Calendar.getInstance();

            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setType("vnd.android.cursor.item/event");
            intent.putExtra("beginTime", cal.getTimeInMillis());
            intent.putExtra("allDay", false);
            intent.putExtra("rrule", "FREQ=DAILY");
            intent.putExtra("endTime", cal.getTimeInMillis()+60*60*1000);
            intent.putExtra("title", formattedText.toString());
            startActivity(intent);
        }

        if(item.getItemId() == 1006) {

            // printWebView only exists from KitKat on. Loading the HTML triggers onPageFinished,
            // which calls printPage.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //Print
                Entry menuNote = notes.get(contextPosition);
                String menuBodyText = menuNote.getBody();

                Toast.makeText(this, R.string.Selected_Google_Cloud_Print, Toast.LENGTH_SHORT).show();

                    // The body goes into the page as-is, so any markup in it is rendered. A period
                    // follows it inside the h2.
                    String webViewHTMLContent = "<html><body><h1>Print out from EZ Notes \n </h1>" +
                            "<h2>" + menuBodyText + "." + "</h2></body></html>";
                    printWebView.loadDataWithBaseURL(null, webViewHTMLContent, "text/HTML", "UTF-8", null);

            }

            else {
                Toast.makeText(this, R.string.KitKat_Or_Later_Version, Toast.LENGTH_LONG).show();

                // Below KitKat the message is toasted and also spoken whenever the language is
                // usable, without checking the sound setting.
                if(ttsStatus == TextToSpeech.LANG_MISSING_DATA || ttsStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
                }

                else {
                    textToSpeech.speak(getString(R.string.KitKat_Or_Later), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }

        // Web search with the note's text.
        if(item.getItemId() == 1017) {

            Entry menuNote = notes.get(contextPosition);
            // The query text is everything after the first ">", trimmed. With no ">", indexOf
            // returns -1 and the whole body is kept. Example: "<b>rice</b> cooker" gives "rice</b>
            // cooker", which Html.fromHtml turns into "rice cooker" and Uri.encode into
            // "rice%20cooker".
            int bracketIndex = menuNote.getBody().indexOf(">");
            String menuBodyText = menuNote.getBody().substring(bracketIndex + 1, menuNote.getBody().length()).trim();

            Toast.makeText(this, R.string.You_Selected_Google_Search, Toast.LENGTH_SHORT).show();

            Uri uri = Uri.parse("http://www.google.com/#q=" + Uri.encode(Html.fromHtml(menuBodyText).toString()));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }

        // Video search. The text is extracted the same way as for the web search item and sent as
        // the search_query parameter.
        if(item.getItemId() == 1018) {

            Entry menuNote = notes.get(contextPosition);
            int bracketIndex = menuNote.getBody().indexOf(">");
            String menuBodyText = menuNote.getBody().substring(bracketIndex + 1, menuNote.getBody().length()).trim();

            Toast.makeText(this, R.string.You_Selected_YouTube_Search, Toast.LENGTH_SHORT).show();

            Uri uri = Uri.parse("https://www.youtube.com/results?search_query=" + Uri.encode(Html.fromHtml(menuBodyText).toString()));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }

        // Health-site search. The extracted text is encoded into the query parameter.
        if(item.getItemId() == 1019) {

            Entry menuNote = notes.get(contextPosition);
            int bracketIndex = menuNote.getBody().indexOf(">");
            String menuBodyText = menuNote.getBody().substring(bracketIndex + 1, menuNote.getBody().length()).trim();



            Toast.makeText(this, R.string.You_Selected_WebMD, Toast.LENGTH_SHORT).show();


            Uri uri = Uri.parse("http://www.webmd.com/search/search_results/default.aspx?query=" + Uri.encode(Html.fromHtml(menuBodyText).toString()));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }

        // This item opens a fixed home page. The text extracted above is not put into the link.
        if(item.getItemId() == 1020) {

            Entry menuNote = notes.get(contextPosition);
            int bracketIndex = menuNote.getBody().indexOf(">");
            String menuBodyText = menuNote.getBody().substring(bracketIndex + 1, menuNote.getBody().length()).trim();



            Toast.makeText(this, R.string.You_Selected_Travelocity, Toast.LENGTH_SHORT).show();



            Uri uri = Uri.parse("http://www.travelocity.com");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }

        // Dictionary lookup. The encoded text becomes the last path segment, the word to define.
        if(item.getItemId() == 1021) {

            Entry menuNote = notes.get(contextPosition);
            int bracketIndex = menuNote.getBody().indexOf(">");
            String menuBodyText = menuNote.getBody().substring(bracketIndex + 1, menuNote.getBody().length()).trim();

            Toast.makeText(this, R.string.You_Selected_Dictionary, Toast.LENGTH_SHORT).show();


            Uri uri = Uri.parse("https://en.oxforddictionaries.com/definition/" + Uri.encode(Html.fromHtml(menuBodyText).toString()));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }

        // Shopping search. The encoded text is added as the field-keywords parameter.
        if(item.getItemId() == 1014) {

            Entry menuNote = notes.get(contextPosition);
            int bracketIndex = menuNote.getBody().indexOf(">");
            String menuBodyText = menuNote.getBody().substring(bracketIndex + 1, menuNote.getBody().length()).trim();

            Toast.makeText(this, R.string.You_Selected_Shop_Amazon, Toast.LENGTH_SHORT).show();

            Uri uri = Uri.parse("http://www.amazon.com/s/ref=nb_sb_noss_2?url=search-alias%3Daps&field-keywords=" + Uri.encode(Html.fromHtml(menuBodyText).toString()));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }

        // This item also opens a fixed page, and the extracted text is not used in the link.
        if(item.getItemId() == 1015) {

            Entry menuNote = notes.get(contextPosition);
            int bracketIndex = menuNote.getBody().indexOf(">");
            String menuBodyText = menuNote.getBody().substring(bracketIndex + 1, menuNote.getBody().length()).trim();

            Toast.makeText(this, R.string.You_Selected_Shop_Ebay, Toast.LENGTH_SHORT).show();

            Uri uri = Uri.parse("http://m.ebay.com");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }

        // The encoded text is added as a path right after the site root.
        if(item.getItemId() == 1016) {

            Entry menuNote = notes.get(contextPosition);
            int bracketIndex = menuNote.getBody().indexOf(">");
            String menuBodyText = menuNote.getBody().substring(bracketIndex + 1, menuNote.getBody().length()).trim();

            Toast.makeText(this, R.string.You_Selected_Shop_NexTag, Toast.LENGTH_SHORT).show();

            Uri uri = Uri.parse("http://www.nextag.com/" + Uri.encode(Html.fromHtml(menuBodyText).toString()));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }


        // Every selection, handled above or not, also reaches the superclass.
        return super.onContextItemSelected(item);
    }
  
	/**
	 * Sends currentNote's title and body back under "key" and "text" with RESULT_OK, then
	 * finishes. overridePendingTransition has to follow finish for the back animation pair to
	 * apply to this exit.
	 */
	private void returnResult() {
		Intent intent = new Intent();
		intent.putExtra("key", currentNote.getTitle());
	    intent.putExtra("text", currentNote.getBody());
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
	}
	
	/**
	 * Replaces the default Back handling. Instead of calling super, it refreshes from the store
	 * and finishes through returnResult, so Back always reports RESULT_OK to the caller.
	 */
	@Override
	public void onBackPressed() {
		notes = noteDatabase.loadAll();
		reloadNotes();
		returnResult();
	}
	
    /**
     * Cached by getListView on first use.
     */
    private ListView listView;

    /**
     * Looks up the ListView with id android.R.id.list once and caches it. The layout set in
     * onCreate must contain a ListView with that id.
     */
    protected ListView getListView() {
        if (listView == null) {
            listView = (ListView) findViewById(android.R.id.list);
        }
        return listView;
    }

    /**
     * Every adapter change goes through here, replacing the list's adapter outright.
     */
    protected void setListAdapter(ListAdapter adapter) {
        getListView().setAdapter(adapter);
    }

    /**
     * Only gives feedback: a toast, and the window's indeterminate progress indicator for 2000 ms.
     * A Handler created on the UI thread switches the indicator off.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        Toast.makeText(getBaseContext(), R.string.Search_Results_Shown, Toast.LENGTH_SHORT).show();

        // Returning false below lets SearchView carry on with its default submit action.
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
    public boolean onQueryTextChange(String newText) {
       // Typed text filters the current adapter, lowercased with the default locale. Clearing the
       // box rebuilds the adapter from the store, which removes the filter. Returning false lets
       // SearchView handle suggestions as usual.
       if(newText.length() > 0) {
           adapter.filterNotes(newText.toLowerCase(Locale.getDefault()));
       }

        else {
            reloadNotes();
       }

        return false;
    }

    /**
     * Creates a new MediaPlayer on each call and releases it in its completion listener, so each
     * clip frees its own player once it has finished playing.
     */
    public void playSound(int soundId) {
        MediaPlayer mp = MediaPlayer.create(this, soundId);
        mp.start();
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
    }
}
