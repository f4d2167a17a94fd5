// Stand-in for androidx.lifecycle.LiveData (androidx.lifecycle:lifecycle-livedata-core, served only as
// an AAR): a value whose observers are told of each change, whatever the state of their owner.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

public abstract class LiveData<T>
{
	private final List<Observer<? super T>> observers = new ArrayList<>();
	private T value;

	public void observe(LifecycleOwner owner, Observer<? super T> observer)
	{
		// Unlike the library, a new observer is not given the current value.
		observers.add(observer);
	}

	public T getValue()
	{
		return value;
	}

	protected void setValue(T value)
	{
		this.value = value;
		for (Observer<? super T> observer : new ArrayList<>(observers))
			observer.onChanged(value);
	}
}
