package fr.pcsoft.wdjava.ui.binding.hf.scroller;

import adapter.DataSourceAdapter;
import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.utils.DebugLog;
import fr.pcsoft.wdjava.core.utils.ScheduledTask;
import fr.pcsoft.wdjava.database.hf.WDHF_Manager;
import fr.pcsoft.wdjava.database.hf.DatabaseFile;
import fr.pcsoft.wdjava.database.hf.DatabaseField;
import fr.pcsoft.wdjava.database.hf.DatabaseSource;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.ui.champs.zr.ListFieldComponent;
import fr.pcsoft.wdjava.ui.champs.ListItem;
import fr.pcsoft.wdjava.ui.champs.RecordListItem;
import fr.pcsoft.wdjava.ui.utils.UiThreadUtils;
import fr.pcsoft.wdjava.ui.binding.hf.HFBindingBase;

/**
 * Classe de base pour la liaison des sources HyperFile avec les composants graphiques de type 
 * scrolleur.
 */
public abstract class AbstractHFScroller extends HFBindingBase implements DataSourceAdapter<DatabaseSource> {

    /**
     * Delai de la tache de scan de la source
     */
    protected static final int TASK_DELAY = 100;

    /**
     * Vaut 1 sur la plateforme Android, 0 sinon
     */
    protected static final int ANDROID_ADJUST = DebugLog.getPlateforme() == Platform.ANDROID ? 1 : 0;
    
    protected ListFieldComponent model;
    
    protected boolean enabled = false;
    
    /**
     * Tache asynchrone de comptage en cours
     */
    private ScheduledTask pendingTask = null;

    /**
     * Methode de recuperation du nombre total d'enregistrements dans la source.
     * @see fr.pcsoft.wdjava.ui.binding.hf.HFBindingBase#getRecordTotal()
     */
    @Override
    protected long getRecordTotal(){
        if ( file == null ){
            return 0;
        } else if ( file.isHyperFile() ){
            // Any count still running from an earlier call is stopped first, so only one task ever
            // updates count at a time.
            cancelPendingTask();
            count = 0;
            long n = 0;
            try {
                if ( file.isRequete() ) {
                    boolean stocke = file.getAccesHF().isCountStored(file.getIdFichierHF());
                    if ( stocke ) {
                        n = file.getAccesHF().getStoredCount(file.getIdFichierHF());
                        // Only a positive stored count triggers the synchronous full count; zero
                        // or a negative value defers counting to a task, and the caller gets the
                        // absolute value of what was stored meanwhile.
                        if ( n > 0.0 ) {
                            n = file.getNbEnreg(1, "", null, true);
                            count = (int)n;
                        } else {
                            // On lance le comptage d'enregistrement de facon asynchrone
                            pendingTask = new CountRefreshTask(300);
                            pendingTask.schedule(300);
                        }
                        return Math.abs(n);
                    } else {
                        // On lance le scan de la source
                        pendingTask = new ScanTask(TASK_DELAY);
                        // The scan starts at once, while the task keeps TASK_DELAY as its own
                        // delay; until it reports, the caller gets the count reset to 0 above.
                        pendingTask.schedule(0);
                        return count;
                    }                        
                } else if ( !file.getAccesHF().hasReadOrder(file.getIdFichierHF(), orderRubrique.getKeyName()) ){
                    // Si on ne dispose ni d'un acces par ordre de lecture ni d'une valeur d'ordre de lecture
                    // on effectue le comptage brut de toute la source
                    return file.getNbEnreg(0, "", null, true);
                }
                // On effectue un comptage progressif asynchrone des enregistrements,
                
                n = file.getAccesHF().countRecords(file.getIdFichierHF(), orderRubrique.getKeyName(), 1000, 2);
                // Fewer than 1000 means the whole source was counted in this pass, so no task is
                // needed.
                if ( n < 1000 ) {
                    // A count of 0 does not prove the table is empty; a first-record read settles
                    // it, giving 1 if a record exists and 0 otherwise.
                    if ( n == 0 ) {
                        // Cas d'une table vide
                        file._HLitPremierDernier(orderRubrique, true, true, 16384L);
                        if ( !file.getHEndehors() ){
                            n = 1;
                        } else {
                            n = 0;
                        }
                    } else {
                        // Adds one to the counted records; Math.max keeps the result from ever
                        // being negative.
                        n = Math.max(0, n + 1);
                    }
                } else {
                    // asynchrone
                    pendingTask = new ProgressiveCountTask(300);
                    pendingTask.schedule(300);
                    // The returned total is provisional: ProgressiveCountTask adds further batches
                    // to count and widens the scroll range later.
                    n++;
                }
                return n;
            } catch (WDJNIException err){
                // A native error is reported through the manager and the source is treated as
                // empty instead of propagating.
                WDHF_Manager.traiterExceptionJNI(err, file.getAccesHF());
                return 0;
            }
        } else {
            return super.getRecordTotal();
        }
    }

