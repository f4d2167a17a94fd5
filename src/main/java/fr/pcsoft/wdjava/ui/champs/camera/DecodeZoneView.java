package fr.pcsoft.wdjava.ui.champs.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Le cadre de lecture des codes-barres, posé sur l'aperçu de la caméra : un trait clair sur ses bords.
 */
public class DecodeZoneView extends View
{
	private final Paint trait = new Paint();

	public DecodeZoneView(Context context)
	{
		super(context);
		trait.setStyle(Paint.Style.STROKE);
		// White at about 75% opacity (alpha 0xc0).
		trait.setColor(0xc0ffffff);
		// A 2 dp stroke.
		trait.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Inset by half the stroke so the whole line stays inside the view: a 4 px stroke is drawn
		// 2 px in.
		float demi = trait.getStrokeWidth() / 2;
		canvas.drawRect(demi, demi, getWidth() - demi, getHeight() - demi, trait);
	}
}
