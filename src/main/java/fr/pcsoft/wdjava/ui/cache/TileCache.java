package fr.pcsoft.wdjava.ui.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import fr.pcsoft.wdjava.core.utils.AsyncCallable;
import fr.pcsoft.wdjava.core.utils.DebugLog;
import fr.pcsoft.wdjava.ui.champs.ComponentWithName;
import fr.pcsoft.wdjava.ui.champs.image.ImageField;
import fr.pcsoft.wdjava.ui.image.ImageLoader;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Cache d'images pour les grilles et les listes générées en natif
 */
public class TileCache {
   /**
    * Inclusive item range [firstIndex, lastIndex] matching tiles in order; -1 means empty.
    */
   private int firstIndex = -1;
   private int lastIndex = -1;
   private ArrayList<Tile> tiles = new ArrayList<Tile>(8);
   /**
    * Soft references let the system reclaim pooled tiles; a null pool disables pooling and makes
    * recycling destroy tiles.
    */
   private LinkedList<SoftReference<Tile>> recycledTiles = new LinkedList<SoftReference<Tile>>();

   private Tile activeTile = null;

   private final void recycleTile(Tile p_tile) {
      if (recycledTiles != null) {
         // Pooled tiles keep their bitmap but lose tasks and drawables.
         p_tile.clearTasks();
         // Ajout de la cellule au pool de cellule
         recycledTiles.add(new SoftReference<>(p_tile));
      } else {
         // Destruction de la cellule
         p_tile.recycle();
      }
   }

   private final Tile obtainTile() {
      if (recycledTiles != null && !recycledTiles.isEmpty()) {
         SoftReference<Tile> reference;
         // Entries whose tile was already reclaimed are dropped while searching.
         while ((reference = recycledTiles.poll()) != null) {
            Tile tile = reference.get();
            if (tile != null) {
               return tile;
            }
         }
      }
      return new Tile();
   }

   public final int indexOf(final Tile p_tile) {
      final int nIndex = tiles.indexOf(p_tile);
      if (nIndex >= 0) {
         // Converts a list position back to an item index, e.g. position 2 with firstIndex 10 is
         // item 12.
         return nIndex + firstIndex;
      }
      return -1;
   }

   public final Tile getTile(final int p_nTileIndex) {
      final int nIndex = p_nTileIndex - firstIndex;
      if (nIndex >= 0 && nIndex < tiles.size()) {
         return tiles.get(nIndex);
      }
      return null;
   }

   public final void clear() {
      // Effacement du contenu
      firstIndex = lastIndex = -1;
      if (tiles != null) {
         for (Tile tile : tiles) {
            if (tile != null) {
               tile.recycle();
            }
         }
         tiles.clear();
      }
      clearPool();
   }

   public final void resetRange(final int p_nStartIndex, final int p_nEndIndex) {
      if (tiles != null && !tiles.isEmpty()) {
         // The requested item range is clamped to the cached tiles before tasks are cleared.
         int nStartIndex = Math.max(0, p_nStartIndex - firstIndex);
         int nEndIndex = Math.min(tiles.size() - 1, p_nEndIndex - firstIndex);
         for (Tile tile; nStartIndex <= nEndIndex; nStartIndex++) {
            if ((tile = tiles.get(nStartIndex)) != null) {
               tile.clearTasks();
            }
         }
      }
   }

   public final void destroy() {
      clearPool();
      recycledTiles = null;
   }

   public final void onItemInserted(final int p_nIndex) {
      // Past the cached range nothing is done; an insert at or before the start only shifts both
      // bounds.
      if (p_nIndex > lastIndex) {
         // cache inexistant mis à jour plus tard
      } else if (p_nIndex <= firstIndex) {
         // simple décalage
         firstIndex++;
         lastIndex++;
      } else if (tiles != null) {
         int nIndex = p_nIndex - firstIndex;
         if (nIndex >= 0 && nIndex < tiles.size()) {
            // Suppression de la dernière
            Tile lastTile = tiles.remove(tiles.size() - 1);
            if (lastTile != null) {
               // Recyclage
               lastTile.clearTasks();
               // Ajout de la cellule à la position souhaitée
               tiles.add(nIndex, lastTile);
            }
         }
      }
   }

