// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, not served here), under
// the obfuscated names the app calls. It never reaches a network: see k_2.
package com.google.android.gms.ads;

/** Banner ad listener: g failed to load, j loaded; the other events are not raised by the stand-in. */
public abstract class d_2
{
	public void e()
	{
	}

	public void g(n_2 erreur)
	{
	}

	public void h()
	{
	}

	public void j()
	{
	}

	public void l()
	{
	}

	public void s()
	{
	}
}
