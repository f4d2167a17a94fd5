package fr.pcsoft.wdjava.core.application.executor;

import android.os.Handler;
import android.os.Looper;

import fr.pcsoft.wdjava.core.application.WDCollProc;
import fr.pcsoft.wdjava.core.erreur.WDFinProgramme;

import java.lang.reflect.Method;

/**
 * Exécution planifiée des procédures globales (procédures automatiques) sur le thread principal.
 */
public final class WDProcExecutorThread
{
	/** Exécutée à chaque délai écoulé, jusqu'à la fin du programme. */
	public static final int MODE_REPETE = 0;
	/** Exécutée une seule fois, après le délai. */
	public static final int MODE_UNE_FOIS = 1;

	private static final WDProcExecutorThread instance = new WDProcExecutorThread();

	private final Handler handler = new Handler(Looper.getMainLooper());

	private WDProcExecutorThread()
	{
	}

	public static WDProcExecutorThread getInstance()
	{
		return instance;
	}

	/**
	 * Planifie la procédure nommée : son corps, fWD_<nom>_autoWX, s'exécute après delaiMs, une fois ou
	 * de façon répétée selon le mode. Les autres paramètres ne servent pas ici.
	 */
	public void planifier(String nomProcedure, int mode, long delaiMs, int options, Object parametres, int priorite)
	{
		// The body is looked up once, when scheduling, so an unknown name fails in the caller and
		// not later on the main thread.
		final Method corps = WDCollProc.trouverProcedure(nomProcedure, "_autoWX", 0);
		if (corps == null)
			throw new IllegalArgumentException("Procédure automatique inconnue : " + nomProcedure);
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					WDCollProc.invoquer(corps);
				}
				catch (WDFinProgramme fin)
				{
					// Ending the program inside the body stops a repeated procedure: it is not
					// posted again.
					return;
				}
				// The next run is posted only after this one returns. Runs never overlap, and the
				// period counts from the end of each run.
				if (mode == MODE_REPETE)
					handler.postDelayed(this, delaiMs);
			}
		}, delaiMs);
	}

	/**
	 * Annule toutes les procédures planifiées (fin du programme).
	 */
	public void arreter()
	{
		// A null token removes every pending post, including the next run of each repeated
		// procedure.
		handler.removeCallbacksAndMessages(null);
	}
}
