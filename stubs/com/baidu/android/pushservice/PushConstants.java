// Stand-in for the Baidu Push SDK's constants: the login type and the broadcast that carries push events
// (action ACTION_RECEIVE, sent to the app's own package; EXTRA_METHOD names the PushMessageReceiver callback).
package com.baidu.android.pushservice;

public final class PushConstants {
	public static final int LOGIN_TYPE_API_KEY = 0;
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String EXTRA_METHOD = "method", METHOD_BIND = "method_bind", METHOD_UNBIND = "method_unbind",
			METHOD_MESSAGE = "method_message", METHOD_NOTIFICATION_ARRIVED = "method_notification_arrived",
			METHOD_NOTIFICATION_CLICKED = "method_notification_clicked";
	public static final String EXTRA_ERROR_CODE = "error_code", EXTRA_APP_ID = "app_id", EXTRA_USER_ID = "user_id",
			EXTRA_CHANNEL_ID = "channel_id", EXTRA_REQUEST_ID = "request_id", EXTRA_MESSAGE = "message",
			EXTRA_TITLE = "title", EXTRA_DESCRIPTION = "description", EXTRA_CUSTOM_CONTENT = "custom_content";

	private PushConstants() {
	}
}
