package com.synerel.housekeeper.jy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CameraFileUtil {

    /**
     * Fetches the picture at the url; null when it can't be had. Runs off the main thread.
     */
    public static Bitmap returnBitMap(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Puts the picture into the phone's gallery.
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        if (bitmap != null) {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "code_" + System.currentTimeMillis(), "");
        }
    }
}
