// Stand-in for Play services' sign-in API (com.google.android.gms:play-services-auth), a sign-in
// service that is not here: every request fails with an ApiException.
package com.google.android.gms.auth.api.identity;

import android.app.Activity;

public final class Identity
{
	static final String UNAVAILABLE = "Google Play services are not available.";

	private Identity()
	{
	}

	public static SignInClient getSignInClient(Activity activity)
	{
		return new SignInClient();
	}
}
