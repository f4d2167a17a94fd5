package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.ws.wsdl.xsd.XsdComplexType;
import fr.pcsoft.wdjava.ws.wsdl.xsd.XsdElement;
import fr.pcsoft.wdjava.ws.wsdl.xsd.XsdSchema;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.ksoap2clone.serialization.KvmSerializable;
import org.ksoap2clone.serialization.PropertyInfo;
import fr.pcsoft.wdjava.core.utils.DebugLog;

/**
 * Composite SOAP value whose named children are serialized as properties through KvmSerializable.
 */
public class SoapComposite extends AbstractSoapValue implements KvmSerializable, Cloneable
{
	private static final Class							elementClass	= SoapComposite.class;
	protected ArrayList<SoapValue>						children		= null;
	protected String									namespace		= null;

	private int											initialCapacity	= 0;

	public boolean										modified		= false;

	public XsdSchema									schema			= null;

	@Override
	public void release()
	{
		super.name = null;

		if (children != null)
		{
			for (SoapValue sv : children)
			{
				sv.release();
			}

			this.children.clear();
			this.children = null;
		}
		this.schema = null;
	}

	/**
	 * With 0 the list uses the default capacity. The count is kept as initialCapacity so reset()
	 * can tell declared children from ones added later.
	 */
	public SoapComposite(int nNbElements)
	{
		if (nNbElements == 0)
			this.children = new ArrayList<SoapValue>();
		else
			this.children = new ArrayList<SoapValue>(nNbElements);

		initialCapacity = nNbElements;
	}

	@Override
	public boolean isEmpty()
	{
		// A composite with no children, or a null list, counts as not empty. It is empty only when
		// every child reports empty.
		boolean empty = true;

		if (children != null && !children.isEmpty())
		{
			int nSize = this.children.size();
			for (int i = 0; empty && i < nSize; i++)
			{
				empty = this.children.get(i).isEmpty();
			}
		}
		else
			empty = false;

		return empty;
	}

	@Override
	public boolean isValid()
	{
		return modified;
	}

	@Override
	public void reset()
	{
		// Children at index initialCapacity and above were added at runtime, as clones or
		// on-the-fly items, so they are removed. The declared ones are only reset.
		if (children != null)
		{
			Iterator<SoapValue> it = children.iterator();
			int i = 0;
			while (it.hasNext())
			{
				SoapValue o = it.next();
				if (i < initialCapacity)
					o.reset();
				else
					it.remove();
				i++;
			}
		}
	}

	/**
	 * Retourne l'index du sous-élément demandé par son nom.
	 * 
	 * @param name
	 *            Nom de l'élément.
	 * @param nStartOffset
	 *            Index de recherche
	 * @param bFiltre
	 *            Filtre simple sur la validité des sous-éléments.
	 * @return Index du sous-élément si trouvé sinon -1;
	 */
	public int indexOfChild(String name, int nStartOffset, boolean bFiltre)
	{
		// Returns the first child at or after nStartOffset whose name matches. With bFiltre,
		// children that are already valid are skipped. A name is not compared in case of children
		// being null, so this fails on a released composite.
		int nIndex = -1;

		int n = this.children.size();
		for (int i = nStartOffset; i < n; i++)
		{
			final SoapValue sv = this.children.get(i);
			if (sv.getName().equals(name))
			{
				if (bFiltre && sv.isValid())
					// Le filtre est activé, et l'élement trouvé est rempli.
					continue;

				nIndex = i;
				break;
			}
		}

		return nIndex;
	}

