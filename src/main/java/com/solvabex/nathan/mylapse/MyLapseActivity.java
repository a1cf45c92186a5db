/*
 * Shows lapses in a grid filled by MyLapseAdapter and opens the one tapped. Positions held by
 * sample lapses go to the GIF viewer. The rest go to the lapse player, together with a delay
 * computed from the lapse's stored speed. The adapter is given the image folder path read from the
 * same MyPrefs key the home screen writes on first start. The slide-out drawer and its toggle
 * bookkeeping work as on the home screen, only placed 90 px from the top.
 */
package com.solvabex.nathan.mylapse;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class MyLapseActivity extends ActionBarActivity {

    /**
     * This is the same preferences file name the home screen writes, so the pathKey stored there
     * is found here.
     */
    public static final String MyPREFERENCES ="MyPrefs" ;
    /**
     * 0 while the drawer is in, 1 while it is out; menuPressed depends on it matching the drawer's
     * actual position.
     */
    private int toggle;
    private RelativeLayout toolbarView;
    /**
     * Replaced by a new helper on every grid tap.
     */
    private DBHelper mydb;

    private MyLapseAdapter imageAdapter;

    /**
     * Image folder path; it is an empty string if pathKey was never written.
     */
    String mPath;

    private int mLapseSpeed;

    /**
     * Same motion as on the home screen: jump to margin -102, slide 98 px right in 100 ms, settle
     * at -4. Each new LayoutParams replaces the old one whole, so topMargin 90 has to be repeated
     * in every one of them.
     */
    public void slideToRight(){
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.leftMargin = -102;
        lp1.topMargin = 90;
        toolbarView.setLayoutParams(lp1);

        TranslateAnimation ta = new TranslateAnimation(
                0.0f,
                98.0f,
                0.0f,
                0.0f
        );
        ta.setDuration(100);
        ta.setFillEnabled(true);
        toolbarView.startAnimation(ta);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp1.leftMargin = -4;
                lp1.topMargin = 90;
                toolbarView.setLayoutParams(lp1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    };

    /**
     * Reverse slide: from margin -4 it moves 196 px left and settles at -200.
     */
    private void slideToLeft(){
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.leftMargin = -4;
        lp1.topMargin = 90;
        toolbarView.setLayoutParams(lp1);

        TranslateAnimation ta = new TranslateAnimation(
                0.0f,
                -196.0f,
                0.0f,
                0.0f
        );
        ta.setDuration(100);
        ta.setFillEnabled(true);
        toolbarView.startAnimation(ta);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp1.leftMargin = -200;
                lp1.topMargin = 90;
                toolbarView.setLayoutParams(lp1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_lapse);

        toolbarView = (RelativeLayout) findViewById(R.id.toolbar1);
        toggle = 0;

        //retrieve the location to select lapses from
        SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // An empty path reaches the adapter unchanged if the home screen's first-start block has
        // never run.
        mPath = sharedpreferences.getString("pathKey", "");

        TextView tx = (TextView)findViewById(R.id.my_lapse_header);
        // Loaded from the app's assets and applied only to the header text.
        Typeface custom_font = Typeface.createFromAsset(getAssets(),  "fonts/LABTSECB.ttf");
        tx.setTypeface(custom_font);

        //create a new gallery adapter to house the lapses in a grid view
        GridView gridView = (GridView) findViewById(R.id.gridView);

        // Instance of MyLapseAdapter Class
        imageAdapter = new MyLapseAdapter(this, mPath);
        gridView.setAdapter(imageAdapter);

        //create onclick listener for each item in the grid view
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                // Sample ids are queried fresh on each tap, so the position split below follows
                // the database's current rows.
                mydb = new DBHelper(getApplicationContext());
                //query all samples from the database
                Cursor sampleCursor = mydb.getAllSamples();
                ArrayList<String> sampleLapseIds = new ArrayList<String>();
                while (sampleCursor.moveToNext())
                {
                    //add the sample ids
                    String sampleId = sampleCursor.getString(sampleCursor.getColumnIndex("sampleLapseId"));
                    sampleLapseIds.add(sampleId);
                }
                sampleCursor.close();
                // Positions below the sample count open the GIF viewer with that sample's id.
                // Higher positions are shifted down by the count to index the lapse list. Example:
                // with two samples, position 1 opens the second sample, and position 3 opens lapse
                // row 3 - 2 = 1, the second row of getAllLapses.
                if (position < sampleLapseIds.size()){
                    Intent i = new Intent(getApplicationContext(), GifViewActivity.class);
                    i.putExtra("name", sampleLapseIds.get(position));
                    startActivity(i);
                }else{
                    Intent i = new Intent(getApplicationContext(), PlayLapseActivity.class);
                    ArrayList<String> lapseList =  new ArrayList<String>();
                    Cursor lapseCursor = mydb.getAllLapses();
                    while (lapseCursor.moveToNext()) {
                        String lId = lapseCursor.getString(lapseCursor.getColumnIndex("lapseId"));
                        lapseList.add(lId);
                    }
                    // The offset lines up with the grid only when the grid shows samples first and
                    // then lapses in getAllLapses order.
                    String lapseid = lapseList.get(position-sampleLapseIds.size());
                    lapseCursor.close();

                    Cursor speedCursor = mydb.getLapseData(lapseid);
                    speedCursor.moveToFirst();
                    int lapseSpeed = speedCursor.getInt(speedCursor.getColumnIndex("lapseSpeed"));
                    speedCursor.close();
                    // Speed times 1000/16. Speed 4 gives 250, speed 16 gives 1000, and speed 1
                    // gives 62.5, which the int cast truncates to 62. Float division keeps the
                    // fraction until that cast; integer division would give 0 for any speed below
                    // 16.
                    float temp = lapseSpeed/16.0f * 1000;
                    int delayInMili = (int)temp;

                    i.putExtra("id", lapseid);
                    i.putExtra("delay", delayInMili);
                    startActivity(i);
                }
            }
        });

    }

    /**
     * Opens the home screen, whose solo and duo buttons begin a new lapse.
     */
    public void addNewLapse(View v){
        Intent homeIntent = new Intent(this,HomeScreenActivity.class);
        startActivity(homeIntent);
    }

    public void menuPressed(View v){
        if (toggle == 0){
            slideToRight();
            toggle = 1;
        }
        else{
            slideToLeft();
            toggle = 0;
        }
    }

    /**
     * Closes the drawer and opens the home screen 50 ms later, midway through the 100 ms slide.
     */
    public void homeBtn(View v){
        slideToLeft();
        toggle = 0;
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent myLapseIntent = new Intent(MyLapseActivity.this, HomeScreenActivity.class);
                startActivity(myLapseIntent);
            }

        }, 50);
    }

    public void reminderBtn(View v){
        slideToLeft();
        toggle = 0;
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent myLapseIntent = new Intent(MyLapseActivity.this, ReminderActivity.class);
                startActivity(myLapseIntent);
            }

        }, 50);
    }

    /**
     * This screen is already showing, so only the drawer closes.
     */
    public void myLapseBtn(View v){
        slideToLeft();
        toggle = 0;
    }

    public void guidesBtn(View v){
        slideToLeft();
        toggle = 0;
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent myLapseIntent = new Intent(MyLapseActivity.this, GuideScreenActivity.class);
                startActivity(myLapseIntent);
            }

        }, 50);
    }

    public void aboutUsBtn(View v){
        slideToLeft();
        toggle = 0;
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent myLapseIntent = new Intent(MyLapseActivity.this, AboutUs1Activity.class);
                startActivity(myLapseIntent);
            }

        }, 50);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_lapse, menu);
        return true;
    }

    /**
     * The settings item is consumed with no action; all other items fall through to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
