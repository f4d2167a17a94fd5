/*
 * Holds the application's global procedures as static methods that all run through one collection
 * instance created when the class loads. The procedures cover a repeating database update,
 * choosing the language from a combo index or from the system nation, decrypting a string with the
 * project key, and loading an interstitial ad. Each procedure opens its run with
 * initExecProcGlobale under its own procedure name and closes it with finExecProcGlobale in a
 * finally block. The language state lives in the project's vWD_Langue structure, under the keys
 * IdCombo, Abrégé, IdWindev and Nom, and in vWD_TitreSelonLangue; both language procedures fill it
 * and save it to the "Langue" text file. The two language tables pair the same 35 combo indexes
 * with the same IdWindev numbers, read in opposite directions, so editing one table needs the
 * matching edit in the other.
 */
package com.fendenex.composantapplication.wdgen;

import fr.pcsoft.wdjava.api.WDAPICrypt;
import fr.pcsoft.wdjava.api.WDAPIFichier_Commun;
import fr.pcsoft.wdjava.api.WDAPIVM_Commun;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDVarNonAllouee;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDCollProc;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.application.WDParametre;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.application.executor.WDProcExecutorThread;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.json.WDJSON;

/**
 * Procedure collection for the project that GWDPComposantApplication.getInstance() returns.
 * Callers use only static members, and those members reach the shared state through the single
 * instance below.
 */
public class GWDCPProceduresGlobales extends WDCollProcAndroid
{
	/**
	 * Eagerly built singleton. Every static procedure calls initExecProcGlobale on it, and the
	 * declare and terminate steps also run on it, so no second instance is ever created.
	 */
	private static final GWDCPProceduresGlobales instance = new GWDCPProceduresGlobales();

	/**
	 * Returns the same object on every call, the one built when the class loaded.
	 */
	public static final GWDCPProceduresGlobales getInstance()
	{
		return instance;
	}

	/**
	 * Ties the collection to the application project singleton. getEnsemble below returns that
	 * same object, so the project and the owning set are always identical.
	 */
	@Override
	public WDProjet getProjet()
	{
		return GWDPComposantApplication.getInstance();
	}

	/**
	 * Returns the same project singleton as getProjet, typed here as the element set that owns the
	 * collection.
	 */
	@Override
	public IWDEnsembleElement getEnsemble()
	{
		return GWDPComposantApplication.getInstance();
	}

	/**
	 * Name this collection reports for itself. It is a fixed literal, so it stays the same for the
	 * life of the process.
	 */
	@Override
	protected String getNomCollection()
	{
		return "ProcéduresGlobales";
	}

	/**
	 * Opens the declaration phase on the shared instance and then closes it through the static
	 * WDCollProc helper. The two calls must run in this order, with no work between them, since
	 * this collection declares nothing of its own.
	 */
	public static void declareCollection()
	{
		instance.initDeclarationCollection();

		WDCollProc.finDeclarationCollection();
	}

	/**
	 * Mirrors declareCollection for shutdown: the termination phase is opened on the instance and
	 * then closed statically, in that order.
	 */
	public static void terminateCollection()
	{
		instance.initTerminaisonCollection();

		WDCollProc.finTerminaisonCollection();
	}

	/**
	 * Does not run the update itself; it registers a repeating job under the name
	 * "BoucleMiseAJourBDD". That name is the same one fWD_boucleMiseAJourBDD_autoWX passes to
	 * initExecProcGlobale, so renaming the procedure means changing both literals together.
	 */
	public static void fWD_boucleMiseAJourBDD()
	{
		// Planifie la procédure BoucleMiseAJourBDD (30000 ms)
		WDProcExecutorThread.getInstance().planifier("BoucleMiseAJourBDD", WDProcExecutorThread.MODE_REPETE, 30000L, 0, null, 0);
	}

	/**
	 * Body of the repeating job: each call runs GWDCPParam.fWD_miseAJourBDD once. A failure inside
	 * it is handled by the catch blocks, so one failed update does not throw out of this method.
	 */
	public static void fWD_boucleMiseAJourBDD_autoWX()
	{
		// Opens the global-procedure context under the job's name before the update runs. The
		// finally block below closes it on every path out of the try.
		instance.initExecProcGlobale("BoucleMiseAJourBDD");
		try
		{
			{
				GWDCPParam.fWD_miseAJourBDD();
			}
		}
		catch(WDErreurNonFatale er)
		{
			er.catch_GEN();
		}
		catch(WDException e)
		{
			e.catch_GEN();
		}
		finally
		{
			// Runs on both success and error, so each initExecProcGlobale above always gets its
			// matching close.
			WDCollProc.finExecProcGlobale();
		}
	}

	/**
	 * Short form that always passes true as the second argument, so after the language changes the
	 * ad setup also runs for the entry window.
	 */
	public static void fWD_changementLangue(WDObjet elem1)
	{
		fWD_changementLangue(elem1, new WDBooleen(true));
	}

