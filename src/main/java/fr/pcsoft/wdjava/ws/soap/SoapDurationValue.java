/*
 * Holds an xsd:duration as separate year, month, day, hour, minute, second and millisecond fields
 * plus a sign. parseObject fills the fields from text. setWDObjet splits a WDDuree's day count
 * into years and months using 360-day years and 30-day months, and getWDObjet recombines them the
 * same way. toString writes the fields back in xsd form. getValue returns the object itself and
 * getValueClass returns this class, not a Java wrapper type.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.utils.DebugLog;
import fr.pcsoft.wdjava.core.NumberParser;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDDuree;

public class SoapDurationValue extends SoapSimpleValue
{
	private int		years			= 0;
	private int		months			= 0;
	private int		days			= 0;
	private int		hours			= 0;
	private int		minutes			= 0;
	private int		seconds			= 0;
	private int		milliseconds	= 0;
	private boolean	negative		= false;

	/**
	 * A fixed calendar used only to convert between a day count and years/months/days, so one
	 * parsed year becomes 360 days in a WDDuree.
	 */
	private static final int DAYS_PER_YEAR	= 360;
	private static final int DAYS_PER_MONTH	= 30;

	public void reset()
	{
		this.years = 0;
		this.months = 0;
		this.days = 0;
		this.hours = 0;
		this.minutes = 0;
		this.seconds = 0;
		this.milliseconds = 0;
		this.negative = false;
	}

	// Analyse une durée au format xsd:duration (ex. -P1Y2M3DT4H5M6.7S)
	public boolean parseObject(Object pVal)
	{
		super.parseObject(pVal);
		// Null becomes an empty string, which is rejected just below and so ends in an all-zero
		// duration.
		String valStr = pVal != null ? pVal.toString() : "";
		try
		{
			if (valStr.equals(""))
			{
				throw new IllegalArgumentException("Chaine vide.");
			}
			int len = valStr.length();
			char c = valStr.charAt(0);
			boolean isNegative = false;
			int pos = 0;
			// An optional leading sign; only '-' changes the result.
			if (c == '-')
			{
				isNegative = true;
				pos = 1;
			}
			else if (c == '+')
			{
				pos = 1;
			}
			if (valStr.charAt(pos) != 'P')
			{
				throw new IllegalArgumentException("La durée doit commencer par 'P', '+P' ou '-P'");
			}

			StringBuilder memory = new StringBuilder();
			boolean pastSeparator = false;
			// Holds the whole-seconds part after a '.' until the closing 'S'; -1 means no fraction
			// is pending. The per-field -1 values mark fields not yet seen, which is how repeats
			// and out-of-order fields are detected.
			int previousIntValue = -1;
			int yearsInt = -1;
			int monthsInt = -1;
			int daysInt = -1;
			int hoursInt = -1;
			int minutesInt = -1;
			int secondsInt = -1;
			int milliSecondsInt = -1;
			// Digits accumulate in memory and each designator letter consumes them. A letter with
			// no digits before it reads as 0, and "P" alone parses to zero.
			for (pos++; pos < len; pos++)
			{
				c = valStr.charAt(pos);
				if (Character.isDigit(c))
				{
					memory.append(c);
				}
				else if (c == 'T')
				{
					if (pastSeparator)
					{
						throw new IllegalArgumentException("Séparateur de date/heure utilisé deux fois.");
					}
					pastSeparator = true;
				}
				else
				{
					int intValue = 0;
					int digitCount = memory.length();
					if (memory.length() > 0)
					{
						try
						{
							// Values past Integer.MAX_VALUE, such as 99999999999Y, make parseInt
							// fail. That failure is turned into an IllegalArgumentException, so
							// the whole duration resets to zero.
							intValue = Integer.parseInt(memory.toString());
						}
						catch (NumberFormatException e)
						{
							throw new IllegalArgumentException("Valeur invalide");
						}
						memory.setLength(0);
					}
					// After a '.', the next designator must be 'S' in the time part. In "T6.7S", 6
					// becomes the seconds and 7 the fraction. A second '.' also fails here.
					if (previousIntValue >= 0)
					{
						if (c != 'S')
						{
							throw new IllegalArgumentException("Position invalide du séparateur décimal");
						}
						if (!pastSeparator)
						{
							throw new IllegalArgumentException("Secondes spécifiées avant le séparateur de date/heure");
						}
						if (secondsInt != -1)
						{
							throw new IllegalArgumentException("Secondes spécifiées deux fois");
						}
						secondsInt = previousIntValue;
						// The fraction digits are scaled to milliseconds by their count, so "6.7S"
						// and "6.700S" both store 700.
						milliSecondsInt = intValue;
						for (int i = digitCount; i < 3; i++)
						{
							milliSecondsInt *= 10;
						}
						// Extra fraction digits are truncated, not rounded: "6.12345S" gives 123
						// ms.
						for (int i = digitCount; i > 3; i--)
						{
							milliSecondsInt /= 10;
						}

						previousIntValue = -1;
					}
					else if (c == '.')
					{
						previousIntValue = intValue;
					}
					else if (pastSeparator)
					{
						if (c == 'Y' || c == 'D')
						{
							throw new IllegalArgumentException("Année ou mois spécifié après le séparateur de date/heure");
						}
						else if (c == 'S')
						{
							if (secondsInt != -1)
							{
								throw new IllegalArgumentException("Secondes spécifiées deux fois");
							}
							secondsInt = intValue;
							milliSecondsInt = 0;
						}
						else if (c == 'M')
						{
							if (minutesInt != -1)
							{
								throw new IllegalArgumentException("Minutes spécifiées deux fois");
							}
							if (secondsInt != -1)
							{
								throw new IllegalArgumentException("Minutes spécifiées après les secondes");
							}
							minutesInt = intValue;
						}
						else if (c == 'H')
						{
							if (hoursInt != -1)
							{
								throw new IllegalArgumentException("Heures spécifiées deux fois.");
							}
							if (minutesInt != -1)
							{
								throw new IllegalArgumentException("Heure spécfiée après les minutes");
							}
							if (secondsInt != -1)
							{
								throw new IllegalArgumentException("Heure spécfiée après les secondes");
							}
							hoursInt = intValue;
						}
					}
					else if (c == 'H' || c == 'S')
					{
						throw new IllegalArgumentException("Heure ou seconde spécifiées avant le sépateur de date/heure");
					}
					else if (c == 'Y')
					{
						if (yearsInt != -1)
						{
							throw new IllegalArgumentException("Années spécifiées deux fois");
						}
						if (monthsInt != -1)
						{
							throw new IllegalArgumentException("Année spécifiée après les mois");
						}
						if (daysInt != -1)
						{
							throw new IllegalArgumentException("Année spécifiée après les jours");
						}
						yearsInt = intValue;
					}
					else if (c == 'M')
					{
						if (monthsInt != -1)
						{
							throw new IllegalArgumentException("Mois spécifiées deux fois");
						}
						if (daysInt != -1)
						{
							throw new IllegalArgumentException("Jours spécifiées après les mois");
						}
						monthsInt = intValue;
					}
					else if (c == 'D')
					{
						if (daysInt != -1)
						{
							throw new IllegalArgumentException("Jours spécifiées deux fois");
						}
						daysInt = intValue;
					}
				}
			}
			// Fields are stored only after the whole string has parsed, so a failure never leaves
			// a partial result.
			this.years = yearsInt == -1 ? 0 : yearsInt;
			this.months = monthsInt == -1 ? 0 : monthsInt;
			this.days = daysInt == -1 ? 0 : daysInt;
			this.hours = hoursInt == -1 ? 0 : hoursInt;
			this.minutes = minutesInt == -1 ? 0 : minutesInt;
			this.seconds = secondsInt == -1 ? 0 : secondsInt;
			this.milliseconds = milliSecondsInt == -1 ? 0 : milliSecondsInt;
			this.negative = isNegative;
		}
		catch (IllegalArgumentException e)
		{
			// Any rule violation is logged and resets every field to zero; the method still
			// returns true.
			DebugLog.logError("Durée invalide : " + e.getMessage(), e);
			this.years = 0;
			this.months = 0;
			this.days = 0;
			this.hours = 0;
			this.minutes = 0;
			this.seconds = 0;
			this.milliseconds = 0;
			this.negative = false;
		}
		return true;
	}

	public Class<?> getValueClass()
	{
		return getClass();
	}

	public void setWDObjet(WDObjet pObj)
	{
		super.setWDObjet(pObj);
		WDDuree wdDuree = NumberParser.toDuree(pObj);
		// Example: 400 days gives 1 year (360), then (400 - 360) / 30 = 1 month, then 10 days.
		// getWDObjet rebuilds 360 + 30 + 10 = 400.
		this.years = wdDuree.getDays() / DAYS_PER_YEAR;
		this.months = (wdDuree.getDays() - years * DAYS_PER_YEAR) / DAYS_PER_MONTH;
		this.days = wdDuree.getDays() - years * DAYS_PER_YEAR - months * DAYS_PER_MONTH;
		this.hours = wdDuree.getHours();
		this.minutes = wdDuree.getMinutes();
		this.seconds = wdDuree.getSeconds();
		this.milliseconds = wdDuree.getMilliseconds();
		this.negative = wdDuree.isNegative();
	}

	public WDObjet getWDObjet()
	{
		// The fields are magnitudes and the sign is passed separately as -1 or 1. A parsed "P1Y2M"
		// becomes 360 + 60 = 420 days.
		return new WDDuree(years * DAYS_PER_YEAR + months * DAYS_PER_MONTH + days, hours, minutes, seconds, milliseconds, negative ? -1 : 1);
	}

	public void release()
	{
		super.release();

	}

	/**
	 * Every field is written even when zero, e.g. "P0Y0M3DT0H0M5S"; a negative duration starts with '-'.
	 */
	public String toString()
	{
		StringBuilder buff = new StringBuilder();
		if (negative)
		{
			buff.append('-');
		}
		buff.append('P');
		buff.append(years);
		buff.append('Y');
		buff.append(months);
		buff.append('M');
		buff.append(days);
		buff.append("DT");
		buff.append(hours);
		buff.append('H');
		buff.append(minutes);
		buff.append('M');
		buff.append(seconds);
		// The fraction is written only when nonzero, so whole seconds end as, for example, "5S".
		if (milliseconds != 0)
		{
			buff.append('.');
			buff.append(NumberParser.padLeft(milliseconds, 3));
		}
		buff.append('S');
		return buff.toString();
	}

	public Object getValue()
	{
		return this;
	}

}
