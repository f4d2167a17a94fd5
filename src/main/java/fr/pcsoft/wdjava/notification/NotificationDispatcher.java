/*
 * Shows, updates and cancels the app's system notifications through NotificationManagerCompat, and
 * from Android O on it also manages the notification channels they need. The LED feature posts a
 * notification under a fixed id whose channel is recreated whenever the colour changes, and it can
 * schedule its own removal. Regular notifications carry their own id, and -1 means no id, which
 * send and cancel reject. A static block registers an application listener, so closing the app
 * runs cleanup, which cancels all of the app's notifications.
 */
package fr.pcsoft.wdjava.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Handler;

import androidx.core.app.NotificationManagerCompat;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.application.AppListener;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.core.utils.DebugLog;

import app.color.ColorUtils;
import support.annotations.RequiresApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Dispatcher des notifications.
 */
public class NotificationDispatcher
{
	static final String TAG = "WDNOTIFICATION";

	/**
	 * Fixed id of the LED notification, so each showLed call replaces the previous one and
	 * turnOffLed can cancel it.
	 */
	private final static int LED_NOTIFICATION_ID = -5182;

	/**
	 * R?cepteur d?senregistr? lors du nettoyage.
	 */
	private static BroadcastReceiver ledReceiver;

	/**
	 * Runs once when the class is first used; from then on the app's close event triggers
	 * onAppClose and thus cleanup.
	 */
	static
	{
		WDApplication.getInstance().addAppListener(new AppListener()
		{
			@Override
			public void onEvent()
			{
				NotificationDispatcher.onAppClose();
			}

		});
	}

	/**
	 * Identifiant du canal de notification de la LED.
	 */
	private static String ledChannelId = null;

