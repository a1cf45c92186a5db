package com.solvabex.nathan.mylapse;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

/**
 * One-shot service started for a reminder. It posts a notification and then stops itself.
 */
public class NotifyService extends Service {

    private NotificationManager mNM;
    private DBHelper mydb;

    // Identifier for the notification.
    private static final int NOTIFICATION = 123;
    public static final String INTENT_NOTIFY = "com.solvabex.nathan.mylapse.INTENT_NOTIFY";

    @Override
    public void onCreate() {
        Log.i("NotifyService", "onCreate()");
        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent,int flags, int startId){
        // Only intents carrying INTENT_NOTIFY=true post a notification; any other intent just
        // returns.
        if(intent.getBooleanExtra(INTENT_NOTIFY, false)){
            showNotification(intent);
        }
        // If the process is killed, the service is not restarted.
        return START_NOT_STICKY;
    }

    /**
     * Binder that gives clients access to this service.
     */
    public class ServiceBinder extends Binder {
        NotifyService getService() {
            return NotifyService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    // This is the object that receives interactions from clients.
    private final IBinder mBinder = new ServiceBinder();

    /**
     * Show a notification that opens the camera for the given lapse.
     */
    private void showNotification(Intent intent) {
        // In this sample, we'll use the same text for the ticker and the expanded notification
        CharSequence title = "MyLapse";
        int icon = R.drawable.ic_launcher;
        String text = intent.getStringExtra("message");
        String id = intent.getStringExtra("id");
        mydb = new DBHelper(this);
        Cursor cursor = mydb.getLapseData(id);
        cursor.moveToFirst();
        String mLapseType = cursor.getString(cursor.getColumnIndex("lapseType"));
        cursor.close();
        mydb.close();

        Intent notificationIntent;
        // "solo" lapses open CameraActivity; any other type opens DuoCameraActivity.
        if(mLapseType.equals("solo")) {
            notificationIntent = new Intent(this, CameraActivity.class);
        }
        else{
            notificationIntent = new Intent(this, DuoCameraActivity.class);
        }
        // The target activity needs lapseId and lapseType to continue the right lapse.
        notificationIntent.putExtra("lapseId", id);
        notificationIntent.putExtra("lapseType", mLapseType);
        long when = System.currentTimeMillis();
        // NOTIFICATION is a fixed id, so a new reminder replaces any one already shown.
        Notification notification = new Notification(icon, text,when );

        // An earlier notification's intent for the same screen is updated with this lapse's extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(this, title, text,contentIntent);
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        // Tapping the notification dismisses it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Send the notification.
        mNM.notify(NOTIFICATION, notification);

        // Stop the service when we are finished
        stopSelf();
    }
}
