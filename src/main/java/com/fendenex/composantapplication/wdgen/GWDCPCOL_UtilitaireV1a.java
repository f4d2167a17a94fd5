/*
 * Provides utility procedures for an app built on a WinDev-style runtime: ZIP extraction,
 * advertising-ID caching, automatic window screenshots, install statistics, country lookup and
 * HTTP requests. Each public procedure opens with initExecProcGlobale on the shared singleton and
 * closes it with finExecProcGlobale in a finally block. Plain Java helpers such as unzipArchive
 * and fetchResponseSummary report back as tab-separated strings, for example "1\t0\tExtraction
 * réussie". The wrapper procedures split those strings into the Etat, Code and libelleCode fields
 * of a GWDCstResultatFonction. Several procedures read or write files whose paths are kept on the
 * GWDPComposantApplication project instance.
 */
package com.fendenex.composantapplication.wdgen;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import fr.pcsoft.wdjava.api.WDAPIChaine;
import fr.pcsoft.wdjava.api.WDAPIDessin;
import fr.pcsoft.wdjava.api.WDAPIDessin_Commun;
import fr.pcsoft.wdjava.api.WDAPIDialogue;
import fr.pcsoft.wdjava.api.WDAPIDiversSTD_Commun;
import fr.pcsoft.wdjava.api.WDAPIEncode;
import fr.pcsoft.wdjava.api.WDAPIExe;
import fr.pcsoft.wdjava.api.WDAPIFenetre;
import fr.pcsoft.wdjava.api.WDAPIFenetre_Commun;
import fr.pcsoft.wdjava.api.WDAPIFichier_Commun;
import fr.pcsoft.wdjava.api.WDAPISys;
import fr.pcsoft.wdjava.api.WDAPIToast;
import fr.pcsoft.wdjava.api.WDAPITrace;
import fr.pcsoft.wdjava.api.WDAPIVM;
import fr.pcsoft.wdjava.api.WDAPIVM_Commun;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDVarNonAllouee;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDCollProc;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.application.WDParametre;
import fr.pcsoft.wdjava.core.application.WDProcedureInterne;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineOptionnelle;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDMonetaire;
import fr.pcsoft.wdjava.json.WDJSON;
import fr.pcsoft.wdjava.ui.dessin.WDImage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.AccessControlException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

public class GWDCPCOL_UtilitaireV1a extends WDCollProcAndroid {

	
	/**
	 * When a response carries this header, fetchResponseSummary uses its value as the message and
	 * forces the status to 0, even if the HTTP code is 200.
	 */
	private static final String WEB_DEV_ERROR_HEADER = "WebDevError";

	/**
	 * Turns an HTTP code into the French label placed in the third field of fetchResponseSummary's
	 * result. Any code not listed, such as 302 or 418, yields "Inconnu".
	 */
	private static String statusMessage (int statusCode) {
		return switch (statusCode) {
		case 200 -> "OK";
		case 400 -> "Requête incorrecte";
		case 401 -> "Non autorisé";
		case 403 -> "Interdit";
		case 404 -> "Non trouvé";
		case 500 -> "Erreur interne du serveur";
		case 502 -> "Mauvaise passerelle";
		case 503 -> "Service indisponible";
		case 504 -> "Temps d'attente de la passerelle dépassé";
		default -> "Inconnu";
		};
	}


	/**
	 * Returns the single instance that every procedure here uses to open and close its runtime
	 * execution frame.
	 */
	public final static GWDCPCOL_UtilitaireV1a getInstance() {
		return INSTANCE;
	}

	
	/**
	 * Extracts every entry of the archive under destDirectory and returns "etat\tcode\tlibellé",
	 * sometimes followed by extra detail fields. Success gives etat 1 and code 0. The failure
	 * codes are 1 for a missing archive, 2 for access denied, 3 for a ZipException, 4 or 5 for
	 * other I/O errors and 6 for an empty archive. Entries are written one at a time from the
	 * single stream, in archive order.
	 */
	public static String unzipArchive(String zipFilePath, String destDirectory) {
        String echec;
        StringBuilder resultat = new StringBuilder();
        
        // Create the destination directory if it doesn't exist
        File destDir = new File(destDirectory);
        // The destination is created before the archive is opened, so it exists afterwards even
        // when the ZIP path is missing and code 1 is returned.
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        try (FileInputStream fileInputStream = new FileInputStream(zipFilePath);
        	 ZipInputStream zipInputStream = new ZipInputStream(fileInputStream)) {
        	        	
            // The canonical form resolves ".." and links, so the prefix test below compares real
            // locations rather than raw text.
            String destDirPath = destDir.getCanonicalPath();
            ZipEntry entry = zipInputStream.getNextEntry();
            
            // An archive with no entries at all returns code 6 at once, without the success line.
            if (entry == null) {
                echec = "0\t6\tLe fichier ZIP est vide.";
                resultat.append(echec);
                return resultat.toString();
            }

            while (entry != null) {
                String entryFileName = entry.getName();
                File entryDestination = new File(destDirectory + File.separator + entryFileName);
                String entryPath = entryDestination.getCanonicalPath();
                // An entry name such as "../x" resolves outside the destination and raises a
                // ZipException. That ends the whole extraction in the code-3 branch, and files
                // already written stay in place.
                if (!entryPath.equals(destDirPath) && !entryPath.startsWith(destDirPath + File.separator)) {
                    throw new ZipException("Entrée hors du répertoire de destination : " + entryFileName);
                }
                
                if (entry.isDirectory()) {
                    // Une entrée de répertoire n'a pas de contenu à écrire
                    entryDestination.mkdirs();
                } else {
                    // Parent folders are created first, because an archive may list a file before,
                    // or without, its directory entry.
                    new File(entryDestination.getParent()).mkdirs();

                    try (FileOutputStream fileOutputStream = new FileOutputStream(entryDestination)) {
                        byte[] buffer = new byte[1024];
                        int bytesRead;
                        // read on a ZipInputStream returns only the current entry's bytes and then
                        // reports the end, so this loop copies exactly one file.
                        while ((bytesRead = zipInputStream.read(buffer)) > 0) {
                            fileOutputStream.write(buffer, 0, bytesRead);
                        }
                    }
                }

                // closeEntry skips any unread data so that getNextEntry starts at the next header.
                zipInputStream.closeEntry();
                entry = zipInputStream.getNextEntry();
            }
            // Reached only after every entry was processed, so a partial extraction never reports
            // success.
            resultat.append("1\t0\tExtraction réussie");
        } catch (FileNotFoundException e) {
        	resultat.append("0\t1\tLe chemin passé en paramètre n'existe pas.");

        } catch (AccessControlException e) {
        	resultat.append("0\t2\tAccès interdit : l'utilisateur n'a pas les droits nécessaires.");

        } catch (ZipException e) {
            // A few known ZipException messages add a fourth, explanatory field. The
            // out-of-destination message matches none of them and yields only the base text.
            String baseError = "0\t3\tL'archive est corrompue.";
            resultat.append(baseError);
            if (e.getMessage().contains("invalid entry CRC")) {
            	resultat.append("\tErreur CRC d'entrée invalide.");

            } else if (e.getMessage().contains("extra data length too long")) {
            	resultat.append("\tLongueur des données supplémentaires trop longue.");

            } else if (e.getMessage().contains("endOfCentralDirectory not found")) {
            	resultat.append("\tFin de répertoire central introuvable.");
            }
        } catch (IOException e1) {
            // Code 4 is chosen only when the message mentions a missing file, and code 5 for any
            // other I/O error. The raw message is always appended as a fourth field, plus a fifth
            // when disk space or permission is named.
            String baseError = "0\t";
            String message = e1.getMessage() != null ? e1.getMessage() : "";
            if (message.contains("No such file or directory")) {
            	resultat.append(baseError + "4\tLe fichier n'existe pas dans l'archive.");

            } else {
            	resultat.append(baseError + "5\tImpossible d'écrire dans l'archive.");

            }
            
            resultat.append("\t"+message);

            if (message.contains("No space left on device")) {
            	resultat.append("\tEspace disque insuffisant.");

            } else if (message.contains("Permission denied")) {
            	resultat.append("\tPermission refusée.");
            }
        }
        return resultat.toString();
    }

