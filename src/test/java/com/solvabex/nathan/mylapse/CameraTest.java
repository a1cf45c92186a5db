/*
 * Tests the camera screen by playing the camera app with a 64 by 48 bitmap. A photo taken from
 * Home is kept as tempImg.jpg and opens Choose Lapse, and its stored lapse type follows the button
 * pressed. A photo taken for an existing lapse becomes that lapse's next numbered image. A
 * cancelled capture finishes the screen and writes neither a file nor a type.
 */
package com.solvabex.nathan.mylapse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class CameraTest extends AppTest {
    @Test
    public void soloPhotoFromHomeIsKeptAndOpensChooseLapse() throws Exception {
        Activity next = photoFromHome("Solo lapse");
        assertTrue(next instanceof ChooseLapseActivity);
        Bitmap kept = BitmapFactory.decodeStream(new FileInputStream(new File(imageFolder(), "tempImg.jpg")));
        // The 64 is the width of the bitmap that photo() returns as the camera's result, so the
        // file holds that bitmap at full size.
        assertEquals(64, kept.getWidth());
        assertEquals("solo", app.getSharedPreferences("MyPrefs", 0).getString("lapsetype", null));
    }

    @Test
    public void duoPhotoFromHomeIsOfTypeDuo() {
        assertTrue(photoFromHome("Duo lapse") instanceof ChooseLapseActivity);
        assertEquals("duo", app.getSharedPreferences("MyPrefs", 0).getString("lapsetype", null));
    }

    @Test
    public void photoForALapseBecomesItsNextImage() {
        SelectedLapseActivity selected = newLapse("Solo lapse", "Garden", 9, 0, 2);
        click(selected, "Add image");
        Activity camera = next(selected);
        // An exact class check: Add image on a solo lapse opens CameraActivity itself, not its duo
        // subclass.
        assertTrue(camera.getClass() == CameraActivity.class);

        Activity reopened = photo(camera, 0xFF3333CC);
        assertEquals("lp1", reopened.getIntent().getStringExtra("id"));
        // newLapse stored image 1, so this photo takes number 2 and the name joins img, the id
        // lp1, an underscore and 2.
        assertEquals("imglp1_2.jpg", column(db.getLapseImages("lp1"), "name").get(1));
        assertEquals(Arrays.asList("1", "2"), column(db.getLapseImages("lp1"), "imageSlNo"));
        // The date is today's, in the day-month-year pattern that addToLapse writes.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()), column(db.getLapseImages("lp1"), "dateCreated").get(1));
        assertTrue(new File(imageFolder(), "imglp1_2.jpg").exists());
        // The temporary file was renamed to the numbered name rather than copied.
        assertFalse(new File(imageFolder(), "tempImg.jpg").exists());
    }

    @Test
    public void cancelledPhotoStoresNothing() {
        HomeScreenActivity home = launch();
        click(home, "Solo lapse");
        Activity camera = next(home);
        answerCamera(camera, Activity.RESULT_CANCELED, null);
        assertTrue(camera.isFinishing());
        // answerCamera already consumed the capture request, so a null here means the cancelled
        // result started no further screen.
        assertNull(opened(camera));
        assertFalse(new File(imageFolder(), "tempImg.jpg").exists());
        assertFalse(app.getSharedPreferences("MyPrefs", 0).contains("lapsetype"));
    }
}
