package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.xml.XmlException;
import fr.pcsoft.wdjava.xml.classic.XmlReader;

import java.io.IOException;
import java.text.Normalizer;

import serialization.SerializableObject;
import serialization.SerializationException;
import xml.serialization.XmlDeserializer;
import xml.serialization.XmlSerializer;

/**
 * Classe WL : ses membres sont trouvés par leur nom WL (en minuscules et sans accents, comme les
 * classes générées les testent) ou par leur indice. Dans un document sérialisé, une instance est un
 * élément nommé comme sa classe sans le préfixe "GWDC" du code généré, ses membres sérialisables en
 * sont les éléments fils.
 */
public abstract class WDClasse extends WDObjet implements IWDClasse, SerializableObject
{
	/**
	 * Description d'un membre, remplie par getMembreByIndex.
	 */
	public static class Membre
	{
		public WDObjet m_refMembre;
		public String m_strNomMembre;
		public boolean m_bStatique;
		public String m_strNomMembreWL;
		public boolean m_bSerialisable;
		public String m_strNomSerialisation;
		public String m_strMapping;
		public int m_nOptCopie;
		public int m_nOptCopieEltTableau;
		public boolean m_bAssocie;
		public boolean m_bCleUnique;
	}

	public abstract IWDEnsembleElement getEnsemble();

	public abstract WDProjet getProjet();

	public int getModeContexteHF()
	{
		return 0;
	}

	/**
	 * Le membre de ce nom (déjà en minuscules et sans accents), ou null.
	 */
	protected WDObjet getMembreByName(String nom)
	{
		return null;
	}

	/**
	 * Remplit la description du membre d'indice donné ; faux au-delà du dernier.
	 */
	protected boolean getMembreByIndex(int indice, Membre membre)
	{
		return false;
	}

	@Override
	public WDObjet getElement(String nom, boolean verifierErreur)
	{
		// Decomposes (NFD), drops combining marks, then lowercases, so "Élément" becomes
		// "element", the form getMembreByName expects.
		String cle = Normalizer.normalize(nom, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
		WDObjet membre = getMembreByName(cle);
		// With verifierErreur false, a missing member gives null instead of an error.
		if (membre == null && verifierErreur)
			throw new WDErreurNonFatale("Le membre <" + nom + "> n'existe pas dans " + getClass().getSimpleName() + ".");
		return membre;
	}

	/**
	 * Affectation membre à membre depuis une instance de la même classe.
	 */
	@Override
	public void setValeur(WDObjet valeur)
	{
		WDClasse source = valeur.checkType(getClass());
		if (source == null)
			throw new WDErreurNonFatale("Affectation impossible d'un " + valeur.getClass().getSimpleName() + " à un " + getClass().getSimpleName() + ".");
		Membre de = new Membre(), vers = new Membre();
		// Members are paired by index. Copying stops at the first index that either side lacks.
		for (int i = 0; source.getMembreByIndex(i, de) && getMembreByIndex(i, vers); i++)
			vers.m_refMembre.setValeur(de.m_refMembre);
	}

	/**
	 * La classe générée de ce nom, dans le paquet d'un projet de l'application (le projet ou un de ses
	 * composants).
	 */
	public static Class<?> getClasse(String nom) throws ClassNotFoundException
	{
		// Projects are tried in the order getProjets gives them; the first package that holds the
		// class wins.
		for (WDProjet p : WDApplication.getInstance().getProjet().getProjets())
			try
			{
				return Class.forName(p.getClass().getPackage().getName() + "." + nom);
			}
			catch (ClassNotFoundException e)
			{
				// cherchée dans le projet suivant
			}
		throw new ClassNotFoundException(nom);
	}

	private String getNomElement()
	{
		String nom = getClass().getSimpleName();
		// "GWDCClient" is written as the element <Client>.
		return nom.startsWith("GWDC") ? nom.substring(4) : nom;
	}

	@Override
	public void serialize(XmlSerializer serializer) throws IOException
	{
		serializer.registerObject(this, false);
		serializer.writeLine("<" + getNomElement() + ">");
		serializer.indent();
		Membre membre = new Membre();
		for (int i = 0; getMembreByIndex(i, membre); i++)
			if (membre.m_bSerialisable)
				serializer.writeElement(membre.m_strNomSerialisation != null ? membre.m_strNomSerialisation : membre.m_strNomMembreWL, membre.m_refMembre);
		serializer.unindent();
		serializer.writeLine("</" + getNomElement() + ">");
	}

	/**
	 * Chaque élément fils dont le nom est le nom de sérialisation ou le nom d'un membre donne sa valeur au membre.
	 */
	@Override
	public void deserialize(XmlDeserializer deserializer) throws SerializationException, XmlException
	{
		XmlReader lecteur = deserializer.getXmlReader();
		// The position is restored after the children are read, so the caller finds the reader
		// where it left it.
		int position = lecteur.savePosition();
		if (lecteur.firstChild())
			do
			{
				// Nodes of other types are skipped without reading a value.
				WDObjet membre = lecteur.getNodeType() == 1 ? getMembreSerialise(lecteur.getNodeName()) : null;
				if (membre != null)
				{
					Object valeur = deserializer.readValue(lecteur);
					// readValue gives either a WL object or a plain string; both are assigned.
					if (valeur instanceof WDObjet)
						membre.setValeur((WDObjet) valeur);
					else
						membre.setValeur((String) valeur);
				}
			}
			while (lecteur.next());
		lecteur.restorePosition(position, 0);
	}

	private WDObjet getMembreSerialise(String nom)
	{
		Membre membre = new Membre();
		for (int i = 0; getMembreByIndex(i, membre); i++)
			if (membre.m_bSerialisable && nom.equals(membre.m_strNomSerialisation != null ? membre.m_strNomSerialisation : membre.m_strNomMembreWL))
				return membre.m_refMembre;
		// A name that matches no serializable member falls back to the WL member lookup, which
		// ignores case and accents. That way a member that is not serializable can still be
		// filled.
		return getElement(nom, false);
	}

	/**
	 * Nouvelle instance de la même classe, membres copiés.
	 */
	@Override
	public WDObjet inferCopie()
	{
		try
		{
			// A class without an accessible no-argument constructor ends in IllegalStateException.
			WDClasse copie = getClass().getDeclaredConstructor().newInstance();
			copie.setValeur(this);
			return copie;
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
