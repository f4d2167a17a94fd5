package fr.pcsoft.wdjava.database.hf;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.types.database.DatabaseItem;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fichier de données : une table d'une connexion SQL, ou une requête (RequeteHF). Ses rubriques
 * viennent de la description de la table dans la base ; ses enregistrements sont lus dans l'ordre
 * d'une rubrique (la clé de parcours), sous le filtre en cours, et l'enregistrement en cours donne
 * leur valeur aux rubriques. Un fichier sans connexion SQL est un fichier HF, que seul le moteur HF
 * (natif) sait lire. Le fichier est connu du contexte par son nom dès sa création.
 */
public class DatabaseFile extends WDObjet implements DatabaseSource
{
	/** Recherche générique : la valeur commence par celle cherchée. */
	public static final long RECHERCHE_GENERIQUE = 4096;
	/** Code d'erreur d'un fichier vide. */
	public static final int ERREUR_FICHIER_VIDE = 70019;
	/**
	 * Alias of a table's rowid. charger selects it first, so column 0 of each table row is the
	 * identifier.
	 */
	private static final String ROWID = "wd_rowid";

	protected long descripteurHF = -1L;
	protected Map<String, DatabaseField> mapRubriques = new LinkedHashMap<>();
	protected DatabaseField meilleureRubrique;
	protected String nomConnexion = "";
	protected boolean valeurNullSupportee;
	protected boolean fichierOuvert;

	private final String nomLogique;
	private String nomPhysique;
	private boolean hTrouve;
	private boolean hEnDehors = true;
	private DatabaseField cle;
	private String filtre;
	private List<Object[]> lignes;
	private List<String> colonnes;
	private int courant = -1;
	private DatabaseField derniereRubrique;

	public DatabaseFile(String nom)
	{
		nomLogique = nom;
		// Every instance is declared when built, copies from creerNouvelleInstance included.
		WDHF_Contexte.getContexteCourant().declarer(this);
	}

	public String getNomLogiqueFichier()
	{
		return nomLogique;
	}

	@Override
	public String getString()
	{
		return nomLogique;
	}

	public boolean isRequete()
	{
		return false;
	}

	// ---------------------------------------------------------------- connexion

	public WDObjet getConnexion()
	{
		return new WDChaine(nomConnexion);
	}

	public void setNomConnexion(String nom)
	{
		// null is kept as an empty name, so getConnexion never wraps null.
		nomConnexion = nom == null ? "" : nom;
	}

	/**
	 * La connexion reprise de la table principale d'une requête.
	 */
	public void setNomConnexion_Rebond(String nom)
	{
		setNomConnexion(nom);
	}

	public void setValeurNullSupportee(boolean supportee)
	{
		valeurNullSupportee = supportee;
	}

	public WDBooleen getNullSupporte()
	{
		return new WDBooleen(valeurNullSupportee);
	}

	/**
	 * La connexion de ce nom, ou à défaut celle du fichier ; null si elle n'existe pas.
	 */
	public WDHF_Connexion getConnexionFichier(String nom, boolean b1, boolean b2)
	{
		// An empty name falls back to the file's own connection.
		return WDHF_Manager.getConnexion(StringUtils.isEmpty(nom) ? nomConnexion : nom);
	}

	/** L'accès SQL du fichier, ou null pour un fichier HF. */
	public DatabaseAccess getDBAccess()
	{
		WDHF_Connexion c = getConnexionFichier("", false, false);
		return c == null ? null : c.getDBAccess();
	}

	public boolean isHyperFile()
	{
		return getDBAccess() == null;
	}

	public AccesHF getAccesHF()
	{
		return AccesHF.instance;
	}

	public int getIdFichierHF()
	{
		return (int) descripteurHF;
	}

	public boolean annulerDeclarationHF()
	{
		return false;
	}

	public boolean annulerDeclaration()
	{
		raz(true);
		return true;
	}

	/**
	 * L'erreur de la connexion, après un ordre qui a échoué.
	 */
	public void traiteCodeErreur(WDHF_Connexion connexion, String nom)
	{
		DatabaseAccess acces = connexion.getDBAccess();
		WDErreurManager.raiseError(WDMessages.getMessage("#ERREUR_HF_SQL", nom, acces.getErrorMessage(), acces.getErrorCode()));
	}

	// ---------------------------------------------------------------- noms

	public String getNomPhysiqueFichier(boolean sansChemin, DatabaseAccess acces)
	{
		return nomPhysique != null ? nomPhysique : nomLogique;
	}

