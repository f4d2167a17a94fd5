// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, not served here), under
// the obfuscated names the app calls. It never reaches a network: showing an interstitial dismisses it
// at once (b); the other events are not raised.
package com.google.android.gms.ads;

/** Full-screen content callback: b dismissed, c failed to show. */
public abstract class m_2
{
	public void a()
	{
	}

	public void b()
	{
	}

	public void c(a_2 erreur)
	{
	}

	public void d()
	{
	}

	public void e()
	{
	}
}
