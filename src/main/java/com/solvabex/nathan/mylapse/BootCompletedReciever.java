package com.solvabex.nathan.mylapse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.util.Calendar;

/**
 * Restores the weekly alarms of active reminders after device boot, since AlarmManager alarms do
 * not survive a reboot.
 */
public class BootCompletedReciever extends BroadcastReceiver  {
    private ScheduleClient scheduleClient;
    private DBHelper mydb;



    @Override
    public void onReceive(Context context, Intent intent) {

        //see if we received a boot completed broadcast (device boot up)
        if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED")){
            //create db
            mydb = new DBHelper(context);

            //get cursor of active reminders
            Cursor remCursor = mydb.getActiveReminders("active");

            //iterate through each reminder and set its alarm again
            while(remCursor.moveToNext()){
                String lapseId = remCursor.getString(remCursor.getColumnIndex("lapseId"));
                String remName = remCursor.getString(remCursor.getColumnIndex("reminderName"));
                // reminderDay goes straight into Calendar.DAY_OF_WEEK, so it uses Calendar's
                // numbering (SUNDAY = 1 to SATURDAY = 7).
                int remDay = remCursor.getInt(remCursor.getColumnIndex("reminderDay"));
                int remHour = remCursor.getInt(remCursor.getColumnIndex("reminderHour"));
                int remMin = remCursor.getInt(remCursor.getColumnIndex("reminderMin"));
                int alarmId = remCursor.getInt(remCursor.getColumnIndex("alarmId"));

                //create new calendar
                Calendar calendar = Calendar.getInstance();

                //set day of week
                calendar.set(Calendar.DAY_OF_WEEK, remDay);
                //set time
                calendar.set(Calendar.HOUR_OF_DAY, remHour);
                calendar.set(Calendar.MINUTE, remMin);
                calendar.set(Calendar.SECOND, 0);

                Runnable newRun = new AlarmTask(context, calendar, alarmId, remName, lapseId);
                // Runs directly on the receiver's thread; no new thread is started.
                newRun.run();

            }
            remCursor.close();
            mydb.close();
        }
    }
}
