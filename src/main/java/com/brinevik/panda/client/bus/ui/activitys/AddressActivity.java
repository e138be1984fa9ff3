/*
 * Manages a passenger's saved addresses for the current city: a home slot, a company slot and up
 * to three custom entries. Cached rows from the local AddressDao are shown first, then a non-empty
 * server list fetched through FinderController replaces them; network replies come back through
 * onFindDataCallBack or onFailedCallBack, told apart by FinderType. Every pick, edit and delete
 * goes through exsitAddressSparseArray, whose keys fix the slot (0 home, 1 company, 2 and up
 * custom), and the custom rows are redrawn from it each time. Pressing the right title button
 * posts the whole map to the server and, on success, rewrites the local cache and closes the
 * screen.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.base.app.activity.BaseActivity;
import com.base.app.finder.FinderCallBack;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.dao.AddressDao;
import com.brinevik.panda.client.bus.dao.entity.AddressEntity;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.json.JsonGetAddressModel;
import com.brinevik.panda.client.bus.model.post.PostAddressAddModel;
import com.brinevik.panda.client.bus.model.post.PostAddressData;
import com.brinevik.panda.client.bus.model.post.PostAddressDeleteModel;
import com.brinevik.panda.client.bus.model.post.PostAddressGetModel;
import com.brinevik.panda.client.bus.ui.views.LocationView;
import com.brinevik.panda.client.bus.ui.views.SwipeLayout;
import com.brinevik.panda.client.bus.util.Prefs_;
import com.brinevik.panda.pandabus.utils.BusUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

@WindowFeature(Window.FEATURE_NO_TITLE)
@EActivity(R.layout.activity_address)
public class AddressActivity extends BaseActivity implements FinderCallBack {
    /**
     * Request code shared by adding a new custom address and editing an existing one; modifyIndex
     * tells onAddressUpdate which of the two it is.
     */
    private static final int REQUEST_CODE_UPDATE = 10001;

    /**
     * Home uses 0 both as its entity type and as its map key.
     */
    private static final int HOME = 0;
    /**
     * Company's entity type is 2, but its map key is 1; key 2 is the first custom slot, so the two
     * values must not be swapped.
     */
    private static final int COMPANY = 2;

    @Pref
    Prefs_ pref;
    /**
     * Passenger whose addresses are fetched and saved; when it is empty, getAddress falls back to
     * the logged-in user id, and saveAddress relies on that having happened.
     */
    @Extra
    String passengerId;
    @ViewById
    LinearLayout address_layout;
    @ViewById
    LocationView location_view;
    @Bean
    FinderController fc;
    /**
     * Working set shown on screen, keyed by slot: 0 home, 1 company, 2 and above custom rows.
     * getIndex, resetSwipeView and the row tags all assume the custom keys run contiguously from
     * 2, which initAddressView restores whenever it rebuilds.
     */
    ArrayMap<Integer, AddressEntity> exsitAddressSparseArray;

    private AddressDao addressDao;

    /**
     * Map key of the custom row being edited, or -1 when commit_btn starts a new address so
     * onAddressUpdate allocates a fresh key.
     */
    private int modifyIndex;// 修改主键
    /**
     * Map key of the row whose deletion is waiting on the server; read back when ADDRESS_DEL_FIND
     * succeeds.
     */
    private int delIndex;

    @AfterViews
    void createView() {
        setTitleText(com.base.app.R.string.u_center_address);
        exsitAddressSparseArray = new ArrayMap<>();
        setRightText(getString(com.base.app.R.string.save));
        location_view.isShowLastLine(false);
        location_view.setUp_Hint(getString(com.base.app.R.string.input_home));
        location_view.setDown_Hint(getString(com.base.app.R.string.input_company));
        location_view.setShowCommonAddress(false);

        // The cached rows are drawn before the request goes out so the screen is filled while
        // waiting; a non-empty server list then clears and replaces them.
        addressDao = new AddressDao(this);
        getAddressFromDB();
        getAddress();
    }

    private void getAddressFromDB() {
        try {
            List<AddressEntity> addrs = addressDao.findAllAddress(pref.userId().get(), PandaApplication.currentCity()
                    .cityCode);
            initAddressView(addrs);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取常用地址
     */
    public void getAddress() {
        showProgressDialog("获取常用地址中");
        if (TextUtils.isEmpty(passengerId)) {
            passengerId = pref.userId().get();
        }
        PostAddressGetModel model = new PostAddressGetModel();
        model.datas.passengerId = passengerId;
        fc.getAddressFinder(FinderType.ADDRESS_GET_FIND).getAddress(model, this);
    }

    @Override
    protected void onActivityFinish() {

    }

    /**
     * Passing -1 gives index - 2 = -3, which matches no child, so every open row is closed when
     * the screen pauses.
     */
    @Override
    protected void onPause() {
        resetSwipeView(-1);
        super.onPause();
    }

    @Override
    public void onRight() {
        // The post is sent before the base class handles the button; the screen finishes only from
        // the success callback.
        saveAddress();
        super.onRight();
    }

    /**
     * 保存地址
     */
    private void saveAddress() {
        // Nothing to save means no request is sent.
        if (null == exsitAddressSparseArray || exsitAddressSparseArray.size() == 0) {
            showToast("请至少选择一个地点");
            return;
        }
        List<PostAddressData> newAddressList = new ArrayList<>();
        for (int key : exsitAddressSparseArray.keySet()) {
            AddressEntity model = exsitAddressSparseArray.get(key);
            PostAddressData data = new PostAddressData();
            data.addrId = model.addrId;
            data.detail = model.detail;
            data.lat = model.lat;
            data.lng = model.lng;
            data.name = model.name;
            // The numeric type is sent as text, e.g. 4 becomes "4".
            data.type = "" + model.type;
            // Every entry is stamped with the currently selected city, not the one stored on the
            // entity.
            data.cityCode = PandaApplication.currentCity().cityCode;
            newAddressList.add(data);
        }
        PostAddressAddModel model = new PostAddressAddModel();
        model.datas.addrs = newAddressList;
        model.datas.passengerId = passengerId;
        showProgressDialog("保存常用地址");
        fc.getAddressFinder(FinderType.ADDRESS_ADD_FIND).addAddress(model, this);
    }

    /**
     * 点击添加
     */
    @Click
    void commit_btn() {
        // With home and company set and custom keys 2, 3 and 4 taken, getIndex returns 5 and the
        // add is refused, so at most three custom entries exist; with neither slot set and two
        // custom rows, 2 + 2 = 4 and one more is still allowed.
        if (getIndex() > 4) {
            showToast("最多只能添加3个新地址");
            return;
        }
        // -1 is never a map key, so onAddressUpdate treats the result as a new entry.
        modifyIndex = -1;
        SearchPoiActivity_.intent(this)
                .location(
                        new LatLng(BusUtil.getCurrentLocation().getLatitude(), BusUtil.getCurrentLocation()
                                .getLongitude())).textHint("请输入地址名称").titleText("常用地址添加").showCommonAddress(false)
                .startForResult(REQUEST_CODE_UPDATE);
    }

    /**
     * 获取新添加的地点Index（键0为家，键1为公司）
     */
    private int getIndex() {
        // Computes the next free custom key from the map size plus the home and company slots that
        // are still empty. E.g. home set, company empty, keys 2 and 3 used: size 3 + 1 = 4.
        if (exsitAddressSparseArray.containsKey(HOME) && exsitAddressSparseArray.containsKey(1)) {
            return exsitAddressSparseArray.size();
        } else if (!exsitAddressSparseArray.containsKey(HOME) && !exsitAddressSparseArray.containsKey(1)) {
            return exsitAddressSparseArray.size() + 2;
        }
        return exsitAddressSparseArray.size() + 1;
    }

    /**
     * 添加新地点返回结果
     */
    @OnActivityResult(REQUEST_CODE_UPDATE)
    void onAddressUpdate(int resultCode, Intent data) {
        // A cancelled search or missing data leaves the map unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String name = data.getStringExtra("POI");// POI名称
            // Names are compared against every stored entry, home and company included, so one
            // place can't be saved under two slots.
            if (isAddressExsit(name)) {
                showToast("地址已经存在");
                return;
            }
            String lat;
            String lng;
            String detail;
            LatLonPoint fromLatlng = data.getParcelableExtra("POI_POSITION");// 获取坐标
            double latitude = fromLatlng.getLatitude();
            double longitude = fromLatlng.getLongitude();
            detail = data.getStringExtra("POI_DETAIL");
            lat = latitude + "";
            lng = longitude + "";
            AddressEntity model = new AddressEntity();
            model.detail = detail;
            model.lat = lat;
            model.lng = lng;
            model.name = name;
            // Type 4 marks a custom entry; any type other than 0 or 2 is drawn as a swipe row by
            // addCommonAddress.
            model.type = 4;
            model.userId = pref.userId().get();
            model.cityCode = PandaApplication.currentCity().cityCode;
            // An edit keeps the server id of the entry it overwrites; a new pick takes the next
            // free key from getIndex.
            if (exsitAddressSparseArray.containsKey(modifyIndex)) {
                AddressEntity addressEntity = exsitAddressSparseArray.get(modifyIndex);
                model.addrId = addressEntity.addrId;
            } else {
                modifyIndex = getIndex();
            }
            exsitAddressSparseArray.put(modifyIndex, model);
            // Redraws the custom rows so the new or changed name appears.
            addCommonAddress();
        }
    }

    private boolean isAddressExsit(String name) {
        boolean isExsit = false;
        for (AddressEntity addressEntity : exsitAddressSparseArray.values()) {
            if (TextUtils.equals(addressEntity.name, name)) {
                isExsit = true;
                break;
            }
        }
        return isExsit;
    }

    /**
     * 地址选择回调,类型:家
     */
    @OnActivityResult(LocationView.TYPE_UP)
    void typeHV(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            String name = data.getStringExtra("POI");
            if (isAddressExsit(name)) {
                showToast("地址已经存在");
                return;
            }
            String lat;
            String lng;
            String detail;
            LatLonPoint fromLatlng = data.getParcelableExtra("POI_POSITION");
            double latitude = fromLatlng.getLatitude();
            double longitude = fromLatlng.getLongitude();
            detail = data.getStringExtra("POI_DETAIL");
            // The label is set directly; home and company are not drawn as swipe rows, so no
            // redraw is needed.
            location_view.setUpText(name);
            lat = latitude + "";
            lng = longitude + "";
            AddressEntity model = new AddressEntity();
            if (exsitAddressSparseArray.containsKey(HOME)) {
                model.addrId = exsitAddressSparseArray.get(HOME).addrId;
            }
            model.detail = detail;
            model.lat = lat;
            model.lng = lng;
            model.name = name;
            model.type = HOME;
            model.userId = pref.userId().get();
            model.cityCode = PandaApplication.currentCity().cityCode;
            exsitAddressSparseArray.put(HOME, model);
        }
    }

    /**
     * 地址选择回调,类型:公司（存放在键1）
     */
    @OnActivityResult(LocationView.TYPE_DOWN)
    void typeCV(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            String name = data.getStringExtra("POI");
            if (isAddressExsit(name)) {
                showToast("地址已经存在");
                return;
            }
            String lat;
            String lng;
            String detail;
            LatLonPoint fromLatlng = data.getParcelableExtra("POI_POSITION");
            double latitude = fromLatlng.getLatitude();
            double longitude = fromLatlng.getLongitude();
            detail = data.getStringExtra("POI_DETAIL");
            location_view.setDownText(name);
            lat = latitude + "";
            lng = longitude + "";

            AddressEntity model = new AddressEntity();
            if (exsitAddressSparseArray.containsKey(1)) {
                model.addrId = exsitAddressSparseArray.get(1).addrId;
            }
            model.detail = detail;
            model.lat = lat;
            model.lng = lng;
            model.name = name;
            model.type = COMPANY;
            model.userId = pref.userId().get();
            model.cityCode = PandaApplication.currentCity().cityCode;
            exsitAddressSparseArray.put(1, model);
        }
    }

    @Override
    public void onFindDataCallBack(int type, Object obj) {
        // The progress dialog is closed for every request type before the reply is looked at.
        dismissProgressDialog();
        switch (type) {
            case FinderType.ADDRESS_ADD_FIND:
                JsonBaseModel model = (JsonBaseModel) obj;
                // Only on success is the cache rewritten and the screen closed; a failed flag
                // leaves everything as it is without a message.
                if (model.success) {
                    saveAddressIntoDB();
                    showToast("保存成功");
                    finish();
                }

                break;
            case FinderType.ADDRESS_GET_FIND:
                JsonGetAddressModel json = (JsonGetAddressModel) obj;
                if (json.success) {
                    // An empty server list returns early, so the cached rows from getAddressFromDB
                    // stay on screen and the cache is not cleared.
                    if (null == json.results.addrs || json.results.addrs.size() <= 0) {
                        return;
                    }
                    // The server list replaces both the on-screen map and this user's cached rows
                    // for the current city.
                    initAddressView(json.results.addrs);
                    saveAddressIntoDB(json.results.addrs);
                } else {
                    showToast("获取常用地址失败");
                }
                break;
            case FinderType.ADDRESS_DEL_FIND:
                JsonBaseModel delJson = (JsonBaseModel) obj;
                if (delJson.success) {
                    showToast("删除常用地址成功");
                    // delIndex is the map key of the row whose delete button was pressed; the rows
                    // are rebuilt from what is left.
                    AddressEntity addressEntity = getEntity(delIndex);
                    // The entry leaves the cache, the map and the screen only after the server
                    // confirms.
                    addressDao.deleteAddress(pref.userId().get(), addressEntity.addrId);
                    exsitAddressSparseArray.remove(delIndex);
                    initAddressView(new ArrayList<>(exsitAddressSparseArray.values()));
                } else {
                    showToast("删除常用地址失败");
                }
                break;
        }
    }

    /**
     * 将常用地址保存到DB
     */
    private void saveAddressIntoDB() {
        // Deletes then reinserts all of this user's rows for the current city so the cache mirrors
        // the map; each insert has its own catch, so a failure skips only that entry.
        addressDao.deleteAllAddress(pref.userId().get(), PandaApplication.currentCity().cityCode);
        for (int key : exsitAddressSparseArray.keySet()) {
            AddressEntity address = exsitAddressSparseArray.get(key);
            address.userId = pref.userId().get();
            try {
                addressDao.insertAddress(address);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将常用地址保存到DB
     */
    private void saveAddressIntoDB(List<AddressEntity> addressEntities) {
        // Same replace-all as the other overload, but one try wraps the loop, so the first failing
        // insert stops the remaining ones.
        addressDao.deleteAllAddress(pref.userId().get(), PandaApplication.currentCity().cityCode);
        try {
            for (AddressEntity address : addressEntities) {
                address.userId = pref.userId().get();
                addressDao.insertAddress(address);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化UI，显示常用地点
     */
    private void initAddressView(List<AddressEntity> addresss) {
        address_layout.removeAllViews();
        // Both the rows and the map are cleared first, which is why callers rebuilding from the
        // map pass a copied list of its values.
        exsitAddressSparseArray.clear();
        // Custom entries are renumbered from 2 in list order, keeping the keys contiguous after a
        // delete; e.g. removing key 3 from 2, 3, 4 leaves the rest at 2 and 3.
        int i = 2;
        for (AddressEntity address : addresss) {
            // A missing city code is given a fixed default before the comparison.
            if (address.cityCode == null) {
                address.cityCode = "dl";
            }
            // Entries from other cities never reach the map.
            if (address.cityCode.equals(PandaApplication.currentCity().cityCode)) {
                if (address.type == HOME) {
                    setHome(address);
                    exsitAddressSparseArray.put(HOME, address);
                } else if (address.type == COMPANY) {
                    exsitAddressSparseArray.put(1, address);
                    setCompany(address);
                } else {
                    exsitAddressSparseArray.put(i, address);
                    i++;
                }
            }
        }
        addCommonAddress();
    }

    /**
     * 添加常用地点
     */
    private void addCommonAddress() {
        LayoutInflater inflater = getLayoutInflater();
        address_layout.removeAllViewsInLayout();
        // First pass counts the custom entries so the last row can be given a different
        // background.
        int count = 0;
        for (int i = 0; i < exsitAddressSparseArray.size(); i++) {

            AddressEntity address = exsitAddressSparseArray.valueAt(i);
            if (address.type != HOME && address.type != COMPANY) {
                count++;
            }
        }
        int i = 1;
        // ArrayMap orders keys by hash, which for Integer is the value, so rows are added in
        // ascending key order and child i holds key i + 2.
        for (int key : exsitAddressSparseArray.keySet()) {
            AddressEntity address = exsitAddressSparseArray.get(key);

            if (address.type != HOME && address.type != COMPANY) {
                SwipeLayout swipeLayout = (SwipeLayout) inflater.inflate(R.layout.address_item_layout, address_layout,
                        false);
                if (i == count) {
                    swipeLayout.findViewById(R.id.top_wrapper)
                            .setBackgroundResource(com.base.app.R.drawable.white_bg_drawable);
                }
                swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
                swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
                TextView tv = (TextView) swipeLayout.findViewById(R.id.address_name);
                swipeLayout.setTag(key);// 设置主键
                tv.setText(address.name);
                TextView delBtn = (TextView) swipeLayout.findViewById(R.id.delete);
                // The delete button carries the row's map key too.
                delBtn.setTag(key);
                // Tapping a row reopens the search to replace that address.
                swipeLayout.setSwipeViewOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SwipeLayout view = (SwipeLayout) v;
                        view.close();
                        // Storing the row key in modifyIndex makes onAddressUpdate overwrite this
                        // slot instead of appending.
                        modifyIndex = Integer.parseInt(v.getTag().toString());
                        SearchPoiActivity_
                                .intent(AddressActivity.this)
                                .location(
                                        new LatLng(BusUtil.getCurrentLocation().getLatitude(), BusUtil.getCurrentLocation()
                                                .getLongitude())).textHint("输入地址").titleText("地点添加")
                                .showCommonAddress(false)
                                .startForResult(REQUEST_CODE_UPDATE);
                    }
                });
                swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                    @Override
                    public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

                    }

                    @Override
                    public void onStartOpen(SwipeLayout layout) {
                        // Opening one row closes every other open row; its own key is passed so it
                        // is skipped.
                        int index = Integer.parseInt(layout.getTag().toString());
                        resetSwipeView(index);
                    }

                    @Override
                    public void onStartClose(SwipeLayout layout) {

                    }

                    @Override
                    public void onOpen(SwipeLayout layout) {

                    }

                    @Override
                    public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

                    }

                    @Override
                    public void onClose(SwipeLayout layout) {

                    }
                });
                delBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int key = Integer.parseInt(v.getTag().toString());
                        try {
                            AddressEntity addressEntity = getEntity(key);
                            String addId = addressEntity.addrId;
                            // delIndex is set before branching, but only the server path reads it
                            // back.
                            delIndex = key;
                            // An entry without a server id was never saved remotely, so it is
                            // dropped locally with no request.
                            if (TextUtils.isEmpty(addId)) {
                                exsitAddressSparseArray.remove(key);
                                initAddressView(new ArrayList<>(exsitAddressSparseArray.values()));
                            } else {
                                deleteAddress(addId);
                            }
                        } catch (Exception e) {
                            // Any failure is only logged and the row stays as it was.
                            e.printStackTrace();
                        }
                    }
                });
                address_layout.addView(swipeLayout);
                i++;
            }
        }
    }

    /**
     * 获取地址实体
     */
    private AddressEntity getEntity(int key) {
        // ArrayMap returns null for a key that is not in the map.
        return exsitAddressSparseArray.get(key);
    }

    /**
     * 关闭除指定项外所有已打开的滑动项
     */
    private void resetSwipeView(int index) {
        // Child i is taken to hold key i + 2, matching the order addCommonAddress adds rows; the
        // child at index - 2 is the one being opened and is left alone.
        int count = address_layout.getChildCount();
        for (int i = 0; i < count; i++) {
            if (i != index - 2) {
                // Only addCommonAddress adds children here, so each one is a SwipeLayout.
                SwipeLayout child = (SwipeLayout) address_layout.getChildAt(i);
                if (child.getOpenStatus() == SwipeLayout.Status.Open) {
                    child.close();
                }
            }
        }
    }

    /**
     * 设置家
     */
    private void setHome(AddressEntity model) {
        // Only the label is set; the caller stores the entity in the map.
        location_view.setUpText(model.name);
    }

    /**
     * 设置公司
     */
    private void setCompany(AddressEntity model) {
        // Only the label is set; the caller stores the entity under key 1.
        location_view.setDownText(model.name);
    }

    /**
     * 删除常用地点
     */
    public void deleteAddress(String addressId) {
        // Only the id is sent; the local entry is removed in onFindDataCallBack once the server
        // confirms.
        showProgressDialog("常用地址删除中");
        PostAddressDeleteModel model = new PostAddressDeleteModel();
        model.datas.addrId = addressId;
        fc.getAddressFinder(FinderType.ADDRESS_DEL_FIND).deleteAddress(model, this);
    }

    @Override
    public void onFailedCallBack(int type, Object obj) {
        // Each failure branch shows a message; a failed add shows the server's own text and keeps
        // the screen open.
        dismissProgressDialog();
        switch (type) {
            case FinderType.ADDRESS_ADD_FIND:
                dismissProgressDialog();
                JsonBaseModel jbm = (JsonBaseModel) obj;
                showToast(jbm.msg);
                break;
            case FinderType.ADDRESS_GET_FIND:
                showToast("获取地址失败");
                // A failed load closes the screen instead of leaving only the cached rows.
                finish();
                break;
            case FinderType.ADDRESS_DEL_FIND:
                showToast("删除地址失败");
                // A failed delete keeps the row and the cached entry in place.
                break;

        }
    }
}
