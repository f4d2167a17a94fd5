/*
 * Runs a 3D flip of a view that swaps in a new drawable halfway through. The outer class holds the
 * axis and direction flags, the target view and the pending drawable, and its inner Animation
 * reads them on every frame. setDrawable stores the drawable and then starts the animation on the
 * view, so the new image is applied at the midpoint of that run. Each frame turns the view from 0
 * to 180 degrees while a camera offset pushes it back, most at mid-course, and the angle is
 * shifted past halfway so the new face is never seen mirrored.
 */
package fr.pcsoft.wdjava.ui.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;

/**
 * Classe permettant de faire une animation de "flip/flap"
 *
 */
public class FlipAnimation extends LinearInterpolator
{
	/**
	 * Bits of `flags`: the first three pick the rotation axes, and FLAG_FLIPPED reverses the
	 * direction of rotation.
	 */
	private static final int FLAG_ROTATE_X	= 0x01;
	private static final int FLAG_ROTATE_Y	= 0x02;
	private static final int FLAG_ROTATE_Z	= 0x04;
	private static final int FLAG_FLIPPED	= 0x08;
	
	private Animation animation;
	
	private View view;
	private int flags;
	private Drawable drawable;
	
	/**
	 * Constructeur.
	 * 
	 * @param duration	Durée de l'animation en ms.
	 * @param view		Vue sur laquelle faire l'animation.
	 */
	public FlipAnimation(int duration, View view)
	{
		super();
		flags = 0;
		this.view = view;
		animation = new FlipTransformation();
		// The duration is clamped to at least 10 ms, so 0 or a negative value runs for 10 ms.
		animation.setDuration(Math.max(10, duration));
		// This object is itself a linear interpolator, so interpolatedTime grows evenly from 0 to
		// 1.
		animation.setInterpolator(this);
		// Only the Y axis is set here, which gives a horizontal flip.
		flags |= FLAG_ROTATE_Y;
	}

	public void cancelAnimation()
	{
		if(animation!=null)
			animation.cancel();
	}
	
	public final void setDuration2(int duration)
	{
		animation.setDuration(duration);
	}

	public final void setDrawable(Drawable drawable)
	{
		this.drawable = drawable;
		if(view!=null)
			view.startAnimation(animation);
	}
	
	public final void setAnimationListener(Animation.AnimationListener listener)
	{
		if(animation!=null)
			animation.setAnimationListener(listener);
	}

	public final void setFlipped(boolean flipped)
	{
		// Sets or clears only the FLAG_FLIPPED bit and keeps the axis bits.
		flags = (flipped ? (flags|FLAG_FLIPPED) :(flags&(~FLAG_FLIPPED)));
	}
	
	public final boolean hasDuration()
	{
		return animation.getDuration()>0;
	}
	
	public class FlipTransformation extends Animation
	{
		private Camera camera;
		private float centerX;
		private float centerY;
		private boolean swapped;
		
		public FlipTransformation()
		{
			super();
			// Keeps the final transformation applied after the animation ends.
			setFillAfter(true);
		}
		
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation transformation)
		{
			boolean swap;
			onFrame();
			// ri runs from 0 to π, and degrees is interpolatedTime*180; for example 0.25 gives 45
			// degrees.
			final double ri=interpolatedTime*Math.PI;
			float degrees = (float)((ri*180.0f)/Math.PI);
			swap = ((flags&FLAG_FLIPPED)==FLAG_FLIPPED);
			if(swap)
				degrees=-degrees;
			// Past halfway the angle is shifted by 180 so the new face turns back to 0: at 0.75,
			// 135 becomes -45, or with FLAG_FLIPPED, -135 becomes 45.
			if(interpolatedTime>=0.5f)
			{
				if(swap)
					degrees+=180.0f;
				else
					degrees-=180.0f;
				// swapped makes the drawable change happen once per run; initialize resets it
				// before each run.
				if(!swapped)
				{
					swapped=true;
					final View view = FlipAnimation.this.view;
					// The drawable goes to the image, the button drawable or the background,
					// depending on the view's type.
					if(view instanceof ImageView)
						((ImageView)view).setImageDrawable(drawable);
					else
					if(view instanceof CompoundButton)
						((CompoundButton)view).setButtonDrawable(drawable);
					else
					if(view instanceof ImageButton)
						((ImageButton)view).setImageDrawable(drawable);
					else
						view.setBackgroundDrawable(drawable);
				}
			}
			final Matrix matrix=transformation.getMatrix();
			camera.save();
			// The camera offset is 150*sin(ri): 0 at both ends and 150 at mid-course, so the view
			// recedes while it is edge-on.
			camera.translate(0, 0, (float)(150.0*Math.sin(ri)));
			if((flags&FLAG_ROTATE_X)==FLAG_ROTATE_X)
				camera.rotateX(degrees);
			if((flags&FLAG_ROTATE_Y)==FLAG_ROTATE_Y)
				camera.rotateY(degrees);
			if((flags&FLAG_ROTATE_Z)==FLAG_ROTATE_Z)
				camera.rotateZ(degrees);
			camera.getMatrix(matrix);
			camera.restore();
			// Moving the origin to the center before the rotation and back after it makes the view
			// turn about its center, not its top-left corner.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX,centerY);
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight)
		{
			super.initialize(width,height,parentWidth,parentHeight);
			swapped=false;
			camera= new Camera();
			centerX=width/2;
			centerY=height/2;
	    }
	}
	
	/**
	 * Hook called at the start of every frame, before the transformation is computed; it does
	 * nothing here.
	 */
	protected void onFrame() {}
	
	public void release()
	{
		drawable = null;
		animation = null;
		view = null;
	}
}