	public WDChaine getNomPhysique()
	{
		return new WDChaine(getNomPhysiqueFichier(false, null));
	}

	public void setNomPhysique(String nom)
	{
		nomPhysique = nom;
	}

	/** La source des enregistrements dans un ordre SQL. */
	public String getFrom(DatabaseField rubrique, boolean alias)
	{
		return getNomPhysiqueFichier(true, null);
	}

	public String getInto()
	{
		return getNomPhysiqueFichier(true, null);
	}

	public String getUpdate()
	{
		return getInto();
	}

	/**
	 * La clause de tri sur ces rubriques ("" sans rubrique).
	 */
	public String getOrderBy(Object[] rubriques, boolean alias)
	{
		StringBuilder ordre = new StringBuilder();
		for (Object r : rubriques)
		{
			DatabaseField rubrique = (DatabaseField) r;
			// Two fields, the second descending, give "ORDER BY a, b DESC".
			ordre.append(ordre.length() == 0 ? "ORDER BY " : ", ").append(rubrique.getNomSQL(alias)).append(rubrique.isTriCroissant() ? "" : " DESC");
		}
		return ordre.toString();
	}

	// ---------------------------------------------------------------- rubriques

	public void ajouterRubrique(DatabaseField rubrique)
	{
		rubrique.setFichier(this);
		mapRubriques.put(StringUtils.normalize(rubrique.getNom()), rubrique);
	}

	/**
	 * Les rubriques du fichier ; celles d'une table sont lues dans la base la première fois.
	 */
	public Map<String, DatabaseField> getLstRubriques()
	{
		// The description is read only while the map is empty. After raz(true) it is read again on
		// the next call.
		if (mapRubriques.isEmpty() && !isRequete() && !isHyperFile())
			decrire();
		return mapRubriques;
	}

	private void decrire()
	{
		try
		{
			DatabaseMetaData meta = getDBAccess().getConnexionJDBC().getMetaData();
			String table = getNomPhysiqueFichier(true, null);
			List<String> cles = new ArrayList<>();
			try (ResultSet index = meta.getIndexInfo(null, null, table, false, false))
			{
				while (index.next())
					cles.add(String.valueOf(index.getString("COLUMN_NAME")).toLowerCase());
			}
			List<String> primaire = new ArrayList<>();
			try (ResultSet pk = meta.getPrimaryKeys(null, null, table))
			{
				while (pk.next())
					primaire.add(pk.getString("COLUMN_NAME").toLowerCase());
			}
			try (ResultSet colonnes = meta.getColumns(null, null, table, null))
			{
				while (colonnes.next())
				{
					String nom = colonnes.getString("COLUMN_NAME");
					String type = String.valueOf(colonnes.getString("TYPE_NAME")).toUpperCase();
					DatabaseField r = new DatabaseField(nom, colonnes.getInt("COLUMN_SIZE"));
					boolean entier = type.contains("INT");
					// The type is guessed from the SQL type name. An integer primary key becomes
					// an automatic identifier; then come INT, REAL/DOUB/FLOA, DATE and BLOB, and
					// anything else is text. A BIGINT primary key gives TYPE_AUTO; VARCHAR gives
					// TYPE_TEXTE.
					r.setTypeValeur(primaire.contains(nom.toLowerCase()) && entier ? DatabaseField.TYPE_AUTO
							: entier ? DatabaseField.TYPE_ENTIER : type.contains("REAL") || type.contains("DOUB") || type.contains("FLOA") ? DatabaseField.TYPE_REEL
									: type.contains("DATE") ? DatabaseField.TYPE_DATE : type.contains("BLOB") ? DatabaseField.TYPE_BINAIRE : DatabaseField.TYPE_TEXTE);
					// A column counts as a key if it is indexed or part of the primary key.
					r.setCle(cles.contains(nom.toLowerCase()) || primaire.contains(nom.toLowerCase()));
					ajouterRubrique(r);
				}
			}
		}
		catch (SQLException e)
		{
			WDErreurManager.raiseError(e.getMessage());
		}
	}

	/** La rubrique de ce nom, ou null. */
	public DatabaseField getRubriqueByName(String nom)
	{
		// Outer spaces and delimiters are removed, then the name is normalized as ajouterRubrique
		// stores it.
		return nom == null ? null : getLstRubriques().get(StringUtils.normalize(StringUtils.retirerDelimiteurs(nom.trim())));
	}

