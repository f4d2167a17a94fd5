package fr.pcsoft.wdjava.ui.utils.geometry;

/**
 * Rectangle en pixels, de ses bords gauche et haut (inclus) à ses bords droit et bas (exclus).
 */
public class Bounds implements Cloneable
{
	/**
	 * Nothing keeps left <= right or top <= bottom. A reversed rectangle has a negative size and
	 * contains no point.
	 */
	private int left, top, right, bottom;

	public int getLeft()
	{
		return left;
	}

	public int getTop()
	{
		return top;
	}

	public int getRight()
	{
		return right;
	}

	public int getBottom()
	{
		return bottom;
	}

	public int getWidth()
	{
		return right - left;
	}

	public int getHeight()
	{
		return bottom - top;
	}

	public int getCenterX()
	{
		// Integer division truncates toward zero: (1 + 4) / 2 is 2, and (-3 + 0) / 2 is -1.
		return (left + right) / 2;
	}

	/** Le rectangle de coin (x, y) et de taille donnée. */
	public void setBounds(int x, int y, int largeur, int hauteur)
	{
		set(x, y, x + largeur, y + hauteur);
	}

	/** Le rectangle de bords donnés. */
	public void set(int left, int top, int right, int bottom)
	{
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/**
	 * Place le coin haut gauche : garderTaille déplace le rectangle entier, sinon seuls les bords gauche
	 * et haut bougent.
	 */
	public void setTopLeft(int x, int y, boolean garderTaille)
	{
		if (garderTaille)
		{
			// Right and bottom move by the shift computed from the old left and top, so this must
			// come before left and top change. For (0,0,10,10) moved to (5,5), this gives
			// (5,5,15,15); without garderTaille it gives (5,5,10,10).
			right += x - left;
			bottom += y - top;
		}
		left = x;
		top = y;
	}

	/** La taille, le coin haut gauche restant en place. */
	public void setSize(int largeur, int hauteur)
	{
		right = left + largeur;
		bottom = top + hauteur;
	}

	/** Le bord gauche, le bord droit restant en place. */
	public void setLeft(int x)
	{
		left = x;
	}

	/** Le bord haut, le bord bas restant en place. */
	public void setTop(int y)
	{
		top = y;
	}

	/** Le bord droit, le bord gauche restant en place. */
	public void setRight(int x)
	{
		right = x;
	}

	public boolean contains(int x, int y)
	{
		// Right and bottom are excluded: a rectangle of width 0 contains nothing.
		return x >= left && x < right && y >= top && y < bottom;
	}

	@Override
	public Bounds clone()
	{
		try
		{
			// A field-by-field copy is complete, since every field is an int.
			return (Bounds) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Not reachable, since the class implements Cloneable.
			throw new AssertionError(e);
		}
	}
}
