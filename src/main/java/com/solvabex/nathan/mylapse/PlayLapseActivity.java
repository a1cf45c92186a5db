/*
 * Plays a lapse's stored images as a looping frame animation and exports them as an MP4 video or
 * an animated GIF. onCreate reads the image directory from shared preferences and the lapse id and
 * frame delay from the starting intent. It looks up the lapse type to fix the screen orientation,
 * then turns each image row into an animation frame. To save, the user picks a format in a
 * popover: selectFormat records "mov" or "gif", and convertAndSave builds a time-stamped file name
 * and starts ExportTask, which encodes in the background and then media-scans the file. shareLapse
 * builds a video the same way and then starts a send intent. deleteLapse removes the lapse's
 * database rows and cancels its reminder alarms.
 */
package com.solvabex.nathan.mylapse;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import com.bumptech.glide.gifencoder.AnimatedGifEncoder;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

public class PlayLapseActivity extends Activity {
    private DBHelper mydb ;
    private String mLapseId;
    private String mLapseType;
    private String mSelectedFormat;
    private int deviceWidth, deviceHeight;
    /**
     * 0 means no format box is checked and 1 means one is; selectFormat flips it on each tap.
     */
    private int toggle;
    /**
     * Directory from the "pathKey" preference; images are read from here and GIFs are written
     * here.
     */
    private String mPath;
    /**
     * Frame duration from the intent's "delay" extra. It is used both for the animation and as the
     * GIF frame delay, and it is 0 when the extra is missing.
     */
    private int mDelayInMili;
    private String mFileName;
    /**
     * Frames for the GIF, refilled on each createGif call.
     */
    public ArrayList<Bitmap> img_bitmap;
    public static final String MyPREFERENCES = "MyPrefs" ;

    // Loads a bitmap from the given directory, or null if the file is missing
    public static Bitmap ImgBitFromFile(String path, String file_name){
        // Returns null when the file can't be opened, because the IOException is only printed.
        Bitmap b = null;
        try{
            File f = new File(path,file_name);
            FileInputStream in = new FileInputStream(f);
            b = BitmapFactory.decodeStream(in);
            in.close();
        }
        catch(IOException e){
            e.printStackTrace();
        }
        return b;
    }

    public Picture fromBitmap(Bitmap src){
        // An RGB picture the size of the bitmap, so the copy below has room for three values per
        // pixel.
        Picture dst = Picture.create(src.getWidth (),src.getHeight(),ColorSpace.RGB);
        fromBitmap(src,dst);
        return dst;
    }
    /**
     * Unpacks each ARGB int into three consecutive RGB values and drops the alpha. For example,
     * pixel 0xFF336699 writes 0x33, 0x66 and 0x99 at dstOff, dstOff+1 and dstOff+2. dst must be
     * the size of src, as the one-argument overload ensures.
     */
    public void fromBitmap(Bitmap src, Picture dst){
        int[] dstData = dst.getPlaneData(0);
        int [] packed = new int [src.getWidth () * src.getHeight()];

        src.getPixels(packed,0,src.getWidth (),0,0,src.getWidth (),src.getHeight());

        for(int i = 0, dstOff = 0, srcOff = 0; i < src.getHeight(); i++){
            // srcOff advances one int per pixel and dstOff three, so in a 4-wide image the first
            // pixel of row 1 is read at srcOff 4 and written at dstOff 12.
            for (int j = 0; j<src.getWidth (); j++, srcOff++, dstOff+=3){
                int rgb = packed[srcOff];
                dstData[dstOff] = (rgb >> 16) & 0xff;
                dstData[dstOff + 1] = (rgb >> 8) & 0xff;
                dstData[dstOff + 2] = rgb & 0xff;
            }
        }
    }

