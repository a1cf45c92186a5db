package com.solvabex.nathan.mylapse;

/**
 * Second about page: a right-to-left swipe opens the third, a left-to-right swipe the first.
 */
public class AboutUs2Activity extends AboutUs1Activity {
    public AboutUs2Activity() {
        layout = R.layout.activity_about_us2;
        nextPage = AboutUs3Activity.class;
        previousPage = AboutUs1Activity.class;
    }
}
