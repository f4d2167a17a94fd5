package fr.pcsoft.wdjava.ui.champs.natif;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import fr.pcsoft.wdjava.ui.champs.ComponentWithName;

/**
 * Champ natif : un conteneur pour une vue Android ajoutée par le code (trouvé par l'identifiant de sa
 * vue).
 */
public class WDChampNatif extends ComponentWithName
{
	@Override
	protected View creerVue(Context context)
	{
		// A FrameLayout, so views added by code stack in the container without layout rules.
		return new FrameLayout(context);
	}
}
