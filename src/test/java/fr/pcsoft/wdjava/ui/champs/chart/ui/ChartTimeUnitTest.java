/*
 * Checks ChartTimeUnit's lookup by index and its step data: indexes 0 to 6 give values() in order,
 * HOUR steps by 3 600 000 ms in sizes 1, 3, 6 and 12, DAY_OF_MONTH ranks as the Calendar field,
 * and next() stays at YEAR.
 */
package fr.pcsoft.wdjava.ui.champs.chart.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ChartTimeUnitTest
{
	@Test
	public void unitsByIndexAndTheirSteps()
	{
		ChartTimeUnit[] attendues = ChartTimeUnit.values();
		for (int i = 0; i <= 6; i++)
			assertSame(attendues[i], ChartTimeUnit.forIndex(i));
		assertEquals(3600000L, ChartTimeUnit.HOUR.getStepMillis());
		assertArrayEquals(new int[] { 1, 3, 6, 12 }, ChartTimeUnit.HOUR.getStepSizes());
		assertEquals(Calendar.DAY_OF_MONTH, ChartTimeUnit.DAY_OF_MONTH.getRank());
		assertSame(ChartTimeUnit.MONTH, ChartTimeUnit.DAY_OF_MONTH.next());
		assertSame(ChartTimeUnit.YEAR, ChartTimeUnit.YEAR.next());

		// The log is cleared first so that only output from forIndex(7) is searched. The
		// out-of-range index falls back to HOUR and logs this WARN message.
		ShadowLog.clear();
		assertSame(ChartTimeUnit.HOUR, ChartTimeUnit.forIndex(7));
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.type == Log.WARN && l.msg.equals("Constante invalide.")));
	}
}