	/**
	 * Runs unzipArchive and copies the first three tab-separated fields into a
	 * GWDCstResultatFonction. Any fourth or fifth detail field is dropped.
	 */
	public static WDObjet fWD_deZipper(WDObjet param_cheminFichierZip, WDObjet param_cheminExtraction)
	{
		GWDCPCOL_UtilitaireV1a.getInstance().initExecProcGlobale("DeZipper");
		try
		{
			WDObjet param_cheminFichierZipR = WDVarNonAllouee.ref;
			// Both arguments are converted to strings by the runtime before their text is passed
			// to the Java helper.
			param_cheminFichierZipR = WDParametre.traiterParametre(param_cheminFichierZip, 1, /*DOC*/ 16 /*CHAINE*/, 1);
			WDObjet param_cheminExtractionR = WDVarNonAllouee.ref;
			param_cheminExtractionR = WDParametre.traiterParametre(param_cheminExtraction, 2, /*DOC*/ 16 /*CHAINE*/, 1);

			WDObjet varResultat = null;

			try
			{
				WDChaineU varValeurRetour = new WDChaineU();

				varResultat = new GWDCstResultatFonction();

				/*Bloc de code*/
				do
				{
				    /*Si*/
				    if (WDAPIVM_Commun.enModeSimulateur().getBoolean())
				    /*Alors*/
				    {
				        WDAPITrace.trace(new WDChaineU("Dézipage java indisponible en mode simulateur"));
				        // The do…while(false) block exists so this break can jump to the end. In
				        // simulator mode the caller gets a result object whose fields were never
				        // filled.
				        break;
				    }

					varValeurRetour.setValeur(unzipArchive(param_cheminFichierZipR.getString(),param_cheminExtractionR.getString()));
				    // Example: for "0\t6\tLe fichier ZIP est vide." this sets Etat "0", Code "6"
				    // and libelleCode "Le fichier ZIP est vide.".
				    varResultat.checkType(GWDCstResultatFonction.class).mWD_Etat.setValeur(WDAPIChaine.extraitChaine(varValeurRetour,1));
				    varResultat.checkType(GWDCstResultatFonction.class).mWD_Code.setValeur(WDAPIChaine.extraitChaine(varValeurRetour,2));
					varResultat.checkType(GWDCstResultatFonction.class).mWD_libelleCode.setValeur(WDAPIChaine.extraitChaine(varValeurRetour,3));

				}
				while(false);
				/*FinBloc*/

			}
			catch(WDErreurNonFatale|WDException e)
			{
				// catch_GEN lets the runtime handle the error, and its return value replaces the
				// result object.
				e.catch_GEN();
				varResultat = e.getValeurRetour();
			}
			return varResultat;
		}
		finally
		{
			// Closes the frame opened by initExecProcGlobale on every path, including returns and
			// thrown errors.
			WDCollProc.finExecProcGlobale();
		}
	}



	/**
	 * Looks up the device's Google advertising ID through the application context and writes it as
	 * the file's only content.
	 */
	public static void saveAdvertisingId(String filePath) {
		File file = new File(filePath);
		try {
			// The file is created before the ID lookup. If the lookup fails, an empty file stays
			// behind, and fWD_idPubliciteGoogleAppareil then treats it as already cached.
			file.createNewFile();

			AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(WDCollProcAndroid.getContexteApplication());
			String id = adInfo.getId();

			try (FileWriter fileWriter = new FileWriter(file))
			{
				fileWriter.write(id);
			}

		} catch (Exception e) {
			// Every failure is only printed to standard error, so callers get no signal and must
			// check the file themselves.
			System.err.println("Erreur lors de l'écriture dans le fichier : " + e.getMessage());
		}
	}

