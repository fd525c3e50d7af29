/*
 * Lists the state of the camera and storage permissions and sends the user to the system's app
 * details page to change them. refreshStatus asks PermissionUtil which required permissions are
 * denied and marks each row as needing setup or allowed, with a matching color. It runs in
 * onStart, so coming back from the settings screen refreshes both rows without recreating the
 * activity. Both rows open the same settings page, since permissions are changed there rather than
 * requested here.
 */
package com.lorverel.photoa.module.mine;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.lorverel.photoa.R;
import com.lorverel.photoa.utils.PermissionUtil;

import java.util.List;

public class PermissionActivity extends AppCompatActivity {
    private TextView cameraStatusText;
    private TextView storageStatusText;

    /**
     * Adds no extras, so the screen needs nothing from its caller.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PermissionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        cameraStatusText = (TextView) findViewById(R.id.mTvCamera);
        storageStatusText = (TextView) findViewById(R.id.mTvStorage);

        findViewById(R.id.mIvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.mRlCameraPer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppSettings();
            }
        });

        findViewById(R.id.mRlStoragePer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppSettings();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshStatus();
    }

    private void refreshStatus() {

        // Only permissions in REQUIRED_PERMISSIONS are checked; a camera or storage permission
        // outside that list reads as allowed.
        List<String> deniedPermissions = PermissionUtil.getDeniedPermissions(this, PermissionUtil.REQUIRED_PERMISSIONS);
        if (deniedPermissions.contains(Manifest.permission.CAMERA)) {
            cameraStatusText.setText("去设置");
            cameraStatusText.setTextColor(ContextCompat.getColor(this, R.color.dialog_system_ok));
        } else {
            cameraStatusText.setText("已允许");
            cameraStatusText.setTextColor(ContextCompat.getColor(this, R.color.dialog_content_font_color));
        }


        // Storage counts as denied when either write or read access is denied; for example, write
        // granted but read denied still shows the setup label.
        if (deniedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) || deniedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            storageStatusText.setText("去设置");
            storageStatusText.setTextColor(ContextCompat.getColor(this, R.color.dialog_system_ok));
        } else {
            storageStatusText.setText("已允许");
            storageStatusText.setTextColor(ContextCompat.getColor(this, R.color.dialog_content_font_color));
        }
    }

    private void openAppSettings() {

        Intent intent = new Intent();
        // NEW_TASK lets the settings screen start in its own task from this intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // From Gingerbread on, the app details page is opened with a package URI built from this
        // app's package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", this.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", this.getPackageName());
        }
        startActivity(intent);
    }
}
