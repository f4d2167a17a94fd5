// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, not served here), under
// the obfuscated names the app calls. It never reaches a network: a load never fails, so nothing makes one.
package com.google.android.gms.ads;

/** Ad load error. */
public final class n_2
{
	private n_2()
	{
	}
}
