package fr.pcsoft.wdjava.core.erreur;

import fr.pcsoft.wdjava.core.exception.BaseException;

/**
 * Erreur non fatale : le traitement en cours s'arrête, le programme continue.
 */
public class WDErreurNonFatale extends BaseException
{
	/**
	 * Unchecked through BaseException, and intercepted by catch_GEN in generated code.
	 */
	public WDErreurNonFatale(String message)
	{
		super(message);
	}
}
