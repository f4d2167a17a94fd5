// Stand-in for CameraX (androidx.camera:camera-view): no camera is here; see CameraController.
package androidx.camera.view.video;

public interface OnVideoSavedCallback
{
	void onVideoSaved(OutputFileResults results);

	void onError(int videoCaptureError, String message, Throwable cause);
}
