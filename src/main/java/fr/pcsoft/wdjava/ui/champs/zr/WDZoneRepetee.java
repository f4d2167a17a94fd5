package fr.pcsoft.wdjava.ui.champs.zr;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import fr.pcsoft.wdjava.ui.champs.ComponentWithName;

/**
 * Zone répétée : sa sélection exécute selectionLigne (executeTraitement, TRAITEMENT_SELECTION).
 */
public class WDZoneRepetee extends ComponentWithName implements ListFieldComponent
{
	@Override
	protected View creerVue(Context context)
	{
		return new FrameLayout(context);
	}
}
