package fr.pcsoft.wdjava.ui.binding.hf.scroller;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ErrorReporter;
import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.binding.DataBinding;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.DebugLog;
import fr.pcsoft.wdjava.core.types.database.DatabaseItem;
import fr.pcsoft.wdjava.database.hf.DatabaseFile;
import fr.pcsoft.wdjava.database.hf.DatabaseField;
import fr.pcsoft.wdjava.ui.champs.zr.ListFieldComponent;
import fr.pcsoft.wdjava.ui.champs.ListItem;
import fr.pcsoft.wdjava.ui.champs.RecordListItem;
import fr.pcsoft.wdjava.ui.champs.zr.WDZoneRepetee;
import fr.pcsoft.wdjava.ui.utils.UiThreadUtils;

/**
 * Scroller qui correspond au mode d'accès direct aux données.
 */
public abstract class DirectAccessListScroller extends SelectionScrollerBase {
   /**
    * Indique si cette liste utilise une pagination ou un scroll de type android.<br>
    * Mis à jour par {@link #getMaxVisibleCount(boolean)}.
    */
   boolean paging = false;
   /**
    * Valeur retournée par {@link #isEnabled2()}.
    */
   protected boolean enabled2 = true;
   /**
    * Indique qu'un repositionnement en fin de liste est en cours.
    */
   private boolean repositioning = false;
   
