/*
 * Wraps a native page-setup record for a spreadsheet as a scripting object whose fourteen
 * properties are read and written by slot number over JNI. Each property is one of three value
 * kinds: boolean, double or integer. getPropInternal and setPropInternal group the cases the same
 * way, so each kind uses its matching native getter or setter. getIndexPropriete supplies the slot
 * for both directions, so a property added to proprietes must also be added to all three switches.
 */
package fr.pcsoft.wdjava.xls;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.WDObjetJNI;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

import support.annotations.TypeAlias;
import createur.CreateurJNI;

@TypeAlias(name = "xlsMiseEnPage")
public class WDXLSMiseEnPage extends WDObjetJNI
{
	/**
	 * Order matches the native slots in getIndexPropriete, from 0 for PROP_QUADRILLAGEVISIBLE up
	 * to 13 for PROP_MODEAJUSTEMENT; keep the two in step when adding an entry.
	 */
	public static final EWDPropriete[] proprietes = { EWDPropriete.PROP_QUADRILLAGEVISIBLE,
														EWDPropriete.PROP_QUADRILLAGEIMPRIME, EWDPropriete.PROP_ENTETEVISIBLE,
														EWDPropriete.PROP_ENTETEIMPRIME, EWDPropriete.PROP_MARGEGAUCHE,
														EWDPropriete.PROP_MARGEDROITE, EWDPropriete.PROP_MARGEHAUTE,
														EWDPropriete.PROP_MARGEBASSE, EWDPropriete.PROP_ORIENTATIONPAYSAGE,
														EWDPropriete.PROP_HAUTDEPAGE, EWDPropriete.PROP_PIEDDEPAGE,
														EWDPropriete.PROP_LARGEURPAGE, EWDPropriete.PROP_HAUTEURPAGE,
														EWDPropriete.PROP_MODEAJUSTEMENT };

	/**
	 * Factory that builds either an empty page setup or one bound to a native pointer the caller
	 * already holds.
	 */
	public final static CreateurJNI<WDXLSMiseEnPage>	CREATOR	= new CreateurJNI<WDXLSMiseEnPage>()
																								{
																									@Override
																									public WDXLSMiseEnPage creer()
																									{
																										return new WDXLSMiseEnPage();
																									}

																									@Override
																									public WDXLSMiseEnPage creerDepuisPointeur( long p_pointeurNatif )
																									{
																										return new WDXLSMiseEnPage( p_pointeurNatif );
																									}
																								};

	public WDXLSMiseEnPage()
	{
	}

	public WDXLSMiseEnPage( long p_pointeurNatif )
	{
		super( p_pointeurNatif );
	}

	@Override
	public String getNomType()
	{
		return WDMessages.getLabel( "XLS_MISE_EN_PAGE" );
	}

	@Override
	public WDObjet getPropInternal( EWDPropriete p_propriete )
	{
		try
		{
			// Example: PROP_MARGEDROITE falls in the double group, gets slot 5 from
			// getIndexPropriete, and comes back as a WDReel that wraps the native value.
			switch( p_propriete )
			{
				case PROP_QUADRILLAGEVISIBLE:
				case PROP_QUADRILLAGEIMPRIME:
				case PROP_ENTETEVISIBLE:
				case PROP_ENTETEIMPRIME:
				case PROP_ORIENTATIONPAYSAGE:
					// The five boolean properties use slots 0 to 3 and slot 8, and each comes back
					// wrapped in a WDBooleen.
					return new WDBooleen( WDJNIHelper.getProprieteBooleen( pointeurJNI, getIndexPropriete( p_propriete ) ) );
				case PROP_MARGEGAUCHE:
				case PROP_MARGEDROITE:
				case PROP_MARGEHAUTE:
				case PROP_MARGEBASSE:
				case PROP_HAUTDEPAGE:
				case PROP_PIEDDEPAGE:
				case PROP_LARGEURPAGE:
				case PROP_HAUTEURPAGE:
					// The eight double properties use slots 4 to 7 and 9 to 12, so slot 8, which
					// holds the orientation boolean, splits them.
					return new WDReel( WDJNIHelper.getProprieteDouble( pointeurJNI, getIndexPropriete( p_propriete ) ) );
				case PROP_MODEAJUSTEMENT:
					// PROP_MODEAJUSTEMENT is the only integer property and is read from slot 13.
					return new WDEntier4( WDJNIHelper.getProprieteEntier( pointeurJNI, getIndexPropriete( p_propriete ) ) );
			}
		}
		catch( WDJNIException e )
		{
			// A native read error is reported and null is returned, so no fallback value reaches
			// the caller.
			WDErreurManager.signalerErreurJNI( e );
			return null;
		}
		// Reached only when the property matches none of the cases above.
		WDErreurManager.proprieteNonGeree( p_propriete );
		return null;
	}

	@Override
	protected int getIdentifiantType()
	{
		return 2158;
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
		return 5;
	}

	@Override
	public void setPropInternal( EWDPropriete p_propriete, WDObjet p_valeur )
	{
		// Conversion of the incoming value is left to the WDObjet getters, and this method writes
		// whatever they return without any range check of its own.
		switch( p_propriete )
		{
			case PROP_QUADRILLAGEVISIBLE:
			case PROP_QUADRILLAGEIMPRIME:
			case PROP_ENTETEVISIBLE:
			case PROP_ENTETEIMPRIME:
			case PROP_ORIENTATIONPAYSAGE:
				setPropBooleen( p_propriete, p_valeur.getBoolean() );
				return;
			case PROP_MARGEGAUCHE:
			case PROP_MARGEDROITE:
			case PROP_MARGEHAUTE:
			case PROP_MARGEBASSE:
			case PROP_HAUTDEPAGE:
			case PROP_PIEDDEPAGE:
			case PROP_LARGEURPAGE:
			case PROP_HAUTEURPAGE:
				setPropDouble( p_propriete, p_valeur.getDouble() );
				return;
			case PROP_MODEAJUSTEMENT:
				// Integers are written through setPropInt, which pairs with the getProprieteEntier
				// read of slot 13.
				setPropInt( p_propriete, p_valeur.getInt() );
				return;
		}
		// Unlisted properties are reported instead of being written.
		WDErreurManager.proprieteNonGeree( p_propriete );
	}

	@Override
	protected int getIndexPropriete( EWDPropriete p_propriete )
	{
		switch( p_propriete )
		{
			case PROP_QUADRILLAGEVISIBLE:
				return 0;
			case PROP_QUADRILLAGEIMPRIME:
				return 1;
			case PROP_ENTETEVISIBLE:
				return 2;
			case PROP_ENTETEIMPRIME:
				return 3;
			case PROP_MARGEGAUCHE:
				return 4;
			case PROP_MARGEDROITE:
				return 5;
			case PROP_MARGEHAUTE:
				return 6;
			case PROP_MARGEBASSE:
				return 7;
			case PROP_ORIENTATIONPAYSAGE:
				return 8;
			case PROP_HAUTDEPAGE:
				return 9;
			case PROP_PIEDDEPAGE:
				return 10;
			case PROP_LARGEURPAGE:
				return 11;
			case PROP_HAUTEURPAGE:
				return 12;
			case PROP_MODEAJUSTEMENT:
				return 13;
		}
		// Any property not listed above is reported, and 0 is returned as its slot.
		WDErreurManager.proprieteNonGeree( p_propriete );
		return 0;
	}

}
