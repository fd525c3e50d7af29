/*
 * Shows the user's album photos in a horizontally paged RecyclerView with a page counter, and
 * offers actions on the current photo: share to WeChat, save to the device, send to print, or
 * delete. onCreate registers an AlbumPresenterImpl, sets up the views and requests page 1;
 * showAlbums appends each response and keeps requesting the next page until the cursor is zero.
 * The current page index from PagingScrollHelper picks the photo for every action. Importing a
 * photo first runs a permission flow, then opens the image picker and forwards the chosen path to
 * PictrueConfirmActivity.
 */
package com.lorverel.photoa.module.album;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.PermissionRequester;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.lorverel.photoa.R;
import com.lorverel.photoa.base.BaseActivity;
import com.lorverel.photoa.bean.album.ALbumBean;
import com.lorverel.photoa.bean.album.AlbumListBean;
import com.lorverel.photoa.bean.pay.PrintPayBean;
import com.lorverel.photoa.module.camera.PictrueConfirmActivity;
import com.lorverel.photoa.module.imagepicker.ImagePickerLauncher;
import com.lorverel.photoa.module.printsubmit.PrintSubmitActivity;
import com.lorverel.photoa.utils.AppSettings;
import com.lorverel.photoa.utils.ConfirmDialog;
import com.lorverel.photoa.utils.DialogUtils;
import com.lorverel.photoa.utils.PermissionUtil;
import com.lorverel.photoa.utils.PhotoSaver;
import com.lorverel.photoa.utils.ToastUtils;
import com.lorverel.photoa.view.view.BaseRecyclerAdapter;
import com.lorverel.photoa.view.view.HorizontalPageLayoutManager;
import com.lorverel.photoa.view.view.PagingScrollHelper;
import com.zhihu.matisse.Matisse;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseActivity implements View.OnClickListener, AlbumContract.View {


    //返回按钮
    private ImageView backButton;
    //导入相片
    private TextView importPhotoButton;
    //页数提示
    private TextView pageNumText;
    /**
     * These three layouts are toggled together: the actions show when there are photos, and
     * emptyLayout shows when there are none.
     */
    private LinearLayout saveWxLayout, buttonLayout, emptyLayout;
    private AlbumContract.Presenter presenter;
    private TextView downloadButton, printButton;
    private RecyclerView viewPager;
    private BaseRecyclerAdapter adapter;
    //数据List
    private List<ALbumBean> albums = new ArrayList<>();
    //分页滚动辅助
    private PagingScrollHelper pagingHelper = new PagingScrollHelper();
    //分页布局管理
    private HorizontalPageLayoutManager layoutManager = new HorizontalPageLayoutManager(1, 1);
    /**
     * Page name reported to the analytics page start and end calls in onResume and onPause.
     */
    private static final String PAGE_NAME = "相册";

    /**
     * Built once, with this activity as listener, so delete taps from AlbumAdapter reach onClick.
     */
    private BaseRecyclerAdapter createAdapter() {
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter(this);
            adapter.addDelegate(new AlbumAdapter(this));
        }
        return adapter;
    }

    private void loadData() {
        // Sends the current page number, which showAlbums advances while the server reports more.
        presenter.loadPage(page);
    }

    private void initView() {
        emptyLayout = findViewById(R.id.album_empty_layout);
        backButton = findViewById(R.id.album_back);
        importPhotoButton = findViewById(R.id.album_import_photo);
        pageNumText = findViewById(R.id.album_pageNum);
        buttonLayout = findViewById(R.id.album_button_layout);
        viewPager = findViewById(R.id.album_viewpager);
        downloadButton = findViewById(R.id.album_button_download);
        printButton = findViewById(R.id.album_button_print);
        printButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        importPhotoButton.setOnClickListener(this);
        viewPager.setLayoutManager(layoutManager);
        viewPager.setAdapter(createAdapter());
        // The adapter is given albums before any data arrives; showAlbums later fills that list
        // and calls notifyDataSetChanged.
        adapter.setData(albums);
        pagingHelper.attachToRecyclerView(viewPager);
        pagingHelper.setOnPageChangedListener(new PagingScrollHelper.OnPageChangedListener() {
            @Override
            public void onPageChanged(int index) {
                // The index is zero-based, so the first of five photos reads 1/5.
                pageNumText.setText((index + 1) + "/" + albums.size());
            }
        });
        saveWxLayout = findViewById(R.id.album_saveto_wx);
        saveWxLayout.setOnClickListener(this);
    }


    /**
     * Shows the permission explanation under the storage request code, with no follow-up action in
     * either outcome.
     */
    private void showPermissionDenied() {
        PermissionUtil.showPermissionRationale(this, getString(R.string.need_permission_splash), new PermissionUtil.PermissionCheckListener() {
            @Override
            public void onPermissionsGranted() {
            }

            @Override
            public void onPermissionsMissing() {
            }
        }, REQUEST_CODE_PERMISSION_STORAGE);
    }

    private void openImagePicker() {
        // 打开自定义照片选择页
        ImagePickerLauncher.open(this, 1, false);
    }

    /**
     * The steps run in order. If permissions were asked for before and some are still missing, it
     * shows the explanation and does not ask again. If all are granted, or the device is older
     * than Android M and so grants them at install, it opens the picker. Otherwise an in-app
     * prompt comes before the system request.
     */
    private void checkPermissions() {
        final String[] permissions = PermissionUtil.REQUIRED_PERMISSIONS;
        List<String> denied = PermissionUtil.getDeniedPermissions(this, permissions);

        // 如果之前请求过且仍有未授予的权限，直接弹出提示框
        if (AppSettings.getInstance().hasRequestedPermission() && !denied.isEmpty()) {
            showPermissionDenied();
            return;
        }

        // 权限已经全部授予，直接处理
        if (denied.isEmpty()) {
            openImagePicker();
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openImagePicker();
            return;
        }

        // 请求权限
        PermissionRequester.request(this, denied, new PermissionRequester.RequestListener() {
            @Override
            public void onSuccess() {
                // The system request runs only after the user accepts the in-app prompt.
                PermissionUtil.requestPermissions(AlbumActivity.this, permissions, REQUEST_CODE_PERMISSION_CAMERA,
                        new PermissionUtil.PermissionResultListener() {
                            @Override
                            public void onGranted() {
                                openImagePicker();
                            }

                            @Override
                            public void onDenied() {
                                // 标记该权限已请求过，下次启动APP不再弹出系统弹框
                                AppSettings.getInstance().markPermissionRequested();
                                showPermissionDenied();
                            }
                        });
            }

            @Override
            public void onCancel() {
                showPermissionDenied();
            }
        });
    }

    /**
     * Request codes passed to PermissionUtil: the camera one tags the system request, and the
     * storage one tags the explanation dialog.
     */
    final private int REQUEST_CODE_PERMISSION_CAMERA = 13;
    final private int REQUEST_CODE_PERMISSION_STORAGE = 14;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is offered to PermissionUtil first, so a return from a settings screen it
        // opened is handled whatever the request code.
        PermissionUtil.handleSettingsResult(requestCode, this);

        switch (requestCode) {
            // The picker's results are read as a Matisse path list. Only the first non-empty path goes
            // to the confirm screen.
            case ImagePickerLauncher.REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    List<String> imageList = Matisse.obtainPathResult(data);
                    if (imageList != null && imageList.size() > 0 && !TextUtils.isEmpty(imageList.get(0))) {
                        Intent photoIntent = new Intent(this, PictrueConfirmActivity.class);
                        // The confirm screen gets type 1 and the picked path under imagepath.
                        photoIntent.putExtra("type", 1);
                        photoIntent.putExtra("imagepath", imageList.get(0));
                        startActivity(photoIntent);
                    }
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            case R.id.album_back:
                finish();
                break;
            case R.id.album_import_photo:
                MobclickAgent.onEvent(this, " zm_sy_xc_add");
                checkPermissions();
                break;
            case R.id.album_delete_layout:
                DialogUtils.showConfirmDialog(this, new ConfirmDialog.OnDialogClickListener() {
                    @Override
                    public void confirm() {
                        // The tag is the position AlbumAdapter set on the delete layout when it
                        // bound that page.
                        int position = (int) v.getTag();
                        // The delete request goes out with the album id, and the item is removed
                        // locally right away without waiting for the request's outcome.
                        presenter.deleteAlbum("" + albums.get(position).getId());
                        adapter.getData().remove(position);
                        adapter.notifyDataSetChanged();
                        // Deleting the last page leaves position past the end, so the helper
                        // scrolls to the new last page. With three photos, deleting index 2 leaves
                        // two and scrolls to page 1.
                        if (position > adapter.getData().size() - 1) {
                            pagingHelper.scrollToPage(adapter.getData().size() - 1);
                        }
                        pageNumText.setText((pagingHelper.getCurrentPage() + 1) + "/" + albums.size());
                        ToastUtils.show("删除成功！", false);
                        // When nothing is left, the actions and counter hide and the empty layout
                        // shows, as in showAlbums.
                        if (adapter.getData().size() == 0) {
                            saveWxLayout.setVisibility(View.GONE);
                            buttonLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            pageNumText.setVisibility(View.GONE);
                        }
                        MobclickAgent.onEvent(AlbumActivity.this, "zm_sy_xc_delete");
                    }

                    @Override
                    public void cancel() {

                    }
                });
                // This event fires when the dialog opens, before the user confirms or cancels.
                MobclickAgent.onEvent(this, " zm_sy_xc_print");
                break;
            case R.id.album_saveto_wx:
                MobclickAgent.onEvent(this, "zm_sy_xc_share");
                // The current page picks the photo; if it lies past the end, such as page 0 of an
                // empty list, the method returns without sharing.
                int position = pagingHelper.getCurrentPage();
                if (albums.size() - 1 < position) {
                    return;
                }
                // The photo's image value serves both as the shared image and as its thumbnail.
                UMImage image = new UMImage(this, albums.get(position).getImage());
                image.setThumb(image);
                // The share callbacks are empty, so the outcome is never shown to the user.
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(image)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {

                            }
                        }).share();

                break;
            case R.id.album_button_download:
                MobclickAgent.onEvent(this, " zm_sy_xc_down");
                position = pagingHelper.getCurrentPage();
                if (albums.size() - 1 < position) {
                    return;
                }
                // The photo id, as a string, is passed to PhotoSaver together with the image.
                PhotoSaver.save(albums.get(position).getImage(), albums.get(position).getId() + "", this);
                // The toast shows as soon as save is called, not from a completion callback.
                ToastUtils.show(getString(R.string.download_success), false);
                break;
            case R.id.album_button_print:
                position = pagingHelper.getCurrentPage();
                if (albums.size() - 1 < position) {
                    return;
                }
                ALbumBean albumBean = albums.get(position);
                // Copies the current album's name, id, include count and image into a type 1
                // PrintPayBean, which goes to PrintSubmitActivity as printpay_bean.
                PrintPayBean bean = new PrintPayBean();
                bean.setPhotoname(albumBean.getSpecName());
                bean.setIdnumber("" + albumBean.getId());
                bean.setIncludecount(albumBean.getIncludeCount());
                bean.setUrl(albumBean.getImage());
                bean.setType(1);
                Intent intent = new Intent(this, PrintSubmitActivity.class);
                intent.putExtra("printpay_bean", bean);
                startActivity(intent);
                MobclickAgent.onEvent(this, " zm_sy_xc_print");
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        // The presenter constructor calls setPresenter, so presenter exists before loadData;
        // initView creates the adapter that showAlbums uses.
        new AlbumPresenterImpl(this);
        initView();
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause closes the page and the session that onResume opens for PAGE_NAME.
        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results so PermissionUtil can report them for requests it started.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(this, "zm_photo");
    }

    @Override
    public void setPresenter(AlbumContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Page number to request next; while it is 1, the next response replaces albums instead of
     * appending.
     */
    private boolean hasMore = false;
    private int page = 1;

    @Override
    public void showAlbums(AlbumListBean albumListBean) {
        // Only a first-page response clears albums, so later pages add to it.
        if (page == 1) {
            albums.clear();
        }
        albums.addAll(albumListBean.getData());
        adapter.notifyDataSetChanged();
        if (albums.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            saveWxLayout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
            pageNumText.setVisibility(View.GONE);
        } else {
            pageNumText.setVisibility(View.VISIBLE);
            saveWxLayout.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
        // A nonzero next cursor advances page and loads it. After that, results append instead of replacing.
        if (albumListBean.getNextCursor() != 0) {
            page++;
            hasMore = true;
            loadData();
        }
        // The counter shows the current page over the photos loaded so far, for example 1/12 once
        // twelve have arrived.
        pageNumText.setText((pagingHelper.getCurrentPage() + 1) + "/" + albums.size());
    }
}
