/*
 * Lists the user's referral codes, each with a QR code image. Tapping a row or its QR image opens
 * a full-screen QR view. showRefer fetches the codes through CarrierRequestUtil.getReferCodeList,
 * appends them to mListData and only then attaches the adapter, so no rows show before the first
 * successful response. DecodeTask encodes each row's QR bitmap on a background thread. Rows tied
 * to a user show that user's name and avatar, and other rows offer an SMS share of the code.
 * Tapping the empty-state image repeats the request.
 */
package com.jalrator.hyt.activity.carrier;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.adapter.BaseSelAdapter;
import com.jalrator.hyt.activity.common.BaseActivity;
import com.jalrator.hyt.activity.common.SingleTouchImageViewActivity;
import com.jalrator.hyt.dto.DtoRefer;
import com.jalrator.hyt.request.CarrierRequestUtil;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.hyt.request.SimpleResponseListener;
import com.jalrator.libview.UIImageView;
import com.jalrator.libview.UIImageViewTouchIF;
import com.jalrator.libzxing.ZxingEncoder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的推荐码
 *
 */
public class ReferActivity extends BaseActivity {

    /**
     * Holds the highlighted row view. setRowClick resets its background before highlighting the
     * next one.
     */
    View selView;
    ListView mListView;
    private ReferAdapter mAdapter;
    /**
     * ReferAdapter reads this list directly for its count and items.
     */
    private List<DtoRefer> mListData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAndInitContentView(R.layout.activity_refer);
        // The empty-state view stays visible until a response arrives with at least one code.
        setNoDataVisible(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the list lets the response callbacks detect a finished screen and return early.
        mListData = null;
        mAdapter = null;
    }

