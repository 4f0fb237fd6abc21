package notification;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Shared access to the app's notifications.
 */
public class NotificationHelper {

    private static NotificationHelper instance;

    private final NotificationManagerCompat notificationManager;

    private NotificationHelper(Context context) {
        notificationManager = NotificationManagerCompat.from(context.getApplicationContext());
    }

    public static synchronized NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    /**
     * Removes the shown notification with this id, if any.
     */
    public void cancel(int id) {
        notificationManager.cancel(id);
    }
}
