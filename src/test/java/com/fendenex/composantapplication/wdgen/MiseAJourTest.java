package com.fendenex.composantapplication.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;

import com.JalbeDor.CitationDePhilosophie.wdgen.GWDPCitations_Philosophiques;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Started in the background (no activity), the program runs its update, which posts a
 * notification when the database was updated.
 */
@RunWith(RobolectricTestRunner.class)
public class MiseAJourTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void backgroundStartPostsTheNotificationOnlyAfterAnUpdate() throws Exception
	{
		// Granted up front, so that a missing notification means there was no update, not a
		// refused permission.
		shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		try (ServeurLocal serveur = new ServeurLocal())
		{
			// No answer has been prepared yet, so nothing is updated and nothing is posted.
			new GWDPCitations_Philosophiques().lancer();
			assertEquals(0, shadowOf(notifications).size());
			// In the background the launch neither writes markers nor opens a window.
			assertFalse(new File(app.getFilesDir(), ".3").exists());

			// An archive with a newer date makes the update succeed. The second background launch
			// then posts exactly one notification.
			serveur.repondre(200, ReseauTest.zip("20261214030000"));
			new GWDPCitations_Philosophiques().lancer();
			assertEquals(1, shadowOf(notifications).size());
		}
	}
}
