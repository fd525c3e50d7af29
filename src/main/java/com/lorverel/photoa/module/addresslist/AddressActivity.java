/*
 * Shows the user's saved addresses in a list and lets them add one, edit one, or pick one to hand
 * back to the caller. onCreate builds an AddressPresenterImpl that registers itself through
 * setPresenter, wires the views, then asks the presenter to load; the list comes back through
 * showAddressList, which feeds the adapter. Each row's edit icon and body carry their position as
 * a tag, which onClick reads to find the AddressBean in addresses. Coming back from
 * AddAddressActivity under REQUEST_CODE_ADD reloads the list.
 */
package com.lorverel.photoa.module.addresslist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorverel.photoa.R;
import com.lorverel.photoa.bean.address.AddressBean;
import com.lorverel.photoa.bean.address.AddressListBean;
import com.lorverel.photoa.module.addressadd.AddAddressActivity;
import com.lorverel.photoa.view.view.BaseRecyclerAdapter;
import com.lorverel.photoa.view.view.recycleview.swipetoloadlayout.SwipeToLoadLayout;

import java.util.List;

public class AddressActivity extends Activity implements View.OnClickListener, AddressContract.View {


    private ImageView backButton;
    private TextView addButton;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private AddressContract.Presenter presenter;
    /**
     * Request code shared by the add and edit screens, so onActivityResult reloads after either
     * one.
     */
    private static final int REQUEST_CODE_ADD = 8;
    /**
     * Holds the last tapped row, written before the range check runs.
     */
    private int selectedPosition = -1;
    private BaseRecyclerAdapter adapter;
    /**
     * Null until the first showAddressList call with data; row taps index into it.
     */
    private List<AddressBean> addresses;
    private TextView tipText;
    /**
     * Extra key used both to send an address to the edit screen and to return the chosen one to
     * the caller.
     */
    public static final String EXTRA_ADDRESS_BEAN = "addressbean";

    /**
     * Creates the adapter once and registers AddressAdapter with this activity as click listener,
     * so row taps come back to onClick.
     */
    private BaseRecyclerAdapter createAdapter() {
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter(this);
            adapter.addDelegate(new AddressAdapter(this));
        }
        return adapter;
    }

    private void loadData() {
        presenter.loadAddresses();
    }

    private void initView() {
        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        recyclerView = findViewById(R.id.swipe_target);
        addButton = findViewById(R.id.activity_address_button);
        backButton = findViewById(R.id.activity_address_back);
        tipText = findViewById(R.id.activity_address_tip);
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        swipeToLoadLayout.setLoadMoreEnabled(false);
        swipeToLoadLayout.setRefreshEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(createAdapter());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any result code the add or edit screen returns, a cancel included.
        if (requestCode == REQUEST_CODE_ADD) {
            presenter.loadAddresses();
        }
    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            case R.id.activity_address_back:

                finish();

                break;
            case R.id.activity_address_button:
                Intent addIntent = new Intent(this, AddAddressActivity.class);
                startActivityForResult(addIntent, REQUEST_CODE_ADD);
                break;
            case R.id.template_address_edit:
                // The tag is the adapter position set in AddressAdapter. With three addresses, tag
                // 2 opens the edit screen for the third one, while a tag of 3 or -1 does nothing.
                int position = (int) v.getTag();
                selectedPosition = position;
                if (position < addresses.size() && position >= 0) {
                    Intent intent = new Intent(this, AddAddressActivity.class);
                    intent.putExtra(EXTRA_ADDRESS_BEAN, addresses.get(selectedPosition));
                    startActivityForResult(intent, REQUEST_CODE_ADD);
                }
                break;
            case R.id.template_address_layout:
                position = (int) v.getTag();
                selectedPosition = position;
                if (position < addresses.size() && position >= 0) {
                    // Picking a row hands the bean back to the caller under result code 66 and
                    // closes the screen.
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_ADDRESS_BEAN, addresses.get(selectedPosition));
                    this.setResult(66, intent);
                    finish();

                }
                break;
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        // The presenter constructor calls setPresenter on this activity, so presenter is set
        // before loadData uses it.
        new AddressPresenterImpl(this);
        initView();
        loadData();
    }

    @Override
    public void setPresenter(AddressContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showAddressList(AddressListBean bean) {
        // A null list returns early, so earlier rows, the list they index and the tip stay as they
        // were. An empty list shows the tip.
        if (bean.getData() == null) {
            return;
        }
        addresses = bean.getData();
        adapter.setData(addresses);
        adapter.notifyDataSetChanged();
        if (addresses.size() == 0) {
            tipText.setVisibility(View.VISIBLE);
        } else {
            tipText.setVisibility(View.GONE);
        }
    }
}
