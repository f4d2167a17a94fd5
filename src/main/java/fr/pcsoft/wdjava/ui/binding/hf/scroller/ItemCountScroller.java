package fr.pcsoft.wdjava.ui.binding.hf.scroller;

import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.utils.ScrollUtils;
import fr.pcsoft.wdjava.thread.ThreadHandlers;
import fr.pcsoft.wdjava.ui.champs.zr.ListFieldComponent;

/**
 * Scroller whose visible row count follows the model item count; positioning goes through the
 * first visible element.
 */
public class ItemCountScroller extends DirectAccessListScroller {
   public ItemCountScroller(final ListFieldComponent p_component) {
      super(p_component);
   }

   @Override
   public void setIndex(final int p_nIndex) {
      super.setIndex(p_nIndex);
      // The value-change notification follows the base positioning so listeners see the new index.
      ScrollUtils.prepareRefresh();
      model.onValueChanged();
   }

   @Override
   protected int getTotalCount() {
      // Rows from the first visible one to the end, e.g. 50 rows with first visible 20 gives 30.
      return getCount() - getFirstIndex();
   }

   @Override
   public void fillRows(final boolean p_bVisibleOnly) {
      // When everything fits, or only the visible part is wanted, the view is pinned to the last
      // element; an empty list clamps to 0.
      if (!hasMoreRows() || p_bVisibleOnly) {
         int nFirstIndex = Math.max(0, getSize() - 1);
         setFirstVisible(nFirstIndex, true);
      }
   }

   @Override
   public boolean trySeek(final int p_nNewIndex) {
      // Returns false without moving when the requested element is already the first visible one.
      if (p_nNewIndex != model.getFirstVisibleElement()) {
         setFirstVisible(p_nNewIndex, true);
         return true;
      }
      return false;
   }

   @Override
   public void setFirstVisible(int p_nFirstRubriqueVisibleIndex, boolean p_bAnimate) {
      if (p_bAnimate) {
         super.setFirstVisible(p_nFirstRubriqueVisibleIndex, p_bAnimate);
         // Option 1138 skips the forced refresh after an animated move.
         if (!WDAppelContexte.getContexte().isOptionSet(1138, null)) {
            ScrollUtils.prepareRefresh();
            model.notifyDataSetChanged();
         }
      } else {
         // Désactivation du contenu le temps du positionnement
         enabled2 = false;
         super.setFirstVisible(p_nFirstRubriqueVisibleIndex, p_bAnimate);
         // Réactivation du contenu asap
         ThreadHandlers.getMainHandler()
                       .post(new Runnable() {
                          @Override
                          public void run() {
                             enabled2 = true;
                             // Rafraichissement de la liste
                             model.notifyDataSetChanged();
                          }
                       });
      }
   }

   // le paramètre p_bForce est ignoré.
   @Override
   public void ensureVisible(int p_nIndex, boolean p_bForce, boolean p_bReplace) {
      // On fait uniquement si l'index est valide
      int nSize = getSize();
      if (p_nIndex >= 0 && p_nIndex < nSize) {
         int nCurTop = getFirstIndex();
         // With replace, any index other than the current top is moved to the top; without it,
         // only an index outside the shown range moves the view.
         if ((p_bReplace && p_nIndex != nCurTop) || (!p_bReplace && (p_nIndex < nCurTop || p_nIndex >= nCurTop + model.getModelItemCount()))) {
            // On force le recentrage
            setFirstVisible(p_nIndex, true);
         }
      }
   }

   @Override
   public void syncItemCount() {
      // Synchronisation brute du nombre d'items : on ajoute / supprime les items
      // qu'il manque / en trop par rapport au nombre d'items voulu, donné par
      // la méthode "getMaxVisibleCount".

      if (!isSet()) {
         return;
      }

      // On invalide le contenu de la liste des images
      model.invalidateDrawCache();

      // Programmatic-selection mode is on during the sync so item changes do not look like user
      // selection; the previous flag is restored in finally.
      boolean bSelectionParProg = model.isSelectionParProgrammation();
      model.setSelectionParProgrammation(true);

      // The file position is saved first so reading ahead for new rows does not move the caller's
      // current record.
      int nFirstPosition = file._HSauvePosition(thirdRubrique, 0);
      try {
         int nCurrentSize = model.getModelItemCount();
         int nSize = getMaxVisibleCount(hasMoreRows());

         // Si le nombre de positions courant est inférieur à la taille demandée
         if (nCurrentSize < nSize) {
            // Alors on ajoute à partir de la dernière position courante
            int nLastPosition = getLastItemPosition();
            // A negative last position means no row is loaded yet, so loading starts from the
            // current record.
            if (nLastPosition >= 0) {
               file._HRetourPosition(nLastPosition, 2);
               file._HLitSuivantPrecedent(orderRubrique, ascending, true, 1L, 0L);
            }
            // On demande la synchronisation complète du contenu à partir de cette position...
            updateLayout(true, true);
            onDataLoaded();
         } else if (nCurrentSize > nSize) {
            // Alors on supprime des éléments à partir de la dernière
            // position
            while (nCurrentSize > nSize && model.getModelItemCount() > 1) {
               removeItems(1, false);
               nCurrentSize = model.getModelItemCount();
            }
         } // Rien à faire sinon
      } finally {
         // The saved position is restored only when the save returned a positive handle.
         if (nFirstPosition > 0) {
            file._HRetourPosition(nFirstPosition, 0);
         }
         // Enlève l'indicateur de sélection par PC
         model.setSelectionParProgrammation(bSelectionParProg);
      }
   }
}
