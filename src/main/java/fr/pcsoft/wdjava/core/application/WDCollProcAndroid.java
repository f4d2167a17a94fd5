/*
 * Static helpers that give generated procedures the foreground activity (possibly null) and the
 * application context, both taken from the WDApplication singleton.
 */
package fr.pcsoft.wdjava.core.application;

import android.app.Activity;
import android.content.Context;

/**
 * Collection de procédures d'une application Android.
 */
public abstract class WDCollProcAndroid extends WDCollProc
{
	public static Activity getActiviteEnCours()
	{
		return WDApplication.getInstance().getActiviteEnCours();
	}

	public static Context getContexteApplication()
	{
		return WDApplication.getInstance().getContext();
	}
}
