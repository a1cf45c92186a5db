/*
 * Exercises the reminders screen: rows built from lapses made by newLapse, the on/off switch, the
 * edit popover, alarm scheduling, the chain from a fired alarm to a camera activity, and restoring
 * alarms on boot. In these tests, alarm ids read as joined digits: lapse number, day, then hour
 * and minute as two digits each. For example, newLapse(..., 9, 5, 2, 4) for lapse 1 gives 120905
 * and 140905. The row and openRow helpers build rows straight from the list adapter, and
 * fireAndTap walks from alarm to service to notification to activity.
 */
package com.solvabex.nathan.mylapse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Collections;

public class ReminderTest extends AppTest {
    @Test
    public void reminderRowShowsNameTimeAndDays() {
        // Day 0 is shown as "Everyday".
        newLapse("Solo lapse", "Garden", 15, 7, 0);
        View row = row(reminders(), 0);
        assertEquals("Garden", text(row, R.id.reminder_text));
        // 15:07 is shown as 3:07PM with the minute padded to two digits.
        assertEquals("3:07PM", text(row, R.id.reminder_time));
        assertEquals("Everyday", text(row, R.id.day_text));
        assertNotNull(((ImageView) row.findViewById(R.id.thumbnail_list)).getDrawable());
    }

    @Test
    public void reminderTimeIsShownInTwelveHours() {
        // Hour 0 must show as 12 AM and hour 12 as 12 PM; days 2 and 4 render as "Mon,Wed," with a
        // trailing comma.
        newLapse("Solo lapse", "Night", 0, 30, 2, 4);
        newLapse("Solo lapse", "Noon", 12, 0, 1);
        ReminderActivity reminders = reminders();
        assertEquals("12:30AM", text(row(reminders, 0), R.id.reminder_time));
        assertEquals("Mon,Wed,", text(row(reminders, 0), R.id.day_text));
        assertEquals("12:00PM", text(row(reminders, 1), R.id.reminder_time));
    }

    @Test
    public void switchingAReminderOffCancelsItsAlarmsAndOnSetsThemAgain() {
        newLapse("Solo lapse", "Garden", 9, 5, 2, 4);
        ReminderActivity reminders = reminders();
        ImageView toggle = (ImageView) row(reminders, 0).findViewById(R.id.switch_reminder);
        // The first click turns the reminder off: both its alarms are cancelled and the switch
        // shows switch1. The second click restores both alarms and shows switch2.
        toggle.performClick();
        assertEquals(Collections.emptyList(), alarmIds());
        // The lapse stores one reminder row per day, so days 2 and 4 give two entries.
        assertEquals(Arrays.asList("inactive", "inactive"), column(db.getReminderData("lp1"), "activeState"));
        assertEquals(R.drawable.switch1, shadowOf(toggle.getDrawable()).getCreatedFromResId());

        toggle.performClick();
        assertEquals(Arrays.asList(120905, 140905), alarmIds());
        assertEquals(Arrays.asList("active", "active"), column(db.getReminderData("lp1"), "activeState"));
        assertEquals(R.drawable.switch2, shadowOf(toggle.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void savingAnEditedReminderReplacesItsRowsAndAlarms() {
        newLapse("Solo lapse", "Garden", 9, 5, 2, 4);
        ReminderActivity reminders = reminders();
        View popover = reminders.findViewById(R.id.popover_view_reminder);
        openRow(reminders, 0);
        assertEquals(View.VISIBLE, popover.getVisibility());
        // The popover shows 9:05 as "9:5AM", with the minute not padded, unlike the row text.
        assertEquals("9:5AM", text(reminders.getWindow().getDecorView(), R.id.hour_textbox_edit) + ":"
                + text(popover, R.id.min_textbox_edit) + text(popover, R.id.format_textbox_edit));
        assertEquals("Garden", ((EditText) popover.findViewById(R.id.reminder_name_text)).getHint().toString());

        // no day
        click(reminders, DAY_IDS[2]);
        click(reminders, DAY_IDS[4]);
        // Days 2 and 4 have both been toggled off, so Save must be refused with a Missing Entry
        // dialog and the old alarms must stay.
        click(reminders, "Save");
        assertEquals("Missing Entry", dialogTitle());
        assertEquals(Arrays.asList(120905, 140905), alarmIds());

        click(reminders, DAY_IDS[6]);
        // Day 6 is added and day 2 picked again, so the saved rows come back as 6 then 2, the
        // order of the clicks.
        click(reminders, DAY_IDS[2]);
        pickTime(reminders, 14, 30);
        ((EditText) popover.findViewById(R.id.reminder_name_text)).setText("Evening");
        click(reminders, "Save");
        assertEquals(View.GONE, popover.getVisibility());
        assertEquals(Arrays.asList("6", "2"), column(db.getReminderData("lp1"), "reminderDay"));
        assertEquals(Arrays.asList("Evening", "Evening"), column(db.getReminderData("lp1"), "reminderName"));
        // The old ids 120905 and 140905 are gone, replaced by day 2 and day 6 at 14:30.
        assertEquals(Arrays.asList(121430, 161430), alarmIds());
        assertEquals("2:30PM", text(row(reminders, 0), R.id.reminder_time));

        // Reopening the row shows the saved time and the new name as the hint.
        openRow(reminders, 0);
        assertEquals("2:30PM", text(popover, R.id.hour_textbox_edit) + ":"
                + text(popover, R.id.min_textbox_edit) + text(popover, R.id.format_textbox_edit));
        assertEquals("Evening", ((EditText) popover.findViewById(R.id.reminder_name_text)).getHint().toString());
        click(reminders, "Cancel");
        assertEquals(View.GONE, popover.getVisibility());
    }

    @Test
    public void editedRemindersOfLapsesOneAndElevenKeepAlarmsOfTheirOwn() {
        newLapse("Solo lapse", "Garden", 9, 0, 2);
        // Pond then gets lapse number 11, as its expected alarm id 1170300 shows, and it sits at
        // row position 2.
        storeLapseTen();
        newLapse("Solo lapse", "Pond", 9, 0, 2);
        ReminderActivity reminders = reminders();
        edit(reminders, 0, 7, 30, 1);
        // Without zero-padding the day and the time, these two alarms would collide, as the
        // comment below notes.
        edit(reminders, 2, 3, 0, 7);
        // as joined digits, lapse 1 on day 1 at 7:30 and lapse 11 on day 7 at 3:00 were both 11730
        assertEquals(Arrays.asList(110730, 1170300), alarmIds());
    }

    @Test
    public void aFiredAlarmNotifiesAndTheNotificationOpensTheCamera() throws Exception {
        newLapse("Solo lapse", "Garden", 9, 0, 2);
        newLapse("Duo lapse", "Pair", 9, 0, 3);
        newLapse("Solo lapse", "Pond", 9, 0, 4);
        // lapse 1 on day 2 at 9:00 is alarm 120900, lapse 2 on day 3 is 230900
        assertEquals(CameraActivity.class.getName(), fireAndTap(120900, "Garden").getComponent().getClassName());
        // A duo lapse opens DuoCameraActivity and passes its id and type as extras.
        Intent duo = fireAndTap(230900, "Pair");
        assertEquals(DuoCameraActivity.class.getName(), duo.getComponent().getClassName());
        assertEquals("lp2", duo.getStringExtra("lapseId"));
        assertEquals("duo", duo.getStringExtra("lapseType"));
        // a later reminder for another solo lapse opens the camera for that lapse
        assertEquals("lp3", fireAndTap(340900, "Pond").getStringExtra("lapseId"));
    }

    @Test
    public void bootRestoresTheAlarmsOfActiveRemindersOnly() {
        newLapse("Solo lapse", "Garden", 9, 0, 2);
        newLapse("Solo lapse", "Pond", 9, 0, 3);
        // Turns off Pond in row 1, and the boot receiver is then expected to be enabled.
        row(reminders(), 1).findViewById(R.id.switch_reminder).performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, BootCompletedReciever.class)));

        // Cancelling every alarm and then broadcasting boot completion acts as a reboot. Only the
        // alarm of the still-active Garden reminder, 120900, may come back.
        app.getSystemService(AlarmManager.class).cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(Collections.singletonList(120900), alarmIds());
    }