	/**
	 * Applies the language at combo index elem1. It fills vWD_Langue and the translated title,
	 * saves the result to the "Langue" file, passes the IdWindev number to nation, and then, if
	 * elem2 is true, sets up ads for the entry window. Errors are passed to catch_GEN, and the
	 * context is closed in finally.
	 */
	public static void fWD_changementLangue(WDObjet elem1, WDObjet elem2)
	{
		instance.initExecProcGlobale("ChangementLangue");
		try
		{
			WDVarNonAllouee ref = WDVarNonAllouee.ref;
			// Mémorise l'indice choisi dans la combo
			GWDPComposantApplication.getInstance().vWD_Langue.get("IdCombo").setValeur(elem1);
			WDInstance Trad = new WDInstance(new WDJSON());
			// Titres de l'application dans chaque langue
			WDObjet Traduction = GWDCPParam.vWD_General.checkType(GWDCstConfigGlobal.class).mWD_TitreApplication.inferCopie();
			// Tests elem1 against 1 through 35 in order, and the first equal value sets Abrégé,
			// IdWindev, Nom and the title. There is no final else, so a value such as 0 or 36
			// changes nothing here: the other three keys and the title keep their previous values,
			// but IdCombo has already been overwritten.
			selection:
			{
				// Index 1 gives Abrégé "FR", IdWindev 5, Nom "Français", and the title stored
				// under "Français". fWD_initialiseLangueSelonSysteme maps nation 5 back to combo
				// 1.
				if (elem1.opEgal(1, 0))
				{
					GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("FR");
					GWDPComposantApplication.getInstance().vWD_Langue.get("IdWindev").setValeur(5);
					GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Français");
					// The title is written through a local alias of the project field, so
					// vWD_TitreSelonLangue on the project instance itself changes. Every branch
					// below follows this same four-step pattern.
					WDObjet vWD_TitreSelonLangue = GWDPComposantApplication.getInstance().vWD_TitreSelonLangue;
					vWD_TitreSelonLangue.setValeur(Traduction.get("Français"));
				}
				else
					if (elem1.opEgal(2, 0))
					{
						GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("EN");
						GWDPComposantApplication.getInstance().vWD_Langue.get("IdWindev").setValeur(3);
						GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Anglais");
						WDObjet vWD_TitreSelonLangue = GWDPComposantApplication.getInstance().vWD_TitreSelonLangue;
						vWD_TitreSelonLangue.setValeur(Traduction.get("Anglais"));
					}
					else
						if (elem1.opEgal(3, 0))
						{
							GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("ES");
							GWDPComposantApplication.getInstance().vWD_Langue.get("IdWindev").setValeur(7);
							GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Espagnol");
							WDObjet vWD_TitreSelonLangue = GWDPComposantApplication.getInstance().vWD_TitreSelonLangue;
							vWD_TitreSelonLangue.setValeur(Traduction.get("Espagnol"));
						}
						else
							if (elem1.opEgal(4, 0))
							{
								// Index 4 pairs with IdWindev 23. The system-language table below
								// uses this same pair in reverse, 23 to combo 4.
								GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("CH");
								GWDPComposantApplication.getInstance().vWD_Langue.get("IdWindev").setValeur(23);
								GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Chinois");
								WDObjet vWD_TitreSelonLangue = GWDPComposantApplication.getInstance().vWD_TitreSelonLangue;
								vWD_TitreSelonLangue.setValeur(Traduction.get("Chinois"));

							}
							else
								if (elem1.opEgal(5, 0))
								{
									GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("POR");
									GWDPComposantApplication.getInstance().vWD_Langue.get("IdWindev").setValeur(14);
									GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Portugais");
									WDObjet vWD_TitreSelonLangue = GWDPComposantApplication.getInstance().vWD_TitreSelonLangue;
									vWD_TitreSelonLangue.setValeur(Traduction.get("Portugais"));
								}
								else
									if (elem1.opEgal(6, 0))
									{
										GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("HI");
										GWDPComposantApplication.getInstance().vWD_Langue.get("IdWindev").setValeur(50);
										GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Hindi");
										WDObjet vWD_TitreSelonLangue = GWDPComposantApplication.getInstance().vWD_TitreSelonLangue;
										vWD_TitreSelonLangue.setValeur(Traduction.get("Hindi"));

									}
									else
										if (elem1.opEgal(7, 0))
										{
											GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("RU");
											GWDPComposantApplication.getInstance().vWD_Langue.get("IdWindev").setValeur(16);
											GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Russe");
											WDObjet vWD_TitreSelonLangue = GWDPComposantApplication.getInstance().vWD_TitreSelonLangue;
											vWD_TitreSelonLangue.setValeur(Traduction.get("Russe"));

										}
										else
											if (elem1.opEgal(8, 0))
											{
												GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("JA");
												GWDPComposantApplication.getInstance().vWD_Langue.get("IdWindev").setValeur(31);
												GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Japonais");
												WDObjet vWD_TitreSelonLangue = GWDPComposantApplication.getInstance().vWD_TitreSelonLangue;
												vWD_TitreSelonLangue.setValeur(Traduction.get("Japonais"));

											}
											else
												if (elem1.opEgal(9, 0))
												{
													GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("AR");
													GWDPComposantApplication.getInstance().vWD_Langue.get("IdWindev").setValeur(19);
													GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Arabe");
													WDObjet vWD_TitreSelonLangue = GWDPComposantApplication.getInstance().vWD_TitreSelonLangue;
													vWD_TitreSelonLangue.setValeur(Traduction.get("Arabe"));

												}
												else
													if (elem1.opEgal(10, 0))
													{
														GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("IND");
														GWDPComposantApplication.getInstance().vWD_Langue.get("IdWindev").setValeur(46);
														GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Indonésien");
														WDObjet vWD_TitreSelonLangue = GWDPComposantApplication.getInstance().vWD_TitreSelonLangue;
														vWD_TitreSelonLangue.setValeur(Traduction.get("Indonésien"));

													}
													else
														if (elem1.opEgal(11, 0))
														{
															GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("BE");
															GWDPComposantApplication.getInstance().vWD_Langue.get("IdWindev").setValeur(43);
															GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Bengali");
															WDObjet vWD_TitreSelonLangue = GWDPComposantApplication.getInstance().vWD_TitreSelonLangue;
															vWD_TitreSelonLangue.setValeur(Traduction.get("Bengali"));

														}
														else
															if (elem1.opEgal(12, 0))
															{
																// Index 12 pairs with IdWindev 1, the smallest
																// number in the table, which shows again that the
																// index and the number are independent.
																GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("AL");
																GWDPComposantApplication.getInstance().vWD_Langue.get("IdWindev").setValeur(1);
																GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Allemand");
																WDObjet vWD_TitreSelonLangue = GWDPComposantApplication.getInstance().vWD_TitreSelonLangue;
																vWD_TitreSelonLangue.setValeur(Traduction.get("Allemand"));
															}
															else
																if (elem1.opEgal(13, 0))
																{
																	// Index 13 pairs with 201. The numbers 201 to 204
																	// appear only for indexes 13, 14, 16 and 22, and
																	// they must match the branches in
																	// fWD_initialiseLangueSelonSysteme.
																	GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("SW");
																	GWDPComposantApplication.getInstance().vWD_Langue.get("IdWindev").setValeur(201);
																	GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Swahili");
																	WDObjet vWD_TitreSelonLangue = GWDPComposantApplication.getInstance().vWD_TitreSelonLangue;
																	vWD_TitreSelonLangue.setValeur(Traduction.get("Swahili"));

																}
																else
																	if (elem1.opEgal(14, 0))
																	{
																		GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("MA");
																		GWDPComposantApplication.getInstance().vWD_Langue.get("IdWindev").setValeur(202);
																		GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Malais");
																		WDObjet vWD_TitreSelonLangue = GWDPComposantApplication.getInstance().vWD_TitreSelonLangue;
																		vWD_TitreSelonLangue.setValeur(Traduction.get("Malais"));

																	}
																	else
																		if (elem1.opEgal(15, 0))
																		{
																			GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("POL");
																			GWDPComposantApplication.getInstance().vWD_Langue.get("IdWindev").setValeur(34);
																			GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Polonais");
																			WDObjet vWD_TitreSelonLangue = GWDPComposantApplication.getInstance().vWD_TitreSelonLangue;
																			vWD_TitreSelonLangue.setValeur(Traduction.get("Polonais"));

																		}
																		else
																			if (elem1.opEgal(16, 0))
																			{
																				GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("UK");
																				GWDPComposantApplication.getInstance().vWD_Langue.get("IdWindev").setValeur(203);
																				GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Ukrainien");
																				WDObjet vWD_TitreSelonLangue = GWDPComposantApplication.getInstance().vWD_TitreSelonLangue;
																				vWD_TitreSelonLangue.setValeur(Traduction.get("Ukrainien"));

																			}
																			else
																				if (elem1.opEgal(17, 0))
																				{
																					GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("NE");
																					GWDPComposantApplication.getInstance().vWD_Langue.get("IdWindev").setValeur(12);
																					GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Néerlandais");
																					WDObjet vWD_TitreSelonLangue = GWDPComposantApplication.getInstance().vWD_TitreSelonLangue;
																					vWD_TitreSelonLangue.setValeur(Traduction.get("Néerlandais"));

																				}
																				else
																					if (elem1.opEgal(18, 0))
																					{
																						GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("RO");
																						GWDPComposantApplication.getInstance().vWD_Langue.get("IdWindev").setValeur(35);
																						GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Roumain");
																						WDObjet vWD_TitreSelonLangue = GWDPComposantApplication.getInstance().vWD_TitreSelonLangue;
																						vWD_TitreSelonLangue.setValeur(Traduction.get("Roumain"));
																					}
																					else
																						if (elem1.opEgal(19, 0))
																						{
																							GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("TU");
																							GWDPComposantApplication.getInstance().vWD_Langue.get("IdWindev").setValeur(40);
																							GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Turc");
																							WDObjet vWD_TitreSelonLangue = GWDPComposantApplication.getInstance().vWD_TitreSelonLangue;
																							vWD_TitreSelonLangue.setValeur(Traduction.get("Turc"));
																						}
																						else
																							if (elem1.opEgal(20, 0))
																							{
																								GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("VI");
																								GWDPComposantApplication.getInstance().vWD_Langue.get("IdWindev").setValeur(41);
																								GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Vietnamien");
																								WDObjet vWD_TitreSelonLangue = GWDPComposantApplication.getInstance().vWD_TitreSelonLangue;
																								vWD_TitreSelonLangue.setValeur(Traduction.get("Vietnamien"));
																							}
																							else
																								if (elem1.opEgal(21, 0))
																								{
																									GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("TH");
																									GWDPComposantApplication.getInstance().vWD_Langue.get("IdWindev").setValeur(39);
																									GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Thaï");
																									WDObjet vWD_TitreSelonLangue = GWDPComposantApplication.getInstance().vWD_TitreSelonLangue;
																									vWD_TitreSelonLangue.setValeur(Traduction.get("Thaï"));
																								}
																								else
																									if (elem1.opEgal(22, 0))
																									{
																										GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("TA");
																										GWDPComposantApplication.getInstance().vWD_Langue.get("IdWindev").setValeur(204);
																										GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Tamoul");
																										WDObjet vWD_TitreSelonLangue = GWDPComposantApplication.getInstance().vWD_TitreSelonLangue;
																										vWD_TitreSelonLangue.setValeur(Traduction.get("Tamoul"));
																									}
																									else
																										if (elem1.opEgal(23, 0))
																										{
																											GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("CO");
																											GWDPComposantApplication.getInstance().vWD_Langue.get("IdWindev").setValeur(24);
																											GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Coréen");
																											WDObjet vWD_TitreSelonLangue = GWDPComposantApplication.getInstance().vWD_TitreSelonLangue;
																											vWD_TitreSelonLangue.setValeur(Traduction.get("Coréen"));
																										}
																										else
																											if (elem1.opEgal(24, 0))
																											{
																												GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("GR");
																												GWDPComposantApplication.getInstance().vWD_Langue.get("IdWindev").setValeur(27);
																												GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Grec");
																												WDObjet vWD_TitreSelonLangue = GWDPComposantApplication.getInstance().vWD_TitreSelonLangue;
																												vWD_TitreSelonLangue.setValeur(Traduction.get("Grec"));
																											}
																											else
																												if (elem1.opEgal(25, 0))
																												{
																													GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("TC");
																													GWDPComposantApplication.getInstance().vWD_Langue.get("IdWindev").setValeur(18);
																													GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Tchèque");
																													WDObjet vWD_TitreSelonLangue = GWDPComposantApplication.getInstance().vWD_TitreSelonLangue;
																													vWD_TitreSelonLangue.setValeur(Traduction.get("Tchèque"));
																												}
																												else
																													if (elem1.opEgal(26, 0))
																													{
																														GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("HO");
																														GWDPComposantApplication.getInstance().vWD_Langue.get("IdWindev").setValeur(29);
																														GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Hongrois");
																														WDObjet vWD_TitreSelonLangue = GWDPComposantApplication.getInstance().vWD_TitreSelonLangue;
																														vWD_TitreSelonLangue.setValeur(Traduction.get("Hongrois"));
																													}
																													else
																														if (elem1.opEgal(27, 0))
																														{
																															GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("SU");
																															GWDPComposantApplication.getInstance().vWD_Langue.get("IdWindev").setValeur(17);
																															GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Suédois");
																															WDObjet vWD_TitreSelonLangue = GWDPComposantApplication.getInstance().vWD_TitreSelonLangue;
																															vWD_TitreSelonLangue.setValeur(Traduction.get("Suédois"));
																														}
																														else
																															if (elem1.opEgal(28, 0))
																															{
																																GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("DA");
																																GWDPComposantApplication.getInstance().vWD_Langue.get("IdWindev").setValeur(6);
																																GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Danois");
																																WDObjet vWD_TitreSelonLangue = GWDPComposantApplication.getInstance().vWD_TitreSelonLangue;
																																vWD_TitreSelonLangue.setValeur(Traduction
																																		.get("Danois"));
																															}
																															else
																																if (elem1.opEgal(29, 0))
																																{
																																	GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("NOR");
																																	GWDPComposantApplication.getInstance().vWD_Langue.get("IdWindev").setValeur(13);
																																	GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Norvégien");
																																	WDObjet vWD_TitreSelonLangue = GWDPComposantApplication.getInstance().vWD_TitreSelonLangue;
																																	vWD_TitreSelonLangue.setValeur(Traduction
																																			.get("Norvégien"));
																																}
																																else
																																	if (elem1.opEgal(30, 0))
																																	{
																																		GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("IT");
																																		GWDPComposantApplication.getInstance().vWD_Langue.get("IdWindev").setValeur(11);
																																		GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Italien");
																																		WDObjet vWD_TitreSelonLangue = GWDPComposantApplication.getInstance().vWD_TitreSelonLangue;
																																		vWD_TitreSelonLangue.setValeur(Traduction.get("Italien"));
																																	}
																																	else
																																		if (elem1.opEgal(31, 0))
																																		{
																																			GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("FI");
																																			GWDPComposantApplication.getInstance().vWD_Langue.get("IdWindev").setValeur(8);
																																			GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Finnois");
																																			WDObjet vWD_TitreSelonLangue = GWDPComposantApplication.getInstance().vWD_TitreSelonLangue;
																																			vWD_TitreSelonLangue.setValeur(Traduction
																																					.get("Finnois"));
																																		}
																																		else
																																			if (elem1.opEgal(32, 0))
																																			{
																																				GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("HE");
																																				GWDPComposantApplication.getInstance().vWD_Langue.get("IdWindev").setValeur(28);
																																				GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Hébreu");
																																				WDObjet vWD_TitreSelonLangue = GWDPComposantApplication.getInstance().vWD_TitreSelonLangue;
																																				vWD_TitreSelonLangue.setValeur(Traduction.get("Hébreu"));
																																			}
																																			else
																																				if (elem1.opEgal(33, 0))
																																				{
																																					GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("SL");
																																					GWDPComposantApplication.getInstance().vWD_Langue.get("IdWindev").setValeur(37);
																																					GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Slovaque");
																																					WDObjet vWD_TitreSelonLangue = GWDPComposantApplication.getInstance().vWD_TitreSelonLangue;
																																					vWD_TitreSelonLangue.setValeur(Traduction.get("Slovaque"));
																																				}
																																				else
																																					if (elem1.opEgal(34, 0))
																																					{
																																						GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("BU");
																																						GWDPComposantApplication.getInstance().vWD_Langue.get("IdWindev").setValeur(21);
																																						GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Bulgare");
																																						WDObjet vWD_TitreSelonLangue = GWDPComposantApplication.getInstance().vWD_TitreSelonLangue;
																																						vWD_TitreSelonLangue.setValeur(Traduction.get("Bulgare"));
																																					}
																																					else
																																						if (elem1.opEgal(35, 0))
																																						{
																																							GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("SE");
																																							GWDPComposantApplication.getInstance().vWD_Langue.get("IdWindev").setValeur(36);
																																							GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Serbe");
																																							WDObjet vWD_TitreSelonLangue = GWDPComposantApplication.getInstance().vWD_TitreSelonLangue;
																																							vWD_TitreSelonLangue.setValeur(Traduction.get("Serbe"));
																																						}

			} // selection
			// Sauvegarde de la langue choisie
			WDAPIFichier_Commun.fSauveTexte("Langue", GWDPComposantApplication.getInstance().vWD_Langue);
			// Applique la nation correspondante
			WDAPIVM_Commun.nation(GWDPComposantApplication.getInstance().vWD_Langue.get("IdWindev").getInt());
			// By this point vWD_Langue has been saved to the "Langue" file and nation has received
			// the current IdWindev, which is the previous one if elem1 matched no branch. The flag
			// controls only the ad setup that follows.
			if (elem2.getBoolean())
			{
				// En mode test, la fenêtre est préfixée par le nom du composant
				if (WDAPIVM_Commun.enModeTest().getBoolean())
				{
					// In test mode the window name carries the component prefix before the window
					// name, so the ad setup is given the fully qualified name.
					GWDCPCOL_PubAdmobV1c.fWD_utilisePub(new WDChaineU("ComposantApplication.FEN_Entrée"));
				}
				else
				{
					// Outside test mode the plain window name is passed.
					GWDCPCOL_PubAdmobV1c.fWD_utilisePub(new WDChaineU("FEN_Entrée"));
				}
			}
		}
		catch(WDErreurNonFatale er)
		{
			er.catch_GEN();
		}
		catch(WDException e)
		{
			// Other framework exceptions are also handled through catch_GEN and are not rethrown
			// by this method.
			e.catch_GEN();
		}
		finally
		{
			// Closes the ChangementLangue context on every exit path.
			WDCollProc.finExecProcGlobale();
		}
	}

