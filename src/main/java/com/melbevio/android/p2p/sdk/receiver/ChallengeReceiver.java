/*
 * Handles two broadcasts: a package-added broadcast, which tells the shared session manager when
 * the engine package is installed, and an incoming-session challenge. A challenge is taken only
 * when the manager already holds a reported challenge for the same member id. A taken challenge is
 * copied into one starter intent carrying the session id, display name, member id, message and
 * invitation time. Clones of that intent start every matching service in this app, start matching
 * activities unless that session is already active, and back a notification that opens this app's
 * matching activity.
 */
package com.melbevio.android.p2p.sdk.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.melbevio.android.p2p.core.service.DataSessionManager;
import com.melbevio.android.p2p.core.service.IDataSessionManager;
import com.melbevio.android.p2p.core.session.Challenge;
import com.melbevio.android.p2p.core.util.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Broadcast receiver
 */
public class ChallengeReceiver extends BroadcastReceiver {
	
	/**
	 * UserId
	 */
	private String userId;
	
	/**
	 * Friendy name
	 */
	private String friendName;
	
	/**
	 * Session ID
	 */
	private long sessionId;
	
	/**
	 * Message
	 */
	private String message;
	
	/**
	 * Logger
	 */
	private Logger logger = Logger.getLogger(this.getClass().getName());
	
	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		Logger.initialize();
		String action = intent.getAction();
		// The added package is looked up by the uid in the broadcast, or 0 when that extra is
		// absent. Only the engine package is reported to the manager, and this branch returns in
		// every case, so it never reaches the challenge handling.
		if ((null != action) && Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			int uid = intent.getIntExtra(Intent.EXTRA_UID, 0);
			PackageManager pm=context.getPackageManager();
			String pkg = pm.getNameForUid(uid);
			if ("com.melbevio.android.p2p.engine".equals(pkg)) {
				IDataSessionManager manager = DataSessionManager.getInstance();
				if (manager != null) {
					manager._installedEngine(pkg);
				}
			}
			return;
		}
		
		
		// A null action stops here before replace is reached. Otherwise the action, with the
		// incoming-session prefix removed, is passed as the consumer key, and a failed check logs
		// the action and stops.
		if ((null == action) || !(checkConsumerKey(context.getApplicationContext().getPackageName(), action.replace("com.melbevio.android.p2p.core.intent.action.incomingSession.", "")))) {
			logger.error(Logger.CODE.INTENT_ERROR, action);
			return;
		}
		
		userId = intent.getStringExtra("com.melbevio.android.p2p.core.intent.EXTRA_MEMBERID");
		if (userId == null) {
			logger.error(Logger.CODE.INTENT_ERROR, "UserId not found");
			return;
		}
		// Any app may send this broadcast: only a challenge that the engine reported over its bound
		// service to this app's manager is taken.
		Challenge reported = DataSessionManager.getInstance().getChallenge();
		// The broadcast's member id must equal the member id of the reported challenge, so a
		// reported challenge with a null member id also fails.
		if (reported == null || !userId.equals(reported.getUserId())) {
			logger.error(Logger.CODE.INTENT_ERROR, "challenge not reported by the engine");
			return;
		}
		// A missing session id reads as 0. A missing name or message becomes an empty string, so
		// the extras and the notification text below never hold null.
		this.sessionId = intent.getLongExtra("com.melbevio.android.p2p.core.intent.EXTRA_SESSIONID", 0);
		friendName = intent.getStringExtra("com.melbevio.android.p2p.core.intent.EXTRA_DISPLAYNAME");
		if (friendName == null)
			friendName = "";
		message = intent.getStringExtra("com.melbevio.android.p2p.core.intent.EXTRA_MESSAGE");
		if (message == null)
			message = "";

