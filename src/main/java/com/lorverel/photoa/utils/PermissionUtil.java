/*
 * Runs runtime permission requests, with a fallback to the app's system settings screen. One
 * listener and one request code of each kind are kept in static fields, so only one flow can be in
 * progress at a time. requestPermissions asks only for the denied permissions, and the activity
 * must forward its results to onRequestPermissionsResult. After a denial, showPermissionRationale
 * shows a confirm dialog whose confirm button opens app settings for a result. The activity then
 * passes that request code to handleSettingsResult, which rechecks the permissions of the latest
 * request.
 */
package com.lorverel.photoa.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    public static int REQUEST_CODE = 100;
    /**
     * Stays -1 until a request is sent, and onRequestPermissionsResult ignores -1.
     */
    private static int pendingRequestCode = -1;
    private static int settingsRequestCode = -1;
    private static PermissionUtil.PermissionResultListener permissionListener;
    private static PermissionUtil.PermissionCheckListener settingsListener;
    /**
     * Public and mutable; requestedPermissions starts as this array until requestPermissions
     * replaces it.
     */
    public static String[] REQUIRED_PERMISSIONS = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    // The permissions of the latest requestPermissions call; handleSettingsResult checks these.
    private static String[] requestedPermissions = REQUIRED_PERMISSIONS;

    public PermissionUtil() {
    }

    public static List<String> getDeniedPermissions(Activity context, String[] permissions) {
        List<String> deniedPermissions = new ArrayList<>();

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(permission);
            }
        }

        return deniedPermissions;
    }

    @TargetApi(23)
    public static void requestPermissions(Activity context, String[] permissions, int requestCode, PermissionUtil.PermissionResultListener listener) {
        permissionListener = listener;
        requestedPermissions = permissions;
        // If everything is already granted, no system prompt appears and onGranted is called at
        // once, on the calling thread.
        List<String> deniedPermissions = getDeniedPermissions(context, permissions);
        if (deniedPermissions.size() > 0) {
            // Recorded only when a prompt is sent, so results for other request codes are ignored.
            pendingRequestCode = requestCode;
            context.requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
        } else {
            if (permissionListener != null) {
                permissionListener.onGranted();
            }
        }

    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != -1 && requestCode == pendingRequestCode && permissionListener != null) {
            if (allGranted(grantResults)) {
                permissionListener.onGranted();
            } else {
                permissionListener.onDenied();
            }
        }

    }

    /**
     * An empty array (an interrupted request) counts as not granted.
     */
    private static boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return grantResults.length > 0;
    }

    public static void showPermissionRationale(final Activity activity, String message, PermissionUtil.PermissionCheckListener listener, final int requestCode) {
        settingsListener = listener;
        // Skipped for a finishing activity, and then neither callback fires.
        if (!activity.isFinishing()) {
            // The message and these callbacks go to DialogUtils.showConfirmDialog; cancel reports
            // missing permissions, and confirm leaves for the settings screen.
            DialogUtils.showConfirmDialog(activity, message, new ConfirmDialog.OnDialogClickListener() {
                @Override
                public void cancel() {
                    PermissionUtil.settingsListener.onPermissionsMissing();
                }

                @Override
                public void confirm() {
                    PermissionUtil.openAppSettings(activity, requestCode);
                }
            });
        }

    }

    public static void handleSettingsResult(int requestCode, Activity context) {
        // Requires showPermissionRationale to have set settingsListener beforehand; other request
        // codes are ignored.
        if (requestCode == settingsRequestCode) {
            List<String> deniedPermissions = getDeniedPermissions(context, requestedPermissions);
            if (deniedPermissions.size() > 0) {
                settingsListener.onPermissionsMissing();
            } else {
                settingsListener.onPermissionsGranted();
            }

        }
    }

    public static void openAppSettings(Activity context, int requestCode) {
        settingsRequestCode = requestCode;
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // A package: URI with this app's package name opens its details page in system
            // settings.
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }

        // The activity's onActivityResult must pass this code on to handleSettingsResult.
        context.startActivityForResult(intent, requestCode);
    }

    public interface PermissionResultListener {
        void onGranted();

        void onDenied();
    }

    public interface PermissionCheckListener {
        void onPermissionsMissing();

        void onPermissionsGranted();
    }
}
