package fr.pcsoft.wdjava.ui.utils;

/**
 * Dimensions de dessin communes (en pixels).
 */
public final class DrawConstants
{
	public static final float ROUND_CORNER_RADIUS = 6f;
	public static final float TOOLTIP_BORDER_WIDTH = 2f;
	public static final float GRID_STROKE_WIDTH = 1f;
	public static final int INFO_BUBBLE_DOT_RADIUS = 4;

	private DrawConstants()
	{
	}
}
