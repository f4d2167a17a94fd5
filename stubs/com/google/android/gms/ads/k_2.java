// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, not served here), under
// the obfuscated names the app calls. It never reaches a network: a load completes at once with a blank
// banner of the requested size.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** Banner view base. */
public abstract class k_2 extends FrameLayout
{
	private h_2 taille;
	private d_2 ecouteur;

	protected k_2(Context context)
	{
		super(context);
	}

	/** Sets the ad size. */
	public void setAdSize(h_2 taille)
	{
		this.taille = taille;
	}

	/** Sets the ad unit id (kept: nothing is requested with it). */
	public void setAdUnitId(String id)
	{
	}

	/** Sets the listener told about loads. */
	public void setAdListener(d_2 ecouteur)
	{
		this.ecouteur = ecouteur;
	}

	/** Loads an ad: the banner becomes a blank grey area of the ad size, and the listener is told it loaded. */
	public void c(g_2 requete)
	{
		setBackgroundColor(0xffe0e0e0);
		if (taille != null)
			setMinimumHeight(Math.round(taille.getHauteurDp() * getResources().getDisplayMetrics().density));
		if (ecouteur != null)
			ecouteur.j();
	}
}
