// Stand-in for androidx.lifecycle.MutableLiveData (androidx.lifecycle:lifecycle-livedata-core, served
// only as an AAR).
package androidx.lifecycle;

public class MutableLiveData<T> extends LiveData<T>
{
	@Override
	public void setValue(T value)
	{
		super.setValue(value);
	}
}
