package createur;

/**
 * Fabrique d'un type d'objet natif : un objet sans contrepartie native, ou l'enveloppe d'un objet
 * natif existant.
 */
public interface CreateurJNI<T>
{
	T creer();

	/**
	 * pointeur designates the existing native object to wrap.
	 */
	T creerDepuisPointeur(long pointeur);
}
