package fr.pcsoft.wdjava.core.poo;

import createur.CreateurJNI;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

/**
 * Objet WL dont les données sont tenues par la couche native, désigné par son pointeur : ses
 * propriétés sont lues et écrites par leur indice natif, ses collections par leur indice de
 * collection.
 */
public abstract class WDObjetJNI extends WDObjet
{
	/**
	 * 0 means no native object. release resets it to 0.
	 */
	protected long pointeurJNI;

	protected WDObjetJNI()
	{
	}

	protected WDObjetJNI(long pointeur)
	{
		pointeurJNI = pointeur;
	}

	public long getIdentifiantJNI()
	{
		return pointeurJNI;
	}

	/** Le module natif de l'objet. */
	protected abstract int getIdentifiantFamille();

	/** Le numéro du type dans son module. */
	protected abstract int getIdentifiantType();

	/** Le type de l'objet natif. */
	protected abstract int getTypeNatif();

	protected abstract int getIndexPropriete(EWDPropriete propriete);

	public abstract EWDPropriete[] getProprietes();

	public abstract WDObjet getPropInternal(EWDPropriete propriete);

	public abstract void setPropInternal(EWDPropriete propriete, WDObjet valeur);

	/**
	 * La propriété qui donne la valeur de l'objet employé comme une valeur (null : aucune).
	 */
	protected EWDPropriete getProprieteDefaut()
	{
		// By default, the value of the object is its identifying property.
		return getProprieteIdentifiant();
	}

	/**
	 * La propriété qui identifie l'objet (null : aucune).
	 */
	protected EWDPropriete getProprieteIdentifiant()
	{
		return null;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		return getPropInternal(propriete);
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		setPropInternal(propriete, valeur);
	}

	@Override
	public String getString()
	{
		EWDPropriete p = getProprieteDefaut();
		// With no default property, the object reads as "".
		return p == null ? "" : getPropInternal(p).getString();
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		EWDPropriete p = getProprieteDefaut();
		// With no default property, the assignment follows the WDObjet default.
		if (p == null)
			super.setValeur(valeur);
		else
			setPropInternal(p, valeur);
	}

	/**
	 * La propriété de ce nom, lue et écrite comme une valeur ; null si l'objet n'en a pas.
	 */
	protected WDObjet getPropertyAccessor(String nom)
	{
		// Both names are normalized before comparing. Each call returns a new accessor, and every
		// read goes back to the native property.
		for (final EWDPropriete p : getProprietes())
			if (StringUtils.normalize(p.getNom()).equals(StringUtils.normalize(nom)))
				return new WDObjet()
				{
					@Override
					public String getString()
					{
						return getPropInternal(p).getString();
					}

					@Override
					public double getDouble()
					{
						return getPropInternal(p).getDouble();
					}

					@Override
					public boolean getBoolean()
					{
						return getPropInternal(p).getBoolean();
					}

					@Override
					public void setValeur(WDObjet valeur)
					{
						setPropInternal(p, valeur);
					}
				};
		return null;
	}

	/**
	 * Le membre de ce nom : une propriété ; sinon une erreur, ou null si verifierErreur est faux.
	 */
	@Override
	public WDObjet getElement(String nom, boolean verifierErreur)
	{
		WDObjet resultat = getPropertyAccessor(nom);
		if (resultat == null && verifierErreur)
			WDErreurManager.raiseError(WDMessages.getMessage("MEMBRE_INCONNU", nom));
		return resultat;
	}

	// Ecriture des propriétés natives : une erreur native devient une erreur WL.

	private void setPropNative(EWDPropriete propriete, Object valeur)
	{
		try
		{
			// The value is boxed (Integer, Double, String, Boolean) or passed as the WDObjet
			// itself, so the native side receives its type.
			WDJNIHelper.setPropriete(pointeurJNI, getIndexPropriete(propriete), valeur);
		}
		catch (WDJNIException e)
		{
			WDErreurManager.signalerErreurJNI(e);
		}
	}

	protected void setPropInt(EWDPropriete propriete, int valeur)
	{
		setPropNative(propriete, valeur);
	}

	protected void setPropDouble(EWDPropriete propriete, double valeur)
	{
		setPropNative(propriete, valeur);
	}

	protected void setPropString(EWDPropriete propriete, String valeur)
	{
		setPropNative(propriete, valeur);
	}

	protected void setPropBooleen(EWDPropriete propriete, boolean valeur)
	{
		setPropNative(propriete, valeur);
	}

	/**
	 * La valeur garde son type (chaîne, nombre, booléen).
	 */
	protected void setPropVariant(EWDPropriete propriete, WDObjet valeur)
	{
		setPropNative(propriete, valeur);
	}

