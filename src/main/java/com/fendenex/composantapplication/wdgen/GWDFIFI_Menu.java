/*
 * Declares the internal menu window FI_Menu as an empty 360×650 window with no fields. Unlike the
 * full windows it has no activity class; its set and project come from the
 * GWDPComposantApplication singleton.
 */
package com.fendenex.composantapplication.wdgen;

import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;

/**
 * Fenêtre interne du menu.
 */
public class GWDFIFI_Menu extends WDFenetreInterne
{
	@Override
	public void initialiserObjet()
	{
		super.setNom("FI_Menu");
		super.setTailleInitiale(360, 650);
		super.terminerInitialisation();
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