    /**
     * Met a jour l'etendue de la zone de defilement associee a la source.
     * @param scrollRange int: Etendue de la zone de defilement.
     */
    public abstract void updateScrollRange(int scrollRange);

    /**
     * Constructeur par defaut de la classe de liaison
     * @param ctrl {@link ListFieldComponent} Modele de liste
     */
    public AbstractHFScroller(ListFieldComponent ctrl) {
        model = ctrl;
    }

    
    /**
     * Arrete et oublie la tache asynchrone en cours
     */
    private void cancelPendingTask() {
        if ( pendingTask != null ) {
            // Arret de la tache
            if ( pendingTask.isScheduled() ) {
                pendingTask.stop();
            }
            pendingTask = null;
        }
    }


    /**
     * Indique si la liaison est active.
     * @see fr.pcsoft.wdjava.ui.binding.hf.HFBindingBase#isEnabled()
     */
    @Override
    public boolean isEnabled(){
        return enabled;
    }

    
    protected int getLastItemPosition(){
        return getRecordIndex(model.getModelItemCount()-1);
    }

    /**
     * @param p_nomFichier nom du fichier
     * @throws WDException
     */
    @Override
    public boolean openFile(String p_nomFichier) throws WDException {
        boolean result = super.openFile(p_nomFichier);

        if ( result ){
            model.initLiaisonsBinding();
            if ( model.isExecPCodeInit() ){
                setText("I");
            }
        }
        return result;
    }
    

    /**
     * Definit la cle de recherche de la source puis rafraichit l'affichage.
     * @param p_valeurRecherche le texte de recherche de la cle.
     */
    @Override
    public boolean setSearchKey(String p_valeurRecherche) {
        boolean result = super.setSearchKey(p_valeurRecherche);
        refreshLayout();
        return result;
    }


    /**
     * Determine le nombre d'element affiches sur la derniere ligne de la grille
     * d'affichage
     * @return le nombre d'element de la derniere ligne de la grille
     */
    protected int getLastRowItemCount(){
        int nbItem = model.getMaxItemCountPerRow();
        // Items left on the final row; for example, 23 items with 5 per row give 3, and an exact
        // multiple gives a full row of 5.
        int nb = getSize() % nbItem;
        if ( nb==0 ){
            nb = nbItem;
        }
        return nb;
    }

    /**
     * Rafraichit la liaison puis l'affichage.
     * @see fr.pcsoft.wdjava.ui.binding.hf.HFBindingBase#refresh()
     */
    @Override
    public void refresh() {
        super.refresh();
        refreshLayout();
    }


    /**
     * Methode permettant de determiner le nombre de ligne d'elements affiches
     * par la grille de la liste
     * @return nombre de ligne de la grille.
     */
    public abstract int getRowCount();


    /**
     * Methode permettant de supprimer l'enregistrement associe a la position
     * d'un element de la liste.
     * @param p_index int: Position de l'element dans la liste.
     * @return boolean: TRUE si la suppression a reussi sinon FALSE.
     */
    @Override
    public boolean removeItemAt(int p_index){
        return deleteRecordAt(p_index,0);
    }


