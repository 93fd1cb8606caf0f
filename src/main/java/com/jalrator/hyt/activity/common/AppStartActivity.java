/*
 * Start screen that asks for the system config and moves to login when the reply arrives or after
 * five seconds, whichever comes first.
 */
package com.jalrator.hyt.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.dto.DtoSysConfig;
import com.jalrator.hyt.request.CommonRequestUtil;
import com.jalrator.hyt.request.DefaultResponseListener;

import java.util.List;

/**
 * 启动页：读取系统参数后进入登录页面
 */
public class AppStartActivity extends Activity {
	/**
	 * Lets only the first of the reply and the timeout start LoginActivity and finish this screen.
	 */
	private boolean started = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonRequestUtil req = new CommonRequestUtil(new DefaultResponseListener() {
			@Override
			public void onGetSysConfigList(List<DtoSysConfig> list) {
				// Runs even when the timeout already moved on, so a late reply still fills the
				// config list.
				BaseApp.setSysConfigList(list);
				toLogin();
			}
		});
		req.getSysConfigList();
		// 服务器无响应时也进入登录页面
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				toLogin();
			}
		}, 5000);
	}

	private void toLogin() {
		if (!started) {
			started = true;
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}
}
