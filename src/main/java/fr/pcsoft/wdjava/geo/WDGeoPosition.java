package fr.pcsoft.wdjava.geo;

import android.location.Location;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Une position de l'appareil ; sans position (null), une position vide.
 */
public class WDGeoPosition extends WDObjet
{
	private final Location position;

	public WDGeoPosition()
	{
		this(null);
	}

	/**
	 * position may be null; getLocation then returns null and getString returns the empty string.
	 */
	public WDGeoPosition(Location position)
	{
		this.position = position;
	}

	public Location getLocation()
	{
		return position;
	}

	/** La latitude et la longitude, séparées par une virgule ("" sans position). */
	@Override
	public String getString()
	{
		// The two doubles joined by a comma: latitude 48.85 and longitude 2.35 give "48.85,2.35".
		return position != null ? position.getLatitude() + "," + position.getLongitude() : "";
	}
}
