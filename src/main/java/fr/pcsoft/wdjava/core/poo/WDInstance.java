/*
 * Holds one WDObjet and passes every value read, assignment, member lookup, property access and
 * comparison on to it, so the wrapper acts as the held object. Where the argument is itself a
 * WDInstance, assignment and comparison first take out its held object, so two wrappers work on
 * their inner objects.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Variable qui tient un objet (JSON, notification, image, couleur) : valeurs, membres et propriétés
 * sont ceux de l'objet tenu.
 */
public class WDInstance extends WDObjet
{
	private WDObjet objet;

	public WDInstance(Object objet)
	{
		// The argument must be a WDObjet; any other object makes this cast throw
		// ClassCastException.
		this.objet = (WDObjet) objet;
	}

	@Override
	public <T> T checkType(Class<T> classe)
	{
		// The wrapper is tested first, so asking for WDInstance returns this wrapper, while asking
		// for the held object's type returns the inner object.
		return classe.isInstance(this) ? classe.cast(this) : objet.checkType(classe);
	}

	@Override
	public WDObjet inferCopie()
	{
		// The result is a new wrapper around whatever the held object's inferCopie returns.
		return new WDInstance(objet.inferCopie());
	}

	@Override
	public boolean isAlloue()
	{
		return objet.isAlloue();
	}

	@Override
	public boolean isNumerique()
	{
		return objet.isNumerique();
	}

	@Override
	public boolean isBooleen()
	{
		return objet.isBooleen();
	}

	@Override
	public String getString()
	{
		return objet.getString();
	}

	@Override
	public double getDouble()
	{
		return objet.getDouble();
	}

	@Override
	public long getLong()
	{
		return objet.getLong();
	}

	@Override
	public boolean getBoolean()
	{
		return objet.getBoolean();
	}

	@Override
	public byte[] getDonneeBinaire()
	{
		return objet.getDonneeBinaire();
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		// Only one level of wrapping is removed before the held object receives the value.
		objet.setValeur(valeur instanceof WDInstance ? ((WDInstance) valeur).objet : valeur);
	}

	@Override
	public void setValeur(String valeur)
	{
		objet.setValeur(valeur);
	}

	@Override
	public void setValeur(long valeur)
	{
		objet.setValeur(valeur);
	}

	@Override
	public void setValeur(double valeur)
	{
		objet.setValeur(valeur);
	}

	@Override
	public void setValeur(boolean valeur)
	{
		objet.setValeur(valeur);
	}

	@Override
	public void setValeur(byte[] valeur)
	{
		objet.setValeur(valeur);
	}

	@Override
	public WDObjet get(String nom)
	{
		return objet.get(nom);
	}

	@Override
	public WDObjet get(int indice)
	{
		return objet.get(indice);
	}

	@Override
	public WDObjet getElement(String nom, boolean verifierErreur)
	{
		return objet.getElement(nom, verifierErreur);
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		return objet.getProp(propriete);
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		objet.setProp(propriete, valeur);
	}

	@Override
	public int comparer(WDObjet autre, int mode)
	{
		// The other side is unwrapped the same way, so the held object compares with a plain
		// object.
		return objet.comparer(autre instanceof WDInstance ? ((WDInstance) autre).objet : autre, mode);
	}
}
