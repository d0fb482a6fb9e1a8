package com.alderia.android.speechtotext;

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
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Folder screen shared by the Education, House, Medical and Storage (the hub's Trash) folders. It
 * offers the jobs of the older folder screens over the store a subclass names, together with that
 * folder's title, menu, exit item, cleared toast and the move item that leads to itself.
 */
public abstract class StoreFolderActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    /**
     * The context menu's moves: item id, menu label, toast and spoken text, in menu order. The
     * last one moves the note to the main notes.
     */
    static final int[][] MOVES = {
            {1025, R.string.Move_To_Education, R.string.Note_Moved_To_Education, R.string.Speak_Note_Moved_To_Education_Folder},
            {1028, R.string.Move_To_High_Priority, R.string.Note_Moved_To_High_Priority, R.string.Speak_Note_Moved_To_High_Priority_Folder},
            {1030, R.string.Move_To_House, R.string.Note_Moved_To_House, R.string.Speak_Note_Moved_To_House_Folder},
            {1034, R.string.Move_To_Ideas, R.string.Note_Moved_To_Ideas, R.string.Speak_Note_Moved_To_Ideas_Folder},
            {1038, R.string.Move_To_Interesting, R.string.Note_Moved_To_Interesting, R.string.Speak_Note_Moved_To_Interesting_Folder},
            {1040, R.string.Move_To_Medical, R.string.Note_Moved_To_Medical, R.string.Speak_Note_Moved_To_Medical_Folder},
            {1044, R.string.Move_To_Payments, R.string.Note_Moved_To_Payments, R.string.Note_Moved_To_Payments_Folder},
            {1048, R.string.Move_To_Personal, R.string.Note_Moved_To_Personal, R.string.Note_Moved_To_Personal_Folder},
            {1050, R.string.Move_To_Work, R.string.Note_Moved_To_Work, R.string.Note_Moved_To_Work_Folder},
            {1052, R.string.Move_To_Main, R.string.Note_Moved_To_Main_Screen, R.string.Speak_Note_Moved_To_Main_Folder}};

    /**
     * Shop and web search items 1014 to 1021: the toast and the address the note's search term is
     * appended to (eBay and Travelocity open their start page instead).
     */
    static final int[] SEARCH_TOASTS = {R.string.You_Selected_Shop_Amazon, R.string.You_Selected_Shop_Ebay,
            R.string.You_Selected_Shop_NexTag, R.string.You_Selected_Google_Search,
            R.string.You_Selected_YouTube_Search, R.string.You_Selected_WebMD,
            R.string.You_Selected_Travelocity, R.string.You_Selected_Dictionary};
    static final String[] SEARCH_URLS = {
            "http://www.amazon.com/s/ref=nb_sb_noss_2?url=search-alias%3Daps&field-keywords=",
            "http://m.ebay.com", "http://www.nextag.com/", "http://www.google.com/#q=",
            "https://www.youtube.com/results?search_query=",
            "http://www.webmd.com/search/search_results/default.aspx?query=",
            "http://www.travelocity.com", "https://en.oxforddictionaries.com/definition/"};

    private final int titleId;
    private final int menuId;
    private final int exitId;
    private final int clearedToastId;
    private final int ownMoveId;

    TrashStore undoStack;
    StorageStore noteLog;
    SoundStore soundStore;
    TextToSpeech textToSpeech;
    /**
     * The setLanguage result; it stays 0 until onInit sets it, and 0 does not block speaking.
     */
    int ttsStatus;
    ListView listView;
    View emptyView;
    WebView printWebView;
    /**
     * The list behind the current adapter; swipe, tap and context positions index into it.
     */
    List<Entry> notes;
    FilterableNoteAdapter notesAdapter;
    /**
     * The note handed back to the caller by back and up.
     */
    Entry currentNote;
    private int contextPosition;

    /**
     * ownMoveId is the context menu move that leads to this folder, left out of its menu (0 when
     * no move leads here).
     */
    StoreFolderActivity(int titleId, int menuId, int exitId, int clearedToastId, int ownMoveId) {
        this.titleId = titleId;
        this.menuId = menuId;
        this.exitId = exitId;
        this.clearedToastId = clearedToastId;
        this.ownMoveId = ownMoveId;
    }

    abstract List<Entry> loadNotes();

    abstract void saveNote(Entry note);

    abstract void removeNote(Entry note);

    abstract void clearNotes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_editor);

        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    ttsStatus = textToSpeech.setLanguage(Locale.US);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        undoStack = new TrashStore(this);
        noteLog = new StorageStore(this);
        soundStore = new SoundStore(this);
        emptyView = findViewById(R.id.emptySearch);
        listView = (ListView) findViewById(android.R.id.list);

        // Clear the permanent menu key flag so the overflow menu is always shown; a failure is
        // ignored.
        try {
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            menuKeyField.setAccessible(true);
            menuKeyField.setBoolean(ViewConfiguration.get(this), false);
        } catch (Exception e) {
            // Ignore
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(titleId);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Printing starts once the note's page has loaded into the WebView.
        printWebView = new WebView(this);
        printWebView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                printManager.print(getString(R.string.app_name) + " Print Test",
                        printWebView.createPrintDocumentAdapter(), new PrintAttributes.Builder().build());
            }
        });

        // The incoming "key" and "text" extras, which may be absent, are what back and up return.
        Intent intent = getIntent();
        currentNote = new Entry();
        currentNote.setTitle(intent.getStringExtra("key"));
        currentNote.setBody(intent.getStringExtra("text"));

        registerForContextMenu(listView);
        refreshNotes();

        Toast.makeText(this, R.string.Tap_Magnifying_Glass_To_Search, Toast.LENGTH_LONG).show();

        SwipeTouchListener touchListener = new SwipeTouchListener(listView, new SwipeTouchListener.Callback() {
            @Override
            public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                if (soundOn()) {
                    playSound(R.raw.crumble);
                }
                for (int position : reverseSortedPositions) {
                    Entry note = notes.get(position);
                    // The log is written before the note leaves its own store, so in the Storage
                    // folder, whose store is the log, the note is removed and not logged again.
                    noteLog.save(note);
                    removeNote(note);
                    // The undo stack holds at most 10 notes: a full stack is emptied and restarts
                    // with this note.
                    if (undoStack.loadAll().size() >= 10) {
                        undoStack.clear();
                    }
                    undoStack.save(note);
                }
                // After a swipe, the note returned to the caller is emptied.
                currentNote.setBody("");
                currentNote.setTitle("");
                refreshNotes();
                sendWidgetUpdate();
            }

            @Override
            public boolean canDismiss(int position) {
                return true;
            }
        });
        listView.setOnTouchListener(touchListener);
        listView.setOnScrollListener(touchListener.getScrollListener());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The tapped note leaves the list and the store now; it is written back when the
                // editor returns RESULT_OK with text. The editor gets a fresh stamp with the old
                // body.
                Entry origNote = notes.remove(position);
                removeNote(origNote);
                openEditor(Entry.createStamped().getTitle(), origNote.getBody());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
    }

    /**
     * Loads the folder's notes into the list; the placeholder shows when there are none.
     */
    void refreshNotes() {
        notes = loadNotes();
        emptyView.setVisibility(notes.size() == 0 ? View.VISIBLE : View.GONE);
        showNotes(notes);
    }

    private void showNotes(List<Entry> shown) {
        notesAdapter = new FilterableNoteAdapter(shown, this);
        listView.setAdapter(notesAdapter);
    }

    /**
     * Sends notification to home screen widget.
     */
    private void sendWidgetUpdate() {
        sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
    }

    /**
     * Sound is on when the body of the sound store's first entry contains "on"; an empty store is
     * off.
     */
    boolean soundOn() {
        List<Entry> settings = soundStore.loadAll();
        return settings.size() > 0 && settings.get(0).getBody().contains("on");
    }

    /**
     * Speaks the text, or says by toast that text to speech is not supported when US English is
     * missing.
     */
    void speak(String text) {
        if (ttsStatus != TextToSpeech.LANG_NOT_SUPPORTED && ttsStatus != TextToSpeech.LANG_MISSING_DATA) {
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        } else {
            Toast.makeText(getApplicationContext(), R.string.Text_To_Speech_Not_Supported, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(menuId, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setQueryHint("Search...");
        searchView.setOnQueryTextListener(this);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            returnResult();
            return true;
        }
        // Every item but undo tells the user what was selected.
        if (id != R.id.menu_undo_delete) {
            Toast.makeText(this, getString(R.string.You_Selected) + item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        if (id == R.id.menu_create) {
            Entry newNote = Entry.createStamped();
            openEditor(newNote.getTitle(), newNote.getBody());
        } else if (id == R.id.menu_how_many_important) {
            listByPriority(1, 0, 2, R.string.Speak_Currently_No_Important_Notes, R.string.There_Are_No_Important_Notes,
                    R.string.Speak_You_Have_Total_Of, R.string.Speak_Important_Notes_Listed_First, R.string.Important_Notes);
        } else if (id == R.id.menu_how_many_normal) {
            listByPriority(2, 0, 1, R.string.Speak_No_Normal_Notes, R.string.There_Are_No_Normal_Notes,
                    R.string.Speak_You_Have_Total_Of, R.string.Speak_Normal_Notes_Listed_First, R.string.Normal_Notes);
        } else if (id == R.id.menu_search_priority) {
            listByPriority(0, 1, 2, R.string.Speak_Notes_Listed_By_Priority_No_Urgent_Notes, R.string.There_Are_No_Urgent_Notes,
                    R.string.Speak_Notes_By_Priority_Have_Total, R.string.Speak_Urgent_Notes_Listed_First, R.string.Urgent_Notes);
        } else if (id == R.id.menu_list_newest) {
            listNewestFirst();
        } else if (id == R.id.menu_clear_the_storage) {
            clearFolder();
        } else if (id == exitId) {
            finish();
        } else if (id == R.id.menu_undo_delete) {
            undoDelete();
        }
        return super.onOptionsItemSelected(item);
    }

    private void openEditor(String title, String body) {
        Intent intent = new Intent(this, NoteEditorActivity.class);
        intent.putExtra("key", title);
        intent.putExtra("text", body);
        startActivityForResult(intent, 1001);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            currentNote = new Entry();
            currentNote.setTitle(intent.getStringExtra("key"));
            currentNote.setBody(intent.getStringExtra("text"));
            // A missing body, an empty one, or the literal text "null" counts as no note.
            if (!(currentNote.getBody() == null || currentNote.getBody().isEmpty()
                    || currentNote.getBody().equals("null"))) {
                // The same entry is removed from the main notes, so it ends up only in this folder.
                saveNote(currentNote);
                new NotesStore(this).remove(currentNote);
                sendWidgetUpdate();
            }
            refreshNotes();
        }
    }

    /**
     * Lists the notes of one priority group first and rewrites the store in that order. Groups are
     * 0 urgent (U+00A0 alone), 1 important (U+00AD alone) and 2 normal (both or neither); only the
     * size of the first group is announced.
     */
    private void listByPriority(int first, int second, int third, int noneSpoken, int noneToast,
                                int totalSpoken, int listedSpoken, int kindToast) {
        List<List<Entry>> groups = new ArrayList<List<Entry>>();
        for (int i = 0; i < 3; i++) {
            groups.add(new ArrayList<Entry>());
        }
        for (Entry note : loadNotes()) {
            boolean urgent = note.getBody().contains("\u00A0");
            boolean important = note.getBody().contains("\u00AD");
            groups.get(urgent && !important ? 0 : important && !urgent ? 1 : 2).add(note);
        }
        int found = groups.get(first).size();
        boolean sound = soundOn();
        if (found == 0 && sound) {
            speak(getString(noneSpoken));
        } else if (found == 0) {
            Toast.makeText(this, noneToast, Toast.LENGTH_SHORT).show();
        } else if (sound) {
            speak(getString(totalSpoken) + found + getString(listedSpoken));
        } else {
            Toast.makeText(this, getString(R.string.There_Are) + found + getString(kindToast), Toast.LENGTH_SHORT).show();
        }
        List<Entry> sorted = new ArrayList<Entry>(groups.get(first));
        sorted.addAll(groups.get(second));
        sorted.addAll(groups.get(third));
        rewriteNotes(sorted);
    }

    /**
     * Reverses the stored order and writes it back, so two calls in a row restore the original.
     */
    private void listNewestFirst() {
        List<Entry> newestOnTop = loadNotes();
        Collections.reverse(newestOnTop);
        boolean sound = soundOn();
        if (sound && newestOnTop.size() != 0) {
            speak(getString(R.string.Speak_Recent_To_Oldest_Notes));
        } else if (sound) {
            speak(getString(R.string.No_Notes_To_Display));
        } else {
            Toast.makeText(this, newestOnTop.size() != 0 ? R.string.Recent_To_Oldest_Notes
                    : R.string.No_Existing_Notes, Toast.LENGTH_SHORT).show();
        }
        rewriteNotes(newestOnTop);
    }

    /**
     * The store is cleared and rewritten in the given order, which the list then shows.
     */
    private void rewriteNotes(List<Entry> ordered) {
        clearNotes();
        for (Entry note : ordered) {
            saveNote(note);
        }
        notes = new ArrayList<Entry>(ordered);
        showNotes(notes);
    }

    private void clearFolder() {
        final boolean sound = soundOn();
        if (sound) {
            speak(getString(R.string.You_Want_Clear_Folder));
        }
        DialogInterface.OnClickListener clearDialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (sound) {
                        playSound(R.raw.crumble);
                        speak(getString(R.string.All_Files_Cleared_Out));
                    }
                    // Confirming empties this folder's store for good; nothing goes to the undo
                    // stack, and the note returned to the caller is emptied.
                    clearNotes();
                    refreshNotes();
                    sendWidgetUpdate();
                    currentNote.setBody("");
                    currentNote.setTitle("");
                    Toast.makeText(StoreFolderActivity.this, clearedToastId, Toast.LENGTH_SHORT).show();
                } else if (sound) {
                    speak(getString(R.string.Folder_Not_Cleared_Out));
                }
            }
        };
        new AlertDialog.Builder(this).setMessage(R.string.Clear_Storage)
                .setPositiveButton("Yes", clearDialogClickListener)
                .setNegativeButton("No", clearDialogClickListener).show();
    }

    /**
     * Restores the note last pushed onto the undo stack, marked with the recovered-note line.
     */
    private void undoDelete() {
        List<Entry> undoNotes = undoStack.loadAll();
        if (undoNotes.size() == 0) {
            if (soundOn()) {
                speak(getString(R.string.Speak_No_Notes_To_Undo));
            }
            Toast.makeText(getApplicationContext(), R.string.Nothing_To_Undo, Toast.LENGTH_SHORT).show();
            return;
        }
        Entry lastRemovedNote = undoNotes.get(undoNotes.size() - 1);
        undoStack.remove(lastRemovedNote);
        Toast.makeText(getApplicationContext(), R.string.Undo_Successful, Toast.LENGTH_SHORT).show();
        lastRemovedNote.setBody(lastRemovedNote.getBody() + "\n\n" + "\n\n(Recovered Note, Delete this sentence)");
        if (soundOn()) {
            speak(getString(R.string.Speak_Undo_Delete_Performed));
        }
        saveNote(lastRemovedNote);
        refreshNotes();
        sendWidgetUpdate();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            menu.setHeaderTitle(R.string.Lollipop_Context_Menu_Header);
        } else {
            menu.setHeaderTitle(R.string.Non_Lollipop_Context_Menu_Header);
            menu.setHeaderIcon(android.R.drawable.btn_star);
        }
        // The row id is the position in the shown list, which every context action indexes.
        contextPosition = (int) ((AdapterView.AdapterContextMenuInfo) menuInfo).id;

        menu.add(0, 1009, 0, R.string.Read_Aloud);

        SubMenu folderMenu = menu.addSubMenu(R.string.Move_My_Note_To_Folder);
        folderMenu.setHeaderTitle(R.string.Select_Folder);
        for (int[] move : MOVES) {
            if (move[0] != ownMoveId) {
                folderMenu.add(1, move[0], 3, move[1]);
            }
        }

        SubMenu priorityMenu = menu.addSubMenu(R.string.Mark_Priority);
        priorityMenu.setHeaderTitle(R.string.Select_Priority);
        priorityMenu.add(1, 1011, 4, R.string.Mark_As_Important);
        priorityMenu.add(1, 1012, 4, R.string.Mark_As_Urgent);
        priorityMenu.add(1, 1013, 4, R.string.Mark_As_Normal);

        SubMenu shopMenu = menu.addSubMenu(R.string.Shop_Online_Prices);
        shopMenu.setHeaderTitle(R.string.Shopping_Method);
        shopMenu.add(2, 1014, 5, R.string.Shop_Amazon);
        shopMenu.add(2, 1015, 5, R.string.Shop_Ebay);
        shopMenu.add(2, 1016, 5, R.string.Shop_NexTag);

        SubMenu webMenu = menu.addSubMenu(R.string.Search_The_Web);
        webMenu.setHeaderTitle(R.string.Search_Method);
        webMenu.add(3, 1017, 6, R.string.Search_Google);
        webMenu.add(3, 1018, 6, R.string.Search_YouTube);
        webMenu.add(3, 1019, 6, R.string.Search_WebMD);
        webMenu.add(3, 1020, 6, R.string.Search_Travelocity);
        webMenu.add(3, 1021, 6, R.string.Search_Dictionary);

        menu.add(2, 1003, 6, R.string.Send_Message_Via_Any_App);
        menu.add(4, 1005, 10, R.string.Set_Calendar_Reminder);
        menu.add(5, 1006, 12, R.string.Google_Cloud_Print);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Sub-menu headers have no id of their own.
        if (id < 1003) {
            return super.onContextItemSelected(item);
        }
        Entry note = notes.get(contextPosition);
        String body = note.getBody();

        if (id == 1009) {
            // Tags are dropped and a full stop added, so plain text is spoken.
            speak(Html.fromHtml(body + ".").toString());
        } else if (id >= 1011 && id <= 1013) {
            if (soundOn()) {
                speak(getString(id == 1011 ? R.string.Speak_Marked_Important
                        : id == 1012 ? R.string.Speak_Marked_Urgent : R.string.Speak_Marked_Normal));
            }
            // Important strips the urgent marker U+00A0 and adds U+00AD, urgent does the
            // reverse, and normal strips both.
            removeNote(note);
            if (id == 1011) {
                note.setBody(body.replace("\u00A0", "") + "\u00AD");
            } else if (id == 1012) {
                note.setBody(body.replace("\u00AD", "") + "\u00A0");
            } else {
                note.setBody(body.replace("\u00A0", "").replace("\u00AD", ""));
            }
            saveNote(note);
            refreshNotes();
        } else if (id >= 1014 && id <= 1021) {
            // The search term is the text after the first '>' (the whole body when there is none).
            String term = Html.fromHtml(body.substring(body.indexOf(">") + 1).trim()).toString();
            String url = SEARCH_URLS[id - 1014];
            if (id != 1015 && id != 1020) {
                url += Uri.encode(term);
            }
            Toast.makeText(this, SEARCH_TOASTS[id - 1014], Toast.LENGTH_SHORT).show();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else if (id == 1003) {
            Toast.makeText(this, R.string.Selected_Text_Message, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body).toString());
            startActivity(Intent.createChooser(intent, "Select Your SMS Client"));
        } else if (id == 1005) {
            // A daily reminder from now, lasting one hour, titled with the note's plain text.
            Toast.makeText(this, R.string.Selected_Calendar_Reminder, Toast.LENGTH_SHORT).show();
            Calendar cal = Calendar.getInstance();
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setType("vnd.android.cursor.item/event");
            intent.putExtra("beginTime", cal.getTimeInMillis());
            intent.putExtra("allDay", false);
            intent.putExtra("rrule", "FREQ=DAILY");
            intent.putExtra("endTime", cal.getTimeInMillis() + 60 * 60 * 1000);
            intent.putExtra("title", Html.fromHtml(body).toString());
            startActivity(intent);
        } else if (id == 1006) {
            Toast.makeText(this, R.string.Selected_Google_Cloud_Print, Toast.LENGTH_SHORT).show();
            String page = "<html><body><h1>Print out from EZ Notes \n " +
                    "</h1><h2>" + body + ".</h2></body></html>";
            printWebView.loadDataWithBaseURL(null, page, "text/HTML", "UTF-8", null);
        } else {
            for (int[] move : MOVES) {
                if (id == move[0]) {
                    // The note is saved to the target before it leaves this folder.
                    moveTo(id, note);
                    removeNote(note);
                    refreshNotes();
                    Toast.makeText(getApplicationContext(), move[2], Toast.LENGTH_SHORT).show();
                    if (soundOn()) {
                        speak(getString(move[3]));
                    }
                }
            }
        }
        return super.onContextItemSelected(item);
    }

    private void moveTo(int moveId, Entry note) {
        switch (moveId) {
            case 1025: new EducationStore(this).save(note); break;
            case 1028: new PriorityStore(this).save(note); break;
            case 1030: new HomeStore(this).save(note); break;
            case 1034: new IdeaStore(this).save(note); break;
            case 1038: new InterestingStore(this).save(note); break;
            case 1040: new MedicalStore(this).save(note); break;
            case 1044: new PaymentsStore(this).save(note); break;
            case 1048: new PersonalStore(this).save(note); break;
            case 1050: new WorkStore(this).save(note); break;
            default: new NotesStore(this).save(note); break;
        }
    }

    private void returnResult() {
        Intent data = new Intent();
        data.putExtra("key", currentNote.getTitle());
        data.putExtra("text", currentNote.getBody());
        setResult(RESULT_OK, data);
        finish();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    public void onBackPressed() {
        returnResult();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Toast.makeText(getBaseContext(), R.string.Search_Results_Shown, Toast.LENGTH_SHORT).show();
        return false;
    }

    // An empty query shows the whole folder again.
    @Override
    public boolean onQueryTextChange(String newText) {
        if (newText.length() > 0) {
            notesAdapter.filterNotes(newText.toLowerCase(Locale.getDefault()));
        } else {
            refreshNotes();
        }
        return false;
    }

    // Plays the given sound resource and releases the player when it finishes.
    void playSound(int res) {
        MediaPlayer mp = MediaPlayer.create(this, res);
        mp.start();
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
    }
}
