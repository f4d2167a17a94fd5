// Stand-in for Play services' tasks (com.google.android.gms:play-services-tasks): a finished
// operation, its result or its error; each listener added hears of it on the main thread.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T>
{
	private final T result;
	private final Exception error;

	/**
	 * Always complete here; real tasks can still be pending.
	 */
	Task(T result, Exception error)
	{
		this.result = result;
		this.error = error;
	}

	public static <T> Task<T> failed(Exception error)
	{
		return new Task<>(null, error);
	}

	public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener)
	{
		if (error == null)
			new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
		return this;
	}

	public Task<T> addOnFailureListener(OnFailureListener listener)
	{
		if (error != null)
			new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(error));
		return this;
	}
}
