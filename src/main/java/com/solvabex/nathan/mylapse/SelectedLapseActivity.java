package com.solvabex.nathan.mylapse;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Shows the images of one lapse in a grid, with a seek bar for playback speed. The lapse id
 * arrives in the "id" extra.
 */
public class SelectedLapseActivity extends ActionBarActivity {

    public static final String MyPREFERENCES = "MyPrefs";
    private ImageLapseAdapter imageLapseAdapter;
    private DBHelper mydb;
    private String mPath;
    private int mDelay;
    private String mLapseId;
    private int lapseSpeed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_lapse);

        // get the main path from shared preferences
        SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, 
                    Context.MODE_PRIVATE);
        // This is the base folder of the lapse images. It is empty if no path has been saved.
        mPath = sharedpreferences.getString("pathKey", "");

        // get the name of the lapse and display it on the screen
        Intent i = getIntent();
        // The intent must carry extras with an "id" entry.
        mLapseId = i.getExtras().getString("id");

        mydb = new DBHelper(this);
        Cursor cursor = mydb.getLapseData(mLapseId);
        cursor.moveToFirst();
        String name = cursor.getString(cursor.getColumnIndex("lapseName"));
        lapseSpeed = cursor.getInt(cursor.getColumnIndex("lapseSpeed"));
        cursor.close();

        TextView tx = (TextView)findViewById(R.id.name_of_lapse);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/LABTSECB.ttf");
        tx.setTypeface(custom_font);
        tx.setText(name);

        GridView gridView = (GridView) findViewById(R.id.gridView1);
        imageLapseAdapter = new ImageLapseAdapter(this, mPath, mLapseId);
        gridView.setAdapter(imageLapseAdapter);
        // On click event for single gridview item
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // on selecting gridview item
                // Sending image position and lapse id to FullScreenViewActivity
                Intent i = new Intent(getApplicationContext(), FullScreenViewActivity.class);
                // The grid position and lapse id go to the full-screen viewer. This screen
                // finishes, so going back does not return here.
                i.putExtra("position", position);
                i.putExtra("id", mLapseId);
                startActivity(i);
                finish();
            }
         });

        //setup seekbar
        SeekBar seekBar = (SeekBar) findViewById(R.id.speed_bar);
        // The stored speed restores the bar. mDelay is kept at 1 or more here and after every
        // drag.
        seekBar.setProgress(lapseSpeed);
        mDelay = seekBar.getProgress();
        if (mDelay == 0) {
            mDelay = 1;
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Starts at the restored value, so a touch that does not move the bar keeps it.
            int progressValue = mDelay;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressValue = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The value is applied only when the user lets go; progress during the drag is
                // only tracked. A value of 0 is raised to 1.
                mDelay = progressValue;

                if (mDelay == 0) {
                    mDelay = 1;
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_selected_lapse, menu);
        return true;
    }


    public void playBtn(View v) {
        // update the lapse speed
        mydb = new DBHelper(this);
        // The speed is saved before playing so that the bar shows it the next time this screen
        // opens.
        mydb.updateLapseSpeed(mLapseId, mDelay);

        // transition over to the PlayLapseActivity
        // get the delay time
        float temp = (float)mDelay / 16 * 1000;
        int delayInMili = (int) temp;
        Intent playLapseIntent = new Intent(this, PlayLapseActivity.class);
        playLapseIntent.putExtra("id", mLapseId);
        playLapseIntent.putExtra("delay", delayInMili);
        startActivity(playLapseIntent);
        finish();
    }


    public void goBack(View v) {
        finish();
    }

    public void addNewImage(View v) {
        // get the type of lapse
        mydb = new DBHelper(this);
        Cursor cursor = mydb.getLapseData(mLapseId);
        cursor.moveToFirst();
        String lapseType = cursor.getString(cursor.getColumnIndex("lapseType"));
        cursor.close();

        // start the camera activity
        if (lapseType.equals("solo")) {
            Intent i = new Intent(this, CameraActivity.class);
            i.putExtra("lapseId", mLapseId);
            i.putExtra("lapseType", lapseType);
            startActivity(i);
            finish();
        } else {
            Intent i = new Intent(this, DuoCameraActivity.class);
            i.putExtra("lapseId", mLapseId);
            i.putExtra("lapseType", lapseType);
            startActivity(i);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long 
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
