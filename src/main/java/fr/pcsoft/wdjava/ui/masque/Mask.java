package fr.pcsoft.wdjava.ui.masque;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Masque d'affichage d'un nombre (motif de java.text.DecimalFormat, par exemple "0.00").
 */
public class Mask
{
	private final DecimalFormat format;

	public Mask(String motif)
	{
		// French symbols use a comma as the decimal separator, so with "0.00" the value 3.5 is
		// written "3,50".
		format = new DecimalFormat(motif, DecimalFormatSymbols.getInstance(Locale.FRANCE));
	}

	public String format(double valeur)
	{
		return format.format(valeur);
	}
}
