package fr.pcsoft.wdjava.ui.champs.kanban.binding;

import android.view.View;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.binding.ValueBinding;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.kanban.KanbanView;
import fr.pcsoft.wdjava.ui.champs.kanban.WDChampKanban;
import fr.pcsoft.wdjava.ui.champs.kanban.WDListeCarteKanban;
import fr.pcsoft.wdjava.ui.champs.kanban.model.KanbanCard;
import fr.pcsoft.wdjava.ui.champs.kanban.model.KanbanCardList;
import fr.pcsoft.wdjava.ui.champs.kanban.model.KanbanModelListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base binding between a Kanban control and a data source. It listens to both model and view, and
 * subclasses supply loading (loadCards), order write-back (refreshCardList) and per-card data
 * (createCardData).
 */
public abstract class KanbanBinding
	implements 	KanbanModelListener,
				KanbanView.ViewListener {

	protected WDChampKanban kanban;
	protected String fileName;
	protected boolean		readOnly;
	/**
	 * Set only while refresh() rebuilds the model, so listeners can tell cards added or removed by
	 * the reload from user edits.
	 */
	protected boolean		loading = false;
	protected Map<EWDPropriete,ValueBinding> bindings;

	public KanbanBinding(final WDChampKanban kanban, final String csvFileName, final boolean readOnly) {
		super();
		this.kanban = kanban;
		fileName = csvFileName;
		this.readOnly = readOnly;
		bindings = new HashMap<EWDPropriete, ValueBinding>();
		// Registration happens in the constructor, so model and view events can reach this object
		// before a subclass constructor has finished.
		this.kanban.getModel().addListener(this);
		this.kanban.getView().addListener(this);
	}

	@Override
	public void onCardListSelectionChanged(KanbanCardList cardList, boolean current) {
	}

	@Override
	public void onCardListAdded(KanbanCardList cardList, int index) {
	}

	@Override
	public void onCardListRemoved(KanbanCardList cardList, int index) {
	}

	@Override
	public void onCardListChanged(KanbanCardList cardList) {
	}

	@Override
	public void onCardMoved(KanbanCard card, KanbanCardList previousCardList, KanbanCardList newCardList) {
		// Both lists are rewritten because the source list's remaining cards shift down and the
		// target list's cards shift up; in read-only mode nothing is written back.
		if (!readOnly) {
			// Si une carte a été modifiée on met à jour le fichier (ordre et état de la carte)
			refreshCardList(previousCardList);
			refreshCardList(newCardList);
		}
	}

	@Override
	public void onColumnCountChanged(int previousColumnCount, int columnCount) {
	}

	@Override
	public void onCardChanged(KanbanCardList cardList, KanbanCard card) {
	}

	@Override
	public void onCardDragged(KanbanCard card, boolean drag) {
	}

	@Override
	public void onCardListDragged(KanbanCardList cardList, boolean drag) {
	}

	@Override
	public void onCardListWaitChanged(KanbanCardList cardList, boolean pleaseWait) {
	}

	@Override
	public void onCardRemoved(KanbanCardList cardList, KanbanCard card) {
	}

	@Override
	public void onCardStateChanged(KanbanCard card, int previousState, int newState) {
		if (!readOnly) {
			refreshCardList(card.getCardList());
		}
	}

	@Override
	public void onCardListStateChanged(KanbanCardList cardList, int state) {
	}

	@Override
	public void onBindCardList(View cardList, KanbanCardList boundCardList) {
	}

	@Override
	public void onCardMovedByDND(KanbanCard card, KanbanCardList previousCardList, KanbanCardList newCardList) {
	}

	public WDObjet callPCode(final int nTypePCode, final WDObjet... args) {
		return kanban.appelPCode(nTypePCode, args);
	}

	/**
	 * Per-card data stored in KanbanCard.getData(): the name of the list the card was loaded into
	 * (title) and its stored order, used only to sort and group cards in refresh().
	 */
	protected abstract static class CardData {
		private String title;
		private int order;
		public CardData(String title, int order) {
			this.title = title;
			this.order = order;
		}
		public void releaseTitle() {
			title = null;
		}
	}

	/**
	 * Cards without CardData sort as order 0, ahead of any card with a positive order in the same
	 * list.
	 */
	public int getCardOrder(KanbanCard card) {
		final Object oCardData = card.getData();
		return oCardData instanceof CardData
			? ((CardData)oCardData).order
			: 0;
	}

	protected KanbanCard createCardFromBindings() {
		final KanbanCard card = new KanbanCard();

		// On lit les bindings concernés par la carte courante, y compris la liste de cartes dans laquelle elle est
		// pour le moment

		ValueBinding binding;
		WDObjet value;

		binding = bindings.get(EWDPropriete.PROP_TITRE);
		if (binding != null && (value = binding.getValue()) != null) {
			card.setTitle(value.getString());
		}
		binding = bindings.get(EWDPropriete.PROP_TEXTE);
		if (binding != null && (value = binding.getValue()) != null) {
			card.setText(value.getString());
		}
		binding = bindings.get(EWDPropriete.PROP_INTERVENANT);
		if (binding != null && (value = binding.getValue()) != null) {
			card.setAssignee(value.getString());
		}
		binding = bindings.get(EWDPropriete.PROP_DATE);
		if (binding != null && (value = binding.getValue()) != null) {
			card.setDate(value);
		}
		binding = bindings.get(EWDPropriete.PROP_EXTRA);
		if (binding != null && (value = binding.getValue()) != null) {
			card.getExtra().setValeur(value);
		}
		// Pour la position de la carte et la liste de cartes dans laquelle elle est
		String cardListName = null;
		// List name and order are kept in CardData instead of on the card, because the card is
		// attached to a list only later, in refresh().
		binding = bindings.get(EWDPropriete.PROP_NOMLISTE);
		if (binding != null && (value = binding.getValue()) != null) {
			cardListName = value.getString();
		}
		int cardOrder = 0;
		binding = bindings.get(EWDPropriete.PROP_INDICE);
		if (binding != null && (value = binding.getValue()) != null) {
			cardOrder = value.getInt();
		}
		card.setData(createCardData(cardListName, cardOrder));
		return card;
	}

	protected abstract CardData createCardData(final String nomListe, final int ordre);

	protected void pushCardToBindings(KanbanCard card) {
		// Envoyer la carte sur les liaisons de données (propriétés)
		ValueBinding binding;

		binding = bindings.get(EWDPropriete.PROP_TITRE);
		if (binding != null) {
			binding.loadFrom(new WDChaine(card.getTitle()));
		}
		binding = bindings.get(EWDPropriete.PROP_TEXTE);
		if (binding != null) {
			binding.loadFrom(new WDChaine(card.getText()));
		}
		binding = bindings.get(EWDPropriete.PROP_INTERVENANT);
		if (binding != null) {
			binding.loadFrom(new WDChaine(card.getAssignee()));
		}
		binding = bindings.get(EWDPropriete.PROP_DATE);
		if (binding != null) {
			binding.loadFrom(card.getDate());
		}
		binding = bindings.get(EWDPropriete.PROP_EXTRA);
		// An empty extra value is not pushed, so the bound property keeps its previous content.
		if (binding != null && !card.getExtra().isNull()) {
			binding.loadFrom(card.getExtra());
		}
		binding = bindings.get(EWDPropriete.PROP_NOMLISTE);
		if (binding != null) {
			binding.loadFrom(new WDChaine(card.getListName()));
		}
		binding = bindings.get(EWDPropriete.PROP_INDICE);
		if (binding != null) {
			// Card indexes are 0-based in the model but stored 1-based: the third card of a list
			// (index 2) is written as 3.
			binding.loadFrom(new WDEntier4(card.getIndex() + 1));
		}
	}

	protected abstract void loadCards(final List<KanbanCard> carteOut);

	protected abstract void refreshCardList(final KanbanCardList cardList);

	public void addBinding(final EWDPropriete nEttID, final ValueBinding binding) {
		bindings.put(nEttID, binding);
	}

	/**
	 * Returns "" when there is no CardData or its title was released or never read, so the sort
	 * comparator never calls compareTo on null.
	 */
	public String getCardListName(final KanbanCard card) {
		final Object oData = card.getData();
		return oData instanceof CardData && ((CardData)oData).title != null
				? ((CardData)oData).title
				: "";
	}

	public void refresh() {
		// Set before clearModel() and reset in finally, so removals caused by clearing and
		// additions made while refilling are both seen as a reload; an exception in loadCards
		// still clears the flag.
		loading = true;
		// RAZ du model de données
		clearModel();
		try {

			/* On prépare la liste de cartes que l'on va transmettre au contrôle Kanban pour être affichée. */
			final List<KanbanCard> cards = new ArrayList<KanbanCard>();
			loadCards(cards);

			// Sorting by list name and then by order puts each list's cards next to each other, so
			// the loop below looks up a list only when the name changes. The order subtraction
			// assumes the values are small enough not to overflow.
			Collections.sort(cards, new Comparator<KanbanCard>() {
				public int compare(KanbanCard arg0, KanbanCard arg1) {
					int testResult = getCardListName(arg0).compareTo(getCardListName(arg1));
					return testResult == 0
							? getCardOrder(arg0) - getCardOrder(arg1)
							: testResult;
				}
			});
			KanbanCardList cardList = null; // la liste en cours de remplissage
			for (KanbanCard card : cards) {
				final String currentCardListName = getCardListName(card);
				// The name is compared with the control's list, not the previous card's, so cards
				// whose list is missing keep being skipped until the name changes.
				if (cardList == null || ! currentCardListName.equals(cardList.getName())) {
					// C'est une nouvelle liste de carte
					// On en recherche la référence dans le controle KANBAN s'il existe
					WDListeCarteKanban listeCarteKanban = kanban.getCardListByName(currentCardListName, false);
					if (listeCarteKanban != null) {
						cardList = listeCarteKanban.getCardList();
					} else {
						// Liste introuvable : la carte est ignorée
						cardList = null;
						// cardList is reset so the next card with a different name triggers a new
						// lookup rather than joining the previous list.
						continue;
					}
				}
				cardList.addCard(card);
			}
		} finally {
			loading = false;
		}
	}

	protected void clearModel() {
		kanban.getModel().clear();
	}

	/**
	 * Méthode permettant de sauvegarder une carte du kanban sur la source de données. L'implémentation de cette méthode
	 * est spécifique à la source utilisée. La carte envoyée en paramètres donne les informations à sauvegarder. La
	 * méthode {@link #pushCardToBindings(KanbanCard)} permet de les transmettre sur les Binding.
	 *
	 * @param carte
	 *            La carte à sauvegarder
	 */
	public abstract void updateCard(final KanbanCard carte);

	/**
	 * After release the binding must not be used again: kanban and bindings are null, and the
	 * listeners registered in the constructor are not removed here.
	 */
	public void release() {
		kanban = null;
		if (bindings!=null) {
			for (ValueBinding binding: bindings.values()) {
				if (binding != null) {
					binding.release();
				}
			}
			bindings.clear();
			bindings = null;
		}
	}

}
