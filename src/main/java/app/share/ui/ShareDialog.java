/*
 * Presents a full-screen sheet of share targets and routes each tap to one of five platform
 * helpers, all built at construction on the same Activity. show stores the content and source tag,
 * builds a fresh dialog and binds its buttons; showWeixin and showWeixinCircle skip the sheet and
 * share straight away. Every helper shares through shareWithLoading with the stored content and
 * tag. The host Activity hands its activity results to handleActivityResult, which passes them on
 * to UMShareAPI.
 */
package app.share.ui;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;

import app.dialog.FullScreenDialog;

import com.umeng.socialize.UMShareAPI;
import com.lorverel.photoa.R;
import com.lorverel.photoa.bean.share.ShareContent;
import com.lorverel.photoa.utils.ToastUtils;

public class ShareDialog implements View.OnClickListener{
	
	private FullScreenDialog dialog;
	protected BaseShareHelper qzoneHelper;
	protected BaseShareHelper weixinHelper;
	protected BaseShareHelper weixinCircleHelper;
	protected BaseShareHelper qqHelper;
	protected BaseShareHelper sinaHelper;
	private ShareContent content;
	private Activity activity;

	private String sourceTag;

	/**
	 * The callback given here reaches all five helpers; with the one-argument constructor no
	 * helper has one, so outcomes are not reported.
	 */
	public ShareDialog(Activity activity, ShareCallback callback) {
		this.activity = activity;

		qzoneHelper = new QzoneShareHelper(activity);
		weixinHelper = new WeixinShareHelper(activity);
		weixinCircleHelper = new WeixinCircleShareHelper(activity);
		qqHelper = new QqShareHelper(activity);
		sinaHelper = new SinaShareHelper(activity);

		qzoneHelper.setCallback(callback);
		weixinHelper.setCallback(callback);
		weixinCircleHelper.setCallback(callback);
		qqHelper.setCallback(callback);
		sinaHelper.setCallback(callback);


	}

	public ShareDialog(Activity activity) {
		this.activity = activity;

		qzoneHelper = new QzoneShareHelper(activity);
		weixinHelper = new WeixinShareHelper(activity);
		weixinCircleHelper = new WeixinCircleShareHelper(activity);
		qqHelper = new QqShareHelper(activity);
		sinaHelper = new SinaShareHelper(activity);
	}



	private void showDialog() {
		// Each call builds a new dialog and replaces the previous reference.
		dialog = new FullScreenDialog(activity,R.style.fn_fullsreen_dialog_tra);
		dialog.setContentView(R.layout.fn_share_ui);

		dialog.attachWindow(activity.getWindowManager(), activity.getWindow(), null,
				null);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		// Buttons can be bound only after setContentView has inflated the layout.
		bindClickListeners();

	}

	private void bindClickListeners() {
		dialog.findViewById(R.id.inner_share_weibo).setOnClickListener(this);
		dialog.findViewById(R.id.inner_share_weixin).setOnClickListener(this);
		dialog.findViewById(R.id.inner_share_weixinhaoyou).setOnClickListener(this);
		dialog.findViewById(R.id.inner_share_ten_qzone).setOnClickListener(this);
		dialog.findViewById(R.id.inner_share_ten_qq).setOnClickListener(this);
		dialog.findViewById(R.id.inner_share_copylink).setOnClickListener(this);
		dialog.findViewById(R.id.share_dialog_cancel).setOnClickListener(this);

	}


	public interface ShareCallback{
		void onFailure();
		void onComplete();
	}

	public void show(ShareContent content,String sourceTag) {
		this.content = content;
		this.sourceTag = sourceTag;
		showDialog();

		dialog.show();

	}

	/**
	 * Shares without the sheet; sourceTag keeps whatever the last show set, or null if show was
	 * never called.
	 */
	public void showWeixinCircle(ShareContent content) {
		this.content = content;
		shareWeixinCircle();
	}

	public void showWeixin(ShareContent content) {
		this.content = content;
		shareWeixin();
	}

	public void shareWeixinCircle() {
		weixinCircleHelper.shareWithLoading(content, sourceTag);
	}

	public void shareWeixin() {
		weixinHelper.shareWithLoading(content, sourceTag);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The inner_share_weixinhaoyou button goes to the circle helper, and inner_share_weixin
		// goes to the plain Weixin helper.
		case R.id.inner_share_weixinhaoyou:
			shareWeixinCircle();
			break;
		case R.id.inner_share_ten_qq:
			shareQq();
			break;
		case R.id.inner_share_weibo:
			shareSina();
			break;
		case R.id.inner_share_weixin:
			shareWeixin();
			break;
		case R.id.inner_share_ten_qzone:
			shareQzone();
			break;
		// Copies the content's link as text; content must already be set, as show does before the
		// sheet appears.
		case R.id.inner_share_copylink:
			//复制链接
			ClipboardManager cmb = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE); //得到剪切板管理器
			cmb.setText(content.getLinkUrl());
			ToastUtils.show("");
			break;

		default:
			break;
		}
		// Every button, including cancel and unknown ids, closes the sheet; this relies on show
		// having built dialog first.
		if(dialog.isShowing()){
			dialog.dismiss();
		}
	}

	public void shareQzone() {
		qzoneHelper.shareWithLoading(content , sourceTag);
	}

	public void shareSina() {
		sinaHelper.shareWithLoading(content, sourceTag);
	}

	/**
	 * Sets the content the share methods use, without showing anything.
	 */
	public void setContent(ShareContent content){
		this.content = content;
	}

	public void shareQq() {
		qqHelper.shareWithLoading(content, sourceTag);
	}


	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if(activity==null) return;
		// Passes platform activity results on to UMShareAPI for shares started through the
		// helpers.
		UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);

	}
}
