package fr.pcsoft.wdjava.xls;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.WDObjetJNI;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.file.FileHelper;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

import support.annotations.TypeAlias;

/**
 * Document XLS dont les données sont gérées par la couche native. Les lignes,
 * colonnes, cellules et commentaires sont accessibles sous forme de collections.
 */
@TypeAlias(name = "xlsDocument")
public class WDXLSDocument extends WDObjetJNI
{
	/**
	 * Order must match getIndexPropriete for the first twelve entries, whose indices 0 to 11
	 * address native properties; the five collection entries restart at 0.
	 */
	public static final EWDPropriete[]	proprietes	= {EWDPropriete.PROP_FICHIER, EWDPropriete.PROP_FEUILLE, EWDPropriete.PROP_NOMBREFEUILLE, EWDPropriete.PROP_VERSION, EWDPropriete.PROP_IDENTIFIANT, EWDPropriete.PROP_NOMBRECOLONNE, EWDPropriete.PROP_NOMBRELIGNE, EWDPropriete.PROP_NOMFEUILLE, EWDPropriete.PROP_MODIFIE, EWDPropriete.PROP_DROITEAGAUCHE, EWDPropriete.PROP_RECALCULAUCHARGEMENT, EWDPropriete.PROP_MISEENPAGE, EWDPropriete.PROP_LIGNE, EWDPropriete.PROP_COLONNE,
			EWDPropriete.PROP_CELLULE, EWDPropriete.PROP_COLONNEPARNOM, EWDPropriete.PROP_COMMENTAIRE};

	/**
	 * Factory used to rebuild documents, either empty or bound to an existing native identifier.
	 */
	public static final createur.CreateurJNI<WDXLSDocument> CREATOR	= new createur.CreateurJNI<WDXLSDocument>()
																							{
																								@Override
																								public WDXLSDocument creer()
																								{
																									return new WDXLSDocument();
																								}

																								@Override
																								public WDXLSDocument creerDepuisPointeur(final long identifiant)
																								{
																									return new WDXLSDocument(identifiant);
																								}

																							};

	/**
	 * Collection wrappers are created lazily on first access and reused until release() clears
	 * them.
	 */
	private CollectionJNI		lignes					= null;
	private CollectionJNI		colonnes				= null;
	private CollectionJNI		colonnesParNom	= null;
	private CollectionJNI		cellules				= null;
	private CollectionJNI		commentaires		= null;

	/**
	 * Leaves the object without a native counterpart; pointeurJNI keeps its default until one is
	 * assigned.
	 */
	public WDXLSDocument()
	{}

	/**
	 * Creates a new native object in category 0x2e, sub-category 0, from a document identifier;
	 * JNI initialisation must precede creation.
	 */
	public WDXLSDocument(final int identifiantDocument)
	{
		super();
		try
		{
			WDJNIHelper.initialiserJNI(true);
			pointeurJNI = WDJNIHelper.creerObjetJNI(getIdentifiantFamille(),getTypeNatif(),identifiantDocument);
		}
		catch (final WDJNIException e)
		{
			// A creation failure is reported through the error manager, so the object may remain
			// without a native identifier.
			WDErreurManager.signalerErreurJNI(e);
		}
	}

	/**
	 * Wraps an already existing native object whose identifier was returned by the native layer.
	 */
	public WDXLSDocument(final long identifiantJNI)
	{
		super(identifiantJNI);
	}

	/**
	 * The cast-free return relies on CollectionJNI being a WDObjet.
	 */
	private WDObjet getCellules()
	{
		if(cellules==null)
		{
			cellules = new WDXLSDocumentCellules(this);
		}
		return cellules;
	}

	private WDObjet getColonnes()
	{
		if(colonnes==null)
		{
			colonnes = new WDXLSDocumentColonnes(this);
		}
		return colonnes;
	}

	private WDObjet getColonnesParNom()
	{
		if(colonnesParNom==null)
		{
			colonnesParNom = new WDXLSDocumentColonnesParNom(this);
		}
		return colonnesParNom;
	}

	private WDObjet getCommentaires()
	{
		if(commentaires==null)
		{
			commentaires = new WDXLSDocumentCommentaires(this);
		}
		return commentaires;
	}

