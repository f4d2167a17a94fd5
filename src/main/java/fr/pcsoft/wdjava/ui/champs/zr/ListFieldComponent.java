package fr.pcsoft.wdjava.ui.champs.zr;

import fr.pcsoft.wdjava.ui.champs.ListItem;
import fr.pcsoft.wdjava.ui.champs.SelectionModel;

/**
 * Champ liste (zone répétée...) : ses lignes, sa sélection et la partie visible, tels que la source
 * liée au champ les remplit.
 */
public interface ListFieldComponent
{
	String getName();

	/** Prépare les liaisons des colonnes du champ à la source. */
	void initLiaisonsBinding();

	/** Vrai une fois le code d'initialisation du champ exécuté. */
	boolean isExecPCodeInit();

	/** Le nombre de lignes chargées. */
	int getModelItemCount();

	int getItemCount();

	int getMaxItemCountPerRow();

	int getRowCount();

	/** Le nombre de lignes (mode 1 : avec les lignes vides). */
	int getRowCount(int mode);

	int getElementHeight();

	/** Le nombre de lignes que le champ montre à la fois. */
	int getMaxVisibleRowCount();

	void setItemStoredValue(int indice, Object valeur);

	/** Ajoute une ligne à cette position et la rend. */
	ListItem addBindingItem(int indice);

	ListItem createBindingItem();

	void removeBindingItemAt(int indice);

	/** La ligne de cet indice, ou null. */
	ListItem getItemAt(int indice);

	/** Vrai si sélectionner une ligne place la source sur son enregistrement. */
	boolean isChangeSourcePositionOnSelection();

	boolean isSelectionParProgrammation();

	void setSelectionParProgrammation(boolean parProgrammation);

	SelectionModel getSelectionModel();

	int getFirstVisibleElement();

	void setFirstVisibleElement(int indice);

	void notifyDataSetChanged();

	void invalidateDrawCache();

	void onValueChanged();
}
