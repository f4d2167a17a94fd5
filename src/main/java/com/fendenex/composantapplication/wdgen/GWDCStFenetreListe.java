/*
 * Holds eight values: five colours, a thumbnail image, a background image name and a boolean sort
 * flag. Each can be reached by lowercase key in getMembreByName or by position in
 * getMembreByIndex. Both lookups return the very field objects, so a value read either way and
 * then changed is the structure's own value. The switch order matches the declaration order, and
 * the default branch relies on that count of eight to rebase indices for the superclass.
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
import fr.pcsoft.wdjava.ui.dessin.WDCouleurWL;
import fr.pcsoft.wdjava.ui.dessin.WDImage;

public class GWDCStFenetreListe extends WDStructure
{
	/**
	 * Fields set to WDVarNonAllouee.ref here are all replaced in the constructor. WDBooleen and
	 * WDChaineU fields are ready as declared.
	 */
	public WDObjet mWD_CouleurFond = WDVarNonAllouee.ref;
	public WDObjet mWD_BTN_RechercheCouleur = WDVarNonAllouee.ref;
	public WDObjet mWD_ImageFond = new WDChaineU();
	/**
	 * Unlike mWD_ImageFond, which is a plain string, this member becomes a WDInstance around a
	 * WDImage.
	 */
	public WDObjet mWD_IMG_Vignette = WDVarNonAllouee.ref;
	public WDObjet mWD_LIB_TitreCouleur = WDVarNonAllouee.ref;
	public WDObjet mWD_TrierParOrdreAphabetique = new WDBooleen();
	public WDObjet mWD_SAI_RechercheCouleurFond = WDVarNonAllouee.ref;
	public WDObjet mWD_SAI_RechercheCouleurTexte = WDVarNonAllouee.ref;

	public GWDCStFenetreListe()
	{
		// Five colours and one image get a new object per construction, so two instances never
		// share a colour or image object.
		mWD_CouleurFond = new WDInstance(new WDCouleurWL());
		mWD_BTN_RechercheCouleur = new WDInstance(new WDCouleurWL());
		mWD_IMG_Vignette = new WDInstance(new WDImage());
		mWD_LIB_TitreCouleur = new WDInstance(new WDCouleurWL());
		mWD_SAI_RechercheCouleurFond = new WDInstance(new WDCouleurWL());
		mWD_SAI_RechercheCouleurTexte = new WDInstance(new WDCouleurWL());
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
		// Checks run in declaration order with case-sensitive equals on lowercase keys. A name
		// matching none of the eight goes to the superclass unchanged.
		if (nom.equals("couleurfond"))
			return mWD_CouleurFond;
		if (nom.equals("btn_recherchecouleur"))
			return mWD_BTN_RechercheCouleur;
		if (nom.equals("imagefond"))
			return mWD_ImageFond;
		if (nom.equals("img_vignette"))
			return mWD_IMG_Vignette;
		if (nom.equals("lib_titrecouleur"))
			return mWD_LIB_TitreCouleur;
		if (nom.equals("trierparordreaphabetique"))
			return mWD_TrierParOrdreAphabetique;
		if (nom.equals("sai_recherchecouleurfond"))
			return mWD_SAI_RechercheCouleurFond;
		if (nom.equals("sai_recherchecouleurtexte"))
			return mWD_SAI_RechercheCouleurTexte;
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
				membre.m_refMembre = mWD_BTN_RechercheCouleur;
				membre.m_strNomMembre = "mWD_BTN_RechercheCouleur";
				membre.m_bStatique = false;
				nomWL = "BTN_RechercheCouleur";
			}
			break;
			case 2 :
			{
				membre.m_refMembre = mWD_ImageFond;
				membre.m_strNomMembre = "mWD_ImageFond";
				membre.m_bStatique = false;
				nomWL = "ImageFond";
			}
			break;
			case 3 :
			{
				membre.m_refMembre = mWD_IMG_Vignette;
				membre.m_strNomMembre = "mWD_IMG_Vignette";
				membre.m_bStatique = false;
				nomWL = "IMG_Vignette";
			}
			break;
			case 4 :
			{
				membre.m_refMembre = mWD_LIB_TitreCouleur;
				membre.m_strNomMembre = "mWD_LIB_TitreCouleur";
				membre.m_bStatique = false;
				nomWL = "LIB_TitreCouleur";
			}
			break;
			case 5 :
			{
				membre.m_refMembre = mWD_TrierParOrdreAphabetique;
				membre.m_strNomMembre = "mWD_TrierParOrdreAphabetique";
				membre.m_bStatique = false;
				nomWL = "TrierParOrdreAphabetique";
			}
			break;
			case 6 :
			{
				membre.m_refMembre = mWD_SAI_RechercheCouleurFond;
				membre.m_strNomMembre = "mWD_SAI_RechercheCouleurFond";
				membre.m_bStatique = false;
				nomWL = "SAI_RechercheCouleurFond";
			}
			break;
			case 7 :
			{
				membre.m_refMembre = mWD_SAI_RechercheCouleurTexte;
				membre.m_strNomMembre = "mWD_SAI_RechercheCouleurTexte";
				membre.m_bStatique = false;
				nomWL = "SAI_RechercheCouleurTexte";
			}
			break;
			default :
				// Eight own members occupy 0 to 7, so index 8 reaches the superclass as 0 and
				// index 10 as 2.
				return super.getMembreByIndex(index - 8, membre);
		}
		// Runs only after one of cases 0 to 7 has filled the reference and names. It gives every
		// own member the same serialisation and copy flags, and the method returns true.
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
