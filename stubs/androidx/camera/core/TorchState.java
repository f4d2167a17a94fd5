// Stand-in for CameraX (androidx.camera:camera-core): no camera is here; see CameraController.
package androidx.camera.core;

public final class TorchState
{
	public static final int OFF = 0;
	public static final int ON = 1;

	private TorchState()
	{
	}
}
