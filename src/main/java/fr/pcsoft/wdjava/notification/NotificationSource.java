/*
 * Builds an Android Notification and gives the id it is posted under.
 */
package fr.pcsoft.wdjava.notification;

import android.app.Notification;

public interface NotificationSource
{
	Notification buildNotification(int flags);

	int getNotificationId();
}
