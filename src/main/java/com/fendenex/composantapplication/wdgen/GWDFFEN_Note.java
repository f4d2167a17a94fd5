/*
 * Declares the rating window as an empty 360×650 window with no fields; its activity, set and
 * project all resolve through the GWDPComposantApplication singleton.
 */
package com.fendenex.composantapplication.wdgen;

import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Fenêtre de notation de l'application, ouverte par la navigation comptée des publicités.
 */
public class GWDFFEN_Note extends WDFenetre
{
	@Override
	public void initialiserObjet()
	{
		super.setNom("FEN_Note");
		super.setTailleInitiale(360, 650);
		// Called last, once the name and size are set.
		super.terminerInitialisation();
	}

	public static class WDActiviteFenetre extends WDActivite
	{
		@Override
		protected WDFenetre getFenetre()
		{
			// The activity shows the FEN_Note instance held by the project singleton.
			return GWDPComposantApplication.getInstance().mWD_FEN_Note;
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
