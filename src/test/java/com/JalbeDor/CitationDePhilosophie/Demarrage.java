package com.JalbeDor.CitationDePhilosophie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.fendenex.composantapplication.wdgen.GWDCPProceduresGlobales;

import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (README): launches the manifest's MAIN/LAUNCHER activity under Robolectric, runs
 * the main looper until idle while starting the activities the app asks for, as Android would, then
 * prints the files directory, the open window and its visible texts, the dialog shown, and writes a
 * screenshot of what is on screen to target/screen.png. It is not one of the tests (its name matches
 * no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Demarrage
{
	/**
	 * Not counted among the tests; it prints what the start leaves behind and writes a screenshot.
	 */
	@Test
	public void afficherLeDemarrage() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		Activity activite = demarrer();

		System.out.println("=== Files directory " + app.getFilesDir());
		lister(app.getFilesDir(), "");
		WDFenetre fenetre = WDFenetre.getFenetreEnCours();
		System.out.println("=== Open window: " + (fenetre == null ? "none" : fenetre.getNom()));
		if (fenetre != null && fenetre.getVue() != null)
			textes(fenetre.getVue());
		Dialog dialogue = ShadowDialog.getLatestDialog();
		if (dialogue != null)
		{
			System.out.println("=== Dialog" + (dialogue.isShowing() ? "" : " (closed)") + ":");
			textes(dialogue.getWindow().getDecorView());
		}
		System.out.println("=== Activities finishing (program closed): " + activite.isFinishing());
		// A showing dialog draws over the activity's window, so the capture takes the dialog's
		// view instead.
		View ecran = dialogue != null && dialogue.isShowing() ? dialogue.getWindow().getDecorView() : activite.getWindow().getDecorView();
		capturer(ecran, new File("target/screen.png"));
		System.out.println("=== Screenshot: target/screen.png");
	}

	/**
	 * Launches the manifest's launcher activity and what follows; returns the last activity started.
	 */
	public static Activity demarrer()
	{
		Application app = RuntimeEnvironment.getApplication();
		return suivre(lancer(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
	}

	/**
	 * Starts the app and opens the entry window (in Spanish, behind the activation check); its activity.
	 */
	public static Activity ouvrirEntree()
	{
		demarrer();
		// Counted from 1, while the spinner counts from 0: 3 here is selected position 2 in
		// FenEntreeTest. The one-argument form goes on to open FEN_Entrée.
		GWDCPProceduresGlobales.fWD_changementLangue(new WDEntier4(3));
		// Null in, so the result is null if the language change started no activity.
		return suivre(null);
	}

	/**
	 * Runs the main looper until idle and starts each activity the app asked for; returns the last one
	 * started, or the given one if none was.
	 */
	public static Activity suivre(Activity derniere)
	{
		Application app = RuntimeEnvironment.getApplication();
		// An activity started here may ask for another during its own setup, so the loop runs
		// until nothing is queued and ends on the last one.
		for (Intent suivante; (suivante = attendre(app)) != null;)
			derniere = lancer(suivante);
		return derniere;
	}

	private static Activity lancer(Intent intent)
	{
		try
		{
			// The intent names its target only by class name; asSubclass throws ClassCastException
			// if that class is not an Activity.
			Class<? extends Activity> classe = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() takes the activity through create, start, resume and visible, as a real
			// launch would.
			return Robolectric.buildActivity(classe, intent).setup().get();
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static Intent attendre(Application app)
	{
		// Idle first: posted messages may be what calls startActivity, and reading the queue
		// before them would miss those starts.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	private static void lister(File repertoire, String prefixe)
	{
		File[] fichiers = repertoire.listFiles();
		// listFiles gives null for a missing or unreadable directory; nothing is printed then.
		if (fichiers == null)
			return;
		// Sorted so the listing comes out in the same order on every run.
		java.util.Arrays.sort(fichiers);
		for (File f : fichiers)
		{
			System.out.println("  " + prefixe + f.getName() + (f.isDirectory() ? "/" : " (" + f.length() + " bytes)"));
			if (f.isDirectory())
				lister(f, prefixe + f.getName() + "/");
		}
	}

	private static void textes(View vue)
	{
		// A hidden or gone view is skipped with all its children.
		if (vue.getVisibility() != View.VISIBLE)
			return;
		if (vue instanceof TextView && ((TextView) vue).getText().length() > 0)
			System.out.println("  " + ((TextView) vue).getText().toString().replace("\n", "\n  "));
		if (vue instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++)
				textes(((ViewGroup) vue).getChildAt(i));
	}

	public static void capturer(View vue, File fichier) throws IOException
	{
		// A view never laid out, such as a dialog's decor, has width 0; it is measured within 360
		// by 640 so the capture is not empty.
		if (vue.getWidth() == 0)
		{
			vue.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.AT_MOST));
			vue.layout(0, 0, vue.getMeasuredWidth(), vue.getMeasuredHeight());
		}
		// createBitmap throws on a zero size, so each side is at least 1 pixel.
		Bitmap image = Bitmap.createBitmap(Math.max(1, vue.getWidth()), Math.max(1, vue.getHeight()), Bitmap.Config.ARGB_8888);
		vue.draw(new Canvas(image));
		try (FileOutputStream sortie = new FileOutputStream(fichier))
		{
			image.compress(Bitmap.CompressFormat.PNG, 100, sortie);
		}
	}
}
