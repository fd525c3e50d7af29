/*
 * Saves a remote image to the public Pictures folder on a plain background thread, then shows the
 * result as a toast on the activity's UI thread. The class also offers a path helper and a fixed
 * map from package name to display name.
 */
package com.lorverel.photoa.utils;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PhotoSaver {
    // product display names by package name
    private static final Map<String, String> PRODUCT_NAMES = new HashMap<>();

    static {
        PRODUCT_NAMES.put("com.lorverel.photoa", "verifyphotoa");
    }

    /**
     * Downloads the image in the background into the Pictures folder as name.jpg, adds it to the
     * gallery and toasts the outcome.
     */
    public static void save(final String url, final String name, final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The blocking download runs off the main thread; only the toast goes back through
                // runOnUiThread.
                final boolean saved = download(url, name, activity);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(saved ? "保存成功" : "保存失败");
                    }
                });
            }
        }).start();
    }

    private static boolean download(String url, String name, Context context) {
        // An existing file with the same name is overwritten.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name + ".jpg");
        // A new OkHttpClient is built for each call, and try-with-resources closes the response on
        // every path.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // A response whose status is not successful returns false before the file is touched.
            if (!response.isSuccessful()) {
                return false;
            }
            // The result of mkdirs is ignored. If the folder cannot be created, opening the stream
            // throws and the catch below handles it.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // bytes() loads the whole image into memory before it is written.
                out.write(response.body().bytes());
            }
        } catch (Exception e) {
            // Any exception, such as an IO error or a bad URL, returns false and skips the gallery
            // scan.
            return false;
        }
        // The file is scanned only after a successful write so that it shows in the gallery. The
        // callbacks are null because the scan result is never awaited.
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
        return true;
    }

    // the file path to upload: a file:// uri becomes its plain path
    public static String getPath(String path) {
        return path != null && path.startsWith("file://") ? Uri.parse(path).getPath() : path;
    }

    public static Map getProductNameMap() {
        // Returns the static map itself, as a raw Map.
        return PRODUCT_NAMES;
    }

    public static String getProductKey(Context context) {
        return context.getPackageName();
    }
}
