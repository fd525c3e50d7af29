// Stand-in for Matisse's com.zhihu.matisse.Matisse: the picking is done by the system image picker
// (see SelectionCreator.forResult); obtainPathResult turns its result into file paths, after the
// request's filters have accepted each picked item.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.webkit.MimeTypeMap;

import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    // The last request (forResult) that the next result belongs to.
    static Context requestContext;
    /**
     * Set only by SelectionCreator.forResult, so if the process is restarted while the picker is
     * open, requestContext is null and obtainPathResult returns an empty list; Matisse itself
     * reads the paths from the result Intent.
     */
    static List<Filter> requestFilters = new ArrayList<>();
    static int requestMaxSelectable = 1;

    private final WeakReference<Activity> mContext;
    private final WeakReference<Fragment> mFragment;

    private Matisse(Activity activity, Fragment fragment) {
        mContext = new WeakReference<>(activity);
        mFragment = new WeakReference<>(fragment);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment.getActivity(), fragment);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    Activity getActivity() {
        return mContext.get();
    }

    Fragment getFragment() {
        return mFragment.get();
    }

    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        Context context = requestContext;
        if (data == null || context == null) return paths;
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            // The system picker neither caps nor filters, so the limit and filters act here and
            // filtered-out items don't count: with a limit of 2 and A rejected, picks A, B, C, D
            // give B and C, and the rest are dropped silently.
            if (uri == null || paths.size() >= requestMaxSelectable) continue;
            if (!accepted(context, toItem(context, uri))) continue;
            String path = toPath(context, uri);
            if (path != null) paths.add(path);
        }
        return paths;
    }

    private static boolean accepted(Context context, Item item) {
        for (Filter filter : requestFilters) {
            IncapableCause cause = filter.filter(context, item);
            if (cause != null) {
                IncapableCause.handleCause(context, cause);
                return false;
            }
        }
        return true;
    }

    private static Item toItem(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString()).toLowerCase();
            return new Item(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext), new File(uri.getPath()).length());
        }
        long size = 0;
        try (Cursor c = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (c != null && c.moveToFirst() && !c.isNull(0)) size = c.getLong(0);
        } catch (RuntimeException ignored) {
        }
        return new Item(uri, context.getContentResolver().getType(uri), size);
    }

    // file:// gives its path; content:// the MediaStore DATA path when readable, else a copy in the cache dir.
    private static String toPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst() && !c.isNull(0) && new File(c.getString(0)).canRead()) return c.getString(0);
        } catch (RuntimeException ignored) {
        }
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        File dir = new File(context.getCacheDir(), "matisse");
        dir.mkdirs();
        File out = new File(dir, "picked_" + System.currentTimeMillis() + (ext == null ? "" : "." + ext));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) os.write(buffer, 0, n);
            return out.getPath();
        } catch (IOException | RuntimeException e) {
            out.delete();
            return null;
        }
    }
}
