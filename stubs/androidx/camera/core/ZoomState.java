// Stand-in for CameraX (androidx.camera:camera-core): no camera is here; see CameraController.
package androidx.camera.core;

public interface ZoomState
{
	float getZoomRatio();

	float getMaxZoomRatio();

	float getMinZoomRatio();

	float getLinearZoom();
}
