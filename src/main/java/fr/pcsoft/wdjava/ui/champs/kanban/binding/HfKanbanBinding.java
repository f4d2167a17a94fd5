/*
 * Keeps a Kanban control in sync with an HF data file or query, where each card stores the saved
 * HF position of its own record. loadCards browses the file from first to last record and builds
 * one card per record from the base class bindings. The model event handlers write order, list
 * name and deletions back through those bindings with _HAjoute, _HModifie and _HSupprime, and they
 * do nothing when read-only or when no file is open. Each HF operation pushes the kanban as a
 * context attribute and saves the current record's position first, then restores that position so
 * the caller's current record is kept.
 */
package fr.pcsoft.wdjava.ui.champs.kanban.binding;

import fr.pcsoft.wdjava.core.utils.DebugLog;

import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.binding.ValueBinding;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.WDHF_Manager;
import fr.pcsoft.wdjava.database.hf.DatabaseFile;
import fr.pcsoft.wdjava.database.hf.DatabaseField;
import fr.pcsoft.wdjava.database.hf.requete.RequeteHF;
import fr.pcsoft.wdjava.ui.champs.kanban.WDChampKanban;
import fr.pcsoft.wdjava.ui.champs.kanban.WDKBCarte;
import fr.pcsoft.wdjava.ui.champs.kanban.model.KanbanCard;
import fr.pcsoft.wdjava.ui.champs.kanban.model.KanbanCardList;

import java.util.List;

public class HfKanbanBinding extends KanbanBinding {

	/**
	 * Adds the HF position of the card's record to the base card data; 0 means no record, and
	 * callPCode then skips repositioning.
	 */
	protected static class HfCardData extends CardData {
		private int rowPosition;

		public HfCardData(String title, int order) {
			super(title, order);
			rowPosition = 0;
		}

		public HfCardData(String title, int order, int pos) {
			super(title, order);
			rowPosition = pos;
		}

	}

	/**
	 * Stays null until clearModel looks it up from fileName; the event handlers, loadCards and
	 * updateCard do nothing while it is null, and saveHfPosition then returns -1.
	 */
	private DatabaseFile hfConnection = null;

	public HfKanbanBinding(WDChampKanban kanban, String csvFileName, boolean readOnly) {
		super(kanban, csvFileName, readOnly);
	}

	/**
	 * Returns a handle to the current record from _HSauvePosition, or -1 with no file;
	 * restoreHfPosition ignores negative handles, so the later restore does nothing.
	 */
	public int saveHfPosition(DatabaseField table) {
		int position = -1;
		if (hfConnection != null) {
			position = hfConnection._HSauvePosition(table, 0);
		}
		return position;
	}

	/**
	 * Returns false for a negative handle or when the manager throws, logging the exception
	 * instead of propagating it; withClfALock selects mode 2 instead of 0, and callers check the
	 * result before they modify or delete the record.
	 */
	public boolean restoreHfPosition(final int position, final boolean withClfALock) {
		boolean result = false;
		DebugLog.assertNotEquals(position, 0L, "Restauration d'une position HF invalide");
		if (position >= 0) {
			final int eMode = withClfALock ? 2 : 0;
			try {
				result = WDHF_Manager.restorePosition(position, eMode);
			} catch (WDException e) {
				DebugLog.logException(e);
			}
		}
		return result;
	}

	/**
	 * Returns 0 for any card whose data is not an HfCardData.
	 */
	public int getRowPosition(final KanbanCard card) {
		final Object oCardData = card.getData();
		return oCardData instanceof HfCardData
			? ((HfCardData)oCardData).rowPosition
			: 0;
	}

	@Override
	public void onCardMoved(KanbanCard card, KanbanCardList previousCardList, KanbanCardList newCardList) {
		if (! readOnly && hfConnection != null) {
			final WDContexte contexte = WDAppelContexte.getContexte();
			// The attribute is popped in finally, so an exception in the base refresh still leaves
			// the context balanced.
			contexte.pushAttribute(1159, kanban);
			try {
				// The base class rewrites the indices of both lists, which moves the current
				// record; the caller's record is reinstated afterwards.
				int savedPosition = saveHfPosition(null);
				super.onCardMoved(card, previousCardList, newCardList);
				restoreHfPosition(savedPosition, false);
			} finally {
				contexte.popAttribute();
			}
		}
	}