	/**
	 * Captures screenshots of several windows once for each of 35 language indexes, then reports
	 * "Terminé". Two internal procedures are declared first: CaptureAuto drives the windows, and
	 * SauvegardeImage scales and writes each PNG.
	 */
	public static void fWD_captureFenetreAutomatique(final WDObjet param_insatnceFenetre)
	{
		GWDCPCOL_UtilitaireV1a.getInstance().initExecProcGlobale("CaptureFenetreAutomatique");
		try
		{
			// One-element arrays let each anonymous procedure refer to the other's instance, which
			// is assigned only after the first procedure has been created.
			final WDProcedureInterne[] procedureInterne_capture = new WDProcedureInterne[1];
			final WDProcedureInterne[] procedureInterne_sauvegardeImage = new WDProcedureInterne[1];

			procedureInterne_capture[0] = new WDProcedureInterne() {
				@Override public void executer_void(WDObjet...p)
				{
					verifNbParametres(p.length, 2);
					fWD_captureAuto(p[0], p[1]);
				}

				/**Procédure interne : $CaptureAuto()
				 * @param param_fenetreReussie : indice de la langue à appliquer
				 */
				public void fWD_captureAuto(WDObjet param_fenetreReussie, WDObjet param_insatnceFenetreI)
				{
					// Each internal procedure opens its own frame and closes it in finally,
					// mirroring the global procedures.
					initExecProcInterne();
					try
					{
						WDObjet varOrientation = new WDChaineU();
						WDObjet varCheminImagePrincipU = new WDChaineU();

						try
						{
							// Switches the app to the language index this call received, so the
							// folder name read from vWD_Langue and the captured text both follow
							// it.
							GWDCPProceduresGlobales.fWD_changementLangue(param_fenetreReussie, new WDBooleen(false));
							
							/*Si*/
							if (WDAPIFenetre.fenOrientation().opEgal(2, 0))
							/*Alors*/
							{
								varOrientation = new WDChaineU("_Paysage").inferCopie();
							}
							/*Sinon*/
							else
							{
								varOrientation = new WDChaineU("_Portrait").inferCopie();
							}
							/*FinSi*/

							varCheminImagePrincipU = 	WDAPIFichier_Commun.fRepExe() 
									.opPlus(new WDChaineOptionnelle(WDAPIFichier_Commun.fSep())) 
									.opPlus("CAPTURE_ECRAN") 
									.opPlus(WDAPIFichier_Commun.fSep()) 
									.opPlus(GWDPComposantApplication.getInstance().vWD_Langue.get("Nom")) 
									.opPlus(WDAPIFichier_Commun.fSep()) 
									.opPlus(param_insatnceFenetreI) 
									.opPlus(WDAPIFichier_Commun.fSep()) 
									.inferCopie();
							WDAPIFichier_Commun.fRepCree(varCheminImagePrincipU.getString());

							WDObjet varImage = new WDInstance(new WDImage());
							// Each window is opened and then given a multitask wait, so it can
							// draw before dCopieImageFenetre copies the screen.
							WDAPIFenetre_Commun.ouvreSoeur(GWDPComposantApplication.getInstance().mWD_FEN_Entree);
							WDAPIVM_Commun.multitache(new WDDuree("-0000000600"));
							
							GWDPComposantApplication.getInstance().vWD_CompteurClicPub.setValeur(0);
							
							GWDPComposantApplication.getInstance().vWD_CompteurClicNote.setValeur(0);
							// The copy replaces the image held in varImage, and varImage is reused
							// for every capture in this call.
							varImage.setValeur(WDAPIDessin.dCopieImageFenetre(new WDChaineU("")));
							// The same parameter that names the folder is also passed as the
							// platform type, so "TABLETTE" selects the larger scale target. The
							// file name is the window name followed by _Paysage or _Portrait.
							procedureInterne_sauvegardeImage[0].executer_void(varImage, param_insatnceFenetreI, varCheminImagePrincipU.opPlus(GWDPComposantApplication.getInstance().mWD_FEN_Entree.getProp(EWDPropriete.PROP_NOM)).opPlus(varOrientation));
							// FEN_Titre is opened as a child window, and its capture is saved
							// under its own name.
							WDAPIFenetre_Commun.ouvreFille(GWDPComposantApplication.getInstance().mWD_FEN_Titre);
							WDAPIVM_Commun.multitache(new WDDuree("-0000000600"));
							
							GWDPComposantApplication.getInstance().vWD_CompteurClicPub.setValeur(0);
							
							GWDPComposantApplication.getInstance().vWD_CompteurClicNote.setValeur(0);
							
							varImage.setValeur(WDAPIDessin.dCopieImageFenetre(new WDChaineU("")));
							procedureInterne_sauvegardeImage[0].executer_void(varImage, param_insatnceFenetreI, varCheminImagePrincipU.opPlus(GWDPComposantApplication.getInstance().mWD_FEN_Titre.getProp(EWDPropriete.PROP_NOM)).opPlus(varOrientation));
							/*Si*/
							if (GWDCPParam.vWD_General.checkType(GWDCstConfigGlobal.class).mWD_TypeApplication.opEgal(2, 0))
							/*Alors*/
							{
								// Only when TypeApplication equals 2, process 33 is run on the
								// title window's ZR_Contenu and an extra image is saved under
								// FEN_SousTitre's name.
								WDAPIVM_Commun.executeTraitement(GWDPComposantApplication.getInstance().getFenetreTitre().mWD_DISP_Principale.mWD_ZR_Contenu, 33);
								WDAPIVM_Commun.multitache(new WDDuree("-0000000600"));
								
								GWDPComposantApplication.getInstance().vWD_CompteurClicPub.setValeur(0);
								
								GWDPComposantApplication.getInstance().vWD_CompteurClicNote.setValeur(0);
								
								varImage.setValeur(WDAPIDessin.dCopieImageFenetre(new WDChaineU("")));
								procedureInterne_sauvegardeImage[0].executer_void(varImage, param_insatnceFenetreI, varCheminImagePrincipU.opPlus(GWDPComposantApplication.getInstance().mWD_FEN_SousTitre.getProp(EWDPropriete.PROP_NOM)).opPlus(varOrientation));
							}
							/*FinSi*/

							WDAPIVM_Commun.executeTraitement(GWDCPParam.vWD_General.checkType(GWDCstConfigGlobal.class).mWD_TypeApplication.opEgal(2, 0) ? GWDPComposantApplication.getInstance().getFenetreSousTitre().mWD_DISP_Principal.mWD_ZR_Contenu : GWDPComposantApplication.getInstance().getFenetreTitre().mWD_DISP_Principale.mWD_ZR_Contenu, 33);
							// The call above runs process 33 on the sub-title window's list when
							// TypeApplication is 2, or on the title window's list otherwise. This
							// wait uses a longer duration string than the others before the Detail
							// capture.
							WDAPIVM_Commun.multitache(new WDDuree("-0000001200"));
							
							GWDPComposantApplication.getInstance().vWD_CompteurClicPub.setValeur(0);
							
							GWDPComposantApplication.getInstance().vWD_CompteurClicNote.setValeur(0);
							
							varImage.setValeur(WDAPIDessin.dCopieImageFenetre(new WDChaineU("")));
							// Saved under FEN_Detail's name, this is the last of the three or four
							// images produced by each call.
							procedureInterne_sauvegardeImage[0].executer_void(varImage, param_insatnceFenetreI, varCheminImagePrincipU.opPlus(GWDPComposantApplication.getInstance().mWD_FEN_Detail.getProp(EWDPropriete.PROP_NOM)).opPlus(varOrientation));

						}
						catch(WDErreurNonFatale|WDException e)
						{
							e.catch_GEN();
						}

					}
					finally
					{
						finExecProcInterne();
					}
				}

				@Override
				public String getNom() {
					return "CaptureAuto";
				}
			};
			WDAppelContexte.getContexte().declarerProcedureInterne(procedureInterne_capture[0]);

			// Assigned before the loop below starts, so CaptureAuto finds it set when it calls
			// procedureInterne_sauvegardeImage[0].
			procedureInterne_sauvegardeImage[0] = new WDProcedureInterne() {
				@Override public void executer_void(WDObjet...p)
				{
					verifNbParametres(p.length, 3);
					fWD_sauvegardeImage(p[0], p[1], p[2]);
				}

				/**Procédure interne : $SauvegardeImage()
				 * @param param_image : Image à sauvegarder
				 * @param param_type_plateform_capture_android : type d'appareil ("TABLETTE" ou autre)
				 * @param param_cheminSauvegarde : Chemin de Sauvegarde
				 */
				public void fWD_sauvegardeImage(WDObjet param_image, WDObjet param_type_plateform_capture_android, WDObjet param_cheminSauvegarde)
				{
					initExecProcInterne();
					try
					{
						WDMonetaire varPourcentage = new WDMonetaire();
						WDChaineU varImage = new WDChaineU();

						// The first argument is checked and converted to a WDImage before its
						// width and height are read.
						WDObjet param_imageI = 	WDParametre.traiterParametreClasse(param_image, 1, WDImage.class, 111, 0);

						try
						{
							/*Si*/
							if (param_type_plateform_capture_android.opEgal("TABLETTE", 0))
							/*Alors*/
							{
								// The scale is 1090 divided by the smaller side. For a 1600×2560
								// image that gives 1090/1600 = 0.68125, so the image is resized to
								// 1090×1744.
								varPourcentage.setValeur(new WDEntier4(1090).inferCopie().opDiv(param_imageI.getProp(EWDPropriete.PROP_LARGEUR).opInf(param_imageI.getProp(EWDPropriete.PROP_HAUTEUR)) ? param_imageI.getProp(EWDPropriete.PROP_LARGEUR) : param_imageI.getProp(EWDPropriete.PROP_HAUTEUR)));
							}
							/*Sinon*/
							else
							{
								// The scale is 360 divided by the smaller side. For a 1080×2340
								// image that gives 1/3, so the image is resized to 360×780.
								varPourcentage.setValeur(new WDEntier4(360).inferCopie().opDiv(param_imageI.getProp(EWDPropriete.PROP_LARGEUR).opInf(param_imageI.getProp(EWDPropriete.PROP_HAUTEUR)) ? param_imageI.getProp(EWDPropriete.PROP_LARGEUR) : param_imageI.getProp(EWDPropriete.PROP_HAUTEUR)));
							}
							/*FinSi*/

							WDAPIDessin_Commun.dRedimensionne(param_imageI, param_imageI.getProp(EWDPropriete.PROP_LARGEUR).opMult(varPourcentage).getInt(), param_imageI.getProp(EWDPropriete.PROP_HAUTEUR).opMult(varPourcentage).getInt());
							// The file is written under the caller's full path, and a failed save
							// raises no error here.
							WDAPIDessin_Commun.dSauveImagePNG(param_imageI, param_cheminSauvegarde.getString());

						}
						catch(WDErreurNonFatale|WDException e)
						{
							e.catch_GEN();
						}

					}
					finally
					{
						finExecProcInterne();
					}
				}

				@Override
				public String getNom() {
					return "SauvegardeImage";
				}
			};
			WDAppelContexte.getContexte().declarerProcedureInterne(procedureInterne_sauvegardeImage[0]);

			try
			{
				// FaireCaptureEcran is turned off for the whole run. An error inside the loop
				// jumps to the catch and skips the line that turns it back on.
				GWDCPParam.vWD_General.checkType(GWDCstConfigGlobal.class).mWD_FaireCaptureEcran.setValeur(false);
				WDEntier4 varBoucle_indice = new WDEntier4(1);
				// The loop covers indexes 1 to 35 inclusive, and each index is passed to
				// CaptureAuto as its first argument.
				while (varBoucle_indice.opInfEgal(35))
				{
					procedureInterne_capture[0].executer_void(varBoucle_indice, param_insatnceFenetre);
					// Lets the runtime process pending events between two language passes.
					WDAPIVM_Commun.multitache(new WDEntier4(-1));
					varBoucle_indice.opInc();
				}
				GWDCPParam.vWD_General.checkType(GWDCstConfigGlobal.class).mWD_FaireCaptureEcran.setValeur(true);

				WDAPIDialogue.info("Terminé");

			}
			catch(WDErreurNonFatale|WDException e)
			{
				e.catch_GEN();
			}

		}
		finally
		{
			WDCollProc.finExecProcGlobale();
		}
	}


