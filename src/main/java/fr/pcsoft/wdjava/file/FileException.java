package fr.pcsoft.wdjava.file;

import fr.pcsoft.wdjava.core.exception.BaseException;

/**
 * Erreur sur un fichier : le message, puis le détail s'il est donné.
 */
public class FileException extends BaseException
{
	/**
	 * Stays 0 unless the (code, message) constructor is used.
	 */
	private int code;

	public FileException(String message)
	{
		super(message);
	}

	public FileException(int code, String message)
	{
		super(message);
		this.code = code;
	}

	public FileException(String message, String detail)
	{
		// A null or empty detail gives the message alone, with no trailing space.
		super(detail == null || detail.isEmpty() ? message : message + " " + detail);
	}

	@Override
	public int getCodeErreur()
	{
		return code;
	}
}
