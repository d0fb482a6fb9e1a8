/*
 * Shows a home screen of ten note folders, each with a button that opens that folder's own
 * activity and a label showing how many entries the folder holds. The counts come from one store
 * object per folder: onCreate builds the stores and fills the labels, and onResume reloads every
 * store and rewrites every label, so changes made in a folder screen show up on return. A
 * TextToSpeech engine is started when the screen is created and released in onDestroy. The up
 * arrow and the back key both finish the screen through closeScreen, so both use the same reverse
 * animation, and the help menu item opens a web page.
 */
package com.alderia.android.speechtotext;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageButton;
import android.widget.TextView;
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
import com.alderia.android.speechtotext.notes.WorkStore;
import com.alderia.android.speechtotextlite.R;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

/**
 * Lint's default-locale warning is turned off for the whole class; the counts are built with
 * Integer.toString, which does not depend on locale.
 */
@SuppressLint("DefaultLocale")
public class NavigationActivity extends AppCompatActivity
{
    /**
     * One button per folder, in the same order as the stores, lists and folderCount labels below;
     * each is bound in onCreate to a listener that starts one folder activity.
     */
    ImageButton educationButton;
    ImageButton priorityButton;
    ImageButton homeButton;
    ImageButton ideasButton;
    ImageButton interestingButton;
    ImageButton medicalButton;
    ImageButton paymentsButton;
    ImageButton personalButton;
    ImageButton workButton;
    ImageButton trashButton;
    private TextView instructionText;

    /**
     * One store per folder, built in onCreate with this activity as the context; the lists below
     * are reloaded from these stores in onCreate and onResume.
     */
    NotesStore notesLoader;
    EducationStore educationLoader;
    PriorityStore priorityLoader;
    HomeStore homeLoader;
    IdeaStore ideasLoader;
    InterestingStore interestingLoader;
    MedicalStore medicalLoader;
    PaymentsStore paymentsLoader;
    PersonalStore personalLoader;
    WorkStore workLoader;
    StorageStore trashLoader;

    SoundStore soundLoader;

    /**
     * Each list is replaced on every load and only its size is read here, to fill the matching
     * folderCount label.
     */
    List<Entry> educationNotes = null;
    List<Entry> priorityNotes = null;
    List<Entry> homeNotes = null;
    List<Entry> ideasNotes = null;
    List<Entry> interestingNotes = null;
    List<Entry> medicalNotes = null;
    List<Entry> paymentsNotes = null;
    List<Entry> personalNotes = null;
    List<Entry> workNotes = null;
    List<Entry> trashNotes = null;

