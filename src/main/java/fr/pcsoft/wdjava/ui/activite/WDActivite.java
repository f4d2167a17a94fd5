package fr.pcsoft.wdjava.ui.activite;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.ui.animation.ViewTransitions;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.util.ArrayList;
import java.util.List;

/**
 * Activité qui montre une fenêtre : chaque fenêtre en déclare une, WDActiviteFenetre, qui donne la
 * fenêtre par getFenetre. Son cycle de vie (getLifecycle) sert à ce qui s'y lie, comme la caméra.
 */
public abstract class WDActivite extends Activity implements LifecycleOwner
{
	protected abstract WDFenetre getFenetre();

	private static final int REQUETE_ALBUM = 4104;

	private final Cycle cycle = new Cycle();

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
		// Set before super.onCreate, so anything below that reaches the application context finds
		// it.
		WDApplication.getInstance().setContext(getApplication());
		super.onCreate(etat);
		WDFenetre fenetre = getFenetre();
		// Android only accepts requestWindowFeature before the window content is added, so this
		// stays before attacher.
		if (!fenetre.isAvecBarreDeTitre())
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Android recrée l'activité d'une fenêtre fermée (après l'arrêt du processus, par exemple) :
		// la fenêtre est alors rouverte.
		if (!fenetre.isOuverte())
			fenetre.preparer(null);
		fenetre.attacher(this);
		ViewTransitions.applyActivityTransition(holder, fenetre.getAnimationFenetre());
		// Sent last, so lifecycle observers see the window already prepared and attached.
		cycle.passer(Lifecycle.Event.ON_CREATE);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		cycle.passer(Lifecycle.Event.ON_START);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		cycle.passer(Lifecycle.Event.ON_RESUME);
	}

	@Override
	protected void onPause()
	{
		// On the way down, the window and the observers are told before the platform call; on the
		// way up, they are told after it.
		getFenetre().onPauseActivite(this);
		cycle.passer(Lifecycle.Event.ON_PAUSE);
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		// ON_STOP reaches observers before super.onStop, like ON_PAUSE.
		cycle.passer(Lifecycle.Event.ON_STOP);
		super.onStop();
	}

	/**
	 * Le résultat d'une activité lancée par celle-ci : celui du choix d'un album (requête 4104) est
	 * diffusé à qui l'attend (fr.pcsoft.wdandroid.ACTION_ALBUM), puis les écouteurs de la fenêtre le
	 * reçoivent.
	 */
	@Override
	protected void onActivityResult(int requete, int resultat, Intent donnees)
	{
		super.onActivityResult(requete, resultat, donnees);
		// setPackage keeps the broadcast inside this application. The album URI is null when no
		// data came back.
		if (requete == REQUETE_ALBUM)
			sendBroadcast(new Intent("fr.pcsoft.wdandroid.ACTION_ALBUM").setPackage(getPackageName()).putExtra("WM_CODE_RETOUR_ACTIVITY", resultat)
					.putExtra("EXTRA_URI_ALBUM", donnees != null ? donnees.getData() : null));
		// The window's listeners get every result, album results included.
		getFenetre().onResultatActivite(this, requete, resultat, donnees);
	}

	@Override
	public void onConfigurationChanged(Configuration configuration)
	{
		super.onConfigurationChanged(configuration);
		getFenetre().onConfigurationActivite(this, configuration);
	}

	@Override
	public Lifecycle getLifecycle()
	{
		return cycle;
	}

	@Override
	public void finish()
	{
		// The window is told before the activity is actually finished.
		getFenetre().onFinActivite(this);
		super.finish();
	}

	@Override
	protected void onDestroy()
	{
		WDFenetre fenetre = getFenetre();
		// Only when the activity really ends, not when it is recreated, and only if the window is
		// still attached to this activity and not to a newer one.
		if (isFinishing() && fenetre.getActivite() == this)
			fenetre.fermer();
		// Observers get ON_DESTROY after the window has been closed.
		cycle.passer(Lifecycle.Event.ON_DESTROY);
		super.onDestroy();
	}

	/**
	 * L'état de l'activité ; ses observateurs d'événements (LifecycleEventObserver) sont prévenus de
	 * chaque étape.
	 */
	private final class Cycle extends Lifecycle
	{
		private State etat = State.INITIALIZED;
		private final List<LifecycleEventObserver> observateurs = new ArrayList<>();

		@Override
		public void addObserver(LifecycleObserver observateur)
		{
			// Other observer kinds are ignored and never notified.
			if (observateur instanceof LifecycleEventObserver)
			{
				LifecycleEventObserver nouveau = (LifecycleEventObserver) observateur;
				observateurs.add(nouveau);
				// A late observer is brought up to date. Added while RESUMED, it gets ON_CREATE,
				// ON_START and ON_RESUME; after ON_PAUSE (state STARTED) it gets only the first
				// two; after ON_DESTROY it gets none.
				for (Event evenement : new Event[] {Event.ON_CREATE, Event.ON_START, Event.ON_RESUME})
					if (etat.isAtLeast(evenement.getTargetState()))
						nouveau.onStateChanged(WDActivite.this, evenement);
			}
		}

		@Override
		public void removeObserver(LifecycleObserver observateur)
		{
			observateurs.remove(observateur);
		}

		@Override
		public State getCurrentState()
		{
			return etat;
		}

		void passer(Event evenement)
		{
			etat = evenement.getTargetState();
			// Iterates over a copy, so an observer may remove itself while being notified.
			for (LifecycleEventObserver observateur : new ArrayList<>(observateurs))
				observateur.onStateChanged(WDActivite.this, evenement);
		}
	}
}
