/*
 * Right-triangle calculator screen: a keypad edits whichever of five value fields has focus, and
 * Equal solves for the rest. The fields are sides a and b, hypotenuse c, and acute angles A and B.
 * onClick turns button ids into keys for handleKey, or moves focus, clears, or calls solveAngles.
 * solveAngles reads all fields, settles both angles from given angles or from two sides, then
 * hands them to solveSides, which derives the missing sides from the first positive side and
 * writes every value back. The shared *Computed flags decide which fields get the selected state,
 * and resetPending makes the next focus change on a field wipe the shown result.
 */
package com.dorlelor;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.apache.commons.lang3.math.NumberUtils;

import java.text.DecimalFormat;

public class PythagoreanActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Set by solveAngles once results are written; onFocusChange consumes it, and Clear resets it.
     */
    private boolean resetPending;

    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private Button button6;
    private Button button7;
    private Button button8;
    private Button button9;
    private Button button0;
    private Button decimalButton;
    private Button backspaceButton;
    private Button clearButton;

    private Button nextButton;
    private Button prevButton;
    private Button equalButton;

    private TextView angleAView;
    private TextView angleBView;
    private TextView sideAView;
    private TextView sideBView;
    private TextView sideCView;
    private LinearLayout mainLayout;

    /**
     * Both formats round to at most two decimals and drop trailing zeros: 36.8699 becomes "36.87",
     * 4.0 becomes "4".
     */
    private DecimalFormat angleFormat = new DecimalFormat("#.##");
    private DecimalFormat sideFormat = new DecimalFormat("#.##");

    /**
     * Record which values the last solve derived; solveAngles and solveSides set them and apply
     * them as each field's selected state, and resetSelections clears them.
     */
    boolean angleAComputed = false;
    boolean angleBComputed = false;
    boolean sideAComputed = false;
    boolean sideBComputed = false;
    boolean sideCComputed = false;
    private ImageView feedbackImage;

    private int equalPressCount = 0;
    private boolean firstEqualPress = true;
    private boolean firstClearPending = true;

    private void handleKey(String key) {

        TextView side = getFocusedTextView();
        if (side == null)
            return;

        String sideText = side.getText().toString();
        if (key.equals(".")) {
            if (sideText.contains("."))
                return;
            else {
                // The text is first rounded and normalised through sideFormat, then the point is
                // appended, e.g. "12" becomes "12.".
                double val = NumberUtils.toDouble(sideText);
                sideText = sideFormat.format(val);
                sideText = sideText + key;
            }
        } else if (key.equals("del")) {
            if ((sideText.length() > 0)) {
                // Only the last character is removed. Text without a point is reformatted; text
                // with one is kept as typed, so "1.05" becomes "1.0" and "12.5" becomes "12.".
                sideText = sideText.substring(0, sideText.length() - 1);
                if (sideText.length() > 0 && !sideText.contains(".")) {
                    double val = NumberUtils.toDouble(sideText);
                    sideText = sideFormat.format(val);
                } else if (sideText.length() == 0)
                    sideText = "";
            } else
                return;
        } else if(key.equals("0")) {
            // With a point present every digit is appended, so trailing zeros like "1.0" can be
            // typed; without one, a zero value is replaced, so "0" then "7" gives "7" rather than
            // "07".
            if (sideText.contains(".")) {//decimal entered already
                sideText = sideText + key;
            } else if (NumberUtils.toDouble(sideText) == 0) {
                sideText = key;
            } else {
                sideText = sideText + key;
            }
        } else {
            if (sideText.contains(".")) {//decimal entered already
                sideText = sideText + key;
            } else if (NumberUtils.toDouble(sideText) == 0) {
                sideText = key;
            } else {
                sideText = sideText + key;
            }
        }
        side.setText(sideText);
    }

    /**
     * Long toast shown near the top, offset by the margin_36dp dimension.
     * The background applies only where the toast has a view, which it lacks for targets 30 and up.
     */
    private void showToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);

        if (toast.getView() != null)
            toast.getView().setBackgroundResource(R.drawable.ic_toast_background);
        toast.setGravity(Gravity.TOP, 0, (int) getResources().getDimension(R.dimen.margin_36dp));
        toast.show();
    }

    /**
     * If no app handles market: URIs, the same listing is opened through the https store URL
     * instead.
     */
    public void rateApp() {
        try {
            Intent rateIntent = buildStoreIntent("market://details");
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = buildStoreIntent("https://play.google.com/store/apps/details");
            startActivity(rateIntent);
        }
    }

    /**
     * Appends ?id= and this app's package name to baseUrl; NO_HISTORY keeps the store page off the
     * back stack, and NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task.
     */
    private Intent buildStoreIntent(String baseUrl) {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.format("%s?id=%s", baseUrl, getPackageName())));
        rateIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return rateIntent;
    }

    /**
     * Clears the selected state on all five fields and every computed flag, so the next solve
     * starts with nothing marked as derived. Field text is left as is; callers clear it
     * themselves.
     */
    private void resetSelections() {
        sideAView.setSelected(false);
        sideBView.setSelected(false);
        sideCView.setSelected(false);
        angleAView.setSelected(false);
        angleBView.setSelected(false);

        angleAComputed = false;
        angleBComputed = false;

        sideAComputed = false;
        sideBComputed = false;
        sideCComputed = false;

    }

    /**
     * Returns the focused view when it is a TextView; otherwise focuses side a and returns it, so
     * keys pressed before any field is chosen go to side a. It never returns null.
     */
    private TextView getFocusedTextView() {
        View v = getCurrentFocus();
        if (v != null && v instanceof TextView)
            return (TextView) v;
        else {
            //default focus
            sideAView.requestFocus();
            return sideAView;
        }
    }

    @Override
    public void onClick(View view) {

        // Digit, point and backspace buttons only set value and fall through to handleKey at the
        // end; every other branch returns early. Clicks on the value fields reach the final else
        // and do nothing here.
        int id = view.getId();
        String value = null;
        if (id == R.id.CalcBtn_0) {
            value = "0";
        } else if (id == R.id.CalcBtn_1) {
            value = "1";
        } else if (id == R.id.CalcBtn_2) {
            value = "2";
        } else if (id == R.id.CalcBtn_3) {
            value = "3";
        } else if (id == R.id.CalcBtn_4) {
            value = "4";
        } else if (id == R.id.CalcBtn_5) {
            value = "5";
        } else if (id == R.id.CalcBtn_6) {
            value = "6";
        } else if (id == R.id.CalcBtn_7) {
            value = "7";
        } else if (id == R.id.CalcBtn_8) {
            value = "8";
        } else if (id == R.id.CalcBtn_9) {
            value = "9";
        } else if (id == R.id.CalcBtn_Decimal) {
            value = ".";
        } else if (id == R.id.CalcBtn_Next) {
            // Next and Prev follow the nextFocusDown and nextFocusUp ids set on the focused field;
            // when no view resolves for that id, focus stays where it is.
            TextView focused = getFocusedTextView();
            if (focused == null)
                return;
            focused = findViewById(focused.getNextFocusDownId());
            if (focused == null)
                return;
            focused.requestFocus();
            return;
        } else if (id == R.id.CalcBtn_Prev) {
            TextView focused = getFocusedTextView();
            if (focused == null)
                return;
            focused = findViewById(focused.getNextFocusUpId());
            if (focused == null)
                return;
            focused.requestFocus();
            return;
        } else if (id == R.id.CalcBtn_Clear) {

            if(firstClearPending)
                firstClearPending=false;

            // Clear empties all fields, unmarks them and moves focus to mainLayout so no field is
            // active. resetPending is cleared last; a focus change fired by requestFocus before
            // that would clear the already empty fields again, with no effect.
            sideAView.setText("");
            sideBView.setText("");
            angleBView.setText("");
            angleAView.setText("");
            sideCView.setText("");

            resetSelections();
            mainLayout.requestFocus();
            resetPending=false;
            return;
        } else if (id == R.id.CalcBtn_Backspace) {
            value = "del";
        } else if (id == R.id.CalcBtn_Equal) {

            equalPressCount++;

            if(firstEqualPress || equalPressCount==5){
                firstEqualPress=false;
                equalPressCount=0;
            }

            // The boolean result of solveAngles is not used here; the failures that need a message
            // show their own toast.
            solveAngles();
            return;
        } else {
            return;
        }
        handleKey(value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pythagoren);
        // FLAG_FULLSCREEN hides the status bar for this window.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);

        // The view fields stay null until bindViews assigns them, so it must run before anything
        // reads them.
        bindViews();

        TextView headerText = findViewById(R.id.header_text);
        headerText.setText(getString(R.string.app_Title));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * Looks up every view and wires listeners; the feedback image opens the store listing through
     * rateApp.
     */
    private void bindViews() {
        sideAView = findViewById(R.id.tvVal_Side_A);
        angleBView = findViewById(R.id.tvVal_Angle_B);
        sideCView = findViewById(R.id.tvVal_Side_C);
        angleAView = findViewById(R.id.tvVal_Angle_A);
        sideBView = findViewById(R.id.tvVal_Side_B);

        button1 = findViewById(R.id.CalcBtn_1);
        button2 = findViewById(R.id.CalcBtn_2);
        button3 = findViewById(R.id.CalcBtn_3);
        button4 = findViewById(R.id.CalcBtn_4);
        button5 = findViewById(R.id.CalcBtn_5);
        button6 = findViewById(R.id.CalcBtn_6);

        button7 = findViewById(R.id.CalcBtn_7);
        button8 = findViewById(R.id.CalcBtn_8);
        button9 = findViewById(R.id.CalcBtn_9);
        button0 = findViewById(R.id.CalcBtn_0);

        decimalButton = findViewById(R.id.CalcBtn_Decimal);

        backspaceButton = findViewById(R.id.CalcBtn_Backspace);

        clearButton = findViewById(R.id.CalcBtn_Clear);

        nextButton = findViewById(R.id.CalcBtn_Next);

        prevButton = findViewById(R.id.CalcBtn_Prev);

        equalButton = findViewById(R.id.CalcBtn_Equal);


        feedbackImage = findViewById(R.id.provideFeedBack);

        feedbackImage.setVisibility(View.VISIBLE);

        feedbackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateApp();
            }
        });

        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);

        button4.setOnClickListener(this);
        button5.setOnClickListener(this);
        button6.setOnClickListener(this);

        button7.setOnClickListener(this);
        button8.setOnClickListener(this);
        button9.setOnClickListener(this);

        button0.setOnClickListener(this);
        decimalButton.setOnClickListener(this);

        backspaceButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        nextButton.setOnClickListener(this);

        prevButton.setOnClickListener(this);

        equalButton.setOnClickListener(this);

        // Side a is focused before the focus listeners are attached, so this initial focus fires
        // no onFocusChange.
        sideAView.requestFocus();

        mainLayout = findViewById(R.id.mainLayout);

        sideAView.setOnFocusChangeListener(this);
        sideBView.setOnFocusChangeListener(this);
        sideCView.setOnFocusChangeListener(this);
        angleAView.setOnFocusChangeListener(this);
        angleBView.setOnFocusChangeListener(this);

        // Field clicks reach onClick, where their ids match no branch; tapping a field acts only
        // through the focus change that onFocusChange sees.
        sideAView.setOnClickListener(this);
        sideBView.setOnClickListener(this);
        sideCView.setOnClickListener(this);
        angleAView.setOnClickListener(this);
        angleBView.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Items matching none of these ids fall through to the superclass handler.
        if (id == R.id.exit) {
            showExitDialog();
            return true;
        } else if (id == R.id.rating) {
            rateApp();
            return true;
        } else if (id == R.id.share) {
            shareApp();
            return true;
        } else if (id == R.id.tutorial) {
            startActivity(new Intent(this, TutorialActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends a plain-text message with the store link through ACTION_SEND; the system picks the
     * receiving app.
     */
    private void shareApp() {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                "Please check out Pythagorean Calc App: \n\n" + "https://play.google.com/store/apps/details?id=" + "com.dorlelor");
        sendIntent.setType("text/plain");
        startActivity(sendIntent);

    }

    public double toRadians(double angle) {
        return Math.toRadians(angle);
    }

    public double toDegrees(double radAngle) {
        return Math.toDegrees(radAngle);
    }

    /**
     * Null, empty and unparsable text all yield 0.0, and solveAngles treats 0 as a value not
     * given. Double.parseDouble accepts a trailing point, so "12." typed through handleKey reads
     * as 12.0.
     */
    public double parseNumber(String number) {
        double num = 0.0;
        if ((number == null)) {
            return num;
        } else {
            try {
                if (number.length() > 0) {
                    num = Double.parseDouble(number);
                }
            } catch (NumberFormatException ee) {
                return num;
            }
        }
        return num;
    }

    /**
     * Reads all five fields, settles both acute angles, then passes them to solveSides.
     * Precedence: a given angle A, else a given angle B, else sides a and b, else a and c, else b
     * and c; later inputs count only when earlier ones are zero. It returns true whenever both
     * angles come out positive, whether or not solveSides then updates the fields.
     */
    public boolean solveAngles() {

        String sideA = sideAView.getText().toString();
        String sideB = sideBView.getText().toString();
        String sideC = sideCView.getText().toString();
        String angleA = angleAView.getText().toString();
        String angleB = angleBView.getText().toString();

        Double Aside = parseNumber(sideA);
        Double Bside = parseNumber(sideB);
        Double Cside = parseNumber(sideC);
        Double AAngle = parseNumber(angleA);
        Double AngleB = parseNumber(angleB);

        // Angles above 90 are rejected; exactly 90 passes here but leaves the other angle at 0,
        // which ends in the silent return false further down.
        if (AAngle > 90) {
            showToast("Angle" + getString(R.string.angle_label_a) + " should be less than 90 degrees.");
            return false;
        } else if (AngleB > 90) {
            showToast("Angle " + getString(R.string.angle_label_b) + " should be less that 90 degrees.");
            return false;
        }

        // With angle A given, B is derived as 90 − A, e.g. A = 30 gives B = 60. If both are given
        // their sum must be exactly 90, and then at least one side must be positive.
        if (AAngle > 0) {
            if (AngleB == 0)
                AngleB = 90 - AAngle;
            else if (!(AAngle + AngleB == 90)) {
                showToast("Sum of the 2 angles has be 90.");
                return false;
            } else if (!(Aside > 0 || Bside > 0 || Cside > 0)) {
                showToast("Only 2 angles will not do, at least one side length is required.");
                return false;
            }

            angleAComputed = false;
            angleBComputed = true;

        } else if (AngleB > 0) {
            // Only angle B given: A is derived as 90 − B and marked as computed.
            AAngle = 90 - AngleB;
            angleAComputed = true;
            angleBComputed = false;
        } else if (Aside > 0 && Bside > 0) {
            // Sides a and b: tan A = a/b. For a = 3 and b = 4, A = atan(0.75) ≈ 36.87 and B ≈
            // 53.13; solveSides then recomputes b = 3/tan A = 4 and c = 3/sin A = 5.
            AAngle = toDegrees(Math.atan(Aside / Bside));
            AngleB = toDegrees(Math.atan(Bside / Aside));

            sideCComputed = true;
            sideAComputed = false;
            sideBComputed = false;
            angleAComputed = true;
            angleBComputed = true;
        } else if (Aside > 0 && Cside > 0) {
            // c must not be shorter than a, or asin would get a ratio above 1 and return NaN; cos
            // B = a/c gives angle B.
            if (Cside < Aside) {
                showToast("Hypotenuse (Side c) should be longer than Side a.");
                return false;
            }
            AAngle = toDegrees(Math.asin(Aside / Cside));
            AngleB = toDegrees(Math.acos(Aside / Cside));

            sideCComputed = false;
            sideAComputed = false;
            sideBComputed = true;
            angleAComputed = true;
            angleBComputed = true;
        } else if (Bside > 0 && Cside > 0) {
            // Mirror of the a-and-c case: cos A = b/c and sin B = b/c, with the same rule that c
            // must not be shorter than the leg.
            if (Cside < Bside) {
                showToast("Hypotenuse (Side c) should be longer than Side b.");
                return false;
            }
            AAngle = toDegrees(Math.acos(Bside / Cside));
            AngleB = toDegrees(Math.asin(Bside / Cside));
            sideCComputed = false;
            sideAComputed = true;
            sideBComputed = false;
            angleAComputed = true;
            angleBComputed = true;

        }

        // With no usable input both angles are still 0, so the method returns false without any
        // message.
        if (AAngle > 0 && AngleB > 0) {
            if (solveSides(AAngle, AngleB)) {
                angleAView.setText(angleFormat.format(AAngle));
                angleBView.setText(angleFormat.format(AngleB));
                angleAView.setSelected(angleAComputed);
                angleBView.setSelected(angleBComputed);
                // Focus moves off the fields before resetPending is set; in the other order the
                // focus loss would reach onFocusChange with the flag set and wipe the results just
                // written.
                mainLayout.requestFocus();
                resetPending = true;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Derives the other two sides from the first positive side in the order a, b, c, using the
     * angles solveAngles settled, and writes all three back only if every side comes out positive.
     * The sides are re-read from the views, so when two sides were given, the second is recomputed
     * from the first.
     */
    public boolean solveSides(double AAngle, double BAngle) {

        String a = sideAView.getText().toString();
        String b = sideBView.getText().toString();
        String c = sideCView.getText().toString();

        Double Aside = parseNumber(a);
        Double Bside = parseNumber(b);
        Double Cside = parseNumber(c);

        if (Aside > 0) {
            Bside = Aside / Math.tan(toRadians(AAngle));
            Cside = Aside / Math.sin(toRadians(AAngle));

            // Side flags are set here only when at least one angle was typed; when both angles
            // came from two sides, solveAngles has already marked the one missing side.
            if (!(angleBComputed && angleAComputed)) {
                sideBComputed = true;
                sideCComputed = true;
            }

        } else if (Bside > 0) {

            // From b and angle B: a = b / tan B and c = b / sin B, the mirror of the side-a case.
            Aside = Bside / Math.tan(toRadians(BAngle));
            Cside = Bside / Math.sin(toRadians(BAngle));
            if (!(angleBComputed && angleAComputed)) {
                sideAComputed = true;
                sideCComputed = true;
            }
        } else if (Cside > 0) {
            // From hypotenuse c: a = c·sin A and b = c·cos A, e.g. c = 10 and A = 30 give a = 5
            // and b ≈ 8.66.
            Aside = Cside * Math.sin(toRadians(AAngle));
            Bside = Cside * Math.cos(toRadians(AAngle));
            if (!(angleBComputed && angleAComputed)) {
                sideBComputed = true;
                sideAComputed = true;
            }
        }

        // A non-positive side, e.g. when all three are blank and no branch above ran, leaves the
        // fields untouched and returns false.
        if (Aside <= 0 || Bside <= 0 || Cside <= 0)
            return false;
        else {
            sideAView.setText(sideFormat.format(Aside));
            sideBView.setText(sideFormat.format(Bside));
            sideCView.setText(sideFormat.format(Cside));
            sideAView.setSelected(sideAComputed);
            sideBView.setSelected(sideBComputed);
            sideCView.setSelected(sideCComputed);

        }
        return true;
    }

    /**
     * Confirmation dialog built from exit_dialog; setCancelable(false) keeps back presses and
     * outside taps from closing it, so only the two buttons do.
     */
    public void showExitDialog() {
        final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_dialog);
        dialog.setCancelable(false);

        TextView yes = dialog.findViewById(R.id.tv_yes);
        TextView no = dialog.findViewById(R.id.tv_no);
        TextView txtMessage = dialog.findViewById(R.id.textDialogName);
        TextView sureMessage = dialog.findViewById(R.id.tv_sure_messsage);
        txtMessage.setText("Exit?");
        sureMessage.setText("Are you sure you want to exit?");

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finishAffinity finishes this activity and those below it in the task that share
                // its affinity.
                finishAffinity();
                dialog.cancel();
            }
        });
        dialog.show();
        // The layout is set after show, so the dialog window spans the screen width and its height
        // wraps the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Fires when any of the five fields gains or loses focus. After a successful solve the first
     * such change clears every field and unmarks them, so a new entry starts from empty inputs.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        if (resetPending) {
            sideAView.setText("");
            sideBView.setText("");
            angleBView.setText("");
            angleAView.setText("");
            sideCView.setText("");

            resetSelections();
            resetPending = false;
        }
    }
}
