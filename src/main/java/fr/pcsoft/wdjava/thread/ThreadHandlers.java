package fr.pcsoft.wdjava.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Le thread principal (celui de l'interface).
 */
public final class ThreadHandlers
{
	private ThreadHandlers()
	{
	}

	public static boolean isMainThread()
	{
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static void runOnMainThread(Runnable code)
	{
		new Handler(Looper.getMainLooper()).post(code);
	}
}
