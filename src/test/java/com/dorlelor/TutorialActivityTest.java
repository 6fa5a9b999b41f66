/*
 * Robolectric test that the tutorial screen shows its header, runs with the full-screen window
 * flag and closes when its back arrow is clicked.
 */
package com.dorlelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {
    @Test
    public void showsTheHeaderFullScreenAndTheBackArrowCloses() {
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        assertEquals("Tutorial", ((TextView) activity.findViewById(R.id.header_text)).getText().toString());
        int flags = activity.getWindow().getAttributes().flags;
        // Masking isolates FLAG_FULLSCREEN from any other window flags the activity sets.
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        View backArrow = activity.findViewById(R.id.backArrow);
        assertEquals(View.VISIBLE, backArrow.getVisibility());
        backArrow.performClick();
        assertTrue(activity.isFinishing());
    }
}
