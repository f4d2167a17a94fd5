/*
 * Holds the project object of an Android application built on the fr.pcsoft.wdjava runtime. The
 * constructor registers languages, procedure collections, windows and an internal window, and the
 * other methods answer the runtime's fixed configuration queries. The runtime drives it through
 * overridden hooks: initCollections declares the collections and trtInitProjet creates the shared
 * globals and marker files. trtActivationApplication and trtDesactivationApplication call the
 * sound player as the app gains or loses activation, and terminaisonCollections releases the
 * collections in reverse order. Shared state lives in static WDObjet fields, and the activation
 * hook reads vWD_JouerSon, which only trtInitProjet assigns.
 */
package com.fendenex.composantapplication.wdgen;

import fr.pcsoft.wdjava.api.WDAPIDate_Commun;
import fr.pcsoft.wdjava.api.WDAPIDivers;
import fr.pcsoft.wdjava.api.WDAPIDiversSTD_Commun;
import fr.pcsoft.wdjava.api.WDAPIFichier_Commun;
import fr.pcsoft.wdjava.api.WDAPIMedia;
import fr.pcsoft.wdjava.api.WDAPIVM;
import fr.pcsoft.wdjava.api.WDAPIVM_Commun;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDVarNonAllouee;
import fr.pcsoft.wdjava.core.application.EWDInfoPlateforme;
import fr.pcsoft.wdjava.core.application.WDAbstractLanceur;
import fr.pcsoft.wdjava.core.application.WDComposantExterne;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaineOptionnelle;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.json.WDJSON;

import com.JalbeDor.CitationDePhilosophie.R;

/**
 * Only the static instance field ties this object to code outside it; each constructor call
 * overwrites that field.
 */
public class GWDPComposantApplication extends WDComposantExterne
{
  /**
   * The window objects are created during field initialisation, so they exist before the
   * constructor body registers them under their window names.
   */
  public GWDFFEN_SousTitre mWD_FEN_SousTitre = new GWDFFEN_SousTitre();
  public GWDFFEN_Entree mWD_FEN_Entree = new GWDFFEN_Entree();
  public GWDFFEN_Titre mWD_FEN_Titre = new GWDFFEN_Titre();
  public GWDFFEN_Detail mWD_FEN_Detail = new GWDFFEN_Detail();
  public GWDFFEN_Note mWD_FEN_Note = new GWDFFEN_Note();
  public GWDFFEN_Pub mWD_FEN_Pub = new GWDFFEN_Pub();
  public GWDFIFI_Menu mWD_FI_Menu = new GWDFIFI_Menu();
  /**
   * Set by the constructor and never cleared, so getInstance returns null until an object has been
   * built, and after that the most recently built one.
   */
  private static GWDPComposantApplication instance;
  
  /**
   * Each global starts as the shared WDVarNonAllouee.ref placeholder and gets a real value only in
   * trtInitProjet, so code that reads a global earlier sees the placeholder.
   */
  public static WDObjet vWD_IdPubInterstitiel = WDVarNonAllouee.ref;
  public static WDObjet vWD_IdPubBanniere = WDVarNonAllouee.ref;
  public static WDObjet vWD_TitreSelonLangue = WDVarNonAllouee.ref;
  public static WDObjet vWD_NombreLimiteClicPub = WDVarNonAllouee.ref;
  public static WDObjet vWD_CompteurClicPub = WDVarNonAllouee.ref;
  public static WDObjet vWD_CompteurClicNote = WDVarNonAllouee.ref;
  public static WDObjet vWD_k = WDVarNonAllouee.ref;
  public static WDObjet vWD_Langue = WDVarNonAllouee.ref;
  public static WDObjet vWD_ListeJson = WDVarNonAllouee.ref;
  public static WDObjet vWD_EstTablette = WDVarNonAllouee.ref;
  public static WDObjet vWD_RepRacine = WDVarNonAllouee.ref;
  public static WDObjet vWD_RepBDD = WDVarNonAllouee.ref;
  public static WDObjet vWD_RepPUB = WDVarNonAllouee.ref;
  public static WDObjet vWD_FichierIdPubliciteGoogleAppareil = WDVarNonAllouee.ref;
  public static WDObjet vWD_NotationEffectuer = WDVarNonAllouee.ref;
  public static WDObjet vWD_JouerLeSon = WDVarNonAllouee.ref;
  public static WDObjet vWD_DatePremierLancement = WDVarNonAllouee.ref;
  public static WDObjet vWD_InfoInstallationAppEnvoyer = WDVarNonAllouee.ref;
  public static WDObjet vWD_FichierIdApplication = WDVarNonAllouee.ref;
  /**
   * vWD_JouerSon is assigned only in the foreground branch of trtInitProjet, so after a background
   * start it keeps the placeholder, yet trtActivationApplication still reads it.
   */
  public static WDObjet vWD_JouerSon = WDVarNonAllouee.ref;

