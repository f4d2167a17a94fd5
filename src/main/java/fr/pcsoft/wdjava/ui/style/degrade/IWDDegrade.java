package fr.pcsoft.wdjava.ui.style.degrade;

import android.graphics.Shader;

/**
 * Dégradé de fond.
 */
public interface IWDDegrade
{
	/**
	 * Le shader qui peint le dégradé sur le rectangle donné.
	 */
	Shader createShader(int x, int y, int largeur, int hauteur);
}
