package fr.pcsoft.wdjava.ui.champs;

/**
 * Elément d'un champ liste lié à un fichier : la position sauvée de son enregistrement (-1 : aucune).
 */
public class RecordListItem extends ListItem
{
	/**
	 * Stays -1 until a position is saved.
	 */
	private int position = -1;

	public int getRecordPosition()
	{
		return position;
	}

	public void setRecordPosition(int position)
	{
		this.position = position;
	}
}
