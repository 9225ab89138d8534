/*
 * Lets the game pick an image with the camera or the gallery and save a downloaded image to the
 * shared photo library. ShowFileChoose starts the pick, and the game must pass its activity
 * results to onActivityResult, which turns the returned uri or bitmap into a readable file path
 * with getPath and newImageFile. Saving runs on its own thread and reports back on the UI thread.
 * Both flows end by calling PlatformCallbackHandle, with an empty path or the error text when they
 * fail.
 */
package com.obvanix.sdk.channel.platform.tools;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.result.Result;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Image picking for the game (camera or gallery) and saving a downloaded image to the photo
 * library. Results go to the game through PlatformCallbackHandle.callBackImagePath and
 * callBackSaveImage.
 */
public class ImageFilePath {

    /**
     * These two codes are how onActivityResult recognises its own results, so they must not match
     * any request code the game uses itself.
     */
    public static final int REQUEST_CODE_CAMERA = 19871;
    public static final int REQUEST_CODE_GALLERY = 19872;

    /**
     * type 1 opens the camera, any other value the gallery. returnFmt has no meaning stated in
     * the code and is not used.
     */
    public static void ShowFileChoose(Activity activity, int type, int returnFmt) {
        Intent intent;
        int requestCode;
        if (type == 1) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            requestCode = REQUEST_CODE_CAMERA;
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            requestCode = REQUEST_CODE_GALLERY;
        }
        try {
            // If no app can handle the intent, the game gets FAILED with an empty path right away.
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            PlatformLog.e(e);
            PlatformCallbackHandle.callBackImagePath(Result.FAILED, "");
        }
    }

    /**
     * Receives every activity result of the game; only the two request codes above are handled.
     * The camera returns its picture as the "data" bitmap extra, which is written to a file; a
     * gallery pick is resolved to a file path.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // All other codes are ignored, so the game can forward every activity result here.
        if (requestCode != REQUEST_CODE_CAMERA && requestCode != REQUEST_CODE_GALLERY) {
            return;
        }
        String path = null;
        // A cancelled pick or missing data leaves path null, which ends in FAILED below.
        if (resultCode == Activity.RESULT_OK && data != null) {
            try {
                // A returned uri is used first. The "data" bitmap is used only when the intent
                // carries no uri.
                if (data.getData() != null) {
                    path = getPath(activity, data.getData());
                } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                    File file = newImageFile(activity, ".jpg");
                    OutputStream out = new FileOutputStream(file);
                    try {
                        ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                    } finally {
                        // The stream is closed even when compress throws, and the catch then
                        // reports failure.
                        out.close();
                    }
                    path = file.getAbsolutePath();
                }
            } catch (Exception e) {
                // Errors are only logged here; the game receives FAILED with an empty path.
                PlatformLog.e(e);
                path = null;
            }
        }
        // isEmpty treats null and "" the same way, so both cases report FAILED.
        if (TextUtils.isEmpty(path)) {
            PlatformCallbackHandle.callBackImagePath(Result.FAILED, "");
        } else {
            PlatformCallbackHandle.callBackImagePath(Result.SUCCESS, path);
        }
    }

    /**
     * A file uri gives its path; a content uri gives the media DATA column, or else its bytes are
     * copied to a file of the app's own.
     */
    private static String getPath(Context context, Uri uri) throws Exception {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // The DATA column can be missing or point to a file the app cannot read, so the
            // canRead check sends those cases to the byte copy below.
            cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            // A failed query is not fatal, and the code falls through to copying the content.
            PlatformLog.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        InputStream in = resolver.openInputStream(uri);
        // With no stream the method returns null, which onActivityResult reports as FAILED.
        if (in == null) {
            return null;
        }
        File file = newImageFile(context, ".jpg");
        OutputStream out = new FileOutputStream(file);
        try {
            copy(in, out);
        } finally {
            in.close();
            out.close();
        }
        return file.getAbsolutePath();
    }

    private static File newImageFile(Context context, String suffix) {
        // This uses the app's own external pictures folder. It falls back to internal storage when
        // external storage is unavailable and the call returns null.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return new File(dir, "img_" + System.currentTimeMillis() + suffix);
    }

    /**
     * Downloads imgUrl on a background thread and inserts it into MediaStore.Images. The game gets
     * the new item's uri on success, or the error text on failure, on the UI thread.
     */
    public static void doSaveImageToPhotoLibrary(final Activity activity, final String imgUrl) {
        // Each call starts its own thread, so several saves can run at the same time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                String msg;
                try {
                    URLConnection connection = new URL(imgUrl).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    // The whole image is held in memory first, so a failed download never creates
                    // a media store entry.
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    InputStream in = connection.getInputStream();
                    try {
                        copy(in, bytes);
                    } finally {
                        in.close();
                    }
                    // The type is chosen only from the url's ending, ignoring case: ".../a.PNG" is
                    // saved as PNG, while ".../a.png?x=1" is saved as JPEG.
                    boolean png = imgUrl.toLowerCase().endsWith(".png");
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, "img_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));
                    values.put(MediaStore.Images.Media.MIME_TYPE, png ? "image/png" : "image/jpeg");
                    // RELATIVE_PATH exists only from Android Q on. Older versions use the default
                    // location.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                    }
                    ContentResolver resolver = activity.getContentResolver();
                    Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    // A null result is turned into an exception, so it takes the same failure path
                    // as a download error.
                    if (uri == null) {
                        throw new IllegalStateException("insert into media store failed");
                    }
                    OutputStream out = resolver.openOutputStream(uri);
                    if (out == null) {
                        throw new IllegalStateException("media store gave no output stream");
                    }
                    try {
                        out.write(bytes.toByteArray());
                    } finally {
                        out.close();
                    }
                    ok = true;
                    msg = uri.toString();
                } catch (Exception e) {
                    PlatformLog.e(e);
                    ok = false;
                    // String.valueOf turns a null message into the text "null", so the game always
                    // receives a non-null string.
                    msg = String.valueOf(e.getMessage());
                }
                final boolean finalOk = ok;
                final String finalMsg = msg;
                // The callback runs on the UI thread, like the results of onActivityResult.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finalOk) {
                            PlatformCallbackHandle.callBackSaveImage(Result.SUCCESS, finalMsg);
                        } else {
                            PlatformCallbackHandle.callBackSaveImage(Result.FAILED, finalMsg);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Copies in chunks of 8192 bytes until read returns -1 and leaves both streams open for the
     * caller to close.
     */
    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
