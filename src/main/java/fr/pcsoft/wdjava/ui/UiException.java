package fr.pcsoft.wdjava.ui;

/**
 * Erreur de l'interface : son message, et celui du système s'il y en a un.
 */
public class UiException extends Exception
{
	private final String messageSysteme;

	public UiException(String message, String messageSysteme)
	{
		super(message);
		this.messageSysteme = messageSysteme;
	}

	/**
	 * May be null. It is not part of getMessage.
	 */
	public String getMesssageSysteme()
	{
		return messageSysteme;
	}
}
