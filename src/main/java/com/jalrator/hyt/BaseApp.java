/*
 * Application object that, on create, publishes itself and a set of static globals (preferences,
 * cache path, image options, DAO session, the area tree for the address picker) that the rest of
 * the app reads without a context. It registers the push listener and starts push unless the user
 * turned notices off, and it holds the server's system config list, which drives the version
 * checks. The helpers for avatars, APK install and the return to login build on these globals, so
 * they all assume onCreate has run.
 */
package com.jalrator.hyt;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.baidu.BaiduCommon;
import com.jalrator.hyt.activity.common.BaseActivity;
import com.jalrator.hyt.activity.common.LoginActivity;
import com.jalrator.hyt.dao.DaoSession;
import com.jalrator.hyt.dto.DtoSysConfig;
import com.jalrator.hyt.dto.DtoUser;
import com.jalrator.hyt.request.BaseRequestUtil;
import com.jalrator.hyt.request.ModuleType;
import com.jalrator.hyt.request.SimpleDownloadIf;
import com.jalrator.hyt.service.HytService;
import com.jalrator.libfhcchinaarea.DBAssetManager;
import com.jalrator.libfhcpicker.picker.AddressPicker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseApp extends Application {
	public static BaseApp instance;
	public static SharedPreferences SP;
	public static boolean isLogin = false;
	public static boolean isShipper = false;
	/**
	 * Logged-in account; getUserPath falls back to a folder without an id when it is null.
	 */
	public static DtoUser dtoAccount;
	public static BaseActivity topActivity;
	public static HytService service;
	/**
	 * Filled by the push listener once push starts; stays null until then, or for good when
	 * notices are off.
	 */
	public static String pushUserId;
	public static String pushChannelId;
	// 缓存目录，以分隔符结尾
	public static String AppCachePath;
	public static DisplayImageOptions imgOptions;
	// 地址选择器的省市区数据
	public static ArrayList<AddressPicker.Province> listProvince = new ArrayList<AddressPicker.Province>();
	/**
	 * Starts empty, so getSysConfigValue returns null for every key until setSysConfigList is
	 * called.
	 */
	private static List<DtoSysConfig> sysConfigList = new ArrayList<DtoSysConfig>();
	private static DaoSession daoSession;
	private static Logger logger = new Logger();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		SP = getSharedPreferences("sp", Context.MODE_PRIVATE);
		// getExternalCacheDir returns null when external storage is unavailable; the internal
		// cache is then used.
		File cache = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		AppCachePath = cache.getPath() + File.separator;
		// These options become the loader's defaults, so memory caching applies to every display.
		imgOptions = new DisplayImageOptions.Builder().cacheInMemory(true).build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(imgOptions).build());
		daoSession = DaoSession.getDaoSession(this);
		loadAreas();
		// getInstance here also starts locating, which needs instance set above; the listener is
		// set before initBaiduPush below so the start event is caught.
		BaiduCommon.getInstance().setPushMessageReceiverListener(new BaiduCommon.PushMessageReceiverListener() {
			@Override
			public void onPushStarted(String userId, String channelId) {
				pushUserId = userId;
				pushChannelId = channelId;
			}

			@Override
			public void onMessage(String message, String customContentString) {
			}

			@Override
			public void onNotificationClicked(String customContentString) {
			}

			@Override
			public void onNotificationArrived(String customContentString) {
			}
		});
		// Notices count as on when the preference was never saved.
		if (SP.getBoolean("spNotice", true)) {
			BaiduCommon.initBaiduPush(this);
		}
	}

	/**
	 * 从city.db读取地址选择器的省市区数据
	 */
	private void loadAreas() {
		DBAssetManager dbm = new DBAssetManager(this, "city.db");
		dbm.openAssetDatabase();
		SQLiteDatabase db = dbm.getDatabase();
		HashMap<String, AddressPicker.Province> provinces = new HashMap<String, AddressPicker.Province>();
		HashMap<String, AddressPicker.City> cities = new HashMap<String, AddressPicker.City>();
		// Cleared first so a second call does not append duplicate provinces.
		listProvince.clear();
		// Query order matters: provinces, then cities, then districts, since each level is
		// attached through the map filled by the level before. Rows without a sort value get
		// 100000 and so fall after sorted ones.
		Cursor c = db.rawQuery("select provinceID, provinceName from tbl_code_province order by ifnull(sort,100000)", null);
		while (c.moveToNext()) {
			AddressPicker.Province p = new AddressPicker.Province(c.getString(0), c.getString(1));
			provinces.put(p.getAreaId(), p);
			listProvince.add(p);
		}
		c.close();
		c = db.rawQuery("select cityID, cityName, provinceID from tbl_code_city order by ifnull(sort,100000)", null);
		while (c.moveToNext()) {
			AddressPicker.City city = new AddressPicker.City(c.getString(0), c.getString(1));
			cities.put(city.getAreaId(), city);
			// Each city's provinceID must match a province loaded above.
			provinces.get(c.getString(2)).getCities().add(city);
		}
		c.close();
		c = db.rawQuery("select districtID, districtName, cityID from tbl_code_district order by ifnull(sort,100000)", null);
		while (c.moveToNext()) {
			// Districts are reached only through their city; no list or map of districts is kept.
			cities.get(c.getString(2)).getCounties().add(new AddressPicker.County(c.getString(0), c.getString(1)));
		}
		c.close();
		dbm.closeDatabase();
	}

	/**
	 * 所有城市的名称
	 */
	public List<String> getAllCitys() {
		// Names come in picker order, province by province; equal names in different provinces are
		// all kept.
		List<String> list = new ArrayList<String>();
		for (AddressPicker.Province p : listProvince) {
			for (AddressPicker.City c : p.getCities()) {
				list.add(c.getAreaName());
			}
		}
		return list;
	}

	public static DaoSession getDaoSession() {
		return daoSession;
	}

	public static void setSysConfigList(List<DtoSysConfig> list) {
		sysConfigList = list;
	}

	/**
	 * Linear search returning the first match, or null when the key is absent or the list is
	 * empty; key must not be null, since equals is called on it.
	 */
	public static String getSysConfigValue(String key) {
		for (DtoSysConfig cfg : sysConfigList) {
			if (key.equals(cfg.getConfigKey())) {
				return cfg.getConfigValue();
			}
		}
		return null;
	}

	/**
	 * 当前登录用户的文件目录（不以分隔符结尾）
	 */
	public static String getUserPath() {
		// For account id 42 this gives AppCachePath + "user42"; without an account it is just
		// "user". The folder is created on every call if missing.
		String path = AppCachePath + "user" + (dtoAccount == null ? "" : dtoAccount.getId());
		new File(path).mkdirs();
		return path;
	}

	public static String getAppName() {
		return instance.getString(R.string.app_name);
	}

	public static String getAlipayNoticeUrl() {
		return BaseRequestUtil.APP_SERVER + "/alipayNotify";
	}

	public static String getMemberAliPayNoticeUrl() {
		return BaseRequestUtil.APP_SERVER + "/alipayMemberNotify";
	}

	public static Logger getLogger() {
		return logger;
	}

	public String getVersionName() {
		try {
			// An empty string here makes compareVersion read the local version as 0.
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 服务器上的版本号比本机新
	 */
	public boolean hasNewVersion() {
		// False when the server sent no android_version, because compareVersion returns 0 for
		// null.
		return compareVersion(getSysConfigValue("android_version"), getVersionName()) > 0;
	}

	/**
	 * 主版本号变化时必须升级
	 */
	public boolean isMustUpdate() {
		String server = getSysConfigValue("android_version");
		// Compares only the part before the first dot: server 2.0.1 against local 1.9.3 gives 2
		// against 1 and forces the update, while 1.9 against 1.2 does not.
		return server != null && compareVersion(server.split("\\.")[0], getVersionName().split("\\.")[0]) > 0;
	}

	public String getVersion(boolean checked) {
		// For example "V1.2.0 已是最新版本" when checked and the server has nothing newer.
		String ver = "V" + getVersionName();
		if (checked) {
			ver += hasNewVersion() ? " 有新版本" : " 已是最新版本";
		}
		return ver;
	}

	/**
	 * Numeric, part by part: 1.10 against 1.9 compares 1 with 1, then 10 with 9 and returns 1;
	 * missing parts count as 0, so 1.0 equals 1. Only the sign matters to callers, and null on
	 * either side counts as equal.
	 */
	private static int compareVersion(String a, String b) {
		if (a == null || b == null) {
			return 0;
		}
		String[] as = a.trim().split("\\."), bs = b.trim().split("\\.");
		for (int i = 0; i < Math.max(as.length, bs.length); i++) {
			int x = i < as.length ? parseInt(as[i]) : 0, y = i < bs.length ? parseInt(bs[i]) : 0;
			if (x != y) {
				return x - y;
			}
		}
		return 0;
	}

	/**
	 * A part that is not a number, such as "2b" or an empty string, counts as 0.
	 */
	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static void installApk(Activity act, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package-archive MIME type is what routes the intent to the system installer.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		act.startActivity(intent);
	}

	/**
	 * 显示用户头像，下载到缓存目录后显示
	 */
	public void showHeadImage(final Long userId, final ImageView img) {
		// A list row may be rebound to another user before the download ends: the tag says whose
		// avatar the view waits for.
		img.setTag(userId);
		String path = AppCachePath + "head";
		String name = userId + ".png";
		File file = new File(path, name);
		// An empty file counts as missing and is downloaded again.
		if (file.exists() && file.length() > 0) {
			ImageLoader.getInstance().displayImage(Constants.LocalFile_Prefix + file.getPath(), img, imgOptions, null);
			return;
		}
		BaseRequestUtil req = new BaseRequestUtil();
		req.setDownloadIf(new SimpleDownloadIf() {
			@Override
			public void onDownloadResponse(File file) {
				// equals is needed because the tag holds a boxed Long, not the same object each
				// time.
				if (userId.equals(img.getTag()))
					ImageLoader.getInstance().displayImage(Constants.LocalFile_Prefix + file.getPath(), img, imgOptions, null);
			}
		});
		// Saves into the same head folder and file name checked above, so the next call for this
		// user is served from the cache.
		req.download(BaseRequestUtil.IMG_URL + ModuleType.ATT_HEAD + "&userId=" + userId, path, name);
	}

	/**
	 * 登录超时，回到登录页面（可在网络线程调用）
	 */
	public static void backtoLogin() {
		// Posted to the main thread, so the work runs later, not before this method returns,
		// whatever thread calls it.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				isLogin = false;
				Intent intent = new Intent(instance, LoginActivity.class);
				intent.putExtra("errorId", -1);
				// NEW_TASK is needed because the start goes through the application context;
				// CLEAR_TOP removes activities above an existing login screen.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				instance.startActivity(intent);
			}
		});
	}

	/**
	 * All logging goes to Logcat at error level under the tag "hyt".
	 */
	public static class Logger {
		public void error(String msg, Throwable t) {
			Log.e("hyt", msg, t);
		}
	}
}
