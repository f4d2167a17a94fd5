/*
 * Declares the ad window as an empty 360×650 window with no fields; its activity, set and project
 * all come from the GWDPComposantApplication singleton.
 */
package com.fendenex.composantapplication.wdgen;

import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Fenêtre de publicité.
 */
public class GWDFFEN_Pub extends WDFenetre
{
	@Override
	public void initialiserObjet()
	{
		super.setNom("FEN_Pub");
		super.setTailleInitiale(360, 650);
		super.terminerInitialisation();
	}

	public static class WDActiviteFenetre extends WDActivite
	{
		@Override
		protected WDFenetre getFenetre()
		{
			// The activity shows the FEN_Pub instance held by the project singleton.
			return GWDPComposantApplication.getInstance().mWD_FEN_Pub;
		}
	}

	@Override
	public IWDEnsembleElement getEnsemble()
	{
		return GWDPComposantApplication.getInstance();
	}

	@Override
	public WDProjet getProjet()
	{
		return GWDPComposantApplication.getInstance();
	}
}