	/**
	 * Captures the current screen once, scales it like SauvegardeImage and saves it under
	 * param_nomFenetre plus an orientation suffix. It then shows a toast on success or an error
	 * dialog on failure.
	 */
	public static void fWD_captureFenetreInstantane(WDObjet param_orientation,WDObjet param_nomFenetre)
	{
		INSTANCE.initExecProcGlobale("CaptureFenetreInstantanée");
		try
		{
			WDChaineU varImage = new WDChaineU();

			WDObjet varImage_p = 	WDVarNonAllouee.ref;

			WDMonetaire varPourcentage = new WDMonetaire();
			WDObjet varCheminImagePrincipU = new WDChaineU();
			WDObjet varOrientation = new WDChaineU();
			try
			{
				// The wait comes first, so the screen can settle before the copy.
				WDAPIVM_Commun.multitache(new WDDuree("-0000000600"));
				varCheminImagePrincipU = 	WDAPIFichier_Commun.fRepExe() 
						.opPlus(new WDChaineOptionnelle(WDAPIFichier_Commun.fSep())) 
						.opPlus("CAPTURE_ECRAN") 
						.opPlus(WDAPIFichier_Commun.fSep()) 
						.opPlus(GWDPComposantApplication.getInstance().vWD_Langue.get("Nom")) 
						.opPlus(WDAPIFichier_Commun.fSep()) 
						.opPlus(param_orientation) 
						.opPlus(WDAPIFichier_Commun.fSep()) 
						.inferCopie();
				WDAPIFichier_Commun.fRepCree(varCheminImagePrincipU.getString());
				// Both click counters are reset before the screen is copied, as in CaptureAuto.
				GWDPComposantApplication.getInstance().vWD_CompteurClicPub.setValeur(0);
				
				GWDPComposantApplication.getInstance().vWD_CompteurClicNote.setValeur(0);
				
				varImage_p = 	new WDInstance(new WDImage());
				
				varImage_p.setValeur(WDAPIDessin.dCopieImageFenetre(new WDChaineU("")));


				// The same rule as SauvegardeImage applies: 1090 or 360 divided by the smaller
				// side. Here param_orientation is the value compared with "TABLETTE" and also the
				// folder name.
				varPourcentage.setValeur((param_orientation.opEgal("TABLETTE", 0) ? new WDEntier4(1090) : new WDEntier4(360)).inferCopie().opDiv(varImage_p.getProp(EWDPropriete.PROP_LARGEUR).opInf(varImage_p.getProp(EWDPropriete.PROP_HAUTEUR)) ? varImage_p.getProp(EWDPropriete.PROP_LARGEUR) : varImage_p.getProp(EWDPropriete.PROP_HAUTEUR)));
				WDAPIDessin_Commun.dRedimensionne(varImage_p, varImage_p.getProp(EWDPropriete.PROP_LARGEUR).opMult(varPourcentage).getInt(), varImage_p.getProp(EWDPropriete.PROP_HAUTEUR).opMult(varPourcentage).getInt());
				/*Si*/
				if (WDAPIFenetre.fenOrientation().opEgal(2, 0))
				/*Alors*/
				{
					varOrientation = new WDChaineU("_Paysage").inferCopie();
				}
				/*Sinon*/
				else
				{
					varOrientation = new WDChaineU("_Portrait").inferCopie();
				}
				/*FinSi*/
				/*Si*/
				if (WDAPIDessin_Commun.dSauveImagePNG(varImage_p, varCheminImagePrincipU.opPlus(param_nomFenetre).opPlus(varOrientation).getString()).getBoolean())
				/*Alors*/
				{
					// The toast is shown only when dSauveImagePNG returns true for the path folder
					// + name + _Paysage or _Portrait.
					WDAPIToast.toastAffiche("Capture effectuée",0,1,1);
				}
				/*Sinon*/
				else
				{
					// The runtime's last error text is shown as the dialog's second line.
					WDAPIDialogue.info("Échec capture.",new String[]{"",WDAPIVM_Commun.erreurInfo(1).getString()});
				}
				/*FinSi*/
			}
			catch(WDErreurNonFatale|WDException e)
			{
				e.catch_GEN();
			}
		}
		finally
		{
			WDCollProc.finExecProcGlobale();
		}
	}

	

	
	/**
	 * Builds a JSON object describing the device and the installed app and sends it as an encoded
	 * query parameter. When the server answers the body "1", it writes an empty file marking the
	 * information as sent.
	 */
	public static void fWD_envoyerInfoSurAppliInstaller()
	{
		GWDCPCOL_UtilitaireV1a.getInstance().initExecProcGlobale("EnvoyerInfoSurAppliInstaller");
		try
		{
			WDInstance varInfo;
			try
			{
				varInfo = new WDInstance(new WDJSON());
				// This may trigger the advertising-ID lookup and file write through
				// fWD_idPubliciteGoogleAppareil.
				varInfo.get("IdPub").setValeur(fWD_idPubliciteGoogleAppareil());
				varInfo.get("IdApplication").setValeur(WDAPIFichier_Commun.fChargeBuffer(GWDPComposantApplication.getInstance().vWD_FichierIdApplication.getString()));
				varInfo.get("Fabricant").setValeur(WDAPISys.sysInfoAppareil(2));
				varInfo.get("Modele").setValeur(WDAPISys.sysInfoAppareil(1));
				varInfo.get("VersionAndroid").setValeur(WDAPISys.sysVersionAndroid(1));
				varInfo.get("PackageName").setValeur(fWD_packageName());
				varInfo.get("VersionApp").setValeur(WDAPIExe.exeInfo("VERSION"));
				// The install date is the stored content of the first-launch file, not a value
				// computed here.
				varInfo.get("DateInstallation").setValeur(WDAPIFichier_Commun.fChargeBuffer(GWDPComposantApplication.getInstance().vWD_DatePremierLancement.getString()));
				varInfo.get("Pays").setValeur(fWD_monPays());
				
				WDObjet varHTTP;
				new GWDCstResultatFonction();
				// The JSON text is encoded with mode 11 and appended after "d=". fWD_requeteHTTP
				// then adds its cache-busting parameter.
				varHTTP = fWD_requeteHTTP(new WDChaineU("https://install-stats.example/appsdata?q=InfoInstall&d=").opPlus(WDAPIEncode.encode(varInfo.getProp(EWDPropriete.PROP_FORMATJSON),11))).inferCopie();
				/*Si*/
				if ((varHTTP.checkType(GWDCstResultatFonction.class).mWD_Etat.getBoolean() & varHTTP.checkType(GWDCstResultatFonction.class).mWD_Contenu.opEgal("1", 0)))
				/*Alors*/
				{
					// Only the file's existence matters, so an empty buffer is written to the path
					// in vWD_InfoInstallationAppEnvoyer.
					WDAPIFichier_Commun.fSauveBuffer(GWDPComposantApplication.getInstance().vWD_InfoInstallationAppEnvoyer.getString(), new WDChaineU(""));
				}
				/*FinSi*/

			}
			catch(WDErreurNonFatale|WDException e)
			{
				e.catch_GEN();
			}
		}
		finally
		{
			WDCollProc.finExecProcGlobale();
		}
	}


