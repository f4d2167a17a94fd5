package fr.pcsoft.wdjava.core.utils;

import android.os.Handler;
import android.os.Looper;

import fr.pcsoft.wdjava.thread.ThreadHandlers;

import java.util.concurrent.CountDownLatch;

/**
 * Tâche exécutée sur le thread principal, l'appelant attendant sa fin ; annulée avant de s'exécuter,
 * elle ne fait rien. execute attend que le travail (onExecute) se termine ; executeAndWait attend en
 * plus sa réponse (complete ou release), qui arrive par le thread principal.
 */
public abstract class BlockingTask<T>
{
	private volatile boolean annulee;
	private volatile boolean finie;
	private volatile T resultat;
	private volatile Exception erreur;

	protected abstract void onExecute();

	public void execute() throws InterruptedException
	{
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
				fin.countDown();
			}
		});
		fin.await();
	}

	/**
	 * Exécute le travail puis attend sa réponse ; sur le thread principal, les traitements qui y sont
	 * postés (ThreadHandlers) s'exécutent pendant l'attente. Relève l'erreur que la réponse donne.
	 */
	public T executeAndWait() throws Exception
	{
		execute();
		boolean principal = Looper.myLooper() == Looper.getMainLooper();
		synchronized (this)
		{
			while (!finie && !annulee)
			{
				if (!principal)
					wait();
				else if (!ThreadHandlers.executerSuivant())
					wait(10);
			}
		}
		if (erreur != null)
			throw erreur;
		return resultat;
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

	/** Termine la tâche ; avec une erreur, executeAndWait la relève. */
	public synchronized void release(Exception erreur)
	{
		this.erreur = erreur;
		finie = true;
		notifyAll();
	}

	public T getResult()
	{
		return resultat;
	}

	public synchronized void cancel()
	{
		annulee = true;
		notifyAll();
	}
}
