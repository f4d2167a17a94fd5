/*
 * Collects thirteen application-wide settings: a JSON title, two integer codes, two colours,
 * several strings, a click limit count and two booleans. getMembreByName maps each lowercase key
 * to its field, and getMembreByIndex fills a WDClasse.Membre by position, using the same order as
 * the declarations. Both lookups hand out the field objects themselves, not copies. The
 * constructor must run before either lookup can return the JSON title or the colour members,
 * because until then those fields hold WDVarNonAllouee.ref.
 */
package com.fendenex.composantapplication.wdgen;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDVarNonAllouee;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.poo.WDClasse;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.poo.WDStructure;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.json.WDJSON;
import fr.pcsoft.wdjava.ui.dessin.WDCouleurWL;

public class GWDCstConfigGlobal extends WDStructure
{
	/**
	 * Three members start as WDVarNonAllouee.ref and are replaced in the constructor. The other
	 * ten have concrete WDEntier4, WDChaineU or WDBooleen values from their initializers.
	 */
	public WDObjet mWD_TitreApplication = WDVarNonAllouee.ref;
	public WDObjet mWD_IdApplication = new WDEntier4();
	public WDObjet mWD_TypeApplication = new WDEntier4();
	public WDObjet mWD_CouleurActionBar = WDVarNonAllouee.ref;
	public WDObjet mWD_CouleurLibelleMenu = WDVarNonAllouee.ref;
	public WDObjet mWD_FinIDBaniere = new WDChaineU();
	public WDObjet mWD_FinIDInterstitiel = new WDChaineU();
	/**
	 * An integer count; like the other WDEntier4 fields, it starts at the type's default until the
	 * program assigns it.
	 */
	public WDObjet mWD_NombreLimiteClicPubInterstitiel = new WDEntier4();
	public WDObjet mWD_Authentification = new WDChaineU();
	public WDObjet mWD_Clef = new WDChaineU();
	public WDObjet mWD_FaireCaptureEcran = new WDBooleen();
	public WDObjet mWD_FichierSon = new WDChaineU();
	public WDObjet mWD_SansFenetreEntree = new WDBooleen();

	public GWDCstConfigGlobal()
	{
		// The title becomes a WDInstance wrapping a WDJSON, and the two colours wrap separate
		// WDCouleurWL objects, created anew for each structure.
		mWD_TitreApplication = new WDInstance(new WDJSON());
		mWD_CouleurActionBar = new WDInstance(new WDCouleurWL());
		mWD_CouleurLibelleMenu = new WDInstance(new WDCouleurWL());
	}