    /**
     * Methode permettant de recuperer l'index de la liste du premier element
     * visible.
     * @return position de l'element
     */
    public abstract int getFirstIndex();

    /**
     * Retourne la position de l'enregistrement associe au premier element de la liste.
     * @return position de l'enregistrement, -1 si aucun.
     */
    protected int getFirstItemPosition(){
        return getRecordIndex(0);
    }
    
    protected abstract void resetScroll();

    /**
     * Definit la deuxieme cle de la source.
     * @param p_valeur la nouvelle valeur.
     * @return true si une nouvelle cle a ete affectee, sinon false.
     */
    @Override
    public boolean setSecondKey(String p_valeur){
        if(super.setSecondKey(p_valeur)){
            if ( model.isExecPCodeInit() ){
                setText("I");
            }
            return true;
        } else {
            return false;
        }
    }
    

    /**
     * Methode interne permettant de demander la mise en conformite du cadre d'affichage en fonction
     * de l'etat de la liaison courante
     */
    protected abstract void refreshLayout();

    /**
     * Appelee quand la selection change dans la liste.
     * Si le modele le demande, la source est positionnee sur l'enregistrement
     * de l'element selectionne.
     */
    @Override
    public void onSelectionChanged(int index, int other, boolean adjusting){
        if ( model.isChangeSourcePositionOnSelection() ){
            int recordIndex = getRecordIndex(index);
            // Items with no bound record, or no open file, leave the source position unchanged.
            if ( (recordIndex>=0) && (file != null) ){
                file._HRetourPosition(recordIndex, 2);
            }
        }
    }
    
    
    protected abstract boolean hasMoreRows();

    
    protected abstract void onDataLoaded();
    
    /**
     * Methode permettant d'effacer un enregistrement dans la base de donnees designe par
     * la position de l'element de la liste.
     * @param p_index int: Index de l'element de la liste a supprimer.
     * @param p_navigation int: deplacement dans la source avant la suppression.
     * @return boolean: TRUE si la suppression s'est effectué correctement sinon FALSE.
     */
    @Override
    public boolean deleteRecordAt(int p_index, int p_navigation){
        boolean success = false;
        int pos = getRecordIndex(p_index);
        // Only record positions of zero or above are handled; -1, meaning no bound record,
        // returns false.
        if ( pos>=0 ){
            setRecordLock(pos, false);

            // A non-zero value moves that many records forward if positive or backward if negative
            // before deleting.
            if ( p_navigation != 0 ) {
                file._HLitSuivantPrecedent(orderRubrique, (p_navigation>0), true, Math.abs(p_navigation), 0);
            }

            if ( file.getHTrouve() ) {
                // c'est cette rubrique qui sera supprimée par _HSupprime() 
                DatabaseField oldRubrique = file.getDerniereRubrique();
                // _HSupprime acts on the file's last field, so it is switched to the order field
                // for the delete and restored afterwards.
                file.setDerniereRubrique(orderRubrique);
                file._HSupprime(0,0);
                // On restaure la rubrique active de la source
                file.setDerniereRubrique(oldRubrique);
                // count is kept in step with the deletion so the scroll range stays right without
                // a recount.
                count--;
                success = true;
            } 
        }
        return success;    
    }


    protected abstract void prepareRows();
    

    /**
     * Methode de chargement de liaison a la source de donnees HF.
     * @throws WDException
     */
    @Override
    public void load() throws WDException {
        // Loading is skipped when the source is already readable, so repeated calls do not rebind.
        if(isReadable()) return;

        super.load();

        if ( file!=null ){
            // On initialise les liaisons pour le fichier
            model.initLiaisonsBinding();
            onDataLoaded();
        } 
    }
  
    /**
     * Methode de test permettant de savoir si la position passee en parametre est visible
     * ou non dans la fenetre de la liste.
     * @param p_position index de l'element a tester.
     * @return true si l'element est visible, sinon false.
     */
    @Override
    public boolean isItemVisible(int p_position){
        int firstItem = getFirstIndex();
        return (( p_position >= firstItem ) && ( p_position<(firstItem + getMaxVisibleCount(hasMoreRows()))));
    }
    

