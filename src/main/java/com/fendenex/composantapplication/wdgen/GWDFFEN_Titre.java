/*
 * Builds the title window, laid out like the subtitle window: a hidden 360×50 native field above a
 * 360×600 repeated zone, both in a 360×650 layout. Selecting a row reads mWD_TypeApplication from
 * the global configuration to choose between FEN_SousTitre and FEN_Detail. It then passes that
 * name to GWDCPCOL_PubAdmobV1c.fWD_ouvreFillePub. creerChamps must run before initialiserObjet,
 * and every getter resolves through the GWDPComposantApplication singleton.
 */
package com.fendenex.composantapplication.wdgen;

import fr.pcsoft.wdjava.api.WDAPIVM_Commun;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.layout.WDChampDisposition;
import fr.pcsoft.wdjava.ui.champs.natif.WDChampNatif;
import fr.pcsoft.wdjava.ui.champs.zr.WDZoneRepetee;

/**
 * Fenêtre des titres : la zone répétée des titres sous la bannière publicitaire ; choisir un titre ouvre
 * FEN_SousTitre (application avec sous-titres) ou FEN_Detail, par la navigation comptée des publicités.
 */
public class GWDFFEN_Titre extends WDFenetre
{
	// Redéfinition de vue
	class GWDDISP_Principale extends WDChampDisposition
	{
		// Redéfinition de vue
		class GWDNATIF_Pub extends WDChampNatif
		{
			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				super.setFenetre(GWDFFEN_Titre.this.getWDFenetreThis());
				super.setNom("NATIF_Pub");
				super.setPositionInitiale(0, 0);
				super.setTailleInitiale(360, 50);
				super.setVisibleInitial(false);
				super.terminerInitialisation();
			}
		}
		// Redéfinition de vue
		class GWDZR_Contenu extends WDZoneRepetee
		{
			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				super.setFenetre(GWDFFEN_Titre.this.getWDFenetreThis());
				super.setNom("ZR_Contenu");
				// Placed at y = 50 under the native field; 50 + 600 fills the 650-high layout.
				super.setPositionInitiale(0, 50);
				super.setTailleInitiale(360, 600);
				super.terminerInitialisation();
			}

			@Override
			public void selectionLigne()
			{
				// The base selection handling runs before the target window is chosen.
				super.selectionLigne();
				try
				{
					// Avec sous-titres, le titre choisi ouvre ses sous-titres, sinon directement son détail
					WDObjet fenetre = GWDCPParam.vWD_General.checkType(GWDCstConfigGlobal.class).mWD_TypeApplication.opEgal(2, 0) ? new WDChaineU("FEN_SousTitre") : new WDChaineU("FEN_Detail");
					// In test mode the component prefix is joined with opPlus, e.g.
					// "ComposantApplication.FEN_SousTitre". Otherwise the bare name chosen above
					// is passed.
					GWDCPCOL_PubAdmobV1c.fWD_ouvreFillePub(WDAPIVM_Commun.enModeTest().getBoolean() ? new WDChaineU("ComposantApplication.").opPlus(fenetre) : fenetre);
				}
				catch (WDErreurNonFatale e)
				{
					// Errors from reading the configuration or opening the window both go to
					// catch_GEN.
					e.catch_GEN();
				}
				catch (WDException e)
				{
					e.catch_GEN();
				}
			}
		}

		public GWDNATIF_Pub mWD_NATIF_Pub = new GWDNATIF_Pub();
		public GWDZR_Contenu mWD_ZR_Contenu = new GWDZR_Contenu();

		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setFenetre(GWDFFEN_Titre.this.getWDFenetreThis());
			super.setNom("DISP_Principale");
			super.setPositionInitiale(0, 0);
			super.setTailleInitiale(360, 650);
			mWD_NATIF_Pub.initialiserObjet();
			super.ajouter("NATIF_Pub", mWD_NATIF_Pub);
			mWD_ZR_Contenu.initialiserObjet();
			super.ajouter("ZR_Contenu", mWD_ZR_Contenu);
			super.terminerInitialisation();
		}
	}

	// Liste des champs
	public GWDDISP_Principale mWD_DISP_Principale;

	@Override
	public void initialiserObjet()
	{
		super.setNom("FEN_Titre");
		super.setTailleInitiale(360, 650);
		// mWD_DISP_Principale is assigned only in creerChamps, so that must have run first.
		mWD_DISP_Principale.initialiserObjet();
		super.ajouter("DISP_Principale", mWD_DISP_Principale);
		super.terminerInitialisation();
	}

	@Override
	protected void creerChamps()
	{
		mWD_DISP_Principale = new GWDDISP_Principale();
	}

	public static class WDActiviteFenetre extends WDActivite
	{
		@Override
		protected WDFenetre getFenetre()
		{
			return GWDPComposantApplication.getInstance().mWD_FEN_Titre;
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
