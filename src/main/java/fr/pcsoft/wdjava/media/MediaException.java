package fr.pcsoft.wdjava.media;

import fr.pcsoft.wdjava.core.exception.BaseException;

/**
 * Erreur d'une fonction multimédia (caméra, son, vidéo).
 */
public class MediaException extends BaseException
{
	/**
	 * Stays 0 unless the (message, code) constructor sets it.
	 */
	private int code;

	public MediaException(String message)
	{
		super(message);
	}

	public MediaException(String message, int code)
	{
		super(message);
		this.code = code;
	}

	/** Le message, puis le détail (celui du système) s'il est donné. */
	public MediaException(String message, String detail)
	{
		super(detail == null || detail.isEmpty() ? message : message + "\n" + detail);
	}

	@Override
	public int getCodeErreur()
	{
		return code;
	}
}