   public final void setRange(final int p_nStartIndex, final int p_nEndIndex) {
      // No overlap: the tile list is resized to the new range length and every tile invalidated,
      // e.g. range 30..39 gives 10 tiles.
      if (p_nEndIndex < firstIndex || p_nStartIndex > lastIndex) {
         // Suppression de l'ancien contenu.
         int nNewSize = Math.max(0, p_nEndIndex - p_nStartIndex) + 1;
         // Nous supprimons les éléments en trop
         for (Tile firstTile; tiles.size() > nNewSize; ) {
            if ((firstTile = tiles.remove(0)) != null) {
               firstTile.recycle();
            }
         }
         // Nous taggons comme obsolète
         for (Tile tile : tiles) {
            if (tile != null) {
               tile.clearTasks();
            }
         }
         // Puis nous ajoutons les éléments manquants
         while (tiles.size() < nNewSize) {
            tiles.add(obtainTile());
         }
         // After a full jump the pooled tiles are destroyed, not kept.
         if (recycledTiles != null) {
            // Destruction des cellules du pool
            for (SoftReference<Tile> reference : recycledTiles) {
               Tile tile = reference != null ? reference.get() : null;
               if (tile != null) {
                  tile.recycle();
               }
            }
            recycledTiles.clear();
         }
      } else {
         int n;
         // Overlapping range: only tiles leaving at either end are recycled and only entering ones
         // obtained, so kept tiles keep their content.
         if (firstIndex < p_nStartIndex) {
            // Suppression des tile qui vont sortir
            n = Math.min(p_nStartIndex - firstIndex, tiles.size());
            for (; n > 0; n--) {
               Tile firstTile = tiles.remove(0);
               if (firstTile != null) {
                  // Recyclage
                  recycleTile(firstTile);
               }
            }
         } else if (firstIndex > p_nStartIndex) {
            // Ajout en début des cellules entrantes
            for (int i = p_nStartIndex; i < firstIndex; i++) {
               tiles.add(0, obtainTile());
            }
         }
         if (lastIndex > p_nEndIndex) {
            // Suppression des tile qui vont sortir
            int nSize = tiles.size();
            n = Math.min(lastIndex - p_nEndIndex, nSize);
            while (n > 0) {
               nSize--;
               Tile lastTile = tiles.remove(nSize);
               if (lastTile != null) {
                  // Recyclage
                  recycleTile(lastTile);
               }
               n--;
            }
         } else if (lastIndex < p_nEndIndex) {
            // Ajout en fin des cellules entrantes
            for (int i = lastIndex; i < p_nEndIndex; i++) {
               tiles.add(obtainTile());
            }
         }
      }
      // The bounds are only updated here, after the tile list matches the new range.
      firstIndex = p_nStartIndex;
      lastIndex = p_nEndIndex;
   }

   public final Tile getActiveTile() {
      return activeTile;
   }

   public final void refreshTile(final int p_nTileIndex) {
      // Tiles outside the cached range are ignored.
      if (p_nTileIndex >= firstIndex && p_nTileIndex <= lastIndex) {
         Tile tile = getTile(p_nTileIndex);
         if (tile != null) {
            tile.clearTasks();
         }
      }
   }

   public final void onItemRemoved(final int p_nIndex) {
      // A removal before the range shifts both bounds; inside it removes that tile and shrinks the
      // range by one.
      if (p_nIndex > lastIndex) {
         // cache inexistant, mise à jour plus tard
      } else if (p_nIndex < firstIndex) {
         // simple décalage
         firstIndex--;
         lastIndex--;
      } else if (tiles != null) {
         int nIndex = p_nIndex - firstIndex;
         if (nIndex >= 0 && nIndex < tiles.size()) {
            // Suppression de la cellule d'index indiqué
            Tile lastTile = tiles.remove(nIndex);
            if (lastTile != null) {
               // On recycle la cellule
               recycleTile(lastTile);
            }
            lastIndex--;
         }
      }
   }

