/*
 * Drives list components whose model keeps the first visible row itself, so index lookups and
 * positioning go straight to that model instead of the file position. setText turns command
 * strings into actions: "Reset" and "I" restart from the top, "Reexecute" reruns a query, "P"
 * reapplies the current top row and "*" refreshes and recounts. Every path that restarts from the
 * top ends by selecting the first row when rows exist. refresh clamps the selection after rows
 * vanish, and several scroll and loading hooks do nothing here.
 */
package fr.pcsoft.wdjava.ui.binding.hf.scroller;

import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.database.hf.requete.RequeteHF;
import fr.pcsoft.wdjava.ui.champs.ComponentWithName;
import fr.pcsoft.wdjava.ui.champs.zr.ListFieldComponent;
import fr.pcsoft.wdjava.ui.champs.SelectionModel;

public abstract class SelectionScrollerBase extends AbstractHFScroller {
   public SelectionScrollerBase(final ListFieldComponent p_component) {
      super(p_component);
   }

   @Override
   public void updateScrollRange(final int p_nElementCount) {
   }

   @Override
   public void setText(final String p_strValue) {
      boolean bDetachRequestOnFailure = false;
      if (p_strValue.equalsIgnoreCase("Reset") || p_strValue.equalsIgnoreCase("I")) {
         // The assignment inside the condition makes the flag true only for "Reset", so "I" runs
         // neither PCode 14 here nor PCode 35 later.
         if (bDetachRequestOnFailure = p_strValue.equalsIgnoreCase("Reset")) {
            ((ComponentWithName) model).appelPCode(14);
         }
         boolean bReexecute;
         try {
            // Si le fichier est une requête modifiée depuis sa dernière
            // exécution ou non initialisée
            bReexecute = file != null && file.isRequete()
                && (((RequeteHF) file).isModifParamDepuisDerniereExec() || !(((RequeteHF) file).isInit()));
            // A query whose parameters changed since its last run, or that was never initialised,
            // is rerun; any other file just goes back to index 0.
            if (bReexecute) {
               // alors il faut la réexécuter
               setText("Reexecute");
            } else {
               setIndex(0);
            }
         } catch (Throwable e) {
            if (bDetachRequestOnFailure) {
               ((ComponentWithName) model).appelPCode(35);
            }
            // PCode 35 still runs for "Reset" before the failure propagates, so it pairs with the
            // PCode 14 call above.
            throw e;
         }
         // The "Reexecute" call has already forced the first-row selection, so returning here
         // avoids doing it a second time.
         if (bReexecute) {
            if (bDetachRequestOnFailure) {
               ((ComponentWithName) model).appelPCode(35);
            }
            return;
         }
      } else {
         if (p_strValue.equalsIgnoreCase("Reexecute")) {
            // A plain file cannot be rerun, so the request becomes "I".
            if (!file.isRequete()) {
               setText("I");
               return;
            }
            reset();
            // Réexécution de la requête (réinitialisation du
            // contenu)
            if (!((RequeteHF) file).executer("", 0, null, true)) {
               WDErreurManager.showErrorWithTitle(WDAPIHF.hErreurInfo(1089).getString(), WDAPIHF.hErreurInfo(1070).getString());
               return;
            }
            // With an empty or "-" second key, the order item falls back to file.getBestRub()
            // after the rerun.
            if (keys[1].equals("") || keys[1].equals("-")) {
               orderRubrique = file.getBestRub();
            }
            setIndex(0);
         } else {
            if (p_strValue.equalsIgnoreCase("P")) {
               setIndex(getFirstIndex());
            } else if (p_strValue.equalsIgnoreCase("*")) {
               refresh();
               // Calcul de la nouvelle position en fonction des nouveaux
               // éléments éventuels
               computeRowCount(true, true);
            } else {
               // Any other string raises an error quoting the invalid value.
               WDErreurManager.raiseError(WDMessages.getMessage("#VALEUR_CONSTANTE_INVALIDE", p_strValue));
            }
            return;
         }
      }
      // The finally block applies the first-row selection even if PCode 35 throws.
      try {
         if (bDetachRequestOnFailure) {
            ((ComponentWithName) model).appelPCode(35);
         }
      } finally {
         // Si le composant contient des éléments
         if (getSize() > 0) {
            // On force une sélection sur le premier élément
            SelectionModel sm = model.getSelectionModel();
            sm.setSelection(0, 0);
            // PCode 33 runs only when row 0 really ended up selected and the selection mode is not
            // 99.
            if (sm.getSelectionMode() != 99 && sm.isSelectedIndex(0)) {
               ((ComponentWithName) model).appelPCode(33);
            }
         }
      }
   }

   @Override
   public void refresh() {
      // Récupération du nombre d'éléments avant le rafraîchissement
      final int nStartIndex = getSize();
      super.refresh();
      final int nSize = getSize();
      // Si des éléments ont été retirés, la sélection est ajustée
      if (nStartIndex > nSize && nSize >= 0) {
         final SelectionModel sm = model.getSelectionModel();
         if (nSize == 0) {
            // On dé-sélectionne tout
            sm.clearSelection();
         } else {
            if (sm.isSelectionEmpty() || sm.getMaxSelectionIndex() < nSize) {
               // Ajustement de la sélection sur les éléments retirés
               sm.adjustSelection(nSize - 1, nStartIndex - 1);
            } else {
               // On sélectionne le dernier élément
               sm.setSelection(nSize - 1, nSize - 1);
            }
         }
      }
   }

   @Override
   public int getPageSize() {
      return model.getMaxVisibleRowCount() + ANDROID_ADJUST;
   }

   /**
    * The rows the list shows at once.
    */
   @Override
   public int getRowCount() {
      return model.getMaxVisibleRowCount();
   }

   @Override
   public int getFirstIndex() {
      return model.getFirstVisibleElement();
   }

   @Override
   protected void resetScroll() {
   }

   @Override
   protected void refreshLayout() {
   }

   @Override
   protected boolean hasMoreRows() {
      int nFirstIndex = getFirstIndex();
      // Returns true once the visible window, less ANDROID_ADJUST, reaches the end: a top of 5
      // with 10 rows left after the subtraction and a size of 15 gives 15 >= 15.
      return nFirstIndex + getMaxVisibleCount(false) - ANDROID_ADJUST >= getSize();
   }

   @Override
   public void setFirstVisible(final int p_nRubriqueIndex, final boolean p_bRefreshFile) {
      // p_bRefreshFile is ignored; only the model's top row moves, and the file is not
      // repositioned.
      model.setFirstVisibleElement(p_nRubriqueIndex);
   }

   @Override
   protected void onDataLoaded() {
      // Aucune action
   }

   @Override
   protected void prepareRows() {
      // Aucune action
   }

   @Override
   public int moveToRecord(boolean p_bNext) {
      // Both directions return the full count, with no move made.
      return getCount();
   }
}
