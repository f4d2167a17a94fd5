package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.thread.ThreadHandlers;

/**
 * Tâche exécutée sur le thread principal à intervalle régulier, jusqu'à son arrêt.
 */
public abstract class ScheduledTask implements Runnable
{
	/**
	 * Delay in milliseconds between the end of one run and the start of the next, as
	 * Handler.postDelayed expects.
	 */
	private final int delai;
	private boolean programmee;

	protected ScheduledTask(int delai)
	{
		this.delai = delai;
	}

	/**
	 * Première exécution après ce délai, puis à chaque intervalle.
	 */
	public void schedule(int premierDelai)
	{
		// The flag is set before posting, so that the first run() already sees the task as
		// scheduled and posts the next one.
		programmee = true;
		ThreadHandlers.getMainHandler().postDelayed(this, premierDelai);
	}

	public boolean isScheduled()
	{
		return programmee;
	}

	public void stop()
	{
		programmee = false;
		// Removes the run that is already posted. The flag alone only stops the runs after it.
		ThreadHandlers.getMainHandler().removeCallbacks(this);
		cancel();
	}

	/** Libère ce que la tâche garde entre deux exécutions. */
	protected void cancel()
	{
	}

	public abstract void execute();

	@Override
	public final void run()
	{
		execute();
		// Checked after execute(), so an execute() that calls stop() ends the cycle.
		if (programmee)
			ThreadHandlers.getMainHandler().postDelayed(this, delai);
	}
}
