/*
 * Builds a WDChampCameraV2 field in the entry window and drives it through Robolectric: photos,
 * videos, bar code decoding, properties and the old calls. The subclass records each appelPCode
 * call with its processing number and parameters and returns an answer the test chooses. The
 * callbacks given to takePicture or startRecording record their parameters, a success flag then a
 * path or message, and return whether to keep the file. CameraController.setScene sets the image
 * the camera frames show and is cleared after each test, and main-looper time is moved forward so
 * frames, captures and events run.
 */
package fr.pcsoft.wdjava.ui.champs.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.camera.view.CameraController;

import com.JalbeDor.CitationDePhilosophie.Demarrage;
import com.fendenex.composantapplication.wdgen.GWDPComposantApplication;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.IWDProcedure;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.media.BarCodeUtils;
import fr.pcsoft.wdjava.media.MediaException;
import fr.pcsoft.wdjava.media.WDCodeBarres;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A camera field created in the entry window, over the stand-in camera.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChampCameraTest
{
	/** A camera field in the generated style; its events are recorded. */
	static class CAM_Essai extends WDChampCameraV2
	{
		/**
		 * Each entry: processing number (an Integer) and its WDObjet[] parameters.
		 */
		final List<Object[]> evenements = new ArrayList<>();
		/**
		 * What appelPCode returns; null until a test sets an answer.
		 */
		WDObjet reponse = null;

		/**
		 * Follows the generated fields' order: window, name, initial size, click listener, and
		 * terminerInitialisation last.
		 */
		CAM_Essai(WDFenetre fenetre)
		{
			setFenetre(fenetre);
			setNom("CAM_Essai");
			setTailleInitiale(160, 120);
			activerEcouteurClic();
			terminerInitialisation();
		}

		void decoder(int format, int mode, int zone)
		{
			// Format, mode and zone; the zone is a percentage of a centred area of the frame.
			setParamDecodageCodeBarres(format, mode, zone);
		}

		@Override
		public WDObjet appelPCode(int traitement, WDObjet... parametres)
		{
			// Records every event the field raises instead of running generated code.
			evenements.add(new Object[] { traitement, parametres });
			return reponse;
		}
	}

	private Activity activite;
	private CAM_Essai camera;
	/**
	 * Parameters of each takePicture or startRecording callback, in order.
	 */
	private final List<WDObjet[]> rappels = new ArrayList<>();

	@Before
	public void creer()
	{
		activite = Demarrage.ouvrirEntree();
		WDFenetre fenetre = GWDPComposantApplication.getInstance().mWD_FEN_Entree;
		camera = new CAM_Essai(fenetre);
		// Builds the view and adds it at 160 by 120 to the window's container.
		camera.construireVue(activite);
		((ViewGroup) fenetre.getCompConteneur()).addView(camera.getVue(), new FrameLayout.LayoutParams(160, 120));
		// Drops events raised while building, so each test sees only its own.
		camera.evenements.clear();
	}

	@After
	public void scene()
	{
		// Clears the scene so the next test's camera starts with no code in view.
		CameraController.setScene(null);
	}

	private IWDProcedure rappel(boolean garder)
	{
		return parametres -> {
			rappels.add(parametres);
			// The boolean returned tells whether to keep the file; false makes the field delete
			// it.
			return new WDBooleen(garder);
		};
	}

	private static void attendre(int ms)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void aPhotoIsWrittenThenKeptOrDeleted()
	{
		// The callback gets true and the file path: img_, eight digits, an underscore, more
		// digits, then .jpeg.
		camera.takePicture(rappel(true));
		attendre(10);
		assertTrue(rappels.get(0)[0].getBoolean());
		File photo = new File(rappels.get(0)[1].getString());
		assertTrue(photo.getName().matches("img_\\d{8}_\\d+\\.jpeg") && photo.length() > 0);

		camera.takePicture(rappel(false));
		attendre(10);
		// Answering false deletes the photo just written.
		assertFalse(new File(rappels.get(1)[1].getString()).exists());
	}

	@Test
	public void aVideoNeedsTheRecordAudioPermission()
	{
		// Without RECORD_AUDIO the callback runs at once, with false and a message mentioning the
		// permission.
		camera.startRecording(rappel(true));
		assertFalse(rappels.get(0)[0].getBoolean());
		assertTrue(rappels.get(0)[1].getString().contains("permission"));

		shadowOf(activite.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		camera.startRecording(rappel(true));
		// Stopping finishes the file; the callback then gets true and the path of an existing
		// .mp4.
		camera.stopRecording();
		attendre(10);
		assertTrue(rappels.get(1)[0].getBoolean());
		File video = new File(rappels.get(1)[1].getString());
		assertTrue(video.getName().matches("vid_\\d{8}_\\d+\\.mp4") && video.exists());
	}

	private static Bitmap qrCode(String texte, int taille) throws Exception
	{
		BitMatrix matrice = new QRCodeWriter().encode(texte, BarcodeFormat.QR_CODE, taille, taille);
		// Twice as wide as the code, so the code sits in the left half on white.
		Bitmap image = Bitmap.createBitmap(taille * 2, taille, Bitmap.Config.ARGB_8888);
		image.eraseColor(0xffffffff);
		for (int x = 0; x < taille; x++)
			for (int y = 0; y < taille; y++)
				image.setPixel(x, y, matrice.get(x, y) ? 0xff000000 : 0xffffffff);
		return image;
	}

	@Test
	public void aBarCodeBeforeTheCameraRaisesItsEvent() throws Exception
	{
		int qr = BarCodeUtils.convertFormat("QR_CODE");
		// Mode 1, zone 100: decoding is on, but with no scene no code is found and nothing is
		// raised.
		camera.decoder(qr, 1, 100);
		attendre(300);
		assertTrue(camera.evenements.isEmpty());

		// The event will answer true.
		camera.reponse = new WDBooleen(true);
		CameraController.setScene(qrCode("Bonjour", 120));
		attendre(150);
		assertEquals(1, camera.evenements.size());
		// One event, processing number 237, whose first parameter is a WDCodeBarres with the QR
		// format and the text.
		assertEquals(237, camera.evenements.get(0)[0]);
		WDCodeBarres code = (WDCodeBarres) ((WDObjet[]) camera.evenements.get(0)[1])[0];
		assertEquals(qr, code.getFormat());
		assertEquals("Bonjour", code.getString());
		// The event answered True: decoding stops.
		assertFalse(camera.isBarCodeDecodingEnabled());
	}

	@Test
	public void decodingRulesFollowTheZoneAndSurviveARecording() throws Exception
	{
		// The code sits in the left half of the frame: a centred zone of 40% misses it.
		CameraController.setScene(qrCode("Bonjour", 120));
		camera.decoder(BarCodeUtils.convertFormat("QR_CODE"), 0, 40);
		attendre(300);
		assertTrue(camera.evenements.isEmpty());

		// Decoding is suspended while a video records, and comes back after.
		shadowOf(activite.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		camera.decoder(BarCodeUtils.convertFormat("QR_CODE"), 1, 100);
		camera.startRecording(rappel(true));
		assertFalse(camera.isBarCodeDecodingEnabled());
		attendre(300);
		assertTrue(camera.evenements.isEmpty());
		// Stopping the recording turns decoding back on; the scene still shows the code, so the
		// event comes within 150 ms.
		camera.stopRecording();
		attendre(150);
		assertTrue(camera.isBarCodeDecodingEnabled());
		assertEquals(237, camera.evenements.get(0)[0]);
	}

	@Test
	public void propertiesZoomAndClick()
	{
		// A zoom of 2.5 reads back as set and is reported through processing number 297 with 50 as
		// its integer parameter.
		camera.setProp(EWDPropriete.PROP_ZOOM, 2.5);
		assertEquals(2.5, camera.getProp(EWDPropriete.PROP_ZOOM).getDouble(), 0);
		assertEquals(297, camera.evenements.get(0)[0]);
		assertEquals(50, ((WDObjet[]) camera.evenements.get(0)[1])[0].getInt());
		// A zoom above the maximum is clamped to PROP_ZOOMMAX; the minimum is 1, and setting
		// PROP_ZOOMMAX raises a non-fatal error.
		camera.setProp(EWDPropriete.PROP_ZOOM, new WDEntier4(10));
		assertEquals(camera.getProp(EWDPropriete.PROP_ZOOMMAX).getDouble(), camera.getProp(EWDPropriete.PROP_ZOOM).getDouble(), 0);
		assertEquals(1.0, camera.getProp(EWDPropriete.PROP_ZOOMMIN).getDouble(), 0);
		assertThrows(WDErreurNonFatale.class, () -> camera.setProp(EWDPropriete.PROP_ZOOMMAX, new WDEntier4(2)));

		int[][] valeurs = { { WDChampCameraV2.TORCH_ON }, { WDChampCameraV2.FLASH_AUTO }, { WDChampCameraV2.CAMERA_FRONT }, { WDChampCameraV2.DISPLAY_FILL_CENTER } };
		EWDPropriete[] proprietes = { EWDPropriete.PROP_TORCHE, EWDPropriete.PROP_FLASH, EWDPropriete.PROP_CAMERA, EWDPropriete.PROP_MODEAFFICHAGEPREVISUALISATION };
		// Each property reads back the constant just set.
		for (int i = 0; i < proprietes.length; i++)
		{
			camera.setProp(proprietes[i], new WDEntier4(valeurs[i][0]));
			assertEquals(valeurs[i][0], camera.getProp(proprietes[i]).getInt());
		}
		camera.setProp(EWDPropriete.PROP_ZOOMAUDOIGT, new WDBooleen(false));
		assertFalse(camera.getProp(EWDPropriete.PROP_ZOOMAUDOIGT).getBoolean());

		File dossier = new File(activite.getFilesDir(), "photos");
		// Setting the working directory creates it, and its path reads back unchanged.
		camera.setProp(EWDPropriete.PROP_REPERTOIREDETRAVAIL, dossier.getPath());
		assertTrue(dossier.isDirectory());
		assertEquals(dossier.getPath(), camera.getProp(EWDPropriete.PROP_REPERTOIREDETRAVAIL).getString());

		// Other properties given as text reach the field's own: hidden, the camera lets go.
		camera.setProp(EWDPropriete.PROP_VISIBLE, "0");
		assertEquals(View.GONE, camera.getVue().getVisibility());

		camera.evenements.clear();
		camera.setProp(EWDPropriete.PROP_VISIBLE, "1");
		((ViewGroup) camera.getVue()).getChildAt(0).performClick();
		// The click on the field's first child view is handled once the looper runs, recording
		// processing number 18.
		attendre(10);
		assertEquals(18, camera.evenements.get(0)[0]);
	}

	@Test
	public void theOldCallsAreRefused()
	{
		// Each old call must raise a non-fatal error mentioning compatibility mode; capture's
		// checked MediaException is wrapped in an AssertionError so it fits a Runnable.
		for (Runnable appel : new Runnable[] { camera::startPreview, camera::stopPreview, () -> camera.stopCapture(true), camera::getPreviewState,
				() -> { try { camera.capture("a.jpg", 0, 10, 10, false); } catch (MediaException e) { throw new AssertionError(e); } } })
			assertTrue(assertThrows(WDErreurNonFatale.class, appel::run).getMessage().contains("mode de compatibilité"));
	}
}
