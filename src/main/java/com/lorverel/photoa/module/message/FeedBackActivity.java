/*
 * Shows a feedback conversation as a list the user pages back through, and lets them send text or
 * an image. Results of the presenter's loadFeedBackList come back through showFeedBackList, which
 * replaces the list for page 1 and puts older pages in front. After any send, onSubmitResult
 * clears the stored list and loads again. isLoading, feedBackList, firstLoad and responseBean are
 * shared between the load-more, result and delayed callbacks. A downward drag on the content area,
 * or a tap on the cancel button or root layout, closes the screen.
 */
package com.lorverel.photoa.module.message;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog.ImagePagerDialog;
import app.dialog.LoadingDialog;

import butterknife.BindView;

import com.lorverel.photoa.R;
import com.lorverel.photoa.bean.message.FeedBackBean;
import com.lorverel.photoa.bean.message.FeedBackListBean;
import com.lorverel.photoa.bean.picture.FkPhotosBean;
import com.lorverel.photoa.module.imagepicker.ImagePickerLauncher;
import com.lorverel.photoa.module.message.feedback.FeedBackLeftItem;
import com.lorverel.photoa.module.message.feedback.FeedBackRightItem;
import com.lorverel.photoa.utils.ContentConstants;
import com.lorverel.photoa.utils.KeyboardHelper;
import com.lorverel.photoa.utils.PermissionUtil;
import com.lorverel.photoa.utils.AppEnvironment;
import com.lorverel.photoa.utils.ToastUtils;
import com.lorverel.photoa.view.view.BaseRecyclerAdapter;
import com.lorverel.photoa.view.view.recycleview.swipetoloadlayout.OnLoadMoreListener;
import com.lorverel.photoa.view.view.recycleview.swipetoloadlayout.OnRefreshListener;
import com.lorverel.photoa.view.view.recycleview.swipetoloadlayout.SwipeToLoadLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click, load-more and refresh listener, so onClick receives clicks from
 * every view it is registered on.
 */
public class FeedBackActivity extends FragmentActivity implements View.OnClickListener, FeedBackContract.FeedBackView, OnLoadMoreListener, OnRefreshListener {
    ImageView pickImageButton;
    ImageView sendButton;
    ImageView cancelButton;
    EditText feedbackInput;
    LinearLayout emptyLayout;
    RecyclerView recyclerView;
    SwipeToLoadLayout swipeLayout;
    RelativeLayout contentLayout;
    ImageView noDataImage;
    TextView noDataText;
    RelativeLayout rootLayout;
    LinearLayout applyLayout;
    /**
     * Set when onLoadMore or onRefresh starts a list request and cleared in showFeedBackList.
     * While it is set, a further pull only stops the load-more spinner.
     */
    private boolean isLoading = false;
    private ImagePagerDialog previewDialog;
    private FeedBackContract.FeedBackPresenter presenter;
    private BaseRecyclerAdapter adapter;
    /**
     * Last non-null list result. Its next cursor is the offset of the next older page.
     * onSubmitResult sets it back to null.
     */
    private FeedBackListBean feedBackList;
    /**
     * Image path from the "imageurl" extra. onResume sends it once and then clears it.
     */
    private String imageUrl;
    private KeyboardHelper keyboardHelper;
    public LoadingDialog loadingDialog;
    /**
     * Trailing "response" item kept back from a page-1 reload, to be appended again after a delay.
     */
    private FeedBackBean responseBean;

    /**
     * Request code for the runtime permission request; requestCodeCamera is passed to the
     * rationale dialog instead.
     */
    private final int requestCodeImage = 13;
    private final int requestCodeCamera = 14;
    protected Handler handler = new Handler();

    private void stopLoadMore() {
        swipeLayout.setLoadingMore(false);
    }

    /**
     * Requests PermissionUtil.REQUIRED_PERMISSIONS and, once granted, opens the picker with the
     * argument 1. On denial it shows the camera rationale and opens the picker if the permissions
     * are then granted. The answers arrive through onRequestPermissionsResult and
     * onActivityResult, which forward to PermissionUtil.
     */
    private void openImagePicker() {
        PermissionUtil.requestPermissions(FeedBackActivity.this, PermissionUtil.REQUIRED_PERMISSIONS, requestCodeImage, new PermissionUtil.PermissionResultListener() {
            @Override
            public void onGranted() {
                ImagePickerLauncher.open(FeedBackActivity.this, 1);
            }

            @Override
            public void onDenied() {
                String rationale = getString(R.string.need_permission_camera);
                PermissionUtil.showPermissionRationale(FeedBackActivity.this, rationale, new PermissionUtil.PermissionCheckListener() {
                    @Override
                    public void onPermissionsGranted() {
                        ImagePickerLauncher.open(FeedBackActivity.this, 1);
                    }

                    @Override
                    public void onPermissionsMissing() {

                    }
                }, requestCodeCamera);

            }
        });
    }

