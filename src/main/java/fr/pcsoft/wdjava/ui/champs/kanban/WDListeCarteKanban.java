/*
 * Wraps a Kanban card list as a WL value whose text is the list's name, and hands the same list
 * back to field code.
 */
package fr.pcsoft.wdjava.ui.champs.kanban;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.champs.kanban.model.KanbanCardList;

/**
 * Liste d'un champ Kanban, comme valeur WL.
 */
public class WDListeCarteKanban extends WDObjet
{
	/**
	 * Held by reference, so card changes made through the model show through this value.
	 */
	private final KanbanCardList liste;

	public WDListeCarteKanban(KanbanCardList liste)
	{
		this.liste = liste;
	}

	public KanbanCardList getCardList()
	{
		return liste;
	}

	@Override
	public String getString()
	{
		return liste.getName();
	}
}
