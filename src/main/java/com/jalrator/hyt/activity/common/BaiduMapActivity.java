/*
 * Lets a shipper pick the start and stop points of a shipment on a Baidu map, then hands the
 * filled-in goods object to AddGoodsActivity. A point comes from the first location fix, a map
 * tap, a POI search driven by typing in either address field, a saved receiver, or the area
 * picker. Whichever field has focus, mEditStart or mEditStop, decides which endpoint (fromPoiInfo
 * or toPoiInfo, with its marker) is set. setPointForRoute reverse-geocodes the point to fill that
 * field and the goods province|city|district string, and routePlan then shows the driving distance
 * and time once both endpoints exist. The shared text watcher edtLis starts searches, so it is
 * detached around programmatic setText calls.
 */
package com.jalrator.hyt.activity.common;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.adapter.CommonTitleDetailAdapter;
import com.jalrator.hyt.activity.shipper.AddGoodsActivity;
import com.jalrator.hyt.dao.Reciever;
import com.jalrator.hyt.dto.DtoGoods;
import com.jalrator.hyt.dto.DtoShipper;
import com.jalrator.hyt.util.MapUtils;
import com.jalrator.hyt.util.MapUtilsListener;
import com.jalrator.hyt.util.OrderStatus;
import com.jalrator.hyt.view.DialogInfoListener;
import com.jalrator.hyt.view.ViewReceiverList;
import com.jalrator.hyt.view.keyboard.KeyboardLinearLayout;
import com.jalrator.hyt.view.keyboard.OnKeyboardStateChangeListener;
import com.jalrator.libfhcpicker.picker.AddressPicker;
import com.jalrator.libview.EditChangeListener;
import com.jalrator.libview.OnTouchColorFilterListener;
import com.jalrator.libview.UIImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 管理百度地图
 *
 */
public class BaiduMapActivity extends BaseActivity {

