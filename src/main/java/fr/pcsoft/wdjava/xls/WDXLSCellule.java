package fr.pcsoft.wdjava.xls;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.WDObjetJNI;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

import support.annotations.TypeAlias;

/**
 * {@link EWDPropriete#PROP_VALEUR Valeur} : contient ou indique la valeur de la cellule<br>
 * {@link EWDPropriete#PROP_FORMULE Formule} : contient ou indique la formule de la cellule<br>
 * {@link EWDPropriete#PROP_LIGNE Ligne}   : indique le numéro de la ligne de la cellule (lecture seule)<br>
 * {@link EWDPropriete#PROP_COLONNE Colonne} : indique le numéro de la colonne de la cellule (lecture seule)<br>
 * {@link EWDPropriete#PROP_TYPE Type}    : indique le type de la cellule (lecture seule)<br>
 * {@link EWDPropriete#PROP_MASQUE Masque}  : contient ou indique le masque de la cellule<br>
 * {@link EWDPropriete#PROP_MASQUEWD Masqueréel} : contient ou indique le masque WD de la cellule<br>
 * {@link EWDPropriete#PROP_MULTILIGNE Multiligne} : contient ou indique si la cellule est multiligne<br>
 * {@link EWDPropriete#PROP_ALIGNEMENTV Alignementv} : contient ou indique l'alignement du texte de la cellule verticalement<br>
 * {@link EWDPropriete#PROP_ALIGNEMENTH Alignementh} : contient ou indique l'alignement du texte de la cellule horizontalement<br>
 * {@link EWDPropriete#PROP_COULEURFOND Couleurfond} : contient ou indique la couleur de fond de la cellule<br>
 */
@TypeAlias(name="xlsCellule")
public class WDXLSCellule extends WDObjetJNI
{
	/**
	 * Lists the properties exposed to the language for this cell; every entry must have a case in
	 * getIndexPropriete, or reading it raises the unsupported-property error.
	 */
	public static final EWDPropriete[]	proprietes			= new EWDPropriete[] {	EWDPropriete.PROP_VALEUR,
																														EWDPropriete.PROP_TYPE,
																														EWDPropriete.PROP_COULEURFOND,
																														EWDPropriete.PROP_ALIGNEMENTV,
																														EWDPropriete.PROP_ALIGNEMENTH,
																														EWDPropriete.PROP_MULTILIGNE,
																														EWDPropriete.PROP_MASQUE,
																														EWDPropriete.PROP_MASQUEWD,
																														EWDPropriete.PROP_LIGNE,
																														EWDPropriete.PROP_COLONNE,
																														EWDPropriete.PROP_FORMULE };
	public static final createur.CreateurJNI<WDXLSCellule>	CREATOR				= new createur.CreateurJNI<WDXLSCellule>()
																													{
																														@Override
																														public WDXLSCellule creer()
																														{
																															return new WDXLSCellule();
																														}

																														@Override
																														public WDXLSCellule creerDepuisPointeur(long jniPtr)
																														{
																															return new WDXLSCellule(jniPtr);
																														}
																													};

	@Override
	protected int getIndexPropriete(EWDPropriete propIdentifier)
	{
		// Maps each property to its slot index on the native cell object. The numbers are not
		// contiguous (2 and 7 are skipped) and must stay aligned with the native side, since they
		// are passed straight through WDJNIHelper.
		switch(propIdentifier)
		{
			case PROP_ALIGNEMENTH:
				return 5;
			case PROP_ALIGNEMENTV:
				return 4;
			case PROP_COLONNE:
				return 11;
			case PROP_COULEURFOND:
				return 3;
			case PROP_FORMULE:
				return 12;
			case PROP_LIGNE:
				return 10;
			case PROP_MASQUE:
				return 8;
			case PROP_MASQUEWD:
				return 9;
			case PROP_MULTILIGNE:
				return 6;
			case PROP_TYPE:
				return 1;
			case PROP_VALEUR:
				return 0;
			default:
		}
		// Only reached for properties not listed above. The returned 0 is the value slot's index,
		// so callers must not rely on it after the error is raised.
		WDErreurManager.proprieteNonGeree(propIdentifier);
		return 0;
	}

