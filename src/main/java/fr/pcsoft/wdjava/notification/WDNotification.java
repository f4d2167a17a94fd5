/*
 * Describes a notification through WL properties and builds the Android Notification from them.
 * Title, text and sound come from setProp, the channel comes from NotificationDispatcher, and the
 * small icon comes from the project when it defines one. Category, priority, lights and vibration
 * answer with fixed empty values.
 */
package fr.pcsoft.wdjava.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.application.WDProjet;

import java.io.File;

/**
 * Notification : son titre, son message, son son et si la toucher active l'application. Elle n'a pas
 * d'identifiant à elle (-1) et n'a ni catégorie, ni priorité, ni lumière, ni vibration.
 */
public class WDNotification extends WDObjet implements NotificationSource
{
	private String titre = "";
	private String message = "";
	private String son = "";
	/**
	 * When true, buildNotification attaches a tap action that opens the app's launch activity.
	 */
	private boolean activeApplication;

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		switch (propriete)
		{
			case PROP_TITRE:
				titre = valeur.getString();
				break;
			case PROP_MESSAGE:
				message = valeur.getString();
				break;
			case PROP_SON:
				son = valeur.getString();
				break;
			case PROP_ACTIVEAPPLICATION:
				activeApplication = valeur.getBoolean();
				break;
			default:
				super.setProp(propriete, valeur);
		}
	}

	@Override
	public int getNotificationId()
	{
		return -1;
	}

	@Override
	public Notification buildNotification(int flags)
	{
		Context context = WDApplication.getInstance().getContext();
		WDProjet projet = WDApplication.getInstance().getProjet();
		// The project's icon is used only when a project exists and its id is non-zero; otherwise
		// the application's declared icon is used. Auto-cancel removes the notification once it is
		// tapped.
		Notification.Builder builder = new Notification.Builder(context, NotificationDispatcher.getChannelId(this))
				.setSmallIcon(projet != null && projet.getIdIconeApplication() != 0 ? projet.getIdIconeApplication() : context.getApplicationInfo().icon)
				.setContentTitle(titre).setContentText(message).setAutoCancel(true);
		if (activeApplication)
		{
			Intent lancement = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			// getLaunchIntentForPackage returns null for a package with no launcher activity; the
			// notification then gets no tap action.
			if (lancement != null)
				builder.setContentIntent(PendingIntent.getActivity(context, 0, lancement, PendingIntent.FLAG_IMMUTABLE));
		}
		return builder.build();
	}

	public WDNotificationCategorie getCategory()
	{
		return null;
	}

	public int getPriority()
	{
		return 0;
	}

	public void onCancelled()
	{
	}

	public int getLightColor()
	{
		return 0;
	}

	public boolean isLightsEnabled()
	{
		return false;
	}

	public boolean isVibrationEnabled()
	{
		return false;
	}

	/**
	 * Le fichier son de la notification, ou null.
	 */
	public Uri getSound()
	{
		// The property is taken as a file path; the empty default gives no sound.
		return son.isEmpty() ? null : Uri.fromFile(new File(son));
	}
}