    /**
     * Set to null in onDestroy; the location callback checks for null so that a late fix is
     * dropped after the map is gone.
     */
    MapView mMapView;
    BaiduMap mBaiduMap;
    // 搜索相关
    PoiSearch mPoiSearch = null;
    EditText mEditStop;
    EditText mEditStart;
    EditChangeListener edtLis;
    ImageView imgClearReciever;
    UIImageView imgCollapse;
    Button btnLocate;
    TextView tvSSQFrom, tvSSQTo;
    TextView tvDistance;
    /**
     * Current start (red) and stop (blue) pins. Each is removed before a replacement is added, so
     * at most one of each stays on the map.
     */
    Marker markerStart, markerStop;
    BaiduMap.OnMarkerClickListener markClkLis;
    LocationClient mLocClient;
    /**
     * Last accepted location fix. It is used by the locate button and, through getCity, as a gate
     * for guessing a city from typed text.
     */
    BDLocation myLocation;// 我的位置
    /**
     * Cleared after the first fix is handled, so later fixes never move the camera or overwrite
     * the focused field.
     */
    boolean isFirstLoc = true; // 是否首次定位
    /**
     * Accumulates the shipment being built. Its start and stop area strings use the form
     * province|city|district, so index 1 after a split on "|" is the city. For example, "P|C|D"
     * gives "C".
     */
    DtoGoods goods;
    /**
     * Chosen endpoints. A placeholder with location (0,0) means the area is known but no point has
     * been picked. The focus listener and the area picker rely on that value.
     */
    PoiInfo fromPoiInfo, toPoiInfo;
    LinearLayout llRouteDisTime;
    /**
     * Province, city and district names from the last area-picker interaction, or null.
     */
    String[] areas;
    /**
     * Result code that onActivityResult expects back from AddGoodsActivity before it takes the
     * returned goods.
     */
    public static final int Result_Goods = 1;
    /**
     * POI results lined up row for row with mDataList. It is null while only a placeholder row
     * such as "searching" or "not found" is shown.
     */
    List<PoiInfo> listPoiInfo;
    CommonTitleDetailAdapter mAdapter;
    ListView mListViewAddress;
    /**
     * Rows shown in mListViewAddress, each as {title, detail}.
     */
    List<String[]> mDataList; // 数据相关

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAndInitContentView(R.layout.activity_baidumap);
        // One shared PoiSearch instance. searchCityAddress replaces its result listener before
        // every search.
        mPoiSearch = PoiSearch.newInstance();
    }

    @Override
    protected void findViews() {
        super.findViews();
        mEditStop = (EditText) findViewById(R.id.map_edtStop);
        mEditStart = (EditText) findViewById(R.id.map_edtStart);
        imgClearReciever = (ImageView) findViewById(R.id.map_imgClearReciever);
        btnLocate = (Button) findViewById(R.id.map_btnlocate);
        tvSSQFrom = (TextView) findViewById(R.id.map_tvSSQFrom);
        tvSSQTo = (TextView) findViewById(R.id.map_tvSSQTo);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mListViewAddress = (ListView) findViewById(R.id.map_lstAddress);
        imgCollapse = (UIImageView) findViewById(R.id.map_imgCollapse);
        tvDistance = (TextView) findViewById(R.id.map_tvDistance);
        llRouteDisTime = (LinearLayout) findViewById(R.id.map_llRouteDisTime);
    }

    @Override
    protected void initViews() {
        super.initViews();
        imgClearReciever.setVisibility(View.GONE);
        // Keeps goods already set (for example by onActivityResult). Otherwise it starts a new one
        // in the waiting-for-quote status.
        if (goods == null) {
            goods = new DtoGoods();
            goods.setStatus(OrderStatus.Wait_Quote);
        }
        setTitleBarText(R.string.tab_map);
        setTabSelected(0);

        mBaiduMap = mMapView.getMap();
        mMapView.showScaleControl(false);// 不显示比例尺
        mMapView.showZoomControls(false); // 不显示缩放

        // 除去百度logo
        mMapView.removeViewAt(1);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(this);
        // Handles only the first non-null fix while the map exists. That fix is routed through
        // setPointForRoute, so it fills whichever address field has focus.
        mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // map view 销毁后不再处理新接收的位置
                if (location == null || mMapView == null || !isFirstLoc)
                    return;
                myLocation = location;
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                setPointForRoute(ll, null);
            }
        });
        LocationClientOption option = new LocationClientOption();
        // Address detail is requested so that myLocation.getCity() is available to the text
        // watcher.
        option.setIsNeedAddress(true);
        option.setOpenGps(true);// 打开gps
        // bd09ll is Baidu's own lat/lng system, so fixes line up with map coordinates and markers
        // without conversion.
        option.setCoorType("bd09ll"); // 设置坐标类型
        mLocClient.setLocOption(option);
        mLocClient.start();

        mListViewAddress.setVisibility(View.GONE);
        llRouteDisTime.setVisibility(View.GONE);
        setTitleRightImageText(R.drawable.add_menu, null,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // First requires the shipper profile (mobile, real name, ID card), then
                        // both area strings and both address texts. Either failure only shows a
                        // toast.
                        DtoShipper shipper = BaseApp.dtoAccount.getUserShipper();
                        if (isEmpty(shipper.getMobileNo())
                                || isEmpty(shipper.getUserrealname())
                                || isEmpty(shipper.getIdCardNo())) {
                            showToast(R.string.alert_shipper_missingInfo, true);
                            return;
                        }
                        if (isEmpty(goods.getStartSsq())
                                || isEmpty(goods.getStopSsq())
                                || isEmpty(mEditStart.getText().toString())
                                || isEmpty(mEditStop.getText().toString())) {
                            showToast(R.string.err_goods_noAddress, true,
                                    Gravity.CENTER);
                            return;
                        }
                        // An endpoint picked only by area or by typed text has no PoiInfo. A (0,0)
                        // placeholder lets the coordinates be written as "0.0" instead of failing.
                        if (fromPoiInfo == null) {
                            fromPoiInfo = new PoiInfo();
                            fromPoiInfo.location = new LatLng(0, 0);
                        }
                        if (toPoiInfo == null) {
                            toPoiInfo = new PoiInfo();
                            toPoiInfo.location = new LatLng(0, 0);
                        }
                        // The distance becomes "0" when no route has been computed yet.
                        if (isEmpty(goods.getDistance())) {
                            goods.setDistance("0");
                        }
                        goods.setStartAddress(mEditStart.getText().toString());
                        goods.setStopAddress(mEditStop.getText().toString());
                        goods.setStartLatitude(""
                                + fromPoiInfo.location.latitude);
                        goods.setStartLongitude(""
                                + fromPoiInfo.location.longitude);
                        goods.setStopLatitude("" + toPoiInfo.location.latitude);
                        goods.setStopLongitude(""
                                + toPoiInfo.location.longitude);
                        mListViewAddress.setVisibility(View.GONE);
                        llRouteDisTime.setVisibility(View.GONE);
                        // The fromMap flag and the goods go to AddGoodsActivity. Its result
                        // returns to onActivityResult under Req_Map.
                        Intent intent = new Intent(baseAct,
                                AddGoodsActivity.class);
                        intent.putExtra(bdl_fromMap, true);
                        intent.putExtra(bdl_goods, goods);
                        startActivityForResult(intent, AddGoodsActivity.Req_Map);
                    }
                });

        setTitleLeftImageText(R.drawable.reciever, null,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DialogInfoListener concludeIf = new DialogInfoListener() {

                            @Override
                            public void onRightAction() {
                                // The dialog is dismissed first, then the selection is read.
                                // Cancelling with no selection leaves every field unchanged.
                                ViewReceiverList.getDialog().dismiss();
                                Reciever reciever = ViewReceiverList
                                        .getSelectedReciever();
                                if (reciever != null) {
                                    // The watcher is detached so the setText below does not start
                                    // a POI search. It is re-added 20 ms later in the posted
                                    // Runnable, after the text change has been handled.
                                    mEditStop.removeTextChangedListener(edtLis);
                                    // Focus moves to the start field before setStopMark runs. The
                                    // receiver's point is placed directly as the stop and is not
                                    // reverse-geocoded.
                                    mEditStart.requestFocus();
                                    goods.setStopSsq(reciever.getStrArea());
                                    goods.setReciever(reciever.getRecieverName());
                                    goods.setRecieverTel(reciever
                                            .getTelephone());
                                    // The receiver's stored lat and lon strings are parsed as-is.
                                    // A non-numeric value throws NumberFormatException here.
                                    LatLng latLng = new LatLng(
                                            Double.parseDouble(reciever.getLat()),
                                            Double.parseDouble(reciever
                                                    .getLon()));
                                    setStopMark(latLng);
                                    toPoiInfo.address = reciever.getAddress();
                                    // The part of the address after the area name is shown. For
                                    // example, "AreaXStreet 1" split on "AreaX" gives ["", "Street
                                    // 1"]. When the area is absent, or only at the end (trailing
                                    // empty strings are dropped), the array has one element and
                                    // the full address is used. split treats the area name as a
                                    // regex.
                                    String[] arr = reciever.getAddress().split(
                                            reciever.getArea2());
                                    if (arr.length > 1)
                                        mEditStop.setText(arr[1]);
                                    else
                                        mEditStop.setText(reciever.getAddress());
                                    tvSSQTo.setText(reciever.getArea2());
                                    imgClearReciever.setVisibility(View.VISIBLE);
                                    routePlan();
                                    mEditStop.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mEditStop.addTextChangedListener(edtLis);
                                        }
                                    }, 20);
                                }
                            }

                            @Override
                            public void onLeftAction() {
                                ViewReceiverList.getDialog().dismiss();
                            }
                        };
                        ViewReceiverList.showDialog(baseAct,
                                goods.getShipperId(), concludeIf);
                    }
                });
    }

    @Override
    protected void addListeners() {
        // Clearing removes only the receiver's name and phone from goods. The stop point, its text
        // and its area stay as they were.
        imgClearReciever.setOnTouchListener(new OnTouchColorFilterListener(
                Color.BLACK));
        imgClearReciever.setClickable(true);
        imgClearReciever.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goods.setReciever("");
                goods.setRecieverTel("");
                imgClearReciever.setVisibility(View.GONE);
            }
        });

        // Keeps the inherited isShowKeyboard flag in step with the soft keyboard. The text watcher
        // searches only while it is true, so text set by code with the keyboard hidden does not
        // search.
        KeyboardLinearLayout kbll = (KeyboardLinearLayout) this
                .findViewById(R.id.map_rootll);
        kbll.setOnKeyboardStateListener(new OnKeyboardStateChangeListener() {

            @Override
            public void onKeyBoardShow(int height) {
                isShowKeyboard = true;
            }

            @Override
            public void onKeyBoardHide() {
                isShowKeyboard = false;
            }
        });

        // Always returns false, so a marker tap is not consumed and the map's default handling
        // still runs.
        markClkLis = new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker == markerStart) {
                } else if (marker == markerStop) {
                }
                return false;
            }
        };

        mListViewAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // listPoiInfo is null or has no entry for the row while a placeholder row is
                // shown. Tapping such a row only clears the list.
                if (listPoiInfo != null && position < listPoiInfo.size() && listPoiInfo.get(position) != null) {
                    mListViewAddress.setVisibility(View.GONE);
                    llRouteDisTime.setVisibility(View.GONE);

                    if (mEditStart.hasFocus()) {
                        mEditStart.removeTextChangedListener(edtLis);
                        fromPoiInfo = listPoiInfo.get(position);
                    } else if (mEditStop.hasFocus()) {
                        mEditStop.removeTextChangedListener(edtLis);
                        toPoiInfo = listPoiInfo.get(position);
                    }
                    // This runs even when neither field has focus. In that case no endpoint
                    // changes, but the camera still moves and a geocode is still requested.
                    setPointForRoute(listPoiInfo.get(position).location,
                            listPoiInfo.get(position).name);
                    if (fromPoiInfo != null && toPoiInfo != null)
                        routePlan();
                }
                // Every tap, valid or placeholder, leaves an empty adapter. The list only refills
                // on the next search.
                mDataList = new ArrayList<String[]>();
                mAdapter = new CommonTitleDetailAdapter(BaiduMapActivity.this, mDataList, null);
                mListViewAddress.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
        });

        imgCollapse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Collapse hides both the suggestion list and the distance row but leaves the
                // search results in place.
                if (v == imgCollapse) {
                    mListViewAddress.setVisibility(View.GONE);
                    llRouteDisTime.setVisibility(View.GONE);
                }
            }
        });

        edtLis = new EditChangeListener() {

            @Override
            public void afterTextChanged(Editable editable) {
                // Unless the inherited isOnCreating flag is set, the result list and distance row
                // are shown while typing.
                if (isShowKeyboard) {
                    if (isOnCreating == false) {
                        mListViewAddress.setVisibility(View.VISIBLE);
                        llRouteDisTime.setVisibility(View.VISIBLE);
                    } else {
                        mListViewAddress.setVisibility(View.GONE);
                        llRouteDisTime.setVisibility(View.GONE);
                    }
                    // The city for the search comes from the focused field's stored area string.
                    // When that string is empty, city stays null until the fallback below.
                    String city = null;
                    EditText edt = mEditStart;
                    if (mEditStop.isFocused()) {
                        edt = mEditStop;
                        if(!isEmpty(goods.getStopSsq()))
                            city = goods.getStopSsq().split("\\|")[1];
                    } else if (mEditStart.isFocused()) {
                        edt = mEditStart;
                        if(!isEmpty(goods.getStartSsq()))
                            city = goods.getStartSsq().split("\\|")[1];
                    }
                    String strAddr = edt.getText().toString();
                    // 未选省市区时，从输入的地址中查找城市名
                    if (city == null && myLocation != null
                            && myLocation.getCity() != null) {
                        List<String> list = BaseApp.instance.getAllCitys();
                        for (String string : list) {
                            if (strAddr.indexOf(string) >= 0) {
                                city = string;
                                break;
                            }
                        }
                    }
                    searchCityAddress(city, strAddr);
                }
            }
        };
        mEditStart.addTextChangedListener(edtLis);
        mEditStop.addTextChangedListener(edtLis);

        // On focus, the camera moves to that field's endpoint only when both coordinates are
        // positive, so (0,0) placeholders are skipped. An empty field also collapses the
        // suggestion list.
        View.OnFocusChangeListener focusLis = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    if (v == mEditStart && fromPoiInfo != null && fromPoiInfo.location != null && fromPoiInfo.location.latitude > 0 && fromPoiInfo.location.longitude > 0) {
                        MapStatus.Builder builder = new MapStatus.Builder();
                        builder.target(fromPoiInfo.location);
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    }
                    if (v == mEditStop && toPoiInfo != null && toPoiInfo.location != null && toPoiInfo.location.latitude > 0 && toPoiInfo.location.longitude > 0) {
                        MapStatus.Builder builder = new MapStatus.Builder();
                        builder.target(toPoiInfo.location);
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    }
                    if (v == mEditStart && mEditStart.getText().toString().trim().length() == 0) {
                        mListViewAddress.setVisibility(View.GONE);
                        llRouteDisTime.setVisibility(View.GONE);
                    }
                    if (v == mEditStop && mEditStop.getText().toString().trim().length() == 0) {
                        mListViewAddress.setVisibility(View.GONE);
                        llRouteDisTime.setVisibility(View.GONE);
                    }
                }
            }
        };
        mEditStart.setOnFocusChangeListener(focusLis);
        mEditStop.setOnFocusChangeListener(focusLis);
        btnLocate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Does nothing until a location fix has arrived.
                if (myLocation == null)
                    return;
                LatLng ll = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
        });
        btnLocate.setOnTouchListener(new OnTouchColorFilterListener());
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }

            // A tap sets the point for the focused field and tries a route. routePlan returns at
            // once unless both endpoints exist.
            @Override
            public void onMapClick(LatLng latLng) {
                setPointForRoute(latLng, null);
                routePlan();
                hideKeyboard();
            }
        });
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                hideKeyboard();
            }
        });

        tvSSQFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAreaPicker((TextView) v);
            }
        });
        tvSSQTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAreaPicker((TextView) v);
            }
        });
    }

    /**
     * Replaces fromPoiInfo with a new PoiInfo that holds only the location. Any address or name
     * from a search result is dropped until the geocode callback fills the address.
     */
    private void setStartMark(LatLng latLng) {
        fromPoiInfo = new PoiInfo();
        fromPoiInfo.location = latLng;
        hideKeyboard();
        if (markerStart != null) {
            markerStart.remove();
            markerStart = null;
        }
        MarkerOptions options = new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_red));
        options.animateType(MarkerOptions.MarkerAnimateType.grow);
        markerStart = (Marker) mBaiduMap.addOverlay(options);
    }

    /**
     * Same as setStartMark for the stop endpoint, with the blue pin and toPoiInfo.
     */
    private void setStopMark(LatLng latLng) {
        toPoiInfo = new PoiInfo();
        toPoiInfo.location = latLng;
        hideKeyboard();
        if (markerStop != null) {
            markerStop.remove();
            markerStop = null;
        }
        MarkerOptions options = new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_blue));
        options.animateType(MarkerOptions.MarkerAnimateType.grow);
        markerStop = (Marker) mBaiduMap.addOverlay(options);
    }

    /**
     * 根据点获取其它信息
     *
     * @param latLng
     */
    private void setPointForRoute(LatLng latLng, String addressName) {
        // Centres the map at zoom 14 and moves the focused endpoint's marker. It then
        // reverse-geocodes the point and, in the callback, fills the focused field with street +
        // street number + addressName, sets the area label, and stores "province|city|district" in
        // goods. Focus is read again when the result arrives, so the field filled is the one
        // focused at that moment.
        Log.e("setPointForRoute", addressName == null ? "no address" : addressName);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng).zoom(14);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        // The marker click listener is detached while markers are removed and re-added, then
        // attached again.
        mBaiduMap.removeMarkerClickListener(markClkLis);
        if (mEditStart.hasFocus()) {
            setStartMark(latLng);
        } else if (mEditStop.hasFocus()) {
            setStopMark(latLng);
        }
        mBaiduMap.setOnMarkerClickListener(markClkLis);
        // Tag 0 is passed through unchanged. A null result and a result with an error both show
        // the same "cannot resolve, enter manually" toast.
        MapUtils.geoCoder(latLng, 0, new MapUtilsListener() {
            @Override
            public void onGetReverseGeoCodeResult(int tag, ReverseGeoCodeResult result) {
                if (result != null) {
                    if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                        showToast("抱歉，百度地图暂时无法解析当前位置\n你可以手动输入", true);
                    } else {
                        if (mEditStart.hasFocus()) {
                            fromPoiInfo.address = result.getAddress();
                            ReverseGeoCodeResult.AddressComponent addrInfo = result.getAddressDetail();
                            if (addrInfo != null) {
                                // For example, street "X Rd", number "12" and name "Park" give "X
                                // Rd12Park". The parts are joined with no separators.
                                String addr = addrInfo.street;
                                if(!isEmpty(addrInfo.streetNumber))
                                    addr += addrInfo.streetNumber;
                                if(addressName != null)
                                    addr += addressName;
                                mEditStart.setText(addr);
                                // The listener is re-attached only after setText. The item click
                                // handler detaches it first, so the text filled in from the
                                // geocode does not start a new POI search. On the other paths it
                                // is still attached, so it is removed first to be added once.
                                mEditStart.removeTextChangedListener(edtLis);
                                mEditStart.addTextChangedListener(edtLis);
                                tvSSQFrom.setText(addrInfo.city + addrInfo.district);
                                goods.setStartSsq(addrInfo.province + "|" + addrInfo.city + "|" + addrInfo.district);
                            }

                        } else if (mEditStop.hasFocus()) {
                            toPoiInfo.address = result.getAddress();
                            ReverseGeoCodeResult.AddressComponent addrInfo = result.getAddressDetail();
                            if (addrInfo != null) {
                                String addr = addrInfo.street;
                                if(!isEmpty(addrInfo.streetNumber))
                                    addr += addrInfo.streetNumber;
                                if(addressName != null)
                                    addr += addressName;
                                mEditStop.setText(addr);
                                // This re-attaches the listener that was detached in the item
                                // click handler, after the programmatic setText above, once.
                                mEditStop.removeTextChangedListener(edtLis);
                                mEditStop.addTextChangedListener(edtLis);
                                tvSSQTo.setText(addrInfo.city + addrInfo.district);
                                goods.setStopSsq(addrInfo.province + "|" + addrInfo.city + "|" + addrInfo.district);
                            }
                        }
                    }
                } else {
                    showToast("抱歉，百度地图暂时无法解析当前位置\n你可以手动输入", true);
                }
            }
        });
    }

    /**
     * 发起路线规划
     */
    private void routePlan() {
        // Needs both endpoints. A (0,0) placeholder still counts as present, so a route may be
        // requested from such a point.
        if (fromPoiInfo == null || toPoiInfo == null) {
            return;
        }
        tvDistance.setText("正在计算距离和时间......");
        MapUtils.drivingRoutePlan(fromPoiInfo.location, toPoiInfo.location, 0,
                new MapUtilsListener() {
                    @Override
                    public void onGetDrivingRouteResult(int tag, int distance, int seconds) {
                        // A negative distance or time marks a failed plan, and the goods distance
                        // is left as it was.
                        if (distance < 0 || seconds < 0) {
                            tvDistance.setText("抱歉,暂时无法计算距离和时间");
                        } else {
                            // Distance is in meters. For example, 12345 becomes 12345/1000f =
                            // 12.345, then 12.3 at one decimal with half-up rounding. Seconds lose
                            // the remainder: 3725 gives 62 minutes. goods keeps the raw meter
                            // value as a string, "12345".
                            double distanceF = new BigDecimal(distance / 1000f)
                                    .setScale(1, BigDecimal.ROUND_HALF_UP)
                                    .doubleValue();
                            tvDistance.setText("大约距离:" + distanceF + "千米，大约用时:" + (seconds / 60) + "分");
                            goods.setDistance(distance+"");
                        }
                    }
                });
    }

    /**
     * Runs a city-bound POI search and shows its results as rows. listPoiInfo is cleared first, so
     * placeholder rows never map to a POI in the item click handler.
     */
    private void searchCityAddress(String cityName, String address) {
        listPoiInfo = null;
        // With no city or an empty address, a single "no result, insufficient criteria" row is set
        // and the list is hidden.
        if (cityName == null || address == null || address.length() == 0) {
            mDataList = new ArrayList<String[]>();
            mDataList.add(new String[]{"无结果", "查询条件不足"});
            mAdapter = new CommonTitleDetailAdapter(this, mDataList, null);
            mListViewAddress.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            mListViewAddress.setVisibility(View.GONE);
            llRouteDisTime.setVisibility(View.GONE);
            return;
        }
        // A leading city name is stripped from the keyword because the city is already passed
        // separately. For example, "CityXRoad" with city "CityX" becomes "Road". replace removes
        // every occurrence of the name.
        if (address.indexOf(cityName) == 0)
            address = address.replace(cityName, "");
        mDataList = new ArrayList<String[]>();
        // A "searching" placeholder row is shown until the callback replaces the adapter.
        mDataList.add(new String[]{"正在查询", "请稍后......"});
        mAdapter = new CommonTitleDetailAdapter(this, mDataList, null);
        mListViewAddress.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                mDataList = new ArrayList<String[]>();
                // A null result or RESULT_NOT_FOUND gives a "not found" row and leaves listPoiInfo
                // null.
                if (result == null
                        || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    mDataList.add(new String[]{"未找到", "没有合适的可选信息或暂时不可查询"});
                    mAdapter = new CommonTitleDetailAdapter(BaiduMapActivity.this, mDataList, null);
                    mListViewAddress.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    // Only this branch and the detail branch pass a real list to the adapter. Each
                    // POI becomes one {name, address} row.
                    listPoiInfo = result.getAllPoi();
                    if (listPoiInfo == null || listPoiInfo.size() <= 0) {
                        mDataList.add(new String[]{"未找到", "0条结果"});
                    } else {
                        for (PoiInfo addr : listPoiInfo) {
                            mDataList.add(new String[]{addr.name, addr.address});
                        }
                    }
                    mAdapter = new CommonTitleDetailAdapter(BaiduMapActivity.this, mDataList, listPoiInfo);
                    mListViewAddress.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                } else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
                    // Lists the suggested cities. For example, cities A and B give "在A,B,找到结果",
                    // with a comma after each name.
                    String strInfo = "在";
                    for (CityInfo cityInfo : result.getSuggestCityList()) {
                        strInfo = strInfo + cityInfo.city;
                        strInfo = strInfo + ",";
                    }
                    strInfo = strInfo + "找到结果";
                    mDataList.add(new String[]{"未找到", strInfo});
                    mAdapter = new CommonTitleDetailAdapter(BaiduMapActivity.this, mDataList, null);
                    mListViewAddress.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mDataList.add(new String[]{"未找到", "暂时不可查询"});
                    mAdapter = new CommonTitleDetailAdapter(BaiduMapActivity.this, mDataList, null);
                    mListViewAddress.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
                // Adds to the current mDataList rather than a new list. On success, listPoiInfo is
                // rebuilt as a single-element list that matches the one added row.
                if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                    mDataList.add(new String[]{"未找到", "0条结果"});
                    mAdapter = new CommonTitleDetailAdapter(BaiduMapActivity.this, mDataList, null);
                    mListViewAddress.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                } else {
                    PoiInfo info = new PoiInfo();
                    info.location = result.getLocation();
                    info.name = result.getName();
                    info.address = result.getAddress();
                    listPoiInfo = new ArrayList<PoiInfo>();
                    listPoiInfo.add(info);
                    mDataList.add(new String[]{info.name, info.address});
                    mAdapter = new CommonTitleDetailAdapter(BaiduMapActivity.this, mDataList, listPoiInfo);
                    mListViewAddress.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        PoiCitySearchOption citySearchOption = new PoiCitySearchOption()
                .city(cityName).keyword(address);
        // Asks for the first page (0) with at most 20 results.
        citySearchOption.pageNum(0);// 从第几页开始,从0开始
        citySearchOption.pageCapacity(20);// 每页显示的条目数
        Log.e("aaaa", cityName + "-----" + address);
        mPoiSearch.searchInCity(citySearchOption);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Only a Req_Map request answered with Result_Goods is handled. The returned goods
            // replaces the current one, and an endpoint is rebuilt from its coordinates only when
            // it is still null. Any exception, such as a parse failure on empty coordinates, is
            // caught and printed.
            if (requestCode == AddGoodsActivity.Req_Map && resultCode == Result_Goods) {
                goods = (DtoGoods) data.getSerializableExtra(BaseActivity.bdl_goods);
                if (fromPoiInfo == null) {
                    fromPoiInfo = new PoiInfo();
                    fromPoiInfo.address = goods.getStartAddress();
                    fromPoiInfo.location = new LatLng(Double.parseDouble(goods.getStartLatitude()), Double.parseDouble(goods.getStartLongitude()));
                }
                if (toPoiInfo == null) {
                    toPoiInfo = new PoiInfo();
                    toPoiInfo.address = goods.getStopAddress();
                    toPoiInfo.location = new LatLng(Double.parseDouble(goods.getStopLatitude()), Double.parseDouble(goods.getStopLongitude()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // MapView has to get the activity's pause and resume calls forwarded to it.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Location updates stop before the map is destroyed and nulled. The location callback also
        // checks for a null map.
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
        Log.e(".....BaiduMap", "onDestroy");
    }

    /**
     * Opens the province/city/county picker for the start or stop area. A disabled label is
     * ignored. The stored area string is used to preselect only when it splits into exactly three
     * parts; an empty one is set to "".
     */
    private void showAreaPicker(final TextView tv) {
        try {
            areas = null;
            if (tv.isEnabled() == false)
                return;
            hideKeyboard();
            AddressPicker picker = new AddressPicker(baseAct, BaseApp.listProvince);
            picker.setTextSize(14);
            picker.setTopLineVisible(false);
            picker.setAnimationStyle(0);
            picker.setOffset(2);
            picker.setHeaderView(R.layout.view_picker_titlebar,
                    R.id.picker_btnCancel, R.id.picker_btnSubmit);
            if (tv == tvSSQFrom) {
                if (isEmpty(goods.getStartSsq())) {
                    goods.setStartSsq("");
                } else {
                    areas = goods.getStartSsq().split("\\|");
                    if (areas != null && areas.length == 3)
                        picker.setSelectedItem(areas[0], areas[1], areas[2]);
                }
            }
            if (tv == tvSSQTo) {
                if (isEmpty(goods.getStopSsq())) {
                    goods.setStopSsq("");
                } else {
                    areas = goods.getStopSsq().split("\\|");
                    if (areas != null && areas.length == 3)
                        picker.setSelectedItem(areas[0], areas[1], areas[2]);
                }
            }
            picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                @Override
                public void onAddressPicked(AddressPicker.Province province, AddressPicker.City city, AddressPicker.County county) {
                    // Any pick, even an unchanged one, updates the label and resets the goods
                    // distance and distance text. Choosing the same district id returns before the
                    // endpoint is reset.
                    areas = new String[]{province.getAreaName(), city.getAreaName(), county.getAreaName()};
                    tv.setText(areas[0] + areas[1] + areas[2]);
                    goods.setDistance("0");
                    tvDistance.setText(R.string.info_distance);
                    if (tv == tvSSQFrom) {
                        if (county.getAreaId().equals(goods.getStartDistrictId()))
                            return;
                        // The coordinates are reset to "0", which parse back into a (0,0)
                        // placeholder endpoint. The old marker is removed.
                        goods.setStartLatitude("0");
                        goods.setStartLongitude("0");
                        goods.setStartSsq(areas[0] + "|" + areas[1] + "|"
                                + areas[2]);
                        goods.setStartDistrictId(county.getAreaId());
                        fromPoiInfo = new PoiInfo();
                        fromPoiInfo.address = goods.getStartAddress();
                        fromPoiInfo.location = new LatLng(Double
                                .parseDouble(goods.getStartLatitude()), Double
                                .parseDouble(goods.getStartLongitude()));
                        if (markerStart != null) {
                            markerStart.remove();
                            markerStart = null;
                        }
                    } else if (tv == tvSSQTo) {
                        if (county.getAreaId().equals(goods.getStopDistrictId()))
                            return;
                        goods.setStopLatitude("0");
                        goods.setStopLongitude("0");
                        goods.setStopSsq(areas[0] + "|" + areas[1] + "|"
                                + areas[2]);
                        goods.setStopDistrictId(county.getAreaId());
                        toPoiInfo = new PoiInfo();
                        toPoiInfo.address = goods.getStopAddress();
                        toPoiInfo.location = new LatLng(Double
                                .parseDouble(goods.getStopLatitude()), Double
                                .parseDouble(goods.getStopLongitude()));
                        if (markerStop != null) {
                            markerStop.remove();
                            markerStop = null;
                        }
                    }
                    // A separate local PoiSearch, not the mPoiSearch field, is used here. It
                    // searches for the district name within the chosen city, and only the first
                    // result is used, to centre the map at zoom 14.
                    PoiSearch mPoiSearch = PoiSearch.newInstance();
                    OnGetPoiSearchResultListener onResultLis = new OnGetPoiSearchResultListener() {
                        @Override
                        public void onGetPoiResult(PoiResult result) {
                            if (result.error == SearchResult.ERRORNO.NO_ERROR && result.getAllPoi() != null && result.getAllPoi().size() > 0) {
                                MapStatus.Builder builder = null;
                                // 移动到第一个结果
                                for (PoiInfo addr : result.getAllPoi()) {
                                    builder = new MapStatus.Builder();
                                    builder.target(addr.location).zoom(14);
                                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                                    break;
                                }

                            }
                        }

                        @Override
                        public void onGetPoiDetailResult(PoiDetailResult result) {
                        }
                    };
                    mPoiSearch.setOnGetPoiSearchResultListener(onResultLis);
                    PoiCitySearchOption citySearchOption = new PoiCitySearchOption().city(areas[1]).keyword(areas[2]);
                    citySearchOption.pageNum(0);// 从第几页开始,从0开始
                    citySearchOption.pageCapacity(10);// 每页显示的条目数
                    mPoiSearch.searchInCity(citySearchOption);
                    // The picker is dismissed when the search is sent, without waiting for the
                    // camera move.
                    picker.dismiss();
                }
            });
            picker.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