	/**
	 * Returns the cached advertising ID, filling the cache file first when it does not exist yet.
	 */
	public static WDObjet fWD_idPubliciteGoogleAppareil()
	{
		INSTANCE.initExecProcGlobale("IdPublicitéGoogleAppareil");

		WDObjet varResultat = null;
		try
		{
			// The ID is fetched only when the file is missing and the app is not in test mode.
			// Both conditions are evaluated, because the operator is the non-short-circuit &.
			if (WDAPIFichier_Commun.fFichierExiste(GWDPComposantApplication.getInstance().vWD_FichierIdPubliciteGoogleAppareil.getString()).opEgal(false, 0) & WDAPIVM_Commun.enModeTest().opEgal(false, 0))
			{
				saveAdvertisingId(GWDPComposantApplication.getInstance().vWD_FichierIdPubliciteGoogleAppareil.getString());
			}
			// The file content is returned as is, which is an empty value if an earlier lookup
			// failed after the file was created.
			varResultat = WDAPIFichier_Commun.fChargeBuffer(GWDPComposantApplication.getInstance().vWD_FichierIdPubliciteGoogleAppareil.getString());
		}
		catch(WDErreurNonFatale|WDException e)
		{
			e.catch_GEN();
			varResultat = e.getValeurRetour();
		}
		finally
		{
			WDCollProc.finExecProcGlobale();
		}
		return varResultat;
	}


