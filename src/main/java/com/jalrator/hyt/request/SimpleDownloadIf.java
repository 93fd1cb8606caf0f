/*
 * Implements BaseRequestUtil.DownloadIf with empty bodies, so callers can override only the
 * download stages they need, such as progress or the finished file.
 */
package com.jalrator.hyt.request;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

public class SimpleDownloadIf implements BaseRequestUtil.DownloadIf {

	@Override
	public void onStart() {

	}

	@Override
	public void onBeforeDownload(Request request) {

	}

	@Override
	public void inDownloadProgress(float progress) {

	}

	@Override
	public void onDownloadError(Call call, Exception e) {

	}

	@Override
	public void onDownloadResponse(File file) {

	}

}
