// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, not served here), under
// the obfuscated names the app calls. It never reaches a network: a load completes at once with a blank
// interstitial, and showing it dismisses it at once.
package i1;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.g_2;
import com.google.android.gms.ads.m_2;

/** Interstitial ad. */
public class a_2
{
	private m_2 rappel;

	/** Loads an interstitial for this unit id: the callback receives it at once. */
	public static void e(Context context, String idUnite, g_2 requete, b_2 rappel)
	{
		// The callback runs before this returns; the SDK loads asynchronously.
		rappel.b(new a_2());
	}

	/** Sets the full-screen content callback. */
	public void f(m_2 rappel)
	{
		this.rappel = rappel;
	}

	/** Shows the interstitial: it is dismissed at once. */
	public void i(Activity activite)
	{
		if (rappel != null)
			rappel.b();
	}
}
