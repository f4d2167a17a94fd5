package fr.pcsoft.wdjava.core.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.thread.ThreadHandlers;

import java.util.concurrent.CountDownLatch;

/**
 * Tâche exécutée sur le thread principal, l'appelant attendant sa fin ; annulée avant de s'exécuter,
 * elle ne fait rien. execute attend que le travail (onExecute) se termine ; executeAndWait attend en
 * plus sa réponse (complete ou release), au plus le délai donné ; runAsync n'attend pas, et onEnd
 * suit la réponse (ou le délai, une erreur de code 100000).
 */
public abstract class BlockingTask<T>
{
	/** Le code de l'erreur d'une tâche lancée par runAsync qui n'a pas eu de réponse dans le délai. */
	public static final int ERREUR_DELAI = 100000;

	private volatile boolean annulee;
	private volatile boolean finie;
	private volatile T resultat;
	private volatile Exception erreur;
	private int delai;
	private int options;
	private String message;
	private WDCallback callback;

	protected abstract void onExecute();

	/** Suit la fin d'une tâche lancée par runAsync, sur le thread principal. */
	protected void onEnd()
	{
	}

	public void execute() throws InterruptedException
	{
		// On the main thread the work runs inline. Posting it and then waiting would block the
		// very thread that must run it.
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			if (!annulee)
				onExecute();
			return;
		}
		CountDownLatch fin = new CountDownLatch(1);
		new Handler(Looper.getMainLooper()).post(() -> {
			try
			{
				if (!annulee)
					onExecute();
			}
			finally
			{
				// Counted down in finally, so an exception in onExecute cannot leave the caller
				// waiting forever.
				fin.countDown();
			}
		});
		fin.await();
	}

	/**
	 * Exécute le travail puis attend sa réponse, au plus le délai (setTimeout) ; sur le thread
	 * principal, les traitements qui y sont postés (ThreadHandlers) s'exécutent pendant l'attente. Avec
	 * l'option 1, le message est montré pendant l'attente. Relève l'erreur que la réponse donne.
	 */
	public T executeAndWait() throws Exception
	{
		Activity activite = WDApplication.getInstance().getActiviteEnCours();
		ProgressDialog[] attente = new ProgressDialog[1];
		boolean montre = (options & 1) != 0 && activite != null;
		if (montre)
			surPrincipal(() -> attente[0] = ProgressDialog.show(activite, null, message));
		try
		{
			execute();
			boolean principal = Looper.myLooper() == Looper.getMainLooper();
			// delai is in milliseconds, and 0 or less means no limit. For example, 2000 sets the
			// deadline 2,000,000,000 ns ahead.
			long fin = delai > 0 ? System.nanoTime() + delai * 1000000L : Long.MAX_VALUE;
			synchronized (this)
			{
				while (!finie && !annulee && System.nanoTime() < fin)
				{
					// On the main thread, the posted handlers that may answer the task are run one
					// by one. The 10 ms wait applies only when none is pending, or off the main
					// thread.
					if (!principal || !ThreadHandlers.executerSuivant())
						wait(10);
				}
			}
		}
		finally
		{
			// The dialog is dismissed even when execute or the wait throws.
			if (montre)
				surPrincipal(() -> {
					if (attente[0] != null)
						attente[0].dismiss();
				});
		}
		// Cancellation or timeout leaves erreur null, so the stored result is returned, possibly
		// null.
		if (erreur != null)
			throw erreur;
		return resultat;
	}

	/**
	 * Exécute le travail sans attendre ; onEnd suit sa réponse, ou la fin du délai (une erreur de code
	 * ERREUR_DELAI).
	 */
	public void runAsync(WDCallback callback)
	{
		this.callback = callback;
		try
		{
			execute();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		// If a response came first, this timeout release is ignored.
		if (delai > 0)
			ThreadHandlers.getMainHandler().postDelayed(() -> release(new WDException(WDMessages.getMessage("#ERR_TIMEOUT"), ERREUR_DELAI)), delai);
	}

	public void setTimeout(int millisecondes)
	{
		delai = millisecondes;
	}

	private static void surPrincipal(Runnable r)
	{
		if (ThreadHandlers.isMainThread())
			r.run();
		else
			ThreadHandlers.runOnMainThread(r);
	}

	/** Les options de l'attente : 1, le message (setMessage) est montré. */
	public void setOptions(int options)
	{
		this.options = options;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public boolean hasCallback()
	{
		return callback != null;
	}

	public WDCallback getCallback()
	{
		return callback;
	}

	/** Garde le résultat, sans terminer la tâche. */
	public void storeResult(T resultat)
	{
		this.resultat = resultat;
	}

	/** Termine la tâche avec ce résultat. */
	public void complete(T resultat)
	{
		storeResult(resultat);
		release(null);
	}

	/**
	 * Termine la tâche (la première réponse compte) ; avec une erreur, executeAndWait la relève et
	 * onEnd la trouve (hasError).
	 */
	public synchronized void release(Exception erreur)
	{
		// Only the first answer counts. Later completions, errors or timeouts are dropped.
		if (finie)
			return;
		this.erreur = erreur;
		finie = true;
		notifyAll();
		if (callback != null)
			ThreadHandlers.getMainHandler().post(this::onEnd);
	}

	public T getResult()
	{
		return resultat;
	}

	public boolean hasError()
	{
		return erreur != null;
	}

	public Exception getError()
	{
		return erreur;
	}

	public synchronized void cancel()
	{
		// Wakes executeAndWait, which then returns without error. If onExecute has not started
		// yet, it is skipped.
		annulee = true;
		notifyAll();
	}
}
