/*
 * Drives the two choice lists opened from MainActivity. The protect-object row opens
 * ProtectObjectFragment and the screen-off row opens ProtectStateFragment, both in
 * main_fragment_content. Each test taps rows and checks three effects together: the stored
 * preference, the text shown on the main screen and the removal of the list. The last test checks
 * that tapping the same row twice does not stack a second list, and that popping the back stack
 * closes it.
 */
package com.jalvaren.mobileprotecter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;
import android.widget.CheckedTextView;

import com.jalvaren.mobileprotecter.ui.ProtectObjectFragment;
import com.jalvaren.mobileprotecter.ui.ProtectStateFragment;
import com.jalvaren.mobileprotecter.ui.view.ProtectStateModelLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class ChoiceListTest extends AppTest {
    private MainActivity main;

    @Before
    public void openMain() {
        main = Robolectric.setupActivity(MainActivity.class);
    }

    /**
     * Clicks a main-screen row, runs the posted fragment transaction, and returns whatever now
     * fills the content area, which is null when no list is open.
     */
    private Fragment open(int row) {
        main.findViewById(row).performClick();
        idle();
        return main.getFragmentManager().findFragmentById(R.id.main_fragment_content);
    }

    private static ArrayList<CheckedTextView> rows(Fragment list) {
        ArrayList<CheckedTextView> rows = new ArrayList<CheckedTextView>();
        // The fragment's root view is the layout itself. Only CheckedTextView children are
        // counted, which skips the children declared in its layout file.
        ProtectStateModelLayout layout = (ProtectStateModelLayout) list.getView();
        for (int i = 0; i < layout.getChildCount(); i++)
            if (layout.getChildAt(i) instanceof CheckedTextView) rows.add((CheckedTextView) layout.getChildAt(i));
        return rows;
    }

    private String shown(int id) {
        return text(main.getWindow().getDecorView(), id);
    }

    @Test
    public void chooseWhatIsSwitchedOff() {
        Fragment list = open(R.id.main_protect_object);
        assertTrue(list instanceof ProtectObjectFragment);
        ArrayList<CheckedTextView> rows = rows(list);
        assertEquals(3, rows.size());
        // Of the three rows only the middle one can be chosen, and it starts checked; the alert
        // message is visible.
        assertFalse(rows.get(0).isEnabled());
        assertTrue(rows.get(1).isEnabled() && rows.get(1).isChecked());
        assertFalse(rows.get(2).isEnabled());
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.object_lollipop_alert_message).getVisibility());

        // A disabled row has no click listener, so this tap changes nothing and the shown text
        // stays mobile.
        rows.get(0).performClick();
        idle();
        assertEquals("mobile", prefs.getString("protect_object", "mobile"));
        assertEquals(app.getString(R.string.mobile), shown(R.id.main_protect_object_text));

        rows.get(1).performClick();
        idle();
        assertEquals("wifi", prefs.getString("protect_object", null));
        assertEquals(app.getString(R.string.wifi), shown(R.id.main_protect_object_text));
        // Choosing an enabled row also closes the list.
        assertNull(main.getFragmentManager().findFragmentById(R.id.main_fragment_content));
    }

    @Test
    public void chooseTheDelay() {
        Fragment list = open(R.id.main_screen_off_protect);
        assertTrue(list instanceof ProtectStateFragment);
        ArrayList<CheckedTextView> rows = rows(list);
        assertEquals(app.getString(R.string.immediately), rows.get(0).getText().toString());
        // With no delay stored, the first row, immediately, is the checked one.
        assertTrue(rows.get(0).isChecked());
        assertFalse(rows.get(2).isChecked());

        rows.get(2).performClick();
        idle();
        assertEquals("ten", prefs.getString("protect_type", null));
        assertEquals(app.getString(R.string.ten_min), shown(R.id.main_protect_state_model_text));
        assertNull(main.getFragmentManager().findFragmentById(R.id.main_fragment_content));
        // Reopening the list builds its rows from the stored key, so the tapped row is now the
        // checked one.
        assertTrue(rows(open(R.id.main_screen_off_protect)).get(2).isChecked());
    }

    @Test
    public void backClosesAListAndTheSameRowOpensItAgain() {
        Fragment first = open(R.id.main_protect_object);
        // Tapping the same row again returns the same fragment and leaves a single back stack
        // entry.
        assertEquals(first, open(R.id.main_protect_object));
        assertEquals(1, main.getFragmentManager().getBackStackEntryCount());

        // Robolectric's Activity.onBackPressed only finishes; the platform's pops the back stack.
        main.onBackPressed();
        main.getFragmentManager().popBackStack();
        idle();
        assertNull(main.getFragmentManager().findFragmentById(R.id.main_fragment_content));
        Fragment again = open(R.id.main_protect_object);
        // After the pop, the row opens a new ProtectObjectFragment instance, not the one that was
        // removed.
        assertTrue(again instanceof ProtectObjectFragment && again != first);
    }
}
