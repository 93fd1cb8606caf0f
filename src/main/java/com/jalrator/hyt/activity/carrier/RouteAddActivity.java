/*
 * Full-screen picker for the start and end districts of a route, laid out as two tabs in a
 * ViewPager, each holding a province, city and district CascadingMenuFragment. Each fragment's
 * select listener stores its three chosen areas in areaFrom1..3 or areaTo1..3 and writes them into
 * that tab's title. The index fields hold the same choices as positions in the province, city and
 * district lists. getAreaIndex works them out, and fm1/fm2.setSelected pushes them into the menus,
 * once after the first layout and again on each tab change. Confirming returns the two chosen
 * District objects under AreaFrom and AreaTo with RESULT_OK. A caller can pass getEditBundle's
 * codes to preselect both tabs.
 */
package com.jalrator.hyt.activity.carrier;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.common.BaseActivity;
import com.jalrator.libdatetimepicker.SlidingTabLayout;
import com.jalrator.libfhcchinaarea.CascadingMenuFragment;
import com.jalrator.libfhcchinaarea.DBCityHelper;
import com.jalrator.libfhcchinaarea.interfaces.CascadingMenuViewOnSelectListener;
import com.jalrator.libfhcchinaarea.model.Area;
import com.jalrator.libfhcchinaarea.model.District;

import java.util.ArrayList;

public class RouteAddActivity extends BaseActivity {

    /**
     * Request code RouteActivity uses to start this screen and to recognise its result.
     */
    public static final int REQ_ADD_CODE = 101;
    public static final int REQ_EDIT_CODE = 102;
    /**
     * Extra keys for the result; each holds a District passed through putExtra, which
     * RouteActivity casts back.
     */
    public static final String AreaFrom = "AreaFrom";
    public static final String AreaTo = "AreaTo";

    /**
     * Codes are read back in onCreate under these two keys and parsed as integer district ids.
     */
    public static final Bundle getEditBundle(String areaFromCode, String areaToCode) {
        Bundle bundle = new Bundle();
        bundle.putString("areaFromCode", areaFromCode);
        bundle.putString("areaToCode", areaToCode);
        return bundle;
    }

    ViewPagerAdapter mViewPagerAdapter;
    SlidingTabLayout mSlidingTabLayout;
    CascadingMenuFragment fm1, fm2;
    DBCityHelper db;
    /**
     * Province, city and district chosen on each tab; they stay null until the user chooses, or
     * until edit mode presets them. The confirm button needs only the two districts.
     */
    Area areaFrom1, areaFrom2, areaFrom3;
    Area areaTo1, areaTo2, areaTo3;
    ArrayList<? extends Area> provinceList;
    /**
     * Positions in the province, city and district lists for each side; 0 selects the first entry.
     */
    int areaFromIdx1 = 0, areaFromIdx2 = 0, areaFromIdx3 = 0;
    int areaToIdx1 = 0, areaToIdx2 = 0, areaToIdx3 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved fragments are restored: the pager's adapter must build both menu fragments in
        // getItem, which gives them their items and select listeners. A recreated screen starts
        // afresh, as the choices are not saved either.
        super.onCreate(null);
        DBCityHelper.create(this);
        this.provinceList = DBCityHelper.getProvince();
        // Edit mode (getEditBundle) brings the route's two district codes, which preselect both
        // tabs.
        Bundle edit = getIntent().getExtras();
        if (edit != null && edit.getString("areaFromCode") != null) {
            // Only areaFromCode is tested, but both codes are parsed as integer district ids.
            // Province and city are then looked up from the district's own ids.
            District from = DBCityHelper.getDistrictById(Integer.parseInt(edit.getString("areaFromCode")));
            District to = DBCityHelper.getDistrictById(Integer.parseInt(edit.getString("areaToCode")));
            areaFrom1 = DBCityHelper.getProvince(from.getProvinceId());
            areaFrom2 = DBCityHelper.getCity(from.getCityId());
            areaFrom3 = from;
            areaTo1 = DBCityHelper.getProvince(to.getProvinceId());
            areaTo2 = DBCityHelper.getCity(to.getCityId());
            areaTo3 = to;
            this.getAreaIndex();
        }
        this.setAndInitContentView(R.layout.activity_route_add);
        // The window is pinned to the origin and sized to the whole display.
        WindowManager windowManager = getWindowManager();

