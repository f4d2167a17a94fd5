// Stand-in for androidx.core.view.ViewCompat (androidx.core:core, served only as an AAR): the member
// the runtime calls, passed on to the platform's View.
package androidx.core.view;

import android.view.View;

public final class ViewCompat
{
	private ViewCompat()
	{
	}

	public static void postOnAnimation(View view, Runnable action)
	{
		view.postOnAnimation(action);
	}
}
