/*
 * Loads preview photos through PreviewPhotoModel for the camera view and turns the callback into
 * view updates. Loading is shown before the request and hidden on every outcome, followed by
 * either the photo list or the error message.
 */
package com.lorverel.photoa.module.camera;

import com.lorverel.photoa.bean.preview.PreviewPhotoListBean;
import com.lorverel.photoa.retrofit.callback.HttpResult;

/**
 * des:相机界面Presenter
 */

public class CameraPresenterImpl implements CameraContract.CameraPresenter {

  private CameraContract.CameraView view;

  private PreviewPhotoModel model;

  public CameraPresenterImpl(CameraContract.CameraView view) {
    this.view = view;
    model = new PreviewPhotoModel();
    // The presenter registers itself with the view, so building it is enough to connect the pair.
    view.setPresenter(this);
  }

  @Override public void loadPreviewPhotos(String token, String dataType) {
    view.showLoading();
    model.loadPreviewPhotos(token, dataType, new PreviewPhotoModel.PreviewPhotoCallback() {
      @Override public void onResult(HttpResult<PreviewPhotoListBean> result) {
        view.hideLoading();
        // A non-success HttpResult still arrives through onResult; only its message is shown.
        if (result.isSucess()) {
          view.showPhotoList(result.getData());
        } else {
          view.showError(result.getMessage());
        }
      }

      // A failed call hides loading but shows no error.
      @Override public void onFailure() {
        view.hideLoading();
      }
    });
  }

  @Override public void start() {

  }
}
