// Stand-in for CameraX (androidx.camera:camera-core): no camera is here; see CameraController.
package androidx.camera.core;

public final class ImageAnalysis
{
	private ImageAnalysis()
	{
	}

	public interface Analyzer
	{
		void analyze(ImageProxy image);
	}
}