    /**
     * Must run after setContentView, because every view is looked up by id; onCreate calls it
     * before the presenter exists.
     */
    @Override
    public void initViews() {
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_notada);
        pickImageButton = (ImageView) findViewById(R.id.iv_image);
        sendButton = (ImageView) findViewById(R.id.iv_send);
        cancelButton = (ImageView) findViewById(R.id.iv_cancel);
        feedbackInput = (EditText) findViewById(R.id.et_feedback);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);//添加手势控制的区域
        noDataImage = (ImageView) findViewById(R.id.iv_nodata);
        noDataText = (TextView) findViewById(R.id.tv_nodata);
        rootLayout = (RelativeLayout) findViewById(R.id.ll);
        applyLayout = (LinearLayout) findViewById(R.id.button_apply1);
        emptyLayout.setOnClickListener(this);
        pickImageButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        adapter = new BaseRecyclerAdapter(this);
        // Rows of type "feed" are drawn by FeedBackRightItem, which gets this activity, and rows
        // of type "response" are drawn by FeedBackLeftItem.
        adapter.registerItemType(ContentConstants.toContentTypeCode("feed"), new FeedBackRightItem(this));
        adapter.registerItemType(ContentConstants.toContentTypeCode("response"), new FeedBackLeftItem());
        swipeLayout.setOnLoadMoreListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FeedBackActivity.this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // With refresh off, older history is reached only by pulling for more, which onLoadMore
        // handles.
        swipeLayout.setRefreshEnabled(false);
        swipeLayout.setLoadMoreEnabled(true);
        recyclerView.setAdapter(adapter);
        emptyLayout.setVisibility(View.GONE);
        noDataText.setText("数据加载中.....");
        keyboardHelper = new KeyboardHelper(applyLayout);
        // When the keyboard shows, the input bar scrolls up by the keyboard height minus the
        // status bar height. For example, a 700 px keyboard and a 50 px status bar give 650 px;
        // hiding the keyboard resets it to 0.
        keyboardHelper.setListener(new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                applyLayout.scrollTo(0, keyboardHeight - AppEnvironment.getStatusBarHeight(FeedBackActivity.this));
            }

            @Override
            public void onKeyboardHidden() {
                applyLayout.scrollTo(0, 0);
            }
        });
    }

    @BindView(R.id.rl_top)
    public RelativeLayout rl_top;

    @Override
    public void onLoadMore() {
        showLoading();
        // The loading dialog is shown first, even when a request is already running and only the
        // spinner is stopped.
        if (!isLoading) {
            isLoading = true;
            // The next cursor of the last list is the next older page; 1 before any list arrived.
            presenter.loadFeedBackList(feedBackList != null ? feedBackList.getNextCursor() : 1);
        } else {
            stopLoadMore();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PermissionUtil.handleSettingsResult(requestCode, FeedBackActivity.this);
        // Only the picker's request with RESULT_OK is handled, and only the first selected path is
        // sent.
        if (requestCode == ImagePickerLauncher.REQUEST_CODE && resultCode == RESULT_OK) {
            // Matisse reads the chosen file paths from the result intent.
            List<String> mSelected = com.zhihu.matisse.Matisse.obtainPathResult(data);
            if (mSelected != null && mSelected.size() > 0) {
                if (!TextUtils.isEmpty(mSelected.get(0))) {
                    try {
                        // sendImage throws only when the file cannot be opened; the exception is
                        // logged and nothing is sent.
                        sendImage(mSelected.get(0));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Any view without one of the listed ids is treated as a list row whose tag under
            // R.id.listview_tp_first_index holds its adapter position.
            default:
                int position = (int) v.getTag(R.id.listview_tp_first_index);
                FeedBackBean bean = (FeedBackBean) adapter.getData().get(position);
                String images = bean.getImages();
                // The gallery holds every item whose msgType is not "text", in list order, with
                // width and height set to 0.
                ArrayList<FkPhotosBean> list = new ArrayList<>();
                for (Object item : adapter.getData()) {
                    FeedBackBean itemBean = (FeedBackBean) item;
                    if (!"text".equals(itemBean.getMsgType())) {
                        FkPhotosBean fkPhotosBean = new FkPhotosBean();
                        fkPhotosBean.setImage(itemBean.getImages());
                        fkPhotosBean.setW(0);
                        fkPhotosBean.setH(0);
                        list.add(fkPhotosBean);
                    }
                }
                int index = 0;
                if (previewDialog == null) {
                    previewDialog = new ImagePagerDialog(this);
                }
                // The gallery opens on the first entry whose image string equals the clicked
                // row's, or on 0 when none matches. For example, with rows text, image A, text,
                // image B, a click on B gives list [A, B] and index 1.
                for (int i = 0; i < list.size(); i++) {
                    if (images.equals(list.get(i).getImage())) {
                        index = i;
                        break;
                    }
                }
                previewDialog.setPhotos(list);
                previewDialog.setCurrentPage(index);//设置选中图片
                previewDialog.show();
                break;
            case R.id.ll_notada:
                // Tapping the empty view retries from page 1.
                presenter.loadFeedBackList(1);
                break;
            case R.id.iv_image:
                openImagePicker();
                break;
            case R.id.iv_cancel:
            // Cancel and the root layout close the screen with the same animation as the downward
            // drag.
            case R.id.ll:
                finish();
                overridePendingTransition(R.anim.imagetext_anim_top, R.anim.imagetext_anim_bottom);
                break;
            case R.id.iv_send:
                // Text goes with an empty image path and type 3. The presenter drops it when empty
                // and rejects it when longer than 300 characters. The field is cleared here before
                // the result is known.
                presenter.sendFeedBack(feedbackInput.getText().toString(), "", 3);
                feedbackInput.setText("");
                hideKeyboard(feedbackInput, this);
                break;
            case R.id.rl_content:
                // Taps on the content area do nothing, unlike taps on the root layout, which close
                // the screen.
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initViews and the presenter, so showLoading and dismissLoading work from
        // the first callback on.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        setContentView(R.layout.activity_feedback);
        initViews();
        // FeedBackPresenterImpl's constructor already calls setPresenter, so this sets the same
        // instance a second time.
        setPresenter(new FeedBackPresenterImpl(this));
        imageUrl = getIntent().getStringExtra("imageurl");
        // On ACTION_DOWN the start point is stored and the move point is reset to it. ACTION_MOVE
        // tracks the latest point. On ACTION_UP a downward distance over 25 px closes the screen:
        // down at y=100 and up at y=140 gives 40 and closes, while up at y=120 gives 20 and does
        // not. Returning true consumes every event in this area.
        contentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // 按下事件
                    case MotionEvent.ACTION_DOWN:

                        // 获取事件的开始的位置（坐标）
                        downX = event.getX();
                        downY = event.getY();
                        moveX = downX;
                        moveY = downY;

                        break;
                    // 滑动事件
                    case MotionEvent.ACTION_MOVE:
                        // 获取当前移动的位置（坐标）
                        moveX = event.getX();
                        moveY = event.getY();
                        break;
                    // 抬起事件
                    case MotionEvent.ACTION_UP:
                        if (moveY - downY > 0 && Math.abs(moveY - downY) > 25) {//判断向下滑动
                            FeedBackActivity.this.finish();
                            overridePendingTransition(R.anim.imagetext_anim_top, R.anim.imagetext_anim_bottom);
                        } else if (moveY - downY < 0) {
                            Math.abs(moveY - downY);
                        }
                        break;
                }
                return true;

            }
        });
    }

    /**
     * Touch coordinates in pixels, written only by the content area's touch listener.
     */
    float downX, downY;
    float moveX, moveY;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        keyboardHelper.release();
        // After detach the presenter no longer calls this view when late results arrive.
        presenter.detach();
        presenter = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume, which follows onNewIntent, sends this path.
        imageUrl = intent.getStringExtra("imageurl");
    }

    @Override
    public void onRefresh() {
        // Works like onLoadMore but falls back to offset 0 before any list has arrived; refresh is
        // disabled in initViews.
        if (!isLoading) {
            isLoading = true;
            presenter.loadFeedBackList(feedBackList != null ? feedBackList.getNextCursor() : 0);
        } else {
            stopLoadMore();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog shown here is closed by showFeedBackList or onSubmitResult.
        showLoading();
        // A pending image is sent instead of loading, because the send's result already loads the
        // list again through onSubmitResult.
        if (!TextUtils.isEmpty(imageUrl)) {
            try {
                sendImage(imageUrl);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Cleared so the same image is not sent again on the next resume.
            imageUrl = null;
        } else {
            presenter.loadFeedBackList(1);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Both helpers check the dialog state first, so calling them twice in a row has no extra
     * effect.
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void setPresenter(FeedBackContract.FeedBackPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Stays true until the first non-null list has been shown.
     */
    private boolean firstLoad = true;

    @Override
    public void showFeedBackList(FeedBackListBean bean, String errorMsg) {
        stopLoadMore();
        dismissLoading();
        // A failed load keeps the previous list and cursor.
        if (bean != null) {
            this.feedBackList = bean;
        }
        isLoading = false;
        if (bean == null) {
            // With no rows, the empty view shows the error text; with rows, a non-empty error
            // message is shown as a toast instead.
            if (adapter.getData() == null || adapter.getData().size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                noDataText.setText("网络跟着你的bug私奔了");
            }
            if ((adapter.getData() != null && adapter.getData().size() > 0 && !TextUtils.isEmpty(errorMsg))) {
                ToastUtils.show(errorMsg);
            }
            return;
        }
        // On page 1, a trailing reply is kept in responseBean and, after the first load, removed so it
        // can be re-added later.
        if (bean.getPageNo() == 1 && bean.getData().size() > 1 && "response".equals(bean.getData().get(bean.getData().size() - 1).getFeedbackType())) {
            responseBean = bean.getData().get(bean.getData().size() - 1);
            if (!firstLoad) {//非首次加载时过滤掉答复消息
                bean.getData().remove(bean.getData().size() - 1);
            }
        }
        // Page 1 replaces everything and scrolls to the newest row at the bottom. Higher pages are
        // older and go in front, with a scroll to the top. A page number below 1 adds nothing.
        if (bean.getPageNo() == 1) {
            adapter.clear();
            adapter.addAll(bean.getData());
            emptyLayout.setVisibility(View.GONE);
            recyclerView.scrollToPosition(adapter.getData().size() - 1);
        } else if (bean.getPageNo() > 1) {
            adapter.addAllToFront(bean.getData());
            recyclerView.scrollToPosition(0);
            emptyLayout.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
        // A next cursor of 0 means there are no older pages, so pulling for more is turned off.
        if (bean.getNextCursor() == 0) {
            swipeLayout.setLoadMoreEnabled(false);
            swipeLayout.setLoadingMore(false);
        }
        if (firstLoad) {
            firstLoad = false;
            responseBean = null;// the first load shows its reply in place
        } else {//第一次不处理
            // After 2000 ms the stored reply is appended at the end, once, and scrolled into view.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 2 s later. It adds nothing when responseBean is null or the list is
                    // empty, and clears responseBean after adding so the reply is appended only
                    // once.
                    if (responseBean != null && adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
                        adapter.addItem(adapter.getData().size(), responseBean);
                        adapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(adapter.getData().size() - 1);
                        responseBean = null;
                    }
                }
            }, 2 * 1000);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void sendImage(String path) throws FileNotFoundException {
        File file = new File(path);
        if (file.exists()) {
            FileInputStream fis = new FileInputStream(path);
            Bitmap bitmap = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // Decodes at half size in each dimension; for example, 4000×3000 becomes 2000×1500.
            options.inSampleSize = 2;
            try {
                bitmap = BitmapFactory.decodeStream(fis, null, options);
            } catch (OutOfMemoryError err) {
                return;
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // A file that cannot be decoded is still sent; only its bitmap is skipped.
            if (bitmap != null && file.length() > 300 * 1024) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            }
            // The presenter gets the file path with empty text and type 3; the bitmap is recycled
            // after the call.
            presenter.sendFeedBack("", path, 3);
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    @Override
    public void onSubmitResult(boolean success) {
        dismissLoading();
        feedBackList = null;// so onLoadMore fetches page 1, where the sent message is
        onLoadMore();
    }

    public void hideKeyboard(EditText edittext, Context ctx) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
        // Clears the text again, so callers other than the send button also get an empty field.
        edittext.setText("");
    }
}
