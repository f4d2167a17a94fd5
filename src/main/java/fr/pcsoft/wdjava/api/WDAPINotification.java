/*
 * Shows a WL notification value in the notification bar by handing it to NotificationDispatcher.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.notification.NotificationDispatcher;
import fr.pcsoft.wdjava.notification.NotificationException;
import fr.pcsoft.wdjava.notification.WDNotification;

/**
 * Notifications.
 */
public final class WDAPINotification
{
	private WDAPINotification()
	{
	}

	/**
	 * Affiche la notification dans la barre de notifications.
	 */
	public static void notifAjoute(WDObjet notification)
	{
		try
		{
			// A value that is not a WDNotification reaches show as null, since checkType returns
			// null in that case.
			NotificationDispatcher.show(notification.checkType(WDNotification.class));
		}
		catch (NotificationException e)
		{
			throw new WDErreurNonFatale(e.getMessage());
		}
	}
}
