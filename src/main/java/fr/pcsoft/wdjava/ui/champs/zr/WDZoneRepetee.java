package fr.pcsoft.wdjava.ui.champs.zr;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.pcsoft.wdjava.database.hf.liaison.FieldBinding;
import fr.pcsoft.wdjava.ui.binding.hf.scroller.AbstractHFScroller;
import fr.pcsoft.wdjava.ui.binding.hf.scroller.ItemCountScroller;
import fr.pcsoft.wdjava.ui.binding.hf.scroller.ScrollTaskScroller;
import fr.pcsoft.wdjava.ui.champs.ComponentWithName;
import fr.pcsoft.wdjava.ui.champs.ListItem;
import fr.pcsoft.wdjava.ui.champs.RecordListItem;
import fr.pcsoft.wdjava.ui.champs.SelectionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Zone répétée : sa sélection exécute selectionLigne (executeTraitement, TRAITEMENT_SELECTION).
 * Liée à un fichier, ses lignes sont les enregistrements du fichier, chacune montrant une rubrique ;
 * elle crée la source qui la remplit.
 */
public class WDZoneRepetee extends ComponentWithName implements ListFieldComponent
{
	/** Hauteur d'une ligne, en pixels. */
	private static final int HAUTEUR_LIGNE = 48;
	/** Lignes montrées tant que le champ n'a pas de taille à l'écran. */
	private static final int LIGNES_VISIBLES = 10;

	private final List<ListItem> lignes = new ArrayList<>();
	private final SelectionModel selection = new SelectionModel();
	private AbstractHFScroller liaison;
	private String fichier;
	private String rubriqueAffichee;
	private FieldBinding affichage;
	private int premierVisible;
	private boolean selectionParProgrammation;

	@Override
	protected View creerVue(Context context)
	{
		LinearLayout vue = new LinearLayout(context);
		vue.setOrientation(LinearLayout.VERTICAL);
		return vue;
	}

	/**
	 * Lie le champ à un fichier ou une requête : une ligne par enregistrement, dans l'ordre de la clé
	 * de parcours (vide : la meilleure rubrique), qui montre la rubrique affichée. En accès direct,
	 * seules les lignes visibles sont chargées ; sinon toutes le sont, par lots.
	 */
	public void lierFichier(String fichier, String cleParcours, String rubriqueAffichee, boolean accesDirect)
	{
		this.fichier = fichier;
		this.rubriqueAffichee = rubriqueAffichee;
		liaison = accesDirect ? new ItemCountScroller(this) : new ScrollTaskScroller(this);
		selection.setSource(liaison);
		liaison.init(fichier, new String[] { cleParcours, rubriqueAffichee, rubriqueAffichee, "" }, "", true);
		initLiaisonsBinding();
		liaison.load();
	}

	/** La source qui remplit le champ, ou null. */
	public AbstractHFScroller getLiaison()
	{
		return liaison;
	}

	@Override
	public void initLiaisonsBinding()
	{
		affichage = rubriqueAffichee == null ? null : new FieldBinding(fichier, rubriqueAffichee);
	}

	@Override
	public boolean isExecPCodeInit()
	{
		return getFenetre() != null && getFenetre().isOuverte();
	}

	@Override
	public int getModelItemCount()
	{
		return lignes.size();
	}

	@Override
	public int getItemCount()
	{
		return lignes.size();
	}

	@Override
	public int getMaxItemCountPerRow()
	{
		return 1;
	}

	@Override
	public int getRowCount()
	{
		return lignes.size();
	}

	@Override
	public int getRowCount(int mode)
	{
		return lignes.size();
	}

	@Override
	public int getElementHeight()
	{
		return HAUTEUR_LIGNE;
	}

	@Override
	public int getMaxVisibleRowCount()
	{
		return vue != null && vue.getHeight() > 0 ? vue.getHeight() / HAUTEUR_LIGNE : LIGNES_VISIBLES;
	}

	@Override
	public void setItemStoredValue(int indice, Object valeur)
	{
		lignes.get(indice).setValeurStockee(valeur);
	}

	/**
	 * La nouvelle ligne garde la rubrique affichée de l'enregistrement en cours du fichier.
	 */
	@Override
	public ListItem addBindingItem(int indice)
	{
		ListItem ligne = createBindingItem();
		ligne.setItemIndex(indice, false);
		if (affichage != null)
			ligne.setValeurStockee(affichage.getValue().getString());
		lignes.add(indice, ligne);
		return ligne;
	}

	@Override
	public ListItem createBindingItem()
	{
		return new RecordListItem();
	}

	@Override
	public void removeBindingItemAt(int indice)
	{
		lignes.remove(indice);
	}

	@Override
	public ListItem getItemAt(int indice)
	{
		return indice >= 0 && indice < lignes.size() ? lignes.get(indice) : null;
	}

	@Override
	public boolean isChangeSourcePositionOnSelection()
	{
		return true;
	}

	@Override
	public boolean isSelectionParProgrammation()
	{
		return selectionParProgrammation;
	}

	@Override
	public void setSelectionParProgrammation(boolean parProgrammation)
	{
		selectionParProgrammation = parProgrammation;
	}

	@Override
	public SelectionModel getSelectionModel()
	{
		return selection;
	}

	@Override
	public int getFirstVisibleElement()
	{
		return premierVisible;
	}

	@Override
	public void setFirstVisibleElement(int indice)
	{
		premierVisible = indice;
	}

	/**
	 * Affiche la liste à partir de cette ligne (à partir de 1).
	 */
	public void listeAffiche(int position)
	{
		premierVisible = Math.max(0, position - 1);
		notifyDataSetChanged();
	}

	/**
	 * Montre les lignes visibles.
	 */
	@Override
	public void notifyDataSetChanged()
	{
		if (vue == null)
			return;
		LinearLayout liste = (LinearLayout) vue;
		liste.removeAllViews();
		for (ListItem ligne : lignes)
		{
			TextView texte = new TextView(liste.getContext());
			texte.setText(String.valueOf(ligne.getValeurStockee()));
			liste.addView(texte);
		}
	}

	@Override
	public void invalidateDrawCache()
	{
		if (vue != null)
			vue.invalidate();
	}

	@Override
	public void onValueChanged()
	{
		notifyDataSetChanged();
	}
}
