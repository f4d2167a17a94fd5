package fr.pcsoft.wdjava.beacon;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Le groupe de balises d'une région, que reçoit la procédure de la région : son nom.
 */
public class WDBeaconGroupe extends WDObjet
{
	private final BeaconRegion region;

	public WDBeaconGroupe(BeaconRegion region)
	{
		this.region = region;
	}

	@Override
	public String getString()
	{
		// Read from the region at each call.
		return region.getGroupName();
	}
}
