package fr.pcsoft.wdjava.core.application;

/**
 * Ensemble (projet ou composant) auquel appartient un élément généré.
 */
public interface IWDEnsembleElement
{
}