	/**
	 * Fetches an IP information page and returns the country text found in it, or an empty string
	 * when the request fails or the body is empty.
	 */
	public static WDObjet fWD_monPays()
	{
		INSTANCE.initExecProcGlobale("MonPays");

		WDObjet varResultat = null;
		try
		{
			WDObjet varHTTP = WDVarNonAllouee.ref;
			try
			{
				new GWDCstResultatFonction();
				// This uses the default overload, so a cache-busting GUID parameter is appended to
				// the URL.
				varHTTP = fWD_requeteHTTP(new WDChaineU("https://www.mon-ip.com/info-adresse-ip.php")).inferCopie();
				/*Si*/
				if (!varHTTP.checkType(GWDCstResultatFonction.class).mWD_Etat.getBoolean())
				/*Alors*/
				{
					// The return inside try still passes through the finally block, so the frame
					// is closed.
					varResultat = new WDChaineU("");
					return varResultat;
				}
				/*FinSi*/
				/*Si*/
				if (varHTTP.checkType(GWDCstResultatFonction.class).mWD_Contenu.opEgal("", 1))
				/*Alors*/
				{
					// An empty body also yields "", so callers cannot tell it apart from a failed
					// request.
					varResultat = new WDChaineU("");
					return varResultat;
				}
				/*FinSi*/

				varResultat = WDAPIChaine.extraitChaine(WDAPIChaine.extraitChaine(WDAPIChaine.ansiVersUnicode(varHTTP.checkType(GWDCstResultatFonction.class).mWD_Contenu),2,new WDChaineU("pays='")),1,new WDChaineU("'"));
			}
			catch(WDErreurNonFatale|WDException e)
			{
				e.catch_GEN();
				varResultat = e.getValeurRetour();
			}
		}
		finally
		{
			WDCollProc.finExecProcGlobale();
		}
		return varResultat;
	}

	/**
	 * Derives a value from the current directory path and returns it as UTF-8, or returns "" in
	 * test mode or on the Android emulator.
	 */
	public static WDObjet fWD_packageName()
	{
		INSTANCE.initExecProcGlobale("PackageName");

		WDObjet varResultat = null;
		try
		{
			/*Si*/
			if (WDAPIVM_Commun.enModeTest().getBoolean() | WDAPIVM.enModeEmulateurAndroid().getBoolean())
			/*Alors*/
			{
				// The early return still runs the finally block below.
				WDAPITrace.trace(new WDChaineU("Fonction PackageName indisponible sur l'émulateur et en mode simulateur."));
				return new WDChaineU("");
			}
			/*FinSi*/

			varResultat = WDAPIChaine.chaineVersUTF8(WDAPIChaine.extraitChaine(WDAPIFichier_Commun.fRepEnCours(),2,new WDChaineU("/"),1));

		}
		catch(WDErreurNonFatale|WDException e)
		{
			e.catch_GEN();
			varResultat = e.getValeurRetour();
		}
		finally
		{
			WDCollProc.finExecProcGlobale();
		}
		return varResultat;
	}