	@Override
	public int getModeContexteHF()
	{
		return 1;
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

	@Override
	protected WDObjet getMembreByName(String nom)
	{
		// Thirteen sequential equals checks on lowercase keys. Keys are case-sensitive, so "Clef"
		// would not match "clef". Unmatched names reach the superclass, and a null nom throws
		// NullPointerException here.
		if (nom.equals("titreapplication"))
			return mWD_TitreApplication;
		if (nom.equals("idapplication"))
			return mWD_IdApplication;
		if (nom.equals("typeapplication"))
			return mWD_TypeApplication;
		if (nom.equals("couleuractionbar"))
			return mWD_CouleurActionBar;
		if (nom.equals("couleurlibellemenu"))
			return mWD_CouleurLibelleMenu;
		if (nom.equals("finidbaniere"))
			return mWD_FinIDBaniere;
		if (nom.equals("finidinterstitiel"))
			return mWD_FinIDInterstitiel;
		if (nom.equals("nombrelimiteclicpubinterstitiel"))
			return mWD_NombreLimiteClicPubInterstitiel;
		if (nom.equals("authentification"))
			return mWD_Authentification;
		if (nom.equals("clef"))
			return mWD_Clef;
		if (nom.equals("fairecaptureecran"))
			return mWD_FaireCaptureEcran;
		if (nom.equals("fichierson"))
			return mWD_FichierSon;
		if (nom.equals("sansfenetreentree"))
			return mWD_SansFenetreEntree;
		return super.getMembreByName(nom);
	}

	@Override
	protected boolean getMembreByIndex(int index, WDClasse.Membre membre)
	{
		boolean retour = true;
		String nomWL = null;
		switch(index)
		{
			case 0 :
			{
				membre.m_refMembre = mWD_TitreApplication;
				membre.m_strNomMembre = "mWD_TitreApplication";
				membre.m_bStatique = false;
				nomWL = "TitreApplication";
			}
			break;
			case 1 :
			{
				membre.m_refMembre = mWD_IdApplication;
				membre.m_strNomMembre = "mWD_IdApplication";
				membre.m_bStatique = false;
				nomWL = "IdApplication";
			}
			break;
			case 2 :
			{
				membre.m_refMembre = mWD_TypeApplication;
				membre.m_strNomMembre = "mWD_TypeApplication";
				membre.m_bStatique = false;
				nomWL = "TypeApplication";
			}
			break;
			case 3 :
			{
				membre.m_refMembre = mWD_CouleurActionBar;
				membre.m_strNomMembre = "mWD_CouleurActionBar";
				membre.m_bStatique = false;
				nomWL = "CouleurActionBar";
			}
			break;
			case 4 :
			{
				membre.m_refMembre = mWD_CouleurLibelleMenu;
				membre.m_strNomMembre = "mWD_CouleurLibelleMenu";
				membre.m_bStatique = false;
				// The source-language name has an accent that the Java field name and the key
				// "couleurlibellemenu" lack.
				nomWL = "CouleurLibelléMenu";
			}
			break;
			case 5 :
			{
				membre.m_refMembre = mWD_FinIDBaniere;
				membre.m_strNomMembre = "mWD_FinIDBaniere";
				membre.m_bStatique = false;
				nomWL = "FinIDBaniere";
			}
			break;
			case 6 :
			{
				membre.m_refMembre = mWD_FinIDInterstitiel;
				membre.m_strNomMembre = "mWD_FinIDInterstitiel";
				membre.m_bStatique = false;
				nomWL = "FinIDInterstitiel";
			}
			break;
			case 7 :
			{
				membre.m_refMembre = mWD_NombreLimiteClicPubInterstitiel;
				membre.m_strNomMembre = "mWD_NombreLimiteClicPubInterstitiel";
				membre.m_bStatique = false;
				nomWL = "NombreLimiteClicPubInterstitiel";
			}
			break;
			case 8 :
			{
				membre.m_refMembre = mWD_Authentification;
				membre.m_strNomMembre = "mWD_Authentification";
				membre.m_bStatique = false;
				nomWL = "Authentification";
			}
			break;
			case 9 :
			{
				membre.m_refMembre = mWD_Clef;
				membre.m_strNomMembre = "mWD_Clef";
				membre.m_bStatique = false;
				nomWL = "Clef";
			}
			break;
			case 10 :
			{
				membre.m_refMembre = mWD_FaireCaptureEcran;
				membre.m_strNomMembre = "mWD_FaireCaptureEcran";
				membre.m_bStatique = false;
				nomWL = "FaireCaptureEcran";
			}
			break;
			case 11 :
			{
				membre.m_refMembre = mWD_FichierSon;
				membre.m_strNomMembre = "mWD_FichierSon";
				membre.m_bStatique = false;
				nomWL = "FichierSon";
			}
			break;
			case 12 :
			{
				membre.m_refMembre = mWD_SansFenetreEntree;
				membre.m_strNomMembre = "mWD_SansFenetreEntree";
				membre.m_bStatique = false;
				nomWL = "SansFenetreEntree";
			}
			break;
			default :
				// With thirteen own members at 0 to 12, index 13 reaches the superclass as 0 and
				// index 15 as 2. Adding a member here means changing this offset too.
				return super.getMembreByIndex(index - 13, membre);
		}
		// Common tail for cases 0 to 12: each member is serialisable under no separate name, with
		// no mapping, copy options 0, not associated and not a unique key. The method then returns
		// true.
		membre.m_strNomMembreWL = nomWL;
		membre.m_bSerialisable = true;
		membre.m_strNomSerialisation = null;
		membre.m_strMapping = null;
		membre.m_nOptCopie = 0;
		membre.m_nOptCopieEltTableau = 0;
		membre.m_bAssocie = false;
		membre.m_bCleUnique = false;
		return retour;
	}
}
