/*
 * Static registry of RepeatingTimer objects keyed by id, plus an id counter and the id of the
 * timer whose callback is running. addTimer replaces any timer with the same id, binds the new one
 * to the current window and may start it. removeTimer stops, unlists and releases a timer, and
 * timers call it themselves when their window closes or their count runs out.
 */
package fr.pcsoft.wdjava.timer;

import fr.pcsoft.wdjava.core.IWDProcedure;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.util.ArrayList;
import java.util.Iterator;

public class TimerManager
{
	static ArrayList timers = null;
	static long counter	 = 0;
	static long currentId	 = -1L;

	public static final RepeatingTimer createTimer( IWDProcedure pCallback, int pInterval, long pId, boolean pActif, int pCompte )
	{
		WDCallback p = WDCallback.create( pCallback, 0, 1 );

		return addTimer( p, pInterval, pId, pActif, pCompte );
	}

	public static final synchronized long nextId()
	{
		return ++counter;
	}

	public static final synchronized RepeatingTimer removeTimer( int idtimer )
	{
		RepeatingTimer timer = null;
		if( timers != null )
		{
			Iterator iter = timers.iterator();
			RepeatingTimer t = null;
			int i = 0;
			while( iter.hasNext() )
			{
				t = (RepeatingTimer)iter.next();
				if( t.getId() == idtimer )
				{
					t.stop();
					timer = (RepeatingTimer)timers.remove( i );
					timer.release();
					break;
				}
				i++;
			}
		}
		return timer;
	}

	public static final synchronized RepeatingTimer addTimer( WDCallback pCallback, int pInterval, long pId, boolean pActif, int pCompte, WDObjet... pParam )
	{
		if( timers == null )
			timers = new ArrayList();

		// Retire le timer existant avec l'identifiant fourni : le nouveau prend sa place
		Iterator iter = timers.iterator();
		RepeatingTimer t = null;
		int i = 0;
		while( iter.hasNext() )
		{
			t = (RepeatingTimer)iter.next();
			if( t.getId() == pId )
			{
				removeTimer( (int)pId );
				break;
			}
			i++;
		}

		WDFenetre f = WDAppelContexte.getContexte().getFenetreCourante();

		RepeatingTimer timer = new RepeatingTimer( (int)pId, pInterval, pCallback, f, pCompte );
		timer.setParameters( pParam );
		// i is the replaced timer's old index, or the list size when none matched, so a
		// replacement keeps its place and a new timer is appended.
		timers.add( i, timer );

		// Keeps nextId ahead of ids given by callers: with counter 5 and an added id 10, the next
		// nextId returns 11.
		counter = Math.max( counter, pId );

		if( pActif )
			timer.start();

		return timer;
	}

	/**
	 * Identifiant du timer en cours d'exécution, -1 si aucun.
	 */
	public static final int getCurrentId()
	{
		return (int)currentId;
	}
}