	/**
	 * Permet de rechercher la première occurence d'un sous-élément {@link SoapValue} à l'aide de son nom. <br>
	 * Si aucun résultat n'est trouvé directement, la recherche s'effectue au sein du premier sous-élément.
	 * 
	 * @param name
	 *            le nom de l'élément à rechercher.
	 * @param bFiltre
	 *            TRUE pour limiter aux valeurs non valides, FALSE sinon.
	 * @return l'élément trouvé.
	 */
	public SoapValue findChild(String name, boolean bFiltre)
	{
		SoapValue res = null;

		// Recherche dans les sous-éléments directs
		int index = indexOfChild(name, 0, bFiltre);
		// Only the first child is searched recursively, and only when no direct match exists. This
		// covers the wrapped case where the real members sit one level down.
		if (index >= 0)
			res = getChild(index);
		else if (!children.isEmpty())
		{
			// On recherche ensuite dans le premier enfant
			SoapValue first = children.get(0);
			if (first instanceof SoapComposite)
			{
				res = ((SoapComposite) first).findChild(name, bFiltre);
			}
		}

		return res;
	}

	@Override
	public boolean isNull()
	{
		return false;
	}

	@Override
	public Object clone()
			throws CloneNotSupportedException
	{
		SoapComposite sv = (SoapComposite) super.clone();
		// On clone la liste des enfants
		if (this.children != null)
		{
			// The list clone is shallow, so every slot is replaced by a child clone. Without this,
			// the copy would share its children with the original.
			sv.children = (ArrayList<SoapValue>) this.children.clone();
			// On clone chaque élément enfant de cette liste
			int nSizeList = this.children.size();
			for (int n = 0; n < nSizeList; n++)
			{
				sv.children.set(n, this.children.get(n).getClone());
			}
		}
		return sv;
	}

	@Override
	public boolean parseObject(Object o)
	{
		modified = false;

		// The other composite's list is adopted by reference, not copied. Later changes on either
		// side are seen by both.
		if (o instanceof SoapComposite)
		{
			// Reprise de la liste des sous-éléments
			children = ((SoapComposite) o).children;
		}
		else if (o instanceof KvmSerializable)
		{
			KvmSerializable so = (KvmSerializable) o;
			int nChildCount = children.size();
			int nPropertyCount = so.getPropertyCount();
			// Marks the declared children already filled by an earlier property with the same
			// name. Repeated properties then go to the next free occurrence.
			boolean[] aProcessed = new boolean[nChildCount];
			PropertyInfo prop = new PropertyInfo();
			boolean bRes = false;
			for (int n = 0; n < nPropertyCount; n++)
			{
				SoapValue itemWS = null;

				so.getPropertyInfo(n, null, prop);
				String sName = prop.getName();
				int index = indexOfChild(sName, 0, false);

				if (index >= 0)
				{
					// Recherche d'une occurrence pas encore traitée
					int nFree = index;
					// Indices at or beyond nChildCount are children appended during this parse.
					// They are skipped so each repetition gets its own slot.
					while (nFree >= 0 && (nFree >= nChildCount || aProcessed[nFree]))
					{
						nFree = indexOfChild(prop.getName(), nFree + 1, false);
					}

					if (nFree >= 0)
					{
						itemWS = getChild(nFree);
						if (nFree < nChildCount)
							aProcessed[nFree] = true;
					}
					else
					{
						// On clone
						itemWS = getChild(index).getClone();
						// On reset car il faut reparser toutes les valeurs du clone
						itemWS.reset();
						addChild(itemWS);
					}
				}

				if (itemWS != null)
				{
					// A child that fails to parse does not set bRes. The method returns true only
					// if at least one property was taken.
					if (!itemWS.parseObject(so.getProperty(n)))
						continue;
				}
				else if (nPropertyCount == 1)
				{
					// C'est un wrapped donc on ne regarde que le premier sous-élément
					return parseObject(so.getProperty(0));
				}
				else
				{
					// ajout à la volée du fils s'il est inconnu et si celui-ci est correctement défini dans le WSDL
					if (schema == null)
						continue;

					// Recherche de l'élément dans le schéma
					XsdElement subElement = schema.getElement(sName);
					if (subElement == null)
						continue;
					XsdComplexType complex = subElement.getComplexType();
					if (complex == null || complex.isEmpty())
						continue;

					// Création à la volée!
					itemWS = complex.createSoapValue();
					itemWS.setNom(subElement.getName());
					itemWS.parseObject(so.getProperty(n));
					addChild(itemWS);
				}

				bRes = true;
			}

			return bRes;
		}
		else if (o instanceof Vector)
		{
			Vector<?> list = (Vector<?>) o;
			if (list.isEmpty())
				return false;

			// Only the first element of a Vector is used. An empty Vector fails.
			return parseObject(list.get(0));
		}
		else
		{
			DebugLog.warn("Affectation invalide.");
			return false;
		}
		return true;
	}

