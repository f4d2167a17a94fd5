package fr.pcsoft.wdjava.notification;

import fr.pcsoft.wdjava.core.exception.BaseException;

/**
 * Exception concernant les notifications.
 */
public class NotificationException extends BaseException
{

	/**
	 * 
	 * Construction d'une exception de notification.
	 * 
	 * @param p_texteException
	 *          Texte de l'exception.
	 */
	public NotificationException(String p_texteException)
	{
		// Message-only form; no separate title.
		super(p_texteException);
	}

	/**
	 * 
	 * Construction d'une exception de notification.
	 * 
	 * @param titre
	 *          Titre de l'exception.
	 * @param texte
	 *          Texte de l'exception.
	 */
	public NotificationException(String titre, String texte)
	{
		// Separate title and text are handed to BaseException.
		super(titre, texte);
	}
}
