/*
 * Checks, on six screens, that the slide-out menu opens and closes by moving its toolbar's left
 * margin and that each menu button either starts nothing or starts the matching activity.
 * checkMenu drives one screen through an open, a close and one click on every button. BUTTONS and
 * SCREENS are parallel arrays paired by index.
 */
package com.solvabex.nathan.mylapse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;

public class MenuTest extends AppTest {
    /**
     * BUTTONS and SCREENS are read with the same index, so their order and length must match; for
     * example, index 2 pairs "My Lapses" with MyLapseActivity.
     */
    private static final String[] BUTTONS = {"Home", "Reminders", "My Lapses", "Guides", "About"};
    private static final Class<?>[] SCREENS = {HomeScreenActivity.class, ReminderActivity.class,
            MyLapseActivity.class, GuideScreenActivity.class, AboutUs1Activity.class};

    @Test
    public void menuOpensAndClosesAndItsButtonsOpenTheOtherScreens() {
        checkMenu(launch(), R.id.toolbar, "Home");
        // Passing null as the current label means no button matches, so all five buttons must
        // start a screen from ChooseLapseActivity.
        checkMenu(start(new Intent(app, ChooseLapseActivity.class)), R.id.toolbar2, null);
        checkMenu(start(new Intent(app, MyLapseActivity.class)), R.id.toolbar1, "My Lapses");
        checkMenu(start(new Intent(app, ReminderActivity.class)), R.id.toolbar_rem, "Reminders");
        checkMenu(start(new Intent(app, GuideScreenActivity.class)), R.id.toolbar3, "Guides");
        // From AboutUs3Activity the "About" button must start nothing, while from the other
        // screens it is expected to start AboutUs1Activity.
        checkMenu(start(new Intent(app, AboutUs3Activity.class)), R.id.toolbar6, "About");
    }

    private void checkMenu(Activity screen, int toolbarId, String current) {
        View toolbar = screen.findViewById(toolbarId);
        click(screen, "Menu");
        // A left margin of -4 means the menu is open and -200 means it is closed.
        assertEquals(-4, leftMargin(toolbar));
        click(screen, "Menu");
        assertEquals(-200, leftMargin(toolbar));
        for (int i = 0; i < BUTTONS.length; i++) {
            // The menu is reopened before every button click, and each click must close it again,
            // which the -200 check below confirms.
            click(screen, "Menu");
            click(screen, BUTTONS[i]);
            assertEquals(-200, leftMargin(toolbar));
            Intent opened = opened(screen);
            if (BUTTONS[i].equals(current)) {
                assertNull(opened);
            } else {
                assertEquals(SCREENS[i].getName(), opened.getComponent().getClassName());
            }
        }
    }

    private static int leftMargin(View toolbar) {
        // The cast requires the toolbar's parent to be a RelativeLayout; any other parent makes it
        // throw ClassCastException.
        return ((RelativeLayout.LayoutParams) toolbar.getLayoutParams()).leftMargin;
    }
}