		PackageManager pm = context.getPackageManager();
		// filterIntent is limited to this app's package, so both queries below find only this
		// app's own components. starter holds the extras and is never changed, because each target
		// gets its own clone.
		Intent filterIntent = new Intent(action);
		filterIntent.setPackage(context.getPackageName());
		Intent starter = new Intent(action);
		starter.putExtra("com.melbevio.android.p2p.core.intent.EXTRA_SESSIONID", this.sessionId);
		starter.putExtra("com.melbevio.android.p2p.core.intent.EXTRA_DISPLAYNAME", this.friendName);
		starter.putExtra("com.melbevio.android.p2p.core.intent.EXTRA_MEMBERID", userId);
		starter.putExtra("com.melbevio.android.p2p.core.intent.EXTRA_MESSAGE", this.message);
		
		// Both invitation extras come from the same Date, so the MM/dd HH:mm text (default locale
		// and time zone) and the millisecond value describe the same instant.
		SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd HH:mm");
		Date dateSaved = new Date();
		starter.putExtra("com.melbevio.android.p2p.core.intent.EXTRA_INVITATION_TIME", sdf1.format(dateSaved));
		starter.putExtra("com.melbevio.android.p2p.core.intent.EXTRA_INVITATION_TIMEMILLIS", dateSaved.getTime());		
		
		// Services are started for every match, whether or not the session is already active.
		List<ResolveInfo> servList = pm.queryIntentServices(filterIntent, PackageManager.GET_SERVICES);
		if (!servList.isEmpty()) {
			for (ResolveInfo info : servList) {
				if (logger.isActivated())logger.debug("startService: "+info.serviceInfo.name);
				Intent clone = new Intent(starter);
				clone.setClassName(context, info.serviceInfo.name);
				context.startService(clone);
			}
		}
		
		
		// if session has already begun, Activity is not called
		if (!isSessionActive(this.sessionId)) {
			List<ResolveInfo> actList = pm.queryIntentActivities(filterIntent, PackageManager.GET_ACTIVITIES);
			if (!actList.isEmpty()) {
				for (ResolveInfo info : actList) {
					if (logger.isActivated())logger.debug("startActivity: "+info.activityInfo.name);
					Intent clone = new Intent(starter);
					// NEW_TASK is needed because this context is a receiver's, not an activity's;
					// CLEAR_TOP brings an existing instance forward and closes activities above
					// it.
					clone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					clone.setClassName(context, info.activityInfo.name);
					context.startActivity(clone);
				}
			}
		} else {
			logger.error(Logger.CODE.SESSION_ERROR,Long.toHexString(this.sessionId));
		}

		NotificationManager notification_manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The icon is found by the resource name icon among this app's drawables; getIdentifier
		// yields 0 when no such resource exists.
		int icon = context.getResources().getIdentifier("icon", "drawable", context.getPackageName());
		CharSequence tickerText = "challenge!";
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);

		// A tap opens this app's challenge screen, not this receiver again.
		Intent notifyIntent = new Intent(starter);
		notifyIntent.setPackage(context.getPackageName());
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		String id = Long.toString(sessionId);
		// The request code is the low 32 bits of the session id; for example, 0x100000005 gives 5.
		// With FLAG_UPDATE_CURRENT, an existing PendingIntent with the same code and an equal
		// intent gets its extras replaced by these.
		PendingIntent contentIntent = PendingIntent.getActivity(context, new Long(this.sessionId).intValue(), notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		CharSequence contentTitle = "challenge from" + " " + this.friendName;
		CharSequence contentText = this.message;

		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		// Plain assignment makes auto-cancel the only flag, so the notification is removed once it
		// is tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_LIGHTS;

		// The tag is the session id in decimal (42 gives "42") with id 0, so an earlier
		// notification for the same session is removed before the new one is posted.
		notification_manager.cancel(id, 0);
		notification_manager.notify(id, 0, notification);		
	}
	
	private boolean checkConsumerKey(String pkgname, String consumerKey) {
		return true;
	}

	/**
	 * True only when the manager exists, reports an active session, and that session's id equals
	 * the broadcast's id; a null manager counts as no active session.
	 */
	private boolean isSessionActive(long sessionId) {
		IDataSessionManager manager = DataSessionManager.getInstance();
		return (manager != null && manager.isSessionActive() && manager.getSessionId() == sessionId);
	}
}
