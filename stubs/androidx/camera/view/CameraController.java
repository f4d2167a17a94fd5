// Stand-in for CameraX's controller (androidx.camera:camera-view): no camera is here. The stand-in
// camera sees a scene, a plain grey image unless a run puts another before it (setScene). Bound to a
// lifecycle, it holds its zoom (1x to 4x) and torch states, hands a frame of the scene to the image
// analyser every 100 ms, writes a photo as a JPEG of the scene and a video as a file holding one
// frame of it.
package androidx.camera.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.TorchState;
import androidx.camera.core.ZoomState;
import androidx.camera.view.video.OnVideoSavedCallback;
import androidx.camera.view.video.OutputFileOptions;
import androidx.camera.view.video.OutputFileResults;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

public abstract class CameraController
{
	public static final int IMAGE_CAPTURE = 1;
	public static final int IMAGE_ANALYSIS = 2;
	public static final int VIDEO_CAPTURE = 4;

	private static final float ZOOM_MIN = 1f, ZOOM_MAX = 4f;
	private static Bitmap scene;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable frame = this::sendFrame;
	private final MutableLiveData<ZoomState> zoomState = new MutableLiveData<>();
	private final MutableLiveData<Integer> torchState = new MutableLiveData<>();
	private CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;
	private int flashMode = ImageCapture.FLASH_MODE_OFF;
	private boolean tapToFocus = true, pinchToZoom = true;
	private int useCases = IMAGE_CAPTURE | IMAGE_ANALYSIS;
	private boolean bound;
	private Executor analyzerExecutor;
	private ImageAnalysis.Analyzer analyzer;
	private OutputFileOptions recording;
	private Executor recordingExecutor;
	private OnVideoSavedCallback recordingCallback;

	/** What the lens sees from now on. */
	public static void setScene(Bitmap image)
	{
		scene = image;
	}

	static Bitmap getScene()
	{
		if (scene == null)
		{
			scene = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			scene.eraseColor(0xff808080);
		}
		return scene;
	}

	void setBound(boolean bound)
	{
		this.bound = bound;
		if (bound && zoomState.getValue() == null)
			zoomState.setValue(zoom(ZOOM_MIN));
		torchState.setValue(TorchState.OFF);
		schedule();
	}

	public CameraSelector getCameraSelector()
	{
		return cameraSelector;
	}

	public void setCameraSelector(CameraSelector selector)
	{
		// Only stored: both lenses see the same scene, where CameraX would switch to the selected
		// camera.
		cameraSelector = selector;
	}

	public int getImageCaptureFlashMode()
	{
		return flashMode;
	}

	public void setImageCaptureFlashMode(int mode)
	{
		flashMode = mode;
	}

	public boolean isTapToFocusEnabled()
	{
		return tapToFocus;
	}

	public void setTapToFocusEnabled(boolean enabled)
	{
		tapToFocus = enabled;
	}

	public boolean isPinchToZoomEnabled()
	{
		return pinchToZoom;
	}

	public void setPinchToZoomEnabled(boolean enabled)
	{
		pinchToZoom = enabled;
	}

	public void setEnabledUseCases(int useCases)
	{
		this.useCases = useCases;
		schedule();
	}

	public LiveData<Integer> getTorchState()
	{
		return torchState;
	}

	public LiveData<ZoomState> getZoomState()
	{
		return zoomState;
	}

	public ListenableFuture<Void> enableTorch(boolean on)
	{
		if (bound)
			torchState.setValue(on ? TorchState.ON : TorchState.OFF);
		return Futures.immediateVoidFuture();
	}

	public ListenableFuture<Void> setZoomRatio(float ratio)
	{
		// Out-of-range ratios are clamped and succeed (6 gives 4), where CameraX fails the future
		// with an IllegalArgumentException.
		if (bound)
			zoomState.setValue(zoom(Math.max(ZOOM_MIN, Math.min(ZOOM_MAX, ratio))));
		return Futures.immediateVoidFuture();
	}

	public void setImageAnalysisAnalyzer(Executor executor, ImageAnalysis.Analyzer analyzer)
	{
		analyzerExecutor = executor;
		this.analyzer = analyzer;
		schedule();
	}

