package com.fendenex.composantapplication.wdgen;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.ui.champs.bouton.WDBouton;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;

/**
 * An internal window in the generated style, as a project with one would hand it in: its declaration
 * code keeps its parameter in a global, the init code of its button shows the button only if it got one.
 */
public class GWDFIFI_Essai extends WDFenetreInterne
{
	public WDObjet vWD_Message = new WDChaine("");

	class GWDBTN_Message extends WDBouton
	{
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			// The button belongs to the enclosing internal window.
			super.setFenetre(GWDFIFI_Essai.this.getWDFenetreThis());
			super.setNom("BTN_Message");
			super.setPositionInitiale(8, 8);
			super.setTailleInitiale(120, 40);
			super.terminerInitialisation();
		}

		@Override
		public void init()
		{
			super.init();
			// Shown only when the message is not empty; with no parameter it stays hidden.
			WDContexte.getMoiMeme().setProp(EWDPropriete.PROP_VISIBLE, vWD_Message.opDiff(""));
		}
	}

	public GWDBTN_Message mWD_BTN_Message;

	@Override
	protected void creerChamps()
	{
		// initialiserObjet reads this field, so it must be set before that runs.
		mWD_BTN_Message = new GWDBTN_Message();
	}

	@Override
	public void initialiserObjet()
	{
		super.setNom("FI_Essai");
		super.setTailleInitiale(200, 80);
		// The button is initialised before it is added to the window.
		mWD_BTN_Message.initialiserObjet();
		super.ajouter("BTN_Message", mWD_BTN_Message);
		super.terminerInitialisation();
	}

	@Override
	public void declarerGlobale(WDObjet[] parametres)
	{
		super.declarerGlobale(parametres, 0, 1);
		// With no parameter the message keeps its empty initial value.
		if (parametres.length > 0)
			vWD_Message.setValeur(parametres[0]);
	}

	@Override
	public IWDEnsembleElement getEnsemble()
	{
		// Set and project are both the component, so the window's names resolve there.
		return GWDPComposantApplication.getInstance();
	}

	@Override
	public WDProjet getProjet()
	{
		return GWDPComposantApplication.getInstance();
	}
}
