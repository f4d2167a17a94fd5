package fr.pcsoft.wdjava.ui.binding.hf.scroller;

import fr.pcsoft.wdjava.thread.ThreadHandlers;
import fr.pcsoft.wdjava.ui.champs.zr.ListFieldComponent;
import fr.pcsoft.wdjava.ui.utils.UiThreadUtils;

/**
 * In-memory list scroller that completes rows in slices through a task rescheduled on the main
 * thread.
 */
public class ScrollTaskScroller extends MemoryListScroller {
   /**
    * Constructeur standard de la barre de défilement.
    *
    * @param p_component
    *       Composant pour lequel est affecté la barre de défilement
    */
   public ScrollTaskScroller(final ListFieldComponent p_component) {
      super(p_component);
   }

   private ScrollTask scrollTask = null;

   @Override
   public void setIndex(int p_nIndex) {
      super.setIndex(p_nIndex);
      model.onValueChanged();
   }

   @Override
   protected void invalidateData() {
      // Stopping only clears the running flag; an already-posted step still runs once but will not
      // reschedule.
      if (scrollTask != null && scrollTask.isRunning()) {
         scrollTask.stop();
      }
   }

   @Override
   protected void loadData() {
      // Préparation de la tâche de fond à dérouler
      scrollTask = new ScrollTask();
   }

   @Override
   protected void onLoaded() {
      // The view learns of the rows of the later batches once the last one is loaded.
      model.notifyDataSetChanged();
   }

   @Override
   protected void refreshView() {
      if (scrollTask == null) {
         return;
      }
      if (scrollTask.isRunning()) {
         scrollTask.stop();
      }
      // Each slice handles at least 20 rows, or a full page when larger.
      batchLimit = Math.max(20, getPageSize());
      // Starting runs the first slice right away on the calling thread.
      scrollTask.start();
   }

   @Override
   public void release() {
      super.release();
      // Running tasks are stopped and the reference dropped so no later step keeps loading into a
      // released list.
      invalidateData();
      scrollTask = null;
   }

   @Override
   public void validate() {
      if (scrollTask != null) {
         // Attente de la fin de la tâche de fond
         while (scrollTask.isRunning()) {
            try {
               UiThreadUtils.processPendingMessages();
            } catch (Exception e) {
               // Any failure while pumping gives up waiting rather than looping.
               return;
            }
         }
      }
   }

   /**
    * Classe gérant la tâche de fond de complétion du remplissage des éléments de la grille / liste.
    */
   class ScrollTask implements Runnable {
      protected boolean running = false;

      public void stop() {
         running = false;
      }

      public void start() {
         running = true;
         run();
      }

      public final boolean isRunning() {
         return running;
      }

      @Override
      public void run() {
         // Traitement d'une étape, puis reprogrammation tant que la tâche est active
         selectLast();
         if (running) {
            // Rescheduled every timeSliceMs until selectLast or stop clears the running flag.
            ThreadHandlers.getMainHandler().postDelayed(this, timeSliceMs);
         }
      }
   }
}
