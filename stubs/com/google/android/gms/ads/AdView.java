// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, not served here), under
// the obfuscated names the app calls. It never reaches a network: see k_2.
package com.google.android.gms.ads;

import android.content.Context;

/** Banner ad view. */
public final class AdView extends k_2
{
	public AdView(Context context)
	{
		super(context);
	}
}
