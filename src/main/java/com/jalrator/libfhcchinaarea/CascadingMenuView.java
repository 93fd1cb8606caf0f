/*
 * Shows a three-column cascading picker. The first list holds the caller's Area items, the second
 * holds what DBCityHelper.getCity returns for the chosen first item's code, and the third holds
 * what DBCityHelper.getDistrict returns for the chosen second item's code. The three selected
 * indexes live in fields that init, the click handlers and setSelected all read and write.
 * Choosing an entry resets the columns below it to index 0, reloads their lists and passes the
 * three selected Area objects to the listener, with null for an empty column. DBCityHelper.create
 * must run before init, because init already queries it.
 */
package com.jalrator.libfhcchinaarea;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalrator.libfhcchinaarea.adpater.MenuItemAdapter;
import com.jalrator.libfhcchinaarea.interfaces.CascadingMenuViewOnSelectListener;
import com.jalrator.libfhcchinaarea.model.Area;

import java.util.ArrayList;

public class CascadingMenuView extends LinearLayout {
    @SuppressWarnings("unused")
    private static final String TAG = CascadingMenuView.class.getSimpleName();

    private MenuItemAdapter firstMenuListViewAdapter; // 左边菜单项
    private MenuItemAdapter secondMenuListViewAdapter; // 中间二级菜单项
    private MenuItemAdapter thirdMenuListViewAdapter; // 右边区级菜单项
    /**
     * The top-level list comes from the caller and is the only list not loaded through
     * DBCityHelper.
     */
    private ArrayList<? extends Area> menuItem; //省
    /**
     * This list and secondItem start empty. Each time a selection above them changes, they are
     * cleared and then replaced by a newly loaded list.
     */
    private ArrayList<? extends Area> thirdItem = new ArrayList<>(); //区
    private ArrayList<? extends Area> secondItem = new ArrayList<>(); //市
    private Context context;
    /**
     * These selected indexes are shared by all three click handlers. A lower index is reset to 0
     * whenever a higher column changes, and second or third can become -1 when its list is empty.
     */
    private int firstPosition = 0;
    private int secondPosition = 0;
    private int thirdPosition = 0;

    private CascadingMenuViewOnSelectListener mOnSelectListener;

    private ListView firstMenuListView;
    private ListView secondMenuListView;
    private ListView thirdMenuListView;


