package fr.pcsoft.wdjava.ui.champs.zr;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import fr.pcsoft.wdjava.database.hf.liaison.FieldBinding;
import fr.pcsoft.wdjava.thread.ThreadHandlers;
import fr.pcsoft.wdjava.ui.binding.hf.scroller.AbstractHFScroller;
import fr.pcsoft.wdjava.ui.binding.hf.scroller.DirectAccessListScroller;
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
 * elle crée la source qui la remplit. Sa vue fait défiler toutes les lignes de la source ; en accès
 * direct, seule la fenêtre des lignes chargées, qui commence au premier élément visible, a un contenu.
 */
public class WDZoneRepetee extends ComponentWithName implements ListFieldComponent
{
	/** Hauteur d'une ligne, en pixels. */
	private static final int HAUTEUR_LIGNE = 48;
	/** Lignes montrées tant que le champ n'a pas de taille à l'écran. */
	private static final int LIGNES_VISIBLES = 10;

	/**
	 * In direct access these rows cover only the window starting at debutFenetre, so view position
	 * p maps to lignes[p - debutFenetre].
	 */
	private final List<ListItem> lignes = new ArrayList<>();
	private final SelectionModel selection = new SelectionModel();
	private AbstractHFScroller liaison;
	private String fichier;
	private String rubriqueAffichee;
	private FieldBinding affichage;
	private int premierVisible;
	private boolean selectionParProgrammation;
	/** Les lignes que la vue fait défiler, comptées à chaque notification. */
	private int nombreLignes;
	/** En accès direct, l'élément où commence la fenêtre des lignes chargées. */
	private int debutFenetre;

	private final BaseAdapter adaptateur = new BaseAdapter()
	{
		@Override
		public int getCount()
		{
			return nombreLignes;
		}

		@Override
		public Object getItem(int position)
		{
			// Example: with debutFenetre 40, position 42 reads loaded row 2. Positions outside the
			// window give null and show empty text.
			return getItemAt(liaison instanceof DirectAccessListScroller ? position - debutFenetre : position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View vueLigne, ViewGroup parent)
		{
			// This adapter only creates TextViews, so a recycled row can always be cast back.
			TextView texte = vueLigne != null ? (TextView) vueLigne : new TextView(parent.getContext());
			// HAUTEUR_LIGNE is used as pixels here, the same unit as getElementHeight and
			// getMaxVisibleRowCount.
			texte.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, HAUTEUR_LIGNE));
			ListItem ligne = (ListItem) getItem(position);
			texte.setText(ligne == null ? "" : String.valueOf(ligne.getValeurStockee()));
			return texte;
		}
	};

	/**
	 * Une liste qui défile : quand son premier élément visible change, la source reçoit le nouveau
	 * et celui où commençait sa fenêtre, qu'elle déplace, puis les lignes sont montrées à nouveau.
	 */
	@Override
	protected View creerVue(Context context)
	{
		ListView vue = new ListView(context);
		vue.setDivider(null);
		vue.setAdapter(adaptateur);
		vue.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView liste, int etat)
			{
			}

			@Override
			public void onScroll(AbsListView liste, int premier, int visibles, int total)
			{
				// onScroll also fires on layout passes and after setSelection. Returning when the
				// first position is unchanged keeps the source from moving its window each time.
				if (premier == debutFenetre)
					return;
				// The old start must be read before it is overwritten, because the source needs
				// both positions to move its window.
				int ancien = debutFenetre;
				debutFenetre = premier;
				premierVisible = premier;
				if (liaison != null)
					liaison.onScroll(premier, ancien);
				// Posted instead of called directly, so the adapter does not change inside the
				// ListView's own scroll callback.
				ThreadHandlers.getMainHandler().post(WDZoneRepetee.this::notifyDataSetChanged);
			}
		});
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
		// The source must exist before selection.setSource and init, which both use it.
		liaison = accesDirect ? new ItemCountScroller(this) : new ScrollTaskScroller(this);
		selection.setSource(liaison);
		liaison.init(fichier, new String[] { cleParcours, rubriqueAffichee, rubriqueAffichee, "" }, "", true);
		// affichage is set before load, because addBindingItem reads it to fill each new row.
		initLiaisonsBinding();
		liaison.load();
		// Recounts the rows after loading; nombreLignes is stale until this runs.
		notifyDataSetChanged();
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
		// True only once the field has a window and that window is open.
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
		// Example: a view 480 px high shows 480 / 48 = 10 rows. Before layout the height is 0, and
		// LIGNES_VISIBLES is used.
		return vue != null && vue.getHeight() > 0 ? vue.getHeight() / HAUTEUR_LIGNE : LIGNES_VISIBLES;
	}

	@Override
	public void setItemStoredValue(int indice, Object valeur)
	{
		// Unlike getItemAt, an index out of range throws IndexOutOfBoundsException.
		lignes.get(indice).setValeurStockee(valeur);
	}

	/**
	 * La nouvelle ligne garde la rubrique affichée de l'enregistrement en cours du fichier.
	 */
	@Override
	public ListItem addBindingItem(int indice)
	{
		ListItem ligne = createBindingItem();
		// Only this row gets its index. The rows after it are not renumbered here.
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
		// Throws if indice is not a loaded row.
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

	/**
	 * La vue montre la liste à partir de cet élément. Pendant un positionnement (contenu désactivé),
	 * la source a déjà chargé sa fenêtre à partir de lui ; sinon elle la chargera au défilement.
	 */
	@Override
	public void setFirstVisibleElement(int indice)
	{
		premierVisible = indice;
		// While the source is active and outside positioning, the old window start is kept.
		// onScroll then sees the change and passes both positions to the source.
		if (liaison == null || !liaison.isEnabled2())
			debutFenetre = indice;
		notifyDataSetChanged();
	}

	/**
	 * Affiche la liste à partir de cette ligne (à partir de 1).
	 */
	public void listeAffiche(int position)
	{
		// Converts from 1-based to 0-based; values below 1 go to the first row.
		setFirstVisibleElement(Math.max(0, position - 1));
	}

	/**
	 * Montre les lignes visibles : toutes celles de la source en accès direct, sinon celles chargées ;
	 * la vue va au premier élément visible s'il a changé (une notification garde sinon sa position).
	 */
	@Override
	public void notifyDataSetChanged()
	{
		// In direct access the view scrolls over every row of the source, not just the loaded
		// ones. Example: a source of 1000 records with 12 rows loaded gives 1000 positions.
		nombreLignes = liaison instanceof DirectAccessListScroller ? liaison.getSize() : lignes.size();
		adaptateur.notifyDataSetChanged();
		// setSelection is called only when the position differs, because it fires onScroll, which
		// notifies again.
		if (vue != null && ((ListView) vue).getFirstVisiblePosition() != premierVisible)
			((ListView) vue).setSelection(premierVisible);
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
