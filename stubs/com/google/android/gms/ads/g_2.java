// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, not served here), under
// the obfuscated names the app calls. It never reaches a network: requests carry nothing.
package com.google.android.gms.ads;

/** Ad request. */
public final class g_2
{
	private g_2()
	{
	}

	/** Ad request builder. */
	public static final class a_2
	{
		/** Builds the request. */
		public g_2 d()
		{
			return new g_2();
		}
	}
}
