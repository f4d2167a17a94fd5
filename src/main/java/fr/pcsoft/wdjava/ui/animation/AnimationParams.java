package fr.pcsoft.wdjava.ui.animation;

/**
 * Paramètres de base d'une animation.
 */
public interface AnimationParams {
	
	/**
	 * La durée minimale d'une animation
	 */
	public static final int MIN_DURATION = 20;
	/**
	 * La durée maximale d'une animation
	 */
	public static final int MAX_DURATION = 5000;
	/**
	 * La durée par défaut d'une animation
	 */
	public static final int DEFAULT_DURATION = 300;

	/**
	 * Délai entre deux frames d'une animation
	 */
	public static final int FRAME_DELAY = 16;
	
	/**
	 * Pas de délai d'attente avant le démarrage d'une animation
	 */
	public static final int NO_DELAY = 0;
	/**
	 * La position minimale autorisée pour la position du curseur d'une animation.
	 */
	public static final int MIN_POSITION = 21;

	/**
	 * Retourne la durée de l'animation (en millisecondes).
	 * <br>0 indique que la durée n'a pas ete specifiee.
	 * @return la durée d'animation en millisecondes.
	 */
	public int getDuration();

	/**
	 * Retourne la position d'animation.
	 * @return la position d'animation.
	 */
	public int getPosition();

	/**
	 * Libère les ressources associées.
	 */
	public void release();
}
