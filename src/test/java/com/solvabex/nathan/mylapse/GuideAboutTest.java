/*
 * Tests the guide pager and the three about pages. Page moves are checked through the intent that
 * each page starts, read with opened(), so no further screen is built. Flings are synthesized as
 * down, move and up events sent straight to one view. The chosen start and end x and the vertical
 * drift decide whether AboutUs1Activity's limits accept each fling.
 */
package com.solvabex.nathan.mylapse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;

public class GuideAboutTest extends AppTest {
    @Test
    public void guidesShowTheirPagesInThePager() {
        HomeScreenActivity home = launch();
        click(home, "Menu");
        click(home, "Guides");
        // The guides screen is built from the intent that Home started, then its pager is looked
        // up.
        ViewPager pager = (ViewPager) next(home).findViewById(R.id.guide_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // After setup the pager has laid out its first page as child 0.
        ImageView first = (ImageView) pager.getChildAt(0);
        assertEquals(R.drawable.guide_1, shadowOf(first.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aFlingOnAboutOneOpensAboutTwo() {
        HomeScreenActivity home = launch();
        click(home, "About");
        Activity about1 = next(home);
        assertEquals(AboutUs1Activity.class, about1.getClass());
        // From 250 to 50 is 200 px right to left, above the 120 minimum, in 100 ms, which is well
        // over 100 px/s.
        fling(about1, R.id.main_layout, 250, 50, 0);
        assertEquals(AboutUs2Activity.class.getName(), opened(about1).getComponent().getClassName());
    }

    @Test
    public void flingsOnAboutTwoGoForwardAndBackAlongTheirPath() {
        Activity about2 = start(new Intent(app, AboutUs2Activity.class));
        fling(about2, R.id.main_layout, 250, 50, 0);
        assertEquals(AboutUs3Activity.class.getName(), opened(about2).getComponent().getClassName());
        // The same distance left to right goes back; page two's previous page is page one.
        fling(about2, R.id.main_layout, 50, 250, 0);
        assertEquals(AboutUs1Activity.class.getName(), opened(about2).getComponent().getClassName());
        // too far off the horizontal path
        fling(about2, R.id.main_layout, 250, 50, 300);
        assertNull(opened(about2));
    }

    @Test
    public void aboutThreeFillsItsGridSharesTheAppAndGoesBack() {
        Activity about3 = start(new Intent(app, AboutUs3Activity.class));
        GridView grid = (GridView) about3.findViewById(R.id.about_gridView);
        assertEquals(2, grid.getAdapter().getCount());
        click(about3, "Share");
        Intent share = opened(about3);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text is matched exactly.
        assertEquals("Here is the share content body", share.getStringExtra(Intent.EXTRA_TEXT));
        fling(about3, R.id.main_layout3, 50, 250, 0);
        assertEquals(AboutUs2Activity.class.getName(), opened(about3).getComponent().getClassName());

        // a swipe over the grid goes back too, and the grid still gets the touch
        fling(about3, R.id.about_gridView, 50, 250, 0);
        assertEquals(AboutUs2Activity.class.getName(), opened(about3).getComponent().getClassName());
        View item = grid.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, item.getX() + 5, item.getY() + 5, 0));
        // Idling lets the grid's delayed tap check run, which marks the touched item pressed.
        idle();
        assertTrue(item.isPressed());
    }

    /** A 100 ms swipe from x1 to x2 that also drifts dy down. */
    private static void fling(Activity activity, int viewId, float x1, float x2, float dy) {
        // All three events share the down time t, and their event times step 50 ms apart.
        long t = SystemClock.uptimeMillis();
        activity.findViewById(viewId).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 300, 0));
        // The midpoint move gives the detector's velocity tracker a middle sample between the down
        // and the up.
        activity.findViewById(viewId).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, 300 + dy / 2, 0));
        // The up event's x and y, against the down event's, give the distances and drift that
        // onFling compares.
        activity.findViewById(viewId).dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, 300 + dy, 0));
    }
}
