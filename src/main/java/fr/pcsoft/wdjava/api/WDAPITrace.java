package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.trace.TraceFileLogger;

/**
 * Trace : chaque ligne va à la sortie configurée de TraceFileLogger (console, fichier).
 */
public final class WDAPITrace
{
	private WDAPITrace()
	{
	}

	public static void trace(WDObjet ligne)
	{
		// The value is converted to its text before it is logged.
		TraceFileLogger.trace(ligne.getString());
	}
}