	private WDObjet getLignes()
	{
		if(lignes==null)
		{
			lignes = new WDXLSDocumentLignes(this);
		}
		return lignes;
	}

	/**
	 * Ouvrir le document contenu dans le fichier de nom (chemin complet)
	 * <I>fichier</I>, dont le mot de passe d'accès est <I>motDePasse</I>.
	 * 
	 * @param fichier
	 *          Nom (avec chemin complet) du fichier à ouvrir.
	 * @param versionXLS
	 *          Une expression numérique.
	 * @param motDePasse
	 *          Mot de passe d'accès au fichier XLS.
	 * @return Le document XLS ouvert.
	 * @throws WDJNIException
	 */
	public static WDXLSDocument open(final String fichier, final int versionXLS, final String motDePasse)
			throws WDJNIException
	{
		// The file name is resolved through FileHelper so the native side receives a full path.
		final long id = WDJNIHelper.appelIdentifiantChaineEntierChaine(0x2e,9,FileHelper.getFile(fichier)
				.getPath(),versionXLS,motDePasse);
		return new WDXLSDocument(id);
	}

	/**
	 * Sauver le document XLS.
	 * 
	 * @throws WDJNIException
	 */
	public void save() throws WDJNIException
	{
		WDJNIHelper.appelVide(0x2e,3,getIdentifiantJNI());
	}

	/**
	 * Retourner le nombre de lignes de la feuille active de l'objet Document.
	 * 
	 * @return Un entier
	 * @throws WDJNIException
	 */
	public int getNombreLignes() throws WDJNIException
	{
		return WDJNIHelper.appelEntier(0x2e,14,getIdentifiantJNI());
	}

	/**
	 * Retourner le nom de la feuille active.
	 * 
	 * @return Une chaîne de caractères
	 * @throws WDJNIException
	 */
	public String getNomFeuille() throws WDJNIException
	{
		return WDJNIHelper.appelChaine(0x2e,4,getIdentifiantJNI());
	}

	/**
	 * Retourner le nombre total de feuilles de l'objet Document.
	 * 
	 * @return Une expression numérique.
	 * @throws WDJNIException
	 */
	public int getNombreFeuilles() throws WDJNIException
	{
		return WDJNIHelper.appelEntier(0x2e,2,getIdentifiantJNI());
	}

	/**
	 * Retourner le nombre de colonnes de la feuille active.
	 * 
	 * @return Un entier
	 * @throws WDJNIException
	 */
	public int getNombreColonnes() throws WDJNIException
	{
		return WDJNIHelper.appelEntier(0x2e,13,getIdentifiantJNI());
	}

	/**
	 * Recalculer toutes les cellules du document.
	 * 
	 * @throws WDJNIException
	 */
	public void recalculate() throws WDJNIException
	{
		WDJNIHelper.appelVide(0x2e,24,getIdentifiantJNI());
	}

	/**
	 * Donner le nombre de lignes.
	 * On peut choisir de ne tenir compte que des lignes visibles ou de prendre
	 * toutes les lignes.
	 * 
	 * @param ignorerLignesCachees
	 *          Ignorer la visibilité des lignes : Prendre toutes les lignes.
	 * @return Un entier
	 * @throws WDJNIException
	 */
	public int getNombreLignesVisibles(final boolean ignorerLignesCachees) throws WDJNIException
	{
		return WDJNIHelper.appelEntierBooleen(0x2e,6,getIdentifiantJNI(),ignorerLignesCachees);
	}

	/**
	 * Donner la valeur textuelle de la cellule de position <I>iRow</I> et <I>iCol</I>,
	 * en tenant compte ou non de la visibilité des cellules.
	 * 
	 * @param iRow
	 *          Numéro de ligne de la cellule dont on veut la valeur.
	 * @param iCol
	 *          N° de la colonne de la cellule dont on veut la valeur.
	 * @param ischeckVisible
	 *          Ignorer la visibilité des cellules : Prendre toutes les cellules du tableau.
	 * @return Une chaine de caractères.
	 * @throws WDJNIException Exception
	 */
	public String getTexte(final int iRow, final int iCol, final boolean ischeckVisible) throws WDJNIException
	{
		// Same native function index 0 as getTexte's row/column form; the boolean picks whether
		// hidden cells count.
		return WDJNIHelper.appelChaineDeuxEntiersBooleen(0x2e,0,getIdentifiantJNI(),iRow,iCol,ischeckVisible);
	}

