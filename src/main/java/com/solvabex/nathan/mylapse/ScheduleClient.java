/*
 * Binds ScheduleService for a screen and passes reminder alarms to it. doBindService must come
 * first. setAlarmForNotification works only once onServiceConnected has stored the service, and
 * that callback comes later, not during the bind call. doUnbindService releases the binding and
 * clears the stored service.
 */
package com.solvabex.nathan.mylapse;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.Calendar;

/**
 * Binds ScheduleService for a screen and hands it the reminders whose alarms are to be set.
 */
public class ScheduleClient {
    private final Context mContext;
    private ScheduleService mBoundService;
    /**
     * Set to what bindService returned, so unbinding happens only after a bind that was accepted,
     * and a second unbind does nothing.
     */
    private boolean mIsBound;

    public ScheduleClient(Context context) {
        mContext = context;
    }

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast holds because ScheduleService's onBind returns its ServiceBinder.
            mBoundService = ((ScheduleService.ServiceBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mBoundService = null;
        }
    };

    public void doBindService() {
        mIsBound = mContext.bindService(new Intent(mContext, ScheduleService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Sets the weekly alarm for one reminder day through the bound service.
     */
    public void setAlarmForNotification(Calendar c, int alarmId, String lapseName, String lapseId) {
        // Needs the connection to have arrived; until then, and after unbinding, mBoundService is
        // null.
        mBoundService.setAlarm(c, alarmId, lapseName, lapseId);
    }

    public void doUnbindService() {
        if (mIsBound) {
            mContext.unbindService(mConnection);
            mIsBound = false;
            mBoundService = null;
        }
    }
}