	@Override
	public void onCardRemoved(KanbanCardList cardList, KanbanCard card) {
		// While refresh clears and refills the model, removals and additions come from loading
		// rather than the user and must not touch the file.
		if (loading) {
			return;
		}
		if (!readOnly && hfConnection != null) {
			WDContexte contexte = WDAppelContexte.getContexte();
			contexte.pushAttribute(1159, kanban);
			try {
				int savedPosition;
				int newPosition = getRowPosition(card);
				savedPosition = saveHfPosition(null);
				// The record is deleted only if the card's row could be made current; its saved
				// handle is freed first because it points at the record being deleted.
				if (restoreHfPosition(newPosition, true)) {
					WDHF_Manager.freePosition(newPosition);
					hfConnection._HSupprime(0L, 0L);
					// The remaining cards get their stored indices rewritten unless the card sits
					// at the last index this check sees.
					if (cardList.indexOf(card) < cardList.getCardCount() - 1) {
						refreshCardList(cardList);
					}
					restoreHfPosition(savedPosition, false);
				}
			} finally {
				contexte.popAttribute();
			}
		}
	}

	@Override
	public void onCardAdded(KanbanCardList cardList, KanbanCard newCard, int cardCount) {
		if (loading) {
			return;
		}
		if (!readOnly && hfConnection != null) {
			WDContexte contexte = WDAppelContexte.getContexte();
			contexte.pushAttribute(1159, kanban);
			try {
				int savedPosition;
				savedPosition = saveHfPosition(null);
				// Remettre à zéro l'enregistrement courant
				hfConnection._HRaz(null);
				// Envoyer les valeurs de la carte sur les liaisons de données (propriétés)
				pushCardToBindings(newCard);
				// Ajouter l'enregistrement
				if (hfConnection._HAjoute(0L)) {
					// After _HAjoute the new record is current, so saving its position here links
					// the card to its row; the title and order are placeholders.
					newCard.setData(new HfCardData("", 0, saveHfPosition(null)));
					// The list is renumbered only when cardCount is below its last index; for
					// example, cardCount 2 in a list of 5 cards triggers refreshCardList, while
					// cardCount 4 does not.
					if (cardCount < cardList.getCardCount() - 1) {
						refreshCardList(cardList);
					}
				}
				restoreHfPosition(savedPosition, false);
			} finally {
				contexte.popAttribute();
			}
		}
	}

	@Override
	public void onCardStateChanged(KanbanCard card, int previousState, int newState) {
		if (! readOnly && hfConnection != null) {
			final WDContexte contexte = WDAppelContexte.getContexte();
			contexte.pushAttribute(1159, kanban);
			try {
				int savedPosition;
				savedPosition = saveHfPosition(null);
				super.onCardStateChanged(card, previousState, newState);
				restoreHfPosition(savedPosition, false);
			} finally {
				contexte.popAttribute();
			}
		}
	}

	@Override
	public void onCardMovedByDND(KanbanCard card, KanbanCardList previousCardList, KanbanCardList newCardList) {
		if (! readOnly && hfConnection != null) {
			WDContexte contexte = WDAppelContexte.getContexte();
			contexte.pushAttribute(1159, kanban);
			try {
				int savedPosition;
				savedPosition = saveHfPosition(null);
				// The target list is renumbered first. If the card changed lists, the source list
				// is renumbered too, and the card's record gets the new list name through the
				// PROP_NOMLISTE binding before _HModifie saves it.
				refreshCardList(newCardList);
				if (previousCardList != newCardList) {
					refreshCardList(previousCardList);
					if (restoreHfPosition(getRowPosition(card), true)) {
						ValueBinding binding = bindings.get(EWDPropriete.PROP_NOMLISTE);
						if (binding != null) {
							binding.loadFrom(new WDChaine(newCardList.getName()));
							hfConnection._HModifie(0L, 0L);
						}
					}
				}
				restoreHfPosition(savedPosition, false);
			} finally {
				contexte.popAttribute();
			}
		}
	}

	@Override
	public WDObjet callPCode(int nTypePCode, WDObjet... args) {
		// Si le code est appelé en passant une carte Kanban parmi les arguments, on se repositionne
		// sur l'enregistrement associé avant d'exécuter le code
		for (WDObjet arg : args) {
			// The first card argument with a nonzero row makes its record current while the code
			// runs, and finally restores the caller's record even if the code throws; later
			// arguments are not examined.
			if (arg instanceof WDKBCarte) {
				int newPosition = getRowPosition(((WDKBCarte) arg).getKanbanCard());
				if (newPosition != 0) {
					WDContexte contexte = WDAppelContexte.getContexte();
					contexte.pushAttribute(1159, kanban);
					int savedPosition = saveHfPosition(null);
					try {
						restoreHfPosition(newPosition, true);
						return super.callPCode(nTypePCode, args);
					} finally {
						restoreHfPosition(savedPosition, false);
						contexte.popAttribute();
					}
				}
			}
		}
		return super.callPCode(nTypePCode, args);
	}

