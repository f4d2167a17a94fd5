// Stand-in for CameraX (androidx.camera:camera-view): the stand-in camera (see CameraController)
// bound to a lifecycle owner.
package androidx.camera.view;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

public final class LifecycleCameraController extends CameraController
{
	public LifecycleCameraController(Context context)
	{
	}

	public void bindToLifecycle(LifecycleOwner owner)
	{
		// Binds at once, whatever the owner's state; CameraX follows the lifecycle.
		setBound(true);
	}

	public void unbind()
	{
		setBound(false);
	}
}
