package fr.pcsoft.wdjava.media;

import fr.pcsoft.wdjava.core.exception.BaseException;

/**
 * Erreur d'une fonction multimédia (caméra, son, vidéo).
 */
public class MediaException extends BaseException
{
	public MediaException(String message)
	{
		super(message);
	}
}
