package com.solvabex.nathan.mylapse;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Shows a lapse's images full screen, opening at the tapped one. Expects "id" (lapse id) and
 * "position" extras.
 */
public class FullScreenViewActivity extends ActionBarActivity {

    public static final String MyPREFERENCES = "MyPrefs";
    private String mPath, mLapseId, mLapseType;
    private DBHelper mydb;
    private int mPosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_view);

        Intent i = getIntent();
        mLapseId = i.getExtras().getString("id");
        mPosition = i.getExtras().getInt("position");

        mydb = new DBHelper(this);
        Cursor lapseCursor = mydb.getLapseData(mLapseId);
        // Assumes the lapse row exists; with no row, reading the column fails.
        lapseCursor.moveToFirst();
        mLapseType = lapseCursor.getString(lapseCursor.getColumnIndex("lapseType"));
        lapseCursor.close();

        // "solo" lapses are viewed in portrait; every other type in landscape.
        if(mLapseType.equals("solo")){
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Get SharedPreferences object
        SharedPreferences pref = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Get value from SharedPreferences
        mPath = pref.getString("pathKey", "");

        // Images load from the directory saved under "pathKey" in MyPrefs.
        FullScreenImageAdapter adapter = new FullScreenImageAdapter(FullScreenViewActivity.this, mLapseId, mPath);

        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(adapter);

        // displaying selected image first
        viewPager.setCurrentItem(mPosition);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_full_screen_view, menu);
        return true;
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
