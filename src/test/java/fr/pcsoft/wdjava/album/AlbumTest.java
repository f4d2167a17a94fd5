/*
 * Exercises AlbumSelector and GalleryExporter under Robolectric. The test plays the gallery app's
 * part by answering the chooser the selector starts for request 4104. Before each test the entry
 * activity is opened, its pending started activities are drained, the media read permissions are
 * granted, and a fake gallery is registered for image and video GET_CONTENT intents.
 * launchSelection hands the picked file to a noted procedure, but pickMediaPath blocks, so choisir
 * runs it on a second thread and answers from the main one. The exporter tests set the external
 * storage state and look in the public Pictures and Movies folders.
 */
package fr.pcsoft.wdjava.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.JalbeDor.CitationDePhilosophie.Demarrage;

import fr.pcsoft.wdjava.core.ProceduresNotees;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.media.MediaException;
import fr.pcsoft.wdjava.ui.dessin.WDImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Picking an image or a video from the album through the system chooser, whose answer the run gives
 * to the window's activity, and saving files and drawings to the gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private Activity activite;

	@Before
	public void ouvrir()
	{
		activite = Demarrage.ouvrirEntree();
		// Empties the started-for-result queue so that the first entry repondre reads is the
		// chooser.
		while (shadowOf(activite).getNextStartedActivityForResult() != null)
			; // the windows opened so far
		shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
		for (String type : new String[] { "image/*", "video/*" })
		{
			ResolveInfo galerie = new ResolveInfo();
			galerie.activityInfo = new ActivityInfo();
			galerie.activityInfo.packageName = "galerie";
			galerie.activityInfo.name = "Galerie";
			// Without a resolver for these intents the selector reports that no app can pick from
			// the album, as the failure test shows after it removes the video one.
			shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType(type), galerie);
		}
	}

	private File fichier(String nom, byte[] contenu) throws Exception
	{
		File f = new File(app.getFilesDir(), nom);
		Files.write(f.toPath(), contenu);
		return f;
	}

	/**
	 * A 2 by 3 bitmap compressed to PNG, so the picked file decodes as a real image.
	 */
	private static byte[] png() throws Exception
	{
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		Bitmap.createBitmap(2, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}

	/** The chooser started for request 4104 answers, as the gallery app would. */
	private void repondre(int resultat, File choisi)
	{
		// The first idle lets the posted chooser start. The idle after receiveResult delivers the
		// result to the selector before the test checks anything.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult choix = shadowOf(activite).getNextStartedActivityForResult();
		assertEquals(4104, choix.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, choix.intent.getAction());
		// A cancel gets a null Intent. Otherwise the Intent's data is the file URI, as a gallery
		// would return it.
		shadowOf(activite).receiveResult(choix.intent, resultat, choisi == null ? null : new Intent().setData(Uri.fromFile(choisi)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** pickMediaPath waits for the answer: it runs on another thread while the main one answers. */
	private String choisir(int mode, int resultat, File choisi) throws Exception
	{
		ExecutorService attente = Executors.newSingleThreadExecutor();
		// pickMediaPath blocks until the answer comes, so it cannot run on the main thread, which
		// has to deliver that answer.
		Future<String> chemin = attente.submit((Callable<String>) () -> AlbumSelector.pickMediaPath(mode));
		// Idles the main looper until the chooser shows up, because the other thread posts its
		// start there.
		while (shadowOf(activite).peekNextStartedActivityForResult() == null)
			shadowOf(Looper.getMainLooper()).idle();
		repondre(resultat, choisi);
		attente.shutdown();
		// get waits for the path and rethrows any failure wrapped in an ExecutionException. That
		// is why the failure test reads getCause.
		return chemin.get();
	}

	@Test
	public void pickedImageReachesTheProcedureAsACopy() throws Exception
	{
		byte[] image = png();
		// Mode 1 picks an image, and the result goes to Noter1, which records the path it
		// receives.
		AlbumSelector.launchSelection(1, ProceduresNotees.procedure("Noter1"));
		repondre(Activity.RESULT_OK, fichier("photo", image));
		assertEquals(1, ProceduresNotees.appels.size());
		File copie = new File(ProceduresNotees.appels.get(0)[0].getString());
		// The copy gets a generated name of the form image followed by digits and .png, not the
		// picked file's name, and it keeps the same bytes.
		assertTrue(copie.getName().matches("image\\d+\\.png"));
		assertArrayEquals(image, Files.readAllBytes(copie.toPath()));
	}

	@Test
	public void pickMediaPathWaitsForThePickedVideoOrCancel() throws Exception
	{
		byte[] video = { 0, 0, 0, 24, 'f', 't', 'y', 'p' };
		// Mode 2 picks a video, and the returned path names a copy holding the same bytes.
		String chemin = choisir(2, Activity.RESULT_OK, fichier("film.mp4", video));
		assertArrayEquals(video, Files.readAllBytes(new File(chemin).toPath()));
		// A cancel gives an empty path, not an exception.
		assertEquals("", choisir(1, Activity.RESULT_CANCELED, null));
	}

	@Test
	public void selectionFailuresAreReported() throws Exception
	{
		AlbumSelector.launchSelection(1, ProceduresNotees.procedure("Noter1"));
		repondre(Activity.RESULT_CANCELED, null);
		AlbumSelector.launchSelection(1, ProceduresNotees.procedure("Noter1"));
		repondre(Activity.RESULT_OK, fichier("texte", "bonjour".getBytes()));
		// Neither the cancel nor the picked file that is not an image called the procedure.
		assertEquals(0, ProceduresNotees.appels.size());
		// The same non-image file fails through pickMediaPath instead, its message carried as the
		// cause of the Future's exception.
		assertEquals("Impossible de sélectionner un élément de l'album.\nLe fichier n'est pas une image.",
				assertThrows(Exception.class, () -> choisir(1, Activity.RESULT_OK, fichier("texte", "bonjour".getBytes()))).getCause().getMessage());
		shadowOf(app.getPackageManager()).removeResolveInfosForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), "galerie");
		// With no gallery left for video, launching mode 2 fails at once with the no-application
		// message.
		assertEquals("Impossible de sélectionner un élément de l'album.\nAucune application ne permet de choisir dans l'album.",
				assertThrows(MediaException.class, () -> AlbumSelector.launchSelection(2, ProceduresNotees.procedure("Noter1"))).getMessage());
		shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_VIDEO);
		// Denying the video permission is enough to make even a mode 1 pick fail, with error code
		// 101794.
		assertEquals(101794, assertThrows(MediaException.class, () -> AlbumSelector.pickMediaPath(1)).getCodeErreur());
	}

	@Test
	public void galleryKeepsEachFileUnderAFreeNameAndSavesDrawingsAsPng() throws Exception
	{
		// The exporter needs mounted external storage. The last test shows that a read-only state
		// is refused.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File photo = fichier("photo.png", png());
		GalleryExporter.saveToGallery(new WDChaine(photo.getPath()));
		// Saving the same file twice keeps both copies: the second takes the free name
		// photo_1.png.
		GalleryExporter.saveToGallery(new WDChaine(photo.getPath()));
		// The extension decides the folder: .mp4 goes to Movies and .png to Pictures.
		GalleryExporter.saveToGallery(new WDChaine(fichier("film.mp4", new byte[] { 1 }).getPath()));
		File images = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		assertTrue(new File(images, "photo.png").isFile() && new File(images, "photo_1.png").isFile());
		assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "film.mp4").isFile());
		WDImage dessin = new WDImage();
		dessin.setBitmap(Bitmap.createBitmap(4, 5, Bitmap.Config.ARGB_8888));
		GalleryExporter.saveToGallery(dessin);
		// The name filter skips photo.png and photo_1.png, so exactly one generated PNG must be
		// found. Its height of 5 shows the bitmap was written as given.
		File[] pngs = images.listFiles((d, n) -> n.matches("image\\d+\\.png"));
		assertEquals(1, pngs.length);
		assertEquals(5, BitmapFactory.decodeFile(pngs[0].getPath()).getHeight());
	}

	@Test
	public void galleryRefusesMissingOrUnknownFilesAndAbsentStorage() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(assertThrows(MediaException.class, () -> GalleryExporter.saveToGallery(new WDChaine("/nulle/part.png"))).getMessage().contains("n'existe pas"));
		// An existing file with an unknown extension is refused with a message naming the
		// extension.
		assertEquals("L'extension <.txt> n'est pas reconnue.",
				assertThrows(MediaException.class, () -> GalleryExporter.saveToGallery(new WDChaine(fichier("note.txt", new byte[1]).getPath()))).getMessage());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		// Read-only storage is refused even for a valid PNG.
		assertThrows(MediaException.class, () -> GalleryExporter.saveToGallery(new WDChaine(fichier("b.png", png()).getPath())));
	}
}
