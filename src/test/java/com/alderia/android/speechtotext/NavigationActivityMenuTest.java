/*
 * Checks the hub's toolbar: its title, that the help item starts an ACTION_VIEW intent for the
 * help page, and that both back and the toolbar's up button finish the hub.
 */
package com.alderia.android.speechtotext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;

import com.alderia.android.speechtotextlite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The hub's help item, back and up (its counts and buttons are tested with the folder screens). */
@RunWith(RobolectricTestRunner.class)
public class NavigationActivityMenuTest {

    @Test
    public void helpOpensTheHelpPageAndBackOrUpCloseTheHub() {
        NavigationActivity hub = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        Toolbar toolbar = hub.findViewById(R.id.my_awesome_toolbar);
        assertEquals(hub.getString(R.string.EZ_Folders), toolbar.getTitle());
        // performIdentifierAction goes through the activity's options-item handling, as a tap on
        // the menu item would.
        toolbar.getMenu().performIdentifierAction(R.id.menu_product_help, 0);
        Intent help = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("http://www.notes-help.example/FAQs.html", help.getDataString());

        hub.onBackPressed();
        assertTrue(hub.isFinishing());

        // A fresh hub is built because the first one is already finishing after back.
        hub = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        toolbar = hub.findViewById(R.id.my_awesome_toolbar);
        // The up button is an ImageButton child of the toolbar with no id to look it up by, so
        // every ImageButton child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(hub.isFinishing());
    }
}