	/**
	 * Retourner WDVrai, si la cellule est fusionnée.
	 * 
	 * @param iLigne
	 *          Numéro de ligne à tester.
	 * @param iColonne
	 *          Une expression numérique.
	 * @param optSurplusCelluleParLigne
	 *          Une expression numérique.
	 * @param optSurplusLigne
	 *          Une expression numérique.
	 * @param optNumFeuille
	 *          Une expression numérique.
	 * @return Un booléen.
	 * @throws WDJNIException
	 */
	public boolean estFusionnee(final int iLigne, final int iColonne, final int optSurplusCelluleParLigne, final int optSurplusLigne,
			final int optNumFeuille) throws WDJNIException
	{
		// Function 21 is also used by rechercher with another argument list; the native side tells
		// them apart by signature.
		return WDJNIHelper.appelBooleenCinqEntiers(0x2e,21,getIdentifiantJNI(),iLigne,iColonne,optSurplusCelluleParLigne,optSurplusLigne,optNumFeuille);
	}

	/**
	 * Rendre active une feuille du classeur, désignée par son nom et, si le numéro
	 * est différent de -1, par son numéro.
	 * 
	 * @param sNomFeuille
	 *          Une chaîne de caractères.
	 * @param iNumeroFeuille
	 *          Une expression numérique.
	 * @return Un booléen.
	 * @throws WDJNIException
	 */
	public boolean selectionnerFeuille(final String sNomFeuille, final int iNumeroFeuille) throws WDJNIException
	{
		final boolean populateData;
		// -1 means no sheet number: only the name is passed, using the overload without an
		// integer.
		if(iNumeroFeuille!=-1)
		{
			populateData = WDJNIHelper.appelBooleenChaineEntier(0x2e,16,getIdentifiantJNI(),sNomFeuille,iNumeroFeuille);
		}
		else
		{
			populateData = WDJNIHelper.appelBooleenChaine(0x2e,16,getIdentifiantJNI(),sNomFeuille);
		}
		return populateData;
	}

	/**
	 * Sauvegarder le document sous le nom de fichier donné, avec un mot de passe éventuel.
	 * 
	 * @param sNomFichier
	 *          Une chaîne de caractères.
	 * @param sMotDePasse
	 *          Une chaîne de caractères.
	 * @return Un booléen.
	 * @throws WDJNIException
	 */
	public boolean enregistrerSous(final String sNomFichier, final String sMotDePasse) throws WDJNIException
	{
		// Without a password, a null file name calls the one-argument form; with a password the
		// file name is always resolved, so it must then be non-null.
		if(sMotDePasse==null)
		{
			final long identifiantJNI = getIdentifiantJNI();
			final boolean populateData;
			if(sNomFichier==null)
			{
				populateData = WDJNIHelper.appelBooleen(0x2e,15,identifiantJNI);
			}
			else
			{
				populateData = WDJNIHelper.appelBooleenChaine(0x2e,15,identifiantJNI,FileHelper.getFile(sNomFichier)
						.getPath());
			}
			return populateData;
		}
		return WDJNIHelper.appelBooleenDeuxChaines(0x2e,15,getIdentifiantJNI(),FileHelper.getFile(sNomFichier)
				.getPath(),sMotDePasse);
	}

	/**
	 * Rechercher une chaine précise dans un document donné.
	 * 
	 * @param sChaine
	 *          Chaine à chercher.
	 * @param sColonne
	 *          Une chaîne de caractères.
	 * @param valLigne
	 *          Une expression numérique.
	 * @return Un booléen.
	 * @throws WDJNIException
	 */
	public boolean rechercher(final String sChaine, final String sColonne, final int valLigne) throws WDJNIException
	{
		// Shares function index 21 with estFusionnee; only the argument types differ.
		return WDJNIHelper.appelBooleenDeuxChainesEntier(0x2e,21,getIdentifiantJNI(),sChaine,sColonne,valLigne);
	}

