/*
 * Describes the Android application project to the runtime. The constructor registers the
 * languages, the global procedure collection, a template color palette and an external component,
 * and the overrides answer the runtime's queries with fixed names, flags, resource ids and screen
 * metrics. The constructor stores the instance in a static field, so getInstance returns whichever
 * object was built last. trtInitProjet fills the shared parameter records held by GWDCPParam, then
 * starts the application, and in background mode also runs the update procedure.
 */
package com.JalbeDor.CitationDePhilosophie.wdgen;

import com.JalbeDor.CitationDePhilosophie.R;
import com.fendenex.composantapplication.wdgen.GWDCPParam;
import com.fendenex.composantapplication.wdgen.GWDCStFenetreDetail;
import com.fendenex.composantapplication.wdgen.GWDCStFenetreEntree;
import com.fendenex.composantapplication.wdgen.GWDCStFenetreListe;
import com.fendenex.composantapplication.wdgen.GWDCstConfigGlobal;
import com.fendenex.composantapplication.wdgen.GWDPComposantApplication;

import fr.pcsoft.wdjava.api.WDAPIDessin_Commun;
import fr.pcsoft.wdjava.api.WDAPIVM;
import fr.pcsoft.wdjava.core.application.EWDInfoPlateforme;
import fr.pcsoft.wdjava.core.application.WDAbstractLanceur;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.erreur.WDException;

public class GWDPCitations_Philosophiques extends WDProjet
{

	/**
	 * Set only by the constructor: it stays null until a project object exists, and a second
	 * construction replaces the first.
	 */
	private static GWDPCitations_Philosophiques m_instance;

	public GWDPCitations_Philosophiques()
	{
		super();
		m_instance = this;

		// The two int arrays have the same length, 35 entries each; keep them aligned when editing
		// either one.
		setLangueProjet(
				new int[] { 1, 2, 8, 35, 14, 65, 16, 43, 31, 58,
						55, 3, 19, 20, 46,
						21, 12, 47, 52, 53,
						51, 22, 36, 39, 18,
						41, 17, 7, 13, 11,
						9, 40, 49, 33, 48, },
			new int[] { 0, 0, 0, 134, 0, 1,
					204, 128, 178, 0, 1,
					0, 1, 1, 238,
					1, 0, 238, 162, 163,
					222, 1, 129, 161, 238,
					238, 0, 0, 0, 0,
					0, 177, 238, 204, 238, }, 2, true);

		ajouterCollectionProcedures(GWDCPProceduresGlobales.getInstance());

		// Eleven hex color values.
		setPaletteCouleurGabarit(
				new int[] { 0xf48542, 0x313fd2, 0x00a6f2, 0x4f900d, 0xa95cf8,
						0xb86592, 0xb74a5e, 0xa5a595, 0x654e44, 0x383838, 0x000000, });
		ajouterComposantExterne("ComposantApplication", GWDPComposantApplication.class, false);
	}

	/**
	 * retourne l'instance associée au projet
	 * @return retourne l'instance associée au projet
	 */
	public static GWDPCitations_Philosophiques getInstance()
	{
		// Returns null if called before any project object has been constructed.
		return m_instance;
	}

	/*
	 * (non Javadoc)
	 * @see fr.pcsoft.wdjava.core.application.WDProjet#declarerRessources()
	 */
	@Override
	protected void declarerRessources()
	{
		// Each call pairs an asset name with its packaged resource id and a destination path built
		// on the same file name. The ids come from the generated R class, so renaming an asset
		// means updating both the name strings and the R reference.
		super.ajouterFichierAssocie("bdd.zip", R.raw.bdd_7, "##FILES##/bdd.zip");
		super.ajouterFichierAssocie("LOGO citation philosophie.jpg", R.drawable.logo_citation_philosophie_6, "##FILES##/LOGO citation philosophie.jpg");
		super.ajouterFichierAssocie("PLATON-36.png", R.drawable.platon_36_5, "##FILES##/PLATON-36.png");
		super.ajouterFichierAssocie("FondBoutonEntrer.png", R.drawable.fondboutonentrer_4, "##FILES##/FondBoutonEntrer.png");
		super.ajouterFichierAssocie("PLATON.jpg", R.drawable.platon_3, "##FILES##/PLATON.jpg");
		super.ajouterFichierAssocie("FondListeTitre.png", R.drawable.fondlistetitre_2, "##FILES##/FondListeTitre.png");

	}