        Display display = windowManager.getDefaultDisplay();

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 设置位置偏移量
        lp.x = 0;
        lp.y = 0;

// 设置弹出窗口的宽、高
        Point pt = new Point();
        display.getSize(pt);
        lp.width = pt.x;
        lp.height = pt.y;
        getWindow().setAttributes(lp);
    }

    /**
     * 获取数据索引
     */
    private void getAreaIndex(){
        try {
            int i = 0 ;
            ArrayList<? extends Area> list1, list2 = null, list3 = null;
            list1 = DBCityHelper.getProvince();
            for (i = 0; i < list1.size(); i++) {
                if (list1.get(i).getCode().equals(areaFrom1.getCode())) {
                    areaFromIdx1 = i;
                }
                if (list1.get(i).getCode().equals(areaTo1.getCode())) {
                    areaToIdx1 = i;
                }
            }

            list2 = DBCityHelper.getCity(areaFrom1.getCode());
            for (i = 0; i < list2.size(); i++) {
                if (list2.get(i).getCode().equals(areaFrom2.getCode())) {
                    areaFromIdx2 = i;
                    break;
                }
            }
            list2 = DBCityHelper.getCity(areaTo1.getCode());
            for (i = 0; i < list2.size(); i++) {
                if (list2.get(i).getCode().equals(areaTo2.getCode())) {
                    areaToIdx2 = i;
                    break;
                }
            }
            list3 = DBCityHelper.getDistrict(areaFrom2.getCode());
            for (i = 0; i < list3.size(); i++) {
                if (list3.get(i).getCode().equals(areaFrom3.getCode())) {
                    areaFromIdx3 = i;
                    break;
                }
            }
            list3 = DBCityHelper.getDistrict(areaTo2.getCode());
            for (i = 0; i < list3.size(); i++) {
                if (list3.get(i).getCode().equals(areaTo3.getCode())) {
                    areaToIdx3 = i;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ViewPager mViewPager;

    @Override
    protected void findViews() {
        super.findViews();
        mViewPager = (ViewPager) this.findViewById(R.id.routeAdd_viewPager);
        // A restored page would be selected before the pager has built its fragments.
        mViewPager.setSaveEnabled(false);
        mSlidingTabLayout = (SlidingTabLayout) this.findViewById(R.id.routeAdd_slidetab);
    }

    @Override
    protected void initViews() {
        this.setTitleBarText(R.string.title_routeAdd);
        this.showClose();
        // The adapter builds the two menu fragments lazily in getItem and keeps them in fm1 and
        // fm2.
        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mViewPagerAdapter);
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.fbutton_default_color));
        mSlidingTabLayout.setBackgroundColor(getResources().getColor(R.color.white));
        mSlidingTabLayout.setCustomTabView(R.layout.custom_tab, R.id.tabText);
        mSlidingTabLayout.setViewPager(mViewPager);
        this.setTitleRightImageText(null, R.string.action_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinishWithResult();
            }
        });
        // Preset names are joined without spaces, while names chosen in the menu get two spaces
        // between them.
        if (areaFrom1 != null) {
            mSlidingTabLayout.setTabText(0, areaFrom1.getName() + areaFrom2.getName() + areaFrom3.getName());
        } else {
            mSlidingTabLayout.setTabText(0, "选择路线:出发地");
        }
        if (areaTo1 != null) {
            mSlidingTabLayout.setTabText(1, areaTo1.getName() + areaTo2.getName() + areaTo3.getName());
        } else {
            mSlidingTabLayout.setTabText(1, "选择路线:目的地");
        }
    }

    private void onFinishWithResult() {
        // Both districts must be chosen; a province or city alone is not enough.
        if (areaFrom3 == null || areaTo3 == null) {
            showToast(R.string.err_area_choose, true);
            return ;
        }
        Intent intent = new Intent();
        intent.putExtra(AreaFrom, areaFrom3);
        intent.putExtra(AreaTo, areaTo3);
        this.setResult(RESULT_OK, intent);
        this.finish();
        this.overridePendingTransition(0, 0);

    }

    @Override
    protected void addListeners() {
        // routeAdd_llBack is made clickable so it takes its own taps. A tap on routeAdd_ll closes
        // the screen with no result, which leaves the caller's data intent null.
        this.findViewById(R.id.routeAdd_llBack).setClickable(true);
        this.findViewById(R.id.routeAdd_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteAddActivity.this.finish();
                RouteAddActivity.this.overridePendingTransition(0, 0);
            }
        });
        mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On switching tabs, the stored indexes are brought up to the choices made so far
                // and pushed back into that tab's menu.
                getAreaIndex();
                if (position == 0) {
                    fm1.setSelected(areaFromIdx1, areaFromIdx2, areaFromIdx3);
                } else {
                    fm2.setSelected(areaToIdx1, areaToIdx2, areaToIdx3);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Relies on the pager having built both fragments by the time this runs; with two pages
        // and the default offscreen limit, both are created on the first layout. A new route
        // pushes all zeros.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                fm1.setSelected(areaFromIdx1, areaFromIdx2, areaFromIdx3);
                fm2.setSelected(areaToIdx1, areaToIdx2, areaToIdx3);
            }
        });
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fm = null;
            switch (position) {
                case 0:
                    if (fm1 == null) {
                        fm1 = new CascadingMenuFragment();
                        fm1.setMenuItems(RouteAddActivity.this.provinceList);
                        fm1.setMenuViewOnSelectListener(new CascadingMenuViewOnSelectListener() {
                            @Override
                            public void getValue(Area area1, Area area2, Area area3) {
                                RouteAddActivity.this.areaFrom1 = area1;
                                RouteAddActivity.this.areaFrom2 = area2;
                                RouteAddActivity.this.areaFrom3 = area3;
                                // Only the levels chosen so far are shown, joined by two spaces; a
                                // province and city with no district give "province  city".
                                String tabText = "";
                                if (area1 != null) {
                                    tabText = area1.getName();
                                }
                                if (area2 != null) {
                                    tabText += "  " + area2.getName();
                                }
                                if (area3 != null) {
                                    tabText += "  " + area3.getName();
                                }
                                RouteAddActivity.this.mSlidingTabLayout.setTabText(0, tabText);
                            }
                        });
                    }
                    fm = fm1;
                    break;
                case 1:
                    if (fm2 == null) {
                        fm2 = new CascadingMenuFragment();
                        fm2.setMenuItems(RouteAddActivity.this.provinceList);
                        fm2.setMenuViewOnSelectListener(new CascadingMenuViewOnSelectListener() {
                            @Override
                            public void getValue(Area area1, Area area2, Area area3) {
                                RouteAddActivity.this.areaTo1 = area1;
                                RouteAddActivity.this.areaTo2 = area2;
                                RouteAddActivity.this.areaTo3 = area3;
                                String tabText = "";
                                if (area1 != null) {
                                    tabText = area1.getName();
                                }
                                if (area2 != null) {
                                    tabText += "  " + area2.getName();
                                }
                                if (area3 != null) {
                                    tabText += "  " + area3.getName();
                                }
                                RouteAddActivity.this.mSlidingTabLayout.setTabText(1, tabText);
                            }
                        });
                    }
                    fm = fm2;
                    break;
            }
            return fm;
        }

        @Override
        public int getCount() {
            // Always two pages: tab 0 is the start and tab 1 the destination.
            return 2;
        }
    }
}
