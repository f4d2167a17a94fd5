package fr.pcsoft.wdjava.core.utils;

import java.util.concurrent.Callable;

/**
 * Traitement qui donne un résultat, exécuté par run (sur le thread qui l'appelle ou un autre) puis
 * lu par getResult, qui relance l'erreur du traitement.
 */
public abstract class AsyncCallable<T> implements Callable<T>, Runnable
{
	private T resultat;
	private Exception erreur;

	@Override
	public void run()
	{
		try
		{
			// Only Exception is caught: an Error escapes from run, and getResult then still gives
			// null.
			resultat = call();
		}
		catch (Exception e)
		{
			erreur = e;
		}
	}

	public T getResult() throws Exception
	{
		// If called before run, this gives null with no error.
		if (erreur != null)
			throw erreur;
		return resultat;
	}
}
