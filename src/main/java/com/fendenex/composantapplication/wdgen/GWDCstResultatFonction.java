/*
 * Carries a function result as four values: a boolean state, an integer code, a text label and a
 * binary buffer, each reachable by lowercase key or by position. No constructor is needed, since
 * every field gets its concrete type in its initializer.
 */
package com.fendenex.composantapplication.wdgen;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.poo.WDClasse;
import fr.pcsoft.wdjava.core.poo.WDStructure;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;

public class GWDCstResultatFonction extends WDStructure
{
	public WDObjet mWD_Etat = new WDBooleen();
	public WDObjet mWD_Code = new WDEntier4();
	public WDObjet mWD_libelleCode = new WDChaineU();
	public WDObjet mWD_Contenu = new WDBuffer();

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
		// Matching is case-sensitive against lowercase keys, so "libellecode" finds
		// mWD_libelleCode but "libelleCode" falls through to the superclass.
		if (nom.equals("etat"))
			return mWD_Etat;
		if (nom.equals("code"))
			return mWD_Code;
		if (nom.equals("libellecode"))
			return mWD_libelleCode;
		if (nom.equals("contenu"))
			return mWD_Contenu;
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
				membre.m_refMembre = mWD_Etat;
				membre.m_strNomMembre = "mWD_Etat";
				membre.m_bStatique = false;
				nomWL = "Etat";
			}
			break;
			case 1 :
			{
				membre.m_refMembre = mWD_Code;
				membre.m_strNomMembre = "mWD_Code";
				membre.m_bStatique = false;
				nomWL = "Code";
			}
			break;
			case 2 :
			{
				membre.m_refMembre = mWD_libelleCode;
				membre.m_strNomMembre = "mWD_libelleCode";
				membre.m_bStatique = false;
				// The source-language name keeps the accent, unlike the field and the lookup key.
				nomWL = "libelléCode";
			}
			break;
			case 3 :
			{
				membre.m_refMembre = mWD_Contenu;
				membre.m_strNomMembre = "mWD_Contenu";
				membre.m_bStatique = false;
				nomWL = "Contenu";
			}
			break;
			default :
				// Four own members take indices 0 to 3, so index 4 reaches the superclass as 0.
				return super.getMembreByIndex(index - 4, membre);
		}
		// Reached only from cases 0 to 3, which all get the same serialisation and copy flags and
		// a true return.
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
