package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;

/**
 * Erreur dont le message est fait d'un en-tête et d'un détail.
 */
public final class ErrorReporter
{
	private ErrorReporter()
	{
	}

	public static void signalerErreur(StringBuilder entete, String detail)
	{
		// Appends to the caller's builder, so entete is changed by this call.
		WDErreurManager.raiseError(entete.append(detail).toString());
	}
}
