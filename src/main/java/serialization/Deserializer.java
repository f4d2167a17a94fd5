package serialization;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Relit dans une valeur le document sérialisé que tient une autre.
 */
public interface Deserializer
{
	/**
	 * source holds the serialized document; destination is filled in place.
	 */
	void deserializeInto(WDObjet source, SerializableObject destination) throws SerializationException;
}
