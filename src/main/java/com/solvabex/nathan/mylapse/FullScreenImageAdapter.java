/*
 * Supplies the pages of a ViewPager that shows one lapse's images full screen, one image per page.
 * The constructor reads the lapse's imagedata rows once into two parallel lists of file names and
 * creation dates, indexed by page position. instantiateItem builds each page from those lists and
 * decodes the image file from the directory given as path. Deleting removes the file, its database
 * row and its list entry, then restarts SelectedLapseActivity to rebuild the screen; it is refused
 * when only one image remains.
 */
package com.solvabex.nathan.mylapse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FullScreenImageAdapter extends PagerAdapter {

    private Activity _activity;
    /**
     * File names and dates stay index-aligned: entry i of both lists describes page i.
     */
    private ArrayList<String> myLapseImages;
    private ArrayList<String> imageDates;
    private LayoutInflater inflater;
    /**
     * Directory holding the image files; each name in myLapseImages is resolved against it.
     */
    private String mPath;
    private String mLapseId;
    private DBHelper mydb;
    private FullScreenImageAdapter adapter = this;

    // constructor
    public FullScreenImageAdapter(Activity activity, String lapseId, String path) {
        this.mPath = path;
        this.mLapseId = lapseId;
        this._activity = activity;
        this.myLapseImages = new ArrayList<String>();


        this.imageDates = new ArrayList<String>();

        //get all image names and their dates
        mydb = new DBHelper(activity);
        Cursor rs = mydb.getLapseImages(lapseId);
        // Each row adds to both lists in the same pass, which keeps them the same length and
        // order.
        while(rs.moveToNext()){
            String name = rs.getString(rs.getColumnIndex("name"));
            myLapseImages.add(name);
            String dateCreated = rs.getString(rs.getColumnIndex("dateCreated"));
            imageDates.add(dateCreated);
        }
        // The database is closed here; the delete handler later opens its own DBHelper.
        if(!rs.isClosed()){
            rs.close();
            mydb.close();
        }
    }

    @Override
    public int getCount() {
        // Page count equals the number of image rows read at construction; an empty result gives a
        // pager with no pages.
        return this.myLapseImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated root layout as the page key, so the key and the
        // view are the same object; this cast and the one in destroyItem assume that root is a
        // RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    /**
     * Returns null when the file cannot be opened or read, and the ImageView then shows no image.
     */
    private Bitmap loadImageFromStorage(String path, String images)
    {
        Bitmap b = null;
        try {
            File f=new File(path, images);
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
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        inflater = (LayoutInflater) _activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container,
                false);

        ImageView imgDisplay = (ImageView) viewLayout.findViewById(R.id.imgDisplay);
        ImageView btnBack = (ImageView) viewLayout.findViewById(R.id.back_btn);
        ImageView btnDelete = (ImageView) viewLayout.findViewById(R.id.deleteImg_btn);
        TextView imgDate = (TextView) viewLayout.findViewById(R.id.image_date);
        TextView imgNo = (TextView) viewLayout.findViewById(R.id.image_no);


        Typeface custom_font = Typeface.createFromAsset(_activity.getAssets(), "fonts/OpenSans-Regular.ttf");
        imgDate.setTypeface(custom_font);
        imgNo.setTypeface(custom_font);

        imgDate.setText(imageDates.get(position));

        // Pages are numbered from 1 for display: position 0 shows "1.", position 4 shows "5.".
        int imageNmbr = position + 1;
        String imageNo = imageNmbr + ".";
        imgNo.setText(imageNo);

        Bitmap bitmap = loadImageFromStorage(mPath, myLapseImages.get(position));
        imgDisplay.setImageBitmap(bitmap);

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Going back starts a new SelectedLapseActivity for the same lapse and finishes
                // this one.
                Intent i = new Intent(_activity, SelectedLapseActivity.class);
                i.putExtra("id", mLapseId);
                _activity.startActivity(i);
                _activity.finish();
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A lapse must keep at least one image, so with a single entry the dialog below is
                // shown and nothing is deleted.
                if(myLapseImages.size() > 1) {
                    // The file, the database row and the list entry are removed in that order, all
                    // looked up by the name at this page's position.
                    File f = new File(mPath, myLapseImages.get(position));
                    f.delete();

                    mydb = new DBHelper(_activity);
                    mydb.deleteLapseImage(myLapseImages.get(position));
                    myLapseImages.remove(position);

                    // Restarting SelectedLapseActivity rebuilds the screen from the database.
                    Intent i = new Intent(_activity, SelectedLapseActivity.class);
                    i.putExtra("id", mLapseId);
                    _activity.startActivity(i);
                    _activity.finish();
                } else {
                    // Both buttons only close the dialog.
                    new AlertDialog.Builder(_activity)
                            .setTitle("Insufficient images")
                            .setMessage("The lapse should contain atleast one image")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }


            }
        });


        // The pager expects instantiateItem to add the page to the container itself before
        // returning it.
        container.addView(viewLayout);

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);

    }
}