    int selectedIndex = 0;
    public int lastSelected = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);

        // The toolbar becomes the action bar only if the layout contains it; the title is set only
        // in that branch.
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if (mActionBarToolbar != null)
        {
            setSupportActionBar(mActionBarToolbar);
            getSupportActionBar().setTitle(R.string.EZ_Folders);
        }

        // With the up arrow shown, tapping it arrives in onOptionsItemSelected as
        // android.R.id.home, which calls closeScreen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Text to Speech
        textToSpeech = new TextToSpeech(NavigationActivity.this, new TextToSpeech.OnInitListener()
        {
            @Override
            public void onInit(int status)
            {
                if (status == TextToSpeech.SUCCESS)
                    languageStatus = textToSpeech.setLanguage(Locale.US);
                else
                    Toast.makeText(getApplicationContext(), "TextToSpeech not supported on your Device", Toast.LENGTH_SHORT).show();
            }
        });

        // Every store must exist before the loadAll calls below, and onResume uses the same store
        // fields again.
        notesLoader = new NotesStore(this);

        educationLoader = new EducationStore(this);
        priorityLoader = new PriorityStore(this);

        homeLoader = new HomeStore(this);
        ideasLoader = new IdeaStore(this);

        interestingLoader = new InterestingStore(this);
        medicalLoader = new MedicalStore(this);
        paymentsLoader = new PaymentsStore(this);
        personalLoader = new PersonalStore(this);
        workLoader = new WorkStore(this);
        trashLoader = new StorageStore(this);

        soundLoader = new SoundStore(this);

        // Each loadAll result is dereferenced right away for its size. A store must therefore
        // return an empty list, not null, when it holds no entries.
        educationNotes = educationLoader.loadAll();
        priorityNotes = priorityLoader.loadAll();

        homeNotes = homeLoader.loadAll();
        ideasNotes = ideasLoader.loadAll();

        interestingNotes = interestingLoader.loadAll();
        medicalNotes = medicalLoader.loadAll();
        paymentsNotes = paymentsLoader.loadAll();
        personalNotes = personalLoader.loadAll();
        workNotes = workLoader.loadAll();
        trashNotes = trashLoader.loadAll();

        TextView folderCounter;
        folderCounter = (TextView) findViewById(R.id.folderCount);
        // Labels map in order to stores: folderCount shows education, folderCount2 priority, and
        // so on up to folderCount10 for the trash store. For example, a work store holding 3
        // entries makes folderCount9 read "3".
        folderCounter.setText(Integer.toString(educationNotes.size()));

        folderCounter = (TextView) findViewById(R.id.folderCount2);
        folderCounter.setText(Integer.toString(priorityNotes.size()));

        folderCounter = (TextView) findViewById(R.id.folderCount3);
        folderCounter.setText(Integer.toString(homeNotes.size()));

        folderCounter = (TextView) findViewById(R.id.folderCount4);
        folderCounter.setText(Integer.toString(ideasNotes.size()));

        folderCounter = (TextView) findViewById(R.id.folderCount5);
        folderCounter.setText(Integer.toString(interestingNotes.size()));

        folderCounter = (TextView) findViewById(R.id.folderCount6);
        folderCounter.setText(Integer.toString(medicalNotes.size()));

        folderCounter = (TextView) findViewById(R.id.folderCount7);
        folderCounter.setText(Integer.toString(paymentsNotes.size()));

        folderCounter = (TextView) findViewById(R.id.folderCount8);
        folderCounter.setText(Integer.toString(personalNotes.size()));

        folderCounter = (TextView) findViewById(R.id.folderCount9);
        folderCounter.setText(Integer.toString(workNotes.size()));

        folderCounter = (TextView) findViewById(R.id.folderCount10);
        folderCounter.setText(Integer.toString(trashNotes.size()));

        try
        {
            // Reflection sets the framework's private sHasPermanentMenuKey flag to false on this
            // ViewConfiguration, so the device is treated as having no hardware menu key and the
            // menu shows in the action bar. Any exception, including a missing field, is caught
            // and ignored, so onCreate continues either way.
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null)
            {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        }
        catch (Exception ex)
        {
            // Ignore
        }

        //Do Not display Action Bar Menu button
        try
        {
            // The same reflection step is run once more, and any exception it throws is again
            // caught and ignored.
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null)
            {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        }
        catch (Exception ex)
        {
            // Ignore
        }

        // Each folder listener follows the same pattern: an explicit intent for one folder
        // activity, then overridePendingTransition right after startActivity so the forward
        // animation pair applies to that launch.
        educationButton = (ImageButton) findViewById(R.id.btnEducationNav);
        educationButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(NavigationActivity.this, EducationFolderActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        priorityButton = (ImageButton) findViewById(R.id.btnPriorityNav);
        priorityButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The priority button opens HighPriorityFolderActivity; the home button opens
                // HouseFolderActivity, and the trash button opens StorageFolderActivity.
                Intent intent = new Intent(NavigationActivity.this, HighPriorityFolderActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        homeButton = (ImageButton) findViewById(R.id.btnHomeNav);
        homeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(NavigationActivity.this, HouseFolderActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        ideasButton = (ImageButton) findViewById(R.id.btnIdeasNav);
        ideasButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(NavigationActivity.this, IdeasFolderActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        interestingButton = (ImageButton) findViewById(R.id.btnInterestingNav);
        interestingButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(NavigationActivity.this, InterestingFolderActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        medicalButton = (ImageButton) findViewById(R.id.btnMedicalNav);
        medicalButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(NavigationActivity.this, MedicalFolderActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        paymentsButton = (ImageButton) findViewById(R.id.btnPaymentsNav);
        paymentsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(NavigationActivity.this, PaymentsFolderActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        personalButton = (ImageButton) findViewById(R.id.btnPersonalNav);
        personalButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(NavigationActivity.this, PersonalFolderActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        workButton = (ImageButton) findViewById(R.id.btnWorkNav);
        workButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(NavigationActivity.this, WorkFolderActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        trashButton = (ImageButton) findViewById(R.id.btnTrashNav);
        trashButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(NavigationActivity.this, StorageFolderActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        //Instructional Display TextView
        instructionText = (TextView) findViewById(R.id.txtText);
        // The instruction text comes from a string resource, so it follows the device's language
        // resources and not Locale.US.
        String instructions = getString(R.string.Tap_LeftMost_Folder_Icon);
        instructionText.setText(instructions);
    }

    @Override
    protected void onDestroy()
    {
        // The base class is torn down first; the speech engine is then stopped and shut down so it
        // is not kept running after the screen is gone.
        super.onDestroy();

        // don't forget to shutdown tts!
        if (textToSpeech != null)
        {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
    }

    @Override
    protected void onResume()
    {
        //Update folder counts
        educationNotes = educationLoader.loadAll();
        priorityNotes = priorityLoader.loadAll();
        homeNotes = homeLoader.loadAll();
        ideasNotes = ideasLoader.loadAll();
        interestingNotes = interestingLoader.loadAll();
        medicalNotes = medicalLoader.loadAll();
        paymentsNotes = paymentsLoader.loadAll();
        personalNotes = personalLoader.loadAll();
        workNotes = workLoader.loadAll();
        trashNotes = trashLoader.loadAll();

        TextView folderCounter;
        // Same label-to-store order as in onCreate; each size again assumes loadAll returned a
        // list, not null.
        folderCounter = (TextView) findViewById(R.id.folderCount);
        folderCounter.setText(Integer.toString(educationNotes.size()));

        folderCounter = (TextView) findViewById(R.id.folderCount2);
        folderCounter.setText(Integer.toString(priorityNotes.size()));

        folderCounter = (TextView) findViewById(R.id.folderCount3);
        folderCounter.setText(Integer.toString(homeNotes.size()));

        folderCounter = (TextView) findViewById(R.id.folderCount4);
        folderCounter.setText(Integer.toString(ideasNotes.size()));

        folderCounter = (TextView) findViewById(R.id.folderCount5);
        folderCounter.setText(Integer.toString(interestingNotes.size()));

        folderCounter = (TextView) findViewById(R.id.folderCount6);
        folderCounter.setText(Integer.toString(medicalNotes.size()));

        folderCounter = (TextView) findViewById(R.id.folderCount7);
        folderCounter.setText(Integer.toString(paymentsNotes.size()));

        folderCounter = (TextView) findViewById(R.id.folderCount8);
        folderCounter.setText(Integer.toString(personalNotes.size()));

        folderCounter = (TextView) findViewById(R.id.folderCount9);
        folderCounter.setText(Integer.toString(workNotes.size()));

        folderCounter = (TextView) findViewById(R.id.folderCount10);
        folderCounter.setText(Integer.toString(trashNotes.size()));

        // The base class onResume runs only after all ten labels are rewritten.
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.navigation_activity_menu, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The up arrow is handled here and returns true, so the base class does not also act on
        // it.
        if (item.getItemId() == android.R.id.home)
        {
            closeScreen();
            return true;
        }

        // The help item starts a VIEW intent for a fixed web page and then falls through, so its
        // return value comes from the base class.
        if (item.getItemId() == R.id.menu_product_help)
        {
            Uri uri = Uri.parse("http://www.notes-help.example/FAQs.html");
            startActivity (new Intent(Intent.ACTION_VIEW, uri));
        }

        return super.onOptionsItemSelected(item);
    }

    private void closeScreen()
    {
        // finish() followed at once by overridePendingTransition makes the closing use the back
        // animation pair, not the forward pair used when folders open.
        finish();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    public void onBackPressed()
    {
        // The default back handling is replaced, so leaving by the back key uses the same
        // animation as the up arrow.
        closeScreen();
    }

    // Text-to-speech
    TextToSpeech textToSpeech;
    /**
     * textToSpeech is created in onCreate and released in onDestroy; languageStatus is written
     * only by the onInit callback and keeps its default of 0 if init fails or has not run yet.
     */
    int languageStatus;
}
