/*
 * Turns scheduled alarm broadcasts into system notifications. onReceive finds the app's launcher
 * activity and passes it, with the context and intent, to a LocalNotificationTask. The
 * three-argument handler reads the alarm extras and calls createNotification only when the game is
 * not running. It then cancels the alarm id through GameApp in every case. createNotification
 * picks the notification id, channel, icons, sound and colour, and may download a large icon over
 * HTTP with downloadBytes and readStreamBytes before posting.
 */
package com.sellerex.titan;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TimeAlarm extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		handleLocalNotification(context, intent);
	}

	/**
	 * getLaunchIntentForPackage returns null when the package has no launcher activity, so
	 * getComponent throws; that failure, like any other here, is swallowed and nothing is shown.
	 */
	public static void handleLocalNotification(Context context, Intent intent) {
		
		try {
			final String packageName = context.getPackageName();
			final PackageManager packageManager = context.getPackageManager();
			final Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
			final ComponentName component = launchIntent.getComponent();
			String className = component.getClassName();
			
			final Class<?> clazz = Class.forName(className);
			new LocalNotificationTask(context, intent, clazz).execute();
		} catch(Exception e) {
			;
		}
			
	}
	
	public static void handleLocalNotification(Context context, Intent intent, Class<?> clazz) {
		// With no extras at all, nothing is shown and nothing is cancelled.
		Bundle extras = intent.getExtras();
		
		if (extras != null) {

			String title = extras.containsKey("title") ? extras.getString("title") : null;
			String message = extras.getString("msg");
			String soundFile = extras.getString("sound");
			// getInt yields 0 when a key is missing, so an absent id cancels id 0 and an absent
			// color leaves the colour unset below.
			int id = extras.getInt("id");
			String userId = extras.getString("userId");
			String imageURL = extras.getString("imageURL");
			String channelId = extras.getString("channelId");
			String channelName = extras.getString("channelName");
			String channelDescription = extras.getString("channelDesc");
			int color = extras.getInt("color");
			
			GameApp gameApp = GameApp.getInstance();
			// A running, non-stopped GameApp suppresses the system notification; only the cancel
			// below still happens.
			boolean shouldCreate = gameApp == null || gameApp.isStopped();
			if (shouldCreate) {
				createNotification(context, message, title, soundFile, userId, imageURL, channelId, channelName,
						channelDescription, color, clazz, null);
			}
			
			GameApp.cancelNotification(id);
		}
	}
	
	/**
	 * Fetches a whole GET body with 5000 ms connect and read timeouts; HttpURLConnection throws
	 * from getInputStream for error statuses, and the finally block closes the stream while the
	 * IOException still reaches the caller.
	 */
	private static byte[] downloadBytes(String urlString) throws IOException
	{
		byte[] out = null;
		InputStream inputStream = null;
		
        try {
        	URL url = new URL(urlString); 
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.getDoInput();
            connection.connect();
            
            inputStream = connection.getInputStream();
            out = readStreamBytes(inputStream);
            
        } finally {
        	if (inputStream != null) {
        		inputStream.close();
        	}
        }
        return out;
	}
	
	private static byte[] readStreamBytes(InputStream inputStream) throws IOException
	{
		java.io.ByteArrayOutputStream outputStream = new java.io.ByteArrayOutputStream();
		byte[] data = new byte[16384];
        int count = -1;

        // Copies in 16 KB chunks until read returns -1; a 40,000-byte body, for example, takes
        // reads of at most 16384, 16384 and 7232 bytes.
        while((count = inputStream.read(data, 0, 16384)) != -1) {
        	outputStream.write(data, 0, count);
        }
        outputStream.flush();
        
		return outputStream.toByteArray();
	}
	
	/**
	 * Prefers a string resource named app_name, then the application's label resource, and uses
	 * the non-localized label only when both resource ids are 0.
	 */
	public static String getApplicationName(Context context) {
	    ApplicationInfo applicationInfo = context.getApplicationInfo();
	    int stringId = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
	    if (stringId == 0) stringId = applicationInfo.labelRes;
	    if (stringId == 0) {
	        return applicationInfo.nonLocalizedLabel.toString();
	    } else {
	        return context.getString(stringId);
	    }
	}
	
	public static void createNotification(Context context, String message, String title, String soundFile, String userId,
			String imageURL, String channelId, String channelName, String channelDescription, int color, Class<?> clazz, Service service) {
		final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager == null)
			return;

		ApplicationInfo applicationInfo = context.getApplicationInfo();
		String packageName = context.getPackageName();
		Resources resources = context.getResources();
		String applicationName = getApplicationName(context);
		// Before Android N the application name replaces any given title; a null title then
		// becomes empty so hashCode below can be called on it.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N && applicationName != null)
			title = applicationName;
		if (title == null)
			title = "";

		int iconSmall = applicationInfo.icon;

		Intent intentNote = new Intent(context, clazz);
		intentNote.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		int notificationId = title.hashCode();
		// The id decides which earlier notification a new one replaces: a non-empty userId wins,
		// then a non-empty title, then the message; two alarms with the same userId overwrite each
		// other, and the same id is the PendingIntent request code.
		if (userId != null && !userId.isEmpty()) {
			notificationId = userId.hashCode();
			intentNote.putExtra("userId", userId);
		} else if (!title.isEmpty()) {
			notificationId = title.hashCode();
		} else {
			notificationId = message.hashCode();
		}

		// Alarms without a channel id all share the channel with id default.
		if (channelId == null || channelId.isEmpty())
			channelId = "default";

		// Channels exist only from Android O; creating one with an id that already exists adds no
		// second channel.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (channelName == null || channelName.isEmpty())
				channelName = applicationName != null ? applicationName : context.getString(android.R.string.untitled);

			NotificationChannel channel = new NotificationChannel(channelId, channelName,
					NotificationManager.IMPORTANCE_LOW);
			if (channelDescription != null)
				channel.setDescription(channelDescription);
			notificationManager.createNotificationChannel(channel);
		}

		// FLAG_IMMUTABLE stops whoever fires the intent from changing its extras; CLEAR_TOP with
		// SINGLE_TOP brings an existing instance of the activity forward instead of stacking a new
		// one.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intentNote, PendingIntent.FLAG_IMMUTABLE);
		
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
		
		builder.setContentIntent(pendingIntent);
		// The app icon is the default small icon; an ic_notification drawable in the package
		// overrides it.
		builder = builder.setSmallIcon(iconSmall);
		
		// Using the package name as the group key lets the system bundle all of this app's
		// notifications.
		builder.setGroup(context.getPackageName());
			

		builder = builder.setAutoCancel(true);
		boolean iconAdded = false;
		try {
			int iconId = resources.getIdentifier("ic_notification", "drawable", packageName);
			if (iconId != 0) {
				builder = builder.setSmallIcon(iconId);
			}
		} catch (Resources.NotFoundException ex) {
		}

		// Prefer the downloaded image; fall back to the bundled ic_icon drawable
		if (imageURL != null && !imageURL.isEmpty()) {
			try {
				byte[] bytes = downloadBytes(imageURL);
				Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				builder = builder.setLargeIcon(image);
				// This is set even when decodeByteArray returned null for bytes it cannot decode;
				// in that case no large icon is shown and ic_icon is not tried.
				iconAdded = true;
			} catch (IOException e1) {
				e1.getLocalizedMessage();
			}
		}
		
		if(!iconAdded) {
			try {
				int iconId = resources.getIdentifier("ic_icon", "drawable", packageName);
				if (iconId != 0) {
					Bitmap imageIcon = BitmapFactory.decodeResource(context.getResources(), iconId);
					builder = builder.setLargeIcon(imageIcon);
				}
			} catch (Resources.NotFoundException ex) {
			}
		}
		
		if (title != null && !title.isEmpty())
			builder = builder.setContentTitle(title);
		
		if (message != null && !message.isEmpty()) {
			builder = builder.setContentText(message);
			builder = builder.setTicker(message);
			builder = builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
		}
		if (soundFile != null && !soundFile.isEmpty()) {
			soundFile = soundFile.replaceAll("res/", "").replaceAll("\\.wav", "\\.ogg").replaceAll("\\.caf", "\\.ogg");
			String authority = context.getPackageName() + ".assetprovider";
			Uri soundUri = Uri.parse("content://" + authority + "/" + soundFile);
			
			builder = builder.setSound(soundUri);
		}
		
		if (color != 0) {
			builder.setColor(color);
		}
		
		Notification notification = builder.build();
		// A custom sound leaves DEFAULT_SOUND off; lights, vibration and auto-cancel are added in
		// every case.
		if (soundFile != null && !soundFile.isEmpty()) {;
		} else {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		notification.defaults |= Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		try {
			// A SecurityException from notify is swallowed, so the notification simply does not
			// appear.
			notificationManager.notify(notificationId, notification);
		} catch(SecurityException ex) {;}
	}

}
