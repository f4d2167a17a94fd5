package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.ui.champs.bouton.WDBouton;

/**
 * Menus.
 */
public final class WDAPIMenu
{
	private WDAPIMenu()
	{
	}

	/**
	 * Ouvre le menu contextuel du champ dont le code s'exécute, sous ce champ.
	 */
	public static void ouvreMenuContextuel()
	{
		WDObjet moi = WDContexte.getMoiMeme();
		WDBouton bouton = moi == null ? null : moi.checkType(WDBouton.class);
		// Only a button that has both a context menu and a view can open one; any other calling
		// element raises a non-fatal error.
		if (bouton == null || bouton.getMenuContextuel() == null || bouton.getVue() == null)
			throw new WDErreurNonFatale("Aucun menu contextuel à ouvrir.");
		bouton.getMenuContextuel().ouvrir(bouton.getVue());
	}
}
