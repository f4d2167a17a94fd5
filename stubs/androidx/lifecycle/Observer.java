// Stand-in for androidx.lifecycle.Observer (androidx.lifecycle:lifecycle-livedata-core, served only as
// an AAR).
package androidx.lifecycle;

public interface Observer<T>
{
	void onChanged(T value);
}
