package com.solvabex.nathan.mylapse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Drives the app as a user does: each screen is started from the intent that the app itself sent,
 * and a test plays the camera app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    static final int[] DAY_IDS = {R.id.day0, R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5, R.id.day6, R.id.day7};

    protected Application app;
    protected DBHelper db;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        db = new DBHelper(app);
        // Thumbnails load in AsyncTasks: run them in order, their results on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Starts the app through the manifest's launcher entry. */
    protected HomeScreenActivity launch() {
        return (HomeScreenActivity) start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity that an intent names, as Android does. */
    protected static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent of the screen that the app opened last, or null; it forgets the others. */
    protected static Intent opened(Activity from) {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        shadowOf(from).clearNextStartedActivities();
        return intent;
    }

    /** Starts the screen that an activity opened last. */
    protected static Activity next(Activity from) {
        Intent intent = opened(from);
        assertNotNull(from.getClass().getSimpleName() + " opened no screen", intent);
        return start(intent);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Clicks the shown view with a click handler that shows this text. */
    protected static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no button " + text, view);
        view.performClick();
        idle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && view.hasOnClickListeners()
                && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Plays the camera app: answers the camera screen's capture request, then opens what it opened. */
    protected static Activity photo(Activity camera, int color) {
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        answerCamera(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        return next(camera);
    }

    protected static void answerCamera(Activity camera, int resultCode, Intent data) {
        ShadowActivity.IntentForResult request = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        shadowOf(camera).getNextStartedActivity();
        shadowOf(camera).receiveResult(request.intent, resultCode, data);
        idle();
    }

    /** Picks a time through the screen's time picker dialog. */
    protected static void pickTime(Activity activity, int hour, int minute) {
        click(activity, "Pick time");
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Makes a lapse from a new photo through Home, the camera and Choose Lapse; returns its Selected Lapse screen. */
    protected SelectedLapseActivity newLapse(String startButton, String name, int hour, int minute, int... days) {
        return saveLapse((ChooseLapseActivity) photoFromHome(startButton), name, hour, minute, days);
    }

    /** Saves a new lapse from the Choose Lapse screen; returns its Selected Lapse screen. */
    protected static SelectedLapseActivity saveLapse(ChooseLapseActivity choose, String name, int hour, int minute, int... days) {
        click(choose, "Add new lapse");
        ((EditText) choose.findViewById(R.id.lapse_name_text)).setText(name);
        pickTime(choose, hour, minute);
        for (int day : days) {
            click(choose, DAY_IDS[day]);
        }
        click(choose, "Save");
        return (SelectedLapseActivity) next(choose);
    }

    /** A lapse with a second image added from its own screen; returns its Selected Lapse screen. */
    protected SelectedLapseActivity twoImageLapse() {
        SelectedLapseActivity selected = newLapse("Solo lapse", "Garden", 9, 0, 2);
        click(selected, "Add image");
        return (SelectedLapseActivity) photo(next(selected), 0xFF33CC33);
    }

    /** Takes a photo from Home's solo or duo button; returns the screen that opens next. */
    protected Activity photoFromHome(String startButton) {
        HomeScreenActivity home = launch();
        click(home, startButton);
        return photo(next(home), 0xFFCC3333);
    }

    /** Stores lapse 10 with one image and an inactive reminder, so that the next new lapse is lapse 11. */
    protected void storeLapseTen() {
        db.insertNewLapse(10, "lp10", "Tree", "solo", 6);
        db.insertImageData(1, "imglp10_1.jpg", "lp10", "01-Dec-2026");
        db.insertReminder("lp10", "Tree", 9, 0, 2, 1020900, "inactive");
    }

    protected File imageFolder() {
        return new File(app.getSharedPreferences("MyPrefs", 0).getString("pathKey", ""));
    }

    /** Binds a grid's cell 20 times; the image files that it reads must not stay open. */
    protected static void assertBindsCloseTheirFiles(GridView grid, int position) {
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 20; i++) {
            grid.getAdapter().getView(position, null, grid);
        }
        idle();
        assertTrue("image files left open", new File("/proc/self/fd").list().length < open + 10);
    }

    protected static String dialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    /** The request codes of the scheduled alarms, which the app sets to the reminders' alarm ids. */
    protected List<Integer> alarmIds() {
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().stream()
                .map(alarm -> shadowOf(alarm.operation).getRequestCode()).sorted().collect(Collectors.toList());
    }

    /** One column of every row of a query. */
    protected static List<String> column(Cursor cursor, String name) {
        List<String> values = new java.util.ArrayList<>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(cursor.getColumnIndex(name)));
        }
        cursor.close();
        return values;
    }
}
