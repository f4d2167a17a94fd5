// Stand-in for androidx.core.app.NotificationManagerCompat (androidx.core:core, served only as an AAR):
// the members the runtime calls, passed on to the platform's NotificationManager.
package androidx.core.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public final class NotificationManagerCompat
{
	private final NotificationManager manager;

	private NotificationManagerCompat(Context context)
	{
		manager = context.getSystemService(NotificationManager.class);
	}

	public static NotificationManagerCompat from(Context context)
	{
		return new NotificationManagerCompat(context);
	}

	public void notify(String tag, int id, Notification notification)
	{
		manager.notify(tag, id, notification);
	}

	public void cancel(String tag, int id)
	{
		manager.cancel(tag, id);
	}

	public void cancelAll()
	{
		manager.cancelAll();
	}
}
