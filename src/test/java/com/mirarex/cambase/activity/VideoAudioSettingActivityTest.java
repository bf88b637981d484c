/*
 * Robolectric check of VideoAudioSettingActivity: its three spinners offer camera, power-line
 * frequency and orientation entries, the third draws its pick with its own item layout, and the
 * window is out of full screen with a translucent status bar.
 */
package com.mirarex.cambase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.WindowManager;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirarex.cambase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoAudioSettingActivityTest {

    /**
     * Reads every adapter item through the spinner in position order and compares whole lists, so
     * an extra, missing or reordered entry fails.
     */
    private static void assertOffers(Spinner spinner, String... items) {
        String[] offered = new String[spinner.getCount()];
        for (int i = 0; i < offered.length; i++) {
            offered[i] = spinner.getItemAtPosition(i).toString();
        }
        assertEquals(Arrays.asList(items), Arrays.asList(offered));
    }

    @Test
    public void threeListsOfferTheirArraysAndShowThePick() {
        VideoAudioSettingActivity activity =
                Robolectric.buildActivity(VideoAudioSettingActivity.class).setup().get();
        Spinner camera = activity.findViewById(R.id.spinner_audio);
        Spinner powerLine = activity.findViewById(R.id.spinner_audio2);
        Spinner orientation = activity.findViewById(R.id.spinner_audio3);
        assertOffers(camera, "USB camera", "Front camera", "Rear camera");
        assertOffers(powerLine, "50 Hz", "60 Hz");
        assertOffers(orientation, "0°", "90°", "180°", "270°");

        orientation.setSelection(2);
        // Idling lets the selection's layout pass run before the selected view is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("180°", ((TextView) orientation.getSelectedView()).getText().toString());
        // The third list has its own item layout.
        assertNotEquals(((TextView) camera.getSelectedView()).getCurrentTextColor(),
                ((TextView) orientation.getSelectedView()).getCurrentTextColor());

        // FLAG_FULLSCREEN, the flag MyApplication.cancelFullScreen clears, must be off, while
        // FLAG_TRANSLUCENT_STATUS must be on.
        int flags = activity.getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertNotEquals(0, flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
