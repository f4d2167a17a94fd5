package fr.pcsoft.wdjava.ui.animation;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.LinearInterpolator;

import fr.pcsoft.wdjava.thread.ThreadHandlers;

/**
 * Frame loop on the main handler; startTime 0 means not running, and each frame passes elapsed
 * over duration to onUpdate.
 */
public abstract class TimedAnimator extends LinearInterpolator implements Runnable {

	private long startTime = 0;
	private int duration = 0;
	private Handler handler;
	private int pendingDelay = 0;

	/**
	 * Constructeur par défaut de la classe.
	 */
	public TimedAnimator() {
		this(300);
	}

	/**
	 * Constructeur de la classe.
	 * @param pDuration	la durée désirée.
	 */
	public TimedAnimator(int pDuration) {
		handler = ThreadHandlers.getMainHandler();
		setDuration(pDuration);
	}

	/**
	 * Retourne la durée de l'animation.
	 * @return la durée d'animation en milliseconds.
	 */
	public final int getDuration() {
		return duration;
	}

	/**
	 * Modifie la durée de l'animation.
	 * @param pDuration	la durée désirée.
	 */
	public final void setDuration(int pDuration) {
		if (isRunning()) {
			stop();
		}
		// A zero duration stays 0, making hasDuration false; other values are clamped to 20 to
		// 5000 ms.
		duration = BasicAnimationParams.clampDuration(pDuration);
	}

	/**
	 * Méthode à implémenter pour l'animation.
	 * @param pPositionProportionnelle la position proportionnelle courante (de 0.0f à 1.0f).
	 * @return <code>true</code> si l'on doit continuer l'animation, sinon <code>false</code>.
	 */
	protected abstract boolean onUpdate(float pPositionProportionnelle);

	/**
	 * Calling again while running only replaces the pending delay value; it does not reschedule.
	 */
	public final void startAfter(int pDelay) {
		pendingDelay = pDelay;
		if (!isRunning()) {
			onStart();
			startTime = SystemClock.uptimeMillis();
			handler.postDelayed(this, pendingDelay);
		}
	}

	public final boolean hasDuration() {
		return duration > 0;
	}

	public final boolean isRunning() {
		return startTime > 0;
	}

	protected void resetState() {
		startTime = 0;
		pendingDelay = 0;
	}

	protected void onStart() {
	}

	public void release() {
		stop();
		handler = null;
	}

	public final void stop() {
		if (!isRunning()) {
			return;
		}
		handler.removeCallbacks(this);
		resetState();
	}

	@Override
	public void run() {
		if (pendingDelay > 0) {
			// After a delay the clock restarts one frame in the past, so the first update is
			// already past 0.
			startTime = SystemClock.uptimeMillis() - AnimationParams.FRAME_DELAY;
			pendingDelay = 0;
		}
		boolean bContinue = false;
		// A zero duration gives infinity or NaN, so the loop stops without calling onUpdate.
		final float fInterpolation = getInterpolation(((float) (SystemClock.uptimeMillis() - startTime)) / duration);
		// Reaching 1 ends without a final onUpdate(1); subclasses must not rely on receiving the
		// end value.
		if (fInterpolation < 1) {
			bContinue = onUpdate(fInterpolation);
		}
		if (bContinue) {
			handler.postDelayed(this, AnimationParams.FRAME_DELAY);
		} else {
			resetState();
		}
	}
}
