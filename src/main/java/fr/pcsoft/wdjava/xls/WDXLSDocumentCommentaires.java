package fr.pcsoft.wdjava.xls;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.WDObjetJNI;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

/**
 * Comment collection of a document; comments are addressed by the row and column of their cell.
 */
class WDXLSDocumentCommentaires extends WDObjetJNI.CollectionJNI
{
	final WDXLSDocument	document;

	WDXLSDocumentCommentaires(final WDXLSDocument document)
	{
		document.super();
		this.document = document;
	}

	/**
	 * @see fr.pcsoft.wdjava.core.poo.WDObjetJNI.CollectionJNI#get(int, int)
	 */
	@Override
	public WDObjet get(final int ligne,final int colonne)
	{
		try
		{
			// A new wrapper is built on every access from the native identifier for this position.
			return new WDXLSCommentaire(WDJNIHelper.getIdentifiantElement(document.getIdentifiantJNI(),getIndexCollection(),isAccesDirect(),ligne,colonne));
		}
		catch (WDJNIException e)
		{
			// After a JNI error is signalled, null is returned instead of a comment.
			WDErreurManager.signalerErreurJNI(e);
		}
		return null;
	}
	/**
	 * Retourner le commentaire de ligne <i>ligne</i> et de colonne <i>colonne</i>.
	 */
	@Override
	public WDObjet get(final int ligne,final WDObjet colonne){return get(ligne,colonne.getInt());}
	/**
	 * Retourner le commentaire de ligne <i>ligne</i> et de colonne <i>colonne</i>.
	 */
	@Override
	public WDObjet get(final WDObjet ligne,final int colonne){return get(ligne.getInt(),colonne);}
	/**
	 * Retourner le commentaire de ligne <i>ligne</i> et de colonne <i>colonne</i>.
	 */
	@Override
	public WDObjet get(final WDObjet ligne,final WDObjet colonne){return get(ligne.getInt(),colonne.getInt());}
	/**
	 * @see fr.pcsoft.wdjava.core.poo.WDObjetJNI.CollectionJNI#getClasseType()
	 */
	@Override
	public Class getClasseType(){return WDXLSCommentaire.class;}
	/**
	 * @see fr.pcsoft.wdjava.core.poo.WDObjetJNI.CollectionJNI#getTypeElement()
	 */
	@Override
	public int getTypeElement(){return 111;}
	/**
	 * @see fr.pcsoft.wdjava.core.poo.WDObjetJNI.CollectionJNI#getIndexCollection()
	 */
	@Override
	protected int getIndexCollection(){return document.getIndexPropriete(EWDPropriete.PROP_COMMENTAIRE);}
	/**
	 * @see fr.pcsoft.wdjava.core.poo.WDObjetJNI.CollectionJNI#isAccesDirect()
	 */
	@Override
	protected boolean isAccesDirect(){return false;}
}
