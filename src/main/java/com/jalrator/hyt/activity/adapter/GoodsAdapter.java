/*
 * Binds a list of DtoGoods to shipper record rows, showing name, amount, status, publish time and
 * destination, and highlights the row at selIndex from BaseSelAdapter. The caller's list is held
 * as given, so changes to it reach the rows after notifyDataSetChanged.
 */
package com.jalrator.hyt.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrator.hyt.R;
import com.jalrator.hyt.dto.DtoGoods;
import com.jalrator.hyt.util.OrderStatus;

import java.util.List;

public class GoodsAdapter extends BaseSelAdapter {

    List<DtoGoods> mList;
    boolean forShipper;

    public GoodsAdapter(Activity act, List<DtoGoods> list) {
        super();
        this.act = act;
        this.mList = list;
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public DtoGoods getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // The ViewHolder constructor stores itself as the view's tag, so the getTag cast below
        // works for new and recycled rows alike.
        if (convertView == null) {
            convertView = View.inflate(act, R.layout.list_item_shipper_record, null);
            new ViewHolder(convertView);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        DtoGoods item = getItem(position);
        holder.tvGoodsName.setText(item.getGoodsName());
        holder.tvAmount.setText(item.getAmountText());

        // The numeric status is turned into a string before OrderStatus maps it to display text,
        // which then fills the lv_item_status format.
        holder.tvStatus.setText(formatString(R.string.lv_item_status, OrderStatus.getOrderStatusText(item.getStatus()+"")));
        holder.tvPublishTime.setText(formatString(R.string.lv_item_publishTime, item.getCreatedOn()));
        holder.tvToAddress.setText("发往:" + item.getStopAddress());

        // Both branches are needed because a recycled row may still carry the highlight of another
        // position.
        if (selIndex == position) {
            setViewSelected(convertView, true);
        } else {
            setViewSelected(convertView, false);
        }
        // In this list the quote area is always hidden and its text reset.
        holder.tvQuote.setText("--");
        holder.llQuote.setVisibility(View.GONE);
        return convertView;
    }

    class ViewHolder {
        public ViewHolder(View view) {
            img = (ImageView) view.findViewById(R.id.lvItem_record_img);
            // Only holders built while forShipper is true get the object image; rows created
            // before that keep the image from the layout.
            if (forShipper)
                img.setImageResource(R.drawable.object);
            tvQuote = (TextView) view.findViewById(R.id.lvItem_record_tvQuote);
            tvAmount = (TextView) view.findViewById(R.id.lvItem_record_tvAmount);
            tvToAddress = (TextView) view.findViewById(R.id.lvItem_record_tvToAddress);
            tvGoodsName = (TextView) view.findViewById(R.id.lvItem_record_tvGoodsName);
            tvPublishTime = (TextView) view.findViewById(R.id.lvItem_record_tvPublishTime);
            tvStatus = (TextView) view.findViewById(R.id.lvItem_record_tvStatus);
            llQuote = (LinearLayout) view.findViewById(R.id.lvItem_record_llQuote);
            view.setTag(this);
        }

        TextView tvQuote, tvAmount, tvToAddress, tvGoodsName, tvPublishTime, tvStatus;
        LinearLayout llQuote;
        ImageView img;
    }
}
