// Stand-in for CameraX (androidx.camera:camera-view): the preview of the stand-in camera, a view that
// shows what the lens sees (see CameraController).
package androidx.camera.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;

public class PreviewView extends FrameLayout
{
	public enum ScaleType
	{
		FILL_START, FILL_CENTER, FILL_END, FIT_START, FIT_CENTER, FIT_END
	}

	private ScaleType scaleType = ScaleType.FILL_CENTER;

	public PreviewView(Context context)
	{
		super(context);
	}

	public ScaleType getScaleType()
	{
		return scaleType;
	}

	public void setScaleType(ScaleType scaleType)
	{
		// Stored only; CameraX rescales the preview by it.
		this.scaleType = scaleType;
	}

	public void setController(CameraController controller)
	{
		setBackground(controller != null ? new BitmapDrawable(getResources(), CameraController.getScene()) : null);
	}
}
