/*
 * Files the image held in tempImg.jpg into a lapse. It reads a storage directory and a lapse type
 * from shared preferences and shows the existing lapses in a grid. On a tap it checks that the
 * tapped lapse has the same type, then records the image in the database, renames the file to a
 * numbered name and opens SelectedLapseActivity. A popover instead creates a new lapse from a
 * name, a reminder time picked in TimePickerFragment and weekdays chosen in selectDay; it stores
 * the lapse, its first image and one reminder per day, and schedules each through a ScheduleClient
 * bound between onStart and onStop. A side toolbar slides in and out under menuPressed, and its
 * buttons close it before opening other screens.
 */
package com.solvabex.nathan.mylapse;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ChooseLapseActivity extends ActionBarActivity {

    /**
     * Name of the private preferences file from which onCreate reads the image directory under
     * "pathKey" and the lapse type under "lapsetype".
     */
    public static final String MyPREFERENCES = "MyPrefs" ;

    /**
     * Directory against which both the temporary image and the numbered images are resolved; it is
     * an empty string if the preference was never set.
     */
    String mPath;
    /**
     * Lapse type the image must match: a tapped lapse of another type is rejected, and new lapses
     * are stored with this type.
     */
    private String mLapseType;
    /**
     * Passed unchanged to insertNewLapse; nothing in this class changes it.
     */
    private int mlapseSpeed = 6; //Default Lapse Speed
    private ImageAdapter imageAdapter;
    RelativeLayout toolbarView;
    /**
     * 0 while the side toolbar is closed and 1 while it is open; menuPressed flips it, and every
     * toolbar button sets it back to 0 after sliding the toolbar closed.
     */
    private int toggle;
    EditText lapseNameText;
    public TimePicker timePicker;

    private DBHelper mydb;
    private ScheduleClient scheduleClient;
    static final int TIME_DIALOG_ID = 999;
    /**
     * Chosen reminder time in 24-hour form, -1 until the picker sets it; static so
     * TimePickerFragment, which holds no reference to the activity, can write it.
     */
    public static int reminderHour;
    public static int reminderMin;
    /**
     * Static so TimePickerFragment can update the displayed time; onCreate points them at the
     * current activity's views each time it runs.
     */
    public static TextView hourText;
    public static TextView minText;
    public static TextView formatText;

    /**
     * Selected weekdays as values 1 to 7, each held at most once; selectDay keeps it in step with
     * the checkbox images and saveLapse adds one reminder per entry.
     */
    private ArrayList<Integer> selectedDays;
    /**
     * Checkbox ids of the seven day boxes; index i stands for day value i + 1 when every day is
     * selected at once.
     */
    private Integer[] mDayIds = {R.id.day1, R.id.day2,R.id.day3,R.id.day4, R.id.day5, R.id.day6, R.id.day7};

    //Slide Right (to open toolbar)
    public void slideToRight(){

        // Starts the toolbar 98 pixels left of its open margin of -4 and animates it 98 pixels
        // right over 100 ms; since -102 + 98 = -4, the margin set when the animation ends matches
        // where it stopped and the view does not jump.
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.leftMargin = (-102); //X AXIS.
        lp1.topMargin = 80;      //Y AXIS
        toolbarView.setLayoutParams(lp1);

        TranslateAnimation ta = new TranslateAnimation(0, 98, 0, 0);
        ta.setDuration(100);
        ta.setFillEnabled(true);
        toolbarView.startAnimation(ta);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Commits the animated position into the layout, because a TranslateAnimation only
                // moves what is drawn, not the view's layout position.
                RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp1.leftMargin = (-4); //X AXIS
                lp1.topMargin = 80;      //Y AXIS
                toolbarView.setLayoutParams(lp1);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    // Slide Left (Close menu pane)
    private void slideToLeft(){

        // Places the toolbar at its open margin of -4 and animates it 196 pixels left; -4 - 196 =
        // -200, the closed margin set when the animation ends. The start position is always the
        // open one, whatever the current state.
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.leftMargin = (-4); //X AXIS
        lp1.topMargin = 80;      //Y AXIS
        toolbarView.setLayoutParams(lp1);

        TranslateAnimation ta = new TranslateAnimation(0, -196, 0, 0);
        ta.setDuration(100);
        ta.setFillEnabled(true);
        toolbarView.startAnimation(ta);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Leaves the toolbar laid out at the closed margin of -200 once the slide ends.
                RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp1.leftMargin = (-200); //X AXIS.
                lp1.topMargin = 80;      //Y AXIS
                toolbarView.setLayoutParams(lp1);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_lapse);


        // Static fields outlive the activity, so they are reset here; -1 marks that no time has
        // been picked, and saveLapse then uses 12:00.
        reminderHour = -1;
        reminderMin = -1;

        // Bound in onStart and released in onStop; saveLapse uses this client to schedule the
        // alarms.
        scheduleClient = new ScheduleClient(this);

        // Starts empty, so no day counts as selected until selectDay is called.
        selectedDays = new ArrayList<>();

        // Retrieving the user choices from the shared preference
        SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Both fall back to an empty string when the preferences were never written.
        mPath = sharedpreferences.getString("pathKey", "");
        mLapseType = sharedpreferences.getString("lapsetype", "");

        toolbarView = (RelativeLayout) findViewById(R.id.toolbar2);
        // The toolbar starts closed.
        toggle = 0;

        // Setting the activity title
        TextView tx = (TextView) findViewById(R.id.Choose_header);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/LABTSECB.ttf");
        tx.setTypeface(custom_font);

        lapseNameText = (EditText) findViewById(R.id.lapse_name_text);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Italic.ttf");
        lapseNameText.setTypeface(custom_font);

        TextView tx1 = (TextView) findViewById(R.id.new_lapse);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        tx1.setTypeface(custom_font);

        formatText = (TextView) findViewById(R.id.format_textbox);
        formatText.setTypeface(custom_font);

        hourText = (TextView) findViewById(R.id.hour_textbox);

        minText = (TextView) findViewById(R.id.min_textbox);

        // These shown defaults match the 12:00 that saveLapse uses when no time was picked.
        hourText.setText("12");
        minText.setText("00");
        formatText.setText("PM");


        GridView gridView = (GridView) findViewById(R.id.gridView);


        // Calling ImageAdapter Class for loading the images into the grid view
        imageAdapter = new ImageAdapter(this, mPath);
        // A click position is used as an index into the lapse ids in the order getAllLapses
        // returns them, so the adapter must list lapses in that same order.
        gridView.setAdapter(imageAdapter);

        // Attach a OnItemClickListener  method call to each image present in the list.
        // When an image is clicked, starts the next activity
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> parent, View v, int position, long id){
                Intent i = new Intent(getApplicationContext(), SelectedLapseActivity.class);

                // Finding out the clicked item among the lapses
                ArrayList<String> lapseList = new ArrayList<>();
                // A new DBHelper is created on each click and kept in mydb for the rest of this
                // handler.
                mydb = new DBHelper(getApplicationContext());
                Cursor lapseCursor = mydb.getAllLapses();
                // Collects every lapse id in cursor order; with lapses lp1, lp2 and lp4, a tap at
                // position 2 picks lp4.
                while(lapseCursor.moveToNext()) {
                    String lId = lapseCursor.getString(lapseCursor.getColumnIndex("lapseId"));
                    lapseList.add(lId);
                }
                String lapseid = lapseList.get(position);
                lapseCursor.close();

                // Getting the type of the lapse selected
                Cursor cursor = mydb.getLapseData(lapseid);
                // Assumes the lapse row exists; the type is read from its first row.
                cursor.moveToFirst();
                String lapseType = cursor.getString(cursor.getColumnIndex("lapseType"));
                cursor.close();

                // Getting the current date
                Calendar c = Calendar.getInstance();
                // Date stored with the image: two-digit day, abbreviated month name and four-digit
                // year joined by hyphens, in the default locale.
                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
                String formattedDate = df.format(c.getTime());


                // If the lapse chosen is not matching the lapse type, asks to choose the correct lapse type
                if(!lapseType.equals(mLapseType))
                    new AlertDialog.Builder(ChooseLapseActivity.this)
                            .setTitle("Incorrect lapse type")
                            .setMessage("Please select the appropriate lapse type for the image")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    // do nothing
                                }
                            })

                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    // do nothing
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                else {
                    String imageName;
                    int imageSlNo;

                    // Finding the auto-incremented value of number of images for imageId
                    Cursor imageCursor = mydb.getLapseImages(lapseid);
                    // The next number is one more than imageSlNo in the last row of this lapse's
                    // images, so that row must hold the highest number; for lp2 whose last image
                    // is 7, the new one is 8, named imglp2_8.jpg.
                    if (imageCursor.getCount() == 0) {
                        imageSlNo = 1;
                        // For lapse "lp3" and number 4 the name is "imglp3_4.jpg"; the "_" keeps
                        // lapse 1's image 12 apart from lapse 11's image 2.
                        imageName = "img" + lapseid + "_" + imageSlNo + ".jpg";
                    }
                    else{
                        imageCursor.moveToLast();
                        imageSlNo = imageCursor.getInt(imageCursor.getColumnIndex("imageSlNo"));
                        imageSlNo ++;
                        imageName = "img" + lapseid + "_" + imageSlNo + ".jpg";
                    }
                    imageCursor.close();

                    //  Inserting the image into image database
                    mydb.insertImageData(imageSlNo, imageName, lapseid,formattedDate);

                    // Whatever tempImg.jpg holds in mPath becomes the numbered image of the tapped
                    // lapse.
                    File tempFile = new File(mPath, "tempImg.jpg");
                    // Storing the image into gallery with its name
                    tempFile.renameTo(new File(mPath, imageName));

                    // SelectedLapseActivity receives the lapse id under the extra "id"; finishing
                    // removes this screen from the back stack.
                    i.putExtra("id", lapseid);
                    startActivity(i);
                    finish();
                }

            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_grid_test, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }
    public void addNewLapse(View v){

        // Shows the new-lapse popover; its touch listener returns true, so touches on its own
        // background are consumed and do not reach the grid behind it.
        View add_new_lapse = findViewById(R.id.popover_view);
        add_new_lapse.setVisibility(View.VISIBLE);
        add_new_lapse.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

    }




    /**
     * The view passed on is not read by showTimePickerDialog, which always shows a new
     * TimePickerFragment.
     */
    public void pickTime(View v) {
        showTimePickerDialog(timePicker);
    }

    public void showTimePickerDialog(View v) {
        DialogFragment newFragment = new TimePickerFragment();
        newFragment.show(getSupportFragmentManager(), "timePicker");
    }

    /**
     * Static so the fragment manager can recreate it on its own; for the same reason it reaches
     * the activity's time state only through the static fields.
     */
    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            // The dialog opens at the current time, in 24-hour or 12-hour style as the device
            // setting chooses, and a toast shows that time as hour:minute.
            int hour_local = c.get(Calendar.HOUR_OF_DAY);
            int minute_local = c.get(Calendar.MINUTE);

            Context context = getActivity();
            CharSequence text = hour_local + ":" + minute_local;
            int duration = Toast.LENGTH_LONG;


            Toast toast = Toast.makeText(context, text, duration);
            toast.show();

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour_local, minute_local,
                    DateFormat.is24HourFormat(getActivity()));
        }

        /**
         * Stores the 24-hour value first, then converts a copy for display: 0 shows as 12 AM, 9 as
         * 9 AM, 12 as 12 PM and 15 as 3 PM. Minutes are shown as the plain number.
         */
        public void onTimeSet(TimePicker view, int hour_l, int minute_l) {
            // Do something with the time chosen by the user
            reminderHour = hour_l;
            reminderMin = minute_l;
            if (hour_l < 12) {
                if(hour_l == 0)
                    hour_l = 12;
                hourText.setText(""+hour_l);
                formatText.setText("AM");
            }
            else {
                if (hour_l > 12) {
                    hour_l = hour_l - 12;

                }
                hourText.setText(""+hour_l);
                formatText.setText("PM");
            }
            // Repeats the hour text already set in each branch, then writes the minutes.
            hourText.setText(""+hour_l);
            minText.setText(""+minute_l);
        }
    }

    /**
     * Validates the popover entries, writes the lapse, its first image and its reminders,
     * schedules the alarms, then opens the new lapse.
     */
    public void saveLapse(View v){
        String lapseName = lapseNameText.getText().toString();

        // Check whether all the fields are entered or not
        if ((lapseName.equals("")) || (hourText.getText().toString().equals(""))
                || (minText.getText().toString().equals(""))||(selectedDays.size()==0))
            new AlertDialog.Builder(this)
                    .setTitle("Missing Entry")
                    .setMessage("Please fill all the entries")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    })

                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        else {



            mydb = new DBHelper(this);

            String lapseId;
            String imageName;
            int lapseSlNo;
            int imageSlNo;

            // Finding the auto-incremented value of number of lapses for lapseId
            Cursor lapseCursor = mydb.getAllLapses();
            // The new lapse number is one more than lapseSlNo in the last lapse row, so that row
            // must hold the highest number; with no lapses the first is lp1, and after lp3 comes
            // lp4.
            if (lapseCursor.getCount() == 0) {
                lapseSlNo = 1;
                lapseId = "lp" + lapseSlNo;
            }
            else{
                lapseCursor.moveToLast();
                lapseSlNo = lapseCursor.getInt(lapseCursor.getColumnIndex("lapseSlNo"));

                lapseSlNo = lapseSlNo + 1;
                lapseId = "lp" + lapseSlNo;

            }
            lapseCursor.close();

            // Storing the new lapse data into database
            mydb.insertNewLapse(lapseSlNo, lapseId, lapseName,mLapseType,mlapseSpeed);

            // Getting the current date
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
            String formattedDate = df.format(c.getTime());

            // Time of saving as six 24-hour digits, used only inside the image name.
            SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
            String formattedTime = timeFormat.format(c.getTime());


            // Finding the auto-incremented value of number of images for imageId
            Cursor imageCursor = mydb.getLapseImages(lapseId);
            // Names here join lapse id, save time and number without separators, unlike the grid
            // click path; lp5 saved at 14:30:09 with first image 1 gives imglp51430091.jpg.
            if (imageCursor.getCount() == 0) {
                imageSlNo = 1;
                imageName = "img" + lapseId + formattedTime+imageSlNo + ".jpg";
            }
            else{
                imageCursor.moveToLast();

                imageSlNo = imageCursor.getInt(imageCursor.getColumnIndex("imageSlNo"));

                imageSlNo = imageSlNo + 1;
                imageName = "img" + lapseId + formattedTime+imageSlNo + ".jpg";
            }
            imageCursor.close();



            // Storing the image data into database
            mydb.insertImageData(imageSlNo, imageName, lapseId,formattedDate);

            File tempFile = new File(mPath, "tempImg.jpg");
            // Storing the image into gallery with its name
            tempFile.renameTo(new File(mPath, imageName));

            // Falls back to 12:00 when the picker was never used, matching the text shown by
            // default.
            if(reminderHour == -1)
                reminderHour = 12;
            if (reminderMin == -1)
                reminderMin = 0;

            // One reminder row and one alarm per selected day, all at the same hour and minute.
            for(int i=0;i<selectedDays.size();i++){

                int reminderDay = selectedDays.get(i);
                String activeState = "active";
                // Each part has its own digits, so lapse 3, day 2, 9:05 gives 320905; the same id
                // is stored with the reminder and passed to the scheduler.
                int alarmId = lapseSlNo * 100000 + reminderDay * 10000 + reminderHour * 100 + reminderMin;
                mydb.insertReminder(lapseId,lapseName,reminderHour,reminderMin,reminderDay,alarmId,activeState);
                // The calendar starts from now and is moved to the chosen weekday, where Calendar
                // counts 1 as Sunday and 7 as Saturday, then to the chosen hour and minute with
                // seconds zeroed.
                Calendar calendar = Calendar.getInstance();

                calendar.set(Calendar.DAY_OF_WEEK,reminderDay);
                calendar.set(Calendar.HOUR_OF_DAY, reminderHour);
                calendar.set(Calendar.MINUTE, reminderMin);
                calendar.set(Calendar.SECOND, 0);

                scheduleClient.setAlarmForNotification(calendar,alarmId,lapseName,lapseId);
            }


            // Rebuilds the grid so it lists the new lapse, even though the activity finishes right
            // after.
            GridView gridView = (GridView) findViewById(R.id.gridView);

            // Calling ImageAdapter Class for loading the newly created lapse into the grid view
            imageAdapter = new ImageAdapter(this, mPath);
            gridView.setAdapter(imageAdapter);

            // Hides the popover, then opens the new lapse and closes this screen.
            View add_new_lapse = findViewById(R.id.popover_view);
            add_new_lapse.setVisibility(View.GONE);
            Intent i = new Intent(this, SelectedLapseActivity.class);
            i.putExtra("id", lapseId);
            startActivity(i);
            finish();


        }


    }

    /**
     * Hides the popover without saving; the typed name, chosen time and selected days stay as they
     * were.
     */
    public void cancelAdd(View v) {
        View add_new_lapse = findViewById(R.id.popover_view);
        add_new_lapse.setVisibility(View.GONE);
    }

    /**
     * Opens or closes the side toolbar according to toggle.
     */
    public void menuPressed(View v){
        if (toggle == 0) {
            slideToRight();
            toggle = 1;
        } else {
            slideToLeft();
            toggle = 0;
        }
    }

    /**
     * Slides the toolbar closed, resets toggle and starts the home screen 50 ms later from a
     * handler on the calling thread; this activity is not finished.
     */
    public void homeBtn(View v){
        slideToLeft();
        toggle = 0;
        Handler mHandler = new Handler();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent myLapseIntent = new Intent(ChooseLapseActivity.this, HomeScreenActivity.class);
                ChooseLapseActivity.this.startActivity(myLapseIntent);
            }
        }, 50);

    }


    /**
     * Same pattern as homeBtn, opening ReminderActivity.
     */
    public void reminderBtn(View v){
        slideToLeft();
        toggle = 0;
        Handler mHandler = new Handler();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent myLapseIntent = new Intent(ChooseLapseActivity.this, ReminderActivity.class);
                ChooseLapseActivity.this.startActivity(myLapseIntent);
            }
        }, 50);
    }

    /**
     * Same pattern as homeBtn, opening MyLapseActivity.
     */
    public void myLapseBtn(View v){
        slideToLeft();
        toggle = 0;
        Handler mHandler = new Handler();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent myLapseIntent = new Intent(ChooseLapseActivity.this, MyLapseActivity.class);
                ChooseLapseActivity.this.startActivity(myLapseIntent);
            }
        }, 50);
    }

    /**
     * Same pattern as homeBtn, opening GuideScreenActivity.
     */
    public void guidesBtn(View v){
        slideToLeft();
        toggle = 0;
        Handler mHandler = new Handler();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent myLapseIntent = new Intent(ChooseLapseActivity.this, GuideScreenActivity.class);
                ChooseLapseActivity.this.startActivity(myLapseIntent);
            }
        }, 50);
    }

    /**
     * Same pattern as homeBtn, opening AboutUs1Activity.
     */
    public void aboutUsBtn(View v){
        slideToLeft();
        toggle = 0;
        Handler mHandler = new Handler();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent myLapseIntent = new Intent(ChooseLapseActivity.this, AboutUs1Activity.class);
                ChooseLapseActivity.this.startActivity(myLapseIntent);
            }
        }, 50);
    }

    /**
     * Handles the day checkboxes by their tag: 0 is the every-day box and 1 to 7 are single days;
     * the tag must parse as an integer.
     */
    public void selectDay(View v){
        int tag_value = Integer.parseInt(v.getTag().toString());
        if(tag_value==0) {
            // If any day is missing, the list is cleared and refilled with 1 to 7 so no value
            // appears twice, and all boxes are marked; if all seven were selected, all are
            // cleared.
            if (selectedDays.size() < 7) {
                ((ImageView) v).setImageResource(R.drawable.checkbox_marked);
                selectedDays.clear();
                for (int i = 0; i < 7; i++) {
                    ImageView dayCheckBox = (ImageView) findViewById(mDayIds[i]);
                    dayCheckBox.setImageResource(R.drawable.checkbox_marked);
                    selectedDays.add(i+1);
                }
            } else {
                selectedDays.clear();
                ((ImageView) v).setImageResource(R.drawable.check_box);

                for (int i = 0; i < 7; i++) {
                    ImageView dayCheckBox = (ImageView) findViewById(mDayIds[i]);
                    dayCheckBox.setImageResource(R.drawable.check_box);
                }
            }
        }
        else{
            if(selectedDays.contains(tag_value)) {
                // The Integer object makes remove delete by value; remove(int) would treat 3 as an
                // index, so removing day 3 from [5, 3] would fail. Unchecking any single day also
                // unmarks the every-day box.
                selectedDays.remove(new Integer(tag_value));
                ((ImageView) v).setImageResource(R.drawable.check_box);
                ImageView everydayCheckBox = (ImageView) findViewById(R.id.day0);
                everydayCheckBox.setImageResource(R.drawable.check_box);
            }
            else {
                selectedDays.add(tag_value);
                ((ImageView) v).setImageResource(R.drawable.checkbox_marked);
                // Checking the seventh distinct day also marks the every-day box.
                if(selectedDays.size()==7) {
                    ImageView everydayCheckBox = (ImageView) findViewById(R.id.day0);
                    everydayCheckBox.setImageResource(R.drawable.checkbox_marked);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        scheduleClient.doBindService();
    }

    // Override to unbind from the service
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
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
