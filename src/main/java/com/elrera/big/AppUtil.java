/*
 * Static helpers over two folders and the media store. getAllImageGallery reads image paths from
 * MediaStore. The "picture" folder under the app cache is written by saveImageBitmap, listed by
 * getListPictureCache and emptied by deleteCache. Finished pictures go to Pictures/Big, and both
 * save paths go through saveFile.
 */
package com.elrera.big;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import com.elrera.big.data.ImageGallery;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Gallery query, the picture cache that holds the latest crop, and saving finished pictures.
 */
public class AppUtil {

    /**
     * The device's images as file paths, oldest first; no cursor gives an empty list.
     */
    public static ArrayList<ImageGallery> getAllImageGallery(Context context) {
        ArrayList<ImageGallery> list = new ArrayList<>();
        // Only the DATA column is requested, so column 0 of each row is a file path; query may
        // return null, which the next check turns into an empty list.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " ASC");
        if (cursor == null)
            return list;
        while (cursor.moveToNext()) {
            list.add(new ImageGallery(cursor.getString(0)));
        }
        cursor.close();
        return list;
    }

    private static File getPictureCache(Context context) {
        return new File(context.getCacheDir(), "picture");
    }

    public static ArrayList<String> getListPictureCache(Context context) {
        ArrayList<String> list = new ArrayList<>();
        // listFiles gives null before the folder exists, so an empty cache and a never-made one
        // both yield an empty list.
        File[] files = getPictureCache(context).listFiles();
        if (files != null) {
            for (File file : files) {
                list.add(file.getPath());
            }
        }
        return list;
    }

    public static void deleteCache(ArrayList<String> list) {
        for (String path : list) {
            // The boolean from delete is ignored, so a path that is already gone is skipped
            // silently.
            new File(path).delete();
        }
    }

    /**
     * Adds one more file beside any already cached; earlier crops stay until deleteCache removes
     * them.
     */
    public static void saveImageBitmap(Context context, Bitmap bm) {
        saveFile(bm, getPictureCache(context));
    }

    public static void createDirectoryAndSaveFile(Context context, Bitmap bm) {
        saveFile(bm, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Big"));
    }

    /**
     * A new PNG file in dir, made when missing; PNG keeps a crop's transparency.
     */
    private static void saveFile(Bitmap bm, File dir) {
        dir.mkdirs();
        // Each name is System.currentTimeMillis() plus ".png", so successive saves get distinct
        // names unless two fall in the same millisecond.
        try (FileOutputStream out = new FileOutputStream(new File(dir, System.currentTimeMillis() + ".png"))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // Errors are printed and swallowed, so callers return normally whether or not the file
            // was written.
            e.printStackTrace();
        }
    }
}
