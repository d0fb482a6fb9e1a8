package com.alderia.android.speechtotext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alderia.android.speechtotext.notes.Entry;
import com.alderia.android.speechtotext.notes.PaymentsStore;
import com.alderia.android.speechtotext.notes.TrashStore;
import com.alderia.android.speechtotext.notes.WorkStore;
import com.alderia.android.speechtotextlite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FolderMendsTest {

    @Test
    public void workSwipeGoesOnTheUndoStackAndUndoBringsItBack() {
        WorkStore store = new WorkStore(RuntimeEnvironment.getApplication());
        store.save(SwipeTouchListenerTest.note(" 01-01-2020  10:00:00 ", "report"));
        WorkFolderActivity activity = Robolectric.buildActivity(WorkFolderActivity.class).setup().get();

        SwipeTouchListenerTest.drag(activity, 0, 250);
        assertEquals(0, store.loadAll().size());
        assertEquals("report", new TrashStore(activity).loadAll().get(0).getBody());

        shadowOf(activity).clickMenuItem(R.id.menu_undo_delete);
        List<Entry> back = store.loadAll();
        assertEquals(1, back.size());
        assertTrue(back.get(0).getBody().startsWith("report"));
        assertEquals(0, new TrashStore(activity).loadAll().size());
    }

    @Test
    public void paymentsImportantFirstToastCountsWithSoundOff() {
        PaymentsStore store = new PaymentsStore(RuntimeEnvironment.getApplication());
        store.save(SwipeTouchListenerTest.note(" 01-01-2020  10:00:00 ", "\u00ADrent"));
        store.save(SwipeTouchListenerTest.note(" 01-02-2020  10:00:00 ", "\u00ADgas"));
        store.save(SwipeTouchListenerTest.note(" 01-03-2020  10:00:00 ", "milk"));
        PaymentsFolderActivity activity = Robolectric.buildActivity(PaymentsFolderActivity.class).setup().get();

        shadowOf(activity).clickMenuItem(R.id.menu_how_many_important);
        String toast = ShadowToast.getTextOfLatestToast().toString();
        assertTrue(toast, toast.startsWith("There are 2"));
    }
}
