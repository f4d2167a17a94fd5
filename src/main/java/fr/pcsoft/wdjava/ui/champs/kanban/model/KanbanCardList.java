package fr.pcsoft.wdjava.ui.champs.kanban.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Liste de cartes d'un champ Kanban (une colonne), par son nom.
 */
public class KanbanCardList
{
	private final KanbanModel modele;
	private final String nom;
	private final List<KanbanCard> cartes = new ArrayList<>();

	KanbanCardList(KanbanModel modele, String nom)
	{
		this.modele = modele;
		this.nom = nom;
	}

	public String getName()
	{
		return nom;
	}

	public int getCardCount()
	{
		return cartes.size();
	}

	public KanbanCard getCard(int indice)
	{
		// An index out of range gives null instead of throwing.
		return indice >= 0 && indice < cartes.size() ? cartes.get(indice) : null;
	}

	public int indexOf(KanbanCard carte)
	{
		return cartes.indexOf(carte);
	}

	/** Ajoute la carte à la fin de la liste. */
	public void addCard(KanbanCard carte)
	{
		// Adding at the end uses the current size, which is always a valid insert position.
		addCard(carte, cartes.size());
	}

	/** Ajoute la carte à cette place. */
	public void addCard(KanbanCard carte, int indice)
	{
		inserer(carte, indice);
		// Listeners are iterated over a copy so one can add listeners while being notified without
		// a ConcurrentModificationException.
		for (KanbanModelListener e : new ArrayList<>(modele.ecouteurs))
			e.onCardAdded(this, carte, indice);
	}

	public void removeCard(KanbanCard carte)
	{
		retirer(carte);
		// Listeners are told after the card has left the list.
		for (KanbanModelListener e : new ArrayList<>(modele.ecouteurs))
			e.onCardRemoved(this, carte);
	}

	void inserer(KanbanCard carte, int indice)
	{
		// indice must be in 0..size; otherwise ArrayList throws before the card's list is set.
		cartes.add(indice, carte);
		carte.liste = this;
	}

	void retirer(KanbanCard carte)
	{
		// Removes only the first occurrence, and leaves the card's list field set.
		cartes.remove(carte);
	}
}
