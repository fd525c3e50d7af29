/*
 * Describes the camera screen's view–presenter pair: the presenter's loadPreviewPhotos drives the
 * view through showLoading, then hideLoading with either showPhotoList or showError.
 */
package com.lorverel.photoa.module.camera;

import com.lorverel.photoa.base.BasePresenter;
import com.lorverel.photoa.base.BaseView;
import com.lorverel.photoa.bean.preview.PreviewPhotoListBean;

public class CameraContract {

  interface CameraView extends BaseView<CameraPresenter> {

    void hideLoading();

    void showError(String error);

    void showLoading();

    void showPhotoList(PreviewPhotoListBean bean);
  }

  public interface CameraPresenter extends BasePresenter {

    void loadPreviewPhotos(String token, String dataType);
  }
}
