// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, not served here), under
// the obfuscated names the app calls. It never reaches a network: ad sizes are computed here.
package com.google.android.gms.ads;

import android.content.Context;

/** Ad size. */
public final class h_2
{
	private final int hauteurDp;

	private h_2(int hauteurDp)
	{
		this.hauteurDp = hauteurDp;
	}

	/** The anchored banner size for this width in dp: 50 dp high, 90 dp from 728 dp wide. */
	public static h_2 a(Context context, int largeurDp)
	{
		return new h_2(largeurDp >= 728 ? 90 : 50);
	}

	public int getHauteurDp()
	{
		return hauteurDp;
	}
}