	/**
	 * Allume la LED
	 * 
	 * @param couleur
	 *          la couleur
	 * @param duree
	 *          la durée d'allumage
	 * @param clignote
	 *          indique s'il faut faire clignoter la LED
	 */
	@TargetApi(26)
	public static final void showLed(int couleur, int duree, boolean clignote)
	{
		try
		{
			NotificationManagerCompat service = getService();

			// Removes the current LED notification before a new one is posted under the same id.
			service.cancel(null, LED_NOTIFICATION_ID);

			Notification.Builder builder;

			builder = new Notification.Builder(WDApplication.getInstance().getContext());

			builder.setSmallIcon(WDApplication.getInstance().getProjet().getIdIconeApplication()).setWhen(System.currentTimeMillis()).setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND);
			// When blinking, the lights stay on 300 ms and off 300 ms; an off time of 0 keeps the
			// LED lit without pause.
			if(clignote)
				builder.setLights(ColorUtils.normalizeColor(couleur), 300, 300);
			else
				builder.setLights(ColorUtils.normalizeColor(couleur), 300, 0);

			// From Android 13, a missing notification permission is only logged, and the method
			// returns without lighting the LED.
			if(DebugLog.isApiLevelAtLeast(RequiresApi.ApiLevel.ANDROID13))
			{
				try
				{
					PermissionManager.checkPermission("android.permission.POST_NOTIFICATIONS");
				}
				catch(PermissionManager.PermissionException e)
				{
					DebugLog.logException(e);
					return;
				}
			}

			if(DebugLog.isApiLevelAtLeast(RequiresApi.ApiLevel.OREO))
			{
				// La création du channel est nécessaire sous Android O ; un channel garde la couleur
				// de sa création, une nouvelle couleur a donc le sien et l'ancien est supprimé.
				String idCanal = "WM_ID_CHANNEL_LED_NOTIFICATION_" + Integer.toHexString(ColorUtils.normalizeColor(couleur));
				// The channel is rebuilt only when the colour yields a new id; for example, a
				// normalized colour of 0xFFFF0000 gives the suffix ffff0000, and switching to
				// another colour deletes that channel before creating the new one.
				if(!idCanal.equals(ledChannelId)) {
					NotificationManager gestionnaire = WDApplication.getInstance().getContext().getSystemService(NotificationManager.class);
					if(ledChannelId!=null)
						gestionnaire.deleteNotificationChannel(ledChannelId);
					ledChannelId = idCanal;
					NotificationChannel ledChannel = new NotificationChannel(ledChannelId, "LED", NotificationManager.IMPORTANCE_MIN);
					ledChannel.setLightColor(ColorUtils.normalizeColor(couleur));
					ledChannel.enableLights(true);
					gestionnaire.createNotificationChannel(ledChannel);
				}
				builder.setChannelId(ledChannelId);
			}
			// build() is used from Jelly Bean on, and the older getNotification() is used below
			// it.
			Notification notification = DebugLog.isApiLevelAtLeast(RequiresApi.ApiLevel.JELLY_BEAN) ? builder.build() : builder.getNotification();

			service.notify(null, LED_NOTIFICATION_ID, notification);

			// With a positive duration, turnOffLed runs after that many milliseconds; the Handler
			// uses the looper of the calling thread, which must therefore have one. A duration of
			// 0 or less leaves the LED on until turnOffLed is called.
			if(duree > 0)
			{
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						turnOffLed();
					}
				}, duree);
			}
		}
		catch(NotificationException e)
		{
			DebugLog.logError("Impossible d'allumer la LED de l'appareil", e);
		}
	}

	/**
	 * Affiche une notification.
	 * 
	 * @param notification
	 *          la notification
	 * @throws NotificationException
	 *           en cas d'erreur
	 */
	public static final void show(WDNotification notification) throws NotificationException
	{
		// A notification that already has an id is handed to send, which does not perform the
		// Android 13 permission check done below.
		if(notification.getNotificationId() != -1)
		{
			send(notification);
			return;
		}
		if(DebugLog.isApiLevelAtLeast(RequiresApi.ApiLevel.ANDROID13))
		{
			try
			{
				PermissionManager.checkPermission("android.permission.POST_NOTIFICATIONS");
			}
			catch(PermissionManager.PermissionException e)
			{
				// Here a missing permission becomes a NotificationException for the caller,
				// whereas showLed only logs it.
				throw new NotificationException(e.getMessage());
			}
		}

		NotificationManagerCompat service = getService();

		// The notification is built with flags -1 and posted under the id it reports, which is -1
		// on this path.
		Notification notif = notification.buildNotification(-1);
		service.notify(null, notification.getNotificationId(), notif);
	}

	/**
	 * Eteint la LED
	 */
	public static final void turnOffLed()
	{
		try
		{
			getService().cancel(null, LED_NOTIFICATION_ID);
		}
		catch(NotificationException e)
		{
			DebugLog.logError("Impossible d'allumer la LED de l'appareil", e);
		}
	}

	/**
	 * Envoie une notification.
	 * 
	 * @param notification
	 *          la notification à envoyer
	 * @throws NotificationException
	 *           en cas d'erreur
	 */
	public static final void send(WDNotification notification) throws NotificationException
	{
		int id = notification.getNotificationId();
		if(id == -1)
			throw new NotificationException(WDMessages.getMessage("#NOTIFICATION_INCONNUE"));

		NotificationManagerCompat service = getService();

		Notification notif = notification.buildNotification(-1);
		// Notifications with id 0x20D get FLAG_NO_CLEAR, so the user cannot dismiss them; cancel
		// likewise leaves this id alone.
		if(id == 0x20D)
			notif.flags |= android.app.Notification.FLAG_NO_CLEAR;

		service.notify(null, notification.getNotificationId(), notif);
	}

	/**
	 * Supprime une notification de la barre.
	 * 
	 * @param notification
	 *          la notification à supprimer
	 * @throws NotificationException
	 *           en cas d'erreur
	 */
	public static final void cancel(WDNotification notification) throws NotificationException
	{
		int id = notification.getNotificationId();
		// This id is never cancelled here, and onCancelled is not called for it.
		if(id == 0x20D)
			return;
		if(id == -1)
			throw new NotificationException(WDMessages.getMessage("#NOTIFICATION_INCONNUE"));

		getService().cancel(null, notification.getNotificationId());

		// The notification is told only after the system cancel returns; an exception from
		// getService skips this call.
		notification.onCancelled();
	}

	static void onAppClose()
	{
		cleanup();
	}
	
	@TargetApi(26)
	public static void deleteChannel(String channelId) throws NotificationException
	{
		// The lookup comes first, so a missing channel is reported through a NotificationException
		// carrying its id.
		NotificationChannel channel = WDApplication.getInstance().getContext().getSystemService(NotificationManager.class).getNotificationChannel(channelId);
		if(channel==null)
		{
			throw new NotificationException(WDMessages.getMessage("ERR_CATEGORIE_NOTIFICATION_INEXISTANTE", channelId));
		}
		WDApplication.getInstance().getContext().getSystemService(NotificationManager.class).deleteNotificationChannel(channelId);
	}
	
	/**
	 * Cached channel ids per priority; once one is set, getChannelId returns it without creating
	 * the channel again.
	 */
	private static String channelIdLow;
	private static String channelIdMin;
	private static String channelIdHigh;
	private static String channelIdMax;
	private static String channelIdNormal;
	
	@TargetApi(26)
	public static String getChannelId(WDNotification notification)
	{
		NotificationChannel channel = null;
		// Below Android O no channel is used, and the method returns an empty string.
		if(DebugLog.isApiLevelAtLeast(RequiresApi.ApiLevel.OREO))
		{
			WDNotificationCategorie categorie = notification.getCategory();
			// A category supplies its own channel; otherwise the priority picks one of the shared
			// priority channels.
			if(categorie!=null)
			{
				channel = categorie.getChannel();
			}
			else
			{
				int importance = NotificationManager.IMPORTANCE_DEFAULT;
				int priorite = notification.getPriority();
				String id, libelle;
				// Priority -2 maps to minimum importance, -1 to low, 1 and 2 to high, and any
				// other value to default; for example, priority 1 on first use stores its id, sets
				// IMPORTANCE_HIGH and then builds the channel below.
				switch(priorite)
				{
					case -1:
						if(channelIdLow!=null)
						{
							return channelIdLow;
						}
						else
						{
							channelIdLow=id="WM_ID_CHANNEL_PRIORITY_LOW";
							importance = NotificationManager.IMPORTANCE_LOW;
							libelle = WDMessages.getLabel("PRIORITE_FAIBLE");
						}
						break;
					case -2:
						if(channelIdMin!=null)
						{
							return channelIdMin;
						}
						else
						{
							channelIdMin=id="WM_ID_CHANNEL_PRIORITY_MIN";
							importance = NotificationManager.IMPORTANCE_MIN;
							libelle = WDMessages.getLabel("PRIORITE_MIN");
						}
						break;
					case 1:
						if(channelIdHigh!=null)
						{
							return channelIdHigh;
						}
						else
						{
							channelIdHigh=id="WM_ID_CHANNEL_PRIORITY_HIGH";
							importance = NotificationManager.IMPORTANCE_HIGH;
							libelle = WDMessages.getLabel("PRIORITE_ELEVEE");
						}
						break;
					case 2:
						if(channelIdMax!=null)
						{
							return channelIdMax;
						}
						else
						{
							channelIdMax=id="WM_ID_CHANNEL_PRIORITY_HIGH";
							importance = NotificationManager.IMPORTANCE_HIGH;
							libelle = WDMessages.getLabel("PRIORITE_MAX");
						}
						break;
					default:
						if(channelIdNormal!=null)
						{
							return channelIdNormal;
						}
						else
						{
							id=channelIdNormal="WM_ID_CHANNEL_PRIORITY_NORMAL";
							importance = NotificationManager.IMPORTANCE_DEFAULT;
							libelle = WDMessages.getLabel("PRIORITE_NORMALE");
						}
				}
				// Light, vibration and sound come from the first notification that creates this
				// priority's channel; later notifications of that priority reuse the cached id, so
				// their own settings never reach the channel.
				channel = new NotificationChannel(id, libelle,importance);
				channel.setLightColor(notification.getLightColor());
				channel.enableLights(notification.isLightsEnabled());
				channel.enableVibration(notification.isVibrationEnabled());
				if(notification.getSound()!=null)
				{
					channel.setSound(notification.getSound(), new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setLegacyStreamType(AudioManager.STREAM_NOTIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT).build());
				}
			}
			// Reached for category channels and for newly created priority channels; category
			// channels are registered again on each call.
			WDApplication.getInstance().getContext().getSystemService(NotificationManager.class).createNotificationChannel(channel);
			return channel.getId();
		}
		return "";
	}

	/**
	 * Retourne le service de notification.
	 * 
	 * @return l'instance du service de notification
	 * @throws NotificationException
	 *           si le service est inaccessible
	 */
	private static final NotificationManagerCompat getService() throws NotificationException
	{
		// Throws when NotificationManagerCompat.from yields null, so every caller gets either a
		// manager or a NotificationException.
		NotificationManagerCompat service = NotificationManagerCompat.from(WDApplication.getInstance().getContext());
		if(service == null)
			throw new NotificationException(WDMessages.getMessage("#SERVICE_NOTIF_INACCESSIBLE"));

		return service;
	}

	/**
	 * Nettoie les ressources utilisées par les notifications
	 */
	private final static void cleanup()
	{
		// A failure to reach the service is ignored, so the receiver is still unregistered.
		try
		{
			getService().cancelAll();
		}
		catch(NotificationException e)
		{
		}

		// The receiver is unregistered only when one is set, then cleared so that a second cleanup
		// does nothing.
		if(ledReceiver != null)
		{
			WDApplication.getInstance().getContext().unregisterReceiver(ledReceiver);
			ledReceiver = null;
		}
	}

	
	@TargetApi(26)
	public static List<WDNotificationCategorie> getChannels()
	{
		List<WDNotificationCategorie> result = new ArrayList();
		if(DebugLog.isApiLevelAtLeast(RequiresApi.ApiLevel.OREO))
		{
			NotificationManager notificationManager = WDApplication.getInstance().getContext().getSystemService(NotificationManager.class);
			List<NotificationChannel> channels = notificationManager.getNotificationChannels();
			// Each system channel becomes a WDNotificationCategorie; below Android O, or when
			// there are no channels, the list is empty.
			if(channels!=null && !channels.isEmpty())
			{
				for(NotificationChannel channel : channels)
				{
					result.add(WDNotificationCategorie.fromChannel(channel));
				}
			}
		}
		return result;
	}
}
