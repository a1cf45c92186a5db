/*
 * Tests the lapse screens end to end, as a user drives them. It covers saving a lapse from Choose
 * Lapse with its reminders and weekly alarms, and adding a photo through Choose Lapse's grid. It
 * covers the My Lapses list of samples and lapses, Selected Lapse's image grid, speed bar and
 * delete, and the full-screen pager. It also covers playback and deleting a lapse. Lapses are made
 * through AppTest's helpers, so each starts from one photo: the first saved lapse is lp1, and
 * after storeLapseTen the next saved lapse is lp11. Results are checked in the database through
 * column(), in the image folder and in the shadow AlarmManager.
 */
package com.solvabex.nathan.mylapse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

public class LapseTest extends AppTest {
    @Test
    public void savingANewLapseStoresItWithItsImageAndWeeklyAlarms() {
        // Garden at 9:05 with days 2 and 4 ticked gives one reminder row and one alarm per ticked
        // day.
        SelectedLapseActivity selected = newLapse("Solo lapse", "Garden", 9, 5, 2, 4);
        assertEquals("lp1", selected.getIntent().getStringExtra("id"));
        assertEquals("Garden", text(selected.getWindow().getDecorView(), R.id.name_of_lapse));
        // The type comes from the Home button pressed, and the speed is stored as 6 when a lapse
        // is made.
        assertEquals(Arrays.asList("Garden", "solo", "6"), Arrays.asList(column(db.getLapseData("lp1"), "lapseName").get(0),
                column(db.getLapseData("lp1"), "lapseType").get(0), column(db.getLapseData("lp1"), "lapseSpeed").get(0)));
        String image = column(db.getLapseImages("lp1"), "name").get(0);
        // The first image's file was written into the image folder under the name that the row
        // stores.
        assertTrue(new File(imageFolder(), image).exists());
        assertEquals(Arrays.asList("2", "4"), column(db.getReminderData("lp1"), "reminderDay"));
        // lapse 1, day 2, 9:05 gives 1, 2, 09, 05
        assertEquals(Arrays.asList(120905, 140905), alarmIds());
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
            // Each alarm wakes the device and repeats weekly: 7 days times 24 hours times 3600 s
            // times 1000 ms.
            assertEquals(7 * 24 * 3600 * 1000L, alarm.interval);
        }
    }

    @Test
    public void lapsesOneAndElevenGetAlarmsOfTheirOwnEvenAfterTheScreenWasLeft() {
        // Lapse 1 is saved with day 1 at 7:30.
        newLapse("Solo lapse", "Garden", 7, 30, 1);
        storeLapseTen();
        photoFromHome("Solo lapse");
        // the user leaves the Choose Lapse screen and comes back before saving
        ActivityController<ChooseLapseActivity> choose = Robolectric.buildActivity(ChooseLapseActivity.class).setup();
        // Pause, stop, restart, start and resume run before the save, so the new lapse's id is
        // worked out after the screen has been stopped and restarted.
        choose.pause().stop().restart().start().resume();
        idle();
        saveLapse(choose.get(), "Pond", 3, 0, 7);
        // as joined digits, lapse 1 on day 1 at 7:30 and lapse 11 on day 7 at 3:00 were both 11730
        assertEquals(Arrays.asList(110730, 1170300), alarmIds());
    }

    @Test
    public void savingWithoutANameOrADayGivesMissingEntry() {
        ChooseLapseActivity choose = (ChooseLapseActivity) photoFromHome("Solo lapse");
        click(choose, "Add new lapse");
        // A day is ticked, but the name is left empty.
        click(choose, R.id.day3);
        click(choose, "Save");
        assertEquals("Missing Entry", dialogTitle());

        ((EditText) choose.findViewById(R.id.lapse_name_text)).setText("Garden");
        // A second tap on day 3 clears it, so this time a name is given with no day.
        click(choose, R.id.day3);
        click(choose, "Save");
        assertEquals("Missing Entry", dialogTitle());
        // Neither refused save stored a lapse or opened a screen.
        assertEquals(0, db.getAllLapses().getCount());
        assertNull(opened(choose));

        click(choose, "Cancel");
        // Cancel hides the popover of the new-lapse form.
        assertEquals(View.GONE, choose.findViewById(R.id.popover_view).getVisibility());
    }

    @Test
    public void photoAddedFromTheGridJoinsALapseOfItsType() {
        newLapse("Solo lapse", "Garden", 9, 0, 2);
        ChooseLapseActivity choose = (ChooseLapseActivity) photoFromHome("Solo lapse");
        // Cell 0 is Garden, the only lapse so far.
        assertBindsCloseTheirFiles((GridView) choose.findViewById(R.id.gridView), 0);
        // Tapping a solo lapse with a solo photo adds the photo as Garden's image 2 and opens
        // Garden's screen.
        clickItem(choose, R.id.gridView, 0);
        Activity selected = next(choose);
        assertEquals("lp1", selected.getIntent().getStringExtra("id"));
        assertEquals("imglp1_2.jpg", column(db.getLapseImages("lp1"), "name").get(1));
        assertTrue(new File(imageFolder(), "imglp1_2.jpg").exists());

        // lapse 1's image 12 and lapse 11's image 2 get names of their own
        for (int n = 3; n <= 11; n++) {
            // These are only database rows, so that lp1 reaches eleven images; no files are
            // written for them.
            db.insertImageData(n, "imglp1_" + n + ".jpg", "lp1", "01-Dec-2026");
        }
        // Tree becomes lp10, so Pond, saved next, becomes lp11 with one image.
        storeLapseTen();
        newLapse("Solo lapse", "Pond", 9, 0, 3);
        // Position 0 is Garden, which gets its image 12, and position 2 is Pond, which gets its
        // image 2.
        clickItem(photoFromHome("Solo lapse"), R.id.gridView, 0);
        clickItem(photoFromHome("Solo lapse"), R.id.gridView, 2);
        String twelfth = column(db.getLapseImages("lp1"), "name").get(11);
        String second = column(db.getLapseImages("lp11"), "name").get(1);
        assertNotEquals(twelfth, second);
        // Both names differ and both files exist, so neither photo overwrote the other's file.
        assertTrue(new File(imageFolder(), twelfth).exists() && new File(imageFolder(), second).exists());
    }

    @Test
    public void photoOfAnotherTypeGivesIncorrectLapseType() {
        newLapse("Solo lapse", "Garden", 9, 0, 2);
        // A duo photo is offered to Garden, which is a solo lapse.
        ChooseLapseActivity choose = (ChooseLapseActivity) photoFromHome("Duo lapse");
        clickItem(choose, R.id.gridView, 0);
        assertEquals("Incorrect lapse type", dialogTitle());
        // The refused photo adds no image row to lp1.
        assertEquals(1, db.getLapseImages("lp1").getCount());
        assertNull(opened(choose));
    }

    @Test
    public void myLapsesShowsTheSamplesThenTheLapses() {
        newLapse("Solo lapse", "Garden", 9, 0, 2);
        MyLapseActivity myLapses = (MyLapseActivity) start(new Intent(app, MyLapseActivity.class));
        GridView grid = (GridView) myLapses.findViewById(R.id.gridView);
        // Two samples come before Garden, so the count is 3 and Garden sits at position 2.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Garden", text(grid.getAdapter().getView(2, null, grid), R.id.lapse_name));

        clickItem(myLapses, R.id.gridView, 2);
        Intent play = opened(myLapses);
        assertEquals(PlayLapseActivity.class.getName(), play.getComponent().getClassName());
        // Garden's stored speed 6 gives 6 times 1000 divided by 16, which is 375 ms.
        assertEquals(375, play.getIntExtra("delay", 0));

        clickItem(myLapses, R.id.gridView, 0);
        Activity gif = next(myLapses);
        // Position 0 is the sample named sean; deleting it leaves amanda as the only sample and
        // goes back to My Lapses.
        assertEquals("sean", gif.getIntent().getStringExtra("name"));
        click(gif, "Delete");
        assertEquals(Collections.singletonList("amanda"), column(db.getAllSamples(), "sampleLapseId"));
        assertEquals(MyLapseActivity.class, next(gif).getClass());

        click(myLapses, "Add new");
        // Add new goes back to Home to start a lapse.
        assertEquals(HomeScreenActivity.class, next(myLapses).getClass());
    }

    @Test
    public void selectedLapseListsDeletesAndPlaysItsImages() {
        SelectedLapseActivity selected = twoImageLapse();
        GridView grid = (GridView) selected.findViewById(R.id.gridView1);
        assertEquals(2, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(1, null, grid);
        // The cell shows today's date, written when image 2 was added.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()), text(cell, R.id.date_created));
        assertBindsCloseTheirFiles(grid, 1);

        // Deleting image 2 from its cell removes the cell, the file and the row.
        cell.findViewById(R.id.delete_lapse_image).performClick();
        assertEquals(1, grid.getAdapter().getCount());
        assertFalse(new File(imageFolder(), "imglp1_2.jpg").exists());
        assertEquals(1, db.getLapseImages("lp1").getCount());

        click(selected, "Back");
        // Back only finishes the screen, so its views still answer the speed checks below.
        assertTrue(selected.isFinishing());

        SeekBar speed = (SeekBar) selected.findViewById(R.id.speed_bar);
        // The bar starts at the speed of 6 stored with the new lapse.
        assertEquals(6, speed.getProgress());
        speed.setProgress(8);
        // setProgress does not end a touch, so the listener's stop callback is called by hand, as
        // the end of a drag would call it.
        shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
        click(selected, "Play");
        assertEquals("8", column(db.getLapseData("lp1"), "lapseSpeed").get(0));
        // Speed 8 gives 8 times 1000 divided by 16, which is 500 ms.
        assertEquals(500, opened(selected).getIntExtra("delay", 0));
    }

    @Test
    public void theLastImageCannotBeDeleted() {
        SelectedLapseActivity selected = newLapse("Solo lapse", "Garden", 9, 0, 2);
        GridView grid = (GridView) selected.findViewById(R.id.gridView1);
        // Deleting the only image from its grid cell is refused.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.delete_lapse_image).performClick();
        assertEquals("Insufficient images", dialogTitle());
        assertEquals(1, db.getLapseImages("lp1").getCount());

        clickItem(selected, R.id.gridView1, 0);
        Activity fullScreen = next(selected);
        // The same refusal comes from the full-screen pager's first page.
        page((ViewPager) fullScreen.findViewById(R.id.pager), 0).findViewById(R.id.deleteImg_btn).performClick();
        assertEquals("Insufficient images", dialogTitle());
        assertEquals(1, db.getLapseImages("lp1").getCount());
    }

    @Test
    public void playDelayIsTheSpeedInSixteenthsOfASecond() {
        SelectedLapseActivity selected = newLapse("Solo lapse", "Garden", 9, 0, 2);
        SeekBar speed = (SeekBar) selected.findViewById(R.id.speed_bar);
        // a touch that does not move the bar keeps the stored speed 6: 6/16 s
        shadowOf(speed).getOnSeekBarChangeListener().onStartTrackingTouch(speed);
        shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
        click(selected, "Play");
        assertEquals(375, opened(selected).getIntExtra("delay", 0));

        speed.setProgress(0);
        shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
        click(selected, "Play");
        // speed 0 is raised to 1: 1/16 s
        assertEquals(62, opened(selected).getIntExtra("delay", 0));
        // The raised speed 1 is what gets stored, and 1000 divided by 16 with the fraction dropped
        // gives the 62 above.
        assertEquals("1", column(db.getLapseData("lp1"), "lapseSpeed").get(0));
    }

    @Test
    public void fullScreenOpensAtTheTappedImageAndDeletesIt() {
        SelectedLapseActivity selected = twoImageLapse();
        clickItem(selected, R.id.gridView1, 1);
        Activity fullScreen = next(selected);
        ViewPager pager = (ViewPager) fullScreen.findViewById(R.id.pager);
        // The pager opens at index 1, the cell that was tapped.
        assertEquals(1, pager.getCurrentItem());
        View page = page(pager, 1);
        // The page shows a 1-based number followed by a dot.
        assertEquals("2.", text(page, R.id.image_no));
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()), text(page, R.id.image_date));

        page.findViewById(R.id.back_btn).performClick();
        // Back reopens the lapse by its id.
        assertEquals("lp1", opened(fullScreen).getStringExtra("id"));

        page.findViewById(R.id.deleteImg_btn).performClick();
        // Deleting also reopens the lapse, which is left with one image and no file for image 2.
        assertEquals("lp1", opened(fullScreen).getStringExtra("id"));
        assertEquals(1, db.getLapseImages("lp1").getCount());
        assertFalse(new File(imageFolder(), "imglp1_2.jpg").exists());
    }

    @Test
    public void playLoopsTheImagesAndGoesBack() {
        SelectedLapseActivity selected = twoImageLapse();
        click(selected, "Play");
        Activity play = next(selected);
        // The images play as an AnimationDrawable set as the view's background.
        AnimationDrawable animation = (AnimationDrawable) play.findViewById(R.id.lapse_photo_view).getBackground();
        assertEquals(2, animation.getNumberOfFrames());
        // Each frame lasts the delay for the stored speed 6, which is 375 ms.
        assertEquals(375, animation.getDuration(0));
        // A drawable that is not one-shot loops the images until stopped.
        assertFalse(animation.isOneShot());
        assertTrue(animation.isRunning());

        click(play, "Back");
        assertEquals(SelectedLapseActivity.class.getName(), opened(play).getComponent().getClassName());
        click(play, "Edit");
        assertEquals("lp1", opened(play).getStringExtra("id"));
    }

    @Test
    public void deletingALapseAfterTheConfirmRemovesItsDataAndAlarms() {
        SelectedLapseActivity selected = newLapse("Solo lapse", "Garden", 9, 0, 2, 3);
        click(selected, "Play");
        Activity play = next(selected);
        View delete = find(play.getWindow().getDecorView(), "Delete");
        Rect shown = new Rect();
        // The visible rectangle matches the button's full size, so the Delete button is wholly on
        // screen and not clipped.
        assertTrue(delete.getGlobalVisibleRect(shown) && shown.width() == delete.getWidth() && shown.height() == delete.getHeight());
        click(play, "Delete");
        assertEquals("Delete Lapse", dialogTitle());
        // The negative button dismisses the dialog and keeps the lapse.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, db.getAllLapses().getCount());

        click(play, "Delete");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, db.getAllLapses().getCount());
        assertEquals(0, db.getLapseImages("lp1").getCount());
        assertEquals(0, db.getReminderData("lp1").getCount());
        // The alarms of both reminder days are cancelled along with the rows.
        assertEquals(Collections.emptyList(), alarmIds());
        assertEquals(MyLapseActivity.class.getName(), opened(play).getComponent().getClassName());
    }

    private static void clickItem(Activity activity, int gridId, int position) {
        AdapterView<?> grid = (AdapterView<?>) activity.findViewById(gridId);
        // A freshly bound cell view is passed to performItemClick, which calls the grid's item
        // listener as a tap would, with no touch events.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        idle();
    }

    private static View page(ViewPager pager, int position) {
        // Pages are matched by their shown number, because the pager's child order need not follow
        // page positions.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (text(page, R.id.image_no).equals((position + 1) + ".")) return page;
        }
        // A page that the pager has not laid out fails the test.
        throw new AssertionError("no page " + position);
    }
}