	/**
	 * Defaults nePasUtiliserDeCache to true, so every call through this overload adds a unique
	 * query parameter.
	 */
	public static WDObjet fWD_requeteHTTP(WDObjet param_url)
	{
		return fWD_requeteHTTP(param_url, new WDBooleen(true));
	}
	
	/**
	 * Performs a GET through fetchResponseSummary and fills Etat, Code, libelleCode and Contenu
	 * from its four tab-separated fields. The temporary response file is deleted afterwards.
	 */
	public static WDObjet fWD_requeteHTTP(WDObjet param_url, WDObjet param_nePasUtiliserDeCache)
	{
		INSTANCE.initExecProcGlobale("RequeteHTTP");
		WDObjet varResultat = null;
		try
		{
			WDObjet param_urlR = 	WDVarNonAllouee.ref;
			// The URL is converted to a string and the flag to a boolean. param_urlR is modified
			// below when the cache flag is set.
			param_urlR = WDParametre.traiterParametre(param_url, 1,/*DOC*/ 16 /*CHAINE*/, 1);
			WDObjet param_nePasUtiliserDeCacheR = WDVarNonAllouee.ref;
			param_nePasUtiliserDeCacheR = WDParametre.traiterParametre(param_nePasUtiliserDeCache, 2,/*DOC*/ 1 /*BOOLEEN*/, 1);

			try
			{
				WDChaineU varValeurRetour = new WDChaineU();

				varResultat = new GWDCstResultatFonction();

				/*Si*/
				if (WDAPIVM_Commun.enModeSimulateur().getBoolean())
				/*Alors*/
				{
					WDAPITrace.trace(new WDChaineU("Requête HTTP java indisponible en mode simulateur"));
					// In simulator mode no request is made, and the caller receives a result with
					// unset fields.
					return varResultat;
				}
				/*FinSi*/

				/*Si*/
				if (param_urlR.opEgal("", 1))
				/*Alors*/
				{
					// An empty URL is rejected before any network access, with Etat false and the
					// label "URL vide".
					varResultat.checkType(GWDCstResultatFonction.class).mWD_Etat.setValeur(false);
					varResultat.checkType(GWDCstResultatFonction.class).mWD_libelleCode.setValeur("URL vide");
					return varResultat;
				}
				/*FinSi*/
				/*Si*/
				if (param_nePasUtiliserDeCacheR.getBoolean())
				/*Alors*/
				{
					param_urlR.setValeur(param_urlR.opPlus((WDAPIChaine.contient(param_urlR, new WDChaineU("?"))).getBoolean()? new WDChaineU("") : new WDChaineU("?")).opPlus("&ABCEFG=").opPlus(WDAPIDiversSTD_Commun.donneGUID(0)));
				}
				/*FinSi*/
				varValeurRetour.setValeur(fetchResponseSummary(param_urlR.getString()));
				// Fields 1 to 3 hold status, HTTP code and message, and field 4 holds the path of
				// the file holding the body.
				varResultat.checkType(GWDCstResultatFonction.class).mWD_Etat.setValeur(WDAPIChaine.extraitChaine(varValeurRetour,1));
				varResultat.checkType(GWDCstResultatFonction.class).mWD_Code.setValeur(WDAPIChaine.extraitChaine(varValeurRetour,2));
				varResultat.checkType(GWDCstResultatFonction.class).mWD_libelleCode.setValeur(WDAPIChaine.extraitChaine(varValeurRetour,3));
				// The body is read from that file as binary data, so Contenu keeps the raw bytes
				// rather than decoded text.
				varResultat.checkType(GWDCstResultatFonction.class).mWD_Contenu.setValeur(WDAPIFichier_Commun.fChargeBuffer(WDAPIChaine.extraitChaine(varValeurRetour,4).getString()).getDonneeBinaire());
				// The temporary file is removed right after loading, so each response file lives
				// only for this call.
				WDAPIFichier_Commun.fSupprime(WDAPIChaine.extraitChaine(varValeurRetour,4).getString(),8);

			}
			catch(WDErreurNonFatale|WDException e)
			{
				e.catch_GEN();
				varResultat = e.getValeurRetour();
			}
		}
		finally
		{
			WDCollProc.finExecProcGlobale();
		}
		return varResultat;
	}
				
	/**
	 * The number of redirect hops openConnectionFollowingRedirects follows before it returns
	 * whatever connection it holds.
	 */
	private static final int MAX_REDIRECTS = 5;

	/**
	 * Captures the quoted value of a JavaScript assignment to window.location.pathname, ignoring
	 * case. For window.location.pathname = "/fr/"; group 1 is "/fr/".
	 */
	private static final Pattern REDIRECT_PATTERN =
			Pattern.compile("window\\.location\\.pathname\\s*=\\s*['\"](.*?)['\"];", Pattern.CASE_INSENSITIVE);

