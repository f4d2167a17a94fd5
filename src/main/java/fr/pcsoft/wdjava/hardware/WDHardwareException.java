package fr.pcsoft.wdjava.hardware;

/**
 * Erreur d'une fonction du matériel (écran, son, batterie, port série) : son message, le détail du
 * système s'il est donné, et son code s'il en a un (0 sinon).
 */
public class WDHardwareException extends Exception
{
	private final int code;

	public WDHardwareException(String message)
	{
		this(0, message);
	}

	public WDHardwareException(int code, String message)
	{
		super(message);
		this.code = code;
	}

	/**
	 * A null or empty detail leaves the message as is; otherwise the detail goes on a new line
	 * after it. The code is always 0.
	 */
	public WDHardwareException(String message, String detail)
	{
		this(0, detail == null || detail.isEmpty() ? message : message + "\n" + detail);
	}

	public int getCode()
	{
		return code;
	}
}
