package fr.pcsoft.wdjava.ui.champs.zr;

/**
 * Champ liste (zone répétée...).
 */
public interface ListFieldComponent
{
}
