/*
 * Shows a grid of lapse tiles from data read once, in the constructor, through two DBHelper
 * queries: sample lapses first, then the user's own lapses. Each lapse adds its name, id and image
 * file name to three parallel lists, so one grid position indexes all three. getView reuses or
 * inflates a tile and sets the name at that position. Positions below the sample count show a
 * bundled drawable chosen by sample id; later positions decode an image file from the directory
 * given to the constructor. The lists are never reloaded, so later database changes need a new
 * adapter.
 */
package com.solvabex.nathan.mylapse;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MyLapseAdapter extends BaseAdapter {
    private Context mContext;
    private DBHelper mydb;
    /**
     * Index i in myLapses, myLapseIds and myLapseImages always refers to the same lapse, because
     * samples and then user lapses are appended to all three in the same loop. With 2 samples and
     * 3 user lapses, positions 0 and 1 are samples and positions 2 to 4 are user lapses.
     */
    private ArrayList<String> myLapses;
    private ArrayList<String> myLapseIds;
    private ArrayList<String> myLapseImages;
    /**
     * Its size is the boundary that getView uses to tell sample positions from user positions.
     */
    private ArrayList<String> sampleLapseIds;
    private String mPath;

    //Constructor
    public MyLapseAdapter(Context c,String path) {
        mContext = c;
        mPath = path;
        myLapses = new ArrayList<String>();
        myLapseIds = new ArrayList<String>();
        myLapseImages = new ArrayList<String>();
        sampleLapseIds = new ArrayList<String>();
        mydb = new DBHelper(mContext);
        Cursor sampleCursor = mydb.getAllSamples();
        while(sampleCursor.moveToNext()){
            String sampleId = sampleCursor.getString(sampleCursor.getColumnIndex("sampleLapseId"));
            sampleLapseIds.add(sampleId);
            myLapseIds.add(sampleId);
            String sampleName = sampleCursor.getString(sampleCursor.getColumnIndex("sampleLapseName"));
            myLapses.add(sampleName);
            String sampleImage = sampleCursor.getString(sampleCursor.getColumnIndex("sampleLapseImage"));
            myLapseImages.add(sampleImage);
        }
        sampleCursor.close();
        Cursor rs = mydb.getAllLapses();

        while(rs.moveToNext()){
            String name = rs.getString(rs.getColumnIndex("lapseName"));
            myLapses.add(name);
            String id = rs.getString(rs.getColumnIndex("lapseId"));
            myLapseIds.add(id);
            // The thumbnail is the name in the first row getLapseImages returns for this lapse.
            Cursor imageCursor = mydb.getLapseImages(id);
            imageCursor.moveToFirst();
            String image = imageCursor.getString(imageCursor.getColumnIndex("name"));
            myLapseImages.add(image);
            imageCursor.close();
        }
        if (!rs.isClosed()) {
            rs.close();
        }
    }
    /**
     * The grid size is samples plus user lapses.
     */
    public int getCount() {
        return myLapses.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns null when the file can't be opened: the IOException is printed and swallowed, and
     * the caller then passes null to setImageBitmap.
     */
    private Bitmap loadImageFromStorage(String path, String name) {
        Bitmap b = null;
        try {
            File f = new File(path,name);
            FileInputStream in = new FileInputStream(f);
            b = BitmapFactory.decodeStream(in);
            in.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return b;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View grid;

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled tile is refilled in place, so every field it shows must be set again below.
        if (convertView == null) {
            grid = inflater.inflate(R.layout.grid_single, null);
        } else {
            grid = convertView;
        }
        if(myLapses.size()>0) {
            TextView textView = (TextView) grid
                    .findViewById(R.id.lapse_name);
            ImageView imageView = (ImageView)grid
                    .findViewById(R.id.thumbnail);

            textView.setText(myLapses.get(position));

            // Sample id "sean" gets one bundled drawable; every other sample id gets the other
            // one.
            if(position<sampleLapseIds.size()){
                if(sampleLapseIds.get(position).equals("sean")){
                    imageView.setImageResource(R.drawable.sean_s);
                }
                else{
                    imageView.setImageResource(R.drawable.amanda_a);
                }
            }
            else{
                // The file is decoded from disk on every bind, on the thread that calls getView.
                Bitmap bitmap = loadImageFromStorage(mPath, myLapseImages.get(position));
                imageView.setImageBitmap(bitmap);
            }

        }
        return grid;
    }

}
