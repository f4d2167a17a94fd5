package fr.pcsoft.wdjava.socket;

/**
 * Erreur d'une opération sur un socket : le message, puis le détail (celui du système) s'il est donné.
 */
public class SocketOperationException extends Exception
{
	public SocketOperationException(String message)
	{
		super(message);
	}

	public SocketOperationException(String message, String detail)
	{
		super(detail == null || detail.isEmpty() ? message : message + "\n" + detail);
	}
}
