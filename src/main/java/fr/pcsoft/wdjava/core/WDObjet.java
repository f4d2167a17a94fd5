package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.application.WDCollProc;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineOptionnelle;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.types.WDMonetaire;

import java.nio.charset.StandardCharsets;
import java.text.Normalizer;

/**
 * Valeur WL : base de tous les types manipulés par le code généré (chaînes, numériques, structures,
 * champs, fenêtres). Les conversions passent par le texte de la valeur, sauf pour les types numériques
 * et booléens qui redéfinissent leur lecture.
 */
public abstract class WDObjet implements Cloneable, IWDProcedure
{
	/** Comparaison stricte. */
	public static final int COMPARAISON_STRICTE = 0;
	/** Comparaison souple : casse, accents et espaces de bordure ignorés. */
	public static final int COMPARAISON_SOUPLE = 1;

	/** La valeur Null de WL. */
	public static final WDObjet NULL = new WDObjet()
	{
		// The only value here whose isValeurNull is true; its text is empty, as in the base class.
		@Override
		public boolean isValeurNull(boolean strict)
		{
			return true;
		}
	};

	// ---------------------------------------------------------------- lecture

	public String getString()
	{
		// Every default conversion starts from this text, so a base value reads as "", 0 and
		// false.
		return "";
	}

	public double getDouble()
	{
		// Text without a number reads as 0; a leading number is kept ("12abc" gives 12).
		return parseNombre(getString());
	}

	public long getLong()
	{
		// Truncates toward zero; getInt then narrows the long, which keeps only its low 32 bits.
		return (long) getDouble();
	}

	public int getInt()
	{
		return (int) getLong();
	}

	/**
	 * Un texte numérique est vrai s'il est non nul ; "vrai"/"true" est vrai ; tout autre texte est faux.
	 */
	public boolean getBoolean()
	{
		String s = getString().trim();
		// Numeric text is checked first, so "0" is false and "0.5" is true.
		if (isTexteNumerique(s))
			return parseNombre(s) != 0;
		return s.equalsIgnoreCase("vrai") || s.equalsIgnoreCase("true");
	}

	public byte[] getDonneeBinaire()
	{
		// UTF-8 in both directions, matching setValeur(byte[]); bytes that are not valid UTF-8 do
		// not come back unchanged.
		return getString().getBytes(StandardCharsets.UTF_8);
	}

	/** Vrai pour les types dont la valeur est un nombre (entiers, réels, monétaires). */
	public boolean isNumerique()
	{
		return false;
	}

	/** Vrai pour la valeur Null. */
	public boolean isValeurNull(boolean strict)
	{
		return false;
	}

	/** Vrai pour le type booléen. */
	public boolean isBooleen()
	{
		return false;
	}

	// ---------------------------------------------------------------- écriture

	public void setValeur(WDObjet valeur)
	{
		setValeur(valeur.getString());
	}

	public void setValeur(String valeur)
	{
		// Every setValeur overload ends here unless a subclass overrides one of them.
		throw new WDErreurNonFatale("Affectation impossible d'une valeur à un élément de type " + getClass().getSimpleName() + ".");
	}

	public void setValeur(int valeur)
	{
		setValeur((long) valeur);
	}

	public void setValeur(long valeur)
	{
		setValeur(String.valueOf(valeur));
	}

	public void setValeur(double valeur)
	{
		// Whole values are written without ".0": 3.0 is stored as "3".
		setValeur(formaterNombre(valeur));
	}

	public void setValeur(boolean valeur)
	{
		// Booleans are stored as the text "1" or "0".
		setValeur(valeur ? 1 : 0);
	}

	public void setValeur(byte[] valeur)
	{
		setValeur(new String(valeur, StandardCharsets.UTF_8));
	}

	// ---------------------------------------------------------------- type, copie, membres

	/**
	 * L'objet vu comme une instance de la classe demandée, ou null s'il n'en est pas une.
	 */
	public <T> T checkType(Class<T> classe)
	{
		// Returns null rather than throwing on a mismatch, so callers must check.
		return classe.isInstance(this) ? classe.cast(this) : null;
	}

