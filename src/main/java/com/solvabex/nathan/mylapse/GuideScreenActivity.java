/*
 * Shows the guide screen: a ViewPager of guide pages plus a side toolbar that slides in and out.
 * menuPressed alternates between slideToRight and slideToLeft, and the toggle field records which
 * one runs next. Each slide snaps the toolbar to a start margin, animates it horizontally for 100
 * ms, then sets the margin to the animation's end point so the view stays where the animation left
 * it. The navigation buttons close the toolbar and start the chosen activity 50 ms later without
 * finishing this one.
 */
package com.solvabex.nathan.mylapse;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GuideScreenActivity extends ActionBarActivity {

    /**
     * 0 means the next menuPressed slides the toolbar right, 1 means it slides left; every
     * navigation button resets it to 0.
     */
    private int toggle;
    RelativeLayout toolbarView;

    /**
     * Starts from leftMargin -102 rather than the -200 that slideToLeft ends at, so the toolbar
     * first jumps 98 pixels before the animation runs.
     */
    public void slideToRight(){
        final RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        lp1.leftMargin = -102;
        lp1.topMargin = 80;
        toolbarView.setLayoutParams(lp1);

        // Moves 98 pixels right, from -102 to -4.
        TranslateAnimation ta = new TranslateAnimation(
                0f,
                98f,
                0f,
                0f);
        ta.setDuration(100);
        ta.setFillEnabled(true);
        toolbarView.startAnimation(ta);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // -102 + 98 = -4, so the new margin matches where the animation ends and the view
                // does not jump back when the animation clears.
                final RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                lp1.leftMargin = -4;
                lp1.topMargin = 80;
                toolbarView.setLayoutParams(lp1);
            }
        });
    }

    private void slideToLeft(){
        final RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        lp1.leftMargin = -4;
        lp1.topMargin = 80;
        toolbarView.setLayoutParams(lp1);

        // Moves 196 pixels left, from -4 to -200.
        TranslateAnimation ta = new TranslateAnimation(
                0f,
                -196f,
                0f,
                0f);
        ta.setDuration(100);
        ta.setFillEnabled(true);
        toolbarView.startAnimation(ta);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                final RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                // -4 - 196 = -200, the resting margin for the slid-out toolbar.
                lp1.leftMargin = -200;
                lp1.topMargin = 80;
                toolbarView.setLayoutParams(lp1);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_screen);

        toolbarView =(RelativeLayout)findViewById(R.id.toolbar3);
        // Starts at 0, so the first menu press calls slideToRight.
        toggle = 0;

        TextView tx = (TextView) findViewById(R.id.welcome_header);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/LABTSECB.ttf");
        tx.setTypeface(custom_font);


        GuideScreenImageAdapter adapter = new GuideScreenImageAdapter(this);

        ViewPager viewPager = (ViewPager) findViewById(R.id.guide_pager);
        // The adapter supplies the guide pages that the pager shows.
        viewPager.setAdapter(adapter);

        // start at the first page
        viewPager.setCurrentItem(0);
    }

    public void menuPressed(View v){
        // Each press flips the state, so presses alternate right, left, right.
        if(toggle == 0){
            slideToRight();
            toggle = 1;
        } else {
            slideToLeft();
            toggle = 0;
        }
    }

    /**
     * Closes the toolbar first, then launches the next activity 50 ms later, halfway through the
     * 100 ms slide.
     */
    public void homeBtn(View v){
        slideToLeft();
        toggle = 0;
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent myLapseIntent = new Intent(GuideScreenActivity.this, HomeScreenActivity.class);
                GuideScreenActivity.this.startActivity(myLapseIntent);
            }
        }, 50);
    }

    public void reminderBtn(View v){
        slideToLeft();
        toggle = 0;
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent myLapseIntent = new Intent(GuideScreenActivity.this, ReminderActivity.class);
                GuideScreenActivity.this.startActivity(myLapseIntent);
            }
        }, 50);
    }

    public void myLapseBtn(View v){
        slideToLeft();
        toggle = 0;
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent myLapseIntent = new Intent(GuideScreenActivity.this, MyLapseActivity.class);
                GuideScreenActivity.this.startActivity(myLapseIntent);
            }
        }, 50);
    }

    /**
     * Already on the guide screen, so this only closes the toolbar and starts nothing.
     */
    public void guidesBtn(View v){
        slideToLeft();
        toggle = 0;
    }

    /**
     * Same close-then-launch pattern as homeBtn, opening AboutUs1Activity.
     */
    public void aboutUsBtn(View v){
        slideToLeft();
        toggle = 0;
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent myLapseIntent = new Intent(GuideScreenActivity.this, AboutUs1Activity.class);
                GuideScreenActivity.this.startActivity(myLapseIntent);
            }
        }, 50);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_guide_screen, menu);
        // Returning true shows the inflated menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
