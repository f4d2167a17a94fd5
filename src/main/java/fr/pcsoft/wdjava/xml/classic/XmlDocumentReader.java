package fr.pcsoft.wdjava.xml.classic;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Lecteur d'un document XML chargé (DOM) : il passe d'un nœud à son premier enfant ou au suivant de
 * même niveau.
 */
public class XmlDocumentReader implements XmlReader
{
	private Document document;
	private Node courant;
	private final List<Node> positions = new ArrayList<>();
	private String attribut;

	/**
	 * Le lecteur du document ; son nom ne sert pas ici.
	 */
	public XmlDocumentReader(String nom, Document document)
	{
		this.document = document;
	}

	/** Va à l'élément racine. */
	public void toRoot()
	{
		// Must be called before any move, since courant starts as null.
		courant = document.getDocumentElement();
	}

	@Override
	public boolean firstChild()
	{
		// Children include text, whitespace and comment nodes, not only elements. On failure, the
		// position is unchanged.
		if (courant.getFirstChild() == null)
			return false;
		courant = courant.getFirstChild();
		return true;
	}

	@Override
	public boolean next()
	{
		// Returns false at the last sibling, and courant stays where it was.
		if (courant.getNextSibling() == null)
			return false;
		courant = courant.getNextSibling();
		return true;
	}

	@Override
	public String getNodeName()
	{
		return courant.getNodeName();
	}

	@Override
	public int getNodeType()
	{
		// These are the DOM Node constants, such as ELEMENT_NODE and TEXT_NODE.
		return courant.getNodeType();
	}

	@Override
	public int savePosition()
	{
		// Indices stay valid until release; saved positions are never removed before then.
		positions.add(courant);
		return positions.size() - 1;
	}

	@Override
	public void restorePosition(int position, int mode)
	{
		courant = positions.get(position);
	}

	@Override
	public void selectAttribute(String nom, boolean b, int i1, int i2, boolean b2, int i3)
	{
		// hasAttribute is needed because getAttribute returns "" for a missing attribute. This is
		// how absent is told apart from empty.
		attribut = courant instanceof Element && ((Element) courant).hasAttribute(nom) ? ((Element) courant).getAttribute(nom) : null;
	}

	@Override
	public boolean found(Object o)
	{
		return attribut != null;
	}

	@Override
	public String getValue()
	{
		// getTextContent joins the text of all descendants.
		return attribut != null ? attribut : courant.getTextContent();
	}

	@Override
	public void endSelection()
	{
		// After this, getValue returns the node's text again.
		attribut = null;
	}

	/** Libère le document. */
	public void release()
	{
		positions.clear();
		courant = null;
		// Every move after release throws until a new document is given.
		document = null;
	}
}