	/**
	 * Lire le nombre de commentaires disponibles dans le document.
	 * 
	 * @param optionnel
	 *          Un booléen.
	 * @return Un entier
	 * @throws WDJNIException
	 */
	public int getNombreCommentaires(final boolean optionnel) throws WDJNIException
	{
		return WDJNIHelper.appelEntierBooleen(0x2e,8,getIdentifiantJNI(),optionnel);
	}

	/**
	 * Lire le nom de la colonne de position <I>valPositionColonne</I>.<br>
	 * On peut choisir de ne tenir compte que des colonnes visibles ou non d'autre part.
	 * 
	 * @param valPositionColonne
	 *          Une expression numérique.
	 * @param checkVisible
	 *          Un booléen.
	 * @return Une chaine de caractères.
	 * @throws WDJNIException
	 */
	public String getNomColonne(final int valPositionColonne, final boolean checkVisible) throws WDJNIException
	{
		return WDJNIHelper.appelChaineEntierBooleen(0x2e,10,getIdentifiantJNI(),valPositionColonne,checkVisible);
	}

	/**
	 * Lire le numéro de la colonne <I>valNomColonne</I>.<br>
	 * On peut choisir de ne tenir compte que des colonnes visibles ou non d'autre part.
	 * 
	 * @param valNomColonne
	 *          Une expression numérique.
	 * @param checkVisible
	 *          Un booléen.
	 * @return Un entier
	 * @throws WDJNIException
	 */
	public int getIndexColonne(final int valNomColonne, final boolean checkVisible) throws WDJNIException
	{
		return WDJNIHelper.appelEntierEntierBooleen(0x2e,1,getIdentifiantJNI(),valNomColonne,checkVisible);
	}

	/**
	 * Retourner la colonne de nom <I>nomColonne</I>, ou null si elle n'existe pas
	 * ou en cas d'erreur JNI.
	 */
	final public WDXLSColonne getColonne(final String nomColonne)
	{
		WDXLSColonne colonne = null;
		try
		{
			// A zero identifier from the native layer means the column does not exist.
			final long identifiantJNI = WDJNIHelper.getIdentifiantColonne(getIdentifiantJNI(),nomColonne);
			if(identifiantJNI!=0)
			{
				colonne = new WDXLSColonne(identifiantJNI);
			}
		}
		catch (final WDJNIException e)
		{}
		return colonne;
	}

	/**
	 * Lire la valeur de la cellule de position <I>positionLigne</I> et <I>positionColonne</I> du document actif.
	 * 
	 * @param positionLigne
	 *          L'expression doit être un entier décrivant à quel numéro de ligne du document la cellule appartient.
	 * @param positionColonne
	 *          L'expression doit être un entier décrivant à quel numéro de colonne du document la cellule appartient.
	 * @return Une chaine de caractères.
	 * @throws WDJNIException
	 */
	public String getValeurCellule(final int positionLigne, final int positionColonne) throws WDJNIException
	{
		// Index 23 is shared with getValeurCelluleParNom; the position and name forms differ only
		// by argument types.
		return WDJNIHelper.appelChaineDeuxEntiers(0x2e,23,getIdentifiantJNI(),positionLigne,positionColonne);
	}

	/**
	 * Lire la valeur de la cellule désignée par son nom <I>valTemp</I>.
	 * 
	 * @param valTemp
	 *          Une chaîne de caractères désignant la cellule du document.
	 * @return Une chaine de caractères.
	 * @throws WDJNIException
	 */
	public String getValeurCelluleParNom(final String valTemp) throws WDJNIException
	{
		return WDJNIHelper.appelChaineChaine(0x2e,23,getIdentifiantJNI(),valTemp);
	}

	/**
	 * Retourner WDVrai, si la cellule de position <I>positionLigne</I> et
	 * <I>positionColonne</I> du document actif est vide.
	 * 
	 * @param positionLigne
	 *          L'expression doit être un entier décrivant à quel numéro de ligne
	 *          du document la cellule appartient.
	 * @param positionColonne
	 *          L'expression doit être un entier décrivant à quel numéro de
	 *          colonne du document la cellule appartient.
	 * @return Un booléen.
	 * @throws WDJNIException
	 */
	public boolean isCelluleVide(final int positionLigne, final int positionColonne) throws WDJNIException
	{
		// Index 22 is shared with isCelluleVideParNom in the same way.
		return WDJNIHelper.appelBooleenDeuxEntiers(0x2e,22,getIdentifiantJNI(),positionLigne,positionColonne);
	}

