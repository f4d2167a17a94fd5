package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;

import java.text.Normalizer;

/**
 * Classe WL : ses membres sont trouvés par leur nom WL (en minuscules et sans accents, comme les
 * classes générées les testent) ou par leur indice.
 */
public abstract class WDClasse extends WDObjet
{
	/**
	 * Description d'un membre, remplie par getMembreByIndex.
	 */
	public static class Membre
	{
		public WDObjet m_refMembre;
		public String m_strNomMembre;
		public boolean m_bStatique;
		public String m_strNomMembreWL;
		public boolean m_bSerialisable;
		public String m_strNomSerialisation;
		public String m_strMapping;
		public int m_nOptCopie;
		public int m_nOptCopieEltTableau;
		public boolean m_bAssocie;
		public boolean m_bCleUnique;
	}

	public abstract IWDEnsembleElement getEnsemble();

	public abstract WDProjet getProjet();

	public int getModeContexteHF()
	{
		return 0;
	}

	/**
	 * Le membre de ce nom (déjà en minuscules et sans accents), ou null.
	 */
	protected WDObjet getMembreByName(String nom)
	{
		return null;
	}

	/**
	 * Remplit la description du membre d'indice donné ; faux au-delà du dernier.
	 */
	protected boolean getMembreByIndex(int indice, Membre membre)
	{
		return false;
	}

	@Override
	public WDObjet get(String nom)
	{
		String cle = Normalizer.normalize(nom, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
		WDObjet membre = getMembreByName(cle);
		if (membre == null)
			throw new WDErreurNonFatale("Le membre <" + nom + "> n'existe pas dans " + getClass().getSimpleName() + ".");
		return membre;
	}

	/**
	 * Affectation membre à membre depuis une instance de la même classe.
	 */
	@Override
	public void setValeur(WDObjet valeur)
	{
		WDClasse source = valeur.checkType(getClass());
		if (source == null)
			throw new WDErreurNonFatale("Affectation impossible d'un " + valeur.getClass().getSimpleName() + " à un " + getClass().getSimpleName() + ".");
		Membre de = new Membre(), vers = new Membre();
		for (int i = 0; source.getMembreByIndex(i, de) && getMembreByIndex(i, vers); i++)
			vers.m_refMembre.setValeur(de.m_refMembre);
	}

	/**
	 * Nouvelle instance de la même classe, membres copiés.
	 */
	@Override
	public WDObjet inferCopie()
	{
		try
		{
			WDClasse copie = getClass().getDeclaredConstructor().newInstance();
			copie.setValeur(this);
			return copie;
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
