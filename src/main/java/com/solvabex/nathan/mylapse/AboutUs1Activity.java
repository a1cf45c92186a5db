/*
 * Shows an about page and turns horizontal flings on its main layout into moves between pages. The
 * layout, the next page and the previous page are plain fields that a subclass assigns in its
 * constructor, before onCreate reads them; a null previous page turns the backward swipe off.
 * Every touch on the main layout goes to a GestureDetector. The detector's listener judges each
 * fling against fixed limits on distance, vertical drift and horizontal speed, then starts the
 * next or previous page's activity.
 */
package com.solvabex.nathan.mylapse;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * First about page. A right-to-left swipe opens the next page; on a page with a previous one, a
 * left-to-right swipe goes back to it.
 */
public class AboutUs1Activity extends ActionBarActivity {
    // Fling limits, as on AboutUs3Activity.
    private static final int SWIPE_MIN_DISTANCE = 120;
    /**
     * Largest vertical drift, in pixels, that still counts as a horizontal swipe.
     */
    private static final int SWIPE_MAX_OFF_PATH = 250;
    /**
     * Horizontal speed, in pixels per second, that a fling must exceed.
     */
    private static final int SWIPE_THRESHOLD_VELOCITY = 100;

    int layout = R.layout.activity_about_us1;
    Class<?> nextPage = AboutUs2Activity.class;
    Class<?> previousPage = null;
    private GestureDetector gestureDetector;

    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling is rejected before its direction is looked at; a 250 to 50 swipe that drifts
            // 300 down is dropped here, though its 200 px distance would pass.
            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH || Math.abs(velocityX) <= SWIPE_THRESHOLD_VELOCITY)
                return false;
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) {
                // right to left swipe
                startActivity(new Intent(AboutUs1Activity.this, nextPage));
            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && previousPage != null) {
                // left to right swipe
                startActivity(new Intent(AboutUs1Activity.this, previousPage));
                // Only the backward move sets a slide-from-left animation; the forward move keeps
                // the default transition.
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            }
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event makes the detector, and so the touch listener, return true
            // for it, which keeps the layout receiving the rest of the gesture; onFling needs
            // those later events.
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is read here, so a subclass must assign it in its constructor, which runs
        // before onCreate.
        setContentView(layout);
        TextView tx = (TextView) findViewById(R.id.about_header);
        tx.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/LABTSECB.ttf"));

        gestureDetector = new GestureDetector(this, new MyGestureDetector());
        findViewById(R.id.main_layout).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }
}