	/*
	 * (non Javadoc)
	 * @see fr.pcsoft.wdjava.core.application.WDProjet#getAdresseEmail()
	 */
	@Override
	public String getAdresseEmail()
	{
		return "contact@studio.example";
	}

	/*
	 * (non Javadoc)
	 * @see fr.pcsoft.wdjava.core.application.WDProjet#getFichierWDM()
	 */
	@Override
	public String getFichierWDM()
	{
		return null;
	}

	/*
	 * (non Javadoc)
	 * @see fr.pcsoft.wdjava.core.application.WDProjet#getIdIconeApplication()
	 */
	@Override
	public int getIdIconeApplication()
	{
		// A literal integer rather than an R reference like the one getIdNomApplication uses, so
		// it does not follow changes when resource ids are regenerated.
		return 2131165358;
	}

	/*
	 * (non Javadoc)
	 * @see fr.pcsoft.wdjava.core.application.WDProjet#getIdNomApplication()
	 */
	@Override
	public int getIdNomApplication()
	{
		return com.JalbeDor.CitationDePhilosophie.R.string.app_name;
	}

	/**
	 * retourne les informations fournies par la plate-forme d'exécution
	 * 
	 * @param infoPlateforme
	 *           le type d'information désirée
	 * @return int la valeur associée à l'information
	 */
	@Override
	public int getInfoPlateforme(EWDInfoPlateforme infoPlateforme)
	{
		// Answers from constants, not by measuring anything. HAUTEUR_BARRE_SYSTEME and
		// HAUTEUR_BARRE_TITRE share the value 25, and any enum value without a case falls through
		// to the final return of 0.
		switch (infoPlateforme)
		{
			case HAUTEUR_BARRE_SYSTEME:
			case HAUTEUR_BARRE_TITRE:
				return 25;
			case HAUTEUR_ACTION_BAR:
				return 56;
			case LARGEUR_ECRAN:
				return 360;
			case HAUTEUR_ECRAN:
				return 650;
			case DPI_ECRAN:
				return 160;
		}
		return 0;
	}

	/*
	 * (non Javadoc)
	 * @see fr.pcsoft.wdjava.core.application.WDProjet#getNomAPK()
	 */
	@Override
	public String getNomAPK()
	{
		// An English display name, separate from the French project name returned by getNomProjet.
		return "Philosophy quotes";
	}

	/**
	 * retourne la 'classe' de la configuration  
	 */
	@Override
	public String getNomConfiguration()
	{
		return "Application Android";
	}

	/**
	 * retourne le nom du fichier properties
	 * 
	 * @param idProp
	 *           int identifiant de la propriétés
	 * @return String le nom du fichier properties
	 */
	@Override
	public String getNomFichierProperties(int idProp)
	{
		// Only id 1 maps to a properties file; every other id, including 0 and negative ones, gets
		// an empty string rather than null.
		switch (idProp)
		{
			case 1:
				return "options_compilation_89da6e45b79149aaa851e21296d59790.properties";
		}
		return "";
	}

	/*
	 * (non Javadoc)
	 * @see fr.pcsoft.wdjava.core.application.WDProjet#getNomProjet()
	 */
	@Override
	public String getNomProjet()
	{
		return "Citations Philosophiques";
	}

	/*
	 * (non Javadoc)
	 * @see fr.pcsoft.wdjava.core.application.WDProjet#getNomSociete()
	 */
	@Override
	public String getNomSociete()
	{
		return "ExampleStudio";
	}

	/*
	 * (non Javadoc)
	 * @see fr.pcsoft.wdjava.core.application.WDProjet#getPackageRacine()
	 */
	@Override
	public String getPackageRacine()
	{
		// Same value as BuildConfig.APPLICATION_ID, which differs from the Java package holding
		// these classes; change the two strings together.
		return "com.ExampleStudio.CitationDePhilosophie";
	}

