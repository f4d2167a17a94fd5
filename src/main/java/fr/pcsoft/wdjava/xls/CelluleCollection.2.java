package fr.pcsoft.wdjava.xls;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.WDObjetNatif;

/**
 * Read-only collection of a row's cells; its elements are WDXLSCellule.
 */
class CelluleCollection extends WDObjetNatif.CollectionElements
{
	final WDXLSLigne	ligne;

	CelluleCollection( WDXLSLigne p_ligne )
	{
		// the collection is bound to its row
		p_ligne.super();
		ligne = p_ligne;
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
	 * Taken from the row's own mapping so the row and the collection always agree on the slot.
	 */
	@Override
	protected int getIndiceProprieteCollection()
	{
		return ligne.getIndicePropriete( EWDPropriete.PROP_CELLULE );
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
