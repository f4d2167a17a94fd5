// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, not served here), under
// the obfuscated names the app calls. It never reaches a network: an ad is never refused, so nothing makes one.
package com.google.android.gms.ads;

/** Ad error. */
public final class a_2
{
	private a_2()
	{
	}
}
