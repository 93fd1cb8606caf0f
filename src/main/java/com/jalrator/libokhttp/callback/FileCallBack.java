/*
 * Writes the response body to a file while it is read on the network thread, posting whole-percent
 * progress to the main thread. The File it returns reaches onResponse through RequestCall.
 */
package com.jalrator.libokhttp.callback;

import com.jalrator.libokhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

/**
 * Streams the body into destFileDir/destFileName (the folder is created) and reports progress.
 */
public abstract class FileCallBack extends Callback<File> {
	private final String destFileDir;
	private final String destFileName;

	public FileCallBack(String destFileDir, String destFileName) {
		this.destFileDir = destFileDir;
		this.destFileName = destFileName;
	}

	@Override
	public File parseNetworkResponse(Response response) throws Exception {
		File dir = new File(destFileDir);
		if (!dir.exists()) dir.mkdirs();
		File file = new File(dir, destFileName);
		// -1 when the length is unknown, in which case progress is never reported.
		long total = response.body().contentLength();
		InputStream in = response.body().byteStream();
		// An existing file of that name is overwritten.
		FileOutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			long sum = 0;
			int len, percent = -1;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				sum += len;
				// Posts only when the whole percent changes, so at most 101 posts. For example,
				// total 200000 and sum 8192 give 4, reported as 0.04.
				if (total > 0 && sum * 100 / total != percent) {
					percent = (int) (sum * 100 / total);
					final float progress = percent / 100f;
					OkHttpUtils.runOnMain(new Runnable() {
						@Override
						public void run() {
							inProgress(progress);
						}
					});
				}
			}
		} finally {
			// Closed even on failure; the exception then propagates to RequestCall, which sends it
			// to onError.
			out.close();
			in.close();
		}
		return file;
	}
}
