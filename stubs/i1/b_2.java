// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, not served here), under
// the obfuscated names the app calls. It never reaches a network: see a_2.
package i1;

import com.google.android.gms.ads.n_2;

/** Interstitial load callback: a failed, b loaded. */
public abstract class b_2
{
	public void a(n_2 erreur)
	{
	}

	public void b(a_2 publicite)
	{
	}
}
