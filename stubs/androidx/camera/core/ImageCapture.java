// Stand-in for CameraX (androidx.camera:camera-core): no camera is here; see CameraController.
package androidx.camera.core;

import java.io.File;

public final class ImageCapture
{
	public static final int FLASH_MODE_AUTO = 0;
	public static final int FLASH_MODE_ON = 1;
	public static final int FLASH_MODE_OFF = 2;

	private ImageCapture()
	{
	}

	public static final class OutputFileOptions
	{
		private final File file;

		private OutputFileOptions(File file)
		{
			this.file = file;
		}

		public File getFile()
		{
			return file;
		}

		public static final class Builder
		{
			private final File file;

			public Builder(File file)
			{
				this.file = file;
			}

			public OutputFileOptions build()
			{
				return new OutputFileOptions(file);
			}
		}
	}

	/**
	 * Carries nothing, unlike CameraX's, whose getSavedUri gives the saved image's location.
	 */
	public static final class OutputFileResults
	{
	}

	public interface OnImageSavedCallback
	{
		void onImageSaved(OutputFileResults results);

		void onError(ImageCaptureException exception);
	}
}
