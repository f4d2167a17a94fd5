/*
 * Builds the detail window as a three-level tree: a 360×650 window, a layout of the same size, and
 * a 360×50 native field at its top that starts hidden. creerChamps must run before
 * initialiserObjet, because it creates the layout that initialiserObjet uses. Each level
 * initialises its child, registers it by name with ajouter, then calls terminerInitialisation. The
 * activity, set and project getters all resolve through the GWDPComposantApplication singleton.
 */
package com.fendenex.composantapplication.wdgen;

import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.layout.WDChampDisposition;
import fr.pcsoft.wdjava.ui.champs.natif.WDChampNatif;

/**
 * Fenêtre du détail, sous la bannière publicitaire.
 */
public class GWDFFEN_Detail extends WDFenetre
{
	// Redéfinition de vue
	class GWDDISP_Detail extends WDChampDisposition
	{
		// Redéfinition de vue
		class GWDNATIF_Pub extends WDChampNatif
		{
			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				super.setFenetre(GWDFFEN_Detail.this.getWDFenetreThis());
				super.setNom("NATIF_Pub");
				super.setPositionInitiale(0, 0);
				super.setTailleInitiale(360, 50);
				super.setVisibleInitial(false);
				super.terminerInitialisation();
			}
		}

		/**
		 * Created together with the layout instance, because as an inner class it needs its
		 * enclosing layout.
		 */
		public GWDNATIF_Pub mWD_NATIF_Pub = new GWDNATIF_Pub();

		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setFenetre(GWDFFEN_Detail.this.getWDFenetreThis());
			super.setNom("DISP_Detail");
			super.setPositionInitiale(0, 0);
			super.setTailleInitiale(360, 650);
			// The child is fully initialised before ajouter registers it under the same name it
			// gave itself.
			mWD_NATIF_Pub.initialiserObjet();
			super.ajouter("NATIF_Pub", mWD_NATIF_Pub);
			super.terminerInitialisation();
		}
	}

	// Liste des champs
	public GWDDISP_Detail mWD_DISP_Detail;

	@Override
	public void initialiserObjet()
	{
		super.setNom("FEN_Detail");
		super.setTailleInitiale(360, 650);
		// mWD_DISP_Detail is null until creerChamps has assigned it.
		mWD_DISP_Detail.initialiserObjet();
		super.ajouter("DISP_Detail", mWD_DISP_Detail);
		super.terminerInitialisation();
	}

	@Override
	protected void creerChamps()
	{
		mWD_DISP_Detail = new GWDDISP_Detail();
	}

	public static class WDActiviteFenetre extends WDActivite
	{
		@Override
		protected WDFenetre getFenetre()
		{
			// Returns the window instance held by the project singleton, so the activity shows
			// that shared object rather than a new one.
			return GWDPComposantApplication.getInstance().mWD_FEN_Detail;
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
