package com.solvabex.nathan.mylapse;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBarActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;

// (1) capture the day & time of reminder from user from reminder screen
// (2) store the day & time value into the database
// (3) set the alarm for the notification
public class ReminderActivity extends ActionBarActivity {

    public TimePicker timePicker;
    /**
     * Static so the static TimePickerFragment can write the picked time into the popup without
     * holding the activity.
     */
    public static TextView formatText;
    public static TextView hourText;
    public static TextView minText;
    private EditText reminderNameText;
    private RelativeLayout toolbarView;

    private int toggle;

    private String mLapseId;

    String mPath;
    public static final String MyPREFERENCES = "MyPrefs" ;

    private DBHelper mydb ;
    private ArrayList<String> myLapseIds;
    private ArrayList<String> alarmIds;
    private ArrayList<Integer> selectedDays = null;
    private ArrayList<String> reminderName;
    private ArrayList<Integer> reminderHour;
    private ArrayList<Integer> reminderMin;
    /**
     * Index i holds the checkbox view for day i + 1. Day 0, "everyday", is kept separately as
     * R.id.day0.
     */
    private Integer[] mDayIds = new Integer[]{R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5, R.id.day6, R.id.day7};

    private ScheduleClient scheduleClient;
    private ReminderListAdapter listAdapter;

    public void slideToRight(){
        // repositioning the layout
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout .LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // Starts 98 px left of the open position. The 98 px translation then ends at -102 + 98 =
        // -4, the margin set in onAnimationEnd, so the panel does not jump.
        lp.leftMargin = -102;
        lp.topMargin = 90;
        toolbarView.setLayoutParams(lp);

        // Sliding to right
        TranslateAnimation ta = new TranslateAnimation(0f, 98f, 0f, 0f);
        ta.setDuration(100);
        ta.setFillEnabled(true);
        toolbarView.startAnimation(ta);

        ta.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout .LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                // Fixes the panel where the translation ended, since the animation only moves the
                // drawing, not the layout.
                lp.leftMargin = -4;
                lp.topMargin = 90;
                toolbarView.setLayoutParams(lp);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void slideToLeft(){
        // repositioning the layout
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout .LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // Starts from the open margin -4. The -196 px translation ends at -4 - 196 = -200, which
        // matches the closed margin set in onAnimationEnd.
        lp.leftMargin = -4;
        lp.topMargin = 90;
        toolbarView.setLayoutParams(lp);

        // Sliding to left
        TranslateAnimation ta = new TranslateAnimation(0f, -196f, 0f, 0f);
        ta.setDuration(100);
        ta.setFillEnabled(true);
        toolbarView.startAnimation(ta);

        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout .LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                // Closed position. Reapplied here because the translation does not move the layout
                // itself.
                lp.leftMargin = -200;
                lp.topMargin = 90;
                toolbarView.setLayoutParams(lp);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);

        toolbarView = (RelativeLayout) findViewById(R.id.toolbar_rem);

        toggle = 0;

        // initialising arrayList and variables
        myLapseIds = new ArrayList<String>();
        reminderHour = new ArrayList<Integer>();
        reminderMin = new ArrayList<Integer>();
        reminderName = new ArrayList<String>();
        selectedDays = new ArrayList<>();
        alarmIds = new ArrayList<String>();

        // Bound in onStart and released in onStop.
        scheduleClient = new ScheduleClient(this);

        mLapseId = "";

        // getting path string from shared preferences
        SharedPreferences pref = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE) ;
        mPath = pref.getString("pathKey", "");

        // Add typeface for the main content - header icon
        TextView tx = (TextView)findViewById(R.id.reminder_header);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/LABTSECB.ttf");
        tx.setTypeface(custom_font);

        // Add typeface for pop-up tags (OpenSans-Italic font)
        reminderNameText = (EditText) findViewById(R.id.reminder_name_text);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Italic.ttf");
        reminderNameText.setTypeface(custom_font);

        // Add typeface for pop-up labels (OpenSans-Semibold font)
        formatText = (TextView) findViewById(R.id.format_textbox_edit);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        formatText.setTypeface(custom_font);

        hourText = (TextView) findViewById(R.id.hour_textbox_edit);
        minText = (TextView) findViewById(R.id.min_textbox_edit);