  public GWDPComposantApplication()
  {
    // The instance is stored before any registration call below, so code reached from those calls
    // through getInstance sees this object.
    instance = this;
    // Both int arrays hold 35 entries and are passed unchanged, together with 2 and true.
    setLangueProjet(new int[] { 1, 2, 8, 35, 14, 65, 16, 43, 31, 
      58, 55, 3, 19, 20, 46, 21, 12, 47, 
      52, 53, 51, 22, 36, 39, 18, 41, 17, 
      7, 13, 11, 9, 40, 49, 33, 
      48 }, new int[] { 0, 0, 0, 
      134, 0, 1, 204, 128, 178, 0, 
      1, 0, 1, 1, 238, 1, 0, 238, 
      162, 163, 222, 1, 129, 161, 238, 
      238, 0, 0, 0, 0, 0, 177, 238, 
      204, 238 }, 2, true);
    
    // The collections are registered in the same order that initCollections declares them, and
    // terminaisonCollections releases them in the reverse order.
    ajouterCollectionProcedures(GWDCPCOL_PubAdmobV1c.getInstance());
    ajouterCollectionProcedures(GWDCPProceduresGlobales.getInstance());
    ajouterCollectionProcedures(GWDCPParam.getInstance());
    ajouterCollectionProcedures(GWDCPCOL_UtilitaireV1a.getInstance());
    ajouterCollectionProcedures(GWDCPCOL_PubAppsData.getInstance());
    
    // The string is the window's registered name and can differ from the field name: FEN_Entrée
    // keeps an accent that mWD_FEN_Entree drops.
    ajouterFenetre("FEN_SousTitre", this.mWD_FEN_SousTitre);
    ajouterFenetre("FEN_Entrée", this.mWD_FEN_Entree);
    ajouterFenetre("FEN_Titre", this.mWD_FEN_Titre);
    ajouterFenetre("FEN_Detail", this.mWD_FEN_Detail);
    ajouterFenetre("FEN_Note", this.mWD_FEN_Note);
    ajouterFenetre("FEN_Pub", this.mWD_FEN_Pub);
    
    // FI_Menu is registered by name only; getFenetreMenu later resolves it through WDContexte and
    // falls back to mWD_FI_Menu.
    ajouterFenetreInterne("FI_Menu");
  }
  
  public static GWDPComposantApplication getInstance()
  {
    return instance;
  }
  
  /**
   * Each window getter calls checkOuverture on its field before returning it, so callers always
   * get the same object that was created at construction.
   */
  public GWDFFEN_Detail getFenetreDetail()
  {
    this.mWD_FEN_Detail.checkOuverture();
    return this.mWD_FEN_Detail;
  }
  
  public GWDFFEN_Entree getFenetreEntree()
  {
    this.mWD_FEN_Entree.checkOuverture();
    return this.mWD_FEN_Entree;
  }
  
  public GWDFFEN_Note getFenetreNote()
  {
    this.mWD_FEN_Note.checkOuverture();
    return this.mWD_FEN_Note;
  }
  
  public GWDFFEN_Pub getFenetrePub()
  {
    this.mWD_FEN_Pub.checkOuverture();
    return this.mWD_FEN_Pub;
  }
  
