package fr.pcsoft.wdjava.xls;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.WDObjetJNI;

/**
 * Read-only view over the cells of one column or of one row, typed as WDXLSCellule.
 */
class CelluleCollection extends WDObjetJNI.CollectionJNI
{
	final WDXLSColonne colonne;
	final WDXLSLigne	ligne;

	CelluleCollection(final WDXLSColonne colonne)
	{
		// Inner-class constructor of the column's CollectionJNI, which ties this collection to
		// that column instance.
		colonne.super();
		this.colonne = colonne;
		ligne = null;
	}

	CelluleCollection( WDXLSLigne p_ligne )
	{
		// the collection is bound to its row
		p_ligne.super();
		ligne = p_ligne;
		colonne = null;
	}

	// Index natif de la propriété donnant accès aux cellules de la colonne ou de la ligne
	@Override
	protected int getIndexCollection()
	{
		return colonne != null ? colonne.getIndexPropriete(EWDPropriete.PROP_CELLULE) : ligne.getIndexPropriete( EWDPropriete.PROP_CELLULE );
	}

	@Override
	public Class getClasseType()
	{
		return WDXLSCellule.class;
	}

	@Override
	public int getTypeElement()
	{
		return 111;
	}

	/**
	 * Adding or removing cells through this collection is refused.
	 */
	@Override
	protected boolean isModifiable()
	{
		return false;
	}
}