	public void clearImageAnalysisAnalyzer()
	{
		analyzer = null;
		schedule();
	}

	public boolean isRecording()
	{
		return recording != null;
	}

	public void takePicture(ImageCapture.OutputFileOptions options, Executor executor, ImageCapture.OnImageSavedCallback callback)
	{
		try
		{
			// An unbound camera or disabled photo use case goes to onError here, where CameraX
			// throws an IllegalStateException.
			if (!bound || (useCases & IMAGE_CAPTURE) == 0)
				throw new IOException("Camera not ready for a photo");
			write(options.getFile());
			executor.execute(() -> callback.onImageSaved(new ImageCapture.OutputFileResults()));
		}
		catch (IOException e)
		{
			ImageCaptureException error = new ImageCaptureException(e.getMessage(), e);
			executor.execute(() -> callback.onError(error));
		}
	}

	public void startRecording(OutputFileOptions options, Executor executor, OnVideoSavedCallback callback)
	{
		if (!bound || (useCases & VIDEO_CAPTURE) == 0)
		{
			executor.execute(() -> callback.onError(1, "Camera not ready for a video", null));
			return;
		}
		recording = options;
		recordingExecutor = executor;
		recordingCallback = callback;
	}

	public void stopRecording()
	{
		OutputFileOptions options = recording;
		if (options == null)
			return;
		recording = null;
		OnVideoSavedCallback callback = recordingCallback;
		try
		{
			// The video file gets a single JPEG of the scene, not an encoded video.
			write(options.getFile());
			recordingExecutor.execute(() -> callback.onVideoSaved(new OutputFileResults()));
		}
		catch (IOException e)
		{
			recordingExecutor.execute(() -> callback.onError(1, e.getMessage(), e));
		}
	}

	private static void write(File file) throws IOException
	{
		try (OutputStream out = new FileOutputStream(file))
		{
			getScene().compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	private static ZoomState zoom(float ratio)
	{
		return new ZoomState()
		{
			@Override
			public float getZoomRatio()
			{
				return ratio;
			}

			@Override
			public float getMaxZoomRatio()
			{
				return ZOOM_MAX;
			}

			@Override
			public float getMinZoomRatio()
			{
				return ZOOM_MIN;
			}

			@Override
			public float getLinearZoom()
			{
				return (ratio - ZOOM_MIN) / (ZOOM_MAX - ZOOM_MIN);
			}
		};
	}

	private void schedule()
	{
		handler.removeCallbacks(frame);
		if (bound && analyzer != null && (useCases & IMAGE_ANALYSIS) != 0)
			handler.postDelayed(frame, 100);
	}

	private void sendFrame()
	{
		ImageAnalysis.Analyzer target = analyzer;
		if (target == null)
			return;
		Bitmap image = getScene();
		int width = image.getWidth(), height = image.getHeight();
		int[] argb = new int[width * height];
		image.getPixels(argb, 0, width, 0, 0, width, height);
		// One luminance plane only, where CameraX's analysis frames are YUV_420_888 with three
		// planes.
		ByteBuffer luma = ByteBuffer.allocate(argb.length);
		for (int c : argb)
			luma.put((byte) ((((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000));
		luma.rewind();
		ImageProxy.PlaneProxy plane = new ImageProxy.PlaneProxy()
		{
			@Override
			public ByteBuffer getBuffer()
			{
				return luma;
			}

			@Override
			public int getRowStride()
			{
				return width;
			}
		};
		ImageProxy proxy = new ImageProxy()
		{
			@Override
			public int getWidth()
			{
				return width;
			}

			@Override
			public int getHeight()
			{
				return height;
			}

			@Override
			public PlaneProxy[] getPlanes()
			{
				return new PlaneProxy[] { plane };
			}

			@Override
			public void close()
			{
			}
		};
		// Frames keep coming every 100 ms whether or not the analyser closes them; CameraX sends
		// no further frame until the current one is closed.
		analyzerExecutor.execute(() -> target.analyze(proxy));
		schedule();
	}
}