        // getting data from dbase to display the list
        mydb = new DBHelper(this);
        Cursor rs = mydb.getAllLapses();
        while (rs.moveToNext()) {
            // saving the lapse id of current
            String id = rs.getString(rs.getColumnIndex("lapseId"));
            myLapseIds.add(id);
            // saving the reminder info of current
            Cursor reminderCursor = mydb.getReminderData(id);
            // Reads only the first reminder row, whose name and time stand for the whole lapse. A
            // lapse with no reminder rows makes getString throw on the empty cursor.
            reminderCursor.moveToFirst();
            String remName = reminderCursor.getString(reminderCursor.getColumnIndex("reminderName"));
            reminderName.add(remName);
            int hour = reminderCursor.getInt(reminderCursor.getColumnIndex("reminderHour"));
            reminderHour.add(hour);
            int min = reminderCursor.getInt(reminderCursor.getColumnIndex("reminderMin"));
            reminderMin.add(min);
            reminderCursor.close();
        }

        // closing the cursor if it is still open
        if(!rs.isClosed())  {
            rs.close();
        }

        // display the list in the listview
        ListView listView = (ListView) findViewById(R.id.list);
        listAdapter = new ReminderListAdapter(this, mPath, scheduleClient);
        listView.setAdapter(listAdapter);

        // attach onItemClickListener to display the reminder content
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // Getting the parent view holding all pop up elements
                final View editReminderView =  findViewById(R.id.popover_view_reminder);
                editReminderView.setVisibility(View.VISIBLE);

