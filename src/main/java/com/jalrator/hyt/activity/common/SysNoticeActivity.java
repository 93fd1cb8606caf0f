/*
 * Notice tab screen that fetches the broadcast list and shows up to four of its images, with their
 * titles, in an ImageScroll carousel. It also has two image buttons that open the full broadcast
 * list or the deal list for the user's role. showBroadcast fills mlistData and calls
 * downloadImage, which finds each of the first four images in the news cache or downloads it.
 * Every path then reaches addImagePath together with its title, so imgPaths and txtList grow in
 * step. Once enough entries exist, addImagePath builds the carousel and closes the processing
 * indicator that showBroadcast opened.
 */
package com.jalrator.hyt.activity.common;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.Constants;
import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.carrier.CarrierDealListActivity;
import com.jalrator.hyt.activity.shipper.ShipperDealListActivity;
import com.jalrator.hyt.dto.DtoBroadcast;
import com.jalrator.hyt.request.BaseRequestUtil;
import com.jalrator.hyt.request.CommonRequestUtil;
import com.jalrator.hyt.request.ModuleType;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.hyt.request.SimpleDownloadIf;
import com.jalrator.hyt.request.SimpleResponseListener;
import com.jalrator.hyt.view.scrollimage.image.ImageScroll;
import com.jalrator.libview.UIImageView;
import com.jalrator.libview.UIImageViewTouchIF;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SysNoticeActivity extends BaseActivity {

	UIImageView imgBroadcast, imgNotice;
	List<DtoBroadcast> mlistData = new ArrayList<>();
	ImageScroll imgScl;//系统广播的多图切换控件
	List<String> imgPaths = new ArrayList<>();
	List<String> txtList = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAndInitContentView(R.layout.activity_notice);
	}
	
	@Override
	protected void findViews() {
		super.findViews();
		imgBroadcast = (UIImageView) findViewById(R.id.info_imgBroadcast);
		imgNotice = (UIImageView) findViewById(R.id.info_imgNotice);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		setTitleBarText(R.string.tab_notice);
		setTabSelected(1);
		showBroadcast();
	}

	@Override
	protected void addListeners() {
		UIImageViewTouchIF touchIF = new UIImageViewTouchIF(){
			@Override
			public void onActionUp(UIImageView img) {
				Bundle bundle = new Bundle();
				if (img == imgBroadcast){
					onStartActivity(SysNoticeListActivity.class, bundle, -1, -1);
				}else if (img == imgNotice){
					// BaseApp.isShipper picks which deal list opens.
					onStartActivity(BaseApp.isShipper?ShipperDealListActivity.class:CarrierDealListActivity.class, bundle, -1, -1);
				}
			}
		};
		imgBroadcast.setTouchIf(touchIF);
		imgNotice.setTouchIf(touchIF);
	}
	
	/**
	 * 获取系统最多4条广播资讯
	 */
	private void showBroadcast(){
		showProcessing();
		CommonRequestUtil cReq = new CommonRequestUtil(new SimpleResponseListener(this) {
			@Override
			public void onGetBroadcastList(List<DtoBroadcast> list) {
				mlistData.addAll(list);
				downloadImage();
			}
			
			@Override
			public void onRequestError(RequestException e) {
				setNoDataVisible(View.VISIBLE);
				closeProcessing();
			}
		});
		cReq.getBroadcastList();
	}
	
	/**
	 * 在有广播的情况下，下载广播对应的图片
	 */
	private void downloadImage(){
		if (mlistData.size() == 0){
			//没有广播资讯
			closeProcessing();
			if (imgScl != null){
				final LinearLayout llScl = (LinearLayout) findViewById(R.id.info_llScl);
				llScl.removeView(imgScl);
			}
			findViewById(R.id.info_imgNo).setVisibility(View.VISIBLE);
		}else{
			String fileName;
			String filePath = BaseApp.AppCachePath + "news";
			if (mlistData.size() > 0){
				// The i <= 3 bound caps the work at four broadcasts. Files are named from the id
				// plus the module file name under the news cache folder, the same scheme the
				// broadcast list screen uses, so either screen reuses the other's downloads. Only
				// a non-empty file counts as cached.
				for (int i = 0; i < mlistData.size() && i <= 3; i++){
					final DtoBroadcast dto = mlistData.get(i);
					fileName = dto.getId() + "_" + ModuleType.getFileName(ModuleType.ATT_NEWS);
					File tofile = new File(filePath + File.separator + fileName);
					if (tofile.exists() && tofile.length() > 0){
						addImagePath(tofile.getPath(),  dto.getTitle());
					}else{
						BaseRequestUtil req = new BaseRequestUtil();
						req.setDownloadIf(new SimpleDownloadIf(){
							@Override
							public void onDownloadError(Call call, Exception e) {
								// A failed download still adds an entry with an empty path, so the
								// count can reach its target and the indicator closes.
								addImagePath("", dto.getTitle());
							}
							@Override
							public void onDownloadResponse(File file) {
								addImagePath(file.getPath(), dto.getTitle());
							}
						});
						req.download(BaseRequestUtil.IMG_URL + ModuleType.ATT_NEWS.toString() + "&businessId=" + dto.getId(), filePath, fileName);
					}
				}
			}
		}
	}
	
	/**
	 * 获取了图片文件的路径信息之后，把所有的图片文件路径添加到ImageScroll组件中，在添加完成之后调用closeProcessing()关闭加载中对话框
	 * @param path
	 */
	private void addImagePath(String path, String txt){
		Log.e("addImagePath", path);
		imgPaths.add(path);
		txtList.add(txt);
		// Cached files are added at once and downloads are added as they finish, so the carousel
		// order follows arrival order. The target is four entries, or the whole list if it is
		// smaller: with 2 broadcasts this fires at the second entry, and with 6 at the fourth.
		if (imgPaths.size() >= 4 || imgPaths.size() == mlistData.size()){
			int i = 0;
			String[] arrImg = new String[imgPaths.size()], arrTxt = new String[imgPaths.size()];
			for (String imgPath : imgPaths){
				arrImg[i] = Constants.LocalFile_Prefix + imgPath;
				arrTxt[i] = txtList.get(i);
				i ++;
			}
			LinearLayout llScl = (LinearLayout) findViewById(R.id.info_llScl);
			// Any earlier carousel is removed before the new one is added, so the layout never
			// holds two.
			if (imgScl != null){
				llScl.removeView(imgScl);
			}
			imgScl = ImageScroll.addTo(llScl, baseAct, arrImg, arrTxt, null);
			findViewById(R.id.info_imgNo).setVisibility(View.GONE);
			closeProcessing();
		}
	}
}
