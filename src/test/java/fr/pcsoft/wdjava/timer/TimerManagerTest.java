/*
 * Drives TimerManager on Robolectric's paused main looper, moving virtual time forward with
 * idleFor so ticks run at exact moments. Each timer is created under an id from nextId and runs a
 * procedure that records its name, the current timer id and whether it ran off the main thread.
 * Timers are looked up and removed by that id cast to int. The tests cover a run-count limit, a
 * global procedure named by a string, a timer that stops with its window and replacement under an
 * id in use.
 */
package fr.pcsoft.wdjava.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.JalbeDor.CitationDePhilosophie.Demarrage;
import com.fendenex.composantapplication.wdgen.GWDFFEN_Entree;
import com.fendenex.composantapplication.wdgen.GWDPComposantApplication;

import fr.pcsoft.wdjava.core.IWDProcedure;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.types.WDChaineU;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimerManagerTest
{
	/**
	 * Every tick in order, one string per call; JUnit builds a new test instance per method, so
	 * each test starts with it empty.
	 */
	private final List<String> appels = new ArrayList<>();

	/** The procedure the timer calls: it notes the timer it runs under and the thread. */
	private IWDProcedure procedure(String nom)
	{
		return parametres -> {
			// Entry format: name, then the id getCurrentId gives during the tick, then '!' only
			// when the tick ran off the main looper, so "a5" means timer 5 ran on the main thread.
			appels.add(nom + TimerManager.getCurrentId() + (Looper.myLooper() == Looper.getMainLooper() ? "" : "!"));
			return null;
		};
	}

	private void attendre(int ms)
	{
		// Runs every main-looper task due within the next ms of virtual time, so timers fire as if
		// that much time had passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void timerRunsItsProcedureEveryIntervalUntilItsCountOrRemoval()
	{
		long id = TimerManager.nextId();
		// Limited to 2 runs, 100 ms apart.
		TimerManager.createTimer(procedure("a"), 100, id, true, 2);
		long sansLimite = TimerManager.nextId();
		TimerManager.createTimer(procedure("b"), 100, sansLimite, true, AbstractTimer.UNLIMITED);
		// By 450 ms 'a' ran at 100 and 200 and stopped at its count of 2, while 'b' ran at 100,
		// 200, 300 and 400; within one instant the older timer ran first.
		attendre(450);
		assertEquals(List.of("a" + id, "b" + sansLimite, "a" + id, "b" + sansLimite, "b" + sansLimite, "b" + sansLimite), appels);
		// Between ticks no timer is current, and getCurrentId gives -1.
		assertEquals(-1, TimerManager.getCurrentId());
		// A timer that used up its count is already unregistered, so removing it gives null; the
		// unlimited one is still there and is returned.
		assertNull(TimerManager.removeTimer((int) id));
		assertTrue(TimerManager.removeTimer((int) sansLimite) != null);
		// Once removed, the unlimited timer ticks no more: the count stays at 6.
		attendre(300);
		assertEquals(6, appels.size());
	}

	@Test
	public void aGlobalProcedureNamedByAValueRunsAndAnErrorInItIsReported()
	{
		Demarrage.demarrer();
		// The procedure is named by a string value; no global procedure has this name, so the
		// tick's failure becomes the last error, whose message names it.
		TimerManager.createTimer(new WDChaineU("ProcédureInconnue"), 50, TimerManager.nextId(), true, 1);
		attendre(200);
		assertTrue(fr.pcsoft.wdjava.core.exception.BaseException.getDerniereErreur().getMessage().contains("ProcédureInconnue"));
	}

	@Test
	public void aTimerOfAClosedWindowStops()
	{
		Demarrage.demarrer();
		GWDFFEN_Entree fenetre = GWDPComposantApplication.getInstance().mWD_FEN_Entree;
		// With the window prepared, the timer created next is tied to it: after the window closes
		// at 150 ms the ticks due up to 450 ms never run, and the id is no longer registered.
		fenetre.preparer(null);
		long id = TimerManager.nextId();
		TimerManager.createTimer(procedure("f"), 100, id, true, AbstractTimer.UNLIMITED);
		// One tick, at 100 ms, before closing.
		attendre(150);
		fenetre.fermer();
		attendre(300);
		assertEquals(List.of("f" + id), appels);
		assertNull(TimerManager.removeTimer((int) id));
	}

	@Test
	public void aNewTimerUnderAnIdInUseReplacesItAndIntervalChangesApply()
	{
		long id = TimerManager.nextId();
		TimerManager.createTimer(procedure("ancien"), 100, id, true, AbstractTimer.UNLIMITED);
		// Same id: the older timer is replaced, and 'ancien' never ticks again.
		RepeatingTimer nouveau = TimerManager.createTimer(procedure("nouveau"), 100, id, true, AbstractTimer.UNLIMITED);
		// The new interval applies to the timer already running.
		nouveau.setInterval(300);
		attendre(100);
		// Drops whatever ran in the first 100 ms, so only ticks at the 300 ms interval are
		// counted: two in the next 600 ms.
		appels.clear();
		attendre(600);
		assertEquals(List.of("nouveau" + id, "nouveau" + id), appels);
		// removeTimer returns the very timer registered under the id, then null once it is gone.
		assertTrue(TimerManager.removeTimer((int) id) == nouveau);
		assertNull(TimerManager.removeTimer((int) id));
	}
}
