// Stand-in for com.google.android.gms.ads.identifier.AdvertisingIdClient (play-services-ads-identifier,
// not served here): the advertising id is one the stand-in makes once per process; nothing is fetched.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public final class AdvertisingIdClient
{
	private static final String ID = UUID.randomUUID().toString();

	private AdvertisingIdClient()
	{
	}

	public static Info getAdvertisingIdInfo(Context context)
	{
		// Works on any thread here; the library throws on the main thread.
		return new Info();
	}

	/** The advertising id. */
	public static final class Info
	{
		public String getId()
		{
			return ID;
		}
	}
}
