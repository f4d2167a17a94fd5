package fr.pcsoft.wdjava.ui.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fr.pcsoft.wdjava.core.utils.DebugLog;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.thread.ThreadHandlers;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.ChampListener;
import fr.pcsoft.wdjava.ui.champs.ComponentWithName;
import fr.pcsoft.wdjava.ui.champs.WDAbsoluteLayout;
import fr.pcsoft.wdjava.ui.champs.combo.WDCombo;
import fr.pcsoft.wdjava.ui.champs.saisie.ChampSaisie;
import fr.pcsoft.wdjava.ui.image.drawable.BitmapRegionDrawable;
import fr.pcsoft.wdjava.ui.utils.DrawConstants;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;
import com.JalbeDor.CitationDePhilosophie.R;

/**
 * Manages the validation error icon displayed over a field.
 * <p>
 * The icon is positioned next to or inside the field according to the
 * configured position. Touching the icon shows the associated message
 * in a popup.
 */
public class FieldErrorIcon
   implements ChampListener
{
   // Invalid icon width / height, in density independent pixels
   private static final int ICON_SIZE_DP = 24;
   // Icon margin, in pixels
   private static final int MARGIN_PX = DrawConstants.MARGIN;

   public static final int POSITION_0  = 0;
   public static final int POSITION_1  = 1;
   public static final int POSITION_2  = 2;
   public static final int POSITION_3  = 3;
   public static final int POSITION_4  = 4;
   public static final int POSITION_5  = 5;
   public static final int POSITION_6  = 6;
   public static final int POSITION_7  = 7;
   public static final int POSITION_8  = 8;
   public static final int POSITION_9  = 9;
   public static final int POSITION_10 = 10;
   public static final int POSITION_11 = 11;
   public static final int POSITION_12 = 12;
   public static final int POSITION_13 = 13;
   public static final int POSITION_14 = 14;
   public static final int POSITION_15 = 15;
   public static final int POSITION_16 = 16;
   public static final int POSITION_17 = 17;
   public static final int POSITION_18 = 18;
   public static final int POSITION_19 = 19;
   public static final int POSITION_20 = 20;
   public static final int POSITION_21 = 21;
   public static final int POSITION_22 = 22;
   public static final int POSITION_23 = 23;

   private static Bitmap invalidBitmap;

   /**
    * Load an invalid icon bitmap.
    * <p>
    * The icon bitmap is shared across all validation icon views, only one
    * instance is created since the icons that are used are a portion of the same
    * file (sprite)
    *
    * @param resources the resources used to load the bitmap resource
    * @return the invalid icon bitmap used to create validation icons
    */
   public static synchronized Bitmap loadInvalidBitmap( Resources resources )
   {
      // Loaded once and shared by every instance, so the Resources passed on the first call decide
      // the bitmap. Synchronized so concurrent first calls decode it only once.
      if( invalidBitmap == null )
      {
         int resId = R.drawable.wm_planche_picto_saisie_invalide;
         // no scaling, we're responsible for scaling options ourselves
         BitmapFactory.Options opts = new BitmapFactory.Options();
         // Keeping the native pixel size lets loadSprite derive the icon size from the bitmap's
         // own density.
         opts.inScaled = false;
         invalidBitmap = BitmapFactory.decodeResource( resources, resId, opts );
      }

      return invalidBitmap;
   }
   
   private ItemPopup popup;

   // field anchor where the validation icon popover must be shown
   private View anchorView;
   // position where the validation icon is shown relative to the field's coordinates (POSITION_* constants)
   private int  position                          = POSITION_21;
   private int                   iconSizePx;
   private BitmapRegionDrawable  iconDrawable;
   private ImageView             iconView;
   private final ComponentWithName champ;
   private String message;
   // callback posted to update the icon's layout
   private Runnable repositionTask = null;
   // indicates whether the icon must be shown when it will be possible to do so
   private boolean pendingShow = false;

   /**
    * Create a new validation icon manager over the provided field
    *
    * @param champ
    *    the field for which the validation icon must be displayed
    */
   public FieldErrorIcon( ComponentWithName champ )
   {
      super();
      this.champ = champ;
      // The icon is later added to this container's parent, so getX/getY of the anchor give
      // positions in the icon's own coordinate space.
      this.anchorView = champ.getCompConteneur();

      Context context = this.anchorView.getContext();

      this.iconView = new ImageView( context );

      champ.addChampListener( this );
   }

   /**
    * Show a popup containing the message associated with the validation
    * problem.
    * <p>
    * The popup is displayed under the icon's position on the view.
    */
   private void showPopup()
   {
      // Dismissing first keeps at most one popup open. An empty message leaves none open.
      if( this.popup != null )
      {
         this.popup.dismiss();
      }

      if( StringUtils.isEmpty(this.message) )
      {
         return;
      }

      Context ctx = this.iconView.getContext();
      int background = Color.DKGRAY;
      int borderColor = Color.GRAY;

      Configuration config = ctx.getResources().getConfiguration();
      // Outside night mode, the background and border colors are swapped.
      if( (config.uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES )
      {
         borderColor = Color.DKGRAY;
         background = Color.GRAY;
      }

      {
         final String message = this.message;
         ItemPopup.PopupItem item = new ItemPopup.PopupItem( 0, message, null );
         item.setTextStyle( 16, Color.WHITE );

         // inject item within the popup
         this.popup = ((ItemPopup.Builder) ((ItemPopup.Builder) ((ItemPopup.Builder) ((ItemPopup.Builder) new ItemPopup.Builder( ctx )
            .setFocusable( true ))
            .setBackgroundColor( background ))
            .setBorderColor( borderColor ))
            .addItem( item )
            .setShowArrow( false ))
            .build();

         final int[] xy = new int[2];
         this.iconView.getLocationInWindow( xy );
         PopupWindowBase shownPopup = this.popup;
         View anchor = this.anchorView;
         int left = xy[ 0 ];
         int top = xy[ 1 ];

         shownPopup.showAtRect( anchor, new WDGraphicObjects.Rect( left, top, (left + this.iconView.getWidth()), (top + this.iconView.getHeight()) ), this.iconView.getWidth() / 2, -1 );
      }
   }
   
   /**
    * Offset of the field's main component inside the field: (0, 0) where the field is a single view.
    */
   private int[] getCompPrincipalOffset()
   {
      int[] offset = new int[2];
      ViewUtils.getRelativeLocation( this.champ.getCompPrincipal(), offset, this.anchorView );
      return offset;
   }

   /**
    * Compute the icon position on the anchor view based on the configured
    * position and the field's type.
    *
    * @return the position where the icon must be displayed
    */
   private Point computePosition()
   {
      Point p = new Point();
      int left = (int) this.anchorView.getX();
      int top = (int) this.anchorView.getY();
      // The on-screen size includes the drawable's own scale, not just the sprite cell size.
      int size = (int) (this.iconDrawable.getScale() * this.iconSizePx);

      switch( this.position )
      {
         case POSITION_0:
         case POSITION_11:
         case POSITION_12:
         case POSITION_13:
         case POSITION_14:
         case POSITION_15:
         case POSITION_16:
         case POSITION_19:
         case POSITION_20:
         case POSITION_21:
         {
            ChampSaisie champSaisie = this.champ.checkType( ChampSaisie.class );
            WDCombo champCombo = this.champ.checkType( WDCombo.class );
            if( champSaisie != null )
            {
               View compPrincipal = champSaisie.getCompPrincipal();
               int[] offset = new int[2];
               ViewUtils.getRelativeLocation( compPrincipal, offset, champSaisie.getCompConteneur() );
               int iconTop;
               if( !champSaisie.isChampSaisieMultiLigne() )
               {
                  // Single-line fields center the icon vertically on the edit view. Example:
                  // height 40, top 100, offset 4, size 24 gives 40/2 + 100 + 4 - 12 = 112.
                  iconTop = compPrincipal.getHeight() / 2 + top + offset[1] - size / 2;
               }
               else
               {
                  iconTop = offset[1] + top + MARGIN_PX;
               }

               int compLeft = left + offset[0];
               p.set( compPrincipal.getWidth() + compLeft - size - MARGIN_PX, iconTop );
            }
            else if( champCombo != null )
            {
               View compPrincipal = champCombo.getCompPrincipal();
               int[] offset = getCompPrincipalOffset();
               int compLeft = left + offset[0];
               // The combo's button width is subtracted so the icon sits left of the dropdown
               // button instead of over it.
               int iconLeft = compPrincipal.getWidth() + compLeft - size - WDCombo.BUTTON_WIDTH - MARGIN_PX;
               float centerY = compPrincipal.getHeight() / 2 + top;
               p.set( iconLeft, (int) (offset[1] + centerY - size / 2) );
            }
            else
            {
               int iconLeft = this.anchorView.getWidth() + left - size;
               p.set( iconLeft - MARGIN_PX, this.anchorView.getHeight() / 2 + top - size / 2 + MARGIN_PX );
            }

            // Returns directly because all inside positions share this right-edge placement.
            return p;
         }
         case POSITION_1:
            p.set( left, -size + top - MARGIN_PX );
            break;
         case POSITION_2:
            p.set( left - size - MARGIN_PX, top );
            break;
         case POSITION_3:
            p.set( left - size - MARGIN_PX, getCompPrincipalOffset()[1] + top + this.champ.getCompPrincipal().getHeight() / 2 - size / 2 );
            break;
         case POSITION_4:
            p.set( left - size - MARGIN_PX, this.anchorView.getHeight() + (top - size) );
            break;
         case POSITION_5:
            p.set( left, this.anchorView.getHeight() + top + MARGIN_PX );
            break;
         case POSITION_6:
            p.set( this.anchorView.getWidth() + left - size, -size + top - MARGIN_PX );
            break;
         case POSITION_7:
            p.set( this.anchorView.getWidth() + left + MARGIN_PX, top );
            break;
         case POSITION_8:
            p.set( this.anchorView.getWidth() + left + MARGIN_PX, getCompPrincipalOffset()[1] + top + this.champ.getCompPrincipal().getHeight() / 2 - size / 2 );
            break;
         case POSITION_9:
            p.set( this.anchorView.getWidth() + left + MARGIN_PX, this.anchorView.getHeight() + (top - size) );
            break;
         case POSITION_10:
            p.set( this.anchorView.getWidth() + left - size, this.anchorView.getHeight() + top + MARGIN_PX );
            break;
         case POSITION_17:
            p.set( this.anchorView.getWidth() / 2 + left - size / 2, -size + top - MARGIN_PX );
            break;
         case POSITION_18:
            p.set( this.anchorView.getWidth() / 2 + left - size / 2, this.anchorView.getHeight() + top + MARGIN_PX );
            break;
         // Unknown positions leave the point at (0, 0).
         default:
            break;
      }

      return p;
   }

   /**
    * Update the layout of the icon, positioning it over the field.
    */
   private void updateLayout()
   {
      // The icon is attached only when the field's parent is a WDAbsoluteLayout. Otherwise it
      // stays detached and isIconShown keeps returning false.
      if( this.iconView.getParent() == null )
      {
         ViewGroup container = (ViewGroup) this.champ.getCompConteneur().getParent();
         DebugLog.check( container instanceof WDAbsoluteLayout, "La vue parente n'est pas un WDAbsoluteLayout." );

         if( container instanceof WDAbsoluteLayout )
         {
            ((WDAbsoluteLayout) container).addView( this.iconView );
         }
         this.iconView.setVisibility( View.VISIBLE );
      }

      Point p = this.computePosition();

      WDAbsoluteLayout.LayoutParams lp = new WDAbsoluteLayout.LayoutParams( p.x, p.y, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
      this.iconView.setLayoutParams( lp );
      
      // Reopening the popup makes it follow the icon's new location.
      if(this.popup != null && this.popup.isShowing()) this.showPopup();
   }

   /**
    * Schedule a task on the main handler that updates the icon's layout,
    * replacing any task already pending.
    */
   private void scheduleReposition()
   {
      Handler handler = ThreadHandlers.getMainHandler();

      // One Runnable is reused. Removing it before posting keeps at most one reposition pending.
      // If the field is released, run returns before clearing the field, so later calls keep
      // reusing the same Runnable.
      if( this.repositionTask == null )
      {
         this.repositionTask = new Runnable()
         {
            @Override
            public void run()
            {
               // prevent update if the field has been released
               if( FieldErrorIcon.this.champ.isReleased())
               {
                  return;
               }

               FieldErrorIcon.this.updateLayout();
               FieldErrorIcon.this.repositionTask = null;
            }
         };
      }
      else
      {
         handler.removeCallbacks( this.repositionTask );
      }

      handler.post( this.repositionTask );
   }

   /**
    * Set the icon to display.
    *
    * @param iconIndex
    *    The index of the icon within the invalid icons sprite
    */
   public final void setIconIndex( int iconIndex )
   {
      // the resource is a sprite
      // icon id starts from 1
      this.loadSprite( iconIndex - 1, ICON_SIZE_DP );
      this.iconView.setImageDrawable( this.iconDrawable );
   }

   /**
    * Prepare a sprite icon for drawing
    *
    * @param spriteIndex
    *    The index of the icon, within the sprite
    * @param size
    *    The icon size, in density independent pixels
    */
   public void loadSprite( int spriteIndex, int size )
   {
      Bitmap spriteBitmap = FieldErrorIcon.loadInvalidBitmap( this.iconView.getResources() );

      // The bitmap density divided by the 160 dpi baseline gives the scale. Example: density 480
      // gives 3 x 24 = 72 px. A sprite 288 px wide then holds 4 icons per row, and index 5 maps to
      // col 1, row 1, i.e. source rect (72, 72, 144, 144).
      this.iconSizePx = (int) (spriteBitmap.getDensity() / 160.0f * size);
      int spriteWidth = spriteBitmap.getWidth();
      int iconWidth = this.iconSizePx;
      int iconCount = spriteWidth / iconWidth;
      int col = spriteIndex % iconCount;
      int row = spriteIndex / iconCount;

      this.iconDrawable = new BitmapRegionDrawable( spriteBitmap );
      this.iconDrawable.setSourceRect( col * iconWidth, row * iconWidth, (col + 1) * iconWidth, (row + 1) * iconWidth );
      Drawable drawable = this.iconDrawable;
      int iconSize = this.iconSizePx;
      drawable.setBounds( 0, 0, iconSize, iconSize );
   }

   /**
    * Set the message displayed on popup window when the icon is clicked.
    *
    * @param message 
    *     The error message
    */
   public void setMessage( String message )
   {
      // A null message is always reassigned. An unchanged non-null message skips reinstalling the
      // touch listener.
      if( message == null || !message.equals( this.message ) )
      {
         this.message = message;

         if( !StringUtils.isEmpty(message) )
         {
            this.installTouchListener();
         }
         else if( this.popup != null )
         {
            this.popup.dismiss();
         }
      }

      // Set even when the field is hidden, so onVisibilityChanged can show the icon once the field
      // becomes visible.
      this.pendingShow = true;

      // An icon already shown is not repositioned here; only size and position changes move it.
      if( !this.isIconShown() )
      {
         if( this.champ.isVisibleExt() )
            this.scheduleReposition();
      }
   }

   /**
    * Set the icon position on the top-level anchor view (POSITION_XXX constants)
    *
    * @param pos
    *    icon's position
    */
   public final void setPosition( int pos )
   {
      this.position = pos;
   }

   /**
    * Hides the validation icon and its popup, and cancels any pending reposition.
    */
   public void hide()
   {
      if( this.repositionTask != null )
      {
         Handler handler = ThreadHandlers.getMainHandler();
         handler.removeCallbacks( this.repositionTask );
         this.repositionTask = null;
      }

      this.iconView.setVisibility( View.GONE );

      ViewGroup parent = (ViewGroup) this.iconView.getParent();
      if( parent != null )
      {
         parent.removeView( this.iconView );
      }

      if( this.popup != null )
      {
         this.popup.dismiss();
         this.popup = null;
      }


      this.pendingShow = false;
   }

   /**
    * Matches the inside group of computePosition, except POSITION_0 and POSITION_21, which share
    * that placement but report false here.
    */
   public boolean isInsideAnchor()
   {
      switch( this.position )
      {
         case POSITION_11:
         case POSITION_12:
         case POSITION_13:
         case POSITION_14:
         case POSITION_15:
         case POSITION_16:
         case POSITION_19:
         case POSITION_20:
            return true;
         default:
            return false;
      }
   }

   /**
    * Return if the icon is currently displayed.
    *
    * @return true if the icon is shown
    */
   public final boolean isIconShown()
   {
      return this.iconView.getParent() != null && this.iconView.getVisibility() == View.VISIBLE;
   }
   
   // ----------------------------------------------------
   // ChampListener
   // ----------------------------------------------------

   @Override
   public void onVisibilityChanged( Champ champ, boolean visible )
   {
      if( !visible )
      {
         if( this.isIconShown() )
         {
            this.hide();
            // Set after hide() because hide clears the flag. This lets the icon reappear when the
            // field is shown again.
            this.pendingShow = true;
         }
      }
      else if( this.pendingShow && !this.isIconShown() )
      {
         // Reusing the current message leaves the listener as is and just schedules the icon to be
         // laid out again.
         this.setMessage( this.message );
      }
   }

   @Override
   public void onSizeChanged( Champ champ, int w, int h, int oldW )
   {
      if( this.isIconShown() )
         this.scheduleReposition();
   }

   @Override
   public void onPositionChanged( Champ champ, int x, int xMax, int y )
   {
      if( this.isIconShown() )
         this.scheduleReposition();
   }

   @Override
   public boolean onPreferredSizeChanged( Champ champ, int w, int h )
   {
      return false;
   }

   @Override
   public void onModification( Champ champ )
   {

   }

   public void release()
   {
      // After release, iconView is null, so every method that touches the icon must not be called
      // again.
      if( this.iconView != null )
      {
         this.hide();
         this.iconView = null;
      }

      this.iconDrawable = null;
      this.anchorView = null;
      if( this.champ != null )
      this.champ.removeChampListener(this);
   }


   @SuppressLint("ClickableViewAccessibility")
   public void installTouchListener()
   {
      this.iconView.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_DOWN){
               FieldErrorIcon.this.showPopup();
            }
            // Returning false leaves the touch unconsumed, so the icon's other handling still
            // runs.
            return false;
         }
      });
   }
}
