package com.solvabex.nathan.mylapse;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

/**
 * Plays one of two bundled sample animations in a WebView, chosen by the "name" extra.
 */
public class GifViewActivity extends ActionBarActivity {

    private DBHelper mydb;
    private String sampleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_view);

        Intent i = getIntent();
        sampleId = i.getExtras().getString("name");

        WebView wv = (WebView) this.findViewById(R.id.webView);
        wv.setBackgroundColor(Color.BLACK);
        // Only "sean" selects the first page; any other name loads the second.
        if(sampleId.equals("sean")) {
            wv.loadUrl("file:///android_asset/webGifSean.html");
        } else {
            wv.loadUrl("file:///android_asset/webGifAmanda.html");
        }
    }

    public void backBtn(View v){
        finish();
    }

    /**
     * The "name" extra doubles as the sample id whose row is removed. A new MyLapseActivity is
     * started and this one finished, so the list is reloaded without the sample.
     */
    public void deleteBtn(View v){
        mydb = new DBHelper(this);
        mydb.deleteSample(sampleId);

        Intent i = new Intent(this, MyLapseActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_gif_view, menu);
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
