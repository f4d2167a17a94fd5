package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;

/**
 * Ecran d'accueil affiché pendant le lancement : la classe WDSplashScreenGen du paquet du projet.
 * Les couleurs sont des couleurs WL ; un identifiant 0 veut dire "pas de ressource".
 */
public interface IWDSplashScreen
{
	int getCouleurFond();

	int getCouleurLibelle();

	int getIdNomApplication();

	int getIdInfoVersion();

	int getIdLogo();

	int getIdMessageChargement();

	IWDDegrade getFondDegrade();

	int getIdImageFond();

	/**
	 * The launcher treats only 8 (proportional, centred) specially; any other value centres the
	 * image unscaled.
	 */
	int getModeAffichageImageFond();

	boolean isAvecAnimationChargement();
}
