package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Le résultat d'une procédure qui ne renvoie rien.
 */
public final class WDVoid extends WDObjet
{
	@Override
	public boolean isVoid()
	{
		return true;
	}

	@Override
	public String getString()
	{
		// The text is empty, so using a void result as a string adds nothing.
		return "";
	}
}
