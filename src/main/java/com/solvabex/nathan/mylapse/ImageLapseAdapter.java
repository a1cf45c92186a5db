package com.solvabex.nathan.mylapse;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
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
 * Grid adapter for the images of one lapse, each shown with its creation date and a delete button.
 * Thumbnails are decoded on a background thread.
 */
public class ImageLapseAdapter extends BaseAdapter{
    private Context mContext;
    private DBHelper mydb;
    private ArrayList<String> myLapseImages;
    private ArrayList<String> imageDates;
    private String mPath;
    /**
     * Lets the delete listener below reach this adapter to refresh the grid.
     */
    private ImageLapseAdapter adapter = this;

    public ImageLapseAdapter(Context c, String path, String lapseId){
        mContext = c;
        mPath = path;
        myLapseImages = new ArrayList<String>();
        imageDates = new ArrayList<String>();
        mydb = new DBHelper(mContext);
        // Image names and dates are kept as parallel lists in cursor order.
        Cursor rs = mydb.getLapseImages(lapseId);
        while (rs.moveToNext()){
            //for each record retrieved, get the name of the image and add it to the myLapseImages array list
            String name = rs.getString(rs.getColumnIndex("name"));
            myLapseImages.add(name);
            //for each record retrieved, get the creation date and add this to the imageDates array list
            String dateCreated = rs.getString(rs.getColumnIndex("dateCreated"));
            imageDates.add(dateCreated);
        }
        if(!rs.isClosed())  {
            rs.close();
            mydb.close();
        }
    }

    @Override
    public int getCount() {
        return myLapseImages.size();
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

    /**
     * Data bound to one cell, stored as the cell's tag. pos is the position the cell was last
     * bound to.
     */
    static class ViewHolder{
        TextView textView;
        ImageView imageView;
        int pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View grid;
        // inflate custom layout if null
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            grid = inflater.inflate(R.layout.image_grid, null);
        } else {
            grid = convertView;
        }
        // A recycled cell keeps its holder, so a load still pending for its old position sees
        // the new pos and leaves the cell alone.
        ViewHolder holder = grid.getTag() == null ? new ViewHolder() : (ViewHolder) grid.getTag();
        holder.pos = position;
        holder.textView = (TextView)grid.findViewById(R.id.date_created);
        holder.imageView = (ImageView)grid.findViewById(R.id.image_thumbnail);
        holder.textView.setText(imageDates.get(position));
        grid.setTag(holder);
        // load the thumbnail off the UI thread
        new loadBitmap().execute(holder, position);

        //On click delete the image from the gallery and update the list views
        ImageView deleteLapseImage = (ImageView)grid.findViewById(R.id.delete_lapse_image);
        deleteLapseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last image is never deleted, so every lapse keeps the first image that
                // ImageAdapter reads for its thumbnail.
                if (myLapseImages.size()>1){

                    //Delete the image file and array list items
                    File f=new File(mPath,myLapseImages.get(position));
                    f.delete();
                    //Delete the image from the database
                    mydb = new DBHelper(mContext);
                    mydb.deleteLapseImage(myLapseImages.get(position));
                    // Remove from both lists at the same index to keep them aligned.
                    myLapseImages.remove(position);
                    imageDates.remove(position);

                    // Rebinds the grid, so later images shift down one position and the count
                    // drops by one.
                    adapter.notifyDataSetChanged();

                }else{
                    // Both buttons only dismiss the dialog. Nothing is deleted.
                    new AlertDialog.Builder(mContext)
                            .setTitle("Insufficient images")
                            .setMessage("The lapse should contain atleast one image")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // do nothing
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }

            }
        });
        //return grid
        return grid;
    }

    /**
     * Decodes one thumbnail off the UI thread. It expects the ViewHolder and the Integer position,
     * in that order.
     */
    private class loadBitmap extends AsyncTask<Object, Void, Bitmap> {
        private ViewHolder v;
        int position;

        @Override
        protected Bitmap doInBackground(Object... params) {
            v = (ViewHolder) params[0];
            position = (Integer) params[1];
            return loadImageFromStorage(mPath, myLapseImages.get(position));
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // only set the bitmap if the holder still shows this position
            if (position == v.pos) {
                v.imageView.setImageBitmap(bitmap);
            }
        }
    }
}