	public WDXLSCellule()
	{
		super();
	}

	public WDXLSCellule(long jniPtr)
	{
		super(jniPtr);
	}

	@Override
	protected EWDPropriete getProprieteDefaut()
	{
		// A cell used without a property name reads or writes its value.
		return EWDPropriete.PROP_VALEUR;
	}

	@Override
	protected int getIdentifiantFamille()
	{
		// Same family identifier as the column and comment types in this package.
		return 46;
	}

	@Override
	protected int getIdentifiantType()
	{
		return 2159;
	}

	@Override
	protected int getTypeNatif()
	{
		return 3;
	}

	@Override
	public String getNomType()
	{
		return WDMessages.getLabel("XLS_CELLULE");
	}

	/**
	 * Converts the incoming value to the native type that the property's slot expects before
	 * writing it.
	 */
	@Override
	public void setPropInternal(EWDPropriete propIdentifier, WDObjet value)
	{
		switch(propIdentifier)
		{
			case PROP_ALIGNEMENTH:
			case PROP_ALIGNEMENTV:
			case PROP_COULEURFOND:
				setPropInt(propIdentifier, value.getInt());
				break;
			case PROP_COLONNE:
			case PROP_LIGNE:
			case PROP_TYPE:
				// Row, column and type are read-only. Assigning to them raises an error and writes
				// nothing.
				WDErreurManager.raiseError(WDMessages.getMessage("PROPRIETE_LECTURE_SEULE", propIdentifier.getNom()));
				break;
			case PROP_FORMULE:
			case PROP_MASQUE:
			case PROP_MASQUEWD:
				setPropString(propIdentifier, value.getString());
				break;
			case PROP_MULTILIGNE:
				setPropBooleen(propIdentifier, value.getBoolean());
				break;
			case PROP_VALEUR:
				// The value is passed as a variant so that its type is kept instead of being
				// forced to a string or a number.
				setPropVariant(propIdentifier, value);
				break;
			default:
				WDErreurManager.proprieteNonGeree(propIdentifier);
		}
	}

	/**
	 * Returns null when the property is unsupported or when the native call throws. In the latter
	 * case the JNI error is handed to the error manager rather than propagated.
	 */
	@Override
	public WDObjet getPropInternal(EWDPropriete propIdentifier)
	{
		WDObjet valret = null;
		try
		{
			switch(propIdentifier)
			{
				case PROP_ALIGNEMENTH:
				case PROP_ALIGNEMENTV:
				case PROP_COLONNE:
				case PROP_COULEURFOND:
				case PROP_LIGNE:
				case PROP_TYPE:
					// Alignments, colour, row, column and type are all read as 4-byte integers.
					valret = new WDEntier4(WDJNIHelper.getPropInt(pointeurJNI, getIndexPropriete(propIdentifier)));
					break;
				case PROP_MULTILIGNE:
					valret = new WDBooleen(WDJNIHelper.getPropBooleen(pointeurJNI, getIndexPropriete(propIdentifier)));
					break;
				case PROP_FORMULE:
				case PROP_MASQUE:
				case PROP_MASQUEWD:
					valret = new WDChaine(WDJNIHelper.getPropString(pointeurJNI, getIndexPropriete(propIdentifier)));
					break;
				case PROP_VALEUR:
					valret = WDJNIHelper.getPropVariant(pointeurJNI, getIndexPropriete(propIdentifier));
					break;
				default:
					WDErreurManager.proprieteNonGeree(propIdentifier);
			}
		}
		catch(WDJNIException e)
		{
			WDErreurManager.signalerErreurJNI(e);
		}
		return valret;
	}

	@Override
	public EWDPropriete[] getProprietes()
	{
		return proprietes;
	}
}