	/*
	 * (non Javadoc)
	 * @see fr.pcsoft.wdjava.core.application.WDProjet#getVersionApplication()
	 */
	@Override
	public String getVersionApplication()
	{
		// Duplicates BuildConfig.VERSION_NAME; update both together.
		return "8.0.88.0";
	}

	/*
	 * (non Javadoc)
	 * @see fr.pcsoft.wdjava.core.application.WDProjet#initCollections()
	 */
	@Override
	public void initCollections()
	{
		// Paired with terminaisonCollections, which ends the same collection class that the
		// constructor added with ajouterCollectionProcedures.
		GWDCPProceduresGlobales.declareCollection();
	}

	/*
	 * (non Javadoc)
	 * @see fr.pcsoft.wdjava.core.application.WDProjet#isActiveThemeMaterialDesign()
	 */
	@Override
	public boolean isActiveThemeMaterialDesign()
	{
		return true;
	}

	/*
	 * (non Javadoc)
	 * @see fr.pcsoft.wdjava.core.application.WDProjet#isAssistanceAutoHFActive()
	 */
	@Override
	public boolean isAssistanceAutoHFActive()
	{
		return true;
	}

	/*
	 * (non Javadoc)
	 * @see fr.pcsoft.wdjava.core.application.WDProjet#isCreationAutoFichierDonnees()
	 */
	@Override
	public boolean isCreationAutoFichierDonnees()
	{
		return true;
	}

	/*
	 * (non Javadoc)
	 * @see fr.pcsoft.wdjava.core.application.WDProjet#isIgnoreErreurCertificatHTTPS()
	 */
	@Override
	public boolean isIgnoreErreurCertificatHTTPS()
	{
		return false;
	}

	/*
	 * (non Javadoc)
	 * @see fr.pcsoft.wdjava.core.application.WDProjet#isModeAnsi()
	 */
	@Override
	public boolean isModeAnsi()
	{
		return false;
	}

	/*
	 * (non Javadoc)
	 * @see fr.pcsoft.wdjava.core.application.WDProjet#isModeGestionFichierMultiUtilisateur()
	 */
	@Override
	public boolean isModeGestionFichierMultiUtilisateur()
	{
		return true;
	}

	/*
	 * (non Javadoc)
	 * @see fr.pcsoft.wdjava.core.application.WDProjet#isUniteAffichageLogique()
	 */
	@Override
	public boolean isUniteAffichageLogique()
	{
		return false;
	}

	/*
	 * (non Javadoc)
	 * @see fr.pcsoft.wdjava.core.application.WDProjet#terminaisonCollections()
	 */
	@Override
	public void terminaisonCollections()
	{
		GWDCPProceduresGlobales.terminateCollection();
	}

