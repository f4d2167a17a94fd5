/*
 * Wraps a native cell comment held by a JNI pointer, with writable text and visibility and a
 * read-only position. Each read or write first maps the property to its native index through
 * getIndexPropriete, then calls the matching typed WDJNIHelper getter or setter. Reads convert the
 * native result into a WDChaine or WDBooleen; a native failure is reported and yields null.
 * Writing the position raises a read-only error instead of reaching native code.
 */
package fr.pcsoft.wdjava.xls;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.WDObjetJNI;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

import support.annotations.TypeAlias;

/**
 * {@link EWDPropriete#PROP_POSITION position} : récupère la position du commentaire (lecture seule)<br>
 * {@link EWDPropriete#PROP_TEXTE texte} : contient ou indique le texte du commentaire<br>
 * {@link EWDPropriete#PROP_VISIBLE visible}   : contient ou indique la visibilité du commentaire
 */
@TypeAlias(name="xlsCommentaire")
public class WDXLSCommentaire extends WDObjetJNI
{
	/**
	 * Properties this type exposes, returned as is by getProprietes.
	 */
	public static final EWDPropriete[]	proprietes			= new EWDPropriete[] {	EWDPropriete.PROP_TEXTE,
																														EWDPropriete.PROP_VISIBLE,
																														EWDPropriete.PROP_POSITION };

	/**
	 * Factory that builds a comment either empty or around an existing native pointer.
	 */
	public static final createur.CreateurJNI<WDXLSCommentaire>	CREATOR				= new createur.CreateurJNI<WDXLSCommentaire>()
																													{
																														@Override
																														public WDXLSCommentaire creer()
																														{
																															return new WDXLSCommentaire();
																														}

																														@Override
																														public WDXLSCommentaire creerDepuisPointeur(long jniPtr)
																														{
																															return new WDXLSCommentaire(jniPtr);
																														}
																													};

	@Override
	protected int getIndexPropriete(EWDPropriete propIdentifier)
	{
		// Native property indexes: text is 0, visibility 1 and position 2; any other property is
		// reported as unhandled and 0 is returned.
		switch(propIdentifier)
		{
			case PROP_POSITION:
				return 2;
			case PROP_TEXTE:
				return 0;
			case PROP_VISIBLE:
				return 1;
			default:
		}
		WDErreurManager.proprieteNonGeree(propIdentifier);
		return 0;
	}

	public WDXLSCommentaire()
	{
		super();
	}

	public WDXLSCommentaire(long jniPtr)
	{
		super(jniPtr);
	}

	@Override
	protected int getIdentifiantFamille()
	{
		return 46;
	}

	@Override
	protected int getIdentifiantType()
	{
		return 2162;
	}

	@Override
	protected int getTypeNatif()
	{
		return 6;
	}

	@Override
	public String getNomType()
	{
		return WDMessages.getLabel("XLS_COMMENTAIRE");
	}

	@Override
	public void setPropInternal(EWDPropriete propIdentifier, WDObjet value)
	{
		switch(propIdentifier)
		{
			case PROP_POSITION:
				// Position can only be read; the error message carries the property name.
				WDErreurManager.raiseError(WDMessages.getMessage("PROPRIETE_LECTURE_SEULE", propIdentifier.getNom()));
				break;
			case PROP_TEXTE:
				// Text is converted to a string before it is stored natively.
				setPropString(propIdentifier, value.getString());
				break;
			case PROP_VISIBLE:
				setPropBooleen(propIdentifier, value.getBoolean());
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
				// Position is read as a string, like the text, through its own index 2.
				case PROP_POSITION:
				case PROP_TEXTE:
					valret = new WDChaine(WDJNIHelper.getPropString(pointeurJNI, getIndexPropriete(propIdentifier)));
					break;
				case PROP_VISIBLE:
					valret = new WDBooleen(WDJNIHelper.getPropBooleen(pointeurJNI, getIndexPropriete(propIdentifier)));
					break;
				default:
					WDErreurManager.proprieteNonGeree(propIdentifier);
			}
		}
		catch(WDJNIException e)
		{
			// On a native failure the error is reported and valret stays null.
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
