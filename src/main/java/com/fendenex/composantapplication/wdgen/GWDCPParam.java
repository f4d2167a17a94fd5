/*
 * Declares the five global configuration structures of the Param collection and holds the startup
 * and database-refresh procedures that read them. declareCollection has to run before
 * fWD_lancerApplication or fWD_miseAJourBDD, because until then every vWD_ field is only
 * WDVarNonAllouee.ref and both procedures call checkType on vWD_General. fWD_lancerApplication
 * prepares the database folder, checks the key-derived package name, loads the list, builds and
 * validates the ad ids, applies the language and opens the first window. fWD_miseAJourBDD
 * downloads and unpacks a newer database. Both write their results into the shared
 * GWDPComposantApplication instance.
 */
package com.fendenex.composantapplication.wdgen;

import fr.pcsoft.wdjava.api.WDAPIChaine;
import fr.pcsoft.wdjava.api.WDAPIDialogue;
import fr.pcsoft.wdjava.api.WDAPIDiversSTD_Commun;
import fr.pcsoft.wdjava.api.WDAPIFenetre_Commun;
import fr.pcsoft.wdjava.api.WDAPIFichier_Commun;
import fr.pcsoft.wdjava.api.WDAPIVM;
import fr.pcsoft.wdjava.api.WDAPIVM_Commun;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDVarNonAllouee;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDCollProc;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.application.WDProcedureInterne;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEnumeration;
import fr.pcsoft.wdjava.core.types.collection.WDSerie;

@SuppressWarnings("unchecked")
public class GWDCPParam extends WDCollProcAndroid
{
	final static private GWDCPParam instance = new GWDCPParam();

	static public final GWDCPParam getInstance()
	{
		return instance;
	}

	static public void declareCollection()
	{
		// Each declaration stores the new structure both in its static field and under its WL
		// name; if one throws, the error goes through catch_GEN and the later globals stay
		// unallocated, while the finally still closes the declaration phase.
		GWDCPParam coll = instance;
		coll.initDeclarationCollection();
		try
		{
			// Déclaration des éléments globaux
			coll.declarerVariableGlobale("General", vWD_General = new GWDCstConfigGlobal());
			coll.declarerVariableGlobale("FenDetail", vWD_FenDetail = new GWDCStFenetreDetail());
			coll.declarerVariableGlobale("FenTitre", vWD_FenTitre = new GWDCStFenetreListe());
			coll.declarerVariableGlobale("FenSousTitre", vWD_FenSousTitre = new GWDCStFenetreListe());
			coll.declarerVariableGlobale("FenEntrée", vWD_FenEntree = new GWDCStFenetreEntree());
		}
		catch(WDErreurNonFatale | WDException e)
		{
			e.catch_GEN();
			return;
		}
		finally
		{
			WDCollProc.finDeclarationCollection();
		}
	}

	/**
	 * Two-valued enumeration with codes 1 and 2; both constructors fall back to SANS_SOUS_TITRE,
	 * so the no-arg constructor and a null argument both give code 1.
	 */
	static public class GWDEeTypeApplication extends WDEnumeration
	{
		static final public GWDEeTypeApplication.EnumValue SANS_SOUS_TITRE = new GWDEeTypeApplication.EnumValue(GWDEeTypeApplication.class, null, 1, "SANS_SousTitre");
		static final public GWDEeTypeApplication.EnumValue AVEC_SOUS_TITRE = new GWDEeTypeApplication.EnumValue(GWDEeTypeApplication.class, null, 2, "AVEC_SousTitre");

		public GWDEeTypeApplication()
		{
			super(SANS_SOUS_TITRE);
		}

		public GWDEeTypeApplication(GWDEeTypeApplication.EnumValue pEnumValue)
		{
			super(pEnumValue == null ? SANS_SOUS_TITRE : pEnumValue);
		}
	}

	static public void terminateCollection()
	{
		instance.initTerminaisonCollection();
		WDCollProc.finTerminaisonCollection();
	}

