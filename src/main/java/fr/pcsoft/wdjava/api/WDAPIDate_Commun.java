package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaineU;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Fonctions WL sur les dates.
 */
public final class WDAPIDate_Commun
{
	private WDAPIDate_Commun()
	{
	}

	/**
	 * La date et l'heure du système, écrites AAAAMMJJHHMMSSmmm.
	 */
	public static WDObjet dateHeureSys()
	{
		// Locale.ROOT keeps ASCII digits on every device, so the text is always 17 characters.
		return new WDChaineU(new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ROOT).format(new Date()));
	}
}
