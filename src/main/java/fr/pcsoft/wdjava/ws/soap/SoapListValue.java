package fr.pcsoft.wdjava.ws.soap;

import java.util.ArrayList;
import java.util.Vector;

import org.ksoap2clone.serialization.KvmSerializable;
import org.ksoap2clone.serialization.PropertyInfo;
import fr.pcsoft.wdjava.core.utils.DebugLog;

public abstract class SoapListValue extends SoapComposite implements KvmSerializable, Cloneable
{
	public SoapListValue()
	{
		super(0);
	}

	/**
	 * Libère tous les éléments enfants de ce {@link SoapListValue} et vide la liste les contenant.
	 */
	private void releaseChildren()
	{
		if (children != null)
		{
			for (SoapValue sv : children)
			{
				sv.release();
			}
			super.children.clear();
		}
	}

	@Override
	public boolean parseObject(Object o)
	{
		releaseChildren();
		if (o instanceof SoapComposite)
			return super.parseObject(o);

		if (o instanceof KvmSerializable)
		{
			KvmSerializable ks = (KvmSerializable) o;
			int nPropertyCount = ks.getPropertyCount();
			if (nPropertyCount == 1 && ks.getProperty(0) instanceof Vector<?>)
				return parseObject(ks.getProperty(0));

			// Réinitialisation de la liste
			if (children == null)
				children = new ArrayList<SoapValue>();

			SoapValue sv = createChild();

			if (sv.parseObject(o))
			{
				// L'objet lui-même constitue un élément de la liste
				this.children.add(sv);
			}
			else
			{
				// C'est bien un KvmSerializable contenant plusieurs champ
				for (int i = 0; i < nPropertyCount; i++)
				{
					SoapValue newChild = createChild();
					if (newChild.parseObject(ks.getProperty(i)))
						this.children.add(newChild);
				}
			}
		}
		else if (o instanceof Vector)
		{
			// Cas ou la propriété est PropertyInfo.VECTOR_CLASS
			Vector<?> listEnfants = (Vector<?>) o;
			if (children == null)
				children = new ArrayList<SoapValue>();

			for (Object object : listEnfants)
			{
				SoapValue enfant = createChild();
				if (enfant.parseObject(object))
					children.add(enfant);
			}
		}
		else
		{
			DebugLog.warn("Affectation invalide.");
			return false;
		}
		return true;
	}

	protected abstract SoapValue createChild();

	@Override
	public Class getValueClass()
	{
		return PropertyInfo.OBJECT_CLASS;
	}
}
