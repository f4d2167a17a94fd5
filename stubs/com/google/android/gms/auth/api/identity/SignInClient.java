// Stand-in for Play services' sign-in API (com.google.android.gms:play-services-auth); see Identity.
package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class SignInClient
{
	SignInClient()
	{
	}

	public Task<PendingIntent> getPhoneNumberHintIntent(GetPhoneNumberHintIntentRequest request)
	{
		// Always a failed task, where Play services gives a phone number hint intent.
		return Task.failed(new ApiException(Identity.UNAVAILABLE));
	}

	public String getPhoneNumberFromIntent(Intent data) throws ApiException
	{
		throw new ApiException(Identity.UNAVAILABLE);
	}
}
