package fr.pcsoft.wdjava.xls;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.WDObjetJNI;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

/**
 * Cell collection of a document; cells are addressed by a row and column pair.
 */
class WDXLSDocumentCellules extends WDObjetJNI.CollectionJNI
{
	final WDXLSDocument	document;

	WDXLSDocumentCellules(final WDXLSDocument document)
	{
		document.super();
		this.document = document;
	}

	/**
	 * @see fr.pcsoft.wdjava.core.poo.WDObjetJNI.CollectionJNI#get(int, int)
	 */
	@Override
	public WDObjet get(final int valLigne,final int valColonne)
	{
		try
		{
			// A new wrapper is built on every access from the native element identifier for this
			// row and column.
			return new WDXLSCellule(WDJNIHelper.getIdentifiantElement(document.getIdentifiantJNI(),getIndexCollection(),isAccesDirect(),valLigne,valColonne));
		}
		catch (WDJNIException e)
		{
			// After a JNI error is signalled, null is returned instead of a cell.
			WDErreurManager.signalerErreurJNI(e);
		}
		return null;
	}
	/**
	 * Retourner la cellule de ligne <i>valLigne</i> et de colonne <i>colonne</i>.
	 */
	@Override
	public WDObjet get(final int valLigne,final WDObjet colonne){return get(valLigne,colonne.getInt());}
	/**
	 * Retourner la cellule de ligne <i>ligne</i> et de colonne <i>valColonne</i>.
	 */
	@Override
	public WDObjet get(final WDObjet ligne,final int valColonne){return get(ligne.getInt(),valColonne);}
	/**
	 * Retourner la cellule de ligne <i>ligne</i> et de colonne <i>colonne</i>.
	 */
	@Override
	public WDObjet get(final WDObjet ligne,final WDObjet colonne){return get(ligne.getInt(),colonne.getInt());}
	/**
	 * @see fr.pcsoft.wdjava.core.poo.WDObjetJNI.CollectionJNI#getClasseType()
	 */
	@Override
	public Class getClasseType(){return WDXLSCellule.class;}
	/**
	 * @see fr.pcsoft.wdjava.core.poo.WDObjetJNI.CollectionJNI#getTypeElement()
	 */
	@Override
	public int getTypeElement(){return 111;}
	/**
	 * @see fr.pcsoft.wdjava.core.poo.WDObjetJNI.CollectionJNI#getIndexCollection()
	 */
	@Override
	protected int getIndexCollection(){return document.getIndexPropriete(EWDPropriete.PROP_CELLULE);}
	/**
	 * @see fr.pcsoft.wdjava.core.poo.WDObjetJNI.CollectionJNI#isAccesDirect()
	 */
	@Override
	protected boolean isAccesDirect(){return false;}
}
