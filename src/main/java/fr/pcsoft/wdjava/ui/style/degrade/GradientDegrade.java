package fr.pcsoft.wdjava.ui.style.degrade;

import android.graphics.LinearGradient;
import android.graphics.Shader;

/**
 * Dégradé linéaire entre des couleurs : vertical (de haut en bas) à 90 degrés, horizontal (de gauche
 * à droite) à 0 degré.
 */
public class GradientDegrade implements IWDDegrade
{
	/**
	 * Needs at least two colours, or LinearGradient throws.
	 */
	private final int[] couleurs;
	private final int angle;
	private final float[] positions;

	/**
	 * @param positions la position (de 0 à 1) de chaque couleur, ou null pour des couleurs
	 *                  régulièrement espacées
	 */
	public GradientDegrade(int[] couleurs, int angle, float[] positions)
	{
		this.couleurs = couleurs;
		this.angle = angle;
		// Not copied: later changes to either array affect the shaders made afterwards.
		this.positions = positions;
	}

	@Override
	public Shader createShader(int x, int y, int largeur, int hauteur)
	{
		double rad = Math.toRadians(angle);
		// Cosine scales the width and sine the height, so the line is not always the diagonal. At
		// 45 degrees on 200 by 100, dx is about 141 and dy about 71.
		float dx = (float) (Math.cos(rad) * largeur), dy = (float) (Math.sin(rad) * hauteur);
		// positions, if given, must have as many entries as couleurs, or LinearGradient throws.
		// CLAMP extends the end colours beyond the line.
		return new LinearGradient(x, y, x + dx, y + dy, couleurs, positions, Shader.TileMode.CLAMP);
	}
}
