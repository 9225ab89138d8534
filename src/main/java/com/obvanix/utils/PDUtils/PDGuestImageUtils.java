/*
 * Draws the id and code as black text on a white 600 by 240 bitmap, then writes it as PNG. On
 * Android 10 and later it first tries the shared media store under Pictures and returns the new
 * content Uri. If the insert or the stream yields null, or on older versions, it writes to the
 * app's own pictures directory instead and returns the file path.
 */
package com.obvanix.utils.PDUtils;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.obvanix.utils.LogUtils.PDLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Saves a guest's id and recovery code as a PNG picture, so the player can later recover the
 * guest account. Errors are only logged: they must not stop the login.
 */
public class PDGuestImageUtils {

    /**
     * @return where the picture went (a content Uri or a file path), or null if it was not saved
     */
    public static String onSaveGuestInfoToImage(Activity activity, String guestId, String recode) {
        try {
            Bitmap bitmap = drawInfo(guestId, recode);
            String fileName = "Guest_" + guestId + ".png";

            // RELATIVE_PATH is honoured only from Q on, which places the picture in the shared
            // Pictures collection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // A null Uri or a null stream falls through to the file path below instead of
                // failing.
                if (uri != null) {
                    OutputStream out = activity.getContentResolver().openOutputStream(uri);
                    if (out != null) {
                        try {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        } finally {
                            // The stream is closed even if compress throws; the exception then
                            // reaches the outer catch, and null is returned.
                            out.close();
                        }
                        return uri.toString();
                    }
                }
            }

            // Without the media store: the app's own pictures directory.
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // getExternalFilesDir returns null when shared storage is not available, so a Pictures
            // folder under the internal files directory is used instead.
            if (dir == null) {
                dir = new File(activity.getFilesDir(), Environment.DIRECTORY_PICTURES);
            }
            // Only a directory that is missing and cannot be made stops the save; an existing file
            // with the same name is overwritten by the stream below.
            if (!dir.exists() && !dir.mkdirs()) {
                PDLog.e("cannot create " + dir);
                return null;
            }
            File file = new File(dir, fileName);
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            PDLog.e(e);
            return null;
        }
    }

    private static Bitmap drawInfo(String guestId, String recode) {
        // Size-32 text with baselines at 90 and 170 keeps both lines inside the 240-pixel height,
        // starting 30 pixels from the left edge.
        Bitmap bitmap = Bitmap.createBitmap(600, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(32);
        canvas.drawText("ID: " + guestId, 30, 90, paint);
        canvas.drawText("Code: " + recode, 30, 170, paint);
        return bitmap;
    }
}
