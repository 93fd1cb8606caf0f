/*
 * Binds goods that are open for quotes to list rows, showing route, send time, quote range, the
 * user's own quote, volume, weight and a picture. Two distances are filled lazily: the driving
 * distance from the goods' start point to the device location captured at construction, and the
 * start-to-stop distance. Each one is requested from MapUtils, stored on the item, and followed by
 * notifyDataSetChanged, so the next bind shows it. Pictures come from the app cache or are
 * downloaded first, and the view tag keeps a late download from showing in a reused row. Selection
 * highlighting comes from BaseSelAdapter.
 */
package com.jalrator.hyt.activity.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduCommon;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.Constants;
import com.jalrator.hyt.R;
import com.jalrator.hyt.dto.DtoGoodsQuote;
import com.jalrator.hyt.request.CommonRequestUtil;
import com.jalrator.hyt.request.SimpleDownloadIf;
import com.jalrator.hyt.util.MapUtils;
import com.jalrator.hyt.util.MapUtilsListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class GoodsForQuoteAdapter extends BaseSelAdapter {
    List<DtoGoodsQuote> mList;
    /**
     * Expects msg.what to be a list position and msg.arg1 the distance, which is stored on that
     * item before the rows are rebound.
     */
    Handler hdlDistanceMe = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mList.get(msg.what).setDistanceMe(msg.arg1 + "");
            notifyDataSetChanged();
        }
    };
    /**
     * The location is read once, when the adapter is created, and becomes the fixed end point of
     * every driving route.
     */
    BDLocation loc = BaiduCommon.getInstance().getBDLocation();
    LatLng toLatLng = new LatLng(loc.getLatitude(), loc.getLongitude());// 驾车终点坐标

    public GoodsForQuoteAdapter(Activity act, List<DtoGoodsQuote> list) {
        super();
        this.act = act;
        this.mList = list;
        mapRoute = new HashMap<>();
    }

    /**
     * Keyed by position as text; a value of "1" means a route request for that row is in flight
     * and must not be repeated.
     */
    HashMap<String, String> mapRoute;

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public DtoGoodsQuote getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = View.inflate(act, R.layout.list_item_goods_quote, null);
            new GoodsForQuoteAdapter.ViewHolder(convertView);
        }
        GoodsForQuoteAdapter.ViewHolder holder = (GoodsForQuoteAdapter.ViewHolder) convertView.getTag();
        DtoGoodsQuote item = getItem(position);
        holder.tvName.setText(item.getGoodsName());

        //距离保留一位小数
        double f1 = Double.parseDouble(item.getDistanceM()) / 1000;
        BigDecimal b = new BigDecimal(f1);
        f1 = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        holder.tvDistanceMe.setText(f1 + "");

        holder.tvDistanceMe.setText(getDistanceToMe(item, position));
        holder.tvTransDistance.setText(getDistance(item, position));
        // Drops the last three characters of the send time, e.g. "08:30:15" becomes "08:30"; a
        // value shorter than three characters throws here.
        holder.tvSendTime.setText("发货时间:" + item.getSendDateTime().substring(0, item.getSendDateTime().length() - 3));
        holder.tvFromAddr.setText(item.getStartAddress());
        holder.tvToAddr.setText(item.getStopAddress());
        holder.tvMinAmount.setText(item.getMinQuote(Constants.NULL_TEXT) + "元");
        holder.tvMyAmount.setText(item.getMyQuote(Constants.NULL_TEXT) + "元");
        holder.tvMaxAmount.setText(item.getMaxQuote(Constants.NULL_TEXT) + "元");
        holder.tvGoodsAmount.setText(item.getAmountText());

        // Produces the label resource followed by ":", the volume, four spaces and the weight
        // text, with no other separators.
        holder.tvVolumnWeight.setText(joinString(R.string.quote_volumnWeight, ":", item.getVolume(), "    ", item.getWeightText()));

        getImage(holder.img, item, act);

        // Repainted on every bind so reused rows do not keep another position's highlight.
        if (selIndex == position) {
            setViewSelected(convertView, true);
        } else {
            setViewSelected(convertView, false);
        }

        return convertView;
    }

    /**
     * This method is synchronized. If the item has no distance and no request for this position is
     * pending, it marks the position, starts a driving route from the goods' start coordinates to
     * the device location, and returns "..." at once. Otherwise it returns the stored distance.
     * Unparsable coordinates or any other exception give "--".
     */
    private synchronized String getDistanceToMe(final DtoGoodsQuote item, final int position) {
        String res = "--";
        try {
            if (!"1".equals(mapRoute.get(position + "")) && (item.getDistanceMe() == null || item.getDistanceMe().length() == 0)) {

                mapRoute.put(position + "", "1");
                LatLng fromLatLng = new LatLng(Double.parseDouble(item.getStartLatitude()), Double.parseDouble(item.getStartLongitude()));// 驾车起始坐标
                MapUtils.drivingRoutePlan(fromLatLng, toLatLng, position, new MapUtilsListener() {
                    @Override
                    public void onGetDrivingRouteResult(int sequence, int distanceM, int seconds) {
                        try {
                            mapRoute.remove(position + "");
                            Log.e("getDistanceToMe", sequence + "  " + distanceM + "   " + seconds);

                            double f1 = distanceM / 1000.0f;
                            BigDecimal b = new BigDecimal(f1);
                            f1 = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                            item.setDistanceMe(f1 + "");
                            notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                            BaseApp.getLogger().error("getDistanceToMe", e);
                        }
                    }
                });
                res = "...";
            } else {
                res = item.getDistanceMe();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("..getDistanceToMe", e.getMessage());
            res = "--";
        }

        return res;
    }


    class ViewHolder {
        public ViewHolder(View view) {
            img = (ImageView) view.findViewById(R.id.goodquote_img);
            tvName = (TextView) view.findViewById(R.id.goodquote_tvName);
            tvTransDistance = (TextView) view.findViewById(R.id.goodquote_tvTransDistance);
            tvDistanceMe = (TextView) view.findViewById(R.id.goodquote_tvDistanceMe);
            tvFromAddr = (TextView) view.findViewById(R.id.goodquote_tvFromAddr);
            tvToAddr = (TextView) view.findViewById(R.id.goodquote_tvToAddr);
            tvMinAmount = (TextView) view.findViewById(R.id.goodquote_tvMinAmount);
            tvMaxAmount = (TextView) view.findViewById(R.id.goodquote_tvMaxAmount);
            tvMyAmount = (TextView) view.findViewById(R.id.goodquote_tvMyAmount);
            tvGoodsAmount = (TextView) view.findViewById(R.id.goodquote_tvGoodsAmount);
            tvVolumnWeight = (TextView) view.findViewById(R.id.goodquote_tvVolumnWeight);
            tvSendTime = (TextView) view.findViewById(R.id.goodquote_tvSendTime);
            view.setTag(this);
        }

        ImageView img;
        TextView tvName, tvTransDistance, tvDistanceMe, tvFromAddr, tvToAddr;
        TextView tvMinAmount, tvMaxAmount, tvMyAmount, tvGoodsAmount, tvVolumnWeight, tvSendTime;
    }

    /**
     * Starts with 20dp padding and a cleared tag, so a recycled view loses its previous image key.
     * With attachments, only the first one is used: padding is removed, the tag is set to the
     * target file path in the goods image cache, and the image is shown from that file, which is
     * downloaded first when it is missing or empty. Without attachments the order placeholder is
     * shown with padding.
     */
    public static void getImage(final ImageView imageView, final DtoGoodsQuote dto, Activity act) {
        int imgPad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, act.getResources().getDisplayMetrics());
        imageView.setPadding(imgPad, imgPad, imgPad, imgPad);
        imageView.setTag(null);
        if (dto.getListImg() != null && dto.getListImg().size() > 0) {
            imageView.setPadding(0, 0, 0, 0);//首先判断是否下载过
            String filePath = BaseApp.AppCachePath + Constants.Goods_Img_Dir;
            final File tofile = new File(filePath + File.separator + dto.getListImg().get(0).getAttachmentUrl());
            imageView.setTag(tofile.getPath());
            if (!tofile.exists() || tofile.length() <= 0) {
                // 没有下载过
                CommonRequestUtil req = new CommonRequestUtil();
                // Download errors are ignored, leaving the view as prepared above.
                req.setDownloadIf(new SimpleDownloadIf() {
                    @Override
                    public void onDownloadError(Call call, Exception e) {
                    }

                    @Override
                    public void onDownloadResponse(File file) {
                        if (!tofile.getPath().equals(imageView.getTag())) return; // the row shows other goods now
                        // 下载完毕后显示
                        ImageLoader.getInstance().displayImage(Constants.LocalFile_Prefix + file.getPath(), imageView, BaseApp.imgOptions, null);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                });
                req.getImageByPath(dto.getListImg().get(0), filePath);
            } else {
                // 下载过的
                ImageLoader.getInstance().displayImage(Constants.LocalFile_Prefix + tofile.getPath(), imageView, BaseApp.imgOptions, null);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        } else {
            imageView.setImageResource(R.drawable.order);
        }

    }

    /**
     * When the item has no distance, it requests one, and the reply is stored on that item.
     * getDistanceKm is returned immediately, before any result arrives. Any exception yields "".
     */
    private String getDistance(final DtoGoodsQuote item, final int position) {
        String res = "";
        try {
            // Unlike getDistanceToMe, there is no pending mark here, so every bind while the
            // distance is empty sends another request. The handler stores msg.arg1 as text and
            // rebinds.
            if (item.getDistance() == null || item.getDistance().length() == 0) {
                MapUtils.parseDistance(item.getStartLatitude(), item.getStartLongitude(), item.getStopLatitude(), item.getStopLongitude(), position, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        item.setDistance(msg.arg1 + "");
                        notifyDataSetChanged();
                    }
                });
            }

            res = item.getDistanceKm();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("..getDistance", e.getMessage());
            res = "";
        }

        return res;
    }
}
