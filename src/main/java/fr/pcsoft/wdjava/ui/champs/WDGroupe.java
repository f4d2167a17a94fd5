package fr.pcsoft.wdjava.ui.champs;

import android.content.Context;
import android.view.View;

/**
 * Groupe de champs : un nom que partagent des champs de la fenêtre ; il n'a pas de vue.
 */
public class WDGroupe extends ComponentWithName
{
	public WDGroupe()
	{
	}

	public void init(String nom)
	{
		setNom(nom);
	}

	@Override
	protected View creerVue(Context context)
	{
		// No view, so construireVue returns null and placer skips the group.
		return null;
	}
}
