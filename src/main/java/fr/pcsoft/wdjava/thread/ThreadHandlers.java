package fr.pcsoft.wdjava.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Le thread principal (celui de l'interface).
 */
public final class ThreadHandlers
{
	/** Les traitements postés par le runtime qui n'ont pas encore été exécutés. */
	private static final List<Runnable> enAttente = new ArrayList<>();

	private static final Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public boolean sendMessageAtTime(Message message, long quand)
		{
			// Every post and postDelayed goes through sendMessageAtTime. Only messages with a
			// Runnable are recorded.
			if (message.getCallback() != null)
				synchronized (enAttente)
				{
					enAttente.add(message.getCallback());
				}
			return super.sendMessageAtTime(message, quand);
		}

		@Override
		public void dispatchMessage(Message message)
		{
			synchronized (enAttente)
			{
				// Removed before running, so executerSuivant cannot pick a task that is already
				// executing. remove(Object) removes one occurrence, so a Runnable posted twice
				// stays listed once.
				enAttente.remove(message.getCallback());
			}
			super.dispatchMessage(message);
		}
	};

	private ThreadHandlers()
	{
	}

	public static Handler getMainHandler()
	{
		return handler;
	}

	/**
	 * Exécute aussitôt le premier traitement posté qui attend encore (même différé) ; faux s'il n'y
	 * en a pas.
	 */
	public static boolean executerSuivant()
	{
		Runnable suivant;
		synchronized (enAttente)
		{
			if (enAttente.isEmpty())
				return false;
			// Order is posting order, not due time, so a delayed task posted earlier runs before a
			// later immediate one.
			suivant = enAttente.remove(0);
		}
		// Taken off the queue first, so the Handler does not run it a second time.
		handler.removeCallbacks(suivant);
		suivant.run();
		return true;
	}

	public static boolean isMainThread()
	{
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static void runOnMainThread(Runnable code)
	{
		handler.post(code);
	}
}