    /**
     * Methode permettant de calculer le nombre de ligne d'elements a afficher dans la liste.
     * @return nombre de ligne d'elements affiches.
     */
    public abstract int computeRowCount(boolean p_partial, boolean p_checkIncomplete);

    
    @Override
    public boolean setThirdKey(String p_valeur) {
        if(super.setThirdKey(p_valeur)){
            if ( model.isExecPCodeInit() ){
                setText("I");
            }
            return true;
        } else {
            return false;
        }
    }
    

    /**
     * Methode permettant de definir une nouvelle clef d'ordre de lecture sur la source.
     * Si le PCODE d'initialisation est execute, la valeur stockee de chaque element
     * du modele est mise a jour.
     * @see fr.pcsoft.wdjava.ui.binding.hf.HFBindingBase#setOrderKey(java.lang.String)
     */
    @Override
    public boolean setOrderKey(String p_valeur){
        boolean bReset = super.setOrderKey(p_valeur);
        
        // After a new order key, each item's stored value is reread from its record, since the
        // stored value comes from the third field.
        if ( bReset && model.isExecPCodeInit() && thirdRubrique != null ){
            Object value;
            int pos;
            for ( int i=0 ; i<model.getModelItemCount() ; i++ ) {
                pos = getRecordIndex(i);
                if ( pos != -1 ) {
                    // Moves the source onto the item's record; the field value is read from the
                    // current record.
                    file._HRetourPosition(pos, 2);
                    value = thirdRubrique.getValeur();
                    model.setItemStoredValue(i, value);
                }            
            }    
        }
        return bReset;
    }

    /**
     * Ajoute un element au modele et lui associe la position d'enregistrement iRow
     * @param pos position de l'element
     * @param iRow position de l'enregistrement
     */
    protected void addItemWithValue(int pos, int iRow) {
        ListItem p_champ = model.addBindingItem(pos);
        if (p_champ != null) {
            ((RecordListItem)p_champ).setRecordPosition(iRow);
        }
    }
    
    protected abstract void updateLayout(boolean firstUpdate, boolean setActiveRowEvent);
    
    
    /**
     * Supprime des elements du modele, depuis le debut ou depuis la fin.
     * @param count nombre maximal d'elements a supprimer
     * @param fromStart true pour supprimer depuis le debut de la liste
     * @return nombre d'elements supprimes
     */
    public int removeItems(int count, boolean fromStart){
        // Removals are flagged as programmatic so selection listeners can tell them apart from
        // user actions; the previous flag is restored even on error.
        boolean oldSelecChanging = model.isSelectionParProgrammation();
        model.setSelectionParProgrammation(true);
        int n = 0;
        try {
            int idx;
            Integer recordIndex;
            while ( (n<count) && (model.getModelItemCount()>0)) {
                if ( !fromStart ) {
                    idx = model.getModelItemCount() -1;
                } else {
                    idx = 0;
                }
                recordIndex = getRecordIndex(idx);
                // Items with no bound record have index -1 and only their model entry is removed.
                if ( recordIndex>=0 ) {
                    removeRecordPosition(recordIndex);
                }
                model.removeBindingItemAt(idx);
                n++;
            }
        } finally {
            model.setSelectionParProgrammation(oldSelecChanging);
        }
        return n;
    }
    

    /**
     * Methode de liberation des ressources de l'objet
     * @see fr.pcsoft.wdjava.ui.binding.hf.HFBindingBase#release()
     */
    @Override
    public void release(){
        super.release();
        // Stops any counting task before the model is dropped, since the tasks use the model.
        cancelPendingTask();
        model = null;
    }


    
    /**
     * Si completeRefresh vaut TRUE, attend la fin de la tache asynchrone de comptage.
     * @param completeRefresh boolean: TRUE pour attendre la fin du comptage.
     * @return int: valeur de getCount()
     */
    @Override
    public int moveToRecord(boolean completeRefresh){
        // Without a full refresh the current, possibly partial, count is returned at once.
        if ( completeRefresh && (pendingTask != null) ) {
            // Attente de la fin de la tache asynchrone de scan
            while ( (pendingTask != null) && pendingTask.isScheduled() ) {
                // Events keep being processed while waiting so the task, which runs through the
                // event loop, can finish; this blocks until the task ends.
                UiThreadUtils.processPendingMessages();
            }
        }
        return getCount();   
    }
    
