// Stand-in for org.altbeacon.beacon.Region (android-beacon-library, served only as an AAR): a region
// of beacons, its unique id and the three identifiers it matches (null: any), serializable.
package org.altbeacon.beacon;

import java.io.Serializable;

/**
 * No equals here, so two regions are equal only if they are one instance; the library compares
 * them.
 */
public class Region implements Serializable
{
	private final String uniqueId;
	private final Identifier id1, id2, id3;

	public Region(String uniqueId, Identifier id1, Identifier id2, Identifier id3)
	{
		this.uniqueId = uniqueId;
		this.id1 = id1;
		this.id2 = id2;
		this.id3 = id3;
	}
}
