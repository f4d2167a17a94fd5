// Stand-in for the runtime's native library, which is not in the project: the calls the Java code
// makes to it, served in Java.
package fr.pcsoft.wdjava.jni;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;

import java.util.HashMap;
import java.util.Map;

/**
 * Each native object is kept here under a handle (its "pointer", never 0); each module of the
 * library is a class beside this one (ModuleXLS for module 0x2e, XLS documents; ModuleSocket for
 * category 10, native sockets). A call to a module that has no stand-in fails with a WDJNIException.
 */
public final class WDJNIHelper
{
	/**
	 * A native object: its properties by slot, its collections by index, its functions by number.
	 */
	interface ObjetNatif
	{
		Object getPropriete(int indice) throws WDJNIException;

		void setPropriete(int indice, Object valeur) throws WDJNIException;

		default Object appeler(int fonction, Object... arguments) throws WDJNIException
		{
			throw new WDJNIException("Fonction native " + fonction + " inconnue pour " + getClass().getSimpleName() + ".");
		}

		default int getNombreElements(int collection) throws WDJNIException
		{
			throw new WDJNIException("Collection native " + collection + " inconnue pour " + getClass().getSimpleName() + ".");
		}

		/** The element of that collection at a 1-based position. */
		default ObjetNatif getElement(int collection, int indice) throws WDJNIException
		{
			throw new WDJNIException("Collection native " + collection + " inconnue pour " + getClass().getSimpleName() + ".");
		}

		/** The element at a 1-based row and column, or null. */
		default ObjetNatif getElement(int collection, int ligne, int colonne) throws WDJNIException
		{
			return getElement(collection, ligne);
		}

		/** The element of that name, or null. */
		default ObjetNatif getElement(String nom) throws WDJNIException
		{
			return null;
		}

		default void liberer()
		{
		}
	}

	private static final Map<Long, ObjetNatif> objets = new HashMap<>();
	private static long dernier;

	private WDJNIHelper()
	{
	}

	static synchronized long enregistrer(ObjetNatif objet)
	{
		if (objet == null)
			return 0;
		objets.put(++dernier, objet);
		return dernier;
	}

	private static synchronized ObjetNatif objet(long pointeur) throws WDJNIException
	{
		ObjetNatif o = objets.get(pointeur);
		if (o == null)
			throw new WDJNIException("Objet natif " + pointeur + " inexistant ou libéré.");
		return o;
	}

	public static void initialiserJNI(boolean chargerLibrairie)
	{
	}

	public static long creerObjetJNI(int module, int typeNatif, int identifiant) throws WDJNIException
	{
		if (module == 0x2e)
			return enregistrer(new ModuleXLS.Document(identifiant));
		throw new WDJNIException("Module natif " + module + " absent.");
	}

	public static synchronized void libererObjetJNI(long pointeur)
	{
		ObjetNatif o = objets.remove(pointeur);
		if (o != null)
			o.liberer();
	}

	public static long appelIdentifiantChaineEntierChaine(int module, int fonction, String chaine, int entier, String chaine2) throws WDJNIException
	{
		if (module == 0x2e && fonction == 9)
			return enregistrer(ModuleXLS.ouvrir(chaine, entier, chaine2));
		throw new WDJNIException("Module natif " + module + " absent.");
	}

	/**
	 * A call to the HF engine (HF files, WDR queries, stored counts), which is not rebuilt: it fails.
	 */
	public static Object appelHF(int fonction, Object... arguments) throws WDJNIException
	{
		throw new WDJNIException("Le moteur HF n'est pas disponible (fonction " + fonction + ").");
	}

	// Calls on an object: module 0 holds the collection functions shared by all objects, the
	// others their own; each object tells its functions apart by number and arguments.

	private static Object appel(int module, int fonction, long pointeur, Object... arguments) throws WDJNIException
	{
		return objet(pointeur).appeler(fonction, arguments);
	}

	public static void appelVide(int m, int f, long p) throws WDJNIException
	{
		appel(m, f, p);
	}

	public static void appelVideEntier(int m, int f, long p, int a) throws WDJNIException
	{
		appel(m, f, p, a);
	}

	public static void appelVideEntierParametres(int m, int f, long p, int a, WDObjet[] parametres) throws WDJNIException
	{
		appel(m, f, p, a, parametres);
	}

	public static int appelEntier(int m, int f, long p) throws WDJNIException
	{
		return (Integer) appel(m, f, p);
	}

