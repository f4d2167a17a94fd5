/*
 * Builds the subtitle window: a 360×650 layout holding a hidden 360×50 native field on top and a
 * repeated zone filling the rest. The only behaviour is row selection in the zone, which calls
 * GWDCPCOL_PubAdmobV1c.fWD_ouvreFillePub with the detail window's name. creerChamps must run
 * before initialiserObjet, which uses the layout it creates. The activity, set and project all
 * resolve through the GWDPComposantApplication singleton.
 */
package com.fendenex.composantapplication.wdgen;

import fr.pcsoft.wdjava.api.WDAPIVM_Commun;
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
 * Fenêtre des sous-titres : la zone répétée des sous-titres sous la bannière publicitaire ; choisir un
 * sous-titre ouvre FEN_Detail, par la navigation comptée des publicités.
 */
public class GWDFFEN_SousTitre extends WDFenetre
{
	// Redéfinition de vue
	class GWDDISP_Principal extends WDChampDisposition
	{
		// Redéfinition de vue
		class GWDNATIF_Pub extends WDChampNatif
		{
			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				super.setFenetre(GWDFFEN_SousTitre.this.getWDFenetreThis());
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
				super.setFenetre(GWDFFEN_SousTitre.this.getWDFenetreThis());
				super.setNom("ZR_Contenu");
				// Starts at y = 50, just under the 50-high native field; its height of 600 brings
				// it to 650, the full layout height.
				super.setPositionInitiale(0, 50);
				super.setTailleInitiale(360, 600);
				super.terminerInitialisation();
			}

			@Override
			public void selectionLigne()
			{
				// The base selection handling runs first, before navigation starts.
				super.selectionLigne();
				try
				{
					// In test mode the name is qualified with the component, giving
					// "ComposantApplication.FEN_Detail"; otherwise it is the bare "FEN_Detail".
					GWDCPCOL_PubAdmobV1c.fWD_ouvreFillePub(WDAPIVM_Commun.enModeTest().getBoolean() ? new WDChaineU("ComposantApplication.FEN_Detail") : new WDChaineU("FEN_Detail"));
				}
				catch (WDErreurNonFatale e)
				{
					// Both error types raised while opening the window are passed to catch_GEN.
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
			super.setFenetre(GWDFFEN_SousTitre.this.getWDFenetreThis());
			super.setNom("DISP_Principal");
			super.setPositionInitiale(0, 0);
			super.setTailleInitiale(360, 650);
			mWD_NATIF_Pub.initialiserObjet();
			super.ajouter("NATIF_Pub", mWD_NATIF_Pub);
			// The native field and the zone are each initialised, then added under their own
			// names.
			mWD_ZR_Contenu.initialiserObjet();
			super.ajouter("ZR_Contenu", mWD_ZR_Contenu);
			super.terminerInitialisation();
		}
	}

	// Liste des champs
	public GWDDISP_Principal mWD_DISP_Principal;

	@Override
	public void initialiserObjet()
	{
		super.setNom("FEN_SousTitre");
		super.setTailleInitiale(360, 650);
		// mWD_DISP_Principal stays null until creerChamps has run.
		mWD_DISP_Principal.initialiserObjet();
		super.ajouter("DISP_Principal", mWD_DISP_Principal);
		super.terminerInitialisation();
	}

	@Override
	protected void creerChamps()
	{
		mWD_DISP_Principal = new GWDDISP_Principal();
	}

	public static class WDActiviteFenetre extends WDActivite
	{
		@Override
		protected WDFenetre getFenetre()
		{
			return GWDPComposantApplication.getInstance().mWD_FEN_SousTitre;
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
