/*
 * Wraps an Android NotificationChannel. Instances come only from fromChannel, which keeps the
 * given channel, and getChannel returns that same channel.
 */
package fr.pcsoft.wdjava.notification;

import android.app.NotificationChannel;

/**
 * Catégorie de notifications : un canal Android.
 */
public class WDNotificationCategorie
{
	private final NotificationChannel canal;

	private WDNotificationCategorie(NotificationChannel canal)
	{
		this.canal = canal;
	}

	public NotificationChannel getChannel()
	{
		return canal;
	}

	public static WDNotificationCategorie fromChannel(NotificationChannel canal)
	{
		return new WDNotificationCategorie(canal);
	}
}