	/**
	 * Retourner WDVrai, si la cellule de nom <I>valTemp</I> du document
	 * actif est vide.
	 * 
	 * @param valTemp
	 *          Une chaîne de caractères désignant la cellule du document.
	 * @return Un booléen.
	 * @throws WDJNIException
	 */
	public boolean isCelluleVideParNom(final String valTemp) throws WDJNIException
	{
		return WDJNIHelper.appelBooleenChaine(0x2e,22,getIdentifiantJNI(),valTemp);
	}

	/**
	 * Connaitre l'état de visibilité de la ligne de position <I>valLigne</I> dans la feuille active du document.
	 * 
	 * @param valLigne
	 *          Numéro de la ligne de la feuille pour laquelle on veut connaitre la visibilité, -1 pour n'indiquer
	 *          aucune ligne.
	 * @return Un booléen.
	 * @throws WDJNIException
	 */
	public boolean isLigneVisible(final int valLigne) throws WDJNIException
	{
		final long identifiantJNI = getIdentifiantJNI();
		final boolean populateData;
		// -1 selects the overload without a row number.
		if(valLigne!=-1)
		{
			populateData = WDJNIHelper.appelBooleenEntier(0x2e,17,identifiantJNI,valLigne);
		}
		else
		{
			populateData = WDJNIHelper.appelBooleen(0x2e,17,identifiantJNI);
		}
		return populateData;
	}

	/**
	 * @see fr.pcsoft.wdjava.core.WDObjet#checkType(java.lang.Class)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> T checkType(final Class<T> classe)
	{
		// Iterating the document as a collection walks its rows.
		if(classe==IWDCollection.class)
		{
			return (T)getLignes();
		}
		return super.checkType(classe);
	}

	/**
	 * Connaitre l'état de visibilité de la colonne de position <I>valColonne</I> dans
	 * la feuille active du document.
	 * 
	 * @param valColonne
	 *          Numéro de la colonne de la feuille pour laquelle on veut connaitre la visibilité.
	 * @return Un booléen.
	 * @throws WDJNIException
	 */
	public boolean isColonneVisible(final int valColonne) throws WDJNIException
	{
		// Uses function 14, the same index as getNombreLignes, with an extra integer argument.
		return WDJNIHelper.appelBooleenEntier(0x2e,14,getIdentifiantJNI(),valColonne);
	}

	/**
	 * Retourner la ligne d'indice donné.
	 */
	@Override
	public WDObjet get(final int ligne)
	{
		// Indexing the document directly returns a row from the row collection.
		return getLignes().get(ligne);
	}

	/**
	 * @see fr.pcsoft.wdjava.core.poo.WDObjetJNI#get(int, fr.pcsoft.wdjava.core.WDObjet)
	 */
	@Override
	public WDObjet get(final int ligne,final WDObjet colonne)
	{
		return get(ligne,colonne.getString());
	}

	/**
	 * @see fr.pcsoft.wdjava.core.poo.WDObjetJNI#get(int, java.lang.String)
	 */
	@Override
	public WDObjet get(final int ligne,final String colonne)
	{
		// A cell is reached by first taking the row, then the column by name within it.
		return get(ligne).get(colonne);
	}

	/**
	 * @see fr.pcsoft.wdjava.core.poo.WDObjetJNI#get(fr.pcsoft.wdjava.core.WDObjet, fr.pcsoft.wdjava.core.WDObjet)
	 */
	@Override
	public WDObjet get(final WDObjet ligne,final WDObjet colonne)
	{
		return get(ligne.getInt(),colonne.getString());
	}

	/**
	 * @see fr.pcsoft.wdjava.core.poo.WDObjetJNI#get(fr.pcsoft.wdjava.core.WDObjet, java.lang.String)
	 */
	@Override
	public WDObjet get(final WDObjet ligne,final String colonne)
	{
		return get(ligne.getInt(),colonne);
	}

