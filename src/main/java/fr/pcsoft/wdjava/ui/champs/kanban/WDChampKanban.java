package fr.pcsoft.wdjava.ui.champs.kanban;

import android.content.Context;
import android.view.View;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.database.hf.liaison.FieldBinding;
import fr.pcsoft.wdjava.ui.champs.ComponentWithName;
import fr.pcsoft.wdjava.ui.champs.kanban.binding.HfKanbanBinding;
import fr.pcsoft.wdjava.ui.champs.kanban.model.KanbanCardList;
import fr.pcsoft.wdjava.ui.champs.kanban.model.KanbanModel;

/**
 * Champ Kanban : des listes de cartes. Lié à un fichier, chaque enregistrement est une carte, dont
 * les propriétés (titre, nom de la liste, place...) sont des rubriques ; ce que l'on fait des
 * cartes est écrit dans le fichier, sauf en lecture seule.
 */
public class WDChampKanban extends ComponentWithName
{
	private final KanbanModel modele = new KanbanModel();
	private KanbanView vueKanban;
	private HfKanbanBinding liaison;

	@Override
	protected View creerVue(Context context)
	{
		// The reference is kept so that getView can return the same view.
		return vueKanban = new KanbanView(context, modele);
	}

	public KanbanModel getModel()
	{
		return modele;
	}

	public KanbanView getView()
	{
		// Builds the view on first use with the application context if the field has not been
		// built yet.
		if (vueKanban == null)
			construireVue(fr.pcsoft.wdjava.core.application.WDApplication.getInstance().getContext());
		return vueKanban;
	}

	/** Ajoute une liste (une colonne) au champ. */
	public void ajouterListe(String nom)
	{
		modele.ajouterListe(nom);
	}

	/**
	 * La liste de ce nom, ou null (si creer, elle est ajoutée).
	 */
	public WDListeCarteKanban getCardListByName(String nom, boolean creer)
	{
		// Returns the first list whose name matches exactly (case-sensitive), wrapped in a new
		// object on each call.
		for (KanbanCardList liste : modele.getListes())
			if (liste.getName().equals(nom))
				return new WDListeCarteKanban(liste);
		return creer ? new WDListeCarteKanban(modele.ajouterListe(nom)) : null;
	}

	/**
	 * Lie le champ à un fichier ou une requête : chaque propriété donnée (titre, texte, intervenant,
	 * date, nom de liste, place) est la rubrique de même rang.
	 */
	public void lierFichier(String fichier, boolean lectureSeule, EWDPropriete[] proprietes, String[] rubriques)
	{
		liaison = new HfKanbanBinding(this, fichier, lectureSeule);
		// rubriques must have at least as many entries as proprietes. A shorter array throws, and
		// extra entries are ignored.
		for (int i = 0; i < proprietes.length; i++)
			liaison.addBinding(proprietes[i], new FieldBinding(fichier, rubriques[i]));
		// Loads the cards from the file, then redraws the view with them.
		liaison.refresh();
		getView().afficher();
	}

	public HfKanbanBinding getLiaison()
	{
		return liaison;
	}
}
