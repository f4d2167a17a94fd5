package fr.pcsoft.wdjava.ui.champs.kanban;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.pcsoft.wdjava.ui.champs.kanban.model.KanbanCard;
import fr.pcsoft.wdjava.ui.champs.kanban.model.KanbanCardList;
import fr.pcsoft.wdjava.ui.champs.kanban.model.KanbanModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Vue d'un champ Kanban : une colonne par liste, le titre de chaque carte dessous. Une carte
 * glissée d'une liste à une autre y est déplacée, et les écouteurs de la vue en sont prévenus.
 */
public class KanbanView extends LinearLayout
{
	/** Ecouteur de ce que fait l'utilisateur sur la vue. */
	public interface ViewListener
	{
		void onBindCardList(View cardList, KanbanCardList boundCardList);

		void onCardDragged(KanbanCard card, boolean drag);

		void onCardListDragged(KanbanCardList cardList, boolean drag);

		void onCardMovedByDND(KanbanCard card, KanbanCardList previousCardList, KanbanCardList newCardList);
	}

	private final KanbanModel modele;
	private final List<ViewListener> ecouteurs = new ArrayList<>();

	public KanbanView(Context context, KanbanModel modele)
	{
		super(context);
		this.modele = modele;
	}

	public void addListener(ViewListener ecouteur)
	{
		ecouteurs.add(ecouteur);
	}

	/**
	 * La carte glissée puis déposée à la fin d'une liste.
	 */
	public void deposerCarte(KanbanCard carte, KanbanCardList vers)
	{
		// The source list is read before the move, because the move changes which list the card
		// belongs to.
		KanbanCardList de = carte.getCardList();
		// Listeners hear of the drag before the model changes, and of the move after it. Each loop
		// iterates over a copy, so listeners may unregister during the call.
		for (ViewListener e : new ArrayList<>(ecouteurs))
			e.onCardDragged(carte, true);
		modele.deplacerCarte(carte, vers);
		for (ViewListener e : new ArrayList<>(ecouteurs))
			e.onCardMovedByDND(carte, de, vers);
		// The whole view is rebuilt to show the card in its new list.
		afficher();
	}

	/** Montre les listes et leurs cartes. */
	public void afficher()
	{
		// Every column is recreated, so views from a previous display are never reused.
		removeAllViews();
		for (KanbanCardList liste : modele.getListes())
		{
			LinearLayout colonne = new LinearLayout(getContext());
			colonne.setOrientation(VERTICAL);
			TextView titre = new TextView(getContext());
			titre.setText(liste.getName());
			colonne.addView(titre);
			for (int i = 0; i < liste.getCardCount(); i++)
			{
				TextView carte = new TextView(getContext());
				carte.setText(liste.getCard(i).getTitle());
				colonne.addView(carte);
			}
			addView(colonne);
			// Listeners are bound once the column has its title and cards and has been added to
			// the view.
			for (ViewListener e : new ArrayList<>(ecouteurs))
				e.onBindCardList(colonne, liste);
		}
	}
}
