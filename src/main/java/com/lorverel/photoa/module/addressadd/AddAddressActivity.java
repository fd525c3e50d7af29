/*
 * Lets the user create or edit a recipient address: name, mobile, a province/city/district chosen
 * in a three-wheel picker, and a detail line. An AddressBean passed as the "addressbean" extra
 * puts the screen into edit mode and pre-fills it; without it, saving creates a new record.
 * Saving, updating, deleting and fetching the province tree all go through the presenter built in
 * onCreate. The province tree is cached in a JSON file with a timestamp in AppSettings and fetched
 * again when stale. Opening the picker rebuilds three parallel name lists from that file and posts
 * a message, whose handler shows the picker and writes back the text and areaId.
 */
package com.lorverel.photoa.module.addressadd;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import app.dialog.LoadingDialog;

import com.lorverel.photoa.R;
import com.lorverel.photoa.bean.address.AddressBean;
import com.lorverel.photoa.bean.address.ProvinceBean;
import com.lorverel.photoa.bean.login.ResultBean;
import com.lorverel.photoa.utils.ConfirmDialog;
import com.lorverel.photoa.utils.DialogUtils;
import com.lorverel.photoa.utils.AppSettings;
import com.lorverel.photoa.utils.JsonFileStorage;
import com.lorverel.photoa.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AddAddressActivity extends Activity implements View.OnClickListener, AddressContract.AddressView {
    private LinearLayout nameLayout;
    private LinearLayout mobileLayout;
    private LinearLayout addressLayout;
    private LinearLayout detailLayout;
    private EditText nameEdit;
    private EditText mobileEdit;
    private TextView addressText;
    private EditText detailEdit;
    private TextView saveButton;
    private TextView deleteButton;
    private ImageView backButton;
    private LoadingDialog loadingDialog;
    /**
     * Created in onCreate on the main thread, so the picker is built and shown on that thread's
     * looper.
     */
    private Handler handler;

    private AddressContract.AddressPresenter presenter;
    private AddressBean address;
    /**
     * Stays -1 until an existing address or a picker selection supplies an id, and is sent as is
     * with save or update.
     */
    private int areaId = -1;
    /**
     * The three lists share their outer indexes: provinces[i] matches cityNames[i], and
     * cityNames[i][j] matches areaNames[i][j], which is what lets picker positions map back to
     * nodes.
     */
    private List<ProvinceBean> provinces = new ArrayList<>();
    private List<List<String>> cityNames = new ArrayList<>();
    private List<List<List<String>>> areaNames = new ArrayList<>();

    /**
     * Reaches the activity through a WeakReference, so a queued message does not keep a finished
     * activity alive, and a collected one is skipped.
     */
    private class AddressHandler extends Handler {
        private WeakReference<AddAddressActivity> activityRef;

        public AddressHandler(AddAddressActivity activity) {
            activityRef = new WeakReference<AddAddressActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AddAddressActivity activity = activityRef.get();
            if (activity != null) {
                if (msg.what == 0) {
                    // Only message code 0, sent by buildPickerData after the lists are filled,
                    // builds and shows the picker.
                    OptionsPickerView pvOptions = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
                        // options1 to options3 index provinces, cityNames[options1] and
                        // areaNames[options1][options2]. The names are joined with no separator:
                        // province P, city C and district D give "PCD", and a city with only the
                        // blank row gives "PC".
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            //返回的分别是三个级别的选中位置
                            String address = activity.provinces.get(options1).getPickerViewText()
                                    + activity.cityNames.get(options1).get(options2)
                                    + activity.areaNames.get(options1).get(options2).get(options3);
                            // A city with no districts (its one blank row) is itself the area.
                            ProvinceBean city = activity.provinces.get(options1).getNodes().get(options2);
                            activity.areaId = city.getNodes() == null || city.getNodes().isEmpty() ? city.getId() : city.getNodes().get(options3).getId();
                            activity.addressText.setText(address);
                        }
                    })
                            .setTitleText("城市选择")
                            .setDividerColor(Color.BLACK)
                            .setTextColorCenter(Color.BLACK)
                            .setContentTextSize(20)
                            .build();
                    // The picker takes the three lists together; their sizes must match at every
                    // level, or a selection can index past a list.
                    pvOptions.setPicker(activity.provinces, activity.cityNames, activity.areaNames);
                    pvOptions.show();
                }
            }
        }
    }

    /**
     * Rebuilds the picker lists from the cached file on every open. Example: a province with city
     * A (districts a1, a2) and city B (no districts) gives cityNames[i] = [A, B] and areaNames[i]
     * = [[a1, a2], [""]].
     */
    private void buildPickerData() {
        provinces = JsonFileStorage.readJsonListFromFile(this, JsonFileStorage.provinceJsonFileName, ProvinceBean.class);
        // Clearing first keeps repeated opens from appending a second copy of every province to
        // the nested lists.
        cityNames.clear();
        areaNames.clear();
        for (int i = 0; i < provinces.size(); i++) {
            List<String> provinceCities = new ArrayList<>();
            List<List<String>> provinceAreas = new ArrayList<>();
            for (int j = 0; j < provinces.get(i).getNodes().size(); j++) {
                provinceCities.add(provinces.get(i).getNodes().get(j).getName());
                List<String> cityAreas = new ArrayList<>();
                // A city without districts gets one blank row, so the third wheel always has an
                // entry and options3 is 0 for it.
                if (provinces.get(i).getNodes().get(j).getNodes() == null || provinces.get(i).getNodes().get(j).getNodes().size() == 0) {
                    cityAreas.add("");
                } else {
                    for (int k = 0; k < provinces.get(i).getNodes().get(j).getNodes().size(); k++) {
                        cityAreas.add(provinces.get(i).getNodes().get(j).getNodes().get(k).getName());
                    }
                }
                provinceAreas.add(cityAreas);
            }
            cityNames.add(provinceCities);
            areaNames.add(provinceAreas);
        }

        // Posting instead of showing directly puts the picker on the handler's queue, after the
        // data lists are complete.
        Message msg = new Message();
        msg.what = 0;
        handler.sendMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        // The presenter's constructor calls setPresenter on this view, so the presenter field is
        // set before initData may call loadProvinces.
        new AddressPresenterImpl(this);
        handler = new AddressHandler(this);
        // Views are bound before initData, which writes into them.
        initViews();
        initData();
    }

    private void initData() {
        // When the extra is present, this is edit mode: the delete button appears and save becomes
        // an update of address.getId().
        address = (AddressBean)getIntent().getSerializableExtra("addressbean");
        if (address != null) {
            deleteButton.setVisibility(View.VISIBLE);
            areaId = address.getAreaId();
            nameEdit.setText(address.getRecipientsName());
            mobileEdit.setText(address.getRecipientsMobile());
            detailEdit.setText(address.getDetailedAddress());
            // Shown as one joined string, the same form the picker writes after a new selection.
            addressText.setText(address.getProvince() + address.getCity() + address.getDistrict());
        }
        // Reload the province list when it was never fetched or is older than 180 days
        if (TextUtils.equals("0", AppSettings.getInstance().getProvinceUpdateTime())
                || ((System.currentTimeMillis() - Long.parseLong(AppSettings.getInstance().getProvinceUpdateTime())) > (180L * 24 * 60 * 60 * 1000))) {
            // The 180L literal keeps the product in long arithmetic: 180*24*60*60*1000 =
            // 15,552,000,000 ms, beyond the int maximum of about 2.1 billion.
            presenter.loadProvinces();
        }
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        nameLayout = (LinearLayout) findViewById(R.id.addaddress_name_layout);
        mobileLayout = (LinearLayout) findViewById(R.id.addaddress_mobile_layout);
        addressLayout = (LinearLayout) findViewById(R.id.addaddress_address_layout);
        detailLayout = (LinearLayout) findViewById(R.id.addaddress_detailaddress_layout);
        nameEdit = (EditText) findViewById(R.id.addaddress_name);
        mobileEdit = (EditText) findViewById(R.id.addaddress_mobile);
        addressText = (TextView) findViewById(R.id.addaddress_address);
        detailEdit = (EditText) findViewById(R.id.addaddress_detailaddress);
        saveButton = (TextView) findViewById(R.id.addaddress_save);
        deleteButton = (TextView) findViewById(R.id.addaddress_delete);
        backButton = (ImageView) findViewById(R.id.addaddress_back);
        nameLayout.setOnClickListener(this);
        mobileLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        detailLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addaddress_name_layout:
                nameEdit.performClick();
                break;

            case R.id.addaddress_mobile_layout:
                mobileEdit.performClick();
                break;

            // The keyboard is hidden first so it does not sit over the picker.
            case R.id.addaddress_address_layout:
                hideKeyboard();
                buildPickerData();
                break;

            case R.id.addaddress_detailaddress_layout:
                detailEdit.performClick();
                break;

            case R.id.addaddress_save:
                // A null address means create mode; either way all three text fields are trimmed
                // before sending, and areaId is sent as it stands.
                if (address == null) {
                    presenter.saveAddress(
                        areaId,
                        detailEdit.getText().toString().trim(),
                        nameEdit.getText().toString().trim(),
                        mobileEdit.getText().toString().trim());
                } else {
                    presenter.updateAddress(
                        address.getId(),
                        areaId,
                        detailEdit.getText().toString().trim(),
                        nameEdit.getText().toString().trim(),
                        mobileEdit.getText().toString().trim());
                }
                break;

            case R.id.addaddress_delete:
                // Deletion runs only after the confirm button; cancel does nothing.
                DialogUtils.showDeleteDialog(this, new ConfirmDialog.OnDialogClickListener() {
                    @Override
                    public void confirm() {
                        // Guards against a null address, though the delete button is only made
                        // visible in edit mode.
                        if (address != null) {
                            presenter.deleteAddress(address.getId());
                        }
                    }

                    @Override
                    public void cancel() {}
                });
                break;

            case R.id.addaddress_back:
                finish();
                break;
        }
    }

    @Override
    public void showLoading() {
        // The isShowing checks make repeated show or hide calls harmless, since each request calls
        // both.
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

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // Uses the focused view's window token; with no focused view nothing is hidden.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View v = getCurrentFocus();
            if (v != null && v.getWindowToken() != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 显示键盘
     */
    public void showKeyboard() {
        InputMethodManager imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput flips the current state, so calling this while the keyboard is up
            // hides it instead.
            imm.toggleSoftInput(0,InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    @Override
    public void setPresenter(AddressContract.AddressPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSaveResult(ResultBean result) {
        ToastUtils.show(result.getMsg(), false);
        finish();
    }

    @Override
    public void onProvincesLoaded(List<ProvinceBean> data) {
        // Persists the data and its download time. The picker lists are rebuilt from this file on each open.
        JsonFileStorage.writeJsonToFile(this, JsonFileStorage.provinceJsonFileName, data);
        // Stored as decimal milliseconds, so initData can parse it with Long.parseLong and tell it
        // apart from the "0" default.
        AppSettings.getInstance().setProvinceUpdateTime(String.valueOf(System.currentTimeMillis()));
    }
}
