/*
 * Lets the user pick one of the current account's saved receivers from a searchable list,
 * optionally inside a dialog with cancel and confirm buttons. The constructor inflates the layout,
 * wires the search box and list, and loads every receiver whose shipperId equals
 * BaseApp.dtoAccount's id. Each change of the search text reruns that query with a substring
 * filter. Tapping a row stores the receiver in a static field, and showDialog() stores its dialog
 * in another static field. getSelectedReciever() and getDialog() therefore return whatever the
 * most recent instance set, shared by all instances.
 */
package com.jalrator.hyt.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.adapter.BaseSelAdapter;
import com.jalrator.hyt.activity.common.BaseActivity;
import com.jalrator.hyt.dao.Reciever;
import com.jalrator.hyt.dao.RecieverDao;
import com.jalrator.libfhcdialog.CustomViewDialog;
import com.jalrator.libview.UIButton;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class ViewReceiverList {

    /**
     * Backing list for RecieverAdapter. It is cleared and refilled in place, so the adapter keeps
     * reading the same list object.
     */
    private List<Reciever> mlistData = new ArrayList<Reciever>();

    BaseActivity           act;
    SearchView             searchView;
    ListView               listview;
    LinearLayout           nodataLL;
    TextView               nodata_tv;
    DialogInfoListener     dialogInfoIf;
    /**
     * Stored here, but the queries in this class filter on BaseApp.dtoAccount's id instead.
     */
    String userId;
    UIButton        btnCancel;
    UIButton        btnConfirm;
    View            viewRecieverList;

    private static Reciever reciever;
    private static CustomViewDialog dialog;

    private RecieverAdapter  mAdapter;

    public View getViewRecieverList() {
        return viewRecieverList;
    }

    public ViewReceiverList(BaseActivity baseActivity, String userId) {
        act = baseActivity;
        this.userId = userId;
        viewRecieverList = act.getLayoutInflater().inflate(R.layout.view_reciever_list, null);
        searchView = (SearchView) viewRecieverList.findViewById(R.id.reciever_searchView);
        listview = (ListView) viewRecieverList.findViewById(R.id.reciever_listview);
        nodataLL = (LinearLayout) viewRecieverList.findViewById(R.id.nodata_ll);
        nodata_tv = (TextView) nodataLL.findViewById(R.id.nodata_tv);
        mAdapter = new RecieverAdapter();
        // The button row stays hidden until setDialogInfoIf() is given a listener.
        viewRecieverList.findViewById(R.id.dialog_llOkCancel).setVisibility(View.GONE);
        addListeners();
        // Looks up the platform id of the SearchView's inner text field by name so that its text
        // size can be set to 10 dp.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text",null,null);
        TextView textView = (TextView) searchView.findViewById(id);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

        // Runs last because it needs listview and mAdapter to be assigned already.
        showReciever();

    }
    protected void addListeners() {
        // Keeps the search field expanded. The close listener returns true, which consumes the
        // close so the field does not collapse.
        searchView.setIconified(false);
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                return true;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Clears the list and notifies first, so the list shows empty while the query
                // runs; it is then refilled from the result.
                mlistData.clear();
                mAdapter.notifyDataSetChanged();
                RecieverDao dao = BaseApp.getDaoSession().getRecieverDao();
                QueryBuilder qb = dao.queryBuilder();
                String userId = BaseApp.dtoAccount.getId()+"";
                List<Reciever> list = null;
                // With text, shipperId must match and the text may appear anywhere in the name,
                // telephone or address, so typing 138 matches a telephone of 13800001111. Empty
                // text lists every receiver of the shipper.
                if (s != null && s.length() > 0) {
                    qb.where(RecieverDao.Properties.shipperId.eq(userId),
                            qb.or(RecieverDao.Properties.recieverName.like("%" + s + "%"),
                                    RecieverDao.Properties.telephone.like("%" + s + "%"),
                                    RecieverDao.Properties.address.like("%" + s + "%")));

                } else {
                    qb.where(RecieverDao.Properties.shipperId.eq(userId));

                }
                // These logging switches are static on QueryBuilder, so they stay on for every
                // later query in the app once the text first changes.
                QueryBuilder.LOG_SQL = true;
                QueryBuilder.LOG_VALUES = true;
                list = qb.list();
                if (list.size() == 0) {
                    nodataLL.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the empty-state view's space in the layout.
                    nodataLL.setVisibility(View.INVISIBLE);
                }
                mlistData.addAll(list);
                mAdapter.notifyDataSetChanged();
                return true;
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter draws the highlight from selIndex, so the list is refreshed after
                // the index changes.
                mAdapter.setSelIndex(position);
                mAdapter.notifyDataSetChanged();
                // Written to the static field that getSelectedReciever() reads; tapping another
                // row replaces it.
                reciever = mlistData.get(position);
                InputMethodManager imm = (InputMethodManager) act.getSystemService(
                        Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(searchView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

     public static Reciever getSelectedReciever(){
        return  reciever;
    }
    public static CustomViewDialog getDialog() {
        return dialog;
    }

    /**
     * Builds a fresh list on each call and replaces the static dialog, so getDialog() returns only
     * the latest one. The view gets a fixed height from dialog_reciever_height, concludeIf
     * receives the button presses, and the left and right buttons read 取消 and 选择.
     */
    public static void showDialog(BaseActivity baseAct, String userId,DialogInfoListener concludeIf) {
        ViewReceiverList receiverList = new ViewReceiverList(baseAct,userId);
        View viewReceiver = receiverList.getViewRecieverList();

        dialog = CustomViewDialog.createDialog(baseAct,viewReceiver, false);
        viewReceiver.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, baseAct.getResources().getDimensionPixelSize(R.dimen.dialog_reciever_height)));
        dialog.setCanceledOnTouchOutside(true);
        receiverList.setDialogInfoIf(concludeIf,"取消","选择");
        dialog.show();
    }



    /**
     * Fills mlistData with the account's receivers before attaching the adapter, and shows the
     * empty-state view when none are found.
     */
    private void showReciever() {
        RecieverDao dao = BaseApp.getDaoSession().getRecieverDao();
        QueryBuilder<Reciever> qb = dao.queryBuilder().where(RecieverDao.Properties.shipperId.eq(BaseApp.dtoAccount.getId()));
        mlistData.addAll(qb.list());
        listview.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        if (mlistData.size() == 0) {nodataLL.setVisibility(View.VISIBLE);}
        else { nodataLL.setVisibility(View.INVISIBLE);}

    }

    /**
     * 列表的适配器
     */
    class RecieverAdapter extends BaseSelAdapter {

        @Override
        public int getCount() {
            return mlistData.size();
        }

        @Override
        public Reciever getItem(int position) {

            return mlistData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(ViewReceiverList.this.act.getApplicationContext(),
                        R.layout.list_item_icontitle_detail, null);
                holder = new ViewHolder(convertView);
            }
            holder = (ViewHolder) convertView.getTag();
            Reciever item = getItem(position);
            // Area2 and address are joined with no separator, and the title shows the name
            // followed by the telephone in brackets.
            holder.detail.setText(item.getArea2()+item.getAddress());
            holder.title.setText(item.getRecieverName() + "(" + item.getTelephone() + ")");
            // A latitude of 0 picks the plain map icon; any other value picks the selected one.
            if(Double.parseDouble(item.getLat())==0) {
                holder.iconTitle.setImageResource(R.drawable.tab_map);
            }
            else {
                holder.iconTitle.setImageResource(R.drawable.tab_map_sel);

            }
            // selIndex and setViewSelected come from BaseSelAdapter. Each row's state is set on
            // every call because a recycled view still carries the previous row's state.
            if (selIndex == position) {
                setViewSelected(convertView, true);
            } else {
                setViewSelected(convertView, false);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView iconTitle;
            TextView  title;
            TextView  detail;

            public ViewHolder(View view) {
                iconTitle = (ImageView) view.findViewById(R.id.lvItem_iconTitle);
                title = (TextView) view.findViewById(R.id.lvItem_title);
                detail = (TextView) view.findViewById(R.id.lvItem_detail);
                view.setTag(this);
            }
        }
    }

    /**
     * A null listener hides the whole button row, and a null label hides that button and the
     * separator line. Both buttons share one click listener: a press on btnCancel calls
     * onLeftAction, and any other press calls onRightAction.
     */
    public void setDialogInfoIf(final DialogInfoListener dialogInfoIf, String leftButton,
            String rightButton) {
        this.dialogInfoIf = dialogInfoIf;
        if (dialogInfoIf != null) {
            viewRecieverList.findViewById(R.id.dialog_llOkCancel).setVisibility(View.VISIBLE);
            btnCancel = (UIButton) viewRecieverList.findViewById(R.id.dialog_btnCancel);
            btnConfirm = (UIButton) viewRecieverList.findViewById(R.id.dialog_btnConfirm);
            View btnLine = viewRecieverList.findViewById(R.id.dialog_btnLine);
            if (rightButton == null) {
                btnLine.setVisibility(View.GONE);
                btnConfirm.setVisibility(View.GONE);
            } else {
                btnConfirm.setText(rightButton);
            }
            if (leftButton == null) {
                btnLine.setVisibility(View.GONE);
                btnCancel.setVisibility(View.GONE);
            } else {
                btnCancel.setText(leftButton);
            }

            View.OnClickListener clklis = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v == btnCancel)
                        dialogInfoIf.onLeftAction();
                    else  dialogInfoIf.onRightAction();
                }
            };
            btnConfirm.setOnClickListener(clklis);
            btnCancel.setOnClickListener(clklis);
        } else {
            viewRecieverList.findViewById(R.id.dialog_llOkCancel).setVisibility(View.GONE);
        }
    }
}
