package fr.pcsoft.wdjava.database.hf;

import fr.pcsoft.wdjava.core.NumberParser;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.database.DatabaseItem;

/**
 * Rubrique d'un fichier ou d'une requête : sa description (nom, colonne, type, taille, clé) et sa
 * valeur dans l'enregistrement en cours. Les types sont ceux de SqlStatements (2 texte, 4 entier,
 * 6 réel, 14 date, 24 identifiant automatique, 28 binaire).
 */
public class DatabaseField extends WDObjet implements DatabaseItem
{
	/**
	 * These codes are what getTypeValeur returns and what convertirValeur switches on.
	 */
	public static final int TYPE_TEXTE = 2;
	public static final int TYPE_ENTIER = 4;
	public static final int TYPE_REEL = 6;
	public static final int TYPE_DATE = 14;
	public static final int TYPE_AUTO = 24;
	public static final int TYPE_BINAIRE = 28;

	private String nom;
	private String nomColonne;
	private String nomFichier;
	private long identifiant;
	private final int taille;
	/**
	 * A new rubrique is text until a type is set.
	 */
	private int type = TYPE_TEXTE;
	private boolean cle;
	private boolean triCroissant = true;
	private DatabaseFile fichier;
	/**
	 * Starts as empty text, so getString() has a value before any record is read.
	 */
	private WDObjet valeur = new WDChaineU("");

	public DatabaseField(String nom, int taille)
	{
		this.nom = nom;
		// Final, which is why dupliquer has to pass the size through the constructor.
		this.taille = taille;
	}

	public DatabaseField(String nom)
	{
		this(nom, 0);
	}

	/**
	 * Copie de la description, sans valeur.
	 */
	public DatabaseField dupliquer()
	{
		DatabaseField copie = new DatabaseField(nom, taille);
		copie.nomColonne = nomColonne;
		copie.nomFichier = nomFichier;
		copie.identifiant = identifiant;
		copie.type = type;
		copie.cle = cle;
		copie.fichier = fichier;
		return copie;
	}

	@Override
	public String getNom()
	{
		return nom;
	}

	public void setNom(String nom)
	{
		this.nom = nom;
	}

	public void setNomFichier(String nomFichier)
	{
		this.nomFichier = nomFichier;
	}

	/** La colonne de la table (le nom de la rubrique s'il n'en a pas d'autre). */
	public String getNomColonne()
	{
		// Example: rubrique "Nom" with no column name gives "Nom".
		return nomColonne != null ? nomColonne : nom;
	}

	public void setNomColonne(String nomColonne)
	{
		this.nomColonne = nomColonne;
	}

	public void setIdentifiant(long identifiant)
	{
		this.identifiant = identifiant;
	}

	public int getTaille()
	{
		return taille;
	}

	public int getTypeValeur()
	{
		return type;
	}

	public void setTypeValeur(int type)
	{
		this.type = type;
	}

	/** Vrai pour une rubrique clé (indexée). */
	public boolean isCle()
	{
		return cle;
	}

	public void setCle(boolean cle)
	{
		this.cle = cle;
	}

	/** Une clé passe avant les autres rubriques pour parcourir le fichier. */
	public int getPriorite()
	{
		// Automatic identifier 2, other key 1, other rubrique 0. getBestRub keeps the highest.
		return type == TYPE_AUTO ? 2 : cle ? 1 : 0;
	}

	/** Cache des positions d'un index (un index HF) ; une base SQL n'en a pas. */
	public interface IndexManager
	{
		void removePosition(int position);
	}

	public IndexManager getIndexManager()
	{
		// Always null here.
		return null;
	}

	/** Le nom de la clé de la rubrique. */
	public String getKeyName()
	{
		return nom;
	}

	public boolean isComposee()
	{
		return false;
	}

	public boolean isDate()
	{
		return type == TYPE_DATE;
	}

	public boolean isTriCroissant()
	{
		return triCroissant;
	}

	public void setTriCroissant(boolean triCroissant)
	{
		this.triCroissant = triCroissant;
	}

	public DatabaseFile getFichier()
	{
		return fichier;
	}

	public void setFichier(DatabaseFile fichier)
	{
		this.fichier = fichier;
	}

	// ---------------------------------------------------------------- SQL

	/**
	 * Le nom de la colonne dans une requête (précédé de la table avec alias).
	 */
	public String getNomSQL(boolean alias)
	{
		// Example: file "c", column "nom", alias gives "c.nom". Without a file name, just "nom".
		return alias && nomFichier != null ? nomFichier + "." + getNomColonne() : getNomColonne();
	}

	public String getNomComplet(boolean alias, DatabaseAccess acces)
	{
		// Falls back to the logical file name, then to "", which gives ".nom". Neither parameter
		// is used.
		return (nomFichier != null ? nomFichier : fichier != null ? fichier.getNomLogiqueFichier() : "") + "." + nom;
	}

	public String getPhysicalName(boolean alias, DatabaseAccess acces)
	{
		return getNomColonne();
	}

	/**
	 * La valeur telle que la base la range : un nombre, un texte (une date AAAA-MM-JJ) ou des octets.
	 */
	public Object convertirValeur(WDObjet v)
	{
		switch (type)
		{
			case TYPE_ENTIER:
			case TYPE_AUTO:
				// Both integer and automatic identifier are bound as long.
				return v.getLong();
			case TYPE_REEL:
				return v.getDouble();
			case TYPE_DATE:
				return NumberParser.toSoapDate(NumberParser.toDate(v, true, true));
			case TYPE_BINAIRE:
				return v.getDonneeBinaire();
			default:
				return v.getString();
		}
	}

	// Création de la table (SqlStatements) : chaque rubrique a sa colonne, sans valeur par défaut ;
	// une clé a son index.

	public boolean isSansColonne()
	{
		return false;
	}

	public boolean isIndexee()
	{
		// An automatic identifier gets no CREATE INDEX even when it is a key.
		return cle && type != TYPE_AUTO;
	}

	public String getIndexSql(DatabaseFile fichier)
	{
		String table = fichier.getNomPhysiqueFichier(true, null);
		// Table "client", column "nom" gives idx_client_nom. IF NOT EXISTS lets the statements be
		// replayed.
		return "CREATE INDEX IF NOT EXISTS idx_" + table + "_" + getNomColonne() + " ON " + table + "(" + getNomColonne() + ")";
	}

	public Object getValeurDefaut()
	{
		return null;
	}

	public boolean isIgnoreValeurDefaut()
	{
		return false;
	}

	public boolean isNullAutorise()
	{
		return false;
	}

	// ---------------------------------------------------------------- valeur

	/**
	 * La valeur de la rubrique dans l'enregistrement en cours.
	 */
	public WDObjet getValeur()
	{
		return valeur;
	}

	@Override
	public String getString()
	{
		return valeur.getString();
	}

	@Override
	public double getDouble()
	{
		return valeur.getDouble();
	}

	@Override
	public boolean isNumerique()
	{
		return valeur.isNumerique();
	}

	@Override
	public void setValeur(WDObjet v)
	{
		valeur = v.inferCopie();
	}

	@Override
	public void setValeur(String v)
	{
		valeur = new WDChaineU(v);
	}

	@Override
	public boolean isReadOnly()
	{
		return false;
	}

	@Override
	public boolean isArray()
	{
		return false;
	}
}
