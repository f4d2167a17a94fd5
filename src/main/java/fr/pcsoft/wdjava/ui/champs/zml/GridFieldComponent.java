package fr.pcsoft.wdjava.ui.champs.zml;

/**
 * Champ grille (zone multiligne...).
 */
public interface GridFieldComponent
{
}
