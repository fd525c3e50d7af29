/*
 * Runs the camera screen. Once permission is granted, onResume opens the default camera and starts
 * the preview on the texture view, and onPause releases it, so the camera is held only while the
 * screen is in front. The shutter takes a JPEG, writes it to the cache directory and uploads it.
 * The returned URL and the size id go to the presenter, and showPhotoList, the view method for the
 * result, opens EditPhotoActivity. A first-use guide overlay stays until closeGuide records it in
 * the camera preferences.
 */
package com.lorverel.photoa.module.camera;

import android.Manifest;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorverel.photoa.R;
import com.lorverel.photoa.base.BaseActivity;
import com.lorverel.photoa.bean.preview.PreviewPhotoListBean;
import com.lorverel.photoa.module.editphoto.EditPhotoActivity;
import com.lorverel.photoa.utils.ImageUploader;
import com.lorverel.photoa.utils.PermissionUtil;
import com.lorverel.photoa.utils.PreferenceStore;
import com.lorverel.photoa.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.dialog.LoadingDialog;

/**
 * Takes the photo for the size "specid". The shot is uploaded with ImageUploader; its URL is the
 * token and the size id the dataType of loadPreviewPhotos.
 */
public class CameraActivity extends BaseActivity implements CameraContract.CameraView, View.OnClickListener,
        TextureView.SurfaceTextureListener {
    /**
     * One request code serves both the runtime permission request and the rationale's settings
     * path, so both results reach PermissionUtil with the same code.
     */
    private static final int REQUEST_CODE_CAMERA = 15;
    private static final String[] CAMERA_PERMISSION = {Manifest.permission.CAMERA};
    private CameraContract.CameraPresenter mPresenter;
    private LoadingDialog loadingDialog;
    private SuperTextureView textureView;
    private View shutter;
    private FrameLayout guideContainer;
    private PreferenceStore store;
    private Camera camera;
    private int specId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        // The instance is not kept here; mPresenter is assigned only in setPresenter, and
        // uploadPhoto needs it to be non-null.
        new CameraPresenterImpl(this);
        // A missing extra gives 0, which is still sent later as the dataType "0".
        specId = getIntent().getIntExtra("specid", 0);
        loadingDialog = new LoadingDialog(this);
        textureView = (SuperTextureView) findViewById(R.id.camera_preview);
        // The listener is registered before the camera opens, so onSurfaceTextureAvailable can
        // start the preview if the surface appears after openCamera.
        textureView.setSurfaceTextureListener(this);
        shutter = findViewById(R.id.camera_shutter);
        shutter.setOnClickListener(this);
        findViewById(R.id.camera_back).setOnClickListener(this);
        guideContainer = (FrameLayout) findViewById(R.id.camera_guide_container);
        // The guide flag lives in the "camera" preferences, so it survives restarts; in this class
        // only closeGuide sets it.
        store = new PreferenceStore("camera");
        if (!store.getBoolean("guide_shown", false)) {//新人指引只在第一次使用时显示
            guideContainer.addView(new CameraGuidePager(this).createView(),
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            guideContainer.setVisibility(View.VISIBLE);
        }
        PermissionUtil.requestPermissions(this, CAMERA_PERMISSION, REQUEST_CODE_CAMERA, new PermissionUtil.PermissionResultListener() {
            @Override
            public void onGranted() {
                // onResume, which follows the system's request, opens the camera
            }

            @Override
            public void onDenied() {
                // On denial a rationale is shown with the same request code. Its listeners are
                // empty because onResume rechecks the permission and opens the camera if it has
                // since been granted.
                PermissionUtil.showPermissionRationale(CameraActivity.this, getString(R.string.need_permission_camera), new PermissionUtil.PermissionCheckListener() {
                    @Override
                    public void onPermissionsGranted() {
                    }

                    @Override
                    public void onPermissionsMissing() {
                    }
                }, REQUEST_CODE_CAMERA);
            }
        });
    }

    /**
     * Hides the overlay and saves the flag; without the saved flag the guide would come back on
     * the next onCreate.
     */
    public void closeGuide() {
        guideContainer.setVisibility(View.GONE);
        store.putBoolean("guide_shown", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opening here rather than in onCreate pairs with the release in onPause, so the camera is
        // reacquired each time the screen returns.
        if (PermissionUtil.getDeniedPermissions(this, CAMERA_PERMISSION).isEmpty()) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause frees the camera while this screen is hidden, and onResume opens it
        // again.
        releaseCamera();
    }

    @Override
    protected void onDestroy() {
        // After onPause this normally does nothing, because releaseCamera skips a null camera.
        releaseCamera();
        super.onDestroy();
    }

    private void openCamera() {
        // Camera.open throws a RuntimeException when it cannot connect and returns null when there
        // is no back camera; both end in the same error toast.
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            showError("无法打开相机");
            return;
        }
        camera.setDisplayOrientation(90);//竖屏预览
        // If the surface is not ready yet, onSurfaceTextureAvailable starts the preview later, so
        // one of the two paths runs once both camera and surface exist.
        if (textureView.isAvailable()) {
            startPreview(textureView.getSurfaceTexture());
        }
    }

    /**
     * Needs a non-null camera, and both callers check for it first.
     */
    private void startPreview(SurfaceTexture texture) {
        try {
            camera.setPreviewTexture(texture);
            camera.startPreview();
        } catch (IOException e) {
            showError("无法打开相机");
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The preview is stopped before release, and the field is then set to null so that
            // takePicture and a second release see no camera.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void takePicture() {
        // A tap while no camera is open, for example after open failed, is ignored.
        if (camera == null) {
            return;
        }
        // Disabling the shutter keeps a second takePicture from starting while one is in progress,
        // which the camera would reject.
        shutter.setEnabled(false);
        // Only the third callback, the JPEG one, is supplied; the shutter and raw callbacks are
        // null.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                // The shutter is re-enabled as soon as the picture arrives and before the upload,
                // so a new shot can be taken while the last one uploads.
                shutter.setEnabled(true);
                c.startPreview();//拍照后预览会停止
                uploadPhoto(data);
            }
        });
    }

    private void uploadPhoto(byte[] data) {
        File file = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream even if write throws; on failure the method returns
        // before uploading.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            showError("照片保存失败");
            return;
        }
        // The dialog is shown only after the write has succeeded, so a failed write never leaves
        // it open.
        showLoading();
        ImageUploader.upload(file.getAbsolutePath(), new ImageUploader.UploadListener() {
            @Override
            public void onSuccess(String url) {
                // The dialog stays up on this path; this activity hides it only in onFailure below
                // or through hideLoading. A size id of 3, for example, is sent as "3".
                mPresenter.loadPreviewPhotos(url, String.valueOf(specId));
            }

            @Override
            public void onFailure() {
                // The dialog is hidden before the toast so it does not remain over the error.
                hideLoading();
                showError("照片上传失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets PermissionUtil react when the user comes back from the settings screen opened by
        // the rationale.
        PermissionUtil.handleSettingsResult(requestCode, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system result to PermissionUtil together with the request code used in
        // onCreate.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_back:
                finish();
                break;
            case R.id.camera_shutter:
                takePicture();
                break;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The surface may become ready after openCamera has run; the null check skips the case
        // where the camera is not open or failed to open.
        if (camera != null) {
            startPreview(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself; the camera is
        // released separately in onPause.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void setPresenter(CameraContract.CameraPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showLoading() {
        // The isShowing checks turn a repeated show, or a hide with nothing showing, into no-ops.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showError(String error) {
        ToastUtils.show(error);
    }

    @Override
    public void showPhotoList(PreviewPhotoListBean bean) {
        // PreviewPhotoListBean and its elements are Serializable, which this putExtra requires.
        Intent intent = new Intent(this, EditPhotoActivity.class);
        intent.putExtra("previewphotolist", bean);
        startActivity(intent);
    }
}
