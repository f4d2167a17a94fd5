/*
 * Exposes a spreadsheet row that lives in native code as a scripting object, reading and writing
 * its properties through slot-indexed JNI calls on the inherited pointer. Cells are reached in two
 * ways: by key through getCellule, which asks the native side for an element identifier, or
 * through a collection built on first use and cached in wdCellules. getElement, get and checkType
 * all route to one of these two paths. release frees the native object, then drops the cached
 * collection, so a later access rebuilds it.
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
import createur.CreateurJNI;

@TypeAlias(name = "xlsLigne")
public class WDXLSLigne extends WDObjetJNI
{
	public static final EWDPropriete[] proprietes = { EWDPropriete.PROP_HAUTEUR, EWDPropriete.PROP_CELLULEDEFAUT, EWDPropriete.PROP_CELLULE };

	/**
	 * Factory that builds either an empty row or a row bound to a native pointer the caller
	 * already holds.
	 */
	public final static CreateurJNI<WDXLSLigne>	CREATOR	= new CreateurJNI<WDXLSLigne>()
																						{
																							@Override
																							public WDXLSLigne creer()
																							{
																								return new WDXLSLigne();
																							}

																							@Override
																							public WDXLSLigne creerDepuisPointeur( long p_pointeurNatif )
																							{
																								return new WDXLSLigne( p_pointeurNatif );
																							}
																						};

	/**
	 * Stays null until getCellules is first called, and release sets it back to null.
	 */
	private CollectionJNI wdCellules = null;

	public WDXLSLigne()
	{
	}

	public WDXLSLigne( long p_pointeurNatif )
	{
		super( p_pointeurNatif );
	}

	/**
	 * Every call returns the same collection instance until release clears the cache.
	 */
	public WDObjet getCellules()
	{
		if( wdCellules == null )
		{
			wdCellules = new CelluleCollection( this );
		}
		return wdCellules;
	}

	public final WDXLSCellule getCellule( String cle )
	{
		WDXLSCellule resu = null;
		try
		{
			// A JNI failure is swallowed below, so the caller gets null both for an unknown key
			// and for a native error.
			long idCellule = WDJNIHelper.getIdentifiantElement( getIdentifiantJNI(), cle );
			// Zero means the native side found no cell for this key.
			if( idCellule != 0 )
				resu = new WDXLSCellule( idCellule );
		}
		catch( WDJNIException e )
		{}
		return resu;
	}

	@Override
	public <T> T checkType( Class<T> p_classe )
	{
		// A request for a collection view returns the cell collection, so code that iterates a row
		// walks its cells.
		if( p_classe == IWDCollection.class )
			return (T) getCellules();
		return super.checkType( p_classe );
	}

	@Override
	public WDObjet get( int p_numElement )
	{
		return getCellules().get( p_numElement );
	}

	@Override
	public WDObjet getElement( String p_cle, boolean p_executerCond )
	{
		// Cells are looked up first, so a key that names a cell hides any property with the same
		// name.
		WDObjet resu = getCellule( p_cle );
		if( resu == null )
		{
			resu = getPropertyAccessor( p_cle );
			// When p_executerCond is false, a missing member returns null quietly instead of
			// raising MEMBRE_INCONNU.
			if( resu == null && p_executerCond )
			{
				WDErreurManager.raiseError( WDMessages.getMessage( "MEMBRE_INCONNU", p_cle ) );
			}
		}
		return resu;
	}

	@Override
	public String getNomType()
	{
		return WDMessages.getLabel( "XLS_LIGNE" );
	}

	@Override

	public WDObjet getPropInternal( EWDPropriete p_propriete )
	{
		try
		{
			// Each native read uses the slot given by getIndexPropriete, so both switches must
			// list the same properties.
			switch( p_propriete )
			{
				case PROP_HAUTEUR:
					return new WDReel( WDJNIHelper.getProprieteDouble( pointeurJNI, getIndexPropriete( p_propriete ) ) );
				case PROP_CELLULEDEFAUT:
					return new WDXLSCellule( WDJNIHelper.getProprieteObjet( pointeurJNI, getIndexPropriete( p_propriete ) ) );
				case PROP_CELLULE:
					// The cell collection is built on the Java side and is never read from a
					// native slot.
					return getCellules();
			}
		}
		catch( WDJNIException e )
		{
			WDErreurManager.signalerErreurJNI( e );
			return null;
		}
		WDErreurManager.proprieteNonGeree( p_propriete );
		return null;
	}

	@Override
	protected int getIdentifiantType()
	{
		return 2160;
	}

	@Override
	public EWDPropriete[] getProprietes()
	{
		return proprietes;
	}

	@Override
	protected int getIdentifiantFamille()
	{
		return 46;
	}

	@Override
	protected int getTypeNatif()
	{
		return 1;
	}

	@Override
	public void release()
	{
		// The native object is released first, then the cached collection; clearing the field lets
		// getCellules build a new one on its next use.
		super.release();
		if( wdCellules != null )
		{
			wdCellules.release();
			wdCellules = null;
		}
	}

	@Override
	public void setPropInternal( EWDPropriete p_propriete, WDObjet p_valeur )
	{
		String err = null;
		switch( p_propriete )
		{
			case PROP_HAUTEUR:
				setPropDouble( p_propriete, p_valeur.getDouble() );
				return;
			case PROP_CELLULEDEFAUT:
				// Only a value that converts to a cell is stored; otherwise the error below names
				// both the source type and the cell type.
				WDXLSCellule porg = p_valeur.checkType( WDXLSCellule.class );
				if( porg != null )
				{
					setPropObjet( p_propriete, porg );
					return;
				}
				err = WDMessages.getMessage( "CONVERSION_IMPOSSIBLE", p_valeur.getNomType(), WDMessages.getLabel( "XLS_CELLULE" ) );
				break;
			// Cells can be read but not assigned as a whole, and the error is raised after the
			// switch.
			case PROP_CELLULE:
				err = WDMessages.getMessage( "AFFECTATION_IMPOSSIBLE" );
				break;
			default:
				WDErreurManager.proprieteNonGeree( p_propriete );
				return;
		}
		WDErreurManager.raiseError( err );
	}

	@Override
	protected int getIndexPropriete( EWDPropriete p_propriete )
	{
		switch( p_propriete )
		{
			case PROP_HAUTEUR:
				return 0;
			case PROP_CELLULEDEFAUT:
				return 1;
			case PROP_CELLULE:
				// Slot 0 is also PROP_HAUTEUR's slot, but PROP_CELLULE never reaches a native read
				// or write in this class, so the value is not used for it.
				return 0;
		}
		// An unlisted property is reported, and 0 comes back as its slot.
		WDErreurManager.proprieteNonGeree( p_propriete );
		return 0;
	}

}
