package fr.pcsoft.wdjava.ui.champs;

/**
 * Composant nommé d'une fenêtre : la base des champs et des fenêtres.
 */
public abstract class ComponentWithName extends Champ
{
	/**
	 * Le premier conteneur de l'élément qui soit du type demandé, ou null.
	 */
	public <T> T getParentOfType(Class<T> type)
	{
		for (Object p = getPere(); p instanceof Champ; p = ((Champ) p).getPere())
			if (type.isInstance(p))
				return type.cast(p);
		return null;
	}

	/**
	 * La vue principale du composant.
	 */
	public android.view.View getCompPrincipal()
	{
		return getVue();
	}
}
