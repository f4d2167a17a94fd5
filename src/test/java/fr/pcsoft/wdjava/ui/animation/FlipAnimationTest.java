/*
 * Steps a FlipAnimation by hand on an ImageView: setDrawable attaches the animation to the view,
 * and getTransformation at chosen times shows when the view's content changes.
 */
package fr.pcsoft.wdjava.ui.animation;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.JalbeDor.CitationDePhilosophie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlipAnimationTest
{
	@Test
	public void theNewImageAppearsAtHalfTurn()
	{
		Application app = RuntimeEnvironment.getApplication();
		ImageView view = new ImageView(app);
		Drawable image = app.getDrawable(R.drawable.fondboutonentree_3);
		new FlipAnimation(200, view).setDrawable(image);
		Animation animation = view.getAnimation();
		// Sizes the view and its parent at 100 by 100, which transformations need before they are
		// computed.
		animation.initialize(100, 100, 100, 100);
		// With start time 0, the times below are offsets into the 200 ms run: 80 ms is before the
		// half turn, 120 ms after it.
		animation.setStartTime(0);
		animation.getTransformation(80, new Transformation());
		assertNull(view.getDrawable());
		animation.getTransformation(120, new Transformation());
		assertSame(image, view.getDrawable());
		// An image view takes the image as its content only, not as its background too.
		assertNull(view.getBackground());
	}
}