	/**
	 * Returns "status\tcode\tmessage\tfilePath", where status is 1 only for HTTP 200 without the
	 * WebDevError header. On any exception it returns "0\t0\t<text>\t" with an empty path field.
	 */
	public static String fetchResponseSummary(String strUrl) {
		HttpURLConnection urlConnection = null;
		try {
			urlConnection = openConnectionFollowingRedirects(strUrl);

			int responseCode = urlConnection.getResponseCode();
			// A 200 that still carries the WebDevError header is downgraded to status 0 a few
			// lines below.
			int status = (responseCode == HttpURLConnection.HTTP_OK) ? 1 : 0;
			String message = statusMessage(responseCode);
			// The header's text replaces the statusMessage label, so callers see the server's own
			// error text.
			if (urlConnection.getHeaderField(WEB_DEV_ERROR_HEADER) != null) {
				message = urlConnection.getHeaderField(WEB_DEV_ERROR_HEADER);
				status = 0;
			}
			// The body is written to a file before the connection is closed in finally. The path
			// goes into the fourth field.
			String filePath = saveResponseToFile(urlConnection);
			return status + "\t" + responseCode + "\t" + message + "\t" + filePath;
		} catch (IOException e) {
			// Network and file errors share code 0 and carry the exception message in the label
			// field.
			return "0\t0\tErreur d'entrée/sortie : " + e.getMessage() + "\t";
		} catch (RuntimeException e) {
			return "0\t0\tErreur inconnue : " + e.getMessage() + "\t";
		} finally {
			// The connection is released on every path, including the error returns.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}

	/**
	 * Opens a connection and follows up to MAX_REDIRECTS hops through 3xx responses by hand,
	 * reading each Location header. It returns the last connection opened, with its request
	 * already sent or about to be sent by getResponseCode.
	 */
	private static HttpURLConnection openConnectionFollowingRedirects(String strUrl) throws IOException {
		String currentUrl = strUrl.matches("^(http://|https://).*") ? strUrl : "http://" + strUrl;

		URL url = new URL(currentUrl);
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		// With automatic following off, 3xx responses reach this loop and each hop can go to any
		// URL given in Location.
		urlConnection.setInstanceFollowRedirects(false); // Handle redirects manually.

		int redirectCount = 0;

		// After five followed hops the loop stops without reading the sixth connection's code, and
		// fetchResponseSummary reads it later.
		while (redirectCount < MAX_REDIRECTS) {
			int responseCode = urlConnection.getResponseCode();
			// Only 3xx codes lead to another hop, and any other code ends the loop at once.
			if (responseCode >= 300 && responseCode < 400) {
				// Handle standard HTTP redirects (301, 302, etc.).
				String newLocation = urlConnection.getHeaderField("Location");
				if (newLocation == null && responseCode == HttpURLConnection.HTTP_OK) {
					// Check for body-based redirect (e.g., window.location).
					newLocation = readRedirectTarget(urlConnection);
				}
				if (newLocation != null) {
					urlConnection.disconnect();
					// A relative Location is resolved against the current URL
					url = new URL(url, newLocation);
					urlConnection = (HttpURLConnection) url.openConnection();
				} else {
					// A 3xx without a usable target is returned as is, and fetchResponseSummary
					// then reports it with status 0.
					break;
				}
			} else {
				// The final non-redirect response is kept open for the caller to read.
				break;
			}
			redirectCount++;
		}

		return urlConnection;
	}

	/**
	 * Reads the whole response body and returns group 1 of the first REDIRECT_PATTERN match, or
	 * null when nothing matches.
	 */
	private static String readRedirectTarget(HttpURLConnection urlConnection) throws IOException {
		try (BufferedInputStream bufferedInputStream = new BufferedInputStream(urlConnection.getInputStream())) {
			byte[] buffer = new byte[1024];
			StringBuilder responseBody = new StringBuilder();
			int bytesRead;

			while ((bytesRead = bufferedInputStream.read(buffer)) != -1) {
				// Each chunk is decoded on its own with the platform default charset, so a
				// multi-byte character split across two reads may not decode correctly.
				responseBody.append(new String(buffer, 0, bytesRead));
			}

			Matcher matcher = REDIRECT_PATTERN.matcher(responseBody.toString());
			// Only the first assignment in the body is used.
			if (matcher.find()) {
				return matcher.group(1);
			}
		}
		return null;
	}
	
	/**
	 * Copies the response body into a new file in the app's private files directory and returns
	 * that file's path.
	 */
	private static String saveResponseToFile(HttpURLConnection urlConnection) throws IOException {
		int responseCode = urlConnection.getResponseCode();
		// The name depends on the current time in milliseconds, so two responses saved in the same
		// millisecond share a path.
		String outputName = "response_" + System.currentTimeMillis();
		String outputPath = WDCollProcAndroid.getContexteApplication().getFilesDir() + "/" + outputName;

		// Utiliser des blocs try-with-resources pour assurer la fermeture des ressources
		try (BufferedInputStream bufferedInputStream = new BufferedInputStream(
				responseCode >= 400 ? urlConnection.getErrorStream() : urlConnection.getInputStream());
				FileOutputStream fileOutputStream = new FileOutputStream(outputPath)) {

			// Codes 400 and above are read from the error stream and others from the input stream,
			// so error pages are also saved to the file.
			byte[] buffer = new byte[1024];
			int bytesRead;

			// Lire et écrire en une seule boucle
			while ((bytesRead = bufferedInputStream.read(buffer)) != -1) {
				fileOutputStream.write(buffer, 0, bytesRead);
			}
		}

		return outputPath;
	}
	
	/**
	 * This is the single instance returned by getInstance. The runtime's per-procedure bookkeeping
	 * runs through it.
	 */
	private static final GWDCPCOL_UtilitaireV1a INSTANCE = new GWDCPCOL_UtilitaireV1a();

	/**
	 * Marks the start and end of the collection's declaration phase for the runtime. There are no
	 * declarations between the two calls.
	 */
	public static void initDeclarations()
	{
		INSTANCE.initDeclarationCollection();

		WDCollProc.finDeclarationCollection();
	}

	/**
	 * Runs the matching termination phase of the collection, with nothing in between.
	 */
	public static void terminateCollection()
	{
		INSTANCE.initTerminaisonCollection();

		WDCollProc.finTerminaisonCollection();
	}

	/**
	 * This is the name under which the runtime registers this procedure collection.
	 */
	@Override
	protected String getNomCollection()
	{
		return "COL_UtilitaireV1a";
	}

	/**
	 * Places the collection under the GWDPComposantApplication project instance.
	 */
	@Override
	public IWDEnsembleElement getEnsemble()
	{
		return GWDPComposantApplication.getInstance();
	}

	/**
	 * Returns the same project instance as getEnsemble.
	 */
	@Override
	public WDProjet getProjet()
	{
		return GWDPComposantApplication.getInstance();
	}

}
