package fr.pcsoft.wdjava.core.application;

/**
 * Ecouteur de l'application : onEvent est appelé à la fermeture de l'application.
 */
public abstract class AppListener
{
	/**
	 * Called by WDApplication.fermer, in the order the listeners were added.
	 */
	public abstract void onEvent();
}
