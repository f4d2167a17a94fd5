package fr.pcsoft.wdjava.ui.champs.kanban;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.champs.kanban.model.KanbanCard;

/**
 * Carte d'un champ Kanban, comme valeur WL (passée au code du champ).
 */
public class WDKBCarte extends WDObjet
{
	private final KanbanCard carte;

	public WDKBCarte(KanbanCard carte)
	{
		this.carte = carte;
	}

	public KanbanCard getKanbanCard()
	{
		return carte;
	}

	@Override
	public String getString()
	{
		// The text value of a card is its title.
		return carte.getTitle();
	}
}
