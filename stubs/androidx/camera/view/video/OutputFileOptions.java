// Stand-in for CameraX (androidx.camera:camera-view): no camera is here; see CameraController.
package androidx.camera.view.video;

import java.io.File;

public final class OutputFileOptions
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

	public static Builder builder(File file)
	{
		return new Builder(file);
	}

	public static final class Builder
	{
		private final File file;

		private Builder(File file)
		{
			this.file = file;
		}

		public OutputFileOptions build()
		{
			return new OutputFileOptions(file);
		}
	}
}
