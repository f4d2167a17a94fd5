/*
 * Gives the columns of the document addressed by name, through the same CollectionJNI mechanism as
 * the positional column collection. Both use WDXLSColonne and element type 111. Only the
 * collection index differs: getIndexPropriete(PROP_COLONNEPARNOM) returns 3, where PROP_COLONNE
 * gives 1.
 */
package fr.pcsoft.wdjava.xls;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.WDObjetJNI;

class WDXLSDocumentColonnesParNom extends WDObjetJNI.CollectionJNI
{
	final WDXLSDocument	document;

	WDXLSDocumentColonnesParNom(final WDXLSDocument document)
	{
		// The qualified call binds this inner collection to the given document instance.
		document.super();
		this.document = document;
	}

	/**
	 * @see fr.pcsoft.wdjava.core.poo.WDObjetJNI.CollectionJNI#getClasseType()
	 */
	@Override
	public Class getClasseType(){return WDXLSColonne.class;}
	/**
	 * @see fr.pcsoft.wdjava.core.poo.WDObjetJNI.CollectionJNI#getTypeElement()
	 */
	@Override
	public int getTypeElement(){return 111;}
	/**
	 * @see fr.pcsoft.wdjava.core.poo.WDObjetJNI.CollectionJNI#getIndexCollection()
	 */
	@Override
	protected int getIndexCollection(){return document.getIndexPropriete(EWDPropriete.PROP_COLONNEPARNOM);}
	/**
	 * @see fr.pcsoft.wdjava.core.poo.WDObjetJNI.CollectionJNI#isAccesDirect()
	 */
	@Override
	protected boolean isAccesDirect(){return false;}
}
