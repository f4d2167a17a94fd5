/*
 * URL-encodes a value as UTF-8 and rejects every other format.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.types.WDChaineU;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodage des données.
 */
public final class WDAPIEncode
{
	/** Encodage URL (les caractères réservés deviennent %XX, en UTF-8). */
	public static final int ENCODE_URL = 11;

	private WDAPIEncode()
	{
	}

	public static WDObjet encode(WDObjet valeur, int format)
	{
		// Only format 11 is accepted; any other value raises a non-fatal error.
		if (format != ENCODE_URL)
			throw new WDErreurNonFatale("Format d'encodage non géré : " + format);
		try
		{
			// URLEncoder writes spaces as "+", and the replace turns them into "%20": "a b"
			// becomes "a%20b".
			return new WDChaineU(URLEncoder.encode(valeur.getString(), "UTF-8").replace("+", "%20"));
		}
		catch (UnsupportedEncodingException e)
		{
			// UTF-8 is a charset every Java platform must support.
			throw new IllegalStateException(e);
		}
	}
}
