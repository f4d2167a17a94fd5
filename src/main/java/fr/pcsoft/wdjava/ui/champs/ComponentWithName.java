package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.core.WDObjet;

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
	 * Exécute un traitement du champ (33 : la sélection d'une ligne) ; un traitement que le champ n'a
	 * pas ne fait rien.
	 */
	public WDObjet appelPCode(int traitement, WDObjet... parametres)
	{
		executerTraitement(traitement);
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