	/** La rubrique de ce nom, ou une erreur si le fichier n'en a pas. */
	public DatabaseField chercherRubrique(String nom)
	{
		DatabaseField r = getRubriqueByName(nom);
		if (r == null)
			WDErreurManager.raiseError(WDMessages.getMessage("#ERREUR_HF_RUBRIQUE_INCONNUE", nom, nomLogique));
		return r;
	}

	/** La dernière rubrique de parcours employée. */
	public DatabaseField getDerniereRubrique()
	{
		return derniereRubrique;
	}

	public void setDerniereRubrique(DatabaseField rubrique)
	{
		derniereRubrique = rubrique;
	}

	public WDObjet chercherSousElement(String nom)
	{
		return getRubriqueByName(nom);
	}

	public DatabaseItem getRubriqueSansCasseNiAccent(String nom)
	{
		return getRubriqueByName(nom);
	}

	/**
	 * La rubrique qui ordonne le mieux le fichier : une clé, sinon la première rubrique.
	 */
	public DatabaseField getBestRub()
	{
		if (meilleureRubrique != null)
			return meilleureRubrique;
		DatabaseField meilleure = null;
		for (DatabaseField r : getLstRubriques().values())
			if (meilleure == null || r.getPriorite() > meilleure.getPriorite())
				meilleure = r;
		// Cached until raz.
		return meilleureRubrique = meilleure;
	}

	/**
	 * Les rubriques dans l'ordre desquelles la rubrique trie.
	 */
	public Object[] getRubSequence(DatabaseField rubrique)
	{
		return new Object[] { rubrique };
	}

	// ---------------------------------------------------------------- état

	protected DatabaseFile creerNouvelleInstance(String nom)
	{
		DatabaseFile copie = new DatabaseFile(nom);
		copie.setNomConnexion(nomConnexion);
		copie.setNomPhysique(nomPhysique);
		return copie;
	}

	/**
	 * Un autre fichier sur la même source, avec la même description.
	 */
	public WDObjet getCopieFichier(boolean copieComplete)
	{
		DatabaseFile copie = creerNouvelleInstance(nomLogique);
		// Fields are duplicated, not shared, because ajouterRubrique points each one at the copy.
		for (DatabaseField r : mapRubriques.values())
			copie.ajouterRubrique(r.dupliquer());
		return copie;
	}

	public boolean ouvrirFichier(String nomReel, int mode)
	{
		fichierOuvert = true;
		return true;
	}

	public void fermerFichier()
	{
		fichierOuvert = false;
		// Closing forgets the rows read but keeps the description.
		raz(false);
	}

	/**
	 * Oublie les enregistrements lus (et, en entier, la description).
	 */
	public void raz(boolean complete)
	{
		lignes = null;
		courant = -1;
		hTrouve = false;
		hEnDehors = true;
		meilleureRubrique = null;
		if (complete)
			mapRubriques.clear();
	}

	@Override
	public void release()
	{
		raz(true);
	}

	public boolean getHTrouve()
	{
		return hTrouve;
	}

	public void setHTrouve(boolean trouve)
	{
		hTrouve = trouve;
	}

	public boolean getHEndehors()
	{
		return hEnDehors;
	}

	public void setHEndehors(boolean enDehors)
	{
		hEnDehors = enDehors;
	}

	// ---------------------------------------------------------------- lecture

	private Connection jdbc()
	{
		DatabaseAccess acces = getDBAccess();
		if (acces == null)
			WDErreurManager.raiseError(WDMessages.getMessage("#ERREUR_HF_NON_DISPONIBLE", nomLogique));
		return acces.getConnexionJDBC();
	}

	/** La colonne d'une rubrique dans le résultat lu (son nom dans une requête). */
	private String colonne(DatabaseField rubrique)
	{
		// A query's result columns carry field names, a table's carry column names. Both are
		// compared lowercase, as colonnes is filled.
		return (isRequete() ? rubrique.getNom() : rubrique.getNomColonne()).toLowerCase();
	}

	private String where()
	{
		return filtre == null ? "" : " WHERE " + filtre;
	}

