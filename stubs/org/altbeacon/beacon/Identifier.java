// Stand-in for org.altbeacon.beacon.Identifier (android-beacon-library, served only as an AAR): a
// part of a beacon's identity; a region takes them, and null matches any.
package org.altbeacon.beacon;

import java.io.Serializable;

/**
 * Holds no value and has no parse here, unlike the library's Identifier.
 */
public class Identifier implements Serializable
{
}
