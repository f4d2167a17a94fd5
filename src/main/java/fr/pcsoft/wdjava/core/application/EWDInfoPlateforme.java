package fr.pcsoft.wdjava.core.application;

/**
 * Mesures de la plate-forme de conception que donne WDProjet.getInfoPlateforme.
 */
public enum EWDInfoPlateforme
{
	/**
	 * One measure per constant, each answered by the project's getInfoPlateforme.
	 */
	HAUTEUR_BARRE_SYSTEME,
	HAUTEUR_BARRE_TITRE,
	HAUTEUR_ACTION_BAR,
	LARGEUR_ECRAN,
	HAUTEUR_ECRAN,
	DPI_ECRAN
}
