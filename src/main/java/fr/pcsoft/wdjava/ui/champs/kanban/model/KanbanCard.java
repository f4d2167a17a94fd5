package fr.pcsoft.wdjava.ui.champs.kanban.model;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaineU;

/**
 * Carte d'un champ Kanban : titre, texte, intervenant, date, valeur associée, et les données de la
 * source dont elle vient.
 */
public class KanbanCard
{
	private String titre = "";
	private String texte = "";
	private String intervenant = "";
	private WDObjet date = new WDChaineU("");
	private final WDObjet extra = new WDChaineU("");
	private Object donnees;
	/**
	 * Set only by KanbanCardList.inserer. Removing a card does not clear it, so a removed card
	 * still reports its old list and list name.
	 */
	KanbanCardList liste;

	public String getTitle()
	{
		return titre;
	}

	public void setTitle(String titre)
	{
		this.titre = titre;
	}

	public String getText()
	{
		return texte;
	}

	public void setText(String texte)
	{
		this.texte = texte;
	}

	public String getAssignee()
	{
		return intervenant;
	}

	public void setAssignee(String intervenant)
	{
		this.intervenant = intervenant;
	}

	public WDObjet getDate()
	{
		return date;
	}

	public void setDate(WDObjet date)
	{
		this.date = date.inferCopie();
	}

	public WDObjet getExtra()
	{
		return extra;
	}

	public Object getData()
	{
		return donnees;
	}

	public void setData(Object donnees)
	{
		this.donnees = donnees;
	}

	/** La liste de la carte, ou null. */
	public KanbanCardList getCardList()
	{
		return liste;
	}

	public String getListName()
	{
		return liste == null ? "" : liste.getName();
	}

	/** La place de la carte dans sa liste (à partir de 0). */
	public int getIndex()
	{
		// -1 when the card has no list, and also after it was removed, since its old list no
		// longer contains it.
		return liste == null ? -1 : liste.indexOf(this);
	}
}
