/*
 * Drives NotificationDispatcher against Robolectric's notification manager and reads posted
 * notifications back from its shadow by id. Before each test, the application is started through
 * Demarrage and POST_NOTIFICATIONS is granted. Notifications are anonymous WDNotification
 * subclasses that fix their id, priority and category and count onCancelled calls in the annulees
 * field. The tests cover channel choice, the no-clear flag, channel listing and deletion, the LED
 * timer, and the cleanup when the project ends.
 */
package fr.pcsoft.wdjava.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Looper;

import com.JalbeDor.CitationDePhilosophie.Demarrage;

import fr.pcsoft.wdjava.core.application.WDApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.stream.Collectors;

/**
 * Notifications posted, sent and cancelled by the dispatcher, their channels, the LED, and the
 * cleanup when the application closes.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private ShadowNotificationManager barre;
	/**
	 * Counts onCancelled callbacks from notifications built by notification(). JUnit creates a new
	 * instance for each test, so the count starts at 0 every time.
	 */
	private int annulees;

	@Before
	public void demarrer()
	{
		// Starts the application so that WDApplication.getInstance().getProjet() is available to
		// the icon check and the close test.
		Demarrage.demarrer();
		// Granted before every test. The first test revokes it to check that show then throws.
		shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
		barre = shadowOf(app.getSystemService(NotificationManager.class));
	}

	/** A notification with an id, a priority or a category, as the dispatcher takes them. */
	private WDNotification notification(int id, int priorite, WDNotificationCategorie categorie)
	{
		// Overrides only what the dispatcher reads, plus onCancelled so that cancellations can be
		// counted.
		return new WDNotification()
		{
			@Override
			public int getNotificationId()
			{
				return id;
			}

			@Override
			public int getPriority()
			{
				return priorite;
			}

			@Override
			public WDNotificationCategorie getCategory()
			{
				return categorie;
			}

			@Override
			public void onCancelled()
			{
				annulees++;
			}
		};
	}

	@Test
	public void showPostsWithTheAppIconOnTheChannelOfItsPriorityOrCategory() throws Exception
	{
		// Priority -1 with no category goes to the low-priority channel, and the small icon is the
		// project's application icon. Every show here reuses id -1, so each later check reads the
		// latest post.
		NotificationDispatcher.show(notification(-1, -1, null));
		Notification postee = barre.getNotification(-1);
		assertEquals("WM_ID_CHANNEL_PRIORITY_LOW", postee.getChannelId());
		assertEquals(WDApplication.getInstance().getProjet().getIdIconeApplication(), postee.getSmallIcon().getResId());
		// Priority 2 goes to the high-priority channel.
		NotificationDispatcher.show(notification(-1, 2, null));
		assertEquals("WM_ID_CHANNEL_PRIORITY_HIGH", barre.getNotification(-1).getChannelId());
		NotificationChannel canal = new NotificationChannel("Citations", "Citations", NotificationManager.IMPORTANCE_DEFAULT);
		// A category built from a channel takes precedence over the priority, so the post goes on
		// that channel's id.
		NotificationDispatcher.show(notification(-1, 0, WDNotificationCategorie.fromChannel(canal)));
		assertEquals("Citations", barre.getNotification(-1).getChannelId());
		// Once the permission is denied, show throws NotificationException instead of posting.
		shadowOf(app).denyPermissions("android.permission.POST_NOTIFICATIONS");
		assertThrows(NotificationException.class, () -> NotificationDispatcher.show(new WDNotification()));
	}

	@Test
	public void sendAndCancelKeepTheNotificationThatCannotBeCleared() throws Exception
	{
		// Id 0x20D is posted with FLAG_NO_CLEAR and stays after cancel, while id 7 is posted
		// without the flag and is removed. Only one onCancelled fires, so annulees ends at 1.
		NotificationDispatcher.send(notification(7, 0, null));
		NotificationDispatcher.send(notification(0x20D, 0, null));
		assertTrue((barre.getNotification(0x20D).flags & Notification.FLAG_NO_CLEAR) != 0);
		assertEquals(0, barre.getNotification(7).flags & Notification.FLAG_NO_CLEAR);
		NotificationDispatcher.cancel(notification(7, 0, null));
		NotificationDispatcher.cancel(notification(0x20D, 0, null));
		assertNull(barre.getNotification(7));
		assertTrue(barre.getNotification(0x20D) != null);
		assertEquals(1, annulees);
		// A plain WDNotification is refused by send with this message, and cancel refuses it too.
		assertEquals("La notification n'a pas été ajoutée.",
				assertThrows(NotificationException.class, () -> NotificationDispatcher.send(new WDNotification())).getMessage());
		assertThrows(NotificationException.class, () -> NotificationDispatcher.cancel(new WDNotification()));
	}

	@Test
	public void channelsAreListedAndDeleted() throws Exception
	{
		NotificationChannel canal = new NotificationChannel("Citations", "Citations", NotificationManager.IMPORTANCE_DEFAULT);
		// getChannelId creates the category's channel as a side effect, which is why the channel
		// then shows up in the list.
		NotificationDispatcher.getChannelId(notification(-1, 0, WDNotificationCategorie.fromChannel(canal)));
		assertTrue(ids().contains("Citations"));
		NotificationDispatcher.deleteChannel("Citations");
		assertTrue(!ids().contains("Citations"));
		// Deleting a channel that is already gone throws, with the channel id in angle brackets.
		assertEquals("La catégorie de notification <Citations> n'existe pas.",
				assertThrows(NotificationException.class, () -> NotificationDispatcher.deleteChannel("Citations")).getMessage());
	}

	/**
	 * Collects the ids of the channels the dispatcher reports.
	 */
	private java.util.List<String> ids()
	{
		return NotificationDispatcher.getChannels().stream().map(c -> c.getChannel().getId()).collect(Collectors.toList());
	}

	@Test
	public void ledShowsItsColourThenTurnsOff()
	{
		// the code's colours are BGR: 0x0000FF is red
		NotificationDispatcher.showLed(0x0000FF, 0, true);
		// The LED is posted under id -5182 with full alpha added, so 0x0000FF becomes ARGB
		// 0xFFFF0000.
		assertEquals(0xFFFF0000, barre.getNotification(-5182).ledARGB);
		NotificationDispatcher.showLed(0x00FF00, 500, false);
		Notification led = barre.getNotification(-5182);
		// For this second call, with a 500 ms duration, ledOffMS is 0.
		assertEquals(0, led.ledOffMS);
		// a new colour reaches the channel the LED is posted on
		assertEquals(0xFF00FF00, app.getSystemService(NotificationManager.class).getNotificationChannel(led.getChannelId()).getLightColor());
		// Changing the colour leaves a single channel in the list rather than adding a second one.
		assertEquals(1, NotificationDispatcher.getChannels().size());
		// Advancing the main looper by the 500 ms duration removes the LED notification.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNull(barre.getNotification(-5182));
	}

	@Test
	public void closingTheApplicationCancelsEveryNotification() throws Exception
	{
		NotificationDispatcher.send(notification(7, 0, null));
		NotificationDispatcher.show(new WDNotification());
		// Ending the project cancels both the sent and the shown notification, which leaves the
		// shadow empty.
		WDApplication.getInstance().getProjet().terminer();
		assertEquals(0, barre.size());
	}
}
