/*
 * Shows a popup made of one clickable cell per PopupItem, each cell holding an optional icon and
 * an optional caption. The Builder gathers the items and an orientation, which defaults to
 * horizontal. build() applies the orientation before adding any item, so every cell is laid out
 * for the final orientation. Both setOrientation and addItem work on the container that initViews
 * creates, so initViews must have run first. Clicking a cell passes its tagged item to the
 * listener and then dismisses the popup.
 */
package fr.pcsoft.wdjava.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.pcsoft.wdjava.ui.utils.DrawConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Display a list of popup menu entries.
 */
public class ItemPopup
   extends PopupWindowBase
      implements View.OnClickListener
{
   public interface OnItemClickListener
   {
      void onItemClick( PopupItem item );
   }

   /**
    * Layout orientation
    */
   public enum Orientation
   {
      VERTICAL,
      HORIZONTAL
   }

   private LinearLayout       container;
   /**
    * When this is null, a click only dismisses the popup.
    */
   private OnItemClickListener listener2    = null;
   /**
    * Stays null until the first addItem. In vertical mode, list order is also the order of the
    * cells in the container.
    */
   private List<ItemPopup.PopupItem> items       = null;
   /**
    * addItem reads this when it builds a cell, so it must be set before any item is added.
    */
   private Orientation        orientation;

   private ItemPopup( Context context)
   {
      super(context);
   }

   /**
    * The container's direction can be flipped later, but each existing cell keeps the inner
    * orientation it was built with. Horizontal uses PADDING on every side and vertical uses
    * PADDING_VERTICAL.
    */
   public final void setOrientation( Orientation orientation )
   {
      this.orientation = orientation;
      int padding;
      if( orientation == Orientation.HORIZONTAL )
      {
         container.setOrientation( LinearLayout.HORIZONTAL );
         padding = DrawConstants.PADDING;
      }
      else
      {
         container.setOrientation( LinearLayout.VERTICAL );
         padding = DrawConstants.PADDING_VERTICAL;
      }

      container.setPadding( padding, padding, padding, padding );
   }

   public final void setListener( OnItemClickListener listener )
   {
      this.listener2 = listener;
   }

   /**
    * In horizontal mode, the icon sits above the caption and both are centred. In vertical mode,
    * the icon sits left of the caption, and the cell gets top and bottom margins.
    */
   protected final void addItem( ItemPopup.PopupItem item )
   {
      if( this.items == null )
         this.items = new ArrayList<>();
      this.items.add( item );

      Context ctx = this.container.getContext();
      final int padding = DrawConstants.PADDING;

      ImageView iv = null;
      TextView captionLabel = null;

      // A null icon gives no ImageView and a null caption gives no TextView. With both null, an
      // empty cell is still added and still clickable.
      Drawable icon = item.getIcon();
      if( icon != null )
      {
         iv = new ImageView( ctx );
         iv.setImageDrawable( item.getIcon() );
      }

      final String caption = item.getText();
      if( caption != null )
      {
         captionLabel = new TextView( ctx );
         captionLabel.setText( caption );
         captionLabel.setTextColor( item.getTextColor() );
         // The item's size is in sp and goes through DrawConstants.adjustTextSize before it is
         // applied.
         captionLabel.setTextSize( TypedValue.COMPLEX_UNIT_SP, DrawConstants.adjustTextSize( item.getTextSize(), 3 ) );
      }

      LinearLayout cellView = new LinearLayout( ctx );
      if( this.orientation == Orientation.HORIZONTAL )
      {
         cellView.setOrientation( LinearLayout.VERTICAL );

         if( iv != null )
         {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            cellView.addView( iv, lp );
         }

         if( captionLabel != null )
         {
            captionLabel.setPadding( padding, 0, padding, 0 );
            captionLabel.setGravity( Gravity.CENTER_HORIZONTAL );
            cellView.addView( captionLabel, new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
         }

         LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
         // Horizontal cells are appended at the end of the container.
         container.addView( cellView, clp );

      }
      else
      {
         cellView.setOrientation( LinearLayout.HORIZONTAL );
         if( iv != null )
         {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
            cellView.addView( iv, lp );
         }

         if( captionLabel != null )
         {
            captionLabel.setGravity( Gravity.CENTER_VERTICAL );
            captionLabel.setPadding( padding, 0, padding, 0 );

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.leftMargin = padding;
            cellView.addView( captionLabel, lp );
         }

         LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
         clp.topMargin = padding;
         clp.bottomMargin = padding;
         // The insert index is the new item's position in the list. For example, the third item
         // has size 3 and goes to index 2, just after the two earlier cells.
         container.addView( cellView, this.items.size() - 1, clp );
      }

      cellView.setClickable( true );
      cellView.setFocusable( true );
      cellView.setPadding( padding, padding, padding, padding );
      // The item is stored as the tag, and onClick and getItemView read it back from the cell.
      cellView.setTag( item );
      cellView.setOnClickListener( this );
   }

   public final View getItemView( int id )
   {
      PopupItem item = findItem( id );
      // findViewWithTag matches tags with equals. PopupItem does not override equals, so this
      // finds the cell holding this exact item instance.
      return item != null ? this.container.findViewWithTag( item ) : null;
   }

   /**
    * Scans the items in insertion order. With duplicate ids the first one added wins, and it
    * returns null when there are no items or no match.
    */
   public final PopupItem findItem( int id )
   {
      if( this.items != null )
         for( PopupItem item : this.items )
         {
            if( item.getId() == id )
               return item;
         }

      return null;
   }

   @Override
   public final void setBackgroundColor( int color )
   {
      super.setBackgroundColor( color );
      // If the container has a background drawable, it is tinted with MULTIPLY so it follows the
      // popup's colour.
      Drawable picto = this.container.getBackground();
      if( picto != null )
         picto.setColorFilter( color, PorterDuff.Mode.MULTIPLY );
   }

   @Override
   protected void initViews( Context context )
   {
      super.initViews( context );

      // The weight sum of 1 lets child layout weights be read as fractions. The container is
      // wrapped in contentLayout at its content size.
      this.container = new LinearLayout( this.rootLayout.getContext() );
      this.container.setWeightSum( 1.0f );
      this.contentLayout.addView( this.container, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
   }

   @Override
   public void onClick( View v )
   {
      // The popup is dismissed even when there is no listener or the view has no tag.
      if( this.listener2 != null )
      {
         PopupItem item = (PopupItem) v.getTag();

         if( item != null )
            this.listener2.onItemClick( item );
      }

      this.dismiss();
   }

   @Override
   public void destroy()
   {
      // Each PopupItem is cleared here, so the item objects handed to addItem lose their text and
      // icon and should not be reused.
      this.container = null;
      if( this.items != null )
      {
         for( PopupItem item : this.items )
            item.clear();

         this.items.clear();
         this.items = null;
      }

      this.listener2 = null;
      super.destroy();
   }

   public static final class Builder
      extends PopupWindowBase.PopupBuilder
   {
      /**
       * Holds item references until build, which then passes the same objects to the popup.
       */
      private List<ItemPopup.PopupItem> items;
      private Orientation orientation;

      public Builder( Context ctx )
      {
         super( ctx );
         this.items = new ArrayList<>();
         // Horizontal is the default unless setOrientation is called before build.
         this.orientation = Orientation.HORIZONTAL;
      }

      @Override
      public PopupWindowBase.PopupBuilder self()
      {
         return this;
      }

      public ItemPopup.Builder setOrientation( Orientation orientation )
      {
         this.orientation = orientation;
         return this;
      }

      public ItemPopup.Builder addItem( ItemPopup.PopupItem item )
      {
         this.items.add( item );
         return this;
      }

      @Override
      public ItemPopup build()
      {
         // Orientation is set before the loop because addItem picks each cell's layout from it.
         ItemPopup popup = (ItemPopup) super.build();
         popup.setOrientation( this.orientation );
         for( ItemPopup.PopupItem item : this.items )
            popup.addItem( item );
         return popup;
      }

      @Override
      public ItemPopup createPopup()
      {
         return new ItemPopup( this.context );
      }

      public ItemPopup.Builder getSelf()
      {
         return this;
      }
   }

   /**
    * An item object on a ItemPopup, contains an icon and text
    */
   public static final class PopupItem
   {
      private Drawable icon;
      private String   text;
      private int id;
      private int      textSize;
      private int      textColor;

      /**
       * Text style starts at size 16 in white, and setTextStyle can change both.
       */
      public PopupItem( int id, String text, Drawable icon )
      {
         this.text = text;
         this.id = id;
         this.icon = icon;

         this.textSize = 16;
         this.textColor = Color.WHITE;
      }

      public Drawable getIcon()
      {
         return this.icon;
      }

      public void setTextStyle( int size, int color )
      {
         this.textSize = size;
         this.textColor = color;
      }

      public int getId()
      {
         return this.id;
      }

      public String getText()
      {
         return this.text;
      }

      public int getTextColor()
      {
         return this.textColor;
      }

      public int getTextSize()
      {
         return this.textSize;
      }

      /**
       * Only text and icon are dropped. The id is kept, so findItem still matches a cleared item.
       */
      public void clear()
      {
         this.text = null;
         this.icon = null;
      }
   }
}
