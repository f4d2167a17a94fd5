/*
 * Base for timers that run a WDCallback on each tick, tied to a window and limited to a repeat
 * count. Subclasses schedule ticks through start, stop and setInterval and call executeCallback on
 * each one. executeCallback removes the timer through TimerManager once the window is closed or
 * the count is reached, and publishes the timer's id in TimerManager.currentId while the callback
 * runs. release notifies the listener, releases the callback and drops the window, parameters and
 * listener.
 */
package fr.pcsoft.wdjava.timer;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDParametre;
import fr.pcsoft.wdjava.core.erreur.WDFinProgramme;
import fr.pcsoft.wdjava.core.exception.BaseException;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

public abstract class AbstractTimer
{
	/**
	 * Repeat count meaning no limit: executeCallback skips the count check for it.
	 */
	public static final int UNLIMITED = Integer.MAX_VALUE;
	
	/**
	 * Counts only callbacks that returned normally; a tick whose callback throws is not counted.
	 */
	protected int executionCount	 				= 0;
	protected int id;
	protected int repeatCount;
	protected WDFenetre window;
	protected WDCallback callback;
	private WDObjet[] parameters 					= null;
	 
	protected TimerListener listener				= null;

	public AbstractTimer( int pId, int pTempo, WDCallback pCallback, WDFenetre pWindow, int pRepeatCount )
	{		
		id = pId;
		window = pWindow;
		repeatCount = pRepeatCount;
		callback = pCallback;
	}
	
	public abstract void stop();
	
	public abstract void setInterval( int delay );
	
	protected void executeCallback( WDCallback pCallback )
	{
		final WDFenetre f = window;
		if( f != null && !f.isOuverte() )
		{
			TimerManager.removeTimer( id );
			return;
		}

		// With repeatCount 3 the callback runs while executionCount is 0, 1 and 2; on the fourth
		// tick the count is 3 and the timer is removed instead.
		if( repeatCount != UNLIMITED
				&& executionCount >= repeatCount )
		{
			TimerManager.removeTimer( id );
			return;
		}

		// Mettre à jour l'id du timer en cours
		TimerManager.currentId = id;

		try
		{
			final WDObjet[] params = parameters;
			if( params == null || params.length == 0 )
				pCallback.execute( 1, new WDObjet[] {} );

			else
			{
				pCallback.execute( params );
			}
			executionCount++;
		}
		catch( WDFinProgramme e )
		{
			// Rien
		}
		catch( BaseException e )
		{
			e.catch_GEN();
		}
		finally
		{
			// Reset even when the callback throws, so getCurrentId reports -1 outside a timer
			// callback.
			TimerManager.currentId = -1L;
		}
	}

	public final void setListener( TimerListener ecouteur )
	{
		listener = ecouteur;
	}

	public final void setParameters( WDObjet... pParam )
	{
		parameters = pParam;
		if( parameters != null )
			WDParametre.traiterParametreTraitementNonBloquant( parameters );		
	}
	
	public abstract void start();

	public WDCallback getCallback()
	{
		return callback;
	}
	
	public int getId()
	{
		return id;
	}
	
	public void release()
	{
		if( listener != null )
			listener.onRelease( id );
		
		final WDCallback p = callback;
		if( p != null )
			p.release();

		window = null;
		parameters = null;
		listener = null;
	}

	public static interface TimerListener
	{
		void onRelease( final int pHandle );
		void onStart( final int pHandle );
		void onStop( final int pHandle );
	}

}
