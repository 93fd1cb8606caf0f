// Stand-in for the Baidu Push SDK's service: startWork binds this install (user and channel ids kept in the
// "baidu_push" preferences) and stopWork unbinds; each result reaches the app's PushMessageReceiver as a broadcast.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Random;

public class PushManager {
	/**
	 * Draws random user and channel ids on the device and broadcasts a successful bind at once,
	 * unlike the Baidu service, which registers with its servers; loginType is ignored.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences sp = context.getSharedPreferences("baidu_push", Context.MODE_PRIVATE);
		Random random = new Random();
		if (!sp.contains(PushConstants.EXTRA_USER_ID))
			sp.edit().putString(PushConstants.EXTRA_USER_ID, "" + (100000000000000000L + (random.nextLong() & Long.MAX_VALUE) % 900000000000000000L))
					.putString(PushConstants.EXTRA_CHANNEL_ID, "" + (1000000000000000000L + (random.nextLong() & Long.MAX_VALUE) % 8000000000000000000L))
					.apply();
		context.sendBroadcast(intent(context, PushConstants.METHOD_BIND)
				.putExtra(PushConstants.EXTRA_APP_ID, apiKey)
				.putExtra(PushConstants.EXTRA_USER_ID, sp.getString(PushConstants.EXTRA_USER_ID, null))
				.putExtra(PushConstants.EXTRA_CHANNEL_ID, sp.getString(PushConstants.EXTRA_CHANNEL_ID, null)));
	}

	public static void stopWork(Context context) {
		context.sendBroadcast(intent(context, PushConstants.METHOD_UNBIND));
	}

	private static Intent intent(Context context, String method) {
		return new Intent(PushConstants.ACTION_RECEIVE).setPackage(context.getPackageName())
				.putExtra(PushConstants.EXTRA_METHOD, method).putExtra(PushConstants.EXTRA_ERROR_CODE, 0)
				.putExtra(PushConstants.EXTRA_REQUEST_ID, Long.toHexString(System.nanoTime()));
	}
}
