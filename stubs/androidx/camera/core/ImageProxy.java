// Stand-in for CameraX (androidx.camera:camera-core): a frame of the stand-in camera (see
// CameraController), its luminance in the first plane.
package androidx.camera.core;

import java.nio.ByteBuffer;

public interface ImageProxy
{
	int getWidth();

	int getHeight();

	PlaneProxy[] getPlanes();

	void close();

	interface PlaneProxy
	{
		ByteBuffer getBuffer();

		int getRowStride();
	}
}
