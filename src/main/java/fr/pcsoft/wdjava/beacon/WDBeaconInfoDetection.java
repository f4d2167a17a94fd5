package fr.pcsoft.wdjava.beacon;

import fr.pcsoft.wdjava.core.WDObjet;

import java.util.Comparator;

/**
 * Une balise détectée : son identifiant et sa distance estimée en mètres (négative : inconnue).
 */
public class WDBeaconInfoDetection extends WDObjet
{
	private final String identifiant;
	private final double distance;

	public WDBeaconInfoDetection(String identifiant, double distance)
	{
		this.identifiant = identifiant;
		this.distance = distance;
	}

	public double getDistance()
	{
		return distance;
	}

	@Override
	public String getString()
	{
		return identifiant;
	}

	/** De la plus proche à la plus lointaine. */
	public static class DetectionComparator implements Comparator<WDBeaconInfoDetection>
	{
		@Override
		public int compare(WDBeaconInfoDetection a, WDBeaconInfoDetection b)
		{
			// Unknown (negative) distances sort after every known one: 2.5, then 7.0, then -1. Two
			// known or two unknown distances keep numeric order.
			if ((a.distance < 0) != (b.distance < 0))
				return a.distance < 0 ? 1 : -1;
			return Double.compare(a.distance, b.distance);
		}
	}
}
