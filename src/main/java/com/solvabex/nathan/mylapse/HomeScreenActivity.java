/*
 * Shows the app's start screen. It has a slide-out menu drawer whose buttons open other screens,
 * and two buttons that start a new lapse in the single or duo camera screen. The drawer is one
 * RelativeLayout that is moved by rewriting its left margin. toggle records whether the drawer is
 * out, and every drawer handler calls slideToLeft and resets toggle to 0 so the two stay in step.
 * On first launch the screen records the image folder path and seeds the database with two sample
 * lapses.
 */
package com.solvabex.nathan.mylapse;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

public class HomeScreenActivity extends ActionBarActivity {
    /**
     * Drawer state: 0 while the drawer is tucked in, 1 while it is slid out. menuPressed reads it
     * to pick a direction, so any code that moves the drawer must update it too.
     */
    private int toggle;
    /**
     * Set in onCreate from R.id.toolbar; both slide methods use it, so they must not run before
     * onCreate.
     */
    RelativeLayout toolbarView;

    /**
     * Slides the drawer out. The view jumps to left margin -102, a 100 ms translation draws it 98
     * px further right, and the end listener fixes the margin at -4, where the drawing already
     * sits (-102 + 98 = -4). Margins and deltas are raw pixels.
     */
    public void slideToRight(){
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.leftMargin = -102;
        lp1.topMargin = 80;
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
                // The translation is not kept once it finishes, so this margin is what holds the
                // drawer at its end position.
                RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp1.leftMargin = -4;
                lp1.topMargin = 80;
                toolbarView.setLayoutParams(lp1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    };

    /**
     * Reverse of slideToRight: the drawer snaps to margin -4, animates 196 px left in 100 ms, and
     * settles at margin -200 (-4 - 196 = -200).
     */
    private void slideToLeft(){
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.leftMargin = -4;
        lp1.topMargin = 80;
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
                lp1.topMargin = 80;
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
        setContentView(R.layout.activity_home_screen);
        toggle = 0;
        toolbarView = (RelativeLayout) findViewById(R.id.toolbar);

        // First start: the image folder is the directory PlayLapseActivity.makeVideo writes
        // into, and the sample lapses are added once.
        SharedPreferences sharedpreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        if (!sharedpreferences.contains("pathKey")) {
            // apply writes to disk in the background but updates the in-memory preferences at
            // once. The path is therefore readable by MyLapseActivity even before the write ends.
            sharedpreferences.edit().putString("pathKey", getDir("imageDir", MODE_PRIVATE).getPath()).apply();
            DBHelper mydb = new DBHelper(this);
            mydb.insertSampleLapse("sean", "Sean", "sean_s");
            mydb.insertSampleLapse("amanda", "Amanda", "amanda_a");
        }
    }

    public void soloBtn(View v){
                               //takes us to camera activity
        Intent cameraIntent = new Intent(this,CameraActivity.class);
                               //mark this as a new lapse
        cameraIntent.putExtra("lapseId", "new");
        cameraIntent.putExtra("lapseType", "home");

        startActivity(cameraIntent);
    }

    public void duoBtn(View v){
        Intent cameraIntent = new Intent(this,DuoCameraActivity.class);
        cameraIntent.putExtra("lapseId", "new");
        cameraIntent.putExtra("lapseType", "home");
        startActivity(cameraIntent);
    }

    /**
     * Flips the drawer and toggle together. From 0 it slides out and sets 1; the next press slides
     * it back and sets 0.
     */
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
     * This is already the home screen, so the item only closes the drawer.
     */
    public void homeBtn(View v){
        slideToLeft();
        toggle = 0;
    }

    /**
     * Closes the drawer, then starts ReminderActivity 50 ms later, halfway through the 100 ms
     * slide. The Handler is created on the UI thread, so the Runnable also runs there.
     */
    public void reminderBtn(View v){
        slideToLeft();
        toggle = 0;
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent myLapseIntent = new Intent(HomeScreenActivity.this, ReminderActivity.class);
                startActivity(myLapseIntent);
            }

        }, 50);
    }

    /**
     * Same pattern as reminderBtn, opening MyLapseActivity.
     */
    public void myLapseBtn(View v){
        slideToLeft();
        toggle = 0;
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent myLapseIntent = new Intent(HomeScreenActivity.this, MyLapseActivity.class);
                startActivity(myLapseIntent);
            }

        }, 50);
    }

    public void guidesBtn(View v){
        slideToLeft();
        toggle = 0;
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent myLapseIntent = new Intent(HomeScreenActivity.this, GuideScreenActivity.class);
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
                Intent myLapseIntent = new Intent(HomeScreenActivity.this, AboutUs1Activity.class);
                startActivity(myLapseIntent);
            }

        }, 50);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home_screen, menu);
        return true;
    }

    /**
     * The settings item is consumed with no action; every other item gets the default handling.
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
