/*
 * Runs the shared flow for sharing to one social platform through UMShareAPI. Subclasses set the
 * activity, name their platform, check that the platform app is installed and perform the share.
 * This class fetches the API, shows and hides a loading dialog, and turns share outcomes into
 * ShareCallback calls. share and shareWithLoading both fetch shareApi before checkInstalled runs.
 */
package app.share.ui;

import android.app.Activity;
import android.os.Handler;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lorverel.photoa.bean.share.ShareContent;
import com.lorverel.photoa.utils.ProgressDialogHelper;

public abstract class BaseShareHelper {

	/**
	 * Set by each subclass constructor; it serves as the share context and as the owner of the
	 * loading dialog.
	 */
	protected Activity activity;

	protected ProgressDialogHelper loadingDialog;
	protected abstract void shareWebPage(ShareContent content);

	/**
	 * Created with the constructing thread's Looper, so helpers must be built on a thread that has
	 * one, such as the main thread.
	 */
	Handler handler = new Handler();
	UMShareAPI shareApi;
	private String sourceTag;

	protected abstract void shareApp(ShareContent content);

	private void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismissDialog();
		}
	};

	protected abstract SHARE_MEDIA getPlatform();

	public static final int SHARE_REQUEST_CODE = 21315;
	public static final int SHARE_REQUEST_CODE_ALT = 21316 + 11;

	public void share(ShareContent content) {
		// Must run before checkInstalled, because the subclasses' install checks call shareApi.
		shareApi = UMShareAPI.get(activity);
		if (!checkInstalled()) {
			return;
		}
		doShare(content);
	}

	protected abstract boolean checkInstalled();

	public void shareWithLoading(ShareContent content, String sourceTag) {
		shareApi = UMShareAPI.get(activity);
		this.sourceTag = sourceTag;
		if (!checkInstalled()) {
			return;
		}
		showLoading("");
		doShare(content);
		// The loading dialog closes one second after the share starts, whether or not the platform
		// has answered.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				dismissLoading();
			}
		}, 1000);
	}

	protected abstract void doShare(ShareContent content);

	protected UMShareListener createShareListener() {
		return new UMShareListener() {
			@Override
			public void onStart(SHARE_MEDIA media) {

			}

			@Override
			public void onResult(SHARE_MEDIA media) {
				// A successful share leaves the loading dialog to the one-second timer. callback
				// is null for helpers built by the one-argument ShareDialog constructor.
				if (callback != null) {
					callback.onComplete();
				}
			}

			@Override
			public void onError(SHARE_MEDIA media, Throwable throwable) {
				dismissLoading();
				if (callback != null) {
					callback.onFailure();
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA media) {
				dismissLoading();
			}
		};
	}

	private void showLoading(String message) {
		// A finishing or missing activity gets no dialog; the first call creates it and later
		// calls reuse it.
		if (activity != null && !activity.isFinishing()) {
			if (loadingDialog == null) {
				loadingDialog = ProgressDialogHelper.create(activity);
			}
			loadingDialog.showMessage(message);
		}
	}

	public void setCallback(ShareDialog.ShareCallback shareCallback) {
		this.callback = shareCallback;
	}

	private ShareDialog.ShareCallback callback;

	public void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismissDialog();
		}
	}
}
