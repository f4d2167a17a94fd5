package fr.pcsoft.wdjava.ui.champs.image;

/**
 * Champ qui montre une image chargée à part (les cellules d'une liste ou d'une grille la gardent par
 * le nom du champ).
 */
public interface ImageField
{
	boolean isReleased();
}