	/**
	 * Placeholders until declareCollection replaces them; callers reach the typed members through
	 * checkType.
	 */
	static public WDObjet vWD_General = WDVarNonAllouee.ref;
	static public WDObjet vWD_FenDetail = WDVarNonAllouee.ref;
	static public WDObjet vWD_FenTitre = WDVarNonAllouee.ref;
	static public WDObjet vWD_FenSousTitre = WDVarNonAllouee.ref;
	static public WDObjet vWD_FenEntree = WDVarNonAllouee.ref;


	static public void fWD_lancerApplication()
	{
		instance.initExecProcGlobale("LancerApplication");
		try
		{
			// Déclaration des véritables locales.
			WDBuffer wd_mot = new WDBuffer();
			// One-element arrays serve as final holders so each anonymous procedure can call the
			// other: VerificationIdPub refers to procQuitterApplication[0] before that slot is
			// filled, which works because it is only invoked after both procedures are declared
			// below.
			final WDProcedureInterne[] procVerificationIdPub = new WDProcedureInterne[1];
			final WDProcedureInterne[] procQuitterApplication = new WDProcedureInterne[1];

			// Local WL : VerificationIdPub
			procVerificationIdPub[0] = new WDProcedureInterne()
			{
				@Override
				public void executer_void(WDObjet... _pParam)
				{
					int __nNbParam = _pParam.length;
					// Exactly two arguments are expected: the full ad id and a display name used
					// in the test-mode message.
					verifNbParametres(__nNbParam, 2);
					fWD_verificationIdPub(_pParam[0], _pParam[1]);
				}

				@Override
				public String getNom()
				{
					return "VerificationIdPub";
				}

				public void fWD_verificationIdPub(WDObjet pId, WDObjet pNomPub)
				{
					initExecProcInterne();
					try
					{
						// Déclaration des locales.
						WDObjet wd_idBanniere = new WDChaineU();
						try
						{
							// Si l'identifiant de l'éditeur n'est pas reconnu on affiche un message et on quitte l'application
							wd_idBanniere = WDAPIChaine.extraitChaine(pId, 2, new WDSerie(new WDObjet[]{
								new WDChaineU("/"),
								new WDChaineU("-")
							}), 1).inferCopie();
							// The token at rank 2 of the id, split on "/" or "-", is compared:
							// equal to the fixed test value shows only an info dialog, matching
							// neither allowed publisher id quits through QuitterApplication with a
							// specific message, and any other case does nothing.
							if (wd_idBanniere.opEgal("3940256099942544", 0))
							{
								// L'app en cours d'exécution est une application de test donc on prévient
								// l'utilisateur que l'annonce est celle de test
								WDAPIDialogue.info(new WDChaineU("Publicité ").opPlus(pNomPub).opPlus(" en Mode Test").getString());
							}
							else if (!wd_idBanniere.opDans(new WDObjet[]{
								new WDChaineU("YOUR_PUBLISHER_ID_1"),
								new WDChaineU("YOUR_PUBLISHER_ID_2")
							}))
							{
								procQuitterApplication[0].executer_void(new WDChaineU("Vérifiez l'identifiant de publicité."));
							}
						}
						catch(WDErreurNonFatale | WDException e)
						{
							e.catch_GEN();
							return;
						}
					}
					finally
					{
						finExecProcInterne();
					}
				}
			};
			WDAppelContexte.getContexte().declarerProcedureInterne(procVerificationIdPub[0]);

			// Local WL : QuitterApplication
			procQuitterApplication[0] = new WDProcedureInterne()
			{
				@Override
				public void executer_void(WDObjet... _pParam)
				{
					int __nNbParam = _pParam.length;
					// verifNbParametres is given 0, and the body then accepts zero or one
					// argument: with none, the no-arg overload supplies "Vérifiez la clef
					// d'activation.", so executer_void() and executer_void(msg) both reach
					// finProgramme.
					verifNbParametres(__nNbParam, 0);
					if (__nNbParam != 0)
						fWD_quitterApplication(_pParam[0]);
					else
						fWD_quitterApplication();
				}

				@Override
				public String getNom()
				{
					return "QuitterApplication";
				}

				public void fWD_quitterApplication()
				{
					this.fWD_quitterApplication(new WDChaineU("Vérifiez la clef d'activation."));
				}

				public void fWD_quitterApplication(WDObjet pMessage)
				{
					initExecProcInterne();
					try
					{
						// finProgramme receives three parts: the given message, an empty line and
						// the closing notice.
						WDAPIVM_Commun.finProgramme(new WDObjet[]{
							pMessage,
							new WDChaineU(""),
							new WDChaineU("L'application sera fermée.")
						});
					}
					catch(WDErreurNonFatale | WDException e)
					{
						e.catch_GEN();
						return;
					}
					finally
					{
						finExecProcInterne();
					}
				}
			};
			WDAppelContexte.getContexte().declarerProcedureInterne(procQuitterApplication[0]);

			try
			{
				// Instructions
				if (WDAPIVM.enModeArrierePlan().getBoolean())
				{
					return ;
				}
				// Prefixes "2" to the reversed Authentification field and decodes that text as
				// hexadecimal into vWD_k; for example an Authentification of "ab1" gives the hex
				// text "21ba".
				GWDPComposantApplication.getInstance().vWD_k.setValeur(WDAPIDiversSTD_Commun.hexaVersBuffer(new WDChaineU("2").opPlus(WDAPIChaine.chaineInverse(vWD_General.checkType(GWDCstConfigGlobal.class).mWD_Authentification)).getString(), 0).getDonneeBinaire());
				// Unzipping, the update loop and the package-name check run only outside test mode
				// and outside the Android emulator.
				if ((WDAPIVM_Commun.enModeTest().getBoolean() | WDAPIVM.enModeEmulateurAndroid().getBoolean()) == false)
				{
					// bdd.zip from the root folder is unpacked into RepBDD only when the Liste
					// file is missing, so an existing database is kept.
					if (WDAPIFichier_Commun.fFichierExiste(GWDPComposantApplication.getInstance().vWD_RepBDD.opPlus("Liste").getString()).getBoolean() == false)
					{
						WDChaine wd_fichierZip = new WDChaineU();
						wd_fichierZip.setValeur(GWDPComposantApplication.getInstance().vWD_RepRacine.opPlus("bdd.zip"));
						WDChaine wd_repBDD = new WDChaineU();
						wd_repBDD.setValeur(GWDPComposantApplication.getInstance().vWD_RepBDD);
						GWDCPCOL_UtilitaireV1a.fWD_deZipper(wd_fichierZip, wd_repBDD);
					}
					GWDCPProceduresGlobales.fWD_boucleMiseAJourBDD();
					
					// Vérification du nom de paquet à partir de la clef
					WDObjet wd_paquet = new WDBuffer();
					// The Clef decode is bracketed by WDException.local() and WDException.reset();
					// if it throws, the error is reported and QuitterApplication runs with its
					// default activation-key message.
					WDException.local();
					try
					{
						wd_paquet = WDAPIDiversSTD_Commun.hexaVersBuffer(vWD_General.checkType(GWDCstConfigGlobal.class).mWD_Clef.getString(), 0, 32).inferCopie();
					}
					catch(WDException e)
					{
						e.catch_GEN();
						procQuitterApplication[0].executer_void();
					}
					finally
					{
						WDException.reset();
					}
					
					// The decoded key is passed through fWD_d and compared with the running
					// package name; any difference quits with the default activation-key message.
					WDChaineA wd_nomPaquet = new WDChaineA();
					wd_nomPaquet.setValeur(GWDCPProceduresGlobales.fWD_d(wd_paquet));
					if (wd_nomPaquet.opDiff(GWDCPCOL_UtilitaireV1a.fWD_packageName()))
					{
						procQuitterApplication[0].executer_void();
					}
				}
				// This check runs in every mode, so test and emulator runs also stop here when
				// Liste is absent; in test mode the message adds a hint to unzip bdd.zip.
				if (WDAPIFichier_Commun.fFichierExiste(GWDPComposantApplication.getInstance().vWD_RepBDD.opPlus("Liste").getString()).getBoolean() == false)
				{
					procQuitterApplication[0].executer_void(new WDChaineU("Base de données non trouvée.").opPlus(WDAPIVM_Commun.enModeTest().getBoolean() ? new WDChaineU(" Dezippez 'bdd.zip'") : new WDChaineU("")));
				}
				// Liste is read as text, converted from UTF-8 to ANSI and passed through fWD_d
				// before becoming ListeJson; fWD_miseAJourBDD repeats the same steps after a
				// download.
				wd_mot.setValeur(WDAPIChaine.UTF8VersAnsi(WDAPIFichier_Commun.fChargeTexte(GWDPComposantApplication.getInstance().vWD_RepBDD.opPlus("Liste").getString())));
				GWDPComposantApplication.getInstance().vWD_ListeJson.setValeur(GWDCPProceduresGlobales.fWD_d(wd_mot));
				// Each ad id is "ca-app-pub-" plus the configured suffix, or a fixed default
				// suffix when the config field is empty; an empty FinIDBaniere gives
				// "ca-app-pub-3940256099942544/6300978111".
				GWDPComposantApplication.getInstance().vWD_IdPubBanniere.setValeur(new WDChaineU("ca-app-pub-").opPlus(vWD_General.checkType(GWDCstConfigGlobal.class).mWD_FinIDBaniere.opEgal("", 0) ? new WDChaineU("3940256099942544/6300978111") : vWD_General.checkType(GWDCstConfigGlobal.class).mWD_FinIDBaniere));
				GWDPComposantApplication.getInstance().vWD_IdPubInterstitiel.setValeur(new WDChaineU("ca-app-pub-").opPlus(vWD_General.checkType(GWDCstConfigGlobal.class).mWD_FinIDInterstitiel.opEgal("", 0) ? new WDChaineU("3940256099942544/1033173712") : vWD_General.checkType(GWDCstConfigGlobal.class).mWD_FinIDInterstitiel));
				GWDPComposantApplication.getInstance().vWD_NombreLimiteClicPub.setValeur(vWD_General.checkType(GWDCstConfigGlobal.class).mWD_NombreLimiteClicPubInterstitiel);
				// Both ids are checked only once built, so a rejected id quits before the language
				// is applied or any window opens.
				procVerificationIdPub[0].executer_void(GWDPComposantApplication.getInstance().vWD_IdPubBanniere, new WDChaineU("Bannière"));
				procVerificationIdPub[0].executer_void(GWDPComposantApplication.getInstance().vWD_IdPubInterstitiel, new WDChaineU("Interstitiel"));
				// A missing Langue file triggers fWD_initialiseLangueSelonSysteme before the file
				// is read into vWD_Langue; its IdCombo entry then drives fWD_changementLangue with
				// false as second argument.
				if (WDAPIFichier_Commun.fFichierExiste("Langue").getBoolean() == false)
				{
					GWDCPProceduresGlobales.fWD_initialiseLangueSelonSysteme();
				}
				GWDPComposantApplication.getInstance().vWD_Langue.setValeur(WDAPIFichier_Commun.fChargeBuffer("Langue"));
				GWDCPProceduresGlobales.fWD_changementLangue(GWDPComposantApplication.getInstance().vWD_Langue.get("IdCombo"), new WDBooleen(false));
				// SansFenetreEntree chooses the first window: true opens FEN_Titre directly, false
				// opens FEN_Entree.
				WDAPIFenetre_Commun.ouvreFille(vWD_General.checkType(GWDCstConfigGlobal.class).mWD_SansFenetreEntree.getBoolean() ? GWDPComposantApplication.getInstance().mWD_FEN_Titre : GWDPComposantApplication.getInstance().mWD_FEN_Entree);
			}
			catch(WDErreurNonFatale | WDException e)
			{
				e.catch_GEN();
				return;
			}
		}
		finally
		{
			WDCollProc.finExecProcGlobale();
		}
	}

