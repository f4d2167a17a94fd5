package fr.pcsoft.wdjava.ui.font;

import android.graphics.Paint;

/**
 * Une police qui se donne à un pinceau.
 */
public interface FontStyle
{
	void applyTo(Paint paint);
}
