/*
 * Static helpers used across screens: storage and foreground checks, icon sizing by screen
 * density, device and OS description strings, keyboard hiding, and notification channel and
 * notification handling. They keep no state. The channel methods reach the system through
 * MyApp.getInstance(), not a passed context, so that object must already exist when they run.
 */
package com.fenmelor.pic.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenmelor.pic.model.MyApp;

import notification.NotificationHelper;

import java.util.List;

public class AppUtil {
	
	public static String getHelpUrl() {
		return "http://www.apphelp.example/help/index_v300.html";
	}
	
	public static boolean isExternalStorageMounted() {
		// para verificar si la memoria externa está disponible
		String estadoMemoria = Environment.getExternalStorageState();
		// Only the fully mounted state counts; a read-only mount or any other state returns false.
		if (!estadoMemoria.equals(Environment.MEDIA_MOUNTED))
			return false;
		return true;
	}
	
	public static int getIconSize(Activity activity) {
		// Tamaño de icono según la densidad de la pantalla
		
		int size = 48;
		int dpi = getScreenDensity(activity);
		
		// Buckets by dots per inch: 240 (high density) or less gives 36, below 480 gives 48, and
		// 480 or more gives 64. For example, 320 dpi gives 48, and a failed lookup that reports 0
		// falls into the smallest bucket.
		if ( dpi <= DisplayMetrics.DENSITY_HIGH ) {
			size = 36;
		} else if ( dpi < DisplayMetrics.DENSITY_XXHIGH ) {
			size = 48;
		} else {
			size = 64;
		}			
		
		return size;
	}
	
	public static int getScreenDensity(Activity activity) {
		int densityDpi;
		try {
			DisplayMetrics displayMetrics = new DisplayMetrics();		
			activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			densityDpi = displayMetrics.densityDpi;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while reading the display metrics yields 0, which getIconSize treats as
			// the lowest density.
			densityDpi = 0;
		}
		
		return densityDpi;
	}
	
	public static boolean isAppInForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the single most recent task. An empty list counts as foreground; otherwise
        // the result is whether that task's top activity belongs to this package.
        List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
        return rti.isEmpty() || rti.get(0).topActivity.getPackageName().equals(context.getPackageName());
	}
	
	public static String getAndroidVersion() {
		String str = "";
		int apiVer = 0;
		try {
			str = android.os.Build.VERSION.RELEASE;
			apiVer = android.os.Build.VERSION.SDK_INT;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reads like "RELEASE - API: N"; if reading the build fields failed, the release part is
		// empty and N is 0.
		return str + " - API: " + apiVer;
	}

	public static void hideKeyboard(Activity activity) {
		// Does nothing unless there is an activity, an active input method manager, a focused view
		// and a window token for that view.
		if ( activity != null ) {
			InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			if ( imm != null && imm.isActive() ) {
				View view = activity.getCurrentFocus();
				if ( view != null ) {
					IBinder window = view.getWindowToken();
					if ( window != null ) {
						imm.hideSoftInputFromWindow(window, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			}
		}
	}
	
	public static String getDeviceName() {
		String manufacturer = "";
		String modelo = "";
		
		try {
			manufacturer = Build.MANUFACTURER;
			modelo = Build.MODEL;
			
			// The prefix test is case-sensitive. When the model already starts with the
			// manufacturer, only the capitalized model is returned; otherwise the capitalized
			// manufacturer is put before the model as given, so "acme" and "Z1" give "Acme Z1".
			if (modelo.startsWith(manufacturer)) {
				return capitalizeWords(modelo);
			} else {
				return capitalizeWords(manufacturer) + " " + modelo;
			}
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Upper-cases the first letter at the start and after each whitespace and leaves every other
	 * character unchanged, without lower-casing anything; null or empty input is returned as is.
	 */
	public static String capitalizeWords(String strWords){
		try{
			if(TextUtils.isEmpty(strWords)){
				return strWords;
			} else {
				char[] arWords=strWords.toCharArray();
				boolean foundWhiteSpace=true;
				StringBuilder sbWords = new StringBuilder();
				for(char ch : arWords){
					if(foundWhiteSpace){
						// Upper case the character if whitespace has occurred.
						if(Character.isLetter(ch)){
							sbWords.append(Character.toUpperCase(ch));
							foundWhiteSpace=false;
						} else {
							// A non-letter right after whitespace keeps the flag set, so "3d view"
							// becomes "3D View".
							sbWords.append(ch);
						}
					} else {
						// Set the flag to true if whitespace has occurred.
						if(Character.isWhitespace(ch)) {
							foundWhiteSpace=true;
						}
						sbWords.append(ch);
					}
				}
				return sbWords.toString();
			}
		} catch(Exception ex){
			return "";
		}
	}

	public static void createNotificationChannel2(String channelName, String channelDescription, String CHANNEL_ID) {
		// Create the NotificationChannel, but only on API 26+ because
		// the NotificationChannel class is new and not in the support library
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			int importance = NotificationManager.IMPORTANCE_DEFAULT;

			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, channelName, importance);
			channel.setDescription(channelDescription);

			// Importance is raised to high before the channel is registered below, so the
			// registered channel is high rather than the default it was built with.
			channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
			channel.enableVibration(false);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
			// Register the channel with the system; you can't change the importance
			// or other notification behaviors after this
			NotificationManager notificationManager = MyApp.getInstance().getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}
	}

	public static void deleteNotificationChannel2(String channelId) {
		// Below API 26 there are no channels, so the call does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager mNotificationManager =
					(NotificationManager) MyApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.deleteNotificationChannel(channelId);
		}
	}

	public static void cancelNotification(Context ctx) {
		NotificationHelper notificationHelper = NotificationHelper.getInstance(ctx);
		notificationHelper.cancel(1000);
	}
}
