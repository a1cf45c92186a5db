/*
 * Shows an about page with a custom-font header and an image grid fed by AboutImageAdapter. It
 * also has a slide-out toolbar menu that opens and closes on button presses. A left-to-right swipe
 * anywhere on the page, including over the grid, opens AboutUs2Activity. One GestureDetector is
 * shared by the outer layout's listener and the grid's listener. The menu's open or closed state
 * lives in toggle, which menuPressed flips and every navigation button resets to 0 after closing
 * the menu.
 */
package com.solvabex.nathan.mylapse;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AboutUs3Activity extends ActionBarActivity {

    RelativeLayout toolbarView;
    /**
     * 0 means the toolbar menu is hidden and 1 means it is shown; it only changes alongside a call
     * to slideToRight or slideToLeft.
     */
    private int toggle;
    private AboutImageAdapter aboutImageAdapter;
    private GestureDetector gestureDetector;
    View.OnTouchListener gestureListener;
    /**
     * Swipe thresholds in pixels, with velocity in pixels per second; e.g. a drag from x=50 to
     * x=200 (150 > 120) that drifts 30 vertically (< 250) at 400 px/s counts as a left-to-right
     * swipe.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 100;

    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Any exception raised while reading the two events is swallowed, so the fling is
            // simply ignored.
            try {
                // Mostly vertical drags are rejected before the direction is checked, and false
                // leaves the event unconsumed.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;
                // right to left swipe
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    // left to right swipe: back to the previous about page
                    Intent intent = new Intent(AboutUs3Activity.this, AboutUs2Activity.class);
                    startActivity(intent);
                    // Animates the new page in from the left and this page out to the right,
                    // matching the swipe direction.
                    overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                }
            } catch (Exception e) {
            }
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true here makes the outer layout's listener claim ACTION_DOWN, so the
            // layout keeps receiving the move and up events; without it no fling would ever be
            // detected there.
            return true;
        }
    }
    /**
     * Opens the menu by first jumping the toolbar to leftMargin -102 and animating it 98 px right
     * over 100 ms. On end it sets leftMargin -4 (-102 + 98), because TranslateAnimation moves only
     * the drawing and not the layout.
     */
    public void slideToRight(){
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.leftMargin = -102;
        lp1.topMargin = 80;
        toolbarView.setLayoutParams(lp1);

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
                RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup
                        .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp1.leftMargin = -4;
                lp1.topMargin = 80;
                toolbarView.setLayoutParams(lp1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Closes the menu from leftMargin -4, animating 196 px left and then fixing the layout at -200
     * (-4 - 196), which keeps the toolbar hidden off-screen.
     */
    private void slideToLeft(){
        //Slide back to the left
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.leftMargin = -4;
        lp1.topMargin = 80;
        toolbarView.setLayoutParams(lp1);

        TranslateAnimation ta2 = new TranslateAnimation(0f, -196f, 0f, 0f);
        ta2.setDuration(100);
        ta2.setFillEnabled(true);
        toolbarView.startAnimation(ta2);

        ta2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                RelativeLayout.LayoutParams lp1;
                lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp1.leftMargin = -200;
                lp1.topMargin = 80;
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
        setContentView(R.layout.activity_about_us3);
        // This toolbar is the view whose margins slideToRight and slideToLeft rewrite.
        toolbarView = (RelativeLayout) findViewById(R.id.toolbar6);
        // The activity always starts with the menu hidden, matching the layout's starting
        // position.
        toggle = 0;

        TextView tx = (TextView)findViewById(R.id.about_header3);
        // The font is loaded from assets again on every onCreate.
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/LABTSECB.ttf");
        tx.setTypeface(custom_font);

        final RelativeLayout outerLayout = (RelativeLayout) findViewById(R.id.main_layout3);
        // The same detector instance serves both the outer layout and the grid, so swipes are
        // judged the same way on either.
        gestureDetector = new GestureDetector(this, new AboutUs3Activity.MyGestureDetector());
        gestureListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                if ( gestureDetector.onTouchEvent(event) ) {
                    return true;
                }
                return false;
            }
        };
        // The listener returns the detector's verdict, which is true for ACTION_DOWN through
        // onDown and false for a fling.
        outerLayout.setOnTouchListener(gestureListener);

        GridView gridView = (GridView) findViewById(R.id.about_gridView);

        // Instance of ImageAdapter Class
        aboutImageAdapter = new AboutImageAdapter(this);
        gridView.setAdapter(aboutImageAdapter);
        // The GridView handles its own touches, so swipes starting over it would not reach
        // outerLayout's listener without this. The detector only watches here, so the grid
        // still gets every touch to scroll and press its items.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });


    }

    /**
     * Flips between opening and closing the menu on each press, using toggle to pick the
     * direction.
     */
    public void menuPressed(View v){
        if(toggle == 0) {
            slideToRight();
            toggle = 1;
        }
        else{
            slideToLeft();
            toggle = 0;
        }
    }

    public void homeBtn(View v){
        slideToLeft();
        toggle = 0;
        // The target activity starts after 50 ms, which is before the 100 ms close animation
        // finishes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent myLapseIntent = new Intent(AboutUs3Activity.this, HomeScreenActivity.class);
                startActivity(myLapseIntent);
            }
        }, 50);
    }

    public void reminderBtn(View v){
        slideToLeft();
        toggle = 0;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent myLapseIntent = new Intent(AboutUs3Activity.this, ReminderActivity.class);
                startActivity(myLapseIntent);
            }
        }, 50);
    }

    public void myLapseBtn(View v){
        slideToLeft();
        toggle = 0;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent myLapseIntent = new Intent(AboutUs3Activity.this, MyLapseActivity.class);
                startActivity(myLapseIntent);
            }
        }, 50);
    }

    public void guidesBtn(View v){
        slideToLeft();
        toggle = 0;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent myLapseIntent = new Intent(AboutUs3Activity.this, GuideScreenActivity.class);
                startActivity(myLapseIntent);
            }
        }, 50);
    }

    /**
     * Only closes the menu, since the user is already within the about pages.
     */
    public void aboutUsBtn(View v){
        slideToLeft();
        toggle = 0;
    }

    /**
     * Sends a plain-text share intent directly, without a chooser, using fixed subject and body
     * strings.
     */
    public void shareApp(View v){
        String shareBody = "Here is the share content body";
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(sharingIntent);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_about_us3, menu);
        // Returning true lets the inflated menu be shown.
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

        // Any other item falls back to the default handling, such as the Home/Up button.
        return super.onOptionsItemSelected(item);
    }


}
