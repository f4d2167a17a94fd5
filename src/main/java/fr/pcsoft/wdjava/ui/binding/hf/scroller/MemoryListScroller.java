package fr.pcsoft.wdjava.ui.binding.hf.scroller;

import fr.pcsoft.wdjava.core.NumberParser;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ErrorReporter;
import fr.pcsoft.wdjava.core.binding.DataBinding;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.core.types.database.DatabaseItem;
import fr.pcsoft.wdjava.ui.champs.zr.ListFieldComponent;
import fr.pcsoft.wdjava.ui.champs.zr.WDZoneRepetee;

/**
 * Base d'un Scroller en accès mémoire.
 */
public abstract class MemoryListScroller extends SelectionScrollerBase {
   /**
    * Always false here; no shown code in this class reads it.
    */
   protected static final boolean trimEnabled =false;
   /**
    * Temps cible pour le chargement d'un lot, en millisecondes. Si le chargement prend moins
    * de la moitié de ce temps, on double le nombre d'items par lot. Par défaut 50 ms
    */
   protected int timeSliceMs = 50;
   /**
    * Indique le nombres d'items à charger en une seule fois (-1 : pas de limite).
    * Si on n'atteind pas le temps ciblé on va augmenter ce nombre pour les prochains chargements.
    */
   protected int batchLimit = 0;
   public MemoryListScroller(ListFieldComponent p_afficheur) {
      super(p_afficheur);
   }
   /**
    * Retourne l'élément à la position indiquée.<br>
    *    
    * @param pi_iIndice indice de l'élément dans la liste.
    * @return l'élément ou <code>null</code> si non trouvé.
    */
   @Override
   public Object getValueAt(int pi_iIndice) {
      Object oItem = null;
      int iNbElement = model.getModelItemCount();
      if (pi_iIndice >= 0 && pi_iIndice < iNbElement) {
         oItem = model.getItemAt(pi_iIndice);
      } else {
         if(model.getModelItemCount()==0) {
            // On issue une erreur si la liste est vide
            ErrorReporter.signalerErreur(new StringBuilder().append(WDMessages.getMessage("#LISTE_VIDE")).append("\n"),
               WDMessages.getMessage("#INDICE_INVALIDE_CHAMP",model.getName(),String.valueOf(NumberParser.toDisplayIndex(pi_iIndice))));
         }
         ErrorReporter.signalerErreur(new StringBuilder().append(WDMessages.getMessage("#APPEL_OPERATEUR_CROCHET",model.getName())).append("\n"),
            WDMessages.getMessage("#VALEUR_VALIDE_CHAMP_2",""+NumberParser.toDisplayIndex(pi_iIndice),model.getName(),"1",String.valueOf(iNbElement)));
      }
      return oItem;
   }
   /** 
    * Redéfinition de la méthode de positionnement.
    * Dans cette version il n'y a rien de bien compliqué puisque toutes les données sont en 
    * mémoire.<br>
    */
   @Override
   public void setIndex(int pi_iIndex) {
      if (file != null && orderRubrique != null) {
         // Force la mise à jour même s'il n'y a pas de modification
         model.invalidateDrawCache();
         // The data is invalidated before refresh so the reload in flush starts from scratch.
         invalidateData();
         refresh();
         if (pi_iIndex >= 0) {
            // Si On a déjà des éléments qui sont remplis
            removeItems(model.getModelItemCount() - pi_iIndex,false);             
            // On va recharger les données.
            flush();
            
            // On s'assure que l'enregistrement est bien sélectionné.
            if (pi_iIndex >= 0 && pi_iIndex < model.getModelItemCount()) {
               model.getSelectionModel().setSelection(pi_iIndex, pi_iIndex);
            }
         } 
      }
   }
    /**
     * {@inheritDoc}
     */
   @Override
    public boolean openFile(String fichier_p) throws WDException {
       if(!super.openFile(fichier_p)) {
          // A failed open clears the items so none from the previous file are left showing.
          removeItems(model.getModelItemCount(),true);
          return false;
       }
       return true;
    }   
   /**
    * Réinitialise les données à blanc. 
    */
   @Override
   public void reset() {
      invalidateData();
      count = 0;
   }
   /**
    * Repositionne la vue uniquement à 0 ou à la position en cours.
    */
   @Override
   public void setText(String pi_sValue) {
      // "P" reloads at the current first index and "*" recomputes from the current record; any
      // other value goes to the base class.
      if( pi_sValue.equalsIgnoreCase("P")) {
         // Cela permet de rafraichir la liste sur la position courrante. 
         setIndex(getFirstIndex());
      } else if( pi_sValue.equalsIgnoreCase("*")) {
         // Recalcul de la position courante.
         computeRowCount(true,true);
      } else super.setText(pi_sValue);
   }
   /**
    * Positionne la barre en fin de liste.
    */
   protected void selectLast() {
       if(!isSet()) {
          return;
       }
       // Si aucun enregistrement courant, on se positionne sur le premier.
       boolean bPositionExistante = file.getEnregCourant()!=null;
       if(!bPositionExistante) {
          file._HLitPremierDernier(orderRubrique, ascending, true,1<<14);
       }
       // On note la position précédente.
       int iHyperPositionOrigine = getSource()._HSauvePosition(orderRubrique, 0);
       
       int iIndex;
       // On cherche le dernier élément chargé encore valide.
       for(iIndex=model.getModelItemCount()-1; iIndex>=0; --iIndex) {
          int iPos = getRecordIndex(iIndex);
          if(iPos>=0 && getSource()._HRetourPosition(iPos, 2 /*position_hyperfile*/)) {
             break;
          }
       }
       // No loaded item is still valid, so reading restarts at the first record. Without a prior
       // current record, the cursor is already there.
       if( iIndex<0 ) {
          if(bPositionExistante) {
             // et on recherche le premier element.
             file._HLitPremierDernier(orderRubrique, ascending, true,1<<14);
          }
       } else  {  
          // On passe à l'élément suivant
          file._HLitSuivantPrecedent(orderRubrique, ascending, true,1,0);
       }
       updateLayout(true, true);
       // Repositionner dans le Hyper File le bon enregistrement
       if(iHyperPositionOrigine>=0) {
          getSource()._HRetourPosition(iHyperPositionOrigine, 0);
       }
   }
   /** 
    * Invalide les données afin de forcer le rafraichissement. 
    * utile après un changement d'enregistrement quelconque dans la liste
    */
   abstract protected void invalidateData();
   /**
    * {@inheritDoc}
    */
   @Override
   public DataBinding.AccessMode getAccessMode() {
      return DataBinding.AccessMode.MEMORY;
   }
   /**
    * Charge les éléments présent dans la liste.
    */
   protected abstract void loadData();
   /**
    * Appelée lorsque toutes les données ont été chargées.
    */
   protected void onLoaded() { }
   /** 
    * Rafraîchit l'affichage après le chargement des données.
    */
   protected abstract void refreshView();
   /**
    * {@inheritDoc}
    */
   @Override
   public int findRecordPosition(DatabaseItem pi_rubrique, String p_sValue, int pi_iRecherche,int p_nParcoursCase) {
      /**
       * Pas besoin pour ce mode !.
       */
      return 0;
   }
   /**
    * {@inheritDoc}
    */
   @Override
   protected void resetScroll() {
      /** Pas utile */   
   }
   /**
    * {@inheritDoc}
    */
   @Override
   public boolean isEnabled2() {
      return true;      
   }
   /**
    * {@inheritDoc}
    */
   @Override
   public void onRangeChanged(int indexAffect,
                              boolean p_bCreation,
                              boolean p_bSuppresion) {
         /** Pas utile */   
   }
   /**
    * {@inheritDoc}
    * <br>
    * @return l'index
    */
   @Override
    public int computeRowCount(boolean key, boolean a) {
      model.invalidateDrawCache();
      // Memory mode locates the record directly; a negative result shows the list empty, otherwise
      // setIndex reloads around it.
      int position = locateRecord(key /*changekey*/);      
      if(position<0) {
         ((WDZoneRepetee) model).listeAffiche(1);
      } else {
         setIndex(position   );
      }
      return position;
   }
   /**
    * Recharge les données.
    */
  @Override
   public void flush() {
      loadData();
      refreshView();
   }
   /**
    * Demande à rendre l'élement ayant la valeur donné courant
    * @param pi_sValue valeur de la clé de l'élement recherché.
    * @return <code>true</code> si il est trouvé.
    */
   @Override
   public boolean selectByValue(WDObjet pi_sValue) {
      return false;
   }    
    @Override
    public void onReset() {
    }    
   /**
    * {@inheritDoc}
    */
   @Override
   public boolean setOrderKey(String key) {
      // If the sort key is rejected, the items are cleared so none stay in the old order.
      if(!super.setOrderKey(key)){
         removeItems(model.getModelItemCount(),true);
         return false;
      }
      return true;
   }
  /**
   * {@inheritDoc}
   */
  @Override
   public void onScroll(int firstVisibleItem, int scrollAmount) {
      // pas besoin, toutes les données sont déjà en mémoire !
   }
  /**
   * Ajoute tous les éléments manquant en commencant de l'enregistrement courant.
   */
   @Override
   protected void updateLayout(boolean pi_bRefresh, boolean pi_bNextRecord) {
      WDContexte contexte = WDAppelContexte.getContexte();
      contexte.pushAttribute(1159, model);
      try {
         int iNbItemAjoute = 0;
         // bEnd stays true only when the loop hit the end of the file; a full batch leaves more to
         // load.
         boolean bEnd = file.getHEndehors();
         // On remplit les éléments un à un, par lot.
         if(!bEnd) {
            long iTime = System.currentTimeMillis();
            // With batchLimit -1 there is no limit; otherwise up to batchLimit+1 items are read,
            // because the test is <=.
            for(iNbItemAjoute=0;iNbItemAjoute<=batchLimit||batchLimit==-1;) {
               if(file.getHEndehors()) {
                  bEnd = true;
                  break;
               }
               int iPos = getPosition2();
               // On va ajouter l'élément.             
               addItemWithValue(model.getModelItemCount(),iPos);
               ++iNbItemAjoute;
               file._HLitSuivantPrecedent(orderRubrique,ascending,true,1,0);
            }
            // Si le chargement a été rapide, on double le nombre d'items par lot
            if(System.currentTimeMillis()-iTime<timeSliceMs/2) {
               // Growing the batch only when it took less than half the time slice keeps each
               // batch near the target time.
               if(batchLimit!=-1) {
                  batchLimit=batchLimit*2+1;
               }
            } 
         }         
         if(bEnd) {
            // All records are loaded, so the data is invalidated and onLoaded is called once.
            invalidateData();
            onLoaded();
         }
      }
      finally {
         contexte.popAttribute();
      }
   }
}