	/**
	 * Lit les enregistrements dans l'ordre de la rubrique (et, sur une table, leur identifiant).
	 */
	private void charger(DatabaseField rubrique)
	{
		if (rubrique == null)
			rubrique = getBestRub();
		// The description is read before the rows, so positionner has fields to fill.
		getLstRubriques();
		// Tables get their rowid first, under ROWID; queries have none. For example: "SELECT rowid
		// AS wd_rowid, * FROM clients WHERE ... ORDER BY nom DESC".
		String sql = "SELECT " + (isRequete() ? "" : "rowid AS " + ROWID + ", ") + "* FROM " + getFrom(rubrique, false) + where()
				+ (rubrique != null ? " ORDER BY " + colonne(rubrique) + (rubrique.isTriCroissant() ? "" : " DESC") : "");
		try (PreparedStatement ordre = jdbc().prepareStatement(sql); ResultSet resultat = ordre.executeQuery())
		{
			ResultSetMetaData meta = resultat.getMetaData();
			colonnes = new ArrayList<>();
			for (int i = 1; i <= meta.getColumnCount(); i++)
				colonnes.add(meta.getColumnLabel(i).toLowerCase());
			lignes = new ArrayList<>();
			while (resultat.next())
			{
				Object[] ligne = new Object[colonnes.size()];
				for (int i = 0; i < ligne.length; i++)
					ligne[i] = resultat.getObject(i + 1);
				lignes.add(ligne);
			}
		}
		catch (SQLException e)
		{
			WDErreurManager.raiseError(WDMessages.getMessage("#ERREUR_HF_SQL", nomLogique, e.getMessage(), e.getErrorCode()));
		}
		// The current record is lost here. Callers that must keep it go through recharger or
		// trouver.
		cle = rubrique;
		derniereRubrique = rubrique;
		courant = -1;
	}

	private static WDObjet valeur(Object o)
	{
		// Integers and longs become 8-byte integers, other numbers reals, byte arrays buffers.
		// Anything else becomes a string, and null becomes the empty string.
		if (o instanceof Integer || o instanceof Long)
			return new WDEntier8(((Number) o).longValue());
		if (o instanceof Number)
			return new WDReel(((Number) o).doubleValue());
		if (o instanceof byte[])
			return new WDBuffer((byte[]) o);
		return new WDChaineU(o == null ? "" : o.toString());
	}

	/**
	 * L'identifiant de l'enregistrement en cours (son rowid, sa position dans une requête) ; null
	 * s'il n'y en a pas.
	 */
	private Object identifiant()
	{
		if (lignes == null || courant < 0 || courant >= lignes.size())
			return null;
		// A query has no rowid, so its position serves as identifier. That position holds only
		// until the rows are read again in another order.
		return isRequete() ? (Object) courant : lignes.get(courant)[0];
	}

	private boolean positionner(int indice)
	{
		courant = indice;
		// Outside the rows, the fields keep their previous values; only the position and hEnDehors
		// change.
		hEnDehors = indice < 0 || indice >= lignes.size();
		if (hEnDehors)
			return false;
		Object[] ligne = lignes.get(indice);
		for (DatabaseField r : mapRubriques.values())
		{
			// Fields without a column in the result keep their value.
			int c = colonnes.indexOf(colonne(r));
			if (c >= 0)
				r.setValeur(valeur(ligne[c]));
		}
		return true;
	}

	/**
	 * Passe à la clé de parcours donnée en gardant l'enregistrement en cours.
	 */
	private void cle(DatabaseField rubrique)
	{
		// Rows are read again only when none are loaded, or when a different field is given. null
		// keeps the current key.
		if (lignes == null || rubrique != null && rubrique != cle)
			recharger(rubrique);
	}

	private void recharger(DatabaseField rubrique)
	{
		Object id = identifiant();
		// A query record is found again by its whole contents, since its position moves with the
		// order. A table record is found by its rowid.
		Object[] ligne = isRequete() && id != null ? lignes.get(courant) : null;
		charger(rubrique);
		if (ligne == null)
		{
			trouver(id);
			return;
		}
		courant = -1;
		// When a query holds equal rows, the first one wins.
		for (int i = 0; i < lignes.size() && courant < 0; i++)
			if (Arrays.deepEquals(ligne, lignes.get(i)))
				positionner(i);
	}

	private void trouver(Object id)
	{
		courant = -1;
		// A null id leaves no current record. A rowid or a position matches at most one row.
		for (int i = 0; id != null && i < lignes.size(); i++)
			if (id.equals(isRequete() ? (Object) i : lignes.get(i)[0]))
				positionner(i);
	}

	/**
	 * Lit le premier enregistrement (ou le dernier) dans l'ordre de la rubrique ; faux si le fichier
	 * est vide.
	 */
	public boolean _HLitPremierDernier(DatabaseField rubrique, boolean premier, boolean b, long options)
	{
		charger(rubrique);
		// On an empty file the last index is -1, so either case ends outside with hTrouve false.
		hTrouve = positionner(premier ? 0 : lignes.size() - 1);
		return hTrouve;
	}

