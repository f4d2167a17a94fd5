package fr.pcsoft.wdjava.ui.champs.chart.ui;

import fr.pcsoft.wdjava.core.utils.DebugLog;

/**
 * Time units used for the steps of date, time and duration axes.
 *
 * <p>Each unit holds:
 * <ul>
 *   <li>a {@code stepMillis} duration: the number of milliseconds of one unit;</li>
 *   <li>a {@code stepSizes} array: the multiples of the unit that may be used as a step;</li>
 *   <li>a {@code rank} value.</li>
 * </ul>
 */
public enum ChartTimeUnit
{
	/**
	 * One millisecond.
	 * Steps of 1/5/10/50/100/500 ms.
	 */
	MILLISECOND(1L, new int[]{1,5,10,50,100,500},14),

	/**
	 * One second.
	 * Steps of 1/5/10/30 s.
	 */
	SECOND(1000L,new int[]{1,5,10,30},13),

	/**
	 * One minute.
	 * Steps of 1/5/10/15/30 minutes.
	 */
	MINUTE(60000L, new int[]{1,5,10,15,30},12),

	/**
	 * One hour.
	 * Steps of 1/3/6/12 hours.
	 */
	HOUR(3600000L, new int[]{1,3,6,12},10),

	/**
	 * One day.
	 * Steps of 1/3/5/7/15 days.
	 */
	DAY_OF_MONTH(86400000L, new int[]{1,3,5,7,15},5),

	/**
	 * One month, counted as 31 days.
	 * Steps of 1/3/4/6 months.
	 */
	MONTH(2678400000L, new int[]{1,3,4,6},2),

	/**
	 * One year, counted as 365 days.
	 * Steps of 1/5/10/100/500/1000/10 000 … years.
	 */
	YEAR(31536000000L, new int[]{1,5,10,100,500,1000,10000,100000,1000000},1);

	/** Rank of the unit: 14 for MILLISECOND down to 1 for YEAR. */
	private int rank;

	/** Duration of this unit in milliseconds. */
	private final long stepMillis;

	/** Multiples of the unit that may be used as a step. */
	private final int[] stepSizes;

	/**
	 * The steps are given in ascending order for every unit.
	 */
	private ChartTimeUnit(long millis,int[] steps,int rank)
	{
		stepMillis = millis;
		stepSizes = steps;
		this.rank = rank;
	}

	/**
	 * Returns the unit matching the given constant.
	 *
	 * @param index MILLISECOND=0, SECOND=1, MINUTE=2,
	 *              HOUR=3, DAY_OF_MONTH=4, MONTH=5, YEAR=6.
	 * @return the matching unit, or {@link #HOUR} for an invalid constant
	 */
	public final static ChartTimeUnit forIndex(int index)
	{
		ChartTimeUnit unit;
		switch(index)
		{
			case 0:
				unit = MILLISECOND;
				break;
			case 1:
				unit = SECOND;
				break;
			case 2:
				unit = MINUTE;
				break;
			case 3:
				unit = HOUR;
				break;
			case 4:
				unit = DAY_OF_MONTH;
				break;
			case 5:
				unit = MONTH;
				break;
			case 6:
				unit = YEAR;
				break;
			default:
				// Any index outside 0..6 (including a negative index) logs a warning and falls
				// back to HOUR, never returning null.
				DebugLog.warn("Constante invalide.");
				unit = HOUR;
				break;
		}
		return unit;
	}

	/**
	 * Returns the rank of this unit.
	 *
	 * @return rank
	 */
	public final int getRank()
	{
		// Rank is not the ordinal: it runs 14, 13, 12, 10, 5, 2, 1, so it is not contiguous and
		// must not be used as an array index.
		return rank;
	}

	/**
	 * Returns the duration of this unit in milliseconds.
	 *
	 * @return step size in milliseconds
	 */
	public final long getStepMillis()
	{
		return stepMillis;
	}

	/**
	 * Returns the multiples of this unit that may be used as a step.
	 *
	 * @return array of multiples
	 */
	public final int[] getStepSizes()
	{
		// The returned array is the enum's own field, so changing it changes the steps for every
		// user of this unit.
		return stepSizes;
	}

	/**
	 * Returns the next unit in the enum order.
	 * Returns {@code this} if already at {@link #YEAR}.
	 *
	 * @return the next unit
	 */
	public ChartTimeUnit next()
	{
		final ChartTimeUnit[] values = ChartTimeUnit.values();
		final int index = ordinal();
		// With 7 constants, YEAR at ordinal 6 has no successor, so it returns itself; callers
		// stepping up to a coarser unit stop at YEAR and never wrap around.
		return (index<values.length-1)?values[index+1]:this;
	}
}
