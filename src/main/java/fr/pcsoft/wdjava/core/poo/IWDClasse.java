package fr.pcsoft.wdjava.core.poo;

/**
 * Instance d'une classe WL : une valeur désignée par référence.
 */
public interface IWDClasse
{
}