	public static int appelEntierBooleen(int m, int f, long p, boolean a) throws WDJNIException
	{
		return (Integer) appel(m, f, p, a);
	}

	public static int appelEntierEntierBooleen(int m, int f, long p, int a, boolean b) throws WDJNIException
	{
		return (Integer) appel(m, f, p, a, b);
	}

	public static int appelEntierParametres(int m, int f, long p, WDObjet[] parametres) throws WDJNIException
	{
		return (Integer) appel(m, f, p, (Object) parametres);
	}

	public static String appelChaine(int m, int f, long p) throws WDJNIException
	{
		return (String) appel(m, f, p);
	}

	public static String appelChaineDeuxEntiersBooleen(int m, int f, long p, int a, int b, boolean c) throws WDJNIException
	{
		return (String) appel(m, f, p, a, b, c);
	}

	public static String appelChaineEntierBooleen(int m, int f, long p, int a, boolean b) throws WDJNIException
	{
		return (String) appel(m, f, p, a, b);
	}

	public static String appelChaineDeuxEntiers(int m, int f, long p, int a, int b) throws WDJNIException
	{
		return (String) appel(m, f, p, a, b);
	}

	public static String appelChaineChaine(int m, int f, long p, String a) throws WDJNIException
	{
		return (String) appel(m, f, p, a);
	}

	public static boolean appelBooleen(int m, int f, long p) throws WDJNIException
	{
		return (Boolean) appel(m, f, p);
	}

	public static boolean appelBooleenEntier(int m, int f, long p, int a) throws WDJNIException
	{
		return (Boolean) appel(m, f, p, a);
	}

	public static boolean appelBooleenDeuxEntiers(int m, int f, long p, int a, int b) throws WDJNIException
	{
		return (Boolean) appel(m, f, p, a, b);
	}

	public static boolean appelBooleenCinqEntiers(int m, int f, long p, int a, int b, int c, int d, int e) throws WDJNIException
	{
		return (Boolean) appel(m, f, p, a, b, c, d, e);
	}

	public static boolean appelBooleenChaine(int m, int f, long p, String a) throws WDJNIException
	{
		return (Boolean) appel(m, f, p, a);
	}

	public static boolean appelBooleenChaineEntier(int m, int f, long p, String a, int b) throws WDJNIException
	{
		return (Boolean) appel(m, f, p, a, b);
	}

	public static boolean appelBooleenDeuxChaines(int m, int f, long p, String a, String b) throws WDJNIException
	{
		return (Boolean) appel(m, f, p, a, b);
	}

	public static boolean appelBooleenDeuxChainesEntier(int m, int f, long p, String a, String b, int c) throws WDJNIException
	{
		return (Boolean) appel(m, f, p, a, b, c);
	}

	// Elements and collections.

	public static long getIdentifiantColonne(long document, String nom) throws WDJNIException
	{
		return getIdentifiantElement(document, nom);
	}

	public static long getIdentifiantElement(long proprietaire, String nom) throws WDJNIException
	{
		return enregistrer(objet(proprietaire).getElement(nom));
	}

	public static long getIdentifiantElement(long proprietaire, int collection, boolean accesDirect, int ligne, int colonne) throws WDJNIException
	{
		return enregistrer(objet(proprietaire).getElement(collection, ligne, colonne));
	}

	public static int getNombreElements(long proprietaire, int collection) throws WDJNIException
	{
		return objet(proprietaire).getNombreElements(collection);
	}

	public static long getElement(long proprietaire, int collection, int indice) throws WDJNIException
	{
		return enregistrer(objet(proprietaire).getElement(collection, indice));
	}

	// Properties, under both names the Java code uses.

	public static void setPropriete(long pointeur, int indice, Object valeur) throws WDJNIException
	{
		objet(pointeur).setPropriete(indice, valeur);
	}

	public static void setProprieteObjet(long pointeur, int indice, long objet) throws WDJNIException
	{
		objet(pointeur).setPropriete(indice, objet(objet));
	}

	public static String getProprieteChaine(long p, int i) throws WDJNIException
	{
		return (String) objet(p).getPropriete(i);
	}

	public static int getProprieteEntier(long p, int i) throws WDJNIException
	{
		return ((Number) objet(p).getPropriete(i)).intValue();
	}

	public static boolean getProprieteBooleen(long p, int i) throws WDJNIException
	{
		return (Boolean) objet(p).getPropriete(i);
	}

	public static double getProprieteDouble(long p, int i) throws WDJNIException
	{
		return ((Number) objet(p).getPropriete(i)).doubleValue();
	}