	/**
	 * Decrypts elem1 with the project's vWD_k and returns the plain text. It returns an empty
	 * string when either the input or the key is empty, and the error object's return value when
	 * decryption fails.
	 */
	public static WDObjet fWD_d(WDObjet elem1)
	{
		instance.initExecProcGlobale("d");
		try
		{
			// Normalises the raw argument as parameter position 1 before the body runs. Everything
			// after this line uses Chaine, not elem1.
			WDObjet Chaine = WDParametre.traiterParametre(elem1, 1, 28, 1);
			try
			{
				// Rien à déchiffrer sans chaîne ou sans clé
				if(Chaine.opEgal("", 0) | GWDPComposantApplication.getInstance().vWD_k.opEgal("", 0))
				{
					// The test uses the non-short-circuit `|`, so both the input and the key are
					// compared to "" every time. If either is empty, no decryption is attempted.
					return new WDChaineU("");
				}
				// Standard decryption of Chaine with the shared key. Its result is returned
				// directly as this procedure's value.
				return WDAPICrypt.decrypteStandard(Chaine, GWDPComposantApplication.getInstance().vWD_k, 1);
			}
			catch(WDErreurNonFatale er)
			{
				// After catch_GEN, the caller gets the value the error object supplies instead of
				// an exception.
				er.catch_GEN();
				return er.getValeurRetour();
			}
			catch(WDException e)
			{
				// Same handling for other framework exceptions: report through catch_GEN, then
				// return that error's value.
				e.catch_GEN();
				return e.getValeurRetour();
			}
		}
		finally
		{
			// The outer finally runs after the return value has been computed, including the early
			// empty-string return, so the "d" context is closed every time.
			WDCollProc.finExecProcGlobale();
		}
	}

