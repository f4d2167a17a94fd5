/*
 * Wraps a native spreadsheet column held by a JNI pointer and exposes its width, its default cell
 * and its cells. The cell collection is built on first need by getCellules and then shared by
 * reads of the cell property, by get(idx) and by checkType when an IWDCollection is asked for.
 * Writes are routed by property to typed native setters, and reads wrap the native result in a WD
 * value. release frees the base object first and then the cached collection.
 */
package fr.pcsoft.wdjava.xls;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.WDObjetJNI;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

import support.annotations.TypeAlias;

/**
 * {@link EWDPropriete#PROP_LARGEUR largeur} : Contient ou indique la largeur de colonne donnée.<br>
 * {@link EWDPropriete#PROP_CELLULEDEFAUT celluledéfaut} : Contient ou indique les attributs de la cellule par défaut de la colonne donnée.<br>
 * {@link EWDPropriete#PROP_CELLULE cellule} : récupère les cellules de la colonne<br></br>
 * {@link #get(int)} : permet d'accéder à une cellule de la colonne
 */
@TypeAlias(name="xlsColonne")
public class WDXLSColonne extends WDObjetJNI
{
	public static final EWDPropriete[]	proprietes			= new EWDPropriete[] {	EWDPropriete.PROP_LARGEUR,
																														EWDPropriete.PROP_CELLULEDEFAUT,
																														EWDPropriete.PROP_CELLULE };
	/**
	 * Factory used to build columns, either empty through the no-argument constructor or around an
	 * existing native pointer.
	 */
	public static final createur.CreateurJNI<WDXLSColonne>		CREATOR				= new createur.CreateurJNI<WDXLSColonne>()
																													{
																														@Override
																														public WDXLSColonne creer()
																														{
																															return new WDXLSColonne();
																														}

																														@Override
																														public WDXLSColonne creerDepuisPointeur(long jniPtr)
																														{
																															return new WDXLSColonne(jniPtr);
																														}
																													};
	
	/**
	 * Cached cell collection: null until getCellules first runs, and reset to null by release so
	 * that a later call builds a new one.
	 */
	private WDObjetJNI.CollectionJNI	cellules	= null;

	public WDXLSColonne()
	{
		super();
	}

	public WDXLSColonne(long jniPtr)
	{
		super(jniPtr);
	}

	public WDObjet getCellules()
	{
		// Builds the collection once, bound to this column; later calls return the same instance
		// until release.
		if(cellules == null)
		{
			cellules = new CelluleCollection(this);
		}
		return cellules;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T checkType(Class<T> classe)
	{
		// Lets a column be used wherever a collection is expected: asking for IWDCollection
		// returns the cell collection, and every other class goes to the base check.
		if(classe == IWDCollection.class)
		{
			return (T) getCellules();
		}
		return super.checkType(classe);
	}

	@Override
	protected int getIndexPropriete(EWDPropriete propIdentifier)
	{
		switch(propIdentifier)
		{
			case PROP_CELLULE:
				return 0;
			case PROP_CELLULEDEFAUT:
				return 1;
			case PROP_LARGEUR:
				return 0;
			default:
		}
		WDErreurManager.proprieteNonGeree(propIdentifier);
		return 0;
	}

	@Override
	public WDObjet get(int idx)
	{
		// Index access goes through the cell collection, so column[i] yields the cell the
		// collection holds at i.
		return getCellules().get(idx);
	}

	@Override
	protected int getIdentifiantFamille()
	{
		return 46;
	}

	@Override
	protected int getIdentifiantType()
	{
		return 2161;
	}

	@Override
	protected int getTypeNatif()
	{
		return 2;
	}

	@Override
	public String getNomType()
	{
		return WDMessages.getLabel("XLS_COLONNE");
	}

	@Override
	public void release()
	{
		super.release();
		// The collection is released after the column itself and then dropped, so a stale instance
		// is never returned.
		if(cellules != null)
		{
			cellules.release();
			cellules = null;
		}
	}

	@Override
	public void setPropInternal(EWDPropriete propIdentifier, WDObjet value)
	{
		switch(propIdentifier)
		{
			case PROP_CELLULE:
				// The cells of a column cannot be replaced as a whole; the error is raised and
				// nothing is sent to native code.
				WDErreurManager.raiseError(WDMessages.getMessage("AFFECTATION_IMPOSSIBLE"));
				break;
			case PROP_CELLULEDEFAUT:
				// The value must convert to a cell; if it doesn't, the error names the value's
				// type and the cell type, and the property is left as it was.
				WDXLSCellule cel = value.checkType(WDXLSCellule.class);
				if(cel != null)
				{
					setPropObjet(propIdentifier, cel);
				}
				else
				{
					WDErreurManager.raiseError(WDMessages.getMessage("CONVERSION_IMPOSSIBLE", value.getNomType(), WDMessages.getLabel("XLS_CELLULE")));
				}
				break;
			case PROP_LARGEUR:
				setPropDouble(propIdentifier, value.getDouble());
				break;
			default:
				WDErreurManager.proprieteNonGeree(propIdentifier);
		}
	}

	@Override
	public WDObjet getPropInternal(EWDPropriete propIdentifier)
	{
		WDObjet valret = null;
		try
		{
			switch(propIdentifier)
			{
				case PROP_CELLULE:
					valret = getCellules();
					break;
				case PROP_CELLULEDEFAUT:
					// Each read wraps the native pointer in a new WDXLSCellule object.
					valret = new WDXLSCellule(WDJNIHelper.getPropObjet(pointeurJNI, getIndexPropriete(propIdentifier)));
					break;
				case PROP_LARGEUR:
					valret = new WDReel(WDJNIHelper.getPropDouble(pointeurJNI, getIndexPropriete(propIdentifier)));
					break;
				default:
					WDErreurManager.proprieteNonGeree(propIdentifier);
			}
		}
		catch(WDJNIException e)
		{
			// When the native call fails the error is reported and null is returned.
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
