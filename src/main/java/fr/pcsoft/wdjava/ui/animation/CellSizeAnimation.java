package fr.pcsoft.wdjava.ui.animation;

import fr.pcsoft.wdjava.ui.champs.layout.WDCellule;
import fr.pcsoft.wdjava.ui.champs.layout.WDChampDisposition;

/**
 * Classe d'animation dédiée à l'animation de la taille d'une cellule de conteneur.
 */
public class CellSizeAnimation extends IntValueAnimator {

	private WDCellule cell = null;
	private boolean adaptOnStep = false;
	private final boolean animateVisibility;
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void release() {
		view = null;
		cell = null;
	}

	/**
	 * Constructeur par défaut de la classe.
	 * @param pCellule	la cellule à animer.
	 * @param pSize		la taille cible.
	 * @param pEndAction gestionnaire de fin d'animation.
	 * @param pAnimateVisibility indique si l'animation a pour objectif de faire disparaître (ou réapparaître la cellule).
	 * @param pDuree	la durée de l'animation.
	 */
	public CellSizeAnimation(final WDCellule pCellule, final int pSize, final Runnable pEndAction, final boolean pAnimateVisibility, final int pDuree) {
		// The animation starts from the current cell view width when the layout mode is 0 and from
		// its height otherwise, and runs to pSize.
		super(pCellule.getCellView(), pDuree, pCellule.getChampDisposition().getLayoutMode() == 0 ? pCellule.getCellView().getWidth() : pCellule.getCellView().getHeight(), pSize, pEndAction);
		animateVisibility = pAnimateVisibility;
		cell = pCellule;
	}

	/**
	 * Applique à la cellule la taille courante.
	 * @param p_iValue the value to apply.
	 */
	@Override
	protected void applyValue(int p_iValue) {
		WDChampDisposition champDisposition = cell.getChampDisposition();
		if (champDisposition.getLayoutMode() == 0) {
			// Only the axis chosen by the layout mode changes; the other size is kept.
			cell.setSize(p_iValue, cell.getHeight(), 0);
		} else {
			cell.setSize(cell.getWidth(), p_iValue, 0);
		}
		if (adaptOnStep) {
			champDisposition.adaptSize();
		}
		if(animateVisibility){
			// Visibility progress is value over range; for example 50 with a range of 200 gives
			// 0.25.
			cell.setAnimationVisibilityProgress((p_iValue * 1.0f) / range);
		}		
	}
	
	public final boolean isAnimatingVisibility() {
		return animateVisibility;
	}

	/**
	 * Demande d'adapter la taille de la cellule (et des autres) durant l'animation.
	 */
	public void requestAdaptSize(){
		adaptOnStep = true;
	}	
}