	/**
	 * Reverse of fWD_changementLangue: the system nation picks the combo index, name and
	 * abbreviation, and the result is saved to the "Langue" file. Unlike that procedure it never
	 * calls nation and never touches vWD_TitreSelonLangue.
	 */
	public static void fWD_initialiseLangueSelonSysteme()
	{
		instance.initExecProcGlobale("InitialiseLangueSelonSysteme");
		try
		{
			// Written before the selection, so IdWindev always holds the system nation. If that
			// nation is not among the 35 values below, IdCombo, Nom and Abrégé keep their previous
			// contents while IdWindev changes.
			GWDPComposantApplication.getInstance().vWD_Langue.get("IdWindev").setValeur(WDAPIVM_Commun.sysNation());
			// Nation du système
			WDObjet nationSysteme = WDAPIVM_Commun.sysNation();
			// Each branch compares the nation with one IdWindev number and sets the combo index
			// that fWD_changementLangue pairs with it. The first equal value wins, and there is no
			// default branch.
			selection:
			{
				// Nation 5 gives combo 1, "Français" and "FR", the exact reverse of index 1 in
				// fWD_changementLangue.
				if (nationSysteme.opEgal(5, 0))
				{
					GWDPComposantApplication.getInstance().vWD_Langue.get("IdCombo").setValeur(1);
					GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Français");
					GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("FR");
				}
				else
					if (nationSysteme.opEgal(3, 0))
					{
						GWDPComposantApplication.getInstance().vWD_Langue.get("IdCombo").setValeur(2);
						GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Anglais");
						GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("EN");
					}
					else
						if (nationSysteme.opEgal(7, 0))
						{
							GWDPComposantApplication.getInstance().vWD_Langue.get("IdCombo").setValeur(3);
							GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Espagnol");
							GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("ES");
						}
						else
							if (nationSysteme.opEgal(23, 0))
							{
								GWDPComposantApplication.getInstance().vWD_Langue.get("IdCombo").setValeur(4);
								GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Chinois");
								GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("CH");
							}
							else
								if (nationSysteme.opEgal(14, 0))
								{
									GWDPComposantApplication.getInstance().vWD_Langue.get("IdCombo").setValeur(5);
									GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Portugais");
									GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("POR");
								}
								else
									if (nationSysteme.opEgal(50, 0))
									{
										GWDPComposantApplication.getInstance().vWD_Langue.get("IdCombo").setValeur(6);
										GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Hindi");
										GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("HI");
									}
									else
										if (nationSysteme.opEgal(16, 0))
										{
											GWDPComposantApplication.getInstance().vWD_Langue.get("IdCombo").setValeur(7);
											GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Russe");
											GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("RU");
										}
										else
											if (nationSysteme.opEgal(31, 0))
											{
												GWDPComposantApplication.getInstance().vWD_Langue.get("IdCombo").setValeur(8);
												GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Japonais");
												GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("JA");

											}
											else
												if (nationSysteme.opEgal(19, 0))
												{
													GWDPComposantApplication.getInstance().vWD_Langue.get("IdCombo").setValeur(9);
													GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Arabe");
													GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("AR");
												}
												else
													if (nationSysteme.opEgal(46, 0))
													{
														GWDPComposantApplication.getInstance().vWD_Langue.get("IdCombo").setValeur(10);
														GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Indonésien");
														GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("IND");

													}
													else
														if (nationSysteme.opEgal(43, 0))
														{
															GWDPComposantApplication.getInstance().vWD_Langue.get("IdCombo").setValeur(11);
															GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Bengali");
															GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("BE");
														}
														else
															if (nationSysteme.opEgal(1, 0))
															{
																// Nation 1 maps to combo 12, Allemand. This is the
																// reverse of the smallest IdWindev in the forward
																// table.
																GWDPComposantApplication.getInstance().vWD_Langue.get("IdCombo").setValeur(12);
																GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Allemand");
																GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("AL");
															}
															else
																if (nationSysteme.opEgal(201, 0))
																{
																	GWDPComposantApplication.getInstance().vWD_Langue.get("IdCombo").setValeur(13);
																	GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Swahili");
																	GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("SW");
																}
																else
																	if (nationSysteme.opEgal(202, 0))
																	{
																		GWDPComposantApplication.getInstance().vWD_Langue.get("IdCombo").setValeur(14);
																		GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Malais");
																		GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("MA");

																	}
																	else
																		if (nationSysteme.opEgal(34, 0))
																		{
																			GWDPComposantApplication.getInstance().vWD_Langue.get("IdCombo").setValeur(15);
																			GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Polonais");
																			GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("POL");
																		}
																		else
																			if (nationSysteme.opEgal(203, 0))
																			{
																				GWDPComposantApplication.getInstance().vWD_Langue.get("IdCombo").setValeur(16);
																				GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Ukrainien");
																				GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("UK");
																			}
																			else
																				if (nationSysteme.opEgal(12, 0))
																				{
																					GWDPComposantApplication.getInstance().vWD_Langue.get("IdCombo").setValeur(17);
																					GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Néerlandais");
																					GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("NE");
																				}
																				else
																					if (nationSysteme.opEgal(35, 0))
																					{
																						GWDPComposantApplication.getInstance().vWD_Langue.get("IdCombo").setValeur(18);
																						GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Roumain");
																						GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("RO");

																					}
																					else
																						if (nationSysteme.opEgal(40, 0))
																						{
																							GWDPComposantApplication.getInstance().vWD_Langue.get("IdCombo").setValeur(19);
																							GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Turc");
																							GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("TU");
																						}
																						else
																							if (nationSysteme.opEgal(41, 0))
																							{
																								GWDPComposantApplication.getInstance().vWD_Langue.get("IdCombo").setValeur(20);
																								GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Vietnamien");
																								GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("VI");
																							}
																							else
																								if (nationSysteme.opEgal(39, 0))
																								{
																									GWDPComposantApplication.getInstance().vWD_Langue.get("IdCombo").setValeur(21);
																									GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Thaï");
																									GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("TH");
																								}
																								else
																									if (nationSysteme.opEgal(204, 0))
																									{
																										GWDPComposantApplication.getInstance().vWD_Langue.get("IdCombo").setValeur(22);
																										GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Tamoul");
																										GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("TA");
																									}
																									else
																										if (nationSysteme.opEgal(24, 0))
																										{
																											GWDPComposantApplication.getInstance().vWD_Langue.get("IdCombo").setValeur(23);
																											GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Coréen");
																											GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("CO");
																										}
																										else
																											if (nationSysteme.opEgal(27, 0))
																											{
																												GWDPComposantApplication.getInstance().vWD_Langue.get("IdCombo").setValeur(24);
																												GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Grec");
																												GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("GR");
																											}
																											else
																												if (nationSysteme.opEgal(18, 0))
																												{
																													GWDPComposantApplication.getInstance().vWD_Langue.get("IdCombo").setValeur(25);
																													GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Tchèque");
																													GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("TC");
																												}
																												else
																													if (nationSysteme.opEgal(29, 0))
																													{
																														GWDPComposantApplication.getInstance().vWD_Langue.get("IdCombo").setValeur(26);
																														GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Hongrois");
																														GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("HO");

																													}
																													else
																														if (nationSysteme.opEgal(17, 0))
																														{
																															GWDPComposantApplication.getInstance().vWD_Langue.get("IdCombo").setValeur(27);
																															GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Suédois");
																															GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("SU");
																														}
																														else
																															if (nationSysteme.opEgal(6, 0))
																															{
																																GWDPComposantApplication.getInstance().vWD_Langue.get("IdCombo").setValeur(28);
																																GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Danois");
																																GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("DA");
																															}
																															else
																																if (nationSysteme.opEgal(13, 0))
																																{
																																	GWDPComposantApplication.getInstance().vWD_Langue.get("IdCombo").setValeur(29);
																																	GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Norvégien");
																																	GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("NOR");
																																}
																																else
																																	if (nationSysteme.opEgal(11, 0))
																																	{
																																		GWDPComposantApplication.getInstance().vWD_Langue.get("IdCombo").setValeur(30);
																																		GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Italien");
																																		GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("IT");

																																	}
																																	else
																																		if (nationSysteme.opEgal(8, 0))
																																		{
																																			GWDPComposantApplication.getInstance().vWD_Langue.get("IdCombo").setValeur(31);
																																			GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Finnois");
																																			GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("FI");

																																		}
																																		else
																																			if (nationSysteme.opEgal(28, 0))
																																			{
																																				GWDPComposantApplication.getInstance().vWD_Langue.get("IdCombo").setValeur(32);
																																				GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Hébreu");
																																				GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("HE");
																																			}
																																			else
																																				if (nationSysteme.opEgal(37, 0))
																																				{
																																					GWDPComposantApplication.getInstance().vWD_Langue.get("IdCombo").setValeur(33);
																																					GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Slovaque");
																																					GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("SL");

																																				}
																																				else
																																					if (nationSysteme.opEgal(21, 0))
																																					{
																																						GWDPComposantApplication.getInstance().vWD_Langue.get("IdCombo").setValeur(34);
																																						GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Bulgare");
																																						GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("BU");
																																					}
																																					else
																																						if (nationSysteme.opEgal(36, 0))
																																						{
																																							// Nation 36 gives combo 35, Serbe, the last entry.
																																							// Any nation without a branch falls through to the
																																							// save with only IdWindev updated.
																																							GWDPComposantApplication.getInstance().vWD_Langue.get("IdCombo").setValeur(35);
																																							GWDPComposantApplication.getInstance().vWD_Langue.get("Nom").setValeur("Serbe");
																																							GWDPComposantApplication.getInstance().vWD_Langue.get("Abrégé").setValeur("SE");
																																						}

			} // selection
			// Sauvegarde de la langue
			WDAPIFichier_Commun.fSauveTexte("Langue", GWDPComposantApplication.getInstance().vWD_Langue);
		}
		catch(WDErreurNonFatale er)
		{
			// A failed save or lookup is handled here, and the partly filled vWD_Langue stays in
			// memory.
			er.catch_GEN();
		}
		catch(WDException e)
		{
			e.catch_GEN();
		}
		finally
		{
			// Closes the InitialiseLangueSelonSysteme context whether the save succeeded or not.
			WDCollProc.finExecProcGlobale();
		}
	}