    /**
     * This layout-inflation constructor sets no menuItem and leaves all three positions at 0.
     */
    public CascadingMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        DBCityHelper.create(context);
        init(context);
    }

    /**
     * Takes the top-level list and the starting indexes. Only the first index is clamped here; the
     * other two are clamped in init once their lists are loaded.
     */
    public CascadingMenuView(Context context, ArrayList<? extends Area> menuList
            , int firstPosition, int secondPosition, int thirdPosition) {
        super(context);
        this.menuItem = menuList;
        this.context = context;
        // For example, with 34 items and firstPosition 40, the stored index becomes 33.
        this.firstPosition = firstPosition >= menuItem.size() ? menuItem.size() - 1 : firstPosition;
        this.secondPosition = secondPosition;
        this.thirdPosition = thirdPosition;
        // This must come before init, which loads the second and third lists through DBCityHelper.
        DBCityHelper.create(context);
        init(context);
    }

    /**
     * Builds the columns top-down, because each list is loaded from the selection in the column
     * above. The click handlers refer to adapters created later in this method, which works
     * because they only run after init returns.
     */
    private void init(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated layout to this view, so the three ListViews are found among its
        // children.
        inflater.inflate(R.layout.view_region, this, true);
        // 取得相应的View
        firstMenuListView = (ListView) findViewById(R.id.listView);
        secondMenuListView = (ListView) findViewById(R.id.listView2);
        thirdMenuListView = (ListView) findViewById(R.id.listView3);

        firstMenuListViewAdapter = new MenuItemAdapter(context, menuItem);
        firstMenuListViewAdapter.setTextSize(15);
        firstMenuListViewAdapter.setSelectedPositionNoNotify(firstPosition,menuItem);
        firstMenuListView.setAdapter(firstMenuListViewAdapter);
        firstMenuListViewAdapter
                .setOnItemClickListener(new MenuItemAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Picking a new first entry resets both lower indexes to 0 before the
                        // lists are reloaded.
                        firstPosition = position;
                        secondPosition=0;
                        thirdPosition=0;
                        secondItem.clear();
                        // getSecondItem never returns null, so the size checks below are enough.
                        secondItem = getSecondItem(menuItem.get(position).getCode());
                        if (secondItem != null)
                            Log.i("wer", "" + secondItem.size());

                        secondMenuListViewAdapter.notifyDataSetChanged();
                        // An empty city list gets no marked row. The third column then falls back
                        // to getThirdItem(null), which is an empty list.
                        if (secondItem.size() > 0) {
                            secondMenuListViewAdapter.setSelectedPositionNoNotify(0,secondItem);
                        }
                        thirdItem.clear();
                        if (secondItem.size() > 0) {
                            thirdItem = getThirdItem(secondItem.get(0).getCode());
                        } else {
                            thirdItem = getThirdItem(null);
                        }
                        thirdMenuListViewAdapter.notifyDataSetChanged();
                        if (thirdItem.size() > 0) {
                            thirdMenuListViewAdapter.setSelectedPositionNoNotify(0,thirdItem);
                        }

                        // Reports the new first item with the first city and first district, or
                        // null for a column whose list is empty.
                        if (mOnSelectListener != null) {
                            mOnSelectListener.getValue(
                                    menuItem.get(firstPosition),
                                    secondItem.size() > 0 ? secondItem
                                            .get(secondPosition) : null,
                                    thirdItem.size() > 0 ? thirdItem
                                            .get(thirdPosition) : null);
                        }
                    }
                });
        // Loads the cities for the starting first item. An out-of-range request such as
        // secondPosition 7 with 5 cities lands on index 4, and an empty list gives -1.
        secondItem = getSecondItem(menuItem.get(firstPosition).getCode());
        secondPosition=secondPosition>=secondItem.size() ? secondItem.size()-1:secondPosition;
        secondMenuListViewAdapter = new MenuItemAdapter(context, secondItem, 1);
        secondMenuListViewAdapter.setTextSize(14);
        // A -1 index from an empty list is not marked.
        if (secondPosition >= 0) {
            secondMenuListViewAdapter.setSelectedPositionNoNotify(secondPosition,secondItem);
        }
        secondMenuListView.setAdapter(secondMenuListViewAdapter);
        secondMenuListViewAdapter.setOnItemClickListener(new MenuItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only the district column is reloaded, and the first selection is kept.
                secondPosition=position;
                thirdPosition=0;
                thirdItem.clear();
                thirdItem = getThirdItem(secondItem.get(position).getCode());
                thirdMenuListViewAdapter.notifyDataSetChanged();
                thirdMenuListViewAdapter.setSelectedPositionNoNotify(0,thirdItem);
                if (mOnSelectListener != null) {
                    mOnSelectListener.getValue(
                            menuItem.get(firstPosition),
                            secondItem.size() > 0 ? secondItem.get(secondPosition) : null,
                            thirdItem.size() > 0 ? thirdItem.get(thirdPosition) : null);
                }
            }
        });
        // Districts come from the selected city, or an empty list when there are no cities.
        if (secondItem.size() > 0) {
            thirdItem = getThirdItem(secondItem.get(secondPosition).getCode());
        } else {
            thirdItem = getThirdItem(null);
        }

        // Clamped to the last district, or -1 when there are none, before the adapter marks it and
        // setDefaultSelect scrolls to it.
        thirdPosition=thirdPosition>=thirdItem.size() ? thirdItem.size()-1:thirdPosition;
        thirdMenuListViewAdapter = new MenuItemAdapter(context, thirdItem, 2);
        thirdMenuListViewAdapter.setTextSize(12);
        if (thirdPosition >= 0) {
            thirdMenuListViewAdapter.setSelectedPositionNoNotify(thirdPosition,thirdItem);
        }
        thirdMenuListView.setAdapter(thirdMenuListViewAdapter);

        thirdMenuListViewAdapter.setOnItemClickListener(new MenuItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Changing a district leaves the first two indexes untouched and only reports the
                // new triple.
                thirdPosition=position;
                if (mOnSelectListener != null) {
                    mOnSelectListener.getValue(
                            menuItem.get(firstPosition),
                            secondItem.size() > 0 ? secondItem.get(secondPosition) : null,
                            thirdItem.size() > 0 ? thirdItem.get(thirdPosition) : null);
                }
            }
        });
        // Scrolls all three lists to the stored indexes once every adapter is in place.
        setDefaultSelect();
    }

    /**
     * Moves the picker to the given indexes from code and reloads the lower lists the way the
     * click handlers do. Unlike init, it also notifies the listener.
     */
    public void setSelected(int first, int second, int third) {
        // Only first is clamped before it is stored; second is clamped and stored again below once
        // its list is loaded, and third is clamped below in a local copy.
        first = first >= menuItem.size() ? menuItem.size() - 1 : first;
        firstPosition = first;
        secondPosition = second;
        thirdPosition = third;
        // setSelection scrolls the list to the row, while the adapter call marks it.
        firstMenuListView.setSelection(firstPosition);
        firstMenuListViewAdapter.notifyDataSetChanged();
        firstMenuListViewAdapter.setSelectedPositionNoNotify(first,menuItem);
        secondItem.clear();
        thirdItem.clear();
        secondItem = getSecondItem(menuItem.get(firstPosition).getCode());
        if (secondItem != null)
            Log.i("wer", "" + secondItem.size());

        secondMenuListViewAdapter.notifyDataSetChanged();
        // For example, second 5 with 3 cities becomes 2, both in the parameter and in
        // secondPosition. With no cities it becomes -1 and is not used below.
        secondPosition = second = second >= secondItem.size() ? secondItem.size() - 1 : second;
        if (secondItem.size() > 0) {
            secondMenuListView.setSelection(second);
            secondMenuListViewAdapter.notifyDataSetChanged();
            secondMenuListViewAdapter.setSelectedPositionNoNotify(second,secondItem);
            thirdItem = getThirdItem(secondItem.get(second).getCode());
        } else {
            thirdItem = getThirdItem(null);
        }
        thirdMenuListViewAdapter.notifyDataSetChanged();

        // For example, third 9 with 4 districts gives 3, and the listener below reads this local
        // value.
        third = third >= thirdItem.size() ? thirdItem.size() - 1 : third;
        if (thirdItem.size() > 0) {
            thirdMenuListView.setSelection(third);
            thirdMenuListViewAdapter.notifyDataSetChanged();
            thirdMenuListViewAdapter.setSelectedPositionNoNotify(third,thirdItem);
        }
        // Fires on every call, with null for a column whose list is empty.
        if (mOnSelectListener != null) {
            mOnSelectListener.getValue(
                    menuItem.get(firstPosition),
                    secondItem.size() > 0 ? secondItem.get(second) : null,
                    thirdItem.size() > 0 ? thirdItem.get(third) : null);
        }
    }


    /**
     * Returns the cities for the given parent code. It returns a new empty list when the code is
     * null or empty or DBCityHelper returns null, so callers never get null.
     */
    public ArrayList<? extends Area> getSecondItem(String pCode) {
        ArrayList<? extends Area> cities;
        if(pCode!=null&&pCode.length()!=0){
            cities = DBCityHelper.getCity(pCode);
            if (cities == null)
                cities = new ArrayList<>();
        }else{
            cities = new ArrayList<>();
        }
        return cities;
    }

    /**
     * Follows the same rules as getSecondItem, but loads districts through
     * DBCityHelper.getDistrict.
     */
    public ArrayList<? extends Area> getThirdItem(String pCode) {
        ArrayList<? extends Area> districts;
        if (pCode!=null&&pCode.length()!=0){
            districts = DBCityHelper.getDistrict(pCode);
            if (districts == null)
                districts = new ArrayList<>();
        }else
            districts = new ArrayList<>();
        return districts;

    }

    /**
     * @function: 设置默认选择城市
     */
    public void setDefaultSelect() {
        // The stored index of an empty column can be -1 at this point.
        firstMenuListView.setSelection(firstPosition);
        secondMenuListView.setSelection(secondPosition);
        thirdMenuListView.setSelection(thirdPosition);
    }

    /**
     * Replaces any earlier listener. Passing null stops the reports, since every call site checks
     * for null.
     */
    public void setCascadingMenuViewOnSelectListener(CascadingMenuViewOnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }


}
