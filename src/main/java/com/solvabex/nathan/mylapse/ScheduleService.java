package com.solvabex.nathan.mylapse;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.Calendar;

/**
 * Bound by ScheduleClient; runs AlarmTask to set a reminder's weekly alarm.
 */
public class ScheduleService extends Service {

    /**
     * Binder that gives clients access to this service.
     */
    public class ServiceBinder extends Binder {
        ScheduleService getService() {
            return ScheduleService.this;
        }
    }

    private final IBinder mBinder = new ServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setAlarm(Calendar c, int alarmId, String lapseName, String lapseId) {
        new AlarmTask(this, c, alarmId, lapseName, lapseId).run();
    }
}