	/**
	 * With no arguments, both the wait and the force flags are false, so loading starts at once
	 * and is not forced.
	 */
	public static void fWD_lanceChargementPub()
	{
		fWD_lanceChargementPub(new WDBooleen(false), new WDBooleen(false));
	}

	/**
	 * Caller chooses whether to wait; the force flag defaults to false.
	 */
	public static void fWD_lanceChargementPub(WDObjet elem1)
	{
		fWD_lanceChargementPub(elem1, new WDBooleen(false));
	}

	/**
	 * Optionally waits, then asks the ad collection to load the interstitial whose id is in
	 * vWD_IdPubInterstitiel, passing the force flag through. In test mode nothing is loaded, so
	 * Forcer has no effect there.
	 */
	public static void fWD_lanceChargementPub(WDObjet elem1, WDObjet elem2)
	{
		instance.initExecProcGlobale("LanceChargementPub");
		try
		{
			// Parameter position 1 becomes the wait flag and position 2 the force flag. Both are
			// read only as booleans below.
			WDObjet Attente = WDParametre.traiterParametre(elem1, 1, 1, 0);
			WDObjet Forcer = WDParametre.traiterParametre(elem2, 2, 1, 0);
			try
			{
				// The wait goes through multitache with a fixed duration and happens before the
				// test-mode check, so a test run still waits even though it loads nothing.
				if(Attente.getBoolean())
				{
					// Attente avant le chargement
					WDAPIVM_Commun.multitache(new WDDuree("-0000010000"));
				}
				// Pas de chargement de publicité en mode test
				if(!WDAPIVM_Commun.enModeTest().getBoolean())
				{
					// The id is converted to a String at call time, so the current value of
					// vWD_IdPubInterstitiel is used, not a cached one.
					GWDCPCOL_PubAdmobV1c.loadInterstitial(GWDPComposantApplication.getInstance().vWD_IdPubInterstitiel.getString(),
							Forcer.getBoolean());
				}
			}
			catch(WDErreurNonFatale er)
			{
				// A loading error is reported through catch_GEN; the procedure returns normally,
				// and no retry happens here.
				er.catch_GEN();
			}
			catch(WDException e)
			{
				e.catch_GEN();
			}
		}
		finally
		{
			// Closes the LanceChargementPub context after the wait and the load, or after an
			// error.
			WDCollProc.finExecProcGlobale();
		}
	}

}
