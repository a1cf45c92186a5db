package com.solvabex.nathan.mylapse;

/**
 * Static final string containing your developer key.
 */
public class DeveloperKey {
    /**
     * Compile-time constant; referencing classes embed it and must be recompiled after a change.
     */
    public static final String DEVELOPER_KEY = "YOUR_DEVELOPER_KEY";

}
