package fr.pcsoft.wdjava.core.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * Tâche exécutée sur le thread principal, l'appelant attendant sa fin ; annulée avant de s'exécuter,
 * elle ne fait rien.
 */
public abstract class BlockingTask<T>
{
	private volatile boolean annulee;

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

	public void cancel()
	{
		annulee = true;
	}
}