	/**
	 * Copie indépendante de la valeur.
	 */
	public WDObjet inferCopie()
	{
		try
		{
			// WDObjet implements Cloneable, so Object.clone does not throw here; it is a shallow
			// copy unless a subclass overrides it.
			return (WDObjet) clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Membre nommé de la valeur (élément JSON, membre de structure).
	 */
	public WDObjet get(String nom)
	{
		// get raises an error for a missing member, while getElement(nom) returns null.
		return getElement(nom, true);
	}

	/**
	 * Le membre de ce nom, ou null s'il n'existe pas.
	 */
	public WDObjet getElement(String nom)
	{
		return getElement(nom, false);
	}

	/**
	 * Le membre de ce nom : une erreur s'il n'existe pas, ou null si verifierErreur est faux.
	 */
	public WDObjet getElement(String nom, boolean verifierErreur)
	{
		if (verifierErreur)
			throw new WDErreurNonFatale("Le membre <" + nom + "> n'existe pas pour un élément de type " + getNomType() + ".");
		return null;
	}

	/**
	 * L'élément d'indice donné (tableau, collection).
	 */
	public WDObjet get(int indice)
	{
		// Base values have no indexed elements: every index form raises the same non-fatal error.
		return erreurIndice();
	}

	private WDObjet erreurIndice()
	{
		throw new WDErreurNonFatale("Un élément de type " + getNomType() + " n'a pas d'éléments indicés ainsi.");
	}

	// Eléments à deux indices (ligne, colonne) : les indices numériques et les noms de colonne.

	public WDObjet get(int ligne, int colonne)
	{
		return erreurIndice();
	}

	public WDObjet get(int ligne, WDObjet colonne)
	{
		return erreurIndice();
	}

	public WDObjet get(int ligne, String colonne)
	{
		return erreurIndice();
	}

	public WDObjet get(WDObjet ligne, int colonne)
	{
		return erreurIndice();
	}

	public WDObjet get(WDObjet ligne, WDObjet colonne)
	{
		return erreurIndice();
	}

	public WDObjet get(WDObjet ligne, String colonne)
	{
		return erreurIndice();
	}

	/**
	 * Libère ce que la valeur tient (objet natif, ressources) : rien par défaut.
	 */
	public void release()
	{
	}

	/**
	 * La valeur que désigne l'élément (pour une rubrique, celle de l'enregistrement en cours).
	 */
	public WDObjet getValeur()
	{
		return this;
	}

	/**
	 * Vrai pour un objet libéré.
	 */
	public boolean isReleased()
	{
		return false;
	}

	/**
	 * Faux pour une variable dont l'objet n'a pas été alloué.
	 */
	public boolean isAlloue()
	{
		return true;
	}

	/** Vrai pour une valeur binaire (un buffer). */
	public boolean isMemoBinaire()
	{
		return false;
	}

	/**
	 * Marque une valeur que le runtime passe à une procédure : elle reste une valeur comme une autre.
	 */
	public void setInternal(boolean interne)
	{
	}

	/**
	 * Vrai pour le résultat d'une procédure qui ne renvoie rien (WDVoid).
	 */
	public boolean isVoid()
	{
		return false;
	}

	/**
	 * Vrai pour une instance de classe qui vaut Null.
	 */
	public boolean isNull()
	{
		// Relies on the non-strict form of isValeurNull.
		return isValeurNull(false);
	}

	/**
	 * Le texte de la valeur dans un document XML (les caractères spéciaux échappés).
	 */
	public String getValeurXMLPourSerialisation()
	{
		// & is replaced first; otherwise the & in &lt; and &gt; would be escaped a second time.
		return getString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Le nom du type de la valeur, pour les messages.
	 */
	public String getNomType()
	{
		return getClass().getSimpleName();
	}

	/**
	 * ..Valeur est la valeur elle-même.
	 */
	public WDObjet getProp(EWDPropriete propriete)
	{
		// ..Valeur returns this object itself, not a copy.
		if (propriete == EWDPropriete.PROP_VALEUR)
			return this;
		throw new WDErreurNonFatale("La propriété " + propriete + " n'est pas gérée par un élément de type " + getClass().getSimpleName() + ".");
	}

	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		if (propriete == EWDPropriete.PROP_VALEUR)
		{
			setValeur(valeur);
			return;
		}
		throw new WDErreurNonFatale("La propriété " + propriete + " n'est pas gérée par un élément de type " + getClass().getSimpleName() + ".");
	}

	public void setProp(EWDPropriete propriete, String valeur)
	{
		setProp(propriete, new WDChaineU(valeur));
	}

	public void setProp(EWDPropriete propriete, boolean valeur)
	{
		setProp(propriete, new WDBooleen(valeur));
	}

	public void setProp(EWDPropriete propriete, int valeur)
	{
		setProp(propriete, new WDEntier4(valeur));
	}

	public void setProp(EWDPropriete propriete, double valeur)
	{
		setProp(propriete, new WDReel(valeur));
	}

	// ---------------------------------------------------------------- opérateurs

	/**
	 * Egalité WL : booléenne si l'un des deux est booléen, numérique si l'un est numérique et que l'autre
	 * s'écrit comme un nombre, sinon sur le texte ; le mode COMPARAISON_SOUPLE ignore la casse, les
	 * accents et les espaces de bordure.
	 */
	public boolean opEgal(Object valeur, int mode)
	{
		return comparer(valeurDe(valeur), mode) == 0;
	}

	public boolean opDiff(Object valeur)
	{
		// Always strict, so "A" and "a" are different.
		return !opEgal(valeur, COMPARAISON_STRICTE);
	}

	public boolean opSup(Object valeur)
	{
		return comparer(valeurDe(valeur), COMPARAISON_STRICTE) > 0;
	}

	public boolean opInf(Object valeur)
	{
		return comparer(valeurDe(valeur), COMPARAISON_STRICTE) < 0;
	}

	public boolean opInfEgal(Object valeur)
	{
		return comparer(valeurDe(valeur), COMPARAISON_STRICTE) <= 0;
	}

	/**
	 * Vrai si la valeur est égale à l'un des éléments.
	 */
	public boolean opDans(WDObjet[] valeurs)
	{
		for (WDObjet v : valeurs)
			if (opEgal(v, COMPARAISON_STRICTE))
				return true;
		return false;
	}

	/**
	 * Addition si les deux sont numériques, concaténation sinon. Une chaîne optionnelle n'est ajoutée
	 * que si le texte n'est pas vide et ne se termine pas déjà par elle.
	 */
	public WDObjet opPlus(Object valeur)
	{
		WDObjet v = valeurDe(valeur);
		// Both values must be of numeric types; text that only looks like a number is
		// concatenated.
		if (isNumerique() && v.isNumerique())
			return nombre(getDouble() + v.getDouble());
		String gauche = getString();
		String droite = v.getString();
		// With the optional string "/": "a" gives "a/", "a/" stays "a/", and "" stays "".
		if (v instanceof WDChaineOptionnelle && (gauche.isEmpty() || gauche.endsWith(droite)))
			return new WDChaineU(gauche);
		return new WDChaineU(gauche + droite);
	}

	public WDObjet opMult(Object valeur)
	{
		// Always numeric: text operands are read through parseNombre.
		return nombre(getDouble() * valeurDe(valeur).getDouble());
	}

	public WDObjet opDiv(Object valeur)
	{
		double diviseur = valeurDe(valeur).getDouble();
		// Only an exact zero divisor is rejected. The quotient is always a WDMonetaire, even for 4
		// / 2.
		if (diviseur == 0)
			throw new WDErreurNonFatale("Division par 0.");
		return new WDMonetaire(getDouble() / diviseur);
	}

	public void opInc()
	{
		// getLong truncates first, so 2.7 becomes 3.
		setValeur(getLong() + 1);
	}

	@Override
	public String toString()
	{
		return getString();
	}

	/**
	 * Passée là où une procédure est attendue, la valeur nomme une procédure globale.
	 */
	@Override
	public WDObjet executerProcedure(WDObjet... parametres)
	{
		// The value's text is the procedure name. The cast passes the parameters as the varargs
		// array itself, not as one nested element.
		return WDCollProc.appelProcedureWL(getString(), (Object[]) parametres);
	}

	// ---------------------------------------------------------------- outils

	public int comparer(WDObjet autre, int mode)
	{
		// Boolean comparison takes priority over numeric, and numeric over text. A number 10
		// against the text "9" compares as numbers (10 > 9), but the texts "10" and "9" compare as
		// text ("10" < "9").
		if (isBooleen() || autre.isBooleen())
			return Boolean.compare(getBoolean(), autre.getBoolean());
		if ((isNumerique() && (autre.isNumerique() || isTexteNumerique(autre.getString())))
				|| (autre.isNumerique() && isTexteNumerique(getString())))
			return Double.compare(getDouble(), autre.getDouble());
		if (mode == COMPARAISON_SOUPLE)
			return texteSouple(getString()).compareTo(texteSouple(autre.getString()));
		return getString().compareTo(autre.getString());
	}

	private static String texteSouple(String s)
	{
		// NFD splits accents into combining marks, which are then removed: " Éte " becomes "ete".
		return Normalizer.normalize(s.trim(), Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
	}

	/**
	 * La valeur WL d'un littéral Java (chaîne, entier, booléen, réel) ou l'objet lui-même.
	 */
	public static WDObjet valeurDe(Object valeur)
	{
		if (valeur instanceof WDObjet)
			return (WDObjet) valeur;
		if (valeur instanceof Boolean)
			return new WDBooleen((Boolean) valeur);
		// Long is not listed here; it goes through nombre, which gives WDEntier4 only within the
		// int range.
		if (valeur instanceof Integer || valeur instanceof Short || valeur instanceof Byte)
			return new WDEntier4(((Number) valeur).intValue());
		if (valeur instanceof Number)
			return nombre(((Number) valeur).doubleValue());
		// null becomes empty text.
		return new WDChaineU(valeur == null ? "" : valeur.toString());
	}

	private static WDObjet nombre(double d)
	{
		// Whole values within the int range become WDEntier4; everything else becomes WDMonetaire.
		// For example, 3.0 gives WDEntier4 3, while 2.5 and 3e10 give WDMonetaire.
		if (d == Math.rint(d) && Math.abs(d) <= Integer.MAX_VALUE)
			return new WDEntier4((int) d);
		return new WDMonetaire(d);
	}

	public static boolean isTexteNumerique(String s)
	{
		s = s.trim();
		if (s.isEmpty())
			return false;
		try
		{
			// A comma is accepted as the decimal separator: "1,5" is numeric.
			Double.parseDouble(s.replace(',', '.'));
			// parseDouble accepts type suffixes such as "1d" or "2F"; rejecting them keeps such
			// text as text.
			return !s.endsWith("d") && !s.endsWith("f") && !s.endsWith("D") && !s.endsWith("F");
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	/**
	 * Le nombre écrit au début du texte (0 s'il n'y en a pas).
	 */
	public static double parseNombre(String s)
	{
		s = s.trim();
		if (isTexteNumerique(s))
			return Double.parseDouble(s.replace(',', '.'));
		int i = 0;
		// Fallback: an optional sign, then digits and dots. "12.5kg" gives 12.5, "12,5kg" gives 12
		// because a comma stops the scan, and "1.2.3" gives 0.
		if (i < s.length() && (s.charAt(i) == '-' || s.charAt(i) == '+'))
			i++;
		while (i < s.length() && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.'))
			i++;
		String debut = s.substring(0, i);
		return isTexteNumerique(debut) ? Double.parseDouble(debut) : 0;
	}

	public static String formaterNombre(double d)
	{
		// Whole values below 1e15 are written as a long ("3", "-42"). Others use the digits of
		// Double.toString: 0.1 gives "0.1", and 1e20 gives "100000000000000000000".
		if (d == Math.rint(d) && Math.abs(d) < 1e15)
			return String.valueOf((long) d);
		return java.math.BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
	}
}
