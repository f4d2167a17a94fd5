package fr.pcsoft.wdjava.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Le thread principal (celui de l'interface).
 */
public final class ThreadHandlers
{
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private ThreadHandlers()
	{
	}

	public static Handler getHandler()
	{
		return handler;
	}

	public static boolean isMainThread()
	{
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static void runOnMainThread(Runnable code)
	{
		handler.post(code);
	}
}
