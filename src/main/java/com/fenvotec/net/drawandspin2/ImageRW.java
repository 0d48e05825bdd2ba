/*
 * Saves a bitmap as one PNG file, image.png, in the app's private imageDir directory and reads it
 * back, logging how long each takes. On save the directory path is passed to Savings.SaveRec under
 * the key "path". On load, an instance with no path yet takes it from Savings.getPath() after
 * LoadRec().
 */
package com.fenvotec.net.drawandspin2;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageRW
{
    Savings savings;
    String path;
    Context context;
    long startTime;

    public ImageRW(Context context)
    {
        this.context = context;
        savings = new Savings(context);
    }

    /**
     * Each save overwrites the same file. The quality 100 has no effect because PNG is lossless.
     */
    public void saveToInternalStorage(Bitmap bitmapImage)
    {
        startTime = System.currentTimeMillis();
        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File mypath = new File(directory, "image.png");
        path = directory.getAbsolutePath();
        savings.SaveRec("path", path);

        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream(mypath);
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            try
            {
                fos.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        Log.e("Saving time: ", ""+(System.currentTimeMillis() - startTime));
    }

    public Bitmap loadImageFromStorage()
    {
        // A fresh instance has no path in memory, so it falls back to the value held by Savings.
        if (path == null){
            savings.LoadRec();
            path = savings.getPath();
        }
        startTime = System.currentTimeMillis();
        // A 1x1 ARGB bitmap is the fallback, so if opening or reading the file throws an
        // IOException this placeholder is returned.
        Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        try
        {
            File f = new File(path, "image.png");
            FileInputStream in = new FileInputStream(f);
            b = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        Log.e("Loading time: ", ""+(System.currentTimeMillis() - startTime));
        return b;
    }
}
