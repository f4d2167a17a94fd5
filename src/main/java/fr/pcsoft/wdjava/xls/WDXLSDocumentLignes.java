/*
 * Provides the rows of a document as a collection; the document returns it for IWDCollection
 * requests and for row indexing. Counting, deleting and inserting rows each make one WDJNIHelper
 * call in family 0, passing the document's native identifier. The element class and collection
 * index come from PROP_LIGNE, which is index 0. A WDJNIException in these calls is passed to
 * WDErreurManager.signalerErreurJNI instead of being propagated as a checked exception.
 */
package fr.pcsoft.wdjava.xls;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.WDObjetJNI;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

class WDXLSDocumentLignes extends WDObjetJNI.CollectionJNI
{
	final WDXLSDocument	document;

	WDXLSDocumentLignes(final WDXLSDocument document)
	{
		document.super();
		this.document = document;
	}

	/**
	 * Retourner le nombre de lignes trouvées dans le document.
	 * @return Un entier
	 */
	@Override
	public int getNombreElements(final WDObjet... param) 
	{
		try
		{
			// The optional parameters go to the native count unchanged; with none, an empty array
			// is sent.
			return WDJNIHelper.appelEntierParametres(0,
													 192,
													 document.getIdentifiantJNI(),
													 param);
		}
		catch (WDJNIException jniException)
		{
			WDErreurManager.signalerErreurJNI(jniException);
		}
		// Reached only when the native call failed, so the count then reads as 0.
		return 0;
	}
	/**
	 * Supprimer un élément donné de la collection.
	 */
	@Override
	public void supprimerElement(final WDObjet ligne) 
	{
		try
		{
			// The row is passed as its integer value, obtained through getInt on the given object.
			WDJNIHelper.appelVideEntier(0,
							 						198,
							 						document.getIdentifiantJNI(),
							 						ligne.getInt());
		}
		catch (WDJNIException jniException)
		{
			WDErreurManager.signalerErreurJNI(jniException);
		}
	}
	/**
	 * @see fr.pcsoft.wdjava.core.poo.WDObjetJNI.CollectionJNI#getClasseType()
	 */
	@Override
	public Class getClasseType(){return WDXLSLigne.class;}
	/**
	 * @see fr.pcsoft.wdjava.core.poo.WDObjetJNI.CollectionJNI#getTypeElement()
	 */
	@Override
	public int getTypeElement(){return 111;}
	/**
	 * @see fr.pcsoft.wdjava.core.poo.WDObjetJNI.CollectionJNI#getIndexCollection()
	 */
	@Override
	protected int getIndexCollection(){return document.getIndexPropriete(EWDPropriete.PROP_LIGNE);}
	/**
	 * @see fr.pcsoft.wdjava.core.poo.WDObjetJNI.CollectionJNI#isAccesDirect()
	 */
	@Override
	protected boolean isAccesDirect(){return false;}
	/**
	 * @see fr.pcsoft.wdjava.core.poo.WDObjetJNI.CollectionJNI#insererElement(fr.pcsoft.wdjava.core.WDObjet, fr.pcsoft.wdjava.core.WDObjet[])
	 */
	@Override
	public void insererElement(final WDObjet ligne,final WDObjet... valeurs)
	{
		try
		{
			// The target row position and all the values for the new row go in one native call.
			WDJNIHelper.appelVideEntierParametres(0,
			                195,
			                document.getIdentifiantJNI(),
			                ligne.getInt(),
			                valeurs);
		}
		catch (WDJNIException jniException)
		{
			WDErreurManager.signalerErreurJNI(jniException);
		}
	}
}