	/**
	 * code de traitement éxécuté à l'initialisation du projet.
	 */
	@Override
	public void trtInitProjet()
	{
		try
		{
			// Every assignment calls checkType on a shared GWDCPParam record to view it as the
			// expected structure class before reaching one of its members.
			GWDCPParam.vWD_General.checkType(GWDCstConfigGlobal.class).mWD_Authentification
					.setValeur(WDContexte.compact("08C4745C3A7FD9210ACABAF3D40B5EA37086322AAE07F83AC710CB2DC7BE22058BE67CDD66530CF81CDE3BA1C396E583"));
			GWDCPParam.vWD_General.checkType(GWDCstConfigGlobal.class).mWD_FinIDBaniere
					.setValeur(WDContexte.compact("698261081EC5E7C39112917073411F86114D8CDFDDB4FCDC73E09E6CBECBE1C5C043D11B26ACC4F02CE4646206A2C4B4"));
			GWDCPParam.vWD_General.checkType(GWDCstConfigGlobal.class).mWD_FinIDInterstitiel
					.setValeur(WDContexte.compact("A254D05ACDFC4C5D4BCB927827CDFB39512157DDF0AEBAF4E650F5B87AED63CE7F3BC691C0FB830093E2B54AA1C66D48"));
			GWDCPParam.vWD_General.checkType(GWDCstConfigGlobal.class).mWD_NombreLimiteClicPubInterstitiel.setValeur(0x5);
			// The key string spans two lines joined by a carriage return and line feed, and that
			// separator is part of the stored value.
			GWDCPParam.vWD_General.checkType(GWDCstConfigGlobal.class).mWD_Clef.setValeur("CF2AF4D3CC485904CD7F5EB2675601205EE7D9FA9535169A96C488AF95D35F9C\r\n913B80D5226C5711A04C1CAE4411B2C7244683B8241F5605E2A39833AA2287F3");

			// Runs between the general settings above and those below. It sees the values already
			// assigned, but not the application id, colors or window settings that are set after
			// it.
			GWDCPProceduresGlobales.fWD_traductionTitreApplication();
			GWDCPParam.vWD_General.checkType(GWDCstConfigGlobal.class).mWD_IdApplication.setValeur(0xc);
			// Colors are built with rvb from three component bytes; for example 0x4c, 0xaf, 0x50
			// are red 76, green 175 and blue 80.
			GWDCPParam.vWD_General.checkType(GWDCstConfigGlobal.class).mWD_CouleurActionBar.setValeur(WDAPIDessin_Commun.rvb(0x4c, 0xaf, 0x50));
			GWDCPParam.vWD_General.checkType(GWDCstConfigGlobal.class).mWD_CouleurLibelleMenu.setValeur(WDAPIDessin_Commun.rvb(0x00, 0x34, 0x00));
			GWDCPParam.vWD_General.checkType(GWDCstConfigGlobal.class).mWD_TypeApplication.setValeur(0x2);
			GWDCPParam.vWD_General.checkType(GWDCstConfigGlobal.class).mWD_FaireCaptureEcran.setValeur(0x0);
			GWDCPParam.vWD_General.checkType(GWDCstConfigGlobal.class).mWD_FichierSon.setValeur("");
			GWDCPParam.vWD_General.checkType(GWDCstConfigGlobal.class).mWD_SansFenetreEntree.setValeur(true);
			GWDCPParam.vWD_FenEntree.checkType(GWDCStFenetreEntree.class).mWD_ImageFond.setValeur("");
			GWDCPParam.vWD_FenEntree.checkType(GWDCStFenetreEntree.class).mWD_CouleurListeLangue.setValeur(WDAPIDessin_Commun.rvb(0x00, 0x34, 0x00));
			GWDCPParam.vWD_FenEntree.checkType(GWDCStFenetreEntree.class).mWD_CouleurFond.setValeur(WDAPIDessin_Commun.rvb(0xff, 0xff, 0xff));
			GWDCPParam.vWD_FenEntree.checkType(GWDCStFenetreEntree.class).mWD_BTN_RegleCouleur.setValeur(WDAPIDessin_Commun.rvb(0x00, 0x34, 0x00));
			GWDCPParam.vWD_FenEntree.checkType(GWDCStFenetreEntree.class).mWD_BTN_EntreeCouleur.setValeur(WDAPIDessin_Commun.rvb(0xff, 0xff, 0xff));
			GWDCPParam.vWD_FenEntree.checkType(GWDCStFenetreEntree.class).mWD_BTN_EntreeImage.setValeur(WDContexte.compact("736C0A0CCB2A9EACB70207B9518FD5C080E9575A7A130F0E5E7BB009F0A7108CF208622AB84212248154183876D92F44"));

			// vWD_FenTitre and vWD_FenSousTitre are both viewed as GWDCStFenetreListe but are
			// separate records, so each needs its own colors and images.
			GWDCPParam.vWD_FenTitre.checkType(GWDCStFenetreListe.class).mWD_ImageFond.setValeur(WDContexte.compact("56DFF74F6A8ABCB274445218B3E4B9C3A91E83740FE90FCA6FF765E8411AB49052C666F2A244DAFA6D79905E116846AE"));
			GWDCPParam.vWD_FenTitre.checkType(GWDCStFenetreListe.class).mWD_TrierParOrdreAphabetique.setValeur(true);
			GWDCPParam.vWD_FenTitre.checkType(GWDCStFenetreListe.class).mWD_BTN_RechercheCouleur.setValeur(WDAPIDessin_Commun.rvb(0x00, 0x34, 0x00));
			GWDCPParam.vWD_FenTitre.checkType(GWDCStFenetreListe.class).mWD_SAI_RechercheCouleurFond.setValeur(WDAPIDessin_Commun.rvb(0xf0, 0xfa, 0xf0));
			GWDCPParam.vWD_FenTitre.checkType(GWDCStFenetreListe.class).mWD_SAI_RechercheCouleurTexte.setValeur(WDAPIDessin_Commun.rvb(0x00, 0x34, 0x00));
			GWDCPParam.vWD_FenTitre.checkType(GWDCStFenetreListe.class).mWD_CouleurFond.setValeur(WDAPIDessin_Commun.rvb(0xff, 0xff, 0xff));
			GWDCPParam.vWD_FenTitre.checkType(GWDCStFenetreListe.class).mWD_LIB_TitreCouleur.setValeur(WDAPIDessin_Commun.rvb(0x00, 0x34, 0x00));
			GWDCPParam.vWD_FenTitre.checkType(GWDCStFenetreListe.class).mWD_IMG_Vignette.setValeur(WDContexte.compact("F4C065BDFDB841D5B9049E2A7BB686C8D2B72363179ABB707AFC1E805AD76994"));

			GWDCPParam.vWD_FenSousTitre.checkType(GWDCStFenetreListe.class).mWD_ImageFond.setValeur(WDContexte.compact("327E3573DC231D6B0D89393B2079869653322D6E54BFE9142B302D5D9BED65967D0D853CC9DBA46467536B25AED80660"));
			GWDCPParam.vWD_FenSousTitre.checkType(GWDCStFenetreListe.class).mWD_CouleurFond.setValeur(WDAPIDessin_Commun.rvb(0xff, 0xff, 0xff));
			GWDCPParam.vWD_FenSousTitre.checkType(GWDCStFenetreListe.class).mWD_LIB_TitreCouleur.setValeur(WDAPIDessin_Commun.rvb(0x00, 0x34, 0x00));
			GWDCPParam.vWD_FenSousTitre.checkType(GWDCStFenetreListe.class).mWD_IMG_Vignette.setValeur(WDContexte.compact("C3EA7B65C3F77E3938EC926C62D0AD00462ED4CCFEB380829A5C6FF59606364C"));

			GWDCPParam.vWD_FenDetail.checkType(GWDCStFenetreDetail.class).mWD_CouleurFond.setValeur(WDAPIDessin_Commun.rvb(0xf1, 0xf2, 0xf2));
			GWDCPParam.vWD_FenDetail.checkType(GWDCStFenetreDetail.class).mWD_LIB_TitreCouleur.setValeur(WDAPIDessin_Commun.rvb(0x00, 0x34, 0x00));
			// Called only after every record above has been filled, so whatever it reads already
			// holds the values set in this method. Moving it earlier would let it run on the
			// records' earlier contents.
			GWDCPParam.fWD_lancerApplication();
			// Started in the background, the launch opens nothing and the program runs its update.
			if (WDAPIVM.enModeArrierePlan().getBoolean())
				GWDCPProceduresGlobales.fWD_miseAJour();
		}
		catch (WDErreurNonFatale e)
		{
			// Both handlers pass the error to catch_GEN, so neither of these error types leaves
			// trtInitProjet. A failure partway through keeps the records set so far and skips the
			// remaining steps, including the launch.
			e.catch_GEN();
		}
		catch (final WDException e)
		{
			e.catch_GEN();
		}
	}

	/**
	 * Nested launcher that names this project class to the runtime through e(); it holds no state.
	 */
	public static class WDLanceur extends WDAbstractLanceur
	{
		@Override
		public Class<? extends WDProjet> e()
		{
			return GWDPCitations_Philosophiques.class;
		}

	}
}