	/**
	 * Avance (ou recule) de n enregistrements ; faux au-delà du dernier (ou avant le premier).
	 */
	public boolean _HLitSuivantPrecedent(DatabaseField rubrique, boolean suivant, boolean b, long n, long options)
	{
		cle(rubrique);
		int indice = courant + (int) (suivant ? n : -n);
		// The target is clamped to one step past either end. With 10 rows at index 8, reading 5
		// forward lands on 10, outside; reading back 1 then gives 9, the last.
		hTrouve = positionner(Math.max(-1, Math.min(lignes.size(), indice)));
		return hTrouve;
	}

	/**
	 * Lit le premier enregistrement dont la rubrique vaut la valeur (en recherche générique : commence
	 * par elle) ; faux s'il n'y en a pas.
	 */
	public boolean _HLitRecherche(DatabaseField rubrique, WDObjet valeur, boolean b1, boolean b2, long options)
	{
		charger(rubrique);
		boolean generique = (options & RECHERCHE_GENERIQUE) != 0;
		// charger has just made the given field, or the best one, the current key.
		int c = colonnes.indexOf(colonne(cle));
		for (int i = 0; i < lignes.size(); i++)
		{
			WDObjet v = valeur(lignes.get(i)[c]);
			// A generic search compares by prefix, so "Dup" finds "Dupont"; otherwise equality is
			// strict.
			if (generique ? v.getString().startsWith(valeur.getString()) : v.opEgal(valeur, COMPARAISON_STRICTE))
				return hTrouve = positionner(i);
		}
		// charger has already reset the position to -1.
		hEnDehors = true;
		return hTrouve = false;
	}

	/**
	 * Filtre les enregistrements : seuls ceux qui vérifient la condition (SQL) sont lus, dans l'ordre
	 * de la rubrique.
	 */
	public void _HFiltre(DatabaseField rubrique, int mode, WDObjet condition)
	{
		// The condition follows WHERE as written. It applies to every later read and count until
		// desactiverFiltre.
		filtre = condition.getString();
		charger(rubrique);
	}

	public void desactiverFiltre()
	{
		filtre = null;
		// With nothing loaded, the next read already goes without the filter.
		if (lignes != null)
			recharger(cle);
	}

	/** Change la clé de parcours en gardant l'enregistrement en cours. */
	public void _HChangeCle(DatabaseField rubrique, int options)
	{
		cle(rubrique);
	}

	/** L'enregistrement en cours, ou null. */
	public Object getEnregCourant()
	{
		return identifiant() == null ? null : lignes.get(courant);
	}

	/** Libère une position sauvée. */
	public void supprimerPosition(int position, boolean hf, boolean b)
	{
		WDHF_Manager.freePosition(position);
	}

	/**
	 * Fin d'une recherche : rien n'en reste ici (les lectures suivantes parcourent tout le fichier).
	 */
	public void annulerRecherche(DatabaseField rubrique)
	{
	}

	/**
	 * La position de l'enregistrement en cours, de 0 (le premier) à 1000 (le dernier) ; une erreur
	 * si le fichier est vide.
	 */
	public int _HPositionCourante(DatabaseField rubrique, int mode)
	{
		cle(rubrique);
		int n = lignes.size();
		if (n == 0)
			throw new WDException(WDMessages.getMessage("#ERREUR_HF_FICHIER_VIDE", nomLogique), ERREUR_FICHIER_VIDE);
		// Scaled to 0..1000: 5 rows at index 2 give 2*1000/4 = 500. Before the first row, or with
		// one row, the result is 0; past the end counts as the last, 1000. The long product keeps
		// large files from overflowing.
		return n == 1 || courant <= 0 ? 0 : (int) ((long) Math.min(courant, n - 1) * 1000 / (n - 1));
	}

	/**
	 * Garde la position en cours (clé de parcours et enregistrement) ; rend son numéro.
	 */
	public int _HSauvePosition(DatabaseField rubrique, int mode)
	{
		// With no field given, the current key is saved.
		return WDHF_Manager.sauverPosition(this, rubrique != null ? rubrique : cle, identifiant());
	}

	public boolean _HRetourPosition(int position, int mode)
	{
		return WDHF_Manager.restorePosition(position, mode);
	}