                editReminderView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning true consumes every touch on the popup, so taps do not reach
                        // the list behind it.
                        return true;
                    }
                });

                // reminderHour, reminderMin, reminderName and myLapseIds are parallel lists filled
                // in getAllLapses order. The clicked position must match that order in the
                // adapter's rows.
                int hour = reminderHour.get(position);
                // checking whether reminder is set in AM or PM
                if (hour < 12) {
                    if (hour == 0) {
                        hour = 12;
                    }
                    hourText.setText("" + hour);
                    formatText.setText("AM");
                } else {
                    if (hour > 12) {
                        hour = hour - 12;
                    }
                    hourText.setText("" + hour);
                    formatText.setText("PM");
                }
                minText.setText("" + reminderMin.get(position));

                // setting hint to name textbox
                reminderNameText.setHint(reminderName.get(position));
                reminderNameText.setText("");

                // saving the lapse id corresponding to each reminder data
                mLapseId = myLapseIds.get(position);

                // forgetting the days of a previously opened reminder
                selectedDays.clear();
                ((ImageView) findViewById(R.id.day0)).setImageResource(R.drawable.check_box);
                for (int dayId : mDayIds) {
                    ((ImageView) findViewById(dayId)).setImageResource(R.drawable.check_box);
                }

                // getting the days when reminder is selected for this lapse/stem
                Cursor cursor = mydb.getReminderData(myLapseIds.get(position));
                while (cursor.moveToNext()) {
                    int day = cursor.getInt(cursor.getColumnIndex("reminderDay"));
                    selectedDays.add(day);
                }
                cursor.close();

                // setting images for the selected days
                if (selectedDays.size() == 7) {
                    ImageView everydayCheckBox = (ImageView) findViewById(R.id.day0);
                    everydayCheckBox.setImageResource(R.drawable.checkbox_marked);
                }
                for (int day : selectedDays) {
                    // Day values run 1 to 7 and index mDayIds from 0, so day 1 maps to R.id.day1.
                    ImageView dayCheckBox = (ImageView) findViewById(mDayIds[day - 1]);
                    dayCheckBox.setImageResource(R.drawable.checkbox_marked);
                }
            }
        });
    }


    // Closing the reminder popup without saving
    public void cancelEdit(View v) {
        View editReminderView = findViewById(R.id.popover_view_reminder);
        // Hiding the view holding the reminder popup
        editReminderView.setVisibility(View.GONE);
    }


    public void pickTime(View v) {
        // showTimePickerDialog does not read its argument, so the value of timePicker does not
        // matter here.
        showTimePickerDialog(timePicker);
    }


    // Calling the time picker fragment to create a dialog with time picker
    public void showTimePickerDialog(View v) {
        DialogFragment newFragment = new TimePickerFragment();
        newFragment.show(getSupportFragmentManager(), "timePicker");
    }


    public static class TimePickerFragment extends DialogFragment implements
            TimePickerDialog.OnTimeSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            int hour_local = c.get(Calendar.HOUR_OF_DAY);
            int minute_local = c.get(Calendar.MINUTE);

            // current time when time picker opens
            Context context = getActivity();
            // Minutes are not zero-padded here, so 9:05 shows as "9:5".
            CharSequence text = hour_local + ":" + minute_local;
            int duration = Toast.LENGTH_LONG;
            Toast toast = Toast.makeText(context, text, duration);
            toast.show();

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour_local, minute_local,
                    DateFormat.is24HourFormat(getActivity()));
        }

        @Override
        public void onTimeSet(android.widget.TimePicker view, int hour_l, int minute_l) {

            if (hour_l < 12) {
                if (hour_l == 0) {
                    hour_l = 12;
                }
                hourText.setText("" + hour_l);
                formatText.setText("AM");
            } else {
                if (hour_l > 12) {
                    hour_l = hour_l - 12;
                }
                hourText.setText("" + hour_l);
                formatText.setText("PM");
            }
            hourText.setText("" + hour_l);
            minText.setText("" + minute_l);
        }
    }


    // Function called when user clicks the save button
    public void saveEdit(View v) {
        // no day is selected, hence cannot save the reminder
        selectedDays = new ArrayList<>(new LinkedHashSet<>(selectedDays));
        if (selectedDays.size() == 0) {
            // displaying alert message to the user
            new AlertDialog.Builder(this)
                    .setTitle("Missing Entry")
                    .setMessage("Please select the days")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();

        } else {
            // delete the reminders corresponding to the lapse/stem
            Cursor remCursor = mydb.getReminderData(mLapseId);
            while (remCursor.moveToNext()) {
                int alarmId = remCursor.getInt(remCursor.getColumnIndex("alarmId"));
                // cancel the periodic alarms associated with this reminder
                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

                // Construct an intent that will start the NotifyService
                Intent intent = new Intent(this, NotifyService.class);

                // Cancel the PendingIntent registered under this alarm id
                am.cancel(PendingIntent.getService(this, alarmId, intent, 0));
            }
            remCursor.close();
            // Rows are deleted only after their alarm ids have been read and cancelled. Deleting
            // first would leave the old alarms running with no record of their ids.
            mydb.deleteReminder(mLapseId);

            // get the sl no of the selected lapse & the reminder time
            Cursor cursor = mydb.getLapseData(mLapseId);
            // Assumes a lapse row exists for mLapseId. An empty cursor makes getInt throw.
            cursor.moveToFirst();
            int lapseNo = cursor.getInt(cursor.getColumnIndex("lapseSlNo"));
            cursor.close();

            int reminderHour = Integer.parseInt(hourText.getText().toString());
            int reminderMin = Integer.parseInt(minText.getText().toString());
            // Inverse of the display conversion: "12 AM" becomes 0, "1 PM" to "11 PM" get 12
            // added, and "12 PM" stays 12.
            if (formatText.getText().toString().equals("AM")) {
                if (reminderHour == 12) {
                    reminderHour = 00;
                }
            } else {
                if(reminderHour < 12) {
                    reminderHour = 12 + reminderHour;
                }
            }

            // creating a reminder object for the selected days & time
            for (int i = 0; i < selectedDays.size(); i++) {

                // getting reminder day from list of selected days
                int reminderDay = selectedDays.get(i);
                Log.d("ReminderActivity", "selected day: " + reminderDay);

                // getting reminder name value from name field
                String reminderName = reminderNameText.getText().toString();
                // An empty name field keeps the existing name, which was shown as the hint.
                if (reminderName.equals("")) {
                    reminderName = reminderNameText.getHint().toString();
                }
                this.reminderName.set(myLapseIds.indexOf(mLapseId), reminderName);
                this.reminderHour.set(myLapseIds.indexOf(mLapseId), reminderHour);
                this.reminderMin.set(myLapseIds.indexOf(mLapseId), reminderMin);

                // setting reminder state as active
                String activeState = "active";

                // alarmId based on sl no, days & time, each with its own digits
                int alarmId = lapseNo * 100000 + reminderDay * 10000 + reminderHour * 100 + reminderMin;

                // inserting reminder in dbase
                mydb.insertReminder(mLapseId, reminderName, reminderHour, reminderMin, reminderDay, alarmId, activeState);

                // Calendar object with the reminder day/time
                Calendar calendar = Calendar.getInstance();
                // reminderDay is used directly as a Calendar.DAY_OF_WEEK value, so days 1 to 7
                // must follow Calendar's numbering (SUNDAY is 1). Setting the weekday keeps the
                // current week, so the result can fall earlier than the current time.
                calendar.set(Calendar.DAY_OF_WEEK, reminderDay);
                calendar.set(Calendar.HOUR_OF_DAY, reminderHour);
                calendar.set(Calendar.MINUTE, reminderMin);
                calendar.set(Calendar.SECOND, 0);

                // setting or removing alarm
                scheduleClient.setAlarmForNotification(calendar, alarmId, reminderName, mLapseId);
            }

            // Hides the popup and rebuilds the adapter so the list shows the rows just inserted.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.popover_view_reminder).setVisibility(View.GONE);
                    // display the list in the listview
                    ListView listView = (ListView) findViewById(R.id.list);
                    listAdapter = new ReminderListAdapter(ReminderActivity.this, mPath, scheduleClient);
                    listView.setAdapter(listAdapter);

                }
            }, 500);

        }
    }


    public void selectDay(View v) {
        // day values from drawable tags holding the image view
        int tag_value = Integer.parseInt(v.getTag().toString());
        selectedDays = new ArrayList<Integer>(new LinkedHashSet<Integer>(selectedDays));

        //all days checkbox if everyday is not selected and user selects everyday
        ImageView dayCheckBox;
        if (tag_value == 0) {
            // With fewer than 7 days selected, tapping "everyday" selects all of days 1 to 7. With
            // all 7 already selected, it clears them.
            if (selectedDays.size() < 7) {
                ((ImageView) v).setImageResource(R.drawable.checkbox_marked);
                selectedDays.clear();
                for (int i = 0; i < 7; i++) {
                    dayCheckBox = (ImageView) findViewById(mDayIds[i]);
                    dayCheckBox.setImageResource(R.drawable.checkbox_marked);
                    selectedDays.add(i + 1);
                }
            } else {
                // unselecting everyday
                selectedDays.clear();
                ((ImageView) v).setImageResource(R.drawable.check_box);
                for (int i = 0; i < 7; i++) {
                    dayCheckBox = (ImageView) findViewById(mDayIds[i]);
                    dayCheckBox.setImageResource(R.drawable.check_box);
                }
            }
        } else {
            // checking whether day is already selected
            if (selectedDays.contains(tag_value)) {
                // Boxing to Integer makes this remove by value. remove(int) would remove by index
                // instead.
                selectedDays.remove(new Integer(tag_value));
                ((ImageView) v).setImageResource(R.drawable.check_box);

                // Unchecking any single day means not every day is selected, so the "everyday" box
                // is cleared too.
                ImageView everydayCheckBox = (ImageView) findViewById(R.id.day0);
                everydayCheckBox.setImageResource(R.drawable.check_box);
            }

            // adding the day into the array list
            else {
                selectedDays.add(tag_value);
                ((ImageView) v).setImageResource(R.drawable.checkbox_marked);

                // Checking the seventh distinct day also marks the "everyday" box. The list was
                // de-duplicated above, so a size of 7 means all days.
                if (selectedDays.size() == 7) {
                    ImageView everydayCheckBox = (ImageView) findViewById(R.id.day0);
                    everydayCheckBox.setImageResource(R.drawable.checkbox_marked);
                }
            }
        }
    }


    public void menuPressed(View view){
        // toggle 0 means the menu panel is closed and 1 means it is open. Every slide must update
        // it to keep taps alternating.
        if (toggle == 0){
            slideToRight();
            toggle = 1 ;
        }else{
            slideToLeft();
            toggle = 0;
        }
    }

    // Handling onclick event for home button pressed
    public void homeBtn(View view) {
        slideToLeft();
        toggle = 0;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent myLapseIntent = new Intent(ReminderActivity.this, HomeScreenActivity.class);
                ReminderActivity.this.startActivity(myLapseIntent);

            }
        }, 50);
    }

    // Handling onclick event for reminder button pressed
    public void reminderBtn(View view) {
        slideToLeft();
        toggle = 0;
    }

    // Handling onclick event for MyLapse button pressed
    public void myLapseBtn(View view) {
        slideToLeft();
        toggle = 0;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent myLapseIntent = new Intent(ReminderActivity.this, MyLapseActivity.class);
                ReminderActivity.this.startActivity(myLapseIntent);

            }
        }, 50);
    }

    // Handling onclick event for Guides button pressed
    public void guidesBtn(View view) {
        slideToLeft();
        toggle = 0;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent myLapseIntent = new Intent(ReminderActivity.this, GuideScreenActivity.class);
                ReminderActivity.this.startActivity(myLapseIntent);

            }
        }, 50);

    }

    // Handling onclick event for About Us button pressed
    public void aboutUsBtn(View view) {
        slideToLeft();
        toggle = 0;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent myLapseIntent = new Intent(ReminderActivity.this, AboutUs1Activity.class);
                ReminderActivity.this.startActivity(myLapseIntent);

            }
        }, 50);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_reminder, menu);
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        scheduleClient.doBindService();
    }

    @Override
    protected void onStop() {
        // When our activity is stopped ensure we also stop the connection to the service
        // this stops us leaking our activity into the system *bad*
        if (scheduleClient != null)
            scheduleClient.doUnbindService();
        super.onStop();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();


        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
