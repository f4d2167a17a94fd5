package fr.pcsoft.wdjava.ui.champs.layout;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import fr.pcsoft.wdjava.ui.champs.ComponentWithName;

/**
 * Champ disposition : il contient d'autres champs, placés dans sa vue.
 */
public class WDChampDisposition extends ComponentWithName
{
	@Override
	protected View creerVue(Context context)
	{
		return new FrameLayout(context);
	}

	/**
	 * La disposition des cellules : 0, côte à côte (ce runtime ne les met pas en colonne).
	 */
	public int getLayoutMode()
	{
		return 0;
	}

	/** Replace les cellules à leur taille. */
	public void adaptSize()
	{
		// Before the view exists there is nothing to lay out. The new layout runs on the next
		// pass, not during this call.
		if (vue != null)
			vue.requestLayout();
	}
}
