// Stand-in for Play services' sign-in API (com.google.android.gms:play-services-auth); see Identity.
package com.google.android.gms.auth.api.identity;

public class GetPhoneNumberHintIntentRequest
{
	private GetPhoneNumberHintIntentRequest()
	{
	}

	public static Builder builder()
	{
		return new Builder();
	}

	public static class Builder
	{
		public GetPhoneNumberHintIntentRequest build()
		{
			return new GetPhoneNumberHintIntentRequest();
		}
	}
}
