package fr.pcsoft.wdjava.ui.menu;

import android.content.Context;
import android.view.View;

import fr.pcsoft.wdjava.ui.champs.ComponentWithName;

/**
 * Option d'un menu contextuel.
 */
public class WDOptionMenu extends ComponentWithName
{
	/**
	 * The flag is not kept.
	 */
	public WDOptionMenu(boolean optionsContinuer)
	{
	}

	public String getLibelle()
	{
		return libelle;
	}

	/**
	 * Code exécuté quand l'option est choisie.
	 */
	public void selectionOptionMenu()
	{
	}

	void choisir()
	{
		// The method reference dispatches virtually, so an override of selectionOptionMenu in a
		// subclass is what runs.
		evenement(this::selectionOptionMenu);
	}

	/**
	 * Le choix de l'option exécute selectionOptionMenu : rien d'autre à brancher.
	 */
	public void activerEcouteurSelectionMenu()
	{
	}

	// Paramètres de l'option qui ne changent pas le menu déroulant d'Android ici.

	public void setConteneurMenu(WDMenuContextuel menu)
	{
	}

	public void setEtat(int etat)
	{
	}

	public void setImage(String image)
	{
	}

	public void setCochee(boolean cochee)
	{
	}

	public void setNumero(int numero)
	{
	}

	public void setAffichageDansActionBar(boolean actionBar)
	{
	}

	public void setIconePredefinie(int icone)
	{
	}

	@Override
	protected View creerVue(Context context)
	{
		// Callers get null here.
		return null;
	}
}
