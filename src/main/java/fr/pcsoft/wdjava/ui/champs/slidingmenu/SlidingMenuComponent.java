package fr.pcsoft.wdjava.ui.champs.slidingmenu;

/**
 * Menu coulissant.
 */
public interface SlidingMenuComponent
{
}
