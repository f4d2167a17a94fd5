package fr.pcsoft.wdjava.core.poo;

/**
 * Structure WL : une classe dont les membres sont des valeurs.
 */
public abstract class WDStructure extends WDClasse
{
}