  @Override
  protected void declarerRessources()
  {
    // Each call pairs a project file name, some of which carry a ?E suffix, with a generated
    // R.drawable id, and passes an empty third argument.
    super.ajouterFichierAssocie("D:\\MES PROJETS MOBILE\\COMPOSANTAPPLICATION\\SONON.PNG", R.drawable.sonon_14, "");
    super.ajouterFichierAssocie("D:\\MES PROJETS MOBILE\\COMPOSANTAPPLICATION\\SONOFF.PNG", R.drawable.sonoff_13, "");
    super.ajouterFichierAssocie("D:\\MES PROJETS MOBILE\\COMPOSANTAPPLICATION\\SON.PNG", R.drawable.son_12, "");
    super.ajouterFichierAssocie("D:\\MES PROJETS MOBILE\\COMPOSANTAPPLICATION\\LOUPE_32.PNG?E5", R.drawable.loupe_32_11_selector, "");
    super.ajouterFichierAssocie("D:\\MES PROJETS MOBILE\\COMPOSANTAPPLICATION\\IOS_ZR_ARROW.PNG", R.drawable.ios_zr_arrow_10, "");
    super.ajouterFichierAssocie("D:\\MES PROJETS MOBILE\\COMPOSANTAPPLICATION\\GABARITS\\WM\\210 MATERIAL DESIGN BLUE\\MATERIAL DESIGN BLUE_ROLLOVER.PNG", R.drawable.material_design_blue_rollover_9, "");
    super.ajouterFichierAssocie("D:\\MES PROJETS MOBILE\\COMPOSANTAPPLICATION\\GABARITS\\WM\\210 MATERIAL DESIGN BLUE\\MATERIAL DESIGN BLUE_BREAK_PICT.PNG?E2_4O", R.drawable.material_design_blue_break_pict_8_selector, "");
    super.ajouterFichierAssocie("D:\\MES PROJETS MOBILE\\COMPOSANTAPPLICATION\\GABARITS\\WM\\210 MATERIAL DESIGN BLUE\\MATERIAL DESIGN BLUE_BREAK.PNG", R.drawable.material_design_blue_break_7, "");
    super.ajouterFichierAssocie("D:\\MES PROJETS MOBILE\\COMPOSANTAPPLICATION\\EXE\\IMAGE\\VIGNETTE.PNG", R.drawable.vignette_6, "");
    super.ajouterFichierAssocie("D:\\MES PROJETS MOBILE\\COMPOSANTAPPLICATION\\EXE\\IMAGE\\FONDLISTE.PNG", R.drawable.fondliste_5, "");
    super.ajouterFichierAssocie("D:\\MES PROJETS MOBILE\\COMPOSANTAPPLICATION\\EXE\\IMAGE\\FONDENTREE.PNG", R.drawable.fondentree_4, "");
    super.ajouterFichierAssocie("D:\\MES PROJETS MOBILE\\COMPOSANTAPPLICATION\\EXE\\IMAGE\\FONDBOUTONENTREE.PNG", R.drawable.fondboutonentree_3, "");
    super.ajouterFichierAssocie("D:\\MES PROJETS MOBILE\\COMPOSANTAPPLICATION\\PARTAGEBLANC24.PNG", R.drawable.partageblanc24_2, "");
    super.ajouterFichierAssocie("D:\\MES PROJETS MOBILE\\COMPOSANTAPPLICATION\\GABARITS\\WM\\210 MATERIAL DESIGN BLUE\\MATERIAL DESIGN BLUE_BTN_STD.PNG?E5_3NP_10_10_10_10", R.drawable.material_design_blue_btn_std_1_np3_10_10_10_10_selector, "");
    super.ajouterFichierAssocie("D:\\MES PROJETS MOBILE\\COMPOSANTAPPLICATION\\MENU24.PNG?E5", R.drawable.menu24_0_selector, "");
    // Custom fonts are bound by display name to a font file name, each with option 0.
    super.ajouterPolicePerso("Lovely Ballon", "lovelyballoon_0.otf", 0);
    super.ajouterPolicePerso("Lamor Demo", "lamor_demo_0.ttf", 0);
    super.ajouterPolicePerso("HeartlandRegular", "hearrg___0.ttf", 0);
    super.ajouterPolicePerso("Fiolex Girls", "filxgirl_0.ttf", 0);
    super.ajouterPolicePerso("Feeling Lovely", "feeling_lovely_0.ttf", 0);
    super.ajouterPolicePerso("CollegiateBlackFLF", "collegiateblackflf_0.ttf", 0);
    super.ajouterPolicePerso("Allstar", "all_star_resort_0.ttf", 0);
  }
  
  public GWDFFEN_SousTitre getFenetreSousTitre()
  {
    this.mWD_FEN_SousTitre.checkOuverture();
    return this.mWD_FEN_SousTitre;
  }
  
  public GWDFFEN_Titre getFenetreTitre()
  {
    this.mWD_FEN_Titre.checkOuverture();
    return this.mWD_FEN_Titre;
  }
  
