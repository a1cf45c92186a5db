package com.solvabex.nathan.mylapse;

/**
 * CameraActivity for duo lapses.
 */
public class DuoCameraActivity extends CameraActivity {
    @Override
    protected String lapseType() {
        return "duo";
    }
}
