package fr.pcsoft.wdjava.core;

/**
 * Valeur qui en désigne une autre, relue à chaque accès (getRefProxy) ; l'écriture passe par elle.
 */
public abstract class WDReferenceProxy extends WDObjet
{
	/**
	 * Called on every access, so each read or write reaches whatever the target is at that moment;
	 * it must not return null.
	 */
	public abstract WDObjet getRefProxy();

	@Override
	public String getString()
	{
		return getRefProxy().getString();
	}

	@Override
	public double getDouble()
	{
		return getRefProxy().getDouble();
	}

	@Override
	public boolean isNumerique()
	{
		return getRefProxy().isNumerique();
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		getRefProxy().setValeur(valeur);
	}
}
