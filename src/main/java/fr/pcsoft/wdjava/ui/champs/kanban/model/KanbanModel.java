package fr.pcsoft.wdjava.ui.champs.kanban.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Modèle d'un champ Kanban : ses listes de cartes, dans l'ordre, et les écouteurs de leurs
 * changements.
 */
public class KanbanModel
{
	private final List<KanbanCardList> listes = new ArrayList<>();
	final List<KanbanModelListener> ecouteurs = new ArrayList<>();

	public void addListener(KanbanModelListener ecouteur)
	{
		ecouteurs.add(ecouteur);
	}

	/** Ajoute une liste (vide) de ce nom. */
	public KanbanCardList ajouterListe(String nom)
	{
		KanbanCardList liste = new KanbanCardList(this, nom);
		listes.add(liste);
		// The new list is last, so its index is size - 1. Listeners are iterated over a copy, as
		// in KanbanCardList.
		for (KanbanModelListener e : new ArrayList<>(ecouteurs))
			e.onCardListAdded(liste, listes.size() - 1);
		return liste;
	}

	public List<KanbanCardList> getListes()
	{
		return listes;
	}

	/** Retire toutes les cartes de toutes les listes. */
	public void clear()
	{
		// Removing from the end keeps each removal cheap. Each card removed sends its own
		// onCardRemoved, and the lists themselves stay.
		for (KanbanCardList liste : listes)
			while (liste.getCardCount() > 0)
				liste.removeCard(liste.getCard(liste.getCardCount() - 1));
	}

	/**
	 * Déplace la carte à la fin d'une autre liste (ou de la sienne).
	 */
	public void deplacerCarte(KanbanCard carte, KanbanCardList vers)
	{
		// The card must belong to a list; otherwise de is null and retirer throws
		// NullPointerException.
		KanbanCardList de = carte.getCardList();
		// retirer and inserer are called directly so listeners get a single onCardMoved, not a
		// removal and an addition. When vers is de, the card goes to the end of its own list.
		de.retirer(carte);
		vers.inserer(carte, vers.getCardCount());
		for (KanbanModelListener e : new ArrayList<>(ecouteurs))
			e.onCardMoved(carte, de, vers);
	}
}
