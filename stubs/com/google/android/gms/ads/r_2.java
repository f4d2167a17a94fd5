// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, not served here), under
// the obfuscated names the app calls. It never reaches a network: initialisation completes at once.
package com.google.android.gms.ads;

import android.content.Context;

import h1.b_2;
import h1.c_2;

/** Mobile ads entry point. */
public final class r_2
{
	private r_2()
	{
	}

	/** Initialises the SDK: the listener is told at once that it is done. */
	public static void g(Context context, c_2 ecouteur)
	{
		ecouteur.a(new b_2());
	}
}
