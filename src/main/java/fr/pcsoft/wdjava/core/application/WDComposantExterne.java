package fr.pcsoft.wdjava.core.application;

/**
 * Composant externe : un projet ajouté par un autre (ajouterComposantExterne), lancé avant lui.
 */
public abstract class WDComposantExterne extends WDProjet
{
}
