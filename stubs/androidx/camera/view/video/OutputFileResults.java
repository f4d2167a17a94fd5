// Stand-in for CameraX (androidx.camera:camera-view): no camera is here; see CameraController.
package androidx.camera.view.video;

public final class OutputFileResults
{
}