	/**
	 * Revient à une position gardée.
	 */
	boolean retourner(DatabaseField rubrique, Object enregistrement)
	{
		charger(rubrique);
		trouver(enregistrement);
		// False if the saved record is no longer found under the current filter.
		return courant >= 0;
	}

	/** Le nombre d'enregistrements sous le filtre en cours. */
	public long getNbEnreg(int mode, String options, Object b, boolean tous)
	{
		try (PreparedStatement ordre = jdbc().prepareStatement("SELECT COUNT(*) FROM " + getFrom(null, false) + where()); ResultSet r = ordre.executeQuery())
		{
			return r.next() ? r.getLong(1) : 0;
		}
		catch (SQLException e)
		{
			WDErreurManager.raiseError(e.getMessage());
			return 0;
		}
	}

	// ---------------------------------------------------------------- écriture

	/** Remet les rubriques à vide, pour un nouvel enregistrement. */
	public void _HRaz(Object options)
	{
		for (DatabaseField r : getLstRubriques().values())
			r.setValeur("");
	}

	private boolean ecrire(String sql, List<DatabaseField> rubriques, Object id)
	{
		try (PreparedStatement ordre = jdbc().prepareStatement(sql))
		{
			int i = 1;
			for (DatabaseField r : rubriques)
				ordre.setObject(i++, r.convertirValeur(r.getValeur()));
			if (id != null)
				ordre.setObject(i, id);
			ordre.executeUpdate();
			return true;
		}
		catch (SQLException e)
		{
			WDErreurManager.raiseError(WDMessages.getMessage("#ERREUR_HF_SQL", nomLogique, e.getMessage(), e.getErrorCode()));
			return false;
		}
	}

	private List<DatabaseField> rubriquesEcrites()
	{
		List<DatabaseField> liste = new ArrayList<>();
		for (DatabaseField r : getLstRubriques().values())
			if (r.getTypeValeur() != DatabaseField.TYPE_AUTO)
				liste.add(r);
		return liste;
	}

	/**
	 * Ajoute un enregistrement fait des valeurs des rubriques ; il devient l'enregistrement en cours.
	 */
	public boolean _HAjoute(long options)
	{
		List<DatabaseField> rubriques = rubriquesEcrites();
		StringBuilder noms = new StringBuilder(), marques = new StringBuilder();
		for (DatabaseField r : rubriques)
		{
			noms.append(noms.length() == 0 ? "" : ", ").append(r.getNomColonne());
			// Three fields give "(a, b, c) VALUES (?, ?, ?)".
			marques.append(marques.length() == 0 ? "?" : ", ?");
		}
		if (!ecrire("INSERT INTO " + getInto() + " (" + noms + ") VALUES (" + marques + ")", rubriques, null))
			return false;
		Object id = null;
		// SQLite's last_insert_rowid gives the rowid of this connection's last insert, which then
		// makes the new record current.
		try (PreparedStatement ordre = jdbc().prepareStatement("SELECT last_insert_rowid()"); ResultSet r = ordre.executeQuery())
		{
			id = r.next() ? r.getObject(1) : null;
		}
		catch (SQLException e)
		{
			WDErreurManager.raiseError(e.getMessage());
		}
		// Rows are read again in the current key's order, then the new record is found by its
		// rowid.
		charger(cle);
		trouver(id);
		return true;
	}

	/**
	 * Remplace l'enregistrement en cours par les valeurs des rubriques.
	 */
	public boolean _HModifie(long b1, long b2)
	{
		Object id = identifiant();
		List<DatabaseField> rubriques = rubriquesEcrites();
		StringBuilder affectations = new StringBuilder();
		for (DatabaseField r : rubriques)
			affectations.append(affectations.length() == 0 ? "" : ", ").append(r.getNomColonne()).append(" = ?");
		// Without a current record, nothing is written and false is returned.
		if (id == null || !ecrire("UPDATE " + getUpdate() + " SET " + affectations + " WHERE rowid = ?", rubriques, id))
			return false;
		charger(cle);
		trouver(id);
		return true;
	}

	/**
	 * Supprime l'enregistrement en cours ; le suivant devient l'enregistrement en cours.
	 */
	public boolean _HSupprime(long b1, long b2)
	{
		Object id = identifiant();
		int indice = courant;
		if (id == null || !ecrire("DELETE FROM " + getUpdate() + " WHERE rowid = ?", new ArrayList<>(), id))
			return false;
		charger(cle);
		// The record that followed takes the deleted one's index. Deleting the last record leaves
		// the position just past the end, outside.
		positionner(Math.min(indice, lignes.size()));
		return true;
	}
}