   public final void resetAll() {
      if (tiles != null && !tiles.isEmpty()) {
         for (Tile tile : tiles) {
            if (tile != null) {
               tile.clearTasks();
            }
         }
      }
   }

   public final boolean hasActiveTile() {
      return activeTile != null;
   }

   public final void release() {
      // After release both lists are null and the cache can no longer be used.
      clear();
      tiles = null;
      recycledTiles = null;
   }

   public final boolean isPoolEnabled() {
      return recycledTiles != null;
   }

   public final void clearPool() {
      if (recycledTiles != null) {
         for (SoftReference<Tile> reference : recycledTiles) {
            Tile tile = reference != null ? reference.get() : null;
            if (tile != null) {
               tile.recycle();
            }
         }
         recycledTiles.clear();
      }
   }

   /**
    * Classe associée à chaque cellule d'une liste ou grille
    */
   public class Tile extends Canvas {
      /**
       * Indique que la cellule est valide.
       */
      private boolean valid = false;
      /**
       * Bitmap associée à la cellule.
       */
      private Bitmap bitmap = null;
      /**
       * Contenu des éventuels composants de types image.
       */
      private HashMap<String, Drawable> drawables = null;
      /**
       * Liste des différentes tâches associées à une image.
       */
      private LinkedList<AsyncTask> tasks = null;
      /**
       * Indique que la zone de dessin a été clippé.
       */
      private boolean clipped = false;

      /**
       * Ajoute une région de clipping.
       *
       * @param p_nLeft
       *       Décalage par rapport à la gauche de la logique.
       * @param p_nTop
       *       Décalage par rapport au haut de la logique.
       * @param p_nRight
       *       Position droite par rapport à la logique.
       * @param p_nBottom
       *       Position basse de la logique.
       */
      private final void clipTo(final int p_nLeft, final int p_nTop, final int p_nRight, final int p_nBottom) {
         // The previous clip is dropped first, so the new region replaces it instead of narrowing it.
         resetClip();
         // On clip le canvas en restriction seulement si la zone ne concerne pas tout l'image
         if (p_nLeft > 0 || p_nRight < getWidth() || p_nTop > 0 || p_nBottom < getHeight()) {
            save();
            clipRect(p_nLeft, p_nTop, p_nRight, p_nBottom, Region.Op.INTERSECT);
            clipped = true;
         }
      }

      /**
       * Ajoute une tâche associée à la tuile.
       *
       * @param p_task
       *       Tâche à associée à la tuile.
       */
      private final void addTask(final AsyncTask p_task) {
         if (tasks == null) {
            tasks = new LinkedList<AsyncTask>();
         }
         tasks.add(p_task);
      }

      /**
       * Retire une tâche associée à la tuile.
       *
       * @param p_task
       *       Tâche à supprimer de la tuile.
       */
      private final void removeTask(final AsyncTask p_task) {
         if (tasks != null) {
            tasks.remove(p_task);
         }
      }

      /**
       * Réinitialise la région de clipping.
       */
      private final void resetClip() {
         // A clip can only narrow the drawing area, so the one saved before clipTo is restored.
         if (clipped) {
            restore();
            clipped = false;
         }
      }

      /**
       * Retourne la bitmap associée.
       *
       * @return bitmap associée à la tuile.
       */
      public final Bitmap getBitmap() {
         return bitmap;
      }

