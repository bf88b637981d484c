/*
 * Robolectric checks on SettingsActivity: the save-path EditText feeds the static getFilePath, and
 * the toolbar carries a Settings title with an up arrow that closes the screen.
 */
package com.mirarex.cambase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.appcompat.app.ActionBar;

import com.mirarex.cambase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void eachPathEditIsTheFilePath() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        EditText path = activity.findViewById(R.id.chose_save_file_path_edit);
        path.setText("/storage/a");
        assertEquals("/storage/a", SettingsActivity.getFilePath());
        // A second edit must show too, so getFilePath has to follow each change rather than keep
        // the first value.
        path.setText("/storage/videos");
        assertEquals("/storage/videos", SettingsActivity.getFilePath());
    }

    @Test
    public void toolbarUpArrowClosesSettings() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ActionBar bar = activity.getSupportActionBar();
        assertEquals("Settings", bar.getTitle().toString());
        // DISPLAY_HOME_AS_UP is one bit of the display options; the masked value is nonzero only
        // when the up arrow is on.
        assertNotEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // clickMenuItem with android.R.id.home sends the same item a tap on the up arrow does.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
