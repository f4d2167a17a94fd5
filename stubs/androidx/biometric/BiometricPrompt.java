// Stand-in for androidx.biometric.BiometricPrompt (androidx.biometric:biometric, served only as an
// AAR): no biometric sensor is here, so each authentication ends at once, on the executor given, with
// ERROR_HW_NOT_PRESENT.
package androidx.biometric;

import android.app.Activity;

import java.util.concurrent.Executor;

public class BiometricPrompt
{
	public static final int ERROR_HW_UNAVAILABLE = 1;
	public static final int ERROR_USER_CANCELED = 10;
	public static final int ERROR_HW_NOT_PRESENT = 12;
	public static final int ERROR_NEGATIVE_BUTTON = 13;

	private final Executor executor;
	private final AuthenticationCallback callback;

	/**
	 * The activity is ignored here. The library's constructor takes a FragmentActivity and
	 * attaches the prompt to it.
	 */
	public BiometricPrompt(Activity activity, Executor executor, AuthenticationCallback callback)
	{
		this.executor = executor;
		this.callback = callback;
	}

	public void authenticate(PromptInfo info)
	{
		executor.execute(() -> callback.onAuthenticationError(ERROR_HW_NOT_PRESENT, "No biometric sensor on this device."));
	}

	public abstract static class AuthenticationCallback
	{
		public void onAuthenticationError(int errorCode, CharSequence errString)
		{
		}

		public void onAuthenticationSucceeded(AuthenticationResult result)
		{
		}

		public void onAuthenticationFailed()
		{
		}
	}

	public static class AuthenticationResult
	{
	}

	public static class PromptInfo
	{
		private PromptInfo()
		{
		}

		public static class Builder
		{
			private CharSequence title, negativeText;

			public Builder setTitle(CharSequence title)
			{
				this.title = title;
				return this;
			}

			/**
			 * The subtitle is discarded here, whereas the library's builder keeps it for display.
			 */
			public Builder setSubtitle(CharSequence subtitle)
			{
				return this;
			}

			public Builder setNegativeButtonText(CharSequence text)
			{
				negativeText = text;
				return this;
			}

			/** As the library's: a title and a negative button text are required. */
			public PromptInfo build()
			{
				if (title == null || title.length() == 0)
					throw new IllegalArgumentException("Title must be set and non-empty.");
				if (negativeText == null || negativeText.length() == 0)
					throw new IllegalArgumentException("Negative text must be set and non-empty.");
				return new PromptInfo();
			}
		}
	}
}
