package fr.pcsoft.wdjava.xls;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.WDObjetJNI;

/**
 * Read-only view over the cells of one column, typed as WDXLSCellule.
 */
class CelluleCollection extends WDObjetJNI.CollectionJNI
{
	final WDXLSColonne colonne;

	CelluleCollection(final WDXLSColonne colonne)
	{
		// Inner-class constructor of the column's CollectionJNI, which ties this collection to
		// that column instance.
		colonne.super();
		this.colonne = colonne;
	}

	// Index natif de la propriété donnant accès aux cellules de la colonne
	@Override
	protected int getIndexProprieteCollection()
	{
		return colonne.getIndexPropriete(EWDPropriete.PROP_CELLULE);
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

	@Override
	protected boolean isModifiable()
	{
		return false;
	}
}
