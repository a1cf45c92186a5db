/*
 * Builds the rows of a reminder list, one row per lapse. The constructor reads every lapse from
 * DBHelper and caches its id, name, first image file name and first reminder row (name, hour,
 * minute, state) in parallel lists indexed by list position. getView sets each row's switch icon
 * from that cache and starts a loadBitmap task. The task decodes the thumbnail off the UI thread,
 * then fills the text, time and day labels. Tapping the switch flips the state in the database and
 * the cache, then cancels or reschedules one alarm per reminder row.
 */
package com.solvabex.nathan.mylapse;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class ReminderListAdapter extends BaseAdapter {

    private ReminderListAdapter adapter = this;
    private Activity activity;
    private LayoutInflater inflater;
    private ScheduleClient scheduleClient;
    /**
     * Indexed by a Calendar.DAY_OF_WEEK value minus one, so a stored reminderDay of 1
     * (Calendar.SUNDAY) maps to "Sun" and 7 maps to "Sat".
     */
    private String[] mDays = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private DBHelper mydb;
    /**
     * These lists are filled together in the constructor, so the same index in each refers to the
     * same lapse and equals the row position passed to getView.
     */
    private ArrayList<String> myLapses;
    private ArrayList<String> myLapseIds;
    private ArrayList<String> myLapseThumbs;
    private ArrayList<String> reminderName;
    private ArrayList<String> reminderStates;
    private ArrayList<Integer> reminderHour;
    private ArrayList<Integer> reminderMin;
    private String mPath;
    private String mLapseId;

    public ReminderListAdapter(Activity a, String path, ScheduleClient scheduleCL) {
        activity = a;
        scheduleClient = scheduleCL;
        mPath = path;
        myLapses = new ArrayList<String>();
        myLapseIds = new ArrayList<String>();
        myLapseThumbs = new ArrayList<String>();
        reminderHour = new ArrayList<Integer>();
        reminderMin = new ArrayList<Integer>();
        reminderName = new ArrayList<String>();
        reminderStates = new ArrayList<String>();

        mydb = new DBHelper(activity);
        Cursor rs = mydb.getAllLapses();
        while (rs.moveToNext()) {
            String name = rs.getString(rs.getColumnIndex("lapseName"));
            myLapses.add(name);

            String id = rs.getString(rs.getColumnIndex("lapseId"));
            myLapseIds.add(id);

            // Only the first image row of the lapse is kept; its name is later joined with mPath
            // to load the row's thumbnail.
            Cursor imageCursor = mydb.getLapseImages(id);
            imageCursor.moveToFirst();
            String image = imageCursor.getString(imageCursor.getColumnIndex("name"));
            myLapseThumbs.add(image);
            imageCursor.close();

            // Only the first reminder row supplies the cached name, time and state; the other rows
            // of the lapse are read again later for day labels and alarms.
            Cursor reminderCursor = mydb.getReminderData(id);
            reminderCursor.moveToFirst();
            String remName = reminderCursor.getString(reminderCursor.getColumnIndex("reminderName"));
            reminderName.add(remName);

            int hour = reminderCursor.getInt(reminderCursor.getColumnIndex("reminderHour"));
            reminderHour.add(hour);

            int min = reminderCursor.getInt(reminderCursor.getColumnIndex("reminderMin"));
            reminderMin.add(min);

            String state = reminderCursor.getString(reminderCursor.getColumnIndex("activeState"));
            reminderStates.add(state);
            reminderCursor.close();
        }
        if (!rs.isClosed()) {
            rs.close();
        }
    }

    @Override
    public int getCount() {
        // The row count follows the id list, which the constructor grows in step with every other
        // cached list.
        return myLapseIds.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Runs on the AsyncTask worker thread; an IOException such as a missing file is printed and
     * yields null, which then clears the row's ImageView.
     */
    private Bitmap loadImageFromStorage(String path, String name) {
        Bitmap b = null;
        try {
            File f = new File(path, name);
            FileInputStream in = new FileInputStream(f);
            b = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // setup the list
        LayoutInflater inflater =
            (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View list;
        // A recycled row view is reused as is, keeping its ViewHolder tag from the earlier bind.
        if (convertView == null) {
            list = inflater.inflate(R.layout.reminder_list_row, null);
        } else {
            list = convertView;
        }

        // A recycled row keeps its holder with pos set to this position, so a load still pending
        // for its old position leaves the row alone.
        if (myLapses.size() > 0) {
            // The holder is reused from the tag, so overwriting pos here is what makes an older
            // loadBitmap task for this view skip its update.
            ViewHolder holder = list.getTag() == null ? new ViewHolder() : (ViewHolder) list.getTag();
            holder.pos = position;
            holder.imageView =(ImageView) list.findViewById(R.id.thumbnail_list);
            holder.reminderText = (TextView) list.findViewById(R.id.reminder_text);
            holder.reminderTime = (TextView) list.findViewById(R.id.reminder_time);
            holder.dayText = (TextView) list.findViewById(R.id.day_text);
            list.setTag(holder);

            final ImageView reminderSwitch = (ImageView) list.findViewById(R.id.switch_reminder);
            // Any state other than "active" shows the off drawable.
            if (reminderStates.get(position).equals("active")) {
                reminderSwitch.setImageResource(R.drawable.switch2);
            } else {
                reminderSwitch.setImageResource(R.drawable.switch1);
            }

            // The task receives the holder and the position together; it compares them only after
            // the decode finishes.
            new loadBitmap().execute(holder, position);

            reminderSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cached state, not the icon, decides the toggle, and it is updated right
                    // after the database, so repeated taps alternate correctly.
                    if (reminderStates.get(position).equals("active")) {
                        reminderSwitch.setImageResource(R.drawable.switch1);
                        mydb.updateReminderState(myLapseIds.get(position), "inactive");
                        reminderStates.set(position, "inactive");

                        // For each reminder row, a PendingIntent for NotifyService is built with
                        // that row's alarmId as the request code, and AlarmManager cancels any
                        // alarm matching it.
                        Cursor remCursor = mydb.getReminderData(myLapseIds.get(position));
                        while (remCursor.moveToNext()) {
                            int alarmId = remCursor.getInt(remCursor.getColumnIndex("alarmId"));
                            AlarmManager am =
                                (AlarmManager) activity.getSystemService(Activity.ALARM_SERVICE);
                            Intent intent = new Intent(activity, NotifyService.class);
                            am.cancel(PendingIntent.getService(activity, 
                                        alarmId, intent, 0));
                        }
                        remCursor.close();
                    } else {
                        reminderSwitch.setImageResource(R.drawable.switch2);
                        mydb.updateReminderState(myLapseIds.get(position), "active");
                        reminderStates.set(position, "active");

                        // Every reminder row of the lapse is rescheduled with its own day, time
                        // and alarmId, so a lapse with three reminder days schedules three alarms.
                        Cursor remCursor = mydb.getReminderData(myLapseIds.get(position));
                        while (remCursor.moveToNext()) {
                            String remName = remCursor.getString(
                                    remCursor.getColumnIndex("reminderName"));
                            int remD = remCursor.getInt(remCursor.getColumnIndex("reminderDay"));
                            int remHour = remCursor.getInt(remCursor.getColumnIndex("reminderHour"));
                            int remMin = remCursor.getInt(remCursor.getColumnIndex("reminderMin"));
                            int alarmId = remCursor.getInt(remCursor.getColumnIndex("alarmId"));

                            // Starts from now and overwrites the day of the week, hour, minute and
                            // second; for remD 2, hour 7 and min 30 this gives this week's Monday
                            // at 07:30:00, with milliseconds left from the current time.
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.DAY_OF_WEEK, remD);
                            calendar.set(Calendar.HOUR_OF_DAY, remHour);
                            calendar.set(Calendar.MINUTE, remMin);
                            calendar.set(Calendar.SECOND, 0);

                            scheduleClient.setAlarmForNotification(
                                    calendar, alarmId, remName, myLapseIds.get(position));
                        }
                        remCursor.close();
                    }
                }
            });
        }
        return list;
    }

    /**
     * Caches the row's child views plus the position it was last bound to, for comparison by
     * loadBitmap.
     */
    static class ViewHolder {
        ImageView imageView;
        int pos;
        TextView reminderText;
        TextView reminderTime;
        TextView dayText;
    }

    /**
     * doInBackground runs on a worker thread and only decodes the file; onPostExecute runs on the
     * UI thread and does all view updates and database reads.
     */
    private class loadBitmap extends AsyncTask<Object, Void, Bitmap> {

        private ViewHolder v;
        int position;

        @Override
        protected Bitmap doInBackground(Object... params) {
            v = (ViewHolder) params[0];
            position = (Integer) params[1];
            // The position passed from getView indexes the cached thumbnail list, read from the
            // worker thread.
            return loadImageFromStorage(mPath, myLapseThumbs.get(position));
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // If the row view was rebound to another position while decoding, this result is
            // discarded.
            if (position == v.pos) {
                v.imageView.setImageBitmap(bitmap);
                // The typeface is created from assets again on every completed bind.
                Typeface custom_font = Typeface.createFromAsset(activity.getAssets(),
                        "fonts/OpenSans-Semibold.ttf");
                v.reminderText.setTypeface(custom_font);
                v.reminderTime.setTypeface(custom_font);
                v.reminderText.setText(reminderName.get(position));

                // set the time
                int hour;
                // Converts to 12-hour form: 13 becomes 1, 0 becomes 12, and 12 stays 12.
                if (reminderHour.get(position) > 12) {
                    hour = reminderHour.get(position) - 12;
                } else if (reminderHour.get(position) == 0) {
                    hour = 12;
                } else {
                    hour = reminderHour.get(position);
                }

                String hourText = "" + hour;

                String min;
                // Pads one-digit minutes, so 5 becomes "05".
                if (reminderMin.get(position) < 10) {
                    min = "0" + String.valueOf(reminderMin.get(position));
                } else {
                    min = "" + String.valueOf(reminderMin.get(position));
                }

                String time = hourText + ":" + min;

                // Hours from 12 upward are PM, so hour 0 and minute 5 show "12:05AM", and hour 14
                // and minute 30 show "2:30PM".
                if (reminderHour.get(position) > 11) {
                    time += "PM";
                } else {
                    time += "AM";
                }
                v.reminderTime.setText(time);

                // set the days
                // get the days
                Cursor remCursor = mydb.getReminderData(myLapseIds.get(position));
                ArrayList<Integer> remDay = new ArrayList<Integer>();
                while (remCursor.moveToNext()) {
                    int day = remCursor.getInt(
                            remCursor.getColumnIndex("reminderDay"));
                    remDay.add(day);
                    Log.d("ReminderActivity", "the day: " + day);
                }
                remCursor.close();
                
                String days = "";
                // The number of rows decides this, not the number of distinct days, so exactly
                // seven rows show "Everyday". Otherwise each day is appended with a trailing
                // comma; days 2 and 4 give "Mon,Wed,".
                if (remDay.size() == 7) {
                    days = "Everyday";
                } else {
                    for (int day : remDay) {
                        days += mDays[day - 1] + ",";
                    }
                }

                Typeface custom_font1 = Typeface.createFromAsset(activity.getAssets(),
                        "fonts/OpenSans-Regular.ttf");
                v.dayText.setTypeface(custom_font1);
                v.dayText.setText(days);
            }
        }
    }
}
