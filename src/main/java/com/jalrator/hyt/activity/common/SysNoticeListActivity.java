/*
 * Broadcast list screen that fetches all broadcasts into mlistData and shows each as a row with a
 * title, a summary and an optional image. Tapping a row opens SysNoticeDetailActivity for that
 * broadcast. NoticeAdapter reads mlistData directly, so the list only needs a fresh adapter or a
 * change notification to redraw. Each row's image comes from the same news cache folder and file
 * naming as the notice tab screen, or is downloaded into it when missing.
 */
package com.jalrator.hyt.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.Constants;
import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.adapter.BaseSelAdapter;
import com.jalrator.hyt.dto.DtoBroadcast;
import com.jalrator.hyt.request.BaseRequestUtil;
import com.jalrator.hyt.request.CommonRequestUtil;
import com.jalrator.hyt.request.ModuleType;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.hyt.request.SimpleDownloadIf;
import com.jalrator.hyt.request.SimpleResponseListener;
import com.jalrator.libview.UIImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SysNoticeListActivity extends BaseActivity {

	ListView mListView;
	
	private NoticeAdapter mAdapter;
	
	private List<DtoBroadcast> 	mlistData 	= new ArrayList<DtoBroadcast>();
	
	View selView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAndInitContentView(R.layout.activity_notice_list);
	}
	
	@Override
	protected void findViews() {
		super.findViews();
		mListView = (ListView) findViewById(R.id.noticeList_listview);
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTitleBarText(R.string.info_broadcast);
		setTabSelected(1);
		showBroadcast();
	}

	@Override
	protected void addListeners() {
		// An adapter is set here so the list is usable before data arrives. The response handler
		// replaces it, which also drops any selection index the old adapter held.
		mAdapter = new NoticeAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				// Selection is shown in two ways: the index goes to the adapter, and the tapped
				// row view is recoloured directly after the previously tapped view is reset.
				if(selView != null){
					selView.setBackgroundResource(R.drawable.vline_white);
				}
				mAdapter.setSelIndex(position);
				mAdapter.notifyDataSetChanged();
				selView = v;
				selView.setBackgroundResource(R.drawable.vline_lightblue);
				final Intent intent = new Intent(baseAct, SysNoticeDetailActivity.class);
				// The detail screen receives the broadcast id under the extra key newId.
				intent.putExtra("newId", mlistData.get(position).getId());
				startActivity(intent);
			}
		});
	}
	
	private void showBroadcast(){
		showProcessing();
		CommonRequestUtil cReq = new CommonRequestUtil(new SimpleResponseListener(this) {
			@Override
			public void onGetBroadcastList(List<DtoBroadcast> list) {
				closeProcessing();
				mlistData.addAll(list);
				// INVISIBLE rather than GONE hides the no-data view while keeping its space in the
				// layout.
				if (mlistData.size() == 0){
					setNoDataVisible(View.VISIBLE);
				}else{
					setNoDataVisible(View.INVISIBLE);
				}
				mAdapter = new NoticeAdapter();
				mListView.setAdapter(mAdapter);
			}
			
			@Override
			public void onRequestError(RequestException e) {
				setNoDataVisible(View.VISIBLE);
				closeProcessing();
			}
		});
		cReq.getBroadcastList();
	}
	
	class NoticeAdapter extends BaseSelAdapter{

		@Override
		public int getCount() {
			return mlistData.size();
		}

		@Override
		public DtoBroadcast getItem(int pos) {
			return mlistData.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// ViewHolder stores itself as the view's tag in its constructor, so the getTag call
			// below returns the right holder for both new and recycled rows.
			if (convertView == null){
				convertView = View.inflate(getApplicationContext(), R.layout.list_item_notice, null);
				holder = new ViewHolder(convertView);
			}
			holder = (ViewHolder) convertView.getTag();
			DtoBroadcast item = getItem(pos);
			holder.txtTitle.setText(item.getTitle());
			holder.txtDetail.setText(item.getContentSort());
			// The image is hidden first so a recycled row never shows the previous broadcast's
			// picture; getNewsImage makes it visible again once an image is ready.
			holder.imgBig.setVisibility(View.GONE);
			getNewsImage(item.getId(), holder.imgBig);
			return convertView;
		}
		
		public void getNewsImage(final Long newsId, final ImageView imgNews){
			// The view is tagged with the broadcast it now shows, so a download for a recycled row
			// paints nothing.
			imgNews.setTag(newsId);
			// A null id leaves the image hidden and starts no download.
			if (newsId != null){
				String fileName;
				fileName = newsId + "_" + ModuleType.getFileName(ModuleType.ATT_NEWS);
				String filePath = BaseApp.AppCachePath + "news";
				File tofile = new File(filePath + File.separator + fileName);
				// A non-empty cached file is shown at once through ImageLoader, with
				// Constants.LocalFile_Prefix placed in front of its path.
				if (tofile.exists() && tofile.length() > 0){
					imgNews.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(Constants.LocalFile_Prefix + tofile.getPath(), imgNews, BaseApp.imgOptions, null);
				}else{
					BaseRequestUtil req = new BaseRequestUtil();
					// Only the success callback is overridden here. It shows the image once the
					// file arrives, if the row still shows this broadcast.
					req.setDownloadIf(new SimpleDownloadIf(){
						@Override
						public void onDownloadResponse(File file) {
							if (!newsId.equals(imgNews.getTag())) return; // the row was reused for another broadcast
							imgNews.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage(Constants.LocalFile_Prefix + file.getPath(), imgNews, BaseApp.imgOptions, null);
						}
					});
					// The file is requested into the cache folder and name computed above, which
					// is where the cached branch looks on later binds. The image is made visible
					// only from the success callback.
					req.download(BaseRequestUtil.IMG_URL + ModuleType.ATT_NEWS.toString() + "&businessId=" + newsId, filePath, fileName);
				}
			}
		}
		
		class ViewHolder{
			TextView txtTitle;
			TextView txtDetail;
			UIImageView imgShare;
			ImageView imgBig;
			
			public ViewHolder(View view) {
				imgBig = (ImageView) view.findViewById(R.id.noticeItem_imgBig);
				txtTitle = (TextView) view.findViewById(R.id.noticeItem_txtTitle);
				txtDetail = (TextView) view.findViewById(R.id.noticeItem_txtDetail);
				view.setTag(this);
			}
		}
	}

}