      /**
       * Définit la taille de la tile.
       *
       * @param p_nWidth
       *       Largeur de la tile.
       * @param p_nHeight
       *       Hauteur de la tile.
       */
      @SuppressWarnings("synthetic-access")
      public final void setSize(final int p_nWidth, final int p_nHeight) {
         // On considère le contenu non valide...
         valid = false;
         // A same-size bitmap is reused and cleared instead of being reallocated.
         if (bitmap == null || bitmap.getWidth() != p_nWidth || bitmap.getHeight() != p_nHeight) {
            // Recyclage de la bitmap si besoin
            if (bitmap != null) {
               bitmap.recycle();
               bitmap = null;
            }
            if (p_nWidth > 0 && p_nHeight > 0) {
               // Création de la bitmap du tampon
               final AsyncCallable<Bitmap> runnable = new AsyncCallable<Bitmap>() {
                  @Override
                  public Bitmap call() throws Exception {
                     return Bitmap.createBitmap(p_nWidth, p_nHeight, Bitmap.Config.ARGB_8888);
                  }
               };
               // The bitmap is created through an AsyncCallable and its result read back; on
               // failure the error is logged and the tile has no bitmap.
               runnable.run();
               // Récupération du résultat
               try {
                  setBitmap(bitmap = runnable.getResult());
               } catch (Exception e) {
                  DebugLog.logError("Impossible de cr\u00e9er la bitmap.", e);
               }
            }
         } else {
            // Sinon nous allons tout effacer
            drawColor(0, PorterDuff.Mode.CLEAR);
         }
         // This tile stays the active one until drawView finishes.
         activeTile = this;
      }

      /**
       * Efface la zone demandée dans la cellule.
       *
       * @param p_clipRect Région à nettoyer.
       */
      final void drawRegion(final Rect p_clipRect) {
         if (bitmap != null && !bitmap.isRecycled()) {
            // On sauvegarde le contenu courant
            int nLeft = p_clipRect.left;
            int nTop = p_clipRect.top;
            int nRight = p_clipRect.right;
            int nBottom = p_clipRect.bottom;
            // On récupère les limites du canvas
            getClipBounds(p_clipRect);
            // On clippe à la zone à nettoyer
            clipTo(nLeft, nTop, nRight, nBottom);
            // On nettoie
            drawColor(0, PorterDuff.Mode.CLEAR);
            // On recale à la bonne position
            clipTo(p_clipRect.left, p_clipRect.top, p_clipRect.right, p_clipRect.bottom);
         }
      }

      /**
       * Affiche la vue dans la cellule.
       *
       * @param p_view
       *       Vue à dessiner dans la bitmap associée à la cellule.
       */
      public final void drawView(final View p_view) {
         if (bitmap != null && !bitmap.isRecycled()) {
            // On demande une complétion du rendu sur le canvas de la tile
            p_view.draw(this);
            // The tile becomes valid only once a view was drawn on an existing bitmap; the active
            // tile is cleared either way.
            valid = true;
            resetClip();
         }
         activeTile = null;
      }

      /**
       * Demande le chargement d'une image.
       *
       * @param p_source
       *       Source du chargement de l'image.
       * @param p_imageField
       *       Composant associé au chargement de l'image.
       * @param p_onTileLoadedListener
       *       Listener permettant d'être prévenu du résultat du chargement.
       */
      public void loadDrawable(final ImageLoader.ImageSource p_source, final ImageField p_imageField,
                               final OnTileLoadedListener p_onTileLoadedListener) {
         // Préparation du chargement de l'image de manière asynchrone
         final ImageLoader.ImageLoadTask asyncImageLoadTask = new ImageLoader.ImageLoadTask(p_source) {
            @Override
            protected void showProgress(final ProgressBar p_progressBar) {
               // Aucune action à réaliser
            }

            @Override
            protected void hideProgress(final ProgressBar p_progressBar) {
               // Aucune action à réaliser
            }

            @Override
            protected void onLoadFinished() {
               super.onLoadFinished();
               // A finished load drops out of the task list so takeDrawable can then consume the
               // image.
               removeTask(this);
            }

            @SuppressWarnings("synthetic-access")
            @Override
            protected void onPostExecute(final Drawable p_resultImageDrawable) {
               super.onPostExecute(p_resultImageDrawable);
               // Results from cancelled loads or released fields are discarded.
               if (!isCancelled() && !p_imageField.isReleased()) {
                  if (drawables == null) {
                     drawables = new HashMap<String, Drawable>(2);
                  }
                  drawables.put(((ComponentWithName) p_imageField).getName(), p_resultImageDrawable);
                  // The tile is marked invalid so it is redrawn with the new image; the listener
                  // is told only while the tile is still cached.
                  valid = false;
                  final int nTileIndex = getTileCache().indexOf(Tile.this);
                  if (nTileIndex >= 0 && p_onTileLoadedListener != null) {
                     // Mise à jour de la cellule
                     p_onTileLoadedListener.onTileLoaded(nTileIndex);
                  }
               }
            }
         };
         // Ajout de la tache associée dans la liste
         addTask(asyncImageLoadTask);
         // Lancement de la tache
         asyncImageLoadTask.load(false);
      }