	protected void setPropObjet(EWDPropriete propriete, WDObjetJNI objet)
	{
		try
		{
			// Passes the native pointer of the other object, not the object itself.
			WDJNIHelper.setProprieteObjet(pointeurJNI, getIndexPropriete(propriete), objet.getIdentifiantJNI());
		}
		catch (WDJNIException e)
		{
			WDErreurManager.signalerErreurJNI(e);
		}
	}

	/**
	 * Libère l'objet natif.
	 */
	@Override
	public void release()
	{
		// Can be called more than once: after the first call the pointer is 0 and the native
		// release is skipped.
		if (pointeurJNI != 0)
			WDJNIHelper.libererObjetJNI(pointeurJNI);
		pointeurJNI = 0;
	}

	/**
	 * L'objet du type donné qui enveloppe un objet natif, créé par la fabrique (CREATOR) du type.
	 */
	static WDObjet envelopper(Class<?> type, long pointeur)
	{
		try
		{
			// The type needs a public static CREATOR field holding a CreateurJNI. getField finds
			// only public fields.
			return (WDObjet) ((CreateurJNI<?>) type.getField("CREATOR").get(null)).creerDepuisPointeur(pointeur);
		}
		catch (ReflectiveOperationException e)
		{
			// A type without that field fails with an IllegalStateException naming the type.
			throw new IllegalStateException(type.getName(), e);
		}
	}

	/**
	 * Collection native de l'objet (ses lignes, ses cellules...), désignée par son indice de collection ;
	 * ses éléments sont indicés à partir de 1.
	 */
	public abstract class CollectionJNI extends WDObjet implements IWDCollection
	{
		/** Le type WL des éléments. */
		public abstract Class getClasseType();

		public abstract int getTypeElement();

		protected abstract int getIndexCollection();

		/** Les éléments sont atteints directement par leur position. */
		protected boolean isAccesDirect()
		{
			return false;
		}

		protected boolean isModifiable()
		{
			return true;
		}

		public int getNombreElements(WDObjet... parametres)
		{
			try
			{
				return WDJNIHelper.getNombreElements(pointeurJNI, getIndexCollection());
			}
			catch (WDJNIException e)
			{
				WDErreurManager.signalerErreurJNI(e);
			}
			// Reached only if signalerErreurJNI returns. It always throws, so this return only
			// satisfies the compiler.
			return 0;
		}

		@Override
		public WDObjet get(int indice)
		{
			try
			{
				return envelopper(getClasseType(), WDJNIHelper.getElement(pointeurJNI, getIndexCollection(), indice));
			}
			catch (WDJNIException e)
			{
				WDErreurManager.signalerErreurJNI(e);
			}
			return null;
		}

		/**
		 * L'élément de ce nom, ou une erreur s'il n'y en a pas.
		 */
		@Override
		public WDObjet get(String nom)
		{
			try
			{
				long element = WDJNIHelper.getIdentifiantElement(pointeurJNI, nom);
				// A pointer of 0 means no element has that name. This falls through to the error
				// below.
				if (element != 0)
					return envelopper(getClasseType(), element);
			}
			catch (WDJNIException e)
			{
				WDErreurManager.signalerErreurJNI(e);
			}
			// Also reached when the element is missing, so an unknown name always ends in an
			// error.
			WDErreurManager.raiseError(WDMessages.getMessage("MEMBRE_INCONNU", nom));
			return null;
		}

		/**
		 * Insère un élément à la position donnée, ses valeurs ensuite (fonction 195 des collections
		 * natives) ; une collection non modifiable le refuse.
		 */
		public void insererElement(WDObjet position, WDObjet... valeurs)
		{
			try
			{
				if (isModifiable())
					WDJNIHelper.appelVideEntierParametres(0, 195, pointeurJNI, position.getInt(), valeurs);
				else
					WDErreurManager.raiseError(WDMessages.getMessage("COLLECTION_NON_MODIFIABLE"));
			}
			catch (WDJNIException e)
			{
				WDErreurManager.signalerErreurJNI(e);
			}
		}

		/**
		 * Supprime l'élément de la position donnée (fonction 198 des collections natives) ; une
		 * collection non modifiable le refuse.
		 */
		public void supprimerElement(WDObjet position)
		{
			try
			{
				if (isModifiable())
					WDJNIHelper.appelVideEntier(0, 198, pointeurJNI, position.getInt());
				else
					WDErreurManager.raiseError(WDMessages.getMessage("COLLECTION_NON_MODIFIABLE"));
			}
			catch (WDJNIException e)
			{
				WDErreurManager.signalerErreurJNI(e);
			}
		}

		@Override
		public long getNbElementTotal()
		{
			// Called with no parameters.
			return getNombreElements();
		}

		@Override
		public WDObjet getElementByIndice(long indice)
		{
			// Converts from 0-based to 1-based: indice 0 reads element 1. The cast happens before
			// adding 1, so an indice above the int range wraps.
			return get((int) indice + 1);
		}

	}
}
