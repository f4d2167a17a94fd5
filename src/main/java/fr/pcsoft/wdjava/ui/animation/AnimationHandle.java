package fr.pcsoft.wdjava.ui.animation;

/**
 * Interface pour tous les objets permettant de manipuler des animations.
 * <br>
 */
public interface AnimationHandle {
    /**
     * Permet de récupérer la position de l'animation au sein de ses éléments parent.
     * @return la position de l'animation.
     */
    public abstract int getPosition();

    /**
     * Permet de connaitre le statut d'annulation d'une animation.
     * @return <code>true</code> si l'animation a été annulée.
     */
    public abstract boolean isCancelled();
}