	/**
	 * Retourner la colonne de nom donné, sinon l'accesseur de la propriété de ce nom.
	 */
	@Override
	public WDObjet getElement(final String nomElement,final boolean verifierErreur)
	{
		// A column name takes precedence over a property of the same name.
		WDObjet resultat = getColonne(nomElement);
		if(resultat==null)
		{
			resultat = getPropertyAccessor(nomElement);
			// When verifierErreur is false an unknown name yields null instead of an error.
			if(resultat==null&&verifierErreur)
			{
				WDErreurManager.raiseError(WDMessages.getMessage("MEMBRE_INCONNU",nomElement));
			}
		}
		return resultat;
	}

	/**
	 * @see fr.pcsoft.wdjava.core.WDObjet#getNomType()
	 */
	@Override
	public String getNomType()
	{
		return WDMessages.getLabel("XLS_DOCUMENT");
	}

	/**
	 * @see fr.pcsoft.wdjava.core.WDObjet#getPropInternal(fr.pcsoft.wdjava.core.EWDPropriete)
	 */
	@Override
	public WDObjet getPropInternal(final EWDPropriete propriete)
	{
		try
		{
			switch (propriete)
			{
				case PROP_FICHIER:
				case PROP_NOMFEUILLE:
					// pointeurJNI is used directly; it must already be set by a constructor or the
					// factory.
					return new WDChaine(WDJNIHelper.getProprieteChaine(pointeurJNI,getIndexPropriete(propriete)));
				case PROP_FEUILLE:
				case PROP_NOMBREFEUILLE:
				case PROP_VERSION:
				case PROP_IDENTIFIANT:
				case PROP_NOMBRECOLONNE:
				case PROP_NOMBRELIGNE:
					return new WDEntier4(WDJNIHelper.getProprieteEntier(pointeurJNI,getIndexPropriete(propriete)));
				case PROP_MODIFIE:
				case PROP_DROITEAGAUCHE:
				case PROP_RECALCULAUCHARGEMENT:
					return new WDBooleen(WDJNIHelper.getProprieteBooleen(pointeurJNI,getIndexPropriete(propriete)));
				case PROP_MISEENPAGE:
					// The page-setup object is wrapped from a native identifier on each read, so a
					// new wrapper is returned every time.
					return new WDXLSMiseEnPage(WDJNIHelper.getProprieteObjet(pointeurJNI,getIndexPropriete(propriete)));
				case PROP_LIGNE:
					return getLignes();
				case PROP_COLONNE:
					return getColonnes();
				case PROP_CELLULE:
					return getCellules();
				case PROP_COLONNEPARNOM:
					return getColonnesParNom();
				case PROP_COMMENTAIRE:
					return getCommentaires();
			}
			// Only reached for a property missing from the cases above; the method then returns
			// null.
			WDErreurManager.proprieteNonGeree(propriete);
		}
		catch (final WDJNIException e)
		{
			WDErreurManager.signalerErreurJNI(e);
		}
		return null;
	}

	/**
	 * @see fr.pcsoft.wdjava.core.poo.WDObjetJNI#getIdentifiantType()
	 */
	@Override
	protected int getIdentifiantType()
	{
		return 2157;
	}

	/**
	 * @see fr.pcsoft.wdjava.core.poo.WDObjetJNI#getProprietes()
	 */
	@Override
	public EWDPropriete[] getProprietes()
	{
		return proprietes;
	}

	/**
	 * @see fr.pcsoft.wdjava.core.poo.WDObjetJNI#getProprieteIdentifiant()
	 */
	@Override
	protected EWDPropriete getProprieteIdentifiant()
	{
		return EWDPropriete.PROP_IDENTIFIANT;
	}

	/**
	 * @see fr.pcsoft.wdjava.core.poo.WDObjetJNI#getIdentifiantFamille()
	 */
	@Override
	protected int getIdentifiantFamille()
	{
		return 0x2e;
	}

	/**
	 * @see fr.pcsoft.wdjava.core.poo.WDObjetJNI#getTypeNatif()
	 */
	@Override
	protected int getTypeNatif()
	{
		return 0;
	}

