// Stand-in for androidx.core.content.ContextCompat (androidx.core:core, served only as an AAR): the
// member the runtime calls, passed on to the platform's Context.
package androidx.core.content;

import android.content.Context;

import java.util.concurrent.Executor;

public final class ContextCompat
{
	private ContextCompat()
	{
	}

	public static Executor getMainExecutor(Context context)
	{
		// Needs API 28; the library's version also serves older versions.
		return context.getMainExecutor();
	}
}
