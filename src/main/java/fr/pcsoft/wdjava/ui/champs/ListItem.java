package fr.pcsoft.wdjava.ui.champs;

/**
 * Elément (ligne) d'un champ liste : sa position dans la liste et la valeur qu'il garde.
 */
public class ListItem
{
	private int indice;
	private Object valeurStockee;

	/**
	 * rafraichir is ignored: only the index is stored, with no redraw.
	 */
	public void setItemIndex(int indice, boolean rafraichir)
	{
		this.indice = indice;
	}

	public int getItemIndex()
	{
		return indice;
	}

	public Object getValeurStockee()
	{
		return valeurStockee;
	}

	public void setValeurStockee(Object valeur)
	{
		valeurStockee = valeur;
	}
}
