/*
 * Holds one JSON value as a tree of WDJSON nodes. Only the root parses text given as a string or a
 * buffer; lire turns the org.json result into plain Java values, and members reached by
 * get(String) or get(int) hold their own value. Objects are kept as insertion-ordered maps and
 * arrays as lists of nodes, so ecrire can write any node back out and copier can clone a whole
 * tree.
 */
package fr.pcsoft.wdjava.json;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Valeur JSON. La variable (la racine) prend un texte JSON quand on lui affecte une chaîne ou un
 * buffer ; un membre, obtenu par get (et créé s'il n'existait pas), prend la valeur telle quelle.
 * Le texte de la racine, d'un objet ou d'un tableau est leur écriture JSON.
 */
public class WDJSON extends WDObjet
{
	/**
	 * True only for the node built by the public constructor and for its copies; it decides
	 * whether setValeur(String) parses the text or stores it.
	 */
	private final boolean racine;
	/** null, Boolean, Number, String, Map<String, WDJSON> ou List<WDJSON>. */
	private Object valeur;

	public WDJSON()
	{
		this(true);
	}

	private WDJSON(boolean racine)
	{
		this.racine = racine;
	}

	@Override
	public WDObjet get(String nom)
	{
		// Any scalar or list already held is replaced by an empty object, so asking a non-object
		// for a member turns this node into an object.
		if (!(valeur instanceof Map))
			valeur = new LinkedHashMap<String, WDJSON>();
		@SuppressWarnings("unchecked")
		Map<String, WDJSON> membres = (Map<String, WDJSON>) valeur;
		WDJSON membre = membres.get(nom);
		// A missing member is created empty and kept, so just reading j.get("x") adds key x to the
		// written JSON, as null.
		if (membre == null)
			membres.put(nom, membre = new WDJSON(false));
		return membre;
	}

	@Override
	public WDObjet getElement(String nom, boolean verifierErreur)
	{
		return get(nom);
	}

	/**
	 * L'élément d'indice donné (à partir de 1) d'un tableau JSON.
	 */
	@Override
	public WDObjet get(int indice)
	{
		// Indices start at 1: on a list of 2 elements, get(2) returns the second node, and get(0)
		// or get(3) return null; a non-list goes to the parent class.
		return valeur instanceof List ? ((List<?>) valeur).size() >= indice && indice > 0 ? (WDObjet) ((List<?>) valeur).get(indice - 1) : null : super.get(indice);
	}

	@Override
	public boolean isNumerique()
	{
		return valeur instanceof Number;
	}

	@Override
	public boolean isBooleen()
	{
		return valeur instanceof Boolean;
	}

	@Override
	public boolean getBoolean()
	{
		return valeur instanceof Boolean ? (Boolean) valeur : super.getBoolean();
	}

	@Override
	public String getString()
	{
		if (valeur == null)
			return "";
		if (valeur instanceof Map || valeur instanceof List)
			return ecrire(this);
		// Booleans read as "1" or "0" here, while ecrire writes them as true or false.
		if (valeur instanceof Boolean)
			return (Boolean) valeur ? "1" : "0";
		if (valeur instanceof Number)
			return formaterNombre(((Number) valeur).doubleValue());
		return (String) valeur;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		if (propriete == EWDPropriete.PROP_FORMATJSON)
			return new WDChaine(valeur == null ? "" : ecrire(this));
		return super.getProp(propriete);
	}

	@Override
	public void setValeur(WDObjet v)
	{
		WDJSON json = v.checkType(WDJSON.class);
		// A JSON source is deep-copied, so the two trees share no map or list; only the root
		// parses strings and buffers, and other values are kept by kind.
		if (json != null)
			valeur = copier(json.valeur);
		else if (racine && (v.checkType(WDChaine.class) != null || v.checkType(WDBuffer.class) != null))
			setValeur(v.getString());
		else if (v.isBooleen())
			valeur = v.getBoolean();
		else if (v.isNumerique())
			valeur = v.getDouble();
		else
			valeur = v.getString();
	}

	@Override
	public void setValeur(String texte)
	{
		if (!racine)
		{
			valeur = texte;
			return;
		}
		try
		{
			// Blank text gives a null value; otherwise the first value read by the tokener is
			// kept, e.g. {"a":[1,true]} gives a map whose "a" node holds a list of a 1.0 node and
			// a true node.
			valeur = texte.trim().isEmpty() ? null : lire(new JSONTokener(texte).nextValue());
		}
		catch (JSONException e)
		{
			throw new WDErreurNonFatale("Le texte n'est pas au format JSON : " + e.getMessage());
		}
	}

	@Override
	public void setValeur(byte[] texte)
	{
		setValeur(new WDBuffer(texte));
	}

	@Override
	public void setValeur(long v)
	{
		// Stored as a Double like every other number, so all numbers are read and written the same
		// way.
		valeur = (double) v;
	}

	@Override
	public void setValeur(double v)
	{
		valeur = v;
	}

	@Override
	public void setValeur(boolean v)
	{
		valeur = v;
	}

	@Override
	public WDObjet inferCopie()
	{
		// The copy keeps the root flag, so a copied root still parses strings.
		WDJSON copie = new WDJSON(racine);
		copie.valeur = copier(valeur);
		return copie;
	}

	private static Object copier(Object v)
	{
		if (v instanceof Map)
		{
			Map<String, WDJSON> copie = new LinkedHashMap<>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
				copie.put((String) e.getKey(), membre(copier(((WDJSON) e.getValue()).valeur)));
			return copie;
		}
		if (v instanceof List)
		{
			List<WDJSON> copie = new ArrayList<>();
			for (Object e : (List<?>) v)
				copie.add(membre(copier(((WDJSON) e).valeur)));
			return copie;
		}
		return v;
	}

	private static WDJSON membre(Object v)
	{
		WDJSON m = new WDJSON(false);
		m.valeur = v;
		return m;
	}

	private static Object lire(Object o) throws JSONException
	{
		if (o instanceof JSONObject)
		{
			JSONObject objet = (JSONObject) o;
			Map<String, WDJSON> membres = new LinkedHashMap<>();
			for (Iterator<String> it = objet.keys(); it.hasNext();)
			{
				String cle = it.next();
				membres.put(cle, membre(lire(objet.get(cle))));
			}
			return membres;
		}
		if (o instanceof JSONArray)
		{
			JSONArray tableau = (JSONArray) o;
			List<WDJSON> elements = new ArrayList<>();
			for (int i = 0; i < tableau.length(); i++)
				elements.add(membre(lire(tableau.get(i))));
			return elements;
		}
		if (o instanceof Number)
			return ((Number) o).doubleValue();
		// Strings and Booleans pass through as they are; JSON null becomes Java null.
		return o == JSONObject.NULL ? null : o;
	}

	private static String ecrire(WDJSON json)
	{
		Object v = json.valeur;
		if (v instanceof Map)
		{
			StringBuilder sb = new StringBuilder("{");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
				sb.append(sb.length() > 1 ? "," : "").append(JSONObject.quote((String) e.getKey())).append(':').append(ecrire((WDJSON) e.getValue()));
			return sb.append('}').toString();
		}
		if (v instanceof List)
		{
			StringBuilder sb = new StringBuilder("[");
			for (Object e : (List<?>) v)
				sb.append(sb.length() > 1 ? "," : "").append(ecrire((WDJSON) e));
			return sb.append(']').toString();
		}
		if (v == null)
			return "null";
		if (v instanceof Boolean)
			return v.toString();
		if (v instanceof Number)
			return formaterNombre(((Number) v).doubleValue());
		return JSONObject.quote((String) v);
	}
}
