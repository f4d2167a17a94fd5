package fr.pcsoft.wdjava.ui.champs.chart.ui;

/**
 * Place des libellés d'un axe : au milieu des intervalles (centrés) ou sur les graduations, la première
 * graduation à une fraction d'intervalle du départ de l'axe.
 */
public class LabelOffset
{
	private final boolean centered;
	private final double firstStep;

	/**
	 * @param firstStep l'écart (en valeurs) du départ de l'axe à la graduation suivante
	 */
	public LabelOffset(boolean centered, double firstStep)
	{
		this.centered = centered;
		this.firstStep = firstStep;
	}

	public boolean isCentered()
	{
		return centered;
	}

	/**
	 * La longueur en pixels du premier pas, pour un pas (d'un intervalle) de step pixels.
	 */
	public int computeOffset(int step, double interval)
	{
		// Converts the first step from values to pixels. For example, step 40 px, firstStep 0.5
		// and interval 2 give round(40 * 0.5 / 2) = 10 px. interval must not be zero.
		return (int) Math.round(step * firstStep / interval);
	}
}