	/**
	 * Ajoute un nouveau sous élement à l'élement courant.
	 * 
	 * @param child
	 *            Le sous éléement à ajouter.
	 */
	public void addChild(SoapValue child)
	{
		// Any structural change clears modified, so isValid() reports false until
		// setModified(true).
		modified = false;
		DebugLog.checkNotEmpty(child.getName(), "Le sous \u00e9l\u00e9ment ajout\u00e9 n'a pas de nom.");
		this.children.add(child);
	}

	@Override
	public Class getValueClass()
	{
		return elementClass;
	}

	/**
	 * Retourne l'espace de nommage de cet élément.
	 * 
	 * @return l'espace de nommage de cet élément.
	 */
	@Override
	public final String getNamespace()
	{
		return this.namespace;
	}

	/**
	 * Insère le sous élement dans l'élement courant à la position spécifié.
	 * 
	 * @param newChild
	 *            Le sous éléement à insérer.
	 * @param nPos
	 *            Position du nouvel élément, ramenée entre 0 et le nombre d'éléments.
	 */
	public void insertChild(SoapValue newChild, int nPos)
	{
		modified = false;
		DebugLog.checkNotEmpty(newChild.getName(), "Le sous \u00e9l\u00e9ment ajout\u00e9 n'a pas de nom.");
		// The position is clamped, e.g. -3 gives 0 and 10 with 4 children gives 4, so add never
		// throws for out-of-range indices.
		nPos = Math.max(0, Math.min(nPos, this.children.size()));
		this.children.add(nPos, newChild);
	}

	public final void setSchema(XsdSchema schema)
	{
		this.schema = schema;
	}

	@Override
	public void setWDObjet(WDObjet objet)
	{
		modified = false;
		// Test sur WDCollection avant caractére
		IWDCollection col = objet.checkType(IWDCollection.class);
		if (col != null)
		{
			// Collections are checked before scalar types. With a single child, the first element
			// fills it, and if that child is a simple value each further element is appended as a
			// clone.
			if (getPropertyCount() == 1 && col.getNbElementTotal() > 0)
			{
				SoapValue child = getChild(0);
				child.setWDObjet(col.getElementByIndice(0));
				if (child.isNull())
					// Cas d'une variable wrappée
					for (long l = 1; l < col.getNbElementTotal(); l++)
					{
						// Each new element clones the previously filled child, so it starts from
						// the child's template.
						child = child.getClone();
						child.setWDObjet(col.getElementByIndice(l));
						addChild(child);
					}
			}
		}
		else if (getPropertyCount() == 1)
		{
			SoapValue firstChild = getChild(0);
			// A single simple child receives the whole object directly. A single composite child
			// is left unchanged.
			if (firstChild != null && firstChild.isNull())
				firstChild.setWDObjet(objet);
		}
		else
		{
			int nbChildren = getPropertyCount();
			for (int i = 0; i < nbChildren; i++)
			{
				SoapValue child = getChild(i);
				if (child != null)
				{
					// Members are matched by child name. Children with no matching member keep
					// their value.
					WDObjet objetMembre = objet.getElement(child.getName());
					if (objetMembre != null)
						child.setWDObjet(objetMembre);
				}
			}
		}
	}

	@Override
	public WDObjet getWDObjet()
	{
		// Only a single-child composite maps to a WD value. Any other shape yields an empty
		// string.
		if (this.children.size() == 1)
			return this.children.get(0).getWDObjet();
		else
			return new WDChaine();
	}

