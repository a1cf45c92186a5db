package com.solvabex.nathan.mylapse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Takes a photo with the device's camera app and keeps it as tempImg.jpg in the image folder.
 * The "lapseId" extra is "new", which goes on to ChooseLapseActivity, or the id of the lapse that
 * gets the photo as its next image. A cancelled photo stores nothing.
 */
public class CameraActivity extends Activity {
    public static final String MyPREFERENCES = "MyPrefs";
    static final int REQUEST_IMAGE_CAPTURE = 1;

    /**
     * The lapse type stored under "lapsetype" for photos taken here.
     */
    protected String lapseType() {
        return "solo";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_IMAGE_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            String path = sharedpreferences.getString("pathKey", "");
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            try {
                FileOutputStream out = new FileOutputStream(new File(path, "tempImg.jpg"));
                photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            sharedpreferences.edit().putString("lapsetype", lapseType()).apply();

            String lapseId = getIntent().getStringExtra("lapseId");
            if (lapseId.equals("new")) {
                startActivity(new Intent(this, ChooseLapseActivity.class));
            } else {
                addToLapse(path, lapseId);
                Intent i = new Intent(this, SelectedLapseActivity.class);
                i.putExtra("id", lapseId);
                startActivity(i);
            }
        }
        finish();
    }

    /**
     * Adds tempImg.jpg to the lapse under the next number, as ChooseLapseActivity's grid does.
     */
    private void addToLapse(String path, String lapseId) {
        DBHelper mydb = new DBHelper(this);
        Cursor imageCursor = mydb.getLapseImages(lapseId);
        int imageSlNo = 1;
        if (imageCursor.moveToLast()) {
            imageSlNo = imageCursor.getInt(imageCursor.getColumnIndex("imageSlNo")) + 1;
        }
        imageCursor.close();
        String imageName = "img" + lapseId + "_" + imageSlNo + ".jpg";
        String formattedDate = new SimpleDateFormat("dd-MMM-yyyy").format(Calendar.getInstance().getTime());
        mydb.insertImageData(imageSlNo, imageName, lapseId, formattedDate);
        new File(path, "tempImg.jpg").renameTo(new File(path, imageName));
    }
}
