/*
 * Wraps a replaceable drawable and forwards drawing, intrinsic size, opacity and paint settings to
 * it. When nothing is wrapped, it draws nothing, reports -1 for both sizes and reports transparent
 * opacity. Bounds stay in sync both ways: setDrawable copies the current bounds, and
 * onBoundsChange passes later changes on.
 */
package fr.pcsoft.wdjava.ui.image.drawable;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class DelegatingDrawable extends Drawable {

   private Drawable drawable;
   /**
    * Set once the wrapped drawable has been mutated, so repeated mutate calls do not mutate it
    * again.
    */
   private boolean mutated;

   public DelegatingDrawable(Drawable d) {
      drawable = d;
   }

   public Drawable getDrawable() {
      return drawable;
   }

   public void setDrawable(Drawable d) {
      // Refusing to wrap itself keeps draw and the other forwarding calls from recursing
      // endlessly.
      if (d != this) {
         drawable = d;
         if (d != null) {
            // The newly wrapped drawable gets the current bounds now, because onBoundsChange only
            // fires on later changes.
            d.setBounds(getBounds());
         }
      }
   }

   public void draw(Canvas canvas) {
      if (drawable != null) {
         drawable.draw(canvas);
      }
   }

   public int getIntrinsicHeight() {
      // -1 is the Drawable convention for no intrinsic size.
      return drawable != null ? drawable.getIntrinsicHeight() : -1;
   }

   public int getIntrinsicWidth() {
      return drawable != null ? drawable.getIntrinsicWidth() : -1;
   }

   public int getOpacity() {
      return drawable != null ? drawable.getOpacity() : PixelFormat.TRANSPARENT;
   }

   public Drawable mutate() {
      if (drawable != null) {
         // The base mutate returns this, so the wrapped drawable is mutated only on the first
         // effective call.
         if (!mutated && super.mutate() == this) {
            drawable.mutate();
            mutated = true;
         }
      }
      return this;
   }

   protected void onBoundsChange(Rect bounds) {
      if (drawable != null) {
         drawable.setBounds(bounds);
      }
   }

   public void setAlpha(int alpha) {
      if (drawable != null) {
         drawable.setAlpha(alpha);
      }
   }

   public void setColorFilter(ColorFilter cf) {
      if (drawable != null) {
         drawable.setColorFilter(cf);
      }
   }

   public void setDither(boolean dither) {
      if (drawable != null) {
         drawable.setDither(dither);
      }
   }

   public void setFilterBitmap(boolean filter) {
      if (drawable != null) {
         drawable.setFilterBitmap(filter);
      }
   }

   @TargetApi(Build.VERSION_CODES.LOLLIPOP)
   public void setTint(int color) {
      if (drawable != null) {
         drawable.setTint(color);
      }
   }
}