	/**
	 * @see fr.pcsoft.wdjava.core.poo.WDObjetJNI#release()
	 */
	@Override
	public void release()
	{
		// The native object is released first, then each cached collection.
		super.release();
		if(lignes!=null)
		{
			lignes.release();
			lignes = null;
		}
		if(colonnes!=null)
		{
			colonnes.release();
			colonnes = null;
		}
		if(cellules!=null)
		{
			cellules.release();
			cellules = null;
		}
		if(colonnesParNom!=null)
		{
			colonnesParNom.release();
			colonnesParNom = null;
		}
		if(commentaires!=null)
		{
			commentaires.release();
			commentaires = null;
		}
	}

	/**
	 * @see fr.pcsoft.wdjava.core.WDObjet#setPropInternal(fr.pcsoft.wdjava.core.EWDPropriete, fr.pcsoft.wdjava.core.WDObjet)
	 */
	@Override
	public void setPropInternal(final EWDPropriete propriete,final WDObjet valeur)
	{
		String msg = null;
		// Cases that set msg fall through to a single error at the end; successful assignments
		// return early.
		switch (propriete)
		{
			case PROP_FICHIER:
			case PROP_NOMBREFEUILLE:
			case PROP_VERSION:
			case PROP_IDENTIFIANT:
			case PROP_NOMBRECOLONNE:
			case PROP_NOMBRELIGNE:
			case PROP_MODIFIE:
				msg = WDMessages.getMessage("PROPRIETE_LECTURE_SEULE",propriete.getNom());
				break;
			case PROP_FEUILLE:
				setPropInt(propriete,valeur.getInt());
				return;
			case PROP_NOMFEUILLE:
				setPropString(propriete,valeur.getString());
				return;
			case PROP_DROITEAGAUCHE:
			case PROP_RECALCULAUCHARGEMENT:
				setPropBooleen(propriete,valeur.getBoolean());
				return;
			case PROP_MISEENPAGE:
				// Only a value convertible to WDXLSMiseEnPage is accepted; anything else gives a
				// conversion error.
				final WDXLSMiseEnPage miseEnPage = valeur.checkType(WDXLSMiseEnPage.class);
				if(miseEnPage!=null)
				{
					setPropObjet(propriete,miseEnPage);
					return;
				}
				msg = WDMessages.getMessage("CONVERSION_IMPOSSIBLE",valeur.getNomType(),WDMessages.getLabel("XLS_MISE_EN_PAGE"));
				break;
			case PROP_LIGNE:
			case PROP_COLONNE:
			case PROP_CELLULE:
			case PROP_COLONNEPARNOM:
			case PROP_COMMENTAIRE:
				// Collection properties can be read but never replaced.
				msg = WDMessages.getMessage("AFFECTATION_IMPOSSIBLE");
				break;
			default:
				WDErreurManager.proprieteNonGeree(propriete);
				return;
		}
		WDErreurManager.raiseError(msg);
	}

	/**
	 * @see fr.pcsoft.wdjava.core.poo.WDObjetJNI#getIndexPropriete(fr.pcsoft.wdjava.core.EWDPropriete)
	 */
	@Override
	protected int getIndexPropriete(final EWDPropriete propriete)
	{
		switch (propriete)
		{
			case PROP_FICHIER:
				return 0;
			case PROP_FEUILLE:
				return 1;
			case PROP_NOMBREFEUILLE:
				return 2;
			case PROP_VERSION:
				return 3;
			case PROP_IDENTIFIANT:
				return 4;
			case PROP_NOMBRECOLONNE:
				return 5;
			case PROP_NOMBRELIGNE:
				return 6;
			case PROP_NOMFEUILLE:
				return 7;
			case PROP_MODIFIE:
				return 8;
			case PROP_DROITEAGAUCHE:
				return 9;
			case PROP_RECALCULAUCHARGEMENT:
				return 10;
			case PROP_MISEENPAGE:
				return 11;
			// Collection indices restart at 0 because they address a separate collection table,
			// not the property table.
			case PROP_LIGNE:
				return 0;
			case PROP_COLONNE:
				return 1;
			case PROP_CELLULE:
				return 2;
			case PROP_COLONNEPARNOM:
				return 3;
			case PROP_COMMENTAIRE:
				return 4;
		}
		// Unknown properties are reported and fall back to index 0.
		WDErreurManager.proprieteNonGeree(propriete);
		return 0;
	}
}
