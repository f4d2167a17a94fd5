package fr.pcsoft.wdjava.geo;

import fr.pcsoft.wdjava.core.exception.BaseException;

/**
 * Erreur de la géolocalisation : son message et son code (0 s'il n'en a pas).
 */
public class GeoException extends BaseException
{
	private final int code;

	/**
	 * Without a code, getCodeErreur returns 0.
	 */
	public GeoException(String message)
	{
		this(0, message);
	}

	public GeoException(int code, String message)
	{
		super(message);
		this.code = code;
	}

	@Override
	public int getCodeErreur()
	{
		return code;
	}
}
