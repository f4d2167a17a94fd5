package fr.pcsoft.wdjava.ui.champs.chart.ui;

import fr.pcsoft.wdjava.ui.champs.chart.model.ChartConfig;
import fr.pcsoft.wdjava.ui.utils.geometry.Bounds;

/**
 * Interface implémentée par les renderers pour permettre la détection
 * des éléments graphiques sous un point et le placement des info-bulles.
 *
 * <h3>Encodage de {@code hitTest()}</h3>
 * <ul>
 *   <li>bits 32-63 : index de la valeur (axe X)</li>
 *   <li>bits 0-31  : index de la série</li>
 * </ul>
 * <p>-1 si aucun élément n'est trouvé.
 */
public interface ChartHitTester
{
	/**
	 * @return Index de la valeur sous le point, ou -1 si aucun.
	 * @param x coordonnée X du pixel
	 * @param y coordonnée Y du pixel
	 */
	public int getHitValueIndex(int x,int y);
	/**
	 * Teste si le point {@code (x, y)} (en pixels) est sur un élément graphique.
	 *
	 * @param x     coordonnée X du pixel
	 * @param y     coordonnée Y du pixel
	 * @param force drapeau fourni par l'appelant
	 * @return index encodé de l'élément sous le point, ou -1 si aucun
	 */
	public long hitTest(int x,int y,boolean force);

	/**
	 * Calcule la position de l'info-bulle pour un point.
	 *
	 * @param bounds      zone de l'info-bulle, déplacée à la position calculée
	 * @param valueIndex  index de la valeur
	 * @param seriesIndex index de la série
	 * @param config      config courante
	 * @return {@code true} si une info-bulle doit être affichée
	 */
	public boolean layoutTooltip(Bounds bounds,int valueIndex,int seriesIndex,ChartConfig config);

	/**
	 * @return Index de la série sous le point, ou -1 si aucun.
	 * @param x coordonnée X du pixel
	 * @param y coordonnée Y du pixel
	 */
	public int getHitSeriesIndex(int x,int y);
}
