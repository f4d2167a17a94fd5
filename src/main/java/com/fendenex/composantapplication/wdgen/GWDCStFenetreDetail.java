/*
 * Holds two colour members, each wrapped at construction in a WDInstance of WDCouleurWL, and
 * exposes them to the runtime both by position and by WL name. Both lookups resolve the same two
 * fields and fall back to WDStructure for anything else, while getProjet and getEnsemble attach
 * the structure to GWDPComposantApplication.
 */
package com.fendenex.composantapplication.wdgen;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDVarNonAllouee;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.poo.WDClasse;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.poo.WDStructure;
import fr.pcsoft.wdjava.ui.dessin.WDCouleurWL;

@SuppressWarnings("unchecked")
public class GWDCStFenetreDetail extends WDStructure
{
	public WDObjet mWD_CouleurFond = WDVarNonAllouee.ref;

	public WDObjet mWD_LIB_TitreCouleur = WDVarNonAllouee.ref;


	public GWDCStFenetreDetail()
	{
		super();
		// Replacing the unallocated placeholders here means both lookups return real colour
		// instances from the first call.
		mWD_CouleurFond = new WDInstance(new WDCouleurWL()); 
		mWD_LIB_TitreCouleur = new WDInstance(new WDCouleurWL()); 
	}



	@Override
    public int getModeContexteHF()
    {
        return 1;
    }
	
	@Override
	protected boolean getMembreByIndex(int nI, WDClasse.Membre pMembre)
	{
		boolean _bOk;

		// Indexes 0 and 1 are this structure's own members, both marked serialisable and
		// non-static; higher indexes are shifted down by 2 so the parent sees its own numbering,
		// e.g. index 3 reaches parent index 1.
		switch(nI) 
		{
			case 0 : 
				pMembre.m_refMembre = mWD_CouleurFond;
				pMembre.m_strNomMembre = "mWD_CouleurFond";
				pMembre.m_bStatique = false;
				pMembre.m_strNomMembreWL = "CouleurFond";
				pMembre.m_bSerialisable = true;
				pMembre.m_strNomSerialisation = null;
				pMembre.m_strMapping = null;
				pMembre.m_nOptCopie = 0;
				pMembre.m_nOptCopieEltTableau = 0;
				pMembre.m_bAssocie = false;
				pMembre.m_bCleUnique = false;
				_bOk = true;
				break;
			case 1 : 
				pMembre.m_refMembre = mWD_LIB_TitreCouleur;
				pMembre.m_strNomMembre = "mWD_LIB_TitreCouleur";
				pMembre.m_bStatique = false;
				pMembre.m_strNomMembreWL = "LIB_TitreCouleur";
				pMembre.m_bSerialisable = true;
				pMembre.m_strNomSerialisation = null;
				pMembre.m_strMapping = null;
				pMembre.m_nOptCopie = 0;
				pMembre.m_nOptCopieEltTableau = 0;
				pMembre.m_bAssocie = false;
				pMembre.m_bCleUnique = false;
				_bOk = true;
				break;
			default :
				_bOk = super.getMembreByIndex(nI - 2, pMembre);
		}
		return _bOk;
	}

	@Override
	protected WDObjet getMembreByName(String strMembre)
	{
		// WARNING: Le nom des membre doit être mis en minuscule pour être reconnu!

		WDObjet membre;

		// Matching is by exact string against the lower-cased WL names, not the Java field names,
		// so "CouleurFond" or "mWD_CouleurFond" falls through to the parent lookup.
		if (strMembre.equals("couleurfond"))
		{
			membre = mWD_CouleurFond;
		}
		else if (strMembre.equals("lib_titrecouleur"))
		{
			membre = mWD_LIB_TitreCouleur;
		}
		else
			membre = super.getMembreByName(strMembre);

		return membre;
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
