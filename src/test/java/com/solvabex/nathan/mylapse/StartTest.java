/*
 * Checks the app's start: the launcher opens the home screen, whose Solo lapse button starts
 * CameraActivity, and the first launch stores the image folder and seeds two sample lapses without
 * adding them again on later launches.
 */
package com.solvabex.nathan.mylapse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class StartTest extends AppTest {
    @Test
    public void launcherOpensHomeScreenWithItsViews() {
        HomeScreenActivity home = launch();
        assertNotNull(home.findViewById(R.id.toolbar));
        click(home, "Solo lapse");
        assertEquals(CameraActivity.class.getName(), opened(home).getComponent().getClassName());
    }

    @Test
    public void firstStartStoresTheImageFolderAndTheSamplesOnce() {
        launch();
        assertEquals(app.getDir("imageDir", 0).getPath(), imageFolder().getPath());
        // The samples are expected in the order sean, then amanda.
        assertEquals(Arrays.asList("sean", "amanda"), column(db.getAllSamples(), "sampleLapseId"));

        // After one sample is deleted and the app relaunched, only amanda may remain; if the
        // samples were seeded again, sean would come back.
        db.deleteSample("sean");
        launch();
        assertEquals(Collections.singletonList("amanda"), column(db.getAllSamples(), "sampleLapseId"));
    }
}
