/*
 * Screen for searching size specs by keyword, paging through the results and picking one. Each
 * text change resets the page to 1 and searches again. showSizeList replaces the list on the first
 * page and appends on later pages, and moves the page counter on while the server reports more.
 * Tapping a row marks it checked, records its spec id and confirms at once. With type 0 the camera
 * opens with that spec id. With type 1 the stored image path and spec id go to the presenter, and
 * the preview it returns opens the photo editor.
 */
package com.lorverel.photoa.module.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.LoadingDialog;

import com.umeng.analytics.MobclickAgent;
import com.lorverel.photoa.R;
import com.lorverel.photoa.base.BaseActivity;
import com.lorverel.photoa.bean.preview.PreviewPhotoListBean;
import com.lorverel.photoa.bean.size.SelectSizeBean;
import com.lorverel.photoa.bean.size.SelectSizeListBean;
import com.lorverel.photoa.config.Constants;
import com.lorverel.photoa.module.camera.CameraActivity;
import com.lorverel.photoa.module.editphoto.EditPhotoActivity;
import com.lorverel.photoa.utils.PhotoSaver;
import com.lorverel.photoa.utils.ToastUtils;
import com.lorverel.photoa.view.view.BaseRecyclerAdapter;
import com.lorverel.photoa.view.view.listener.ItemClickListener;
import com.lorverel.photoa.view.view.recycleview.swipetoloadlayout.OnLoadMoreListener;
import com.lorverel.photoa.view.view.recycleview.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements SearchContract.SearchContractView, View.OnClickListener, OnLoadMoreListener {
    /**
     * This page name is passed to MobclickAgent for page start in onResume and page end in
     * onPause.
     */
    private static final String PAGE_NAME = "搜索尺寸更多尺寸页面";
    private RecyclerView recycleView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private ImageView back, clearButton;
    private EditText searchEdit;
    private TextView searchButton;
    /**
     * This is the same list handed to the adapter in initData, so changing it and then notifying
     * the adapter updates the rows.
     */
    private List<SelectSizeBean> sizedata = new ArrayList<SelectSizeBean>();
    private BaseRecyclerAdapter adapter;
    /**
     * Index of the checked row, used to uncheck it when another row is tapped. It is reset to 0
     * whenever a first page arrives.
     */
    private int currentposition;
    private TextView noDataText;

    private SearchContract.SearchContractPresenter mPresenter;

    private LoadingDialog loadingDialog;
    /**
     * Holds the next page to request. It starts at 1, goes back to 1 on every text change, and is
     * incremented in showSizeList when more pages exist.
     */
    private int page = 1;//界面显示第几页
    /**
     * 0 means no size is selected, and confirmSelectedSize refuses it.
     */
    private int mSpecId = 0;//当前尺寸id

    private String imagepath;
    private int type;//0：选好尺寸后去拍照，1：已带图片，选好尺寸后上传

    /**
     * Creates the adapter once, with SizeAdapter as its only delegate. initView calls this before
     * initData uses the adapter field directly.
     */
    private BaseRecyclerAdapter getSizeAdapter() {
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter(this);
            adapter.addDelegate(new SizeAdapter(this));
        }
        return adapter;
    }

    private void initData() {
        adapter.setData(sizedata);
        Intent intent = getIntent();
        // type defaults to 0 when the extra is missing. imagepath is read only for type 1 and
        // stays null otherwise.
        type = intent.getIntExtra("type", 0);
        if (type == 1) {
            imagepath = intent.getStringExtra("imagepath");
        }

        mPresenter.searchSize("", page);//第一次默认search传空
    }

    private void initView() {
        loadingDialog = new LoadingDialog(this);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recycleView = (RecyclerView) findViewById(R.id.swipe_target);
        back = (ImageView) findViewById(R.id.search_back);
        back.setOnClickListener(this);
        clearButton = (ImageView) findViewById(R.id.search_clear_text_button);
        clearButton.setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.search_searedit);
        searchButton = (TextView) findViewById(R.id.search_searbutton);
        noDataText = (TextView) findViewById(R.id.search_nodata);

        searchButton.setOnClickListener(this);

        // Both gestures start disabled. showSizeList turns load-more on only when the server
        // reports another page.
        swipeToLoadLayout.setRefreshEnabled(false);
        swipeToLoadLayout.setLoadMoreEnabled(false);

        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(getSizeAdapter());

        swipeToLoadLayout.setOnLoadMoreListener(this);//加载更多在OnLoadMore中进行


        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Going back to page 1 makes showSizeList replace the list instead of appending to
                // it. This also runs when the clear button empties the field, so clearing searches
                // again with an empty keyword.
                page = 1;//每次输入变化，都重置到第1页
                mPresenter.searchSize(searchEdit.getText().toString().trim(), page);
                if (searchEdit.getText().length() != 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });

        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v) {
                // NO_POSITION is returned for a view that is not currently bound to an adapter
                // row, so such taps are ignored.
                int pos = recycleView.getChildAdapterPosition(v);
                if (pos == RecyclerView.NO_POSITION)
                    return;

                // Positions below sizedata.size() are data rows. A position at or past it is the
                // no-data footer added on the last page.
                if (pos < sizedata.size()) {
                    // The previous row is unchecked before the new one is checked. For example,
                    // tapping row 3 after row 1 sets row 1 to 0 and row 3 to 1, and
                    // currentposition becomes 3.
                    sizedata.get(currentposition).setIsChecked(0);
                    sizedata.get(pos).setIsChecked(1);
                    adapter.notifyDataSetChanged();
                    currentposition = pos;
                    mSpecId=sizedata.get(pos).getId();
                    confirmSelectedSize();
                }else{//说明是footview
                    // A footer tap confirms whatever mSpecId already holds. If nothing has been
                    // picked yet, it is 0 and only the toast appears.
                    confirmSelectedSize();
                }
                if (pos < sizedata.size()) {
                    // The chosen size is stored in static fields on Constants. This happens after
                    // confirmSelectedSize has already started the camera or the upload.
                    Constants.Select_Size_height = sizedata.get(pos).getHeight();
                    Constants.Select_Size_width = sizedata.get(pos).getWidth();
                    Constants.Select_Size_Name = sizedata.get(pos).getName();
                }



            }
        });

    }

    private void confirmSelectedSize(){
        if(mSpecId==0){
            ToastUtils.show("请选择尺寸");
            return;
        }

        if(type==0){
            Intent intent = new Intent(this, CameraActivity.class);
            intent.putExtra("specid", mSpecId);
            startActivity(intent);
            MobclickAgent.onEvent(this, "select_more_search_size_goto_camare");
        }else{
            // For type 1, the resolved image path and the spec id as text (12 becomes "12") go to
            // the presenter. The result arrives in showPreview.
            mPresenter.confirmSize(PhotoSaver.getPath(imagepath), ""+mSpecId);
        }
    }




    //隐藏加载更多的View
    @Override
    public void hideLoadingMore() {
        swipeToLoadLayout.setLoadingMore(false);
    }

    public void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown.
            inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_back:
                finish();
                break;
            case R.id.search_searbutton:
                // The search button confirms the current selection. Searching itself is driven by
                // the text watcher.
                confirmSelectedSize();
                break;
            case R.id.search_clear_text_button:
                // Emptying the field fires afterTextChanged, which resets the page, searches again
                // and hides this button.
                searchEdit.setText("");
                break;
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // The presenter's constructor calls setPresenter, so mPresenter is set before initView's
        // listeners and initData use it.
        new SearchPresenter(this);
        initView();
        initData();
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(this, "zm_more_search_size");
    }

    @Override
    public void setPresenter(SearchContract.SearchContractPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showToast(String toast) {
        ToastUtils.show(toast, true);
    }

    @Override
    public void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void showSizeList(SelectSizeListBean bean) {//显示尺寸列表
        // The load-more spinner is stopped before the null check, so it stops even when there is
        // no data.
        swipeToLoadLayout.setLoadingMore(false);

        if (bean.getData() == null) return;
        // This is captured before the page++ below. For example, with page 1 and nextCursor 5,
        // page becomes 2 but firstPage stays true, so the list is still cleared and refilled.
        boolean firstPage = page == 1;
        // A nextCursor of 0 means no more pages: load-more is turned off and the no-data footer is
        // added.
        if (bean.getNextCursor() == 0) {
            swipeToLoadLayout.setLoadMoreEnabled(false);
            adapter.addFooterView(LayoutInflater.from(SearchActivity.this).inflate(R.layout.footview_nodata, null));
        } else {
            page++;
            swipeToLoadLayout.setLoadMoreEnabled(true);
        }

        // A first page also drops the selection, because the old positions and ids no longer match
        // the new rows.
        if (firstPage) {//第一页数据的时候，需要重置下
            sizedata.clear();
            adapter.clear();
            mSpecId=0;
            currentposition=0;
        }
        sizedata.addAll(bean.getData());

        // The empty-state text shows only when nothing has been collected across all pages loaded
        // so far.
        if (sizedata.size() == 0) {
            noDataText.setVisibility(View.VISIBLE);
        } else {
            noDataText.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showPreview(PreviewPhotoListBean bean) {
        //打开预览界面
        if (bean.getPhotoList() == null || bean.getPhotoList().size() == 0) {
            return;
        }
        Intent intent = new Intent(SearchActivity.this, EditPhotoActivity.class);
        intent.putExtra("previewphotolist", bean);
        startActivity(intent);
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onLoadMore() {
        // Requests the current page number, which the last showSizeList already moved forward,
        // with the trimmed current keyword.
        mPresenter.searchSize(searchEdit.getText().toString().trim(), page);
    }



    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            View v = getCurrentFocus();
            // Nothing is done when no view has focus or the focused view has no window token.
            if (v != null && v.getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
