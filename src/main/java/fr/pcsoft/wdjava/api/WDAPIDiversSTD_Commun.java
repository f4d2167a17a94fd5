package fr.pcsoft.wdjava.api;

import android.content.Intent;
import android.net.Uri;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaineU;

import java.util.UUID;

/**
 * Fonctions WL diverses.
 */
public final class WDAPIDiversSTD_Commun
{
	/** Format de donneGUID : 32 chiffres hexadécimaux. */
	public static final int GUID_BRUT = 0;

	private WDAPIDiversSTD_Commun()
	{
	}

	public static WDObjet hexaVersBuffer(String hexa, int debut)
	{
		return hexaVersBuffer(hexa, debut, -1);
	}

	/**
	 * Les octets écrits en hexadécimal, à partir de l'octet debut et sur longueur octets (-1 : jusqu'à la
	 * fin). Un nombre impair de chiffres se lit comme précédé d'un 0 ; un autre caractère est une
	 * exception.
	 */
	public static WDObjet hexaVersBuffer(String hexa, int debut, int longueur)
	{
		// With an odd number of digits, "ABC" is read as "0ABC", which gives the bytes 0x0A and
		// 0xBC.
		if (hexa.length() % 2 != 0)
			hexa = "0" + hexa;
		int total = hexa.length() / 2;
		// debut and longueur count bytes, not digits. fin is capped at the total, and a debut past
		// the end gives an empty buffer.
		int fin = longueur < 0 ? total : Math.min(total, debut + longueur);
		byte[] octets = new byte[Math.max(0, fin - debut)];
		for (int i = 0; i < octets.length; i++)
		{
			// Character.digit returns -1 for a character that is not a hex digit, and the check
			// below turns that into an exception.
			int fort = Character.digit(hexa.charAt(2 * (debut + i)), 16);
			int faible = Character.digit(hexa.charAt(2 * (debut + i) + 1), 16);
			if (fort < 0 || faible < 0)
				throw new WDException("La chaîne n'est pas au format hexadécimal.");
			// Example: "1F" gives 1 << 4 | 15 = 0x1F.
			octets[i] = (byte) (fort << 4 | faible);
		}
		return new WDBuffer(octets);
	}

	/**
	 * Un identifiant unique, écrit {XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX}.
	 */
	public static WDObjet donneGUID()
	{
		return new WDChaineU("{" + UUID.randomUUID().toString().toUpperCase() + "}");
	}

	/**
	 * Un identifiant unique ; GUID_BRUT : ses 32 chiffres hexadécimaux.
	 */
	public static WDObjet donneGUID(int format)
	{
		// Any format other than GUID_BRUT gives the braced, hyphenated form.
		return format == GUID_BRUT ? new WDChaineU(UUID.randomUUID().toString().replace("-", "").toUpperCase()) : donneGUID();
	}

	/**
	 * Ouvre l'adresse avec l'application associée (le navigateur pour une page web).
	 */
	public static void lanceAppliAssociee(String adresse)
	{
		// The flag lets startActivity run from a context that is not an Activity, which Android
		// otherwise refuses.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adresse)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		WDApplication.getInstance().getContext().startActivity(intent);
	}
}
