/*
 * Cuts a sprite bitmap into count equal-width vertical strips. Each strip becomes a drawable,
 * through the child factory if one is set or as a BitmapDrawable otherwise, and the strips are
 * combined into a state list drawable. Two factories are equal when their counts and child
 * factories match.
 */
package fr.pcsoft.wdjava.ui.image.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import fr.pcsoft.wdjava.core.utils.DebugLog;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.ui.utils.TextDrawUtils;

public class SplitDrawableFactory extends DrawableFactory {
	private int count;
	private DrawableFactory childFactory = null;

	public SplitDrawableFactory(int nbImages){
		count = nbImages;
	}

	public SplitDrawableFactory(int nbImages,DrawableFactory childFactory){
		this(nbImages);
		this.childFactory = childFactory;
	}

	@Override
   public Drawable createDrawable( final Bitmap bitmap ) {
		DebugLog.assertNotEquals(count,1L,"Création d'une instance StateListDrawable à un seul état");
		// Integer division: a width of 100 with count 3 gives strips 33 wide at x 0, 33 and 66,
		// and the last column is dropped. A count of 0 throws ArithmeticException.
		int splitWidth = bitmap.getWidth()/count;
		Resources res = WDApplication.getInstance().getAppResources();
		Drawable[] toutDrawables = new Drawable[count];
		for (int i = 0; i < count; i++) {
			Bitmap split = Bitmap.createBitmap(bitmap,i*splitWidth,0,splitWidth,bitmap.getHeight());
			
			// Si une factory de création de drawable pour les éléments du sprite, on l'utilise
			if(childFactory!=null){
				toutDrawables[i] = childFactory.createDrawable(split);
			}else{
				toutDrawables[i] = new BitmapDrawable(res,split);
			}
		}
		
		return TextDrawUtils.createStateListDrawable(toutDrawables,false);
   }

	@Override
	public boolean equals(Object obj) {
		if(this==obj){
			return true;
		}
		if(!(obj instanceof SplitDrawableFactory)){
			return false;
		}
		SplitDrawableFactory sdf = (SplitDrawableFactory) obj;
		if(count != sdf.count){
			return false;
		}
		
		// A null child factory equals only another null one.
		if(childFactory!=null){
			return childFactory.equals(sdf.childFactory);
		}else{
			return sdf.childFactory==null;
		}
	}

	@Override
	public int hashCode() {
		// With count 2 and no child factory, the hash is 62.
		int r = count*31;
		if(childFactory!=null){
			r+=childFactory.hashCode();
		}
		return r;
	}	
}
