// Stand-in for Play services' tasks (com.google.android.gms:play-services-tasks); see Task.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T>
{
	void onSuccess(T result);
}
