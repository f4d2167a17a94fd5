package fr.pcsoft.wdjava.persistance;

import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.UiElement;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Support de persistance : valeurs des champs, réglages des fenêtres et des colonnes, rangés sous un
 * chemin "section.clé".
 */
public interface Persistence
{
	String getPrefixedPath(String chemin, Champ champ, String separateur);

	void save();

	void initWindow(WDFenetre fenetre);

	void setComponentState(Champ champ, boolean coche);

	String getColumnPrefix(UiElement colonne);

	String buildNodeName(UiElement element);

	String getPathSeparator();

	/**
	 * The storage type given to UiElement.setNomNoeudPersistance with a node name.
	 */
	int getStorageType();

	void setValue(String chemin, String valeur);

	/**
	 * True when a value was there and has been removed.
	 */
	boolean removeValue(String chemin);

	boolean supprimerTout();

	String getValue(String chemin);

	/**
	 * Splits a path into its section and its key.
	 */
	String[] splitPath(String chemin);

	String getComponentValue(Champ champ);

	void setComponentValue(Champ champ, String valeur);

	String getPropertyValue(Champ champ, String propriete);

	void setPropertyValue(Champ champ, String propriete, String valeur);

	WDEntier4[] getColumnSettings(UiElement colonne);

	WDEntier4 getColumnWidth(Champ champ);

	void setColumnSettings(String chemin, String largeurOuverture, String indiceCreation, String indiceOuverture, String largeurCreation,
			String largeurAffichageOuverture, String ouverture, String qcl, boolean colonne);

	/**
	 * Réglages de la fenêtre de trace, écrits par setTraceWindowSettings.
	 */
	WDEntier4[] getTraceWindowSettings();

	void setTraceWindowSettings(String taille, String position, boolean maximisee, boolean laisseCaractControle, boolean ascenseurH, boolean tailleOuverture);

	/**
	 * Etat d'une fenêtre (taille, position, maximisée) sous son nœud, relu par getWindowSettings.
	 */
	void setWindowState(String chemin, String taille, String position, String maximisee, String qcl);

	WDEntier4[] getWindowSettings(WDFenetre fenetre);
}