    /**
     * Methode permettant de determiner le nombre d'elements visibles dans la liste.
     * @param usePartialHeight boolean: TRUE si la derniere ligne n'est prise en compte que pour ses elements.
     * @return le nombre d'element visible
     */
    public int getMaxVisibleCount(boolean usePartialHeight){
        int nbItemPerRow = model.getMaxItemCountPerRow();
        // With partial height the last row counts only the items it really holds; the result never
        // exceeds the number of records.
        return Math.min(usePartialHeight?((getRowCount()-1)*nbItemPerRow + getLastRowItemCount()):(getRowCount()*nbItemPerRow), getSize());
    }    

    /**
     * Active ou desactive la liaison.
     * @see fr.pcsoft.wdjava.ui.binding.hf.HFBindingBase#setActive(boolean)
     */
    @Override
    public void setActive(boolean p_active){
        enabled = p_active;
    }


    /**
     * Methode qui retourne la position de l'enregistrement en position p_pos
     */
    protected int getRecordIndex(int p_pos){
        int pos = -1;
        ListItem etat = model.getItemAt(p_pos);
        if(etat instanceof RecordListItem){
            pos = ((RecordListItem)etat).getRecordPosition();
        }
        return pos;
    }
    

    /**
     * Methode retournant la hauteur totale en pixels des lignes d'elements.
     * @return
     */
    protected int getScrollHeight(){
        // Rounds rows up so a partly filled last row still counts: 23 items at 5 per row make 5
        // rows.
        int rowCount = (int) Math.ceil((double) getSize() / model.getMaxItemCountPerRow());
        return model.getElementHeight() * rowCount;
    }
    
    
    /**
     * Sous classe pour l'execution asynchrone du comptage progressif des enregistrements.
     */
    class ProgressiveCountTask extends ScheduledTask {

        /**
         * @param p_delay
         */
        public ProgressiveCountTask(int p_delay) {
            super(p_delay);
        }

        @Override
        public void execute() {
            // The batch grows with what is already counted, at least 1000: with count 4000 the
            // next batch is 6000 records.
            long lot = (long) (Math.max(1000, count) * 1.5);
            try {
                // On compte le prochain lot d'enregistrements
                long n = file.getAccesHF().countRecords(file.getIdFichierHF(), orderRubrique.getKeyName(), lot, 0);
                // A batch shorter than requested means the end of the source was reached, so
                // counting stops after this pass.
                if ( n<lot ){
                    // On arrete le comptage asynchrone
                    cancelPendingTask();
                }
                count += n;
                // Mise a jour de la scrollbar en fonction du total comptabilisé
                updateScrollRange(getScrollHeight());                
                // When more records are known than rows exist and the view is not yet full,
                // repositioning on the first visible index loads the missing items.
                if ( (count>model.getRowCount()) && (model.getModelItemCount() < getMaxVisibleCount(false)) ) {
                    setIndex(getFirstIndex());
                }
            } catch (WDJNIException err){
                WDHF_Manager.traiterExceptionJNI(err, file.getAccesHF());
            }
        }
    
    }

    
    /**
     * Tache asynchrone de scan de la source par lots d'enregistrements.
     */
    class ScanTask extends ScheduledTask {

        int previousPosition = -1;

        /**
         * @param p_delay
         */
        public ScanTask(int p_delay) {
            super(p_delay);
        }