   public DirectAccessListScroller(ListFieldComponent p_afficheur) {
      super(p_afficheur);
   }
   /**
    * Retourne l'élément à la position indiquée. Il s'agit d'un {@link RecordListItem} par défaut.<br>
    *    
    * @param pi_iIndice indice de l'élément dans la liste.
    * @return l'élément ou <code>null</code> si non trouvé.
    */
   @Override
   public Object getValueAt(int pi_iIndice) {
      // Returns null only after raiseError has been called; when pi_iIndice lies inside the loaded
      // window, the existing item is reused and the cursor does not move.
      ListItem listItem = null;
      int iNbElement = getSize();
      // On issue une erreur si la liste est vide
      if(iNbElement==0 || !isSet()) {
         // The empty-list report does not return early: the range test below still runs, so an
         // empty or unbound list also reaches raiseError.
         ErrorReporter.signalerErreur(new StringBuilder().append(WDMessages.getMessage("#LISTE_VIDE")).append("\n"),
            WDMessages.getMessage("#INDICE_INVALIDE_CHAMP",model.getName(),String.valueOf(pi_iIndice+1)));
      }
      // Si l'indice est valable, on crée un élément
      if (pi_iIndice >= 0 && pi_iIndice < iNbElement) {
         // The loaded window covers absolute indices [first, first + getModelItemCount()), so with
         // first=40 and 20 items, index 45 maps to model slot 5.
         int iFirstIndex = getFirstIndex();
         // Si l'élement est déjà présent, on va simplement le pointer.
         if (pi_iIndice >= iFirstIndex && pi_iIndice < (iFirstIndex+model.getModelItemCount())) {
            listItem = model.getItemAt(pi_iIndice-iFirstIndex);
         }
         // Sinon, on se positionne sur l'enregistrement et on crée un nouvel élément.
         else {
            // Outside the window the cursor is rebuilt from the first record and then advanced
            // pi_iIndice steps, so the cost grows with the index and the file's current record
            // changes.
            file._HLitPremierDernier(orderRubrique, ascending, true, 1<<14);
            if(pi_iIndice>0) {
               file._HLitSuivantPrecedent(orderRubrique, ascending, true, pi_iIndice, 0);
            }
            // If the skip runs past the end of the file, no item is built and listItem stays null.
            if(!file.getHEndehors()) {
               listItem = model.createBindingItem();
               listItem.setItemIndex(pi_iIndice, false);
               ((RecordListItem)listItem).setRecordPosition(getPosition2());               
            }
         }
      }
      if(listItem==null) {
         WDErreurManager.raiseError(WDMessages.getMessage("#INDICE_INVALIDE_LISTE_FICHIER",String.valueOf(pi_iIndice+1),model.getName()));
      }
      return listItem;
   }
   /**
    * Permet de remonter de n pages.
    * Si l'élément pointé ne peut pas être retrouvé, on va rechargé une plage de données spécifique
    * @param nbPages nombre de pages à charger
    */
   private void pageUp(int nbPages) {
	   // The count is in items, not rows: 3 pages of a 4-item-per-row grid means 12 items.
	   int iItemsCount = model.getMaxItemCountPerRow()*nbPages;

      // Si liste vide, il n'y a pas à avancer.
      if(model.getModelItemCount()>0) {
         // On note l'élément de fin.
         int iPos = getLastItemPosition();
         // S'il est toujours valable
         if(iPos>=0 && file._HRetourPosition(iPos, 2 /*position_hyperfile*/) ) {
            // On va avancer le nombre d'items manquant
            int iItemAAvancer = iItemsCount-removeItems(iItemsCount, true)+1;
            file._HLitSuivantPrecedent(orderRubrique, ascending, true, iItemAAvancer, 0);
         }
         // sinon, on va effacer tout mon tableau et considérer qu'on est en tête de liste
         // et refaire les calculs
         else {
            // On vide la liste
            removeItems(model.getModelItemCount(), true);
            // Puis, on recherche le premier élément
            file._HLitPremierDernier(orderRubrique, ascending, true, 1<<14);
            // s'il n'existe pas, on réinitialise
            if(file.getHEndehors()) {
               // The file has no records left under the current selection, so the list and count
               // are cleared.
               reset();
            }
            else  {
               // Si on est déjà tout en haut, on ne bouge pas.
               if(getFirstIndex()>0) {
                  // Sinon, on se place sur le premier indice
                  file._HLitSuivantPrecedent(orderRubrique, ascending, true, getFirstIndex(), 0);
               }
            }
         }
      }
      // On va ajouter tous les éléments manquant à la fin.
      updateLayout(true, true);
   }
   /**
    * Permet de descendre de n pages.<br>
    * Si l'élement d'origine ne peut pas être retrouvé, on va rechargé une plage de données spécifique.<br>
    * Lors des scroll manuels, on recule de n*itemsCount pour retrouver l'élément précédent.
    * @param nbPages le nombre de pages
    */
   private void pageDown(int nbPages) {
	   // As in pageUp, this is an item count: rows per page times pages.
	   int iItemsCount = model.getMaxItemCountPerRow()*nbPages;
	   // Nombre d'éléments à supprimer
	   int iNbItemsASupprimer;
	   // In paging mode, never remove more than one screen, and treat a partly filled last row as
	   // full. For example, 4 per row, 5 visible rows, 2 items on the last row: 20 - (4 - 2) = 18.
	   if(isPaging()) {
	      // Si on est en mode paging, il faut trouver  la fin
	      int iLastVisiblePos = Math.min(iItemsCount,model.getMaxItemCountPerRow()*getRowCount());
	      iNbItemsASupprimer = iLastVisiblePos-(model.getMaxItemCountPerRow()-getLastRowItemCount());
	   } else {
	      // In scroll mode, all the requested items are removed from the end.
	      iNbItemsASupprimer = iItemsCount;
	   }
      // Si liste vide, il n'y a pas à avancer.
	   int iPos;
      // The cursor steps backward iItemsCount records from the first loaded item, and updateLayout
      // then prepends in reverse order (nextRecord=false).
      if(model.getModelItemCount()>0 ) {
         // On note le premier élément.
         iPos = getFirstItemPosition();
         // S'il est toujours valable
         if(iPos>=0 && file._HRetourPosition(iPos, 2 /*position_hyperfile*/) ) {
            // si on est en repositioning, il ne faut pas compter l'élément précédent.
            if( repositioning ) {
               // During repositioning the tail row was left unfilled (see updateLayout), so
               // ANDROID_ADJUST rows fewer are removed.
               if(isPaging()) {
                  // Il ne faut pas compter l'élément correspondant au bout d'écran
                  iNbItemsASupprimer-=ANDROID_ADJUST*getLastRowItemCount();
               }
               else {
                  // Il ne faut pas compter l'élément correspondant au bout d'écran
                  iNbItemsASupprimer-=model.getMaxItemCountPerRow()*ANDROID_ADJUST;                  
               }
            }
            // et si on a plusieurs éléments à enlever, on il faut les supprimer
            removeItems(iNbItemsASupprimer, false);
            file._HLitSuivantPrecedent(orderRubrique, !ascending, true, iItemsCount, 0);
         }
         // sinon, on va effacer tout mon tableau et considérer qu'on est en tête de liste
         // et refaire les calculs
         else {
            // The anchor record no longer exists, so the window is rebuilt at getFirstIndex by
            // re-reading forward from the first record.
            removeItems(model.getModelItemCount(), true);
            file._HLitPremierDernier(orderRubrique, ascending, true, 1<<14);
            // On se place sur le premier indice
            if(getFirstIndex()>0) {
               file._HLitSuivantPrecedent(orderRubrique, ascending, true, getFirstIndex(), 0);
            }
            // On va ajouter tous les éléments manquant à la fin.
            updateLayout(true, true);
            // Return here so that the reverse-order fill below does not run a second time.
            return;
         }
      }
      // On va ajouter tous les éléments manquant.
      updateLayout(false, true);
   }
   /**
    * Ajoute les éléments visibles à partir de l'enregistrement courant.
    * Si l'enregistrement courant est hors fichier, on remplit depuis le bord du fichier.
    * @param pi_bRefresh si vrai, les éléments sont ajoutés à la fin de la liste
    * @param pi_bNextRecord si vrai, on parcourt dans le sens du tri
    */
   @Override
   protected void updateLayout(boolean pi_bRefresh, boolean pi_bNextRecord) {
      // With no file or key bound there is nothing to read, and the execution context must not be
      // opened.
      if (!isSet()) {
           return;
      }
      WDContexte contexte = WDAppelContexte.getContexte();
      // Every read below runs inside an execution context, and the finally block always closes it,
      // whatever path is taken.
      contexte.pushAttribute(1159, model);
      try {
         // On ajoute les blocs.
         if (!file.getHEndehors()) {
            // With pi_bNextRecord false, reading goes against the sort order and each item is
            // inserted at slot 0, so the final order still matches the sort.
            boolean bAsc = pi_bNextRecord?ascending:!ascending;
            int iNbItemsAdded =0;
            int iMaxVisibleCount = getMaxVisibleCount(hasMoreRows());
            int iVisibleRows = getRowCount();
            // Si un repositionnement est demandé, on n'ajoute qu'une ligne de moins
            if(repositioning && hasMoreRows()) {
            	// While repositioning to the end, one row (ANDROID_ADJUST rows) is held back so
            	// the last screen lines up with the file end.
            	iMaxVisibleCount -=ANDROID_ADJUST*model.getMaxItemCountPerRow();
            }
            // The loop stops at whichever comes first: enough rows to fill the view (plus one
            // partial row), or the per-call cap.
            while(model.getRowCount(1 /*ItemAndEmptyCount*/)<=iVisibleRows && iNbItemsAdded<iMaxVisibleCount) {
               if(iNbItemsAdded>0) {
                  // The first item uses the current record; the cursor moves only before each
                  // later item.
                  file._HLitSuivantPrecedent(orderRubrique, bAsc, true, 1, 0);
               }
               if(file.getHEndehors()) {
                  return;
               }
               // On va positionner le poiteur sur l'élément correspondant
               int iPos = getPosition2();
               // Si on est sur l'insertion d'un nouvelle elemens, l'index est la position à laquelle
               // on doit l'insérer.
               addItemWithValue( (pi_bNextRecord ? (pi_bRefresh ? model.getModelItemCount(): iNbItemsAdded ):0),
            	   iPos);
               iNbItemsAdded++;
            }
            return;
         }
         // Reached only when the cursor was already outside the file at entry.
         fillFromEdge(pi_bRefresh);
      }
      finally {
         contexte.popAttribute();
      }
   }
   /**
    * Définit l'élément courrant du binding. 
    * Si le champ est défini avec une scrollbar, la barre de défilement sera définie de façon à 
    * afficher l'élément donné. Et si cela est possible le même élément sera sélectionné. 
    * <br><br>
    * L'indice commence à 0.
    *
    * @param pi_iIndex l'indice de l'élément. L'indice commence à 0.
    */
   @Override
   public void setIndex(int pi_iIndex) {
      // Force la mise à jour même s'il n'y a pas de modification
      model.invalidateDrawCache();
      // Lors d'un setIndex, il n'y a pas à réappliquer en interne au click dessus.
      model.setSelectionParProgrammation(true);
      // With no file or key bound, the index is ignored but the programmatic-selection flag is
      // still cleared below.
      if (file != null && orderRubrique != null) {
         refresh();
         if (pi_iIndex >= 0) {            
            // Si on a déjà des éléments qui sont remplis, 
            removeItems(model.getModelItemCount(), true);
            file._HLitPremierDernier(orderRubrique, ascending, true, 1<<14);            
            // On se place sur le début de la ligne contenant l'élément demandé
            int rowStartIdx = pi_iIndex - (pi_iIndex %model.getMaxItemCountPerRow());
            if (rowStartIdx > 0) {
               file._HLitSuivantPrecedent(orderRubrique, ascending, true, rowStartIdx, 0);
            }
            // Subclasses may jump to the row directly; otherwise the window is refilled from the
            // cursor and listeners are notified.
            if( !trySeek(rowStartIdx) ) {
            	updateLayout(true, true);
            	// On notifie maintenant la mise à jour des données.
            	onDataLoaded();            		
				// On invalide le dessin.
				model.notifyDataSetChanged();
            }
            // On réinitialise le défilement.
            resetScroll();
         } 
      }
      // Cleared without restoring the previous value, unlike onScroll and fillFromEdge.
      model.setSelectionParProgrammation(false);
   }  
   /**
    * Réinitialise les données à blanc. 
    */
   @Override
   public void reset() {
      removeItems(model.getModelItemCount(),true);
      // count is zeroed after the items are removed, so the next read recomputes the total.
      count = 0;
   }   
   /** 
    * Retourne le nombre d'éléments de la liste générée par les contraintes de sélection.
    * @return le nombre d'élements
    */
	protected abstract int getTotalCount();
	/**
	 * <tt>true</tt> si la liste doit être paginée
	 */
	protected boolean isPaging() {
		return paging;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public DataBinding.AccessMode getAccessMode() {
		return DataBinding.AccessMode.DIRECT_ACCESS;
	}
	/**
	 * Si la position en cours est à la fin du fichier, cette méthode permet de remplir les lignes en partant du bord du fichier (ascending ou descending suivant le tri)
	 * @param pi_bForce si vrai, la liste vide est remplie à partir de la fin du fichier
	 */
	protected void fillFromEdge(boolean pi_bForce) {
       // On note que l'on est forcé.
       boolean bSelectionParProgrammation = model.isSelectionParProgrammation();
       // The previous flag is saved and restored in finally, so nested callers keep their own
       // state.
       model.setSelectionParProgrammation(true);
       try {
   		// With an empty list and a forced fill, the list is filled from the file end so the bottom
   		// of the screen is full.
   		if( model.getModelItemCount() ==0 && pi_bForce) {
   			int iNbTotalItem = getTotalCount();
         // la fin.
         file._HLitPremierDernier(orderRubrique, !ascending, true, 1<<14);
         if(!file.getHEndehors()) {
            if(iNbTotalItem>0) {
               // On avance d'autant plus d'élémens pour afficher correctement le bas de l'écran.
               int iNbRecul = Math.min(iNbTotalItem, getMaxVisibleCount(hasMoreRows())) - 1;
               if(iNbRecul>0) {
                  file._HLitSuivantPrecedent(orderRubrique, !ascending, true,iNbRecul,0);
               }
               if(!file.getHEndehors()) {
               	updateLayout(true,true/*nextRecord*/);
               	return;
               }
            } else {
            	// On ajoute les éléments correspondants, 
            	updateLayout(true,true/*nextRecord*/);
            	return;
            }
         }
   		}
   		else if( !pi_bForce) {
   			// Fills backward from just before the current first index; updateLayout(false, false)
   			// inserts each item at the head.
   			int iCourantFirst = getFirstIndex()-1;
   			file._HLitPremierDernier(orderRubrique, ascending, true, 1<<14);
   			if( !file.getHEndehors() ) {
   				if( iCourantFirst > 0 ) {
   					file._HLitSuivantPrecedent(orderRubrique, ascending, true,iCourantFirst,0);
   				}
   				
         	updateLayout(false/*no forced*/,false/*!nextRecord*/);
   				return;
   			}
   		} else {
   			// si on est déjà remplis, il n'y a rien à faire.
   			return;
   		}
         // Aucun enregistrement : on réinitialise.
         reset();
      }
      finally {
          // On restore l'état d'avant.
          model.setSelectionParProgrammation(bSelectionParProgrammation);
      }
	}
   /**
    * Remplit les lignes de la liste.
    * @param isForce si vrai, on force le remplissage
    */
	public abstract void fillRows(boolean isForce);
	/**
	 * Cherche se positionner sur l'enregistrement donné si le positionnement est possible.
	 * @return <code>true</code> si le positionnement a été trouvé et effectué.
	 */
	public abstract boolean trySeek(int pi_iRowStartIndex);
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int findRecordPosition(DatabaseItem pi_rubrique, String p_sValue, int pi_iRecherche,int p_nParcoursCase) {
   	// Pas de données liées.
   	if( !isSet()) {
   		// -1 means not found, the same value returned when nothing matches.
   		return -1;
   	}
   	if(pi_rubrique == null ) {
   		pi_rubrique = orderRubrique;
   		if(pi_rubrique == null ) {
   			return -1;
   		}
   	}
		int iTrouvePosition = -1;
		boolean bDeclenche=true;
		// Exact search and any occurrence past the first are reported as unsupported. Execution
		// goes on if raiseError returns.
		if(pi_iRecherche == 2 /*exacte*/ || p_nParcoursCase>1) {
			// La fonctionnalité n'est pas supportée pour les accès disques directs.
			WDErreurManager.raiseError(WDMessages.getMessage("#FONCTIONNALITE_NON_SUPPORTEE_ACCES_FICHIER_DIRECT",model.getName()));
		}
		// A generic search (0) adds the 4096 flag; the 16384 flag is always added.
		int p_iRecherche=pi_iRecherche==0?4096 : 0;
		if(file.getRubriqueByName(pi_rubrique.getNom())==null) {
		   return -1;
		}
		p_iRecherche+=16384;
		DatabaseField rub = (DatabaseField)pi_rubrique;
		// The current position is saved so the search does not move the user's record; it is
		// restored at the end when the save succeeded.
		int hPositionDepart = file._HSauvePosition(rub,0/*hpremier*/);
		file._HLitRecherche(rub,new WDChaine(p_sValue),ascending,true,p_iRecherche);
		// Skips to the p_nParcoursCase-th match by stepping forward while records are still found.
		while(p_nParcoursCase>1 && file.getHTrouve()) {
			file._HLitSuivantPrecedent(rub,ascending,true,1,0);
			--p_nParcoursCase;
		}
		file.annulerRecherche(rub);
		if(file.getHTrouve()) {
			// When the search key differs from the list's sort key, computeRowCount must switch
			// keys back.
			bDeclenche = rub!=orderRubrique;
			iTrouvePosition = computeRowCount(bDeclenche,false);
			if(iTrouvePosition>=0) {
				// computeRowCount returns a 0-based index; this method returns a 1-based one.
				iTrouvePosition += 1; // a cause du fait que l'indice commence a zero et computeRowCount renvoie -1 si pas trouve
			}	
		} 
		if(hPositionDepart!=-1) {
			file._HRetourPosition(hPositionDepart,0);
		}
		return iTrouvePosition;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean setFilter(WDObjet p_oData,boolean bDeclenche) {
		boolean bResult = super.setFilter(p_oData,bDeclenche);
		// Si une modification est apportée, on doit déclencher le setText().
		if(bResult) {
			// "I" is passed to setText so the list reloads after a filter change.
			setText("I");
		} 
		return bResult;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEnabled2() {
		return enabled2;
	}
   /**
    * Positionne la liste sur l'enregistrement courant et retourne son indice.
    *
    * @param key si vrai, on change la clé de parcours
    * @param a non utilisé
    * @return l'indice de l'enregistrement ou -1 si le positionnement est impossible
    */
   @Override
   public int computeRowCount(boolean key, boolean a) {
   	// A la difference de la liste en accès mémoire, on vide le rendu au calcul de l'index
   	model.invalidateDrawCache();
   	if(key) {
   		// Makes orderRubrique the traversal key again after a search on another key.
   		file._HChangeCle(orderRubrique,1<<14);
   	}
      int iValeurSBY = -1;
      // A non-HyperFile source with no current record is first moved to the first record; if that
      // fails, no position can be computed.
      if (file.isHyperFile() || file.getEnregCourant()!=null || (file._HLitPremierDernier(orderRubrique, ascending, true, 1 << 14))) {
         int iPos;
          try {
             iPos = file._HPositionCourante(orderRubrique, 1041 /*HPosRatio*/);
          }
           catch (WDException wde) {
             // 70019 means an empty HyperFile: one retry from the first record, and if that fails
             // the list is shown empty and -1 is returned.
             if (file.isHyperFile() && wde.getCode()==DatabaseFile.ERREUR_FICHIER_VIDE) {
                 // Fichier vide, ce n'est pas une erreur
                if (file._HLitPremierDernier(orderRubrique, ascending, true, 1 << 14)) {
                   iPos = file._HPositionCourante(orderRubrique, 1041 /*HPosRatio*/);
                }
                else {
                   ((WDZoneRepetee) model).listeAffiche(1);
                   return -1;
                }
             }
             else {
                throw wde;
             }
          }
         if (!ascending && iPos > -1) {
            // HPosRatio is on a 0–1000 scale; it is mirrored for descending order, e.g. 300
            // becomes 700.
            iPos = 1000 - iPos;
         }

         // Si la position est supérieure à 0, on peut effectuer le positionnement !
         if (iPos > -1) {
            // On récupère la position que l'on va positionner sur le bon indice :
            iValeurSBY = (getCount() * iPos) / 1000;

            // Si l'on est en ascendant, il faut corriger le -1 et si l'on est en descendant, il faut corriger le +1
            iValeurSBY = ascending ? iValeurSBY - 1 : iValeurSBY + 1;

            boolean bPrecedentTrouve = false;

            // On compte les éléments précédents pour retrouver l'indice exact.
            if (iValeurSBY < 1000) {
               // On note la position courante
               int iPosCourante = getPosition2();
               int iValeurSBYTmp = 0;
               do {
                  file._HLitSuivantPrecedent(orderRubrique, !ascending , true, 1, 0);
                  if(!file.getHEndehors()) {
                     iValeurSBYTmp++;
                  } else {
                  // Début de fichier atteint : l'indice est trouvé.
                     break;
                  }
               } while(true);
               // Walking backward moved the cursor, so the original record is restored before
               // anything else is read.
               file._HRetourPosition(iPosCourante,0);
               
               // On récupère la valeur trouvée.
               bPrecedentTrouve = true;
               iValeurSBY = iValeurSBYTmp;
            }

            int nNombreElementCharge = getSize();
            // The target plus one screen would run past the total, so the window is aligned to the
            // end instead.
            if(model.getModelItemCount()+iValeurSBY>(nNombreElementCharge)) {
               if(iValeurSBY>=1000) {
                  int iNbEnregAAvancer=nNombreElementCharge-1;
                  int iPosCourante = getPosition2();
                  do {
                     file._HLitSuivantPrecedent(orderRubrique, ascending,true,1,0);
                     if(file.getHEndehors()) {
                     // si on est en fin de fichier, on a trouvé notre emplacement.
                        file._HRetourPosition(iPosCourante,0);
                        break;
                     }
                     --iNbEnregAAvancer;
                  } while(true);
                  iValeurSBY = iNbEnregAAvancer;
               }
               // If the whole list fits in one screen, it is refilled from the start; otherwise
               // the subclass fills the rows.
               if(nNombreElementCharge<=getMaxVisibleCount(true)) {
               	// On vide tous et on va recommencer depuis le début.
                  removeItems(model.getModelItemCount(), true);
                  file._HLitPremierDernier(orderRubrique, ascending,true,1<<14);
                  if(file.getHEndehors()) {
            		  reset();							
         		  } else {
				       updateLayout(true,true/*nextRecord*/);
				     }
               } else {
               	fillRows(true);
                   // On distribue une première fois
				   UiThreadUtils.processPendingMessages();
               }
               return iValeurSBY;
               
            }
            else {
               // On se place au début de la ligne de l'élément trouvé.
               if (bPrecedentTrouve) {
                  // Steps back to the start of the row that holds the target, e.g. index 10 with 4
                  // per row steps back 2.
                  int nSautRestant = iValeurSBY %model.getMaxItemCountPerRow() ;

                  if (nSautRestant>0) {
                     file._HLitSuivantPrecedent(orderRubrique,!ascending,true,nSautRestant,0);
                  }
                  
               }

               removeItems(model.getModelItemCount(), true);

               updateLayout(true, true);
               
               // Android takes an item index; other platforms take a pixel offset of whole rows
               // times row height.
               if(DebugLog.getPlateforme()==Platform.ANDROID) {
                  setFirstVisible(iValeurSBY,false);
               }
               else {
                  int startOffset = (int) Math.floor( ((double)iValeurSBY)/model.getMaxItemCountPerRow());
                  // en cas de line class, il faut positionner l'élément d'offset 0 à la bonne position de dessin
                  setFirstVisible(model.getElementHeight()*startOffset,false);
               }

               return iValeurSBY;
            }
         }
      }
      // Positionnement impossible (requête vide par exemple).
      ((WDZoneRepetee) model).listeAffiche(1);
      return -1;
   }
   /**
    * Recharge les données.
    */
   @Override
   public void flush() {
      file._HLitPremierDernier(orderRubrique, ascending, true,1<<14);
      updateLayout(true, true);
   }
   /**
    * Demande à rendre l'élement ayant la valeur donné courant
    * @param pi_sValue valeur de la clé de l'élement recherché.
    * @return <code>true</code> si il est trouvé.
    */
   @Override
   public boolean selectByValue(WDObjet pi_sValue) {
      if(thirdRubrique !=null && isSet()) {
         // On encapsule SauvePosition + LitRecherche afin de ne rien déclencher !
         int hPositionDepart = file._HSauvePosition(thirdRubrique, 0);

         file._HLitRecherche(thirdRubrique,pi_sValue,ascending,true, 0);
         file.annulerRecherche(thirdRubrique);

         boolean trouve = file.getHTrouve();
         if(trouve) {
            int ligne = computeRowCount(orderRubrique!=thirdRubrique,true);
            // The found record's row is selected.
            if(ligne >= getFirstIndex()) {
               model.getSelectionModel().setSelection(ligne - getFirstIndex(), ligne - getFirstIndex());
            }
         }
         // Found or not, the source returns to where it was.
         file._HRetourPosition(hPositionDepart,0);
         return trouve;
      }      
      return false;
   }
   /**
    * {@inheritDoc}
    */
   @Override
   public void onScroll(int firstVisibleItem, int scrollAmount) {
      // l'ihm a effectué un scroll, il faut mettre à jour les données
      if(  !isSet() ) {
         return;
      }
      boolean bSelectionParProgrammation = model.isSelectionParProgrammation();
      model.setSelectionParProgrammation(true);
      
      try {
         if(scrollAmount!=firstVisibleItem) {
            if (firstVisibleItem == 0) {
                // On positionne le curseur sur le premier enregistrement du fichier
                removeItems(model.getModelItemCount(),true);

                // The extra flag 1<<13 is used only on scroll-triggered reads.
                file._HLitPremierDernier(orderRubrique, ascending, true, 1<<14 | 1<<13);
                
                updateLayout(true,true/*NextRecord*/);
                // repositioning stays true after a jump to the end until the next scroll away from
                // the top, which lets pageDown and updateLayout shorten by one row.
                repositioning = false;
             } // fin si on est au tout début du fichier
             else {
                // On n'est pas en tout début de fichier :
                if (  hasMoreRows() ) {
                   // On se repositionne sur la fin du fichier.
                    repositioning = true;

                    removeItems(model.getModelItemCount(),false /*bdeclenche*/);
                    
                    // Jumps to the last record and fills backward, so the end of the file stays in
                    // view.
                    file._HLitPremierDernier(orderRubrique, !ascending, true, 1<<14 | 1<<13);
                    
                    updateLayout(false/*startrow*/,false /*nextrecord*/);

                 }
                 else if (scrollAmount<firstVisibleItem)  {
                  //Si l'on monte, on ajoute au debut
                  int nombreBlocMontee = firstVisibleItem - scrollAmount;
                  pageUp(nombreBlocMontee);
                  // A window cut short by the end of the file is held as after a repositioning.
                 repositioning = model.getRowCount(1 /*ItemAndEmptyCount*/)<=getRowCount();
               } else if (scrollAmount>firstVisibleItem) { 
                 //Si l'on descend, on ajoute a la fin
                  int nombreBlocDescente = scrollAmount - firstVisibleItem;
                  pageDown(nombreBlocDescente);
                 repositioning = false;
               }
            }
            // On notifie la mise à jour des données.
            onDataLoaded();
         }
      }
      finally {
         // On replace l'ancien état.
         model.setSelectionParProgrammation(bSelectionParProgrammation);
      }
   }   
   /**
    * Mémorise le mode de pagination demandé.
    */
   @Override
   public int getMaxVisibleCount(boolean paging) {
      // Remembers the mode so isPaging and pageDown can use it later.
      this.paging = paging;
      return super.getMaxVisibleCount(paging);
   }
   /**
    * {@inheritDoc}
    */
   @Override
   public void onDataChanged() {
   }

   /**
    * Rows are read when they are shown: there is nothing to wait for.
    */
   @Override
   public void validate() {
   }
}
