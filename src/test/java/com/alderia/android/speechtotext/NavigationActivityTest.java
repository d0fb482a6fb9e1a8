/*
 * Checks that each of the hub's ten folder counters reads its own store. Store k in hub order is
 * seeded with k notes, and counter k must show k.
 */
package com.alderia.android.speechtotext;

import static com.alderia.android.speechtotext.SwipeTouchListenerTest.note;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.alderia.android.speechtotext.notes.EducationStore;
import com.alderia.android.speechtotext.notes.HomeStore;
import com.alderia.android.speechtotext.notes.IdeaStore;
import com.alderia.android.speechtotext.notes.InterestingStore;
import com.alderia.android.speechtotext.notes.MedicalStore;
import com.alderia.android.speechtotext.notes.PaymentsStore;
import com.alderia.android.speechtotext.notes.PersonalStore;
import com.alderia.android.speechtotext.notes.PriorityStore;
import com.alderia.android.speechtotext.notes.StorageStore;
import com.alderia.android.speechtotext.notes.WorkStore;
import com.alderia.android.speechtotextlite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

    @Test
    public void hubShowsEachFoldersCountFromItsOwnStore() {
        Context c = RuntimeEnvironment.getApplication();
        // Each pass i saves one note into every store whose limit is above i. EducationStore gets
        // 1 note (i = 0 only), PriorityStore 2, and so on up to StorageStore, which saves in all
        // ten passes. Titles differ by the seconds digit 0–9, so no two notes in a store share a
        // title.
        for (int i = 0; i < 10; i++) {
            String title = " 01-01-2020  10:00:0" + i + " ";
            // Folder n of the hub's order holds n notes.
            if (i < 1) new EducationStore(c).save(note(title, "x"));
            if (i < 2) new PriorityStore(c).save(note(title, "x"));
            if (i < 3) new HomeStore(c).save(note(title, "x"));
            if (i < 4) new IdeaStore(c).save(note(title, "x"));
            if (i < 5) new InterestingStore(c).save(note(title, "x"));
            if (i < 6) new MedicalStore(c).save(note(title, "x"));
            if (i < 7) new PaymentsStore(c).save(note(title, "x"));
            if (i < 8) new PersonalStore(c).save(note(title, "x"));
            if (i < 9) new WorkStore(c).save(note(title, "x"));
            new StorageStore(c).save(note(title, "x"));
        }
        NavigationActivity hub = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // Counter ids are listed in the same hub order as the stores above, so counts[n] must read
        // n+1. A store wired to the wrong counter shows a different number.
        int[] counts = {R.id.folderCount, R.id.folderCount2, R.id.folderCount3, R.id.folderCount4, R.id.folderCount5,
                R.id.folderCount6, R.id.folderCount7, R.id.folderCount8, R.id.folderCount9, R.id.folderCount10};
        for (int n = 0; n < 10; n++) {
            assertEquals(Integer.toString(n + 1), ((TextView) hub.findViewById(counts[n])).getText().toString());
        }
    }
}