  public GWDFIFI_Menu getFenetreMenu()
  {
    // The result of getContexte is discarded; the lookup itself goes through the static
    // WDContexte.getFenetreInterne.
    WDAppelContexte.getContexte();
    GWDFIFI_Menu fenetre = (GWDFIFI_Menu)WDContexte.getFenetreInterne("FI_Menu");
    // When the lookup yields null, the field created at construction is returned instead, so this
    // method does not return null.
    return fenetre == null ? this.mWD_FI_Menu : fenetre;
  }
  
  @Override
  public String getAdresseEmail()
  {
    return "";
  }
  
  @Override
  public String getFichierWDM()
  {
    return null;
  }
  
  @Override
  public int getInfoPlateforme(EWDInfoPlateforme pInfo)
  {
    // These are fixed values for a 360 by 650 screen at 160 DPI. The title bar and system bar
    // share the value 25, and any other query falls through to 0.
    switch (pInfo)
    {
    case HAUTEUR_ECRAN: 
      return 650;
    case LARGEUR_ECRAN: 
      return 360;
    case HAUTEUR_BARRE_TITRE: 
    case HAUTEUR_BARRE_SYSTEME: 
      return 25;
    case HAUTEUR_ACTION_BAR: 
      return 56;
    case DPI_ECRAN: 
      return 160;
    }
    return 0;
  }
  
  @Override
  public String getNomAPK()
  {
    return "ComposantApplication";
  }
  
  @Override
  public String getNomConfiguration()
  {
    return "ComposantApplication";
  }
  
  @Override
  public String getNomFichierProperties(int pIndiceFichier)
  {
    // Only index 1 names a properties file; indices 0 and 2 and any other value give an empty
    // string.
    switch (pIndiceFichier)
    {
    case 0: 
      return "";
    case 1: 
      return "options_compilation_9d7d14ae14874b6cb798adce2d98db16.properties";
    case 2: 
      return "";
    }
    return "";
  }
  
  @Override
  public String getNomProjet()
  {
    return "ComposantApplication";
  }
  
  @Override
  public String getNomSociete()
  {
    return "";
  }
  
  @Override
  public String getPackageRacine()
  {
    return "com.fendenex.composantapplication";
  }
  
  @Override
  public String getVersionApplication()
  {
    return "1.00Bp";
  }
  
  @Override
  public void initCollections()
  {
    // GWDCPCOL_UtilitaireV1a is the only collection set up through initDeclarations rather than
    // declareCollection.
    GWDCPCOL_PubAdmobV1c.declareCollection();
    GWDCPProceduresGlobales.declareCollection();
    GWDCPParam.declareCollection();
    GWDCPCOL_UtilitaireV1a.initDeclarations();
    GWDCPCOL_PubAppsData.declareCollection();
  }
  
  @Override
  public boolean isActiveThemeMaterialDesign()
  {
    return false;
  }
  
  @Override
  public boolean isAssistanceAutoHFActive()
  {
    return true;
  }
  
  @Override
  public boolean isCreationAutoFichierDonnees()
  {
    return true;
  }
  
  @Override
  public boolean isIgnoreErreurCertificatHTTPS()
  {
    return false;
  }
  
  @Override
  public boolean isModeAnsi()
  {
    return false;
  }
  
  @Override
  public boolean isModeGestionFichierMultiUtilisateur()
  {
    return true;
  }
  
  @Override
  public boolean isUniteAffichageLogique()
  {
    return false;
  }
  
  @Override
  public void terminaisonCollections()
  {
    // The order is the reverse of initCollections, so GWDCPCOL_PubAdmobV1c, which is declared
    // first, is terminated last.
    GWDCPCOL_PubAppsData.terminateCollection();
    GWDCPCOL_UtilitaireV1a.terminateCollection();
    GWDCPParam.terminateCollection();
    GWDCPProceduresGlobales.terminateCollection();
    GWDCPCOL_PubAdmobV1c.terminateCollection();
  }
  
  @Override
  public void trtActivationApplication()
  {
    // The base handling runs first. The sound starts only when the configured mWD_FichierSon name
    // differs from "" and vWD_JouerSon is true.
    super.trtActivationApplication();
    try
    {
      // The & operator does not short-circuit, so vWD_JouerSon.getBoolean() is evaluated even when
      // the sound file name fails the test.
      if ((GWDCPParam.vWD_General.checkType(GWDCstConfigGlobal.class).mWD_FichierSon.opDiff("")) & (vWD_JouerSon.getBoolean()))
      {
        WDAPIMedia.son(GWDCPParam.vWD_General.checkType(GWDCstConfigGlobal.class).mWD_FichierSon.getString(), 8);
      }
    }
    catch (WDErreurNonFatale|WDException erreur)
    {
      // Runtime errors are handed to catch_GEN instead of escaping the lifecycle hook; the other
      // hooks end with the same pattern.
      erreur.catch_GEN();
    }
  }
  
