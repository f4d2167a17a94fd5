/*
 * Groups six values: four colours, each wrapped in a WDInstance around its own WDCouleurWL, and
 * two WDChaineU strings, one of them an image name. getMembreByName and getMembreByIndex both
 * expose the same six field objects, the first by lowercase key and the second by position in
 * declaration order. Adding a member therefore means adding a branch to each lookup and raising
 * the offset in the default case of getMembreByIndex.
 */
package com.fendenex.composantapplication.wdgen;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDVarNonAllouee;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.poo.WDClasse;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.poo.WDStructure;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.ui.dessin.WDCouleurWL;

public class GWDCStFenetreEntree extends WDStructure
{
	/**
	 * The four colour fields start as WDVarNonAllouee.ref. The constructor replaces them, so each
	 * new structure gets fresh WDCouleurWL objects, while the two string fields keep their
	 * initializers.
	 */
	public WDObjet mWD_CouleurFond = WDVarNonAllouee.ref;
	public WDObjet mWD_ImageFond = new WDChaineU();
	public WDObjet mWD_BTN_RegleCouleur = WDVarNonAllouee.ref;
	public WDObjet mWD_BTN_EntreeCouleur = WDVarNonAllouee.ref;
	public WDObjet mWD_BTN_EntreeImage = new WDChaineU();
	public WDObjet mWD_CouleurListeLangue = WDVarNonAllouee.ref;

	public GWDCStFenetreEntree()
	{
		mWD_CouleurFond = new WDInstance(new WDCouleurWL());
		mWD_BTN_RegleCouleur = new WDInstance(new WDCouleurWL());
		mWD_BTN_EntreeCouleur = new WDInstance(new WDCouleurWL());
		mWD_CouleurListeLangue = new WDInstance(new WDCouleurWL());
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
		// Keys are lowercase and unaccented, and equals is case-sensitive, so "CouleurFond" falls
		// through to the superclass. A null nom throws NullPointerException at this first check.
		if (nom.equals("couleurfond"))
			return mWD_CouleurFond;
		if (nom.equals("imagefond"))
			return mWD_ImageFond;
		if (nom.equals("btn_reglecouleur"))
			return mWD_BTN_RegleCouleur;
		if (nom.equals("btn_entreecouleur"))
			return mWD_BTN_EntreeCouleur;
		if (nom.equals("btn_entreeimage"))
			return mWD_BTN_EntreeImage;
		if (nom.equals("couleurlistelangue"))
			return mWD_CouleurListeLangue;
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
				membre.m_refMembre = mWD_CouleurFond;
				membre.m_strNomMembre = "mWD_CouleurFond";
				membre.m_bStatique = false;
				nomWL = "CouleurFond";
			}
			break;
			case 1 :
			{
				membre.m_refMembre = mWD_ImageFond;
				membre.m_strNomMembre = "mWD_ImageFond";
				membre.m_bStatique = false;
				nomWL = "ImageFond";
			}
			break;
			case 2 :
			{
				membre.m_refMembre = mWD_BTN_RegleCouleur;
				membre.m_strNomMembre = "mWD_BTN_RegleCouleur";
				membre.m_bStatique = false;
				// The source-language name keeps its accent, unlike the Java field name and the
				// lookup key "btn_reglecouleur".
				nomWL = "BTN_RègleCouleur";
			}
			break;
			case 3 :
			{
				membre.m_refMembre = mWD_BTN_EntreeCouleur;
				membre.m_strNomMembre = "mWD_BTN_EntreeCouleur";
				membre.m_bStatique = false;
				nomWL = "BTN_EntréeCouleur";
			}
			break;
			case 4 :
			{
				membre.m_refMembre = mWD_BTN_EntreeImage;
				membre.m_strNomMembre = "mWD_BTN_EntreeImage";
				membre.m_bStatique = false;
				nomWL = "BTN_EntréeImage";
			}
			break;
			case 5 :
			{
				membre.m_refMembre = mWD_CouleurListeLangue;
				membre.m_strNomMembre = "mWD_CouleurListeLangue";
				membre.m_bStatique = false;
				nomWL = "CouleurListeLangue";
			}
			break;
			default :
				// Indices beyond the six own members are rebased for the superclass, so index 7 is
				// passed on as 1. A negative index such as -1 also lands here and is passed as -7.
				return super.getMembreByIndex(index - 6, membre);
		}
		// Shared tail for cases 0 to 5: each own member is marked serialisable, with no
		// serialisation name or mapping, copy options 0, not associated and not a unique key.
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
