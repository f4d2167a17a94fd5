package fr.pcsoft.wdjava.ui.champs;

import android.view.View;

import fr.pcsoft.wdjava.core.WDObjet;

import java.util.ArrayList;
import java.util.List;

/**
 * Composant nommé d'une fenêtre : la base des champs et des fenêtres.
 */
public abstract class ComponentWithName extends Champ
{
	private final List<ChampListener> ecouteurs = new ArrayList<>();

	public void addChampListener(ChampListener ecouteur)
	{
		ecouteurs.add(ecouteur);
	}

	public void removeChampListener(ChampListener ecouteur)
	{
		ecouteurs.remove(ecouteur);
	}

	@Override
	public void setVisibleInitial(boolean visible)
	{
		// Compared before the super call updates the flag, so listeners hear only real changes.
		boolean change = visible != isVisible();
		super.setVisibleInitial(visible);
		if (change)
			for (ChampListener ecouteur : new ArrayList<>(ecouteurs))
				ecouteur.onVisibilityChanged(this, visible);
	}

	/**
	 * Visible, ainsi que tous ses conteneurs.
	 */
	public boolean isVisibleExt()
	{
		if (!isVisible())
			return false;
		// Walks up the containers and stops at the first ancestor that is not a Champ.
		for (Object p = getPere(); p instanceof Champ; p = ((Champ) p).getPere())
			if (!((Champ) p).isVisible())
				return false;
		return true;
	}

	/**
	 * Vrai si le conteneur ne doit pas défiler pour montrer le champ quand il prend le focus : les
	 * champs de ce runtime le laissent défiler.
	 */
	public boolean isParentDoNotScrollOnFocusGained()
	{
		return false;
	}

	/**
	 * La vue qui contient toutes celles du composant (son libellé compris).
	 */
	public View getCompConteneur()
	{
		return getVue();
	}
	/**
	 * Le premier conteneur de l'élément qui soit du type demandé, ou null.
	 */
	public <T> T getParentOfType(Class<T> type)
	{
		// Starts at the parent and never returns the element itself.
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
		// The parameters are ignored.
		return executerTraitement(traitement);
	}

	/**
	 * La vue principale du composant.
	 */
	public android.view.View getCompPrincipal()
	{
		return getVue();
	}
}