  @Override
  public void trtDesactivationApplication()
  {
    super.trtDesactivationApplication();
    try
    {
      // This runs after the base deactivation and calls son with a single argument, unlike the
      // two-argument call on activation.
      WDAPIMedia.son("");
    }
    catch (WDErreurNonFatale|WDException erreur)
    {
      erreur.catch_GEN();
    }
  }
  
  @Override
  public void trtInitProjet()
  {
    try
    {
      // Globals are built and registered in sequence because later ones depend on earlier ones:
      // RepRacine feeds RepBDD, RepPUB and every marker path.
      vWD_IdPubInterstitiel = new WDChaineU();
      vWD_IdPubInterstitiel.setValeur("ca-app-pub-");
      ajouterVariableGlobale("IdPubInterstitiel", vWD_IdPubInterstitiel);
      vWD_IdPubBanniere = new WDChaineU();
      vWD_IdPubBanniere.setValeur("ca-app-pub-");
      ajouterVariableGlobale("IdPubBanniere", vWD_IdPubBanniere);
      vWD_TitreSelonLangue = new WDChaineU();
      vWD_TitreSelonLangue.setValeur("");
      ajouterVariableGlobale("TitreSelonLangue", vWD_TitreSelonLangue);
      // NombreLimiteClicPub starts at 3 and both click counters start at 0 on every
      // initialisation; this method does not persist them.
      vWD_NombreLimiteClicPub = new WDEntier4();
      vWD_NombreLimiteClicPub.setValeur(3);
      ajouterVariableGlobale("NombreLimiteClicPub", vWD_NombreLimiteClicPub);
      vWD_CompteurClicPub = new WDEntier4();
      vWD_CompteurClicPub.setValeur(0);
      ajouterVariableGlobale("CompteurClicPub", vWD_CompteurClicPub);
      vWD_CompteurClicNote = new WDEntier4();
      vWD_CompteurClicNote.setValeur(0);
      ajouterVariableGlobale("CompteurClicNote", vWD_CompteurClicNote);
      // k, Langue and ListeJson are registered as a new buffer and as two WDInstance objects
      // wrapping new WDJSON values.
      ajouterVariableGlobale("k", vWD_k = new WDBuffer());
      ajouterVariableGlobale("Langue", vWD_Langue = new WDInstance(new WDJSON()));
      ajouterVariableGlobale("ListeJson", vWD_ListeJson = new WDInstance(new WDJSON()));
      vWD_EstTablette = new WDChaineU();
      // opDans checks whether typeEcran returns 3 or 4. A match gives true and any other value
      // gives false, and inferCopie registers a copy of that boolean.
      ajouterVariableGlobale("EstTablette", vWD_EstTablette = (WDAPIDivers.typeEcran().opDans(new WDObjet[] { new WDEntier4(3), new WDEntier4(4) }) ? new WDBooleen(true) : new WDBooleen(false)).inferCopie());
      
      vWD_RepRacine = new WDChaineU();
      // RepRacine is the current directory followed by the separator; for example, "/data/app" and
      // "/" give "/data/app/".
      ajouterVariableGlobale("RepRacine", vWD_RepRacine = WDAPIFichier_Commun.fRepEnCours().opPlus(new WDChaineOptionnelle(WDAPIFichier_Commun.fSep())).inferCopie());
      
      vWD_RepBDD = new WDChaineU();
      // With the same example, RepBDD becomes "/data/app/BDD/" and RepPUB "/data/app/PUB/", and
      // fRepCree is called on each right after its path is built.
      ajouterVariableGlobale("RepBDD", vWD_RepBDD = vWD_RepRacine.opPlus("BDD").opPlus(WDAPIFichier_Commun.fSep()).inferCopie());
      
      WDAPIFichier_Commun.fRepCree(vWD_RepBDD.getString());
      
      vWD_RepPUB = new WDChaineU();
      ajouterVariableGlobale("RepPUB", vWD_RepPUB = vWD_RepRacine.opPlus("PUB").opPlus(WDAPIFichier_Commun.fSep()).inferCopie());
      
      WDAPIFichier_Commun.fRepCree(vWD_RepPUB.getString());
      vWD_FichierIdPubliciteGoogleAppareil = new WDChaineU();
      // The suffixes .0 to .5 are appended directly to RepRacine, so with "/data/app/" the
      // first-launch date file is "/data/app/.3" and the application id file is "/data/app/.5".
      ajouterVariableGlobale("FichierIdPublicitéGoogleAppareil", vWD_FichierIdPubliciteGoogleAppareil = vWD_RepRacine.opPlus(".0").inferCopie());
      
      vWD_NotationEffectuer = new WDChaineU();
      ajouterVariableGlobale("NotationEffectuer", vWD_NotationEffectuer = vWD_RepRacine.opPlus(".1").inferCopie());
      
      vWD_JouerLeSon = new WDChaineU();
      ajouterVariableGlobale("JouerLeSon", vWD_JouerLeSon = vWD_RepRacine.opPlus(".2").inferCopie());
      
      vWD_DatePremierLancement = new WDChaineU();
      ajouterVariableGlobale("DatePremierLancement", vWD_DatePremierLancement = vWD_RepRacine.opPlus(".3").inferCopie());
      
      vWD_InfoInstallationAppEnvoyer = new WDChaineU();
      ajouterVariableGlobale("InfoInstallationAppEnvoyer", vWD_InfoInstallationAppEnvoyer = vWD_RepRacine.opPlus(".4").inferCopie());
      
      vWD_FichierIdApplication = new WDChaineU();
      ajouterVariableGlobale("FichierIdApplication", vWD_FichierIdApplication = vWD_RepRacine.opPlus(".5").inferCopie());
      
      // Marker files are only created and read when the app runs in the foreground
      if (!WDAPIVM.enModeArrierePlan().getBoolean())
      {
        // Each marker is written only when it is missing, so the stored first launch date and the
        // GUID from donneGUID stay unchanged on later foreground starts.
        if (!WDAPIFichier_Commun.fFichierExiste(vWD_DatePremierLancement.getString()).getBoolean()) {
          WDAPIFichier_Commun.fSauveTexte(vWD_DatePremierLancement.getString(), WDAPIDate_Commun.dateHeureSys());
        }
        if (!WDAPIFichier_Commun.fFichierExiste(vWD_FichierIdApplication.getString()).getBoolean()) {
          WDAPIFichier_Commun.fSauveTexte(vWD_FichierIdApplication.getString(), WDAPIDiversSTD_Commun.donneGUID());
        }
        // The call runs only when the InfoInstallationAppEnvoyer file is absent and enModeTest
        // reports false; because & is used, both sides are evaluated.
        if ((WDAPIFichier_Commun.fFichierExiste(vWD_InfoInstallationAppEnvoyer.getString()).opEgal(false, 0)) & (WDAPIVM_Commun.enModeTest().opEgal(false, 0)))
        {
          GWDCPCOL_UtilitaireV1a.fWD_envoyerInfoSurAppliInstaller();
        }
        // This is called on every foreground start, with no existence check made here.
        GWDCPCOL_UtilitaireV1a.fWD_idPubliciteGoogleAppareil();
        // Sound defaults to on: a missing JouerLeSon file is created holding 1, so the load below
        // finds the file on a first run.
        if (!WDAPIFichier_Commun.fFichierExiste(vWD_JouerLeSon.getString()).getBoolean()) {
          WDAPIFichier_Commun.fSauveTexte(vWD_JouerLeSon.getString(), new WDEntier4(1));
        }
        vWD_JouerSon = new WDBooleen();
        // The file's text is loaded into a boolean, so the saved value (1 unless changed) decides
        // whether trtActivationApplication plays the sound.
        vWD_JouerSon.setValeur(WDAPIFichier_Commun.fChargeTexte(vWD_JouerLeSon.getString()));
        ajouterVariableGlobale("JouerSon", vWD_JouerSon);
      }
    }
    catch (WDErreurNonFatale|WDException erreur)
    {
      erreur.catch_GEN();
    }
  }
  
  /**
   * The e method returns this project class to the WDAbstractLanceur base.
   */
  static public class WDLanceur extends WDAbstractLanceur {
    public Class<? extends WDProjet> e()
    {
      return GWDPComposantApplication.class;
    }
  }
}