    @Override
    protected void findViews() {
        super.findViews();
        mListView = (ListView) findViewById(R.id.refer_listview);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleBarText(R.string.myaccount_recommendCode);
        showBack();
        mAdapter = new ReferAdapter();
        // Only the QR-image tap does something here, and it behaves like a tap on the row itself.
        mAdapter.setOnReferCodeClickListener(new OnReferCodeClickListener() {
            @Override
            public void onClickQRcode(ImageView imgQrcode,View view, int position) {
                setRowClick(view, position);
            }

            @Override
            public void onShareQRcode(String qrcode,View view, int position) {

            }

            @Override
            public void onClickCarrier(String carrierId,View view, int position) {

            }
        });
        showRefer();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setRowClick(view, position);
            }
        });
        // Tapping the empty-state image sends the request again.
        setNoDataImageClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRefer();
            }
        });

    }

    /**
     * Moves the highlight from the last selected row to this one and records the index in the
     * adapter. It then opens SingleTouchImageViewActivity with a bundle built from the row's
     * referral code, using the zoom-in animation.
     */
    private void setRowClick(View view, int position) {
        if (selView != null) {
            selView.setBackgroundResource(R.drawable.vline_white);
        }
        mAdapter.setSelIndex(position);
        mAdapter.notifyDataSetChanged();
        selView = view;
        selView.setBackgroundResource(R.drawable.vline_lightblue);

        DtoRefer refer = mListData.get(position);
        Bundle bdl = SingleTouchImageViewActivity.getQRCodeBundle(refer.getRefereeCode());
        onStartActivity(SingleTouchImageViewActivity.class, bdl, R.anim.zoomin,0);
    }


    private void showRefer() {
        showProcessing();
        CarrierRequestUtil cReq = new CarrierRequestUtil(new SimpleResponseListener(baseAct) {
            @Override
            public void onGetReferList(List<DtoRefer> list) {
                closeProcessing();
                if (mListData == null) return; // the screen was closed meanwhile
                // New codes are appended to what the list already holds. Setting the adapter
                // afterwards makes the ListView rebuild its rows from mListData.
                mListData.addAll(list);

                if (mListData.size() == 0) {
                    setNoDataVisible(View.VISIBLE);
                } else {
                    setNoDataVisible(View.INVISIBLE);
                }
                mListView.setAdapter(mAdapter);
            }

            // On failure the error is shown, and the empty state follows whatever the list already
            // held.
            @Override
            public void onRequestError(RequestException e) {
                closeProcessing();
                showErrorInfo();
                if (mListData == null) return; // the screen was closed meanwhile

                if (mListData.size() == 0) {
                    setNoDataVisible(View.VISIBLE);
                } else {
                    setNoDataVisible(View.INVISIBLE);
                }
            }
        });
        cReq.getReferCodeList();
    }

    /**
     * Adapter over the activity's mListData. It shares one QR encoder across all rows and keeps
     * the click listener given by initViews.
     */
    class ReferAdapter extends BaseSelAdapter {
        OnReferCodeClickListener clkLis;
        /**
         * Builds 200 by 200 pixel QR bitmaps with no padding, drawing opaque black modules on a
         * fully transparent background (alpha 0x00).
         */
        ZxingEncoder mEncoder = new ZxingEncoder.Builder()
                .setBackgroundColor(0x00FFFFFF)
                .setCodeColor(0xFF000000)
                .setOutputBitmapPadding(0)
                .setOutputBitmapWidth(200)
                .setOutputBitmapHeight(200)
                .build();

        public void setOnReferCodeClickListener(OnReferCodeClickListener clkLis) {
            this.clkLis = clkLis;
        }

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public DtoRefer getItem(int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Positions cycle through three view types, so a row only reuses a view from a row with
         * the same position modulo 3. For example, row 4 is type 1 and can take a view from row 1
         * or 7.
         */
        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            return position % 3;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.list_item_refercode, null);
                new ViewHolder(convertView);
            }
            final View view = convertView;
            final ViewHolder holder = (ViewHolder) convertView.getTag();
            final DtoRefer item = getItem(position);

            holder.txtQrcode.setText(item.getRefereeCode());
            // A recycled view may still show, or be about to receive, the avatar of its former
            // row: start from the default icon.
            holder.imgCarrier.setTag(null);
            ImageLoader.getInstance().cancelDisplayTask(holder.imgCarrier);
            holder.imgCarrier.setImageResource(R.drawable.ic_user);
            // Rows with a user show that user's name and avatar and hide share. Rows without a
            // user show the share icon and no name.
            if (item.getUserDto() != null) {
                holder.imgShare.setVisibility(View.INVISIBLE);
                holder.txtCarrier.setText(item.getUserDto().getUsername());
                BaseApp.instance.showHeadImage(item.getUserDto().getId(), holder.imgCarrier);
            } else {
                holder.imgShare.setVisibility(View.VISIBLE);
                holder.txtCarrier.setText("");
            }

            // A new task starts on every getView call. Its result is set on this holder's QR image
            // when encoding finishes.
            DecodeTask mDecodeTask = new DecodeTask();
            mDecodeTask.execute(item.getRefereeCode(), holder.imgQrcode);

            holder.imgShare.setTouchIf(new UIImageViewTouchIF() {
                @Override
                public void onActionUp(UIImageView img) {
                    // An ACTION_VIEW intent with the vnd.android-dir/mms-sms type and an sms_body
                    // extra opens a messaging app with the code and the app name prefilled.
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.putExtra("sms_body", "这是我的推荐码:" + item.getRefereeCode() + "\n[" + BaseApp.getAppName() + "]");
                    sendIntent.setType("vnd.android-dir/mms-sms");
                    startActivity(sendIntent);

                    // The listener is told after the intent starts. The listener set in initViews
                    // does nothing for shares.
                    if (clkLis != null)
                        clkLis.onShareQRcode(item.getRefereeCode(), view, position);
                }
            });
            holder.imgQrcode.setClickable(true);
            holder.imgQrcode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clkLis != null)
                        clkLis.onClickQRcode(holder.imgQrcode, view, position);
                }
            });
            holder.imgCarrier.setClickable(true);
            holder.imgCarrier.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The carrier id is passed as an empty string, and the listener set in
                    // initViews ignores it.
                    if (clkLis != null)
                        clkLis.onClickCarrier("", view, position);
                }
            });
            return convertView;
        }

        /**
         * Turns params[0], the referral code string, into a QR bitmap off the UI thread.
         * onPostExecute then sets it on params[1], the ImageView, on the UI thread, so callers
         * must pass the arguments in that order.
         */
        private class DecodeTask extends AsyncTask<Object, Void, Bitmap> {
            ImageView imgV;

            @Override
            protected Bitmap doInBackground(Object... params) {
                imgV = (ImageView) params[1];
                return mEncoder.encode((String) params[0]);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                imgV.setImageBitmap(bitmap);
            }
        }

        class ViewHolder {
            UIImageView imgShare;

            ImageView imgQrcode;
            TextView txtQrcode;

            ImageView imgCarrier;
            TextView txtCarrier;

            public ViewHolder(View view) {
                imgShare = (UIImageView) view.findViewById(R.id.refercode_imgShare);
                imgQrcode = (ImageView) view.findViewById(R.id.refercode_imgQrcode);
                txtQrcode = (TextView) view.findViewById(R.id.refercode_txtQrcode);
                imgCarrier = (ImageView) view.findViewById(R.id.refercode_imgCarrier);
                txtCarrier = (TextView) view.findViewById(R.id.refercode_txtCarrier);
                view.setTag(this);
            }
        }
    }

    /**
     * Row callbacks from ReferAdapter. Each one gets the row view and its position, and the QR and
     * share callbacks also get the image or code involved.
     */
    public interface OnReferCodeClickListener {
        void onClickQRcode(ImageView imgQrcode,View view, int position);

        void onShareQRcode(String qrcode,View view, int position);

        void onClickCarrier(String carrierId,View view, int position);
    }
}
