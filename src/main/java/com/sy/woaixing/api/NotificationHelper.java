/*
 * Builds and posts a system notification for a message. Its text comes from
 * MessageConverter.getDisplayContent, and tapping it starts BaseService with the given values.
 * Sound and vibration follow the AppConstants settings and are gated by the noticeLocked flag,
 * which every call sets.
 */
package com.sy.woaixing.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import com.sy.woaixing.R;
import com.sy.woaixing.base.App;
import com.sy.woaixing.base.AppConstants;
import com.sy.woaixing.base.BaseService;
import com.sy.woaixing.bean.MsgBaseInfo;

import java.util.HashMap;
import java.util.Map;

import lib.frame.util.DateFormatter;

public class NotificationHelper {

	/**
	 * An id that callers can pass in; posting again with the same id replaces the notification
	 * already shown.
	 */
	public static final int notificationId = 124;

	private static NotificationHelper instance;

	private NotificationManager notificationManager;
	private String noticeTag = "LogicNotice";
	private boolean silent = false;

	private Map<Integer, Notification> notifications = new HashMap<Integer, Notification>();
	private Map<Integer, Long> notifyTimes = new HashMap<Integer, Long>();

	private Context context;
	private App app;

	private NotificationHelper(Context context) {
		this.context = context;
		this.app = (App) this.context.getApplicationContext();
	}

	public static NotificationHelper getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationHelper(context);
		}
		return instance;
	}

	public void showNotification(int messageCount, String subject, MsgBaseInfo info, Object[] values, int notificationId) {
		Intent intent = new Intent();
		intent.setClass(context, BaseService.class);
		intent.putExtra("key", "NOTICE_TAG");
		if (values != null) {
			intent.putExtra("values", values);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// Using the current time as the request code gives each call its own PendingIntent, so
		// FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier notification.
		PendingIntent pIntent = PendingIntent.getService(context, (int) DateFormatter.now(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Notification.Builder builder = new Notification.Builder(context);
		String content = MessageConverter.getInstance(context).getDisplayContent(info);
		builder.setContentIntent(pIntent).
				setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_notice)).
				setSmallIcon(R.mipmap.icon_notice).setTicker(content).setWhen(System.currentTimeMillis()).
				setAutoCancel(true).setContentTitle(subject).
				setLights(1073807104, 1000, 10000).
				setContentText(content);

		// A count of zero leaves the badge number unset.
		if (messageCount != 0) {
			builder.setNumber(messageCount);
		}
		// Sound and vibration each need their setting at 1 and noticeLocked false. The flag is set
		// to true right after, so later calls stay silent while it remains true.
		if (AppConstants.noticeSound == 1 && !AppConstants.noticeLocked) {
			builder.setSound(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.notice));
		}
		if (AppConstants.noticeVibrate == 1 && !AppConstants.noticeLocked) {
			builder.setVibrate(AppConstants.VIBRATE_PATTERN);
		}
		AppConstants.noticeLocked = true;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// 8.0 起通知须属于一个渠道
			notificationManager.createNotificationChannel(new NotificationChannel("notice", "新消息", NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId("notice");
		}
		Notification notification = builder.getNotification();
		// Posts under the id the caller passed, replacing any notification already shown with that
		// id.
		notificationManager.notify(notificationId, notification);
	}
}