    // Returns false if the video could not be written.
    public boolean makeVideo(String file_name){
        // The MP4 goes into the app-private "imageDir" directory, not mPath. Only an IOException
        // turns into a false result.
        try {
            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
            File file = new File(directory, file_name);
            SequenceEncoder encoder = new SequenceEncoder(file);
            mydb = new DBHelper(this);
            // Frames are read from mPath in the order the cursor returns the rows.
            Cursor rs = mydb.getLapseImages(mLapseId);
            while(rs.moveToNext()) {
                String name = rs.getString(rs.getColumnIndex("name"));
                Bitmap bitmap = ImgBitFromFile(mPath, name);
                // Frames are encoded in the cursor's row order; a missing image is skipped.
                if (bitmap != null)
                    encoder.encodeNativeFrame(fromBitmap(bitmap));
            }
            rs.close();
            // finish completes the container; without it the file is not a finished video.
            encoder.finish();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    // returns generated image into byte array
    public byte[] generateGIF(ArrayList<Bitmap> bitmaps){
        // The whole GIF is built in memory and returned as one array, so memory grows with frame
        // count and size.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        encoder.setDelay(mDelayInMili); // delay between frames in milliseconds
        encoder.setRepeat(0); // 0 = Loop Forever
        encoder.start(bos);
        for(Bitmap bitmap: bitmaps){
            // Logs once per frame.
            Log.d("GenerateGifActivity", "hello");
            encoder.addFrame(bitmap);
        }
        encoder.finish();
        return bos.toByteArray();
    }

    // Returns false if the GIF could not be written.
    public boolean createGif(String file_name){
        // Start from an empty frame list so repeated saves don't duplicate frames
        img_bitmap.clear();
        mydb = new DBHelper(this);
        Cursor imageCursor = mydb.getLapseImages(mLapseId);
        while(imageCursor.moveToNext()){
            String imageName = imageCursor.getString(imageCursor.getColumnIndex("name"));
            // Each row's bitmap is added in cursor order, so GIF frame order matches the video and
            // the animation.
            img_bitmap.add(ImgBitFromFile(mPath, imageName));
        }
        imageCursor.close();
        try
        {
            // Any exception, including one thrown while encoding, makes the method return false.
            FileOutputStream outStream = new FileOutputStream(mPath + "/" + file_name);
            outStream.write(generateGIF(img_bitmap));
            outStream.close();
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Writes the MP4, or the GIF when the name ends in ".gif", off the UI thread. Once it is
     * written, done runs on the UI thread; else a failure toast is shown.
     */
    private class ExportTask extends AsyncTask<String, Void, Boolean> {
        private final Runnable done;

        ExportTask(Runnable done) {
            this.done = done;
        }

        @Override
        protected Boolean doInBackground(String... names) {
            // Only the first name is used. A name ending in ".gif", such as "7140305img.gif", goes
            // to createGif; any other name, such as "7140305vid.mp4", goes to makeVideo.
            return names[0].endsWith(".gif") ? createGif(names[0]) : makeVideo(names[0]);
        }

        @Override
        protected void onPostExecute(Boolean written) {
            // onPostExecute runs on the UI thread, so done can show toasts and start activities.
            if (written) {
                done.run();
            } else {
                Toast.makeText(PlayLapseActivity.this, " Saving failed", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_lapse);
        toggle = 0;
        mSelectedFormat = "none";
        img_bitmap = new ArrayList<Bitmap>();
        SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        mPath = sharedpreferences.getString("pathKey","");
        Intent i = getIntent();
        // Fails if the intent carries no extras; "id" selects every row read below.
        mLapseId = i.getExtras().getString("id");
        mDelayInMili = i.getExtras().getInt("delay");
        mydb = new DBHelper(this);
        Cursor lapseCursor = mydb.getLapseData(mLapseId);
        // Reads the first row of the lapse, so a row for this id must exist.
        lapseCursor.moveToFirst();
        mLapseType = lapseCursor.getString(lapseCursor.getColumnIndex("lapseType"));
        lapseCursor.close();
        // "solo" lapses play in portrait; any other type plays in landscape.
        if(mLapseType.equals("solo")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else{
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Load the lapse images and play them as an animation
        AnimationDrawable animation = new AnimationDrawable();

        Cursor rs = mydb.getLapseImages(mLapseId);


        // Every image row becomes one frame lasting mDelayInMili milliseconds.
        while(rs.moveToNext()){
            String name = rs.getString(rs.getColumnIndex("name"));
            Bitmap bitmap = ImgBitFromFile(mPath, name);
            Drawable d = new BitmapDrawable(getResources(), bitmap);
            animation.addFrame(d, mDelayInMili);
        }
        if(!rs.isClosed()){
            rs.close();
        }
        mydb.close();
        // Not one-shot, so the animation loops until the activity goes away.
        animation.setOneShot(false);

        ImageView imageAnim =(ImageView)findViewById(R.id.lapse_photo_view);
        imageAnim.setBackgroundDrawable(animation);

        //start the animation
        animation.start();




    }



    /**
     * Returns to the lapse detail screen for the same id and closes this one.
     */
    public void backBtn(View v){
        Intent i = new Intent(this, SelectedLapseActivity.class);
        i.putExtra("id",mLapseId);
        startActivity(i);
        finish();
    }

    public void shareLapse(View v){
        Calendar c = Calendar.getInstance();
        SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
        String formattedTime = timeFormat.format(c.getTime());
        // The name is the lapse id plus the time as HHmmss plus "vid.mp4": id "7" at 14:03:05
        // gives "7140305vid.mp4". It does not end in ".gif", so ExportTask makes a video.
        mFileName = mLapseId+formattedTime+"vid.mp4";
        final File f = new File(mPath, mFileName);
        // The video is made off the UI thread and shared once it is written.
        new ExportTask(new Runnable() {
            public void run() {
                // Makes the file readable by everyone, so the receiving app can open the file URI.
                f.setReadable(true, false);

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/*");
                String text = "#MyLapse";
                if (text != null) {
                    share.putExtra(Intent.EXTRA_TEXT, text);
                }
                if (mPath != null) {
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                }
                startActivity(share);
            }
        }).execute(mFileName);
    }

    /**
     * Asks for confirmation first; the "no" button only dismisses the dialog.
     */
    public void deleteLapse(View v){
        new AlertDialog.Builder(this)
                .setTitle("Delete Lapse")
                .setMessage("Are you sure you want to delete?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Image rows and the lapse row go first. Reminder rows are read before
                        // deleteReminder because they hold the alarm ids to cancel.
                        mydb.deleteAllLapseImages(mLapseId);
                        mydb.deleteLapse(mLapseId);
                        Cursor remCursor = mydb.getReminderData(mLapseId);
                        while(remCursor.moveToNext()){
                            int alarmId = remCursor.getInt(remCursor.getColumnIndex("alarmId"));
                            AlarmManager am=( AlarmManager ) getSystemService(Context.ALARM_SERVICE);
                            Intent intent = new Intent( PlayLapseActivity.this, NotifyService. class );
                            // cancel matches on request code and intent identity, not extras, so
                            // the alarm id and the NotifyService target must match the scheduled
                            // PendingIntent.
                            am.cancel(PendingIntent.getService(PlayLapseActivity.this, alarmId, intent, 0));
                        }
                        remCursor.close();
                        mydb.deleteReminder(mLapseId);
                        // Goes to the home screen because the lapse no longer exists.
                        Intent homeIntent = new Intent(PlayLapseActivity.this, MyLapseActivity.class);
                        startActivity(homeIntent);
                        finish();
                    }})
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }})
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    public void saveLapse(View v) {
        // Only shows the format popover; saving starts in convertAndSave.
        findViewById(R.id.select_format_popover).setVisibility(View.VISIBLE);

    }

    public void selectFormat(View v) {
        // The tapped view's tag is "mov" or "gif", and the other checkbox is cleared in the code
        // below.
        mSelectedFormat = v.getTag().toString();
        ImageView select_gif = (ImageView) findViewById(R.id.check_gif);
        ImageView select_mov = (ImageView) findViewById(R.id.check_mov);
        // On the first tap the tapped box is checked. Any second tap clears both boxes and resets
        // the format to "none". For example, tapping gif and then mov leaves nothing selected.
        if (toggle == 0){
            toggle = 1;
            ((ImageView) v).setImageResource(R.drawable.checkbox_marked);
            if(mSelectedFormat.equals("mov")){
                select_gif.setImageResource(R.drawable.check_box);
            }
            else{
                select_mov.setImageResource(R.drawable.check_box);

            }
        }
        else{
            toggle = 0;
            mSelectedFormat = "none";
            select_gif.setImageResource(R.drawable.check_box);
            select_mov.setImageResource(R.drawable.check_box);
        }
    }

    public void convertAndSave(View v) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
        String formattedTime = timeFormat.format(c.getTime());
        // With no format chosen, an alert is shown whose buttons only dismiss it, and nothing is
        // written.
        if(mSelectedFormat.equals("none")){
            new AlertDialog.Builder(this)
                    .setTitle("Format not selected!!")
                    .setMessage("Please select an appropriate format")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }})
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }})
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }

        else if(mSelectedFormat.equals("mov")) {
            View savePopover = findViewById(R.id.select_format_popover);
            savePopover.setVisibility(View.GONE);
            Toast.makeText(this, " Converting to video...", Toast.LENGTH_SHORT).show();
            mFileName = mLapseId+formattedTime+"vid.mp4";
            final File f = new File(mPath, mFileName);
            new ExportTask(new Runnable() {
                public void run() {
                    f.setReadable(true,false);
                    // Scanning adds the finished file to the media store so gallery apps can see
                    // it.
                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{
                                        f.getAbsolutePath()}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                    }
                    });
                    Toast.makeText(PlayLapseActivity.this, " Saved Successfully", Toast.LENGTH_SHORT).show();
                }
            }).execute(mFileName);
        }
        else if(mSelectedFormat.equals("gif")) {
            View savePopover = findViewById(R.id.select_format_popover);
            savePopover.setVisibility(View.GONE);
            Toast.makeText(this, " Converting to gif...", Toast.LENGTH_SHORT).show();
            // The "img.gif" suffix routes ExportTask to createGif.
            mFileName = mLapseId+formattedTime+"img.gif";
            final File f = new File(mPath, mFileName);
            new ExportTask(new Runnable() {
                public void run() {
                    f.setReadable(true, false);
                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{
                                    f.getAbsolutePath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                }
                    });
                    Toast.makeText(PlayLapseActivity.this, "Saved Successfully", Toast.LENGTH_SHORT).show();
                }
            }).execute(mFileName);
        }
    }

    public void closePopover(View v) {
        // Hides the popover and keeps the chosen format.
        findViewById(R.id.select_format_popover).setVisibility(View.GONE);
    }

    /**
     * Opens the lapse detail screen for the same id and closes this one, just as backBtn does.
     */
    public void editLapse(View v) {
        Intent i = new Intent(this, SelectedLapseActivity.class);
        i.putExtra("id",mLapseId);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_play_lapse, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed but does nothing.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
