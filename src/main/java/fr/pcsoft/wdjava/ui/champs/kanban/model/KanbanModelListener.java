package fr.pcsoft.wdjava.ui.champs.kanban.model;

/**
 * Ecouteur des changements du modèle d'un champ Kanban (ses listes et leurs cartes).
 */
public interface KanbanModelListener
{
	void onCardListSelectionChanged(KanbanCardList cardList, boolean current);

	void onCardListAdded(KanbanCardList cardList, int index);

	void onCardListRemoved(KanbanCardList cardList, int index);

	void onCardListChanged(KanbanCardList cardList);

	void onCardListStateChanged(KanbanCardList cardList, int state);

	void onCardListWaitChanged(KanbanCardList cardList, boolean pleaseWait);

	/**
	 * Sent by deplacerCarte after the card is already at the end of newCardList; previousCardList
	 * can be the same list.
	 */
	void onCardMoved(KanbanCard card, KanbanCardList previousCardList, KanbanCardList newCardList);

	void onCardChanged(KanbanCardList cardList, KanbanCard card);

	/**
	 * The card has already left cardList when this is called.
	 */
	void onCardRemoved(KanbanCardList cardList, KanbanCard card);

	void onCardStateChanged(KanbanCard card, int previousState, int newState);

	/** Une carte ajoutée à une liste, à cette place. */
	void onCardAdded(KanbanCardList cardList, KanbanCard card, int index);

	void onColumnCountChanged(int previousColumnCount, int columnCount);
}
