package com.solvabex.nathan.mylapse;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Calendar;

/**
 * Schedules a weekly repeating RTC_WAKEUP alarm that starts NotifyService with the lapse name and
 * id. It then enables the boot receiver so alarms can be restored after a restart.
 */
public class AlarmTask implements Runnable{
    // The android system alarm manager
    private final AlarmManager am;
    // Your context to retrieve the alarm manager from
    private final Context context;
    //name of the lapse
    private String lapseName;
    private String lapseId;
    private int alarm_id;
    private final Calendar date;
    public AlarmTask(Context context, Calendar date, int alarm_id, String lapseName, String lapseId){
        // Save the context
        this.context = context;
        // Get the alarm manager service
        am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.date = date;
        this.alarm_id = alarm_id;
        this.lapseName = lapseName;
        this.lapseId = lapseId;
    }
    @Override
    public void run() {
        // As the run command is executed we set the alarm by setting an repeating one....
        long interval = 604800000; //7 days
        Intent intent = new Intent(context, NotifyService.class);
        //add extras
        intent.putExtra(NotifyService.INTENT_NOTIFY, true);
        intent.putExtra("message", lapseName);
        intent.putExtra("id", lapseId);
        //get pending intent for intent
        PendingIntent pendingIntent = PendingIntent.getService(context, alarm_id, intent, 0);
        // Check if the alarm time has already passed. if it has, start the repetition a week later.
        Calendar now = Calendar.getInstance();
        // A past start would make the alarm fire at once. Adding one week is enough for calendars
        // that fall in the current week, as the boot receiver builds them.
        if(date.before(now)) {
            long adjustedstart = date.getTimeInMillis()+interval;
            am.setRepeating(AlarmManager.RTC_WAKEUP, adjustedstart, interval, pendingIntent);
        }
        else{
            am.setRepeating(AlarmManager.RTC_WAKEUP, date.getTimeInMillis(), interval, pendingIntent);
        }
        //set bootCompletedReceiver.class enabled so alarms are set back up on reboot
        ComponentName receiver = new ComponentName(context, BootCompletedReciever.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
