/*
 * Shows the project's splash screen while the project named by e() is built and started, then
 * closes itself once a window is open. onCreate records the application context, builds the splash
 * from the generated WDSplashScreenGen class of the project's package, and posts the launch to the
 * main looper. The launch creates the project through its no-argument constructor and calls its
 * lancer. An end of program stops quietly, runtime errors go to catch_GEN, and reflection failures
 * become IllegalStateException.
 */
package fr.pcsoft.wdjava.core.application;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.erreur.WDFinProgramme;
import fr.pcsoft.wdjava.core.exception.BaseException;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Activité de lancement : elle montre l'écran d'accueil du projet (WDSplashScreenGen de son paquet)
 * pendant que le projet, nommé par e(), est construit et lancé ; une fois une fenêtre ouverte, elle se
 * termine.
 */
public abstract class WDAbstractLanceur extends Activity
{
	/** Mode d'affichage de l'image de fond de l'écran d'accueil : homothétique, centrée. */
	private static final int IMAGE_HOMOTHETIQUE = 8;

	/**
	 * La classe du projet à lancer.
	 */
	public abstract Class<? extends WDProjet> e();

	@Override
	protected void onCreate(Bundle etat)
	{
		// Done before super.onCreate so the lifecycle callbacks that setContext registers already
		// see this activity being created.
		WDApplication.getInstance().setContext(getApplication());
		super.onCreate(etat);
		afficherEcranAccueil();
		// Posting lets onCreate return first, so the splash view can be drawn before the project's
		// startup code runs.
		new Handler(Looper.getMainLooper()).post(this::lancer);
	}

	private void lancer()
	{
		try
		{
			e().getDeclaredConstructor().newInstance().lancer();
		}
		catch (WDFinProgramme fin)
		{
			// Returns without finish, so the launcher stays.
			return;
		}
		catch (BaseException erreur)
		{
			erreur.catch_GEN();
		}
		catch (ReflectiveOperationException erreur)
		{
			throw new IllegalStateException("Projet " + e().getName(), erreur);
		}
		// If no window was opened, for instance after an error, the launcher stays on screen.
		if (WDFenetre.getFenetreEnCours() != null)
			finish();
	}

	private void afficherEcranAccueil()
	{
		IWDSplashScreen accueil;
		try
		{
			// If the class is missing or can't be built, no content view is set.
			accueil = (IWDSplashScreen) Class.forName(e().getPackage().getName() + ".WDSplashScreenGen").getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException sansAccueil)
		{
			return;
		}
		FrameLayout ecran = new FrameLayout(this);
		ecran.setBackgroundColor(Champ.toCouleurAndroid(accueil.getCouleurFond()));
		if (accueil.getIdImageFond() != 0)
		{
			ImageView image = new ImageView(this);
			image.setImageResource(accueil.getIdImageFond());
			// Mode 8 scales the image to fit, centred; any other mode centres it unscaled.
			image.setScaleType(accueil.getModeAffichageImageFond() == IMAGE_HOMOTHETIQUE ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER);
			ecran.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
		LinearLayout textes = new LinearLayout(this);
		textes.setOrientation(LinearLayout.VERTICAL);
		textes.setGravity(Gravity.CENTER_HORIZONTAL);
		if (accueil.getIdLogo() != 0)
		{
			ImageView logo = new ImageView(this);
			logo.setImageResource(accueil.getIdLogo());
			textes.addView(logo);
		}
		int couleurTexte = Champ.toCouleurAndroid(accueil.getCouleurLibelle());
		// Texts are stacked as name, loading message, then version; an id of 0 is skipped.
		for (int id : new int[] { accueil.getIdNomApplication(), accueil.getIdMessageChargement(), accueil.getIdInfoVersion() })
			if (id != 0)
			{
				TextView texte = new TextView(this);
				texte.setText(id);
				texte.setTextColor(couleurTexte);
				texte.setShadowLayer(2, 0, 0, Color.WHITE);
				textes.addView(texte);
			}
		if (accueil.isAvecAnimationChargement())
			textes.addView(new ProgressBar(this));
		ecran.addView(textes, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setContentView(ecran);
	}
}