	/**
	 * Affecte l'espace de nommage concerné pour cet élément.
	 * 
	 * @param namespace
	 *            l'espace de nommage concerné pour cet élément.
	 */
	public void setNamespace(String namespace)
	{
		this.namespace = namespace;
	}

	public final void setModified(boolean modified)
	{
		this.modified = modified;
	}

	/**
	 * Compte le nombre d'éléments fils ayant le nom donné (filtre possible pour ignorer les sous-éléments déjà valides).
	 * 
	 * @param name
	 *            le nom de l'élément.
	 * @param bFiltre
	 *            true pour ignorer les sous-éléments déjà valides.
	 * @return le nombre d'éléments fils ayant le nom donné.
	 */
	public int countChildren(String name, boolean bFiltre)
	{
		int nb = 0;

		// Each search resumes right after the last hit, so every matching child is counted exactly
		// once.
		int index = indexOfChild(name, 0, bFiltre);
		while (index >= 0)
		{
			nb++;
			index = indexOfChild(name, index + 1, bFiltre);
		}
		return nb;
	}

	/**
	 * Affecte le sous-élément à la position demandée.
	 * 
	 * @param child
	 *            le sous-élément.
	 * @param nIndex
	 *            l'index du sous-élément à modifier.
	 */
	public void setChild(SoapValue child, int nIndex)
	{
		boolean bValide = children != null && nIndex >= 0 && nIndex < children.size();
		DebugLog.check(bValide, "Sous \u00e9l\u00e9ment invalide.");

		// On vérifie l'index
		if (bValide)
		{
			// Le nouvel élément sans nom reprend le nom de l'élément remplacé
			if (child.getName().equals(""))
			{
				child.setNom(children.get(nIndex).getName());
			}

			children.set(nIndex, child);
		}
	}

	/**
	 * Supprime tous les sous éléments ayant le nom indiqué.
	 * 
	 * @param name
	 *            Nom des éléments à supprimer.
	 */
	public void removeChildren(String name)
	{
		// Iterates backwards so that removals do not shift the indices still to be visited.
		for (int index = children.size() - 1; index >= 0; index--)
		{
			final SoapValue child = children.get(index);
			if (child.getName().equals(name))
			{
				children.remove(index);
			}
		}
	}

	/**
	 * Retourne le sous élément demandé par son index.
	 * 
	 * @param nIndex
	 *            Index du sous élément.
	 * @return le sous élément.
	 */
	public SoapValue getChild(int nIndex)
	{
		boolean bValide = children != null && nIndex >= 0 && nIndex < children.size();
		DebugLog.check(bValide, "Sous \u00e9l\u00e9ment invalide.");

		// On vérifie l'index
		if (bValide)
		{
			return children.get(nIndex);
		}
		return null;
	}

	public Object getProperty(int nIndex)
	{
		if (children != null)
		{
			// The index is not bounds-checked here, unlike getChild.
			SoapValue child = children.get(nIndex);
			return child.getValue();
		}
		return null;
	}

	/**
	 * Retourne le nombre de sous éléments.
	 * 
	 * @return le nombre de sous éléements.
	 */
	public int getPropertyCount()
	{
		if (children != null)
			return children.size();
		return 0;
	}

	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info)
	{
		if (children != null && index >= 0 && index < children.size())
		{
			SoapValue child = children.get(index);

			info.name = child.getName();
			info.type = child.getValueClass();
			if (this.namespace != null)
			{
				info.namespace = this.namespace;
			}
			// Flag bit 0x1 is set when the child is empty and cleared otherwise. Other bits are
			// kept.
			info.flags = child.isEmpty() ? (info.flags | 0x1) : (info.flags & ~0x1);
		}
	}

	@Override
	public Object getValue()
	{
		return this;
	}

	public void setProperty(int nIndex, Object value)
	{
		if (children != null && nIndex >= 0 && nIndex < children.size())
		{
			this.children.set(nIndex, (SoapValue) value);
		}
	}
}
