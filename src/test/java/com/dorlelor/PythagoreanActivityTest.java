/*
 * Robolectric tests of the Pythagorean calculator screen, driven through keypad clicks, menu items
 * and text set straight into its five value fields. Fields are reached by index into FIELDS, so
 * solve, assertFields and assertSelected all take their values in the order side a, side b, side
 * c, angle A, angle B. Each test starts from a freshly set-up activity whose reported current
 * focus is kept equal to the real view-tree focus. The tests check derived values and their
 * selected marks, the warnings shown as toasts, the exit dialog, and the intents started by rate,
 * share and tutorial.
 */
package com.dorlelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PythagoreanActivityTest {
    /**
     * The five value fields in the order the index constants name them; FIELDS.length bounds the
     * loops in assertFields and assertSelected, so each must get exactly five values.
     */
    private static final int[] FIELDS = {R.id.tvVal_Side_A, R.id.tvVal_Side_B, R.id.tvVal_Side_C,
            R.id.tvVal_Angle_A, R.id.tvVal_Angle_B};
    /**
     * Indices into FIELDS, not view ids, so field(ANGLE_A) finds R.id.tvVal_Angle_A.
     */
    private static final int A = 0, B = 1, C = 2, ANGLE_A = 3, ANGLE_B = 4;

    private PythagoreanActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its views exist and can
        // hold focus.
        activity = Robolectric.buildActivity(PythagoreanActivity.class).setup().get();
        // Robolectric answers getCurrentFocus() from its own field: keep it in step, as a device does.
        View decor = activity.getWindow().getDecorView();
        // Seeds the shadow with the view that already holds focus after setup, which the listener
        // below would otherwise never report.
        shadowOf(activity).setCurrentFocus(decor.findFocus());
        // Each later focus change, such as one from Next or Prev, updates the shadow too.
        decor.getViewTreeObserver().addOnGlobalFocusChangeListener((was, now) -> shadowOf(activity).setCurrentFocus(now));
    }

    private TextView field(int index) {
        return activity.findViewById(FIELDS[index]);
    }

    private void press(int... keys) {
        for (int key : keys)
            activity.findViewById(key).performClick();
    }

    /** Sets the given fields, index and text in turn, and presses =. */
    private void solve(Object... entries) {
        // Entries come in pairs of index then text, so solve(A, "3", B, "4") fills side a and side
        // b; an odd count fails on the last i + 1 with ArrayIndexOutOfBoundsException.
        for (int i = 0; i < entries.length; i += 2)
            field((Integer) entries[i]).setText((String) entries[i + 1]);
        // Text is set directly rather than keyed in, so only = is pressed.
        press(R.id.CalcBtn_Equal);
    }

    private void assertFields(String... texts) {
        for (int i = 0; i < FIELDS.length; i++)
            assertEquals(texts[i], field(i).getText().toString());
    }

    /**
     * The selected state is what tells derived fields from typed ones in the tests below.
     */
    private void assertSelected(boolean... selected) {
        for (int i = 0; i < FIELDS.length; i++)
            assertEquals(selected[i], field(i).isSelected());
    }

    @Test
    public void keypadEditsTheFocusedFieldAndMovesAlongTheChain() {
        // Side a holds focus after setup, and the second decimal point is ignored, so 1, 2, ., 5,
        // . gives "12.5".
        press(R.id.CalcBtn_1, R.id.CalcBtn_2, R.id.CalcBtn_Decimal, R.id.CalcBtn_5, R.id.CalcBtn_Decimal);
        assertEquals("12.5", field(A).getText().toString());
        press(R.id.CalcBtn_Backspace);
        assertEquals("12.", field(A).getText().toString());

        // Next moves to side b, and the leading 0 is dropped, leaving "5".
        press(R.id.CalcBtn_Next, R.id.CalcBtn_0, R.id.CalcBtn_5);
        assertTrue(field(B).isFocused());
        assertEquals("5", field(B).getText().toString());

        // Two Prev presses from side b end on side a, so Prev stops at the first field instead of
        // wrapping to angle B.
        press(R.id.CalcBtn_Prev, R.id.CalcBtn_Prev);
        assertTrue(field(A).isFocused());
        // Four steps reach angle B from side a; the fifth Next leaves focus there, so the chain
        // does not wrap either.
        press(R.id.CalcBtn_Next, R.id.CalcBtn_Next, R.id.CalcBtn_Next, R.id.CalcBtn_Next, R.id.CalcBtn_Next);
        assertTrue(field(ANGLE_B).isFocused());
    }

    @Test
    public void equalDerivesTheMissingValuesAndMarksThem() {
        // With legs 3 and 4, c = sqrt(9 + 16) = 5, angle A = atan(3 / 4) ≈ 36.87 degrees and angle
        // B = 90 − 36.87 = 53.13, rounded to two decimals.
        solve(A, "3", B, "4");
        assertFields("3", "4", "5", "36.87", "53.13");
        assertSelected(false, false, true, true, true);

        press(R.id.CalcBtn_Clear);
        // From angle A 30 and side a 1: c = 1 / sin 30° = 2, b = 1 / tan 30° ≈ 1.73 and angle B =
        // 60; whole results show without decimals.
        solve(ANGLE_A, "30", A, "1");
        assertFields("1", "1.73", "2", "30", "60");
        assertSelected(false, true, true, false, true);
    }

    @Test
    public void wrongInputShowsAWarningNearTheTopAndWritesNothing() {
        // Each case pairs the expected warning with its entries: an angle above 90, angles summing
        // to 80, two angles with no side, and a hypotenuse shorter than a leg.
        Object[][] cases = {
                {"AngleA should be less than 90 degrees.", new Object[]{ANGLE_A, "91", A, "1"}},
                {"Sum of the 2 angles has be 90.", new Object[]{ANGLE_A, "30", ANGLE_B, "50", A, "1"}},
                {"Only 2 angles will not do, at least one side length is required.", new Object[]{ANGLE_A, "30", ANGLE_B, "60"}},
                {"Hypotenuse (Side c) should be longer than Side a.", new Object[]{A, "5", C, "3"}},
        };
        for (Object[] wrong : cases) {
            // Clear first so entries from the previous case don't carry over.
            press(R.id.CalcBtn_Clear);
            Object[] entries = (Object[]) wrong[1];
            solve(entries);
            // Only the latest toast is read, so it must be this case's warning.
            assertEquals(wrong[0], ShadowToast.getTextOfLatestToast());
            assertEquals(Gravity.TOP, ShadowToast.getLatestToast().getGravity());
            // Expected texts are blank except the fields this case typed, which must stay exactly
            // as typed.
            String[] typed = {"", "", "", "", ""};
            for (int i = 0; i < entries.length; i += 2)
                typed[(Integer) entries[i]] = (String) entries[i + 1];
            assertFields(typed);
            assertSelected(false, false, false, false, false);
        }
    }

    @Test
    public void clearAndTheFirstFocusAfterASolveWipeTheFields() {
        solve(A, "3", B, "4");
        press(R.id.CalcBtn_Clear);
        assertFields("", "", "", "", "");
        assertSelected(false, false, false, false, false);

        // Focus leaves the fields after a solve, so the next key refocuses side a and wipes the results.
        solve(A, "3", B, "4");
        press(R.id.CalcBtn_7);
        // Side a starts over with only the new digit, and the earlier results are gone.
        assertFields("7", "", "", "", "");
        assertSelected(false, false, false, false, false);
    }

    @Test
    public void exitDialogCannotBeCancelledAndYesFinishes() {
        // Opens the exit dialog from its options menu item.
        shadowOf(activity).clickMenuItem(R.id.exit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Back is ignored, so the dialog stays showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        // No closes the dialog and leaves the activity running.
        dialog.findViewById(R.id.tv_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        shadowOf(activity).clickMenuItem(R.id.exit);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateAndTheFeedbackImageOpenTheStoreListing() {
        // Masking with these flags lets the intent carry other flags as well.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        shadowOf(activity).clickMenuItem(R.id.rating);
        // The rate item and the feedback image each start a view intent, so two are read back in
        // turn.
        activity.findViewById(R.id.provideFeedBack).performClick();
        for (int i = 0; i < 2; i++) {
            Intent rate = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, rate.getAction());
            assertEquals("market://details?id=com.dorlelor", rate.getDataString());
            assertEquals(flags, rate.getFlags() & flags);
        }

        // Where nothing handles market:, the web listing opens.
        String web = "https://play.google.com/store/apps/details?id=com.dorlelor";
        // A resolver entry for a browser that handles only the web listing URL.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, so the market intent fails here and only the web one is
        // recorded.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.rating);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
        // Nothing else was started, so the failed market intent left no record.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareSendsTheTextAndTutorialOpensItsScreen() {
        // The intent read back has action SEND, so share starts it directly rather than through a
        // chooser.
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Please check out Pythagorean Calc App: \n\nhttps://play.google.com/store/apps/details?id=com.dorlelor",
                share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(activity).clickMenuItem(R.id.tutorial);
        assertEquals(TutorialActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