      /**
       * Indique si la cellule possède une image associée au champ image indiqué.
       *
       * @param p_imageField
       *       Champ image concerné.
       */
      public boolean hasDrawable(final ImageField p_imageField) {
         return drawables != null && drawables.containsKey(((ComponentWithName) p_imageField).getName());
      }

      /**
       * Récupère le contenu du champ image indiqué.
       *
       * @param p_imageField
       *       Champ image concerné.
       */
      public Drawable takeDrawable(final ImageField p_imageField) {
         if (drawables != null) {
            // Si une tache est en cours alors on conserve l'image
            if (tasks != null && !tasks.isEmpty()) {
               return drawables.get(((ComponentWithName) p_imageField).getName());
            } else {
               return drawables.remove(((ComponentWithName) p_imageField).getName());
            }
         }
         return null;
      }

      /**
       * Annule toutes les tâches associées à la cellule.
       */
      public final void clearTasks() {
         // On considère le contenu non valide...
         valid = false;
         // Réinitialisation du clipping
         resetClip();
         // Recyclage de la liste d'image associées
         if (drawables != null) {
            drawables.clear();
         }
         // Libération des ressources de chargement des images.
         if (tasks != null) {
            for (AsyncTask asyncTask : tasks) {
               // Annulation des chargement d'image courant
               if (!asyncTask.isCancelled()) {
                  // Loads are cancelled with interruption, then forgotten.
                  asyncTask.cancel(true);
               }
            }
            tasks.clear();
         }
      }

      /**
       * Invalide la région demandée.
       *
       * @param p_clipRect
       *       Région de la cellule devant être invalidée.
       */
      public final void invalidateRect(final Rect p_clipRect) {
         if (bitmap != null && !bitmap.isRecycled()) {
            valid = false;
            clipTo(p_clipRect.left, p_clipRect.top, p_clipRect.right, p_clipRect.bottom);
         }
      }

      /**
       * Indique si la cellule est considérée comme valide.
       *
       * @return Vrai si la cellule est valide. Faux sinon.
       */
      public final boolean isValid() {
         // Valid also needs a live, unrecycled bitmap.
         return valid && bitmap != null && !bitmap.isRecycled();
      }

      /**
       * Nettoie la cellule et ses ressources.
       */
      public final void recycle() {
         // Annulation de la complétion de la bitmap
         clearTasks();
         // Recyclage des ressources contenant l'image de tile.
         if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
         }
      }

      /**
       * Retourne le cache de la tuile (cellule de la grille / liste).
       *
       * @return cache associé à la cellule de la grille / liste.
       */
      final TileCache getTileCache() {
         return TileCache.this;
      }
   }

   /**
    * Interface de gestion d'évènement de chargement d'une cellule du cache.
    */
   public interface OnTileLoadedListener {
      /**
       * Méthode appelée lorsqu'une tuile est chargée dans le cache.
       */
      void onTileLoaded(final int p_nTileIndex);
   }
}
