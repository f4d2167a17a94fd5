/*
 * Forwards each HF engine operation to the native library through WDJNIHelper.appelHF, which takes
 * an integer operation code followed by the method's arguments in order. Each method then casts
 * the returned object to its declared return type. Errors from the native side come back as
 * WDJNIException. The private constructor makes the package-visible instance field the only
 * instance, and DatabaseFile.getAccesHF hands it out.
 */
package fr.pcsoft.wdjava.database.hf;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

/**
 * Le moteur HF (fichiers HF, requêtes WDR, comptes d'enregistrements), dans la bibliothèque native.
 */
public final class AccesHF
{
	/**
	 * Created when the class loads; package visibility keeps direct access inside
	 * fr.pcsoft.wdjava.database.hf.
	 */
	static final AccesHF instance = new AccesHF();

	private AccesHF()
	{
	}

	public long getDescripteurRequete(String nom) throws WDJNIException
	{
		return (Long) WDJNIHelper.appelHF(1, nom);
	}

	public boolean executerRequeteWDR(int fichier, long connexion, int options, WDObjet[] parametres) throws WDJNIException
	{
		return (Boolean) WDJNIHelper.appelHF(2, fichier, connexion, options, parametres);
	}

	/**
	 * Same arguments as executerRequeteWDR, but with code 3, and the end and progress callbacks
	 * are passed as the last two arguments of the native call.
	 */
	public boolean executerRequeteWDRAsynchrone(int fichier, long connexion, int options, WDObjet[] parametres, WDCallback fin, WDCallback progression) throws WDJNIException
	{
		return (Boolean) WDJNIHelper.appelHF(3, fichier, connexion, options, parametres, fin, progression);
	}

	public boolean executerRequeteSQL(int fichier, long connexion, int options, String sql) throws WDJNIException
	{
		return (Boolean) WDJNIHelper.appelHF(4, fichier, connexion, options, sql);
	}

	public boolean executerRequeteSQLAsynchrone(int fichier, long connexion, int options, String sql, WDCallback fin, WDCallback progression) throws WDJNIException
	{
		return (Boolean) WDJNIHelper.appelHF(5, fichier, connexion, options, sql, fin, progression);
	}

	public boolean isCountStored(int fichier) throws WDJNIException
	{
		return (Boolean) WDJNIHelper.appelHF(7, fichier);
	}

	public long getStoredCount(int fichier) throws WDJNIException
	{
		return (Long) WDJNIHelper.appelHF(8, fichier);
	}

	public boolean hasReadOrder(int fichier, String cle) throws WDJNIException
	{
		return (Boolean) WDJNIHelper.appelHF(9, fichier, cle);
	}

	public long countRecords(int fichier, String cle, long lot, int options) throws WDJNIException
	{
		return (Long) WDJNIHelper.appelHF(10, fichier, cle, lot, options);
	}

	/**
	 * Code 6 does not follow the method order; the cast expects the native side to return a
	 * FieldInfo array.
	 */
	public FieldInfo[] getDescriptionRubriques(long requete) throws WDJNIException
	{
		return (FieldInfo[]) WDJNIHelper.appelHF(6, requete);
	}
}