	public static long getProprieteObjet(long p, int i) throws WDJNIException
	{
		return enregistrer((ObjetNatif) objet(p).getPropriete(i));
	}

	public static String getPropString(long p, int i) throws WDJNIException
	{
		return getProprieteChaine(p, i);
	}

	public static int getPropInt(long p, int i) throws WDJNIException
	{
		return getProprieteEntier(p, i);
	}

	public static boolean getPropBooleen(long p, int i) throws WDJNIException
	{
		return getProprieteBooleen(p, i);
	}

	public static double getPropDouble(long p, int i) throws WDJNIException
	{
		return getProprieteDouble(p, i);
	}

	public static long getPropObjet(long p, int i) throws WDJNIException
	{
		return getProprieteObjet(p, i);
	}

	public static WDObjet getPropVariant(long p, int i) throws WDJNIException
	{
		return (WDObjet) objet(p).getPropriete(i);
	}

	// Category 10: native sockets, by name (ModuleSocket). 263 connects, 482 and 483 connect (through
	// the proxy the socket's option 1 sets), 484 sets an option, 78 writes, 79 reads, 80 closes, 87
	// configures the framing.

	private static void socket(int categorie, int fonction, int attendue) throws WDJNIException
	{
		if (categorie != 10 || fonction != attendue)
			throw new WDJNIException("Fonction native " + categorie + "/" + fonction + " absente.");
	}

	public static boolean callBoolean(int c, int f, String nom, int port, String adresse, int mode, int delai) throws WDJNIException
	{
		socket(c, f, 263);
		return ModuleSocket.connect(nom, adresse, port, mode, delai, null, null);
	}

	public static boolean callBooleanWithProxy(int c, int f, String nom, String adresse, int port, String login, String mdp, int delai) throws WDJNIException
	{
		socket(c, f, 482);
		return ModuleSocket.connect(nom, adresse, port, 0, delai, login, mdp);
	}

	public static boolean callBooleanWithProxyAndMode(int c, int f, String nom, String adresse, int port, String login, String mdp, int type, int delai) throws WDJNIException
	{
		socket(c, f, 483);
		return ModuleSocket.connect(nom, adresse, port, type, delai, login, mdp);
	}

	public static void callAsync(int c, int f, String nom, WDCallback procedure, String adresse, int port, String login, String mdp) throws WDJNIException
	{
		socket(c, f, 482);
		ModuleSocket.connectAsync(nom, procedure, adresse, port, login, mdp, 0);
	}

	public static void callAsyncWithMode(int c, int f, String nom, WDCallback procedure, String adresse, int port, String login, String mdp, int type) throws WDJNIException
	{
		socket(c, f, 483);
		ModuleSocket.connectAsync(nom, procedure, adresse, port, login, mdp, type);
	}

	public static void callVoid(int c, int f, String nom, int option, String valeur1, String valeur2) throws WDJNIException
	{
		socket(c, f, 484);
		ModuleSocket.option(nom, option, valeur1, valeur2);
	}

	/** Closes the socket. */
	public static void M7(int c, int f, String nom) throws WDJNIException
	{
		socket(c, f, 80);
		ModuleSocket.close(nom);
	}

	/** Reads one message (as framed), waiting without limit or for the delay. */
	public static byte[] K3(int c, int f, String nom, boolean sansLimite, int delai, int max) throws WDJNIException
	{
		socket(c, f, 79);
		return ModuleSocket.read(nom, sansLimite, delai, max);
	}

	/** Writes the bytes as one message; the address and port of a packet don't apply to a connected socket. */
	public static void v3(int c, int f, String nom, byte[] donnees, String adresse, int port) throws WDJNIException
	{
		socket(c, f, 78);
		ModuleSocket.write(nom, new WDBuffer(donnees));
	}

	/** Sets the framing: mode and terminator. */
	public static void c3(int c, int f, String nom, int mode, byte[] terminateur) throws WDJNIException
	{
		socket(c, f, 87);
		ModuleSocket.configure(nom, mode, terminateur);
	}

	/** Writes bytes as one message. */
	public static boolean u3(int c, int f, String nom, byte[] donnees) throws WDJNIException
	{
		socket(c, f, 78);
		return ModuleSocket.write(nom, new WDBuffer(donnees));
	}

	/** Writes a text (in UTF-8) as one message. */
	public static boolean g3(int c, int f, String nom, String texte) throws WDJNIException
	{
		socket(c, f, 78);
		return ModuleSocket.write(nom, new WDChaine(texte));
	}
}