	/**
	 * Returns a WDBooleen: false when the request fails or brings no content, true once a new
	 * database has been saved, unpacked and reloaded, and the value of getValeurRetour when an
	 * error is caught.
	 */
	static public WDObjet fWD_miseAJourBDD()
	{
		instance.initExecProcGlobale("MiseAJourBDD");
		try
		{
			// Déclaration des véritables locales.
			WDObjet wd_idApplication = new WDEntier4();
			WDObjet wd_json = new WDChaineU();
			WDVarNonAllouee varNonAlloueeRef = WDVarNonAllouee.ref;
			WDChaine wd_fichierUtilitaire = new WDChaineU();
			WDBuffer wd_mot = new WDBuffer();
			try
			{

				wd_idApplication = vWD_General.checkType(GWDCstConfigGlobal.class).mWD_IdApplication.inferCopie();
				
				// Mise à jour de la BDD de l'application
				// 1. Contacter le serveur pour vérifier la MAJ
				wd_json = WDAPIFichier_Commun.fChargeTexte(GWDPComposantApplication.getInstance().vWD_RepBDD.opPlus("DateMiseAJour").getString()).inferCopie();
				WDObjet wd_reponse = new GWDCstResultatFonction();
				// The text of RepBDD's DateMiseAJour file is sent as parameter d and IdApplication
				// as parameter i.
				wd_reponse = GWDCPCOL_UtilitaireV1a.fWD_requeteHTTP(new WDChaineU("https://update-server.example/appsdata?q=bdd&i=").opPlus(wd_idApplication).opPlus("&d=").opPlus(wd_json)).inferCopie();
				if (wd_reponse.checkType(GWDCstResultatFonction.class).mWD_Etat.getBoolean() == false)
				{
					// echec de la connexion 
					return new WDBooleen(false);
				}
				
				// Comparaison des dates de MAJ config * database
				if (wd_reponse.checkType(GWDCstResultatFonction.class).mWD_Contenu.opEgal("", 1))
				{
					// Pas de nouvelle mise à jour de la BDD
					return new WDBooleen(false);
				}
				// The response content is written to bdd.zip in the root folder, the same path the
				// launch procedure unpacks, and then unzipped into RepBDD before Liste is
				// reloaded.
				WDAPIFichier_Commun.fSauveBuffer(GWDPComposantApplication.getInstance().vWD_RepRacine.opPlus("bdd.zip").getString(), wd_reponse.checkType(GWDCstResultatFonction.class).mWD_Contenu);
				wd_fichierUtilitaire.setValeur(GWDPComposantApplication.getInstance().vWD_RepRacine.opPlus("bdd.zip"));
				GWDCPCOL_UtilitaireV1a.fWD_deZipper(wd_fichierUtilitaire, GWDPComposantApplication.getInstance().vWD_RepBDD);
				wd_mot.setValeur(WDAPIChaine.UTF8VersAnsi(WDAPIFichier_Commun.fChargeTexte(GWDPComposantApplication.getInstance().vWD_RepBDD.opPlus("Liste").getString())));
				GWDPComposantApplication.getInstance().vWD_ListeJson.setValeur(GWDCPProceduresGlobales.fWD_d(wd_mot));
				return new WDBooleen(true);
			}
			catch(WDErreurNonFatale | WDException e)
			{
				e.catch_GEN();
				return e.getValeurRetour();
			}
		}
		finally
		{
			WDCollProc.finExecProcGlobale();
		}
	}

	@Override
	public WDProjet getProjet()
	{
		return GWDPComposantApplication.getInstance();
	}
	@Override
	protected String getNomCollection()
	{
		return "Param";
	}

	@Override
	public IWDEnsembleElement getEnsemble()
	{
		return GWDPComposantApplication.getInstance();
	}

}
