package fr.pcsoft.wdjava.ui.animation;

/**
 * Paramètres basiques d'animation.
 * <br>Implémentation de l'interface {@link AnimationParams}.
 * <br>
 */
public class BasicAnimationParams implements AnimationParams {

	private int duration = DEFAULT_DURATION;
	private int delay = NO_DELAY;
	/**
	 * Constructeur par défaut de la classe.
	 * @param pPosition position de l'animation.
	 * @param pDuree durée de l'animation.
	 */
	public BasicAnimationParams(int pPosition, int pDuree) {
		super();
		// A zero duration means unspecified and becomes 300 ms; otherwise it is clamped to 20 to
		// 5000 ms.
		duration = clampDuration(pDuree != 0? pDuree : DEFAULT_DURATION);
		// The position argument is stored as the start delay and returned by getPosition.
		delay = pPosition;
	}
	
	/**
	 * Normalise la valeur retenue au sein des limites définies pour la durée d'une animation.
	 * @param pDuree la durée de l'animation.
	 * @return la durée normalisée.
	 */
	public static final int clampDuration(int pDuree) {
		// Zero passes through unchanged so callers can still recognise an unspecified duration.
		if(pDuree!=0){
			if(pDuree<MIN_DURATION){
				pDuree=MIN_DURATION;
			}else if(pDuree>MAX_DURATION){
				pDuree=MAX_DURATION;
			}
		}
		return pDuree;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getDuration() {
		return duration;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getPosition() {
		return delay;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void release() {
	}
}
