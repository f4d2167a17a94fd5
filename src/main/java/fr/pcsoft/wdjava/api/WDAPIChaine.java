package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.collection.WDSerie;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Fonctions WL sur les chaînes.
 */
public final class WDAPIChaine
{
	/** Sens de parcours de extraitChaine : depuis la fin. */
	public static final int DEPUIS_FIN = 1;

	private WDAPIChaine()
	{
	}

	public static WDObjet extraitChaine(WDObjet chaine, int rang)
	{
		// With no separator given, a tab is used and pieces are counted from the start.
		return extraitChaine(chaine, rang, new WDChaineU("\t"), 0);
	}

	public static WDObjet extraitChaine(WDObjet chaine, int rang, WDObjet separateur)
	{
		return extraitChaine(chaine, rang, separateur, 0);
	}

	/**
	 * La rang-ième chaîne (à partir de 1) délimitée par le séparateur (ou l'un des séparateurs d'une
	 * série), comptée depuis le début ou depuis la fin ; "" au-delà de la dernière.
	 */
	public static WDObjet extraitChaine(WDObjet chaine, int rang, WDObjet separateur, int sens)
	{
		WDObjet[] separateurs = separateur instanceof WDSerie ? ((WDSerie) separateur).getElements() : new WDObjet[] { separateur };
		String s = chaine.getString();
		List<String> morceaux = new ArrayList<>();
		int debut = 0;
		// i goes up to s.length() inclusive so the last piece is added; "" yields one empty piece.
		for (int i = 0; i <= s.length();)
		{
			String trouve = null;
			for (WDObjet sep : separateurs)
				if (!sep.getString().isEmpty() && s.startsWith(sep.getString(), i))
					trouve = sep.getString();
			if (trouve != null || i == s.length())
			{
				morceaux.add(s.substring(debut, i));
				if (trouve == null)
					break;
				i += trouve.length();
				debut = i;
			}
			else
				i++;
		}
		// Example with ";" on "a;b;;c": the pieces are a, b, "", c. Rang 3 gives "", rang 1 from
		// the end gives c, and rang 0 or 5 gives "".
		int indice = sens == DEPUIS_FIN ? morceaux.size() - rang : rang - 1;
		return new WDChaineU(rang >= 1 && indice >= 0 && indice < morceaux.size() ? morceaux.get(indice) : "");
	}

	public static WDObjet chaineInverse(WDObjet chaine)
	{
		return new WDChaineU(new StringBuilder(chaine.getString()).reverse().toString());
	}

	public static WDObjet contient(WDObjet chaine, WDObjet recherche)
	{
		return new WDBooleen(chaine.getString().contains(recherche.getString()));
	}

	/**
	 * Le texte que forment les octets UTF-8 de la valeur (un buffer lu d'un fichier, par exemple).
	 */
	public static WDObjet UTF8VersAnsi(WDObjet valeur)
	{
		// Bytes that are not valid UTF-8 become U+FFFD rather than raising an error.
		return new WDChaineA(new String(valeur.getDonneeBinaire(), StandardCharsets.UTF_8));
	}

	public static WDObjet ansiVersUnicode(WDObjet valeur)
	{
		return new WDChaineU(valeur.getString());
	}

	/**
	 * Le texte encodé en UTF-8, dans un buffer.
	 */
	public static WDObjet chaineVersUTF8(WDObjet valeur)
	{
		return new WDBuffer(valeur.getString().getBytes(StandardCharsets.UTF_8));
	}
}