	@Override
	protected CardData createCardData(String nomListe, int ordre) {
		return new HfCardData(nomListe, ordre);
	}

	@Override
	protected void loadCards(List<KanbanCard> carteOut) {
		if (hfConnection == null) {
			return;
		}
		WDContexte context = WDAppelContexte.getContexte();
		context.pushAttribute(1159, kanban);
		try {
			// The same field drives both the browse order and the position saves.
			DatabaseField table = hfConnection.getBestRub();
			int position;
			int savedPosition = saveHfPosition(table);
			int i = 0;
			// Pass 0 reads the first record and later passes read the next one; the loop stops
			// once getHEndehors reports the read went past the end, so an empty file yields no
			// cards.
			while (true) {
				if (i == 0) {
					// Premier appel à la méthode : on se positionne au début de la table
					hfConnection._HLitPremierDernier(table, true, true, 0L);
				} else {
					// à partir du second appel, lire l'enregistrement suivant
					hfConnection._HLitSuivantPrecedent(table, true, true, 1L, 0L);
				}
				// Vérification de la position
				if (hfConnection.getHEndehors()) {
					// Si l'on ne peut plus se positionner, la boucle est terminée
					break;
				}
				i++;
				// createCardFromBindings reads the bound fields of this current record, and the
				// card keeps the record's handle.
				position = saveHfPosition(table);
				// Insérer une ligne dans le controle Kanban
				KanbanCard card = createCardFromBindings();
				// et associer la position HF à la carte Kanban
				final Object oKanbanCard = card.getData();
				if (oKanbanCard instanceof HfCardData) {
					((HfCardData)oKanbanCard).rowPosition = position;
				}
				carteOut.add(card);
			}
			if (savedPosition >= 0) {
				restoreHfPosition(savedPosition, false);
			}
		} finally {
			context.popAttribute();
		}
	}

	@Override
	protected void refreshCardList(KanbanCardList cardList) {
		if (!readOnly && hfConnection != null) {
			ValueBinding binding = bindings.get(EWDPropriete.PROP_INDICE);
			if (binding != null) {
				final int cardCount = cardList.getCardCount();
				KanbanCard card;
				for (int i=0; i<cardCount; i++) {
					card = cardList.getCard(i);
					if (card != null) {
						if (restoreHfPosition(getRowPosition(card), true)) {
							binding.loadFrom(new WDEntier4(i+1));
							hfConnection._HModifie(0L, 0L);
						}

					}
				}
			}
		}
	}

	@Override
	public void clearModel() {
		super.clearModel();
		// The file is looked up by name only while no file is held, so later calls reuse it.
		if (hfConnection == null && !StringUtils.isEmpty(fileName)) {
			hfConnection = WDHF_Manager.getFile(fileName) ;
		}
		// A query that is not yet initialized is executed here; if that fails, an error built from
		// two HF error messages is shown and refresh still goes on.
		if (hfConnection != null && hfConnection.isRequete() && !((RequeteHF)hfConnection).isInit()) {
			if (!((RequeteHF)hfConnection).executer("", 0, null, false)) {
				WDErreurManager.showErrorWithTitle(
						WDAPIHF.hErreurInfo(1089).getString(),
						WDAPIHF.hErreurInfo(1070).getString());
			}
		}
	}

	@Override
	public void updateCard(KanbanCard carte) {
		// Pushes the card's values onto the bindings between a save and a restore of the current
		// position; no HF write call is made here.
		if (hfConnection == null) {
			return;
		}
		WDContexte contexte = WDAppelContexte.getContexte();
		contexte.pushAttribute(1159, kanban);
		try {
			final int savedPosition = saveHfPosition(null);
			pushCardToBindings(carte);
			restoreHfPosition(savedPosition, false);
		} finally {
			contexte.popAttribute();
		}
	}

	@Override
	public void release() {
		super.release();
		// With the file reference dropped, later event handlers, loadCards and updateCard do
		// nothing.
		hfConnection = null;
	}

}