    /** Fires the alarm with this id, runs the service it starts and taps the notification. */
    private Intent fireAndTap(int alarmId, String lapseName) throws Exception {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Clearing earlier starts makes getNextStartedService return the service started by this
        // alarm.
        shadowOf(app).clearStartedServices();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // The PendingIntent's request code serves as the alarm id; every scheduled alarm with
            // that code is fired.
            if (shadowOf(alarm.operation).getRequestCode() == alarmId) alarms.fireAlarm(alarm);
        }
        Intent service = shadowOf(app).getNextStartedService();
        // Firing the alarm only records the service start, so NotifyService is built with that
        // intent and its command is run here.
        Robolectric.buildService(NotifyService.class, service).create().startCommand(0, 1);
        // The notification is looked up by id 123, with "MyLapse" as its title and the lapse name
        // as its text.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(123);
        assertEquals("MyLapse", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(lapseName, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the content intent records an activity start, which is returned for the caller
        // to check.
        notification.contentIntent.send();
        return shadowOf(app).getNextStartedActivity();
    }

    private ReminderActivity reminders() {
        return (ReminderActivity) start(new Intent(app, ReminderActivity.class));
    }

    private static View row(ReminderActivity reminders, int position) {
        ListView list = (ListView) reminders.findViewById(R.id.list);
        // Passing a null convertView builds a new row view on every call, so it reflects the data
        // at the time of the call.
        View row = list.getAdapter().getView(position, null, list);
        idle();
        return row;
    }

    /** Moves a row's reminder from day 2 to the given day and time. */
    private static void edit(ReminderActivity reminders, int position, int hour, int minute, int day) {
        openRow(reminders, position);
        // Deselects day 2, which every lapse in the calling test was created with, before the new
        // day is selected.
        click(reminders, DAY_IDS[2]);
        click(reminders, DAY_IDS[day]);
        pickTime(reminders, hour, minute);
        click(reminders, "Save");
    }

    private static void openRow(ReminderActivity reminders, int position) {
        ListView list = (ListView) reminders.findViewById(R.id.list);
        // Clicks the freshly built row at that position with id 0, which opens the edit popover.
        list.performItemClick(row(reminders, position), position, 0);
        idle();
    }
}
