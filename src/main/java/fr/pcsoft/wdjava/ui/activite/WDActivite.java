package fr.pcsoft.wdjava.ui.activite;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.ui.animation.ViewTransitions;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Activité qui montre une fenêtre : chaque fenêtre en déclare une, WDActiviteFenetre, qui donne la
 * fenêtre par getFenetre.
 */
public abstract class WDActivite extends Activity
{
	protected abstract WDFenetre getFenetre();

	private final ActivityHolder holder = new ActivityHolder()
	{
		@Override
		public WDFenetre getFenetre()
		{
			return WDActivite.this.getFenetre();
		}

		@Override
		public Activity getActivity()
		{
			return WDActivite.this;
		}
	};

	@Override
	protected void onCreate(Bundle etat)
	{
		WDApplication.getInstance().setContext(getApplication());
		super.onCreate(etat);
		WDFenetre fenetre = getFenetre();
		if (!fenetre.isAvecBarreDeTitre())
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Android recrée l'activité d'une fenêtre fermée (après l'arrêt du processus, par exemple) :
		// la fenêtre est alors rouverte.
		if (!fenetre.isOuverte())
			fenetre.preparer(null);
		fenetre.attacher(this);
		ViewTransitions.applyActivityTransition(holder, fenetre.getAnimationFenetre());
	}

	@Override
	public void finish()
	{
		getFenetre().onFinActivite(this);
		super.finish();
	}

	@Override
	protected void onDestroy()
	{
		WDFenetre fenetre = getFenetre();
		if (isFinishing() && fenetre.getActivite() == this)
			fenetre.fermer();
		super.onDestroy();
	}
}
