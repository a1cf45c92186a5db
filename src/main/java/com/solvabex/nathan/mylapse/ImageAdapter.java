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

/**
 * Grid adapter for saved lapses. Each cell shows the lapse name and its first image, and the three
 * lists are parallel and indexed by grid position.
 */
public class ImageAdapter extends BaseAdapter {
    private Context mContext;
    private DBHelper mydb;
    private ArrayList<String> myLapses;
    private ArrayList<String> myLapseIds;
    private ArrayList<String> myLapseImages;
    private String mPath;

    public ImageAdapter(Context c, String path){
        mContext = c;
        mPath = path;
        //Gather lapse names, ids and first image names from db
        myLapses = new ArrayList<String>();
        myLapseIds = new ArrayList<String>();
        myLapseImages = new ArrayList<String>();
        mydb = new DBHelper(mContext);
        Cursor rs = mydb.getAllLapses();
        // One row per lapse. The three lists grow together, so an index means the same lapse in
        // each.
        while (rs.moveToNext()){
            //for each record retrieved, get the name of the lapse and add it to the myLapses array list
            String name = rs.getString(rs.getColumnIndex("lapseName"));
            myLapses.add(name);
            //for each record retrieved, get the lapseId and add it to the myLapseIds array list
            String id = rs.getString(rs.getColumnIndex("lapseId"));
            myLapseIds.add(id);
            //for each record retrieved, get the file name of the first image of the lapse and add this to the myLapseImages array list
            Cursor imageCursor = mydb.getLapseImages(id);
            // Relies on every lapse having at least one image. ImageLapseAdapter refuses to delete
            // the last one.
            imageCursor.moveToFirst();
            String image = imageCursor.getString(imageCursor.getColumnIndex("name"));
            myLapseImages.add(image);
            //close the second cursor
            imageCursor.close();
        }
        if(!rs.isClosed())  {
            rs.close();
        }
    }

    @Override
    public int getCount() {
        // The count is fixed by the lapses read in the constructor and does not change afterwards.
        return myLapses.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    //method to load selected image given a path
    private Bitmap loadImageFromStorage(String path,String name)
    {

        // Stays null if the file is missing, and setImageBitmap(null) then shows no picture.
        Bitmap b = null;
        try {
            File f=new File(path, name);
            FileInputStream in = new FileInputStream(f);
            b = BitmapFactory.decodeStream(in);
            in.close();

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        //return the bitmap
        return b;


    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View grid;
        // inflate custom layout if null
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            grid = inflater.inflate(R.layout.grid_single, null);
        } else {
            grid = convertView;
        }
        if (myLapses.size() >0) {
            // set value into textview on screen
            TextView textView = (TextView)grid.findViewById(R.id.lapse_name);
            ImageView imageView = (ImageView)grid.findViewById(R.id.thumbnail);
            textView.setText(myLapses.get(position));

            //load image from storage
            Bitmap bitmap = loadImageFromStorage(mPath, myLapseImages.get(position));
            imageView.setImageBitmap(bitmap);//Setting bitmap to imageview
        }
        //return grid
        return grid;
    }
}