        @Override
        public void execute() {
            // The current record is saved before scanning moves the source, and the finally block
            // returns to it even on failure.
            int recordMoved = getPosition2();
            try {
                int pos;
                int scan;
                long lBlocScan;
                // -1 marks the first pass; later passes resume from the position saved at the end
                // of the previous batch.
                if ( previousPosition == -1 ) {
                    // On lit le premier enregistrement selon la clef d'ordre
                    if ( !file._HLitPremierDernier(orderRubrique, true, false, 16384L) ){
                        // Source vide
                        count = 0;
                        cancelPendingTask();
                        updateScrollRange(0);
                        return;
                    }
                    count = 1;
                    pos = getPosition2();
                    // On s'octroie un budget d'enregistrements a scanner
                    lBlocScan = 1000;
                } else {
                    // On se repositionne sur la position memorisee
                    setRecordLock(previousPosition, true);
                    pos = previousPosition;
                    // On modifie le budget d'enregistrements a scanner
                    int lTaille = Math.max(1000, count);
                    // Same growth as the progressive count: count 2000 gives a budget of 3000
                    // records.
                    lBlocScan = (long) (lTaille*1.5);
                }
                
                file._HLitSuivantPrecedent(orderRubrique, true, false, lBlocScan, 0);
                
                // Still inside the table after skipping the whole budget, so the full budget is
                // counted and the resume position is moved forward.
                if ( !file.getHEndehors() ){
                    // On mets à jour le nombre d'enregistrements comptabilise
                    count += lBlocScan;
                    // On supprime la position memorisee
                    deleteRecord(previousPosition);
                    // On memorise la position courante
                    previousPosition = getPosition2();
                } else {
                    // Fin de table
                    setRecordLock(pos, false);
                    // On poursuit le scan jusqu'en fin de table
                    scan = 0;
                    // Past the end, the remaining records are stepped through one at a time from
                    // the last saved position so the final total is exact.
                    do {
                        if ( file._HLitSuivantPrecedent(orderRubrique, true, false, 1, 0) ){
                            scan++;
                        }
                    } while ( !file.getHEndehors() );
                    // On arrete le comptage asynchrone
                    cancelPendingTask();
                    count += scan;
                }    
                // Mise a jour de la scrollbar en fonction du total comptabilisé
                updateScrollRange(getScrollHeight());                
            } finally {
                if ( recordMoved != -1 ) {
                    // On revient sur la position d'origine
                    setRecordLock(recordMoved, false);   
                }
            }
        }
        
        
        /**
         * Supprime la position memorisee par le scan.
         */
        @Override
        protected void cancel() {
            // The only resource held between passes is the saved resume position, which is freed
            // here; a failure while deleting it is ignored.
            if ( previousPosition >= 0 ) {
                try {
                    deleteRecord(previousPosition);
                } catch (WDException err){ }
            }
        }
    
    }
    

    /**
     * Tache asynchrone de mise a jour du nombre d'enregistrements
     */
    class CountRefreshTask extends ScheduledTask {

        /**
         * @param p_delay
         */
        public CountRefreshTask(int p_delay) {
            super(p_delay);
        }

        @Override
        public void execute() {
            long n;
            try {
                n = file.getAccesHF().getStoredCount(file.getIdFichierHF());
                // A non-negative stored count is final: a full count replaces it and the task
                // stops; otherwise it runs again and shows the absolute value meanwhile.
                if ( n >= 0.0 ){
                    n = file.getNbEnreg(1, "", null, true);
                    cancelPendingTask();
                }
                count = Math.abs((int)n);
                // Mise a jour de la scrollbar en fonction du total comptabilisé
                updateScrollRange(getScrollHeight());                
                // Either fill the visible area through setIndex or just tell the model its data
                // changed.
                if ( (count>model.getModelItemCount()) && (model.getModelItemCount() < getMaxVisibleCount(false)) ) {
                    setIndex(getFirstIndex());
                } else {
                    // On notifie le modele du changement
                    model.notifyDataSetChanged();
                }
            } catch (WDJNIException err){
                WDHF_Manager.traiterExceptionJNI(err, file.getAccesHF());
            }
        }
    }
    
}
