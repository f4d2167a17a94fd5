package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Passage des paramètres aux procédures : chaque paramètre devient une valeur locale du type déclaré.
 */
public final class WDParametre
{
	/**
	 * Type codes passed by generated code; any other code takes the default branch.
	 */
	public static final int TYPE_BOOLEEN = 1;
	public static final int TYPE_ENTIER = 8;
	public static final int TYPE_CHAINE = 16;
	public static final int TYPE_BUFFER = 28;

	private WDParametre()
	{
	}

	/**
	 * Copie du paramètre de rang donné dans le type déclaré (booléen, entier, chaîne, buffer) ; un autre
	 * type garde sa valeur, copiée.
	 */
	public static WDObjet traiterParametre(WDObjet parametre, int rang, int type, int mode)
	{
		WDObjet local;
		switch (type)
		{
			case TYPE_BOOLEEN:
				local = new WDBooleen();
				break;
			case TYPE_ENTIER:
				local = new WDEntier4();
				break;
			case TYPE_CHAINE:
				local = new WDChaineU();
				break;
			case TYPE_BUFFER:
				local = new WDBuffer();
				break;
			default:
				// Other types are left to inferCopie; for an unallocated variable that is the
				// shared marker itself.
				return parametre.inferCopie();
		}
		// Conversion to the declared type is done by setValeur of the new local.
		local.setValeur(parametre);
		return local;
	}

	/**
	 * Les paramètres d'un traitement qui s'exécutera plus tard sont passés par valeur : chacun est
	 * remplacé par sa copie.
	 */
	public static void traiterParametreTraitementNonBloquant(WDObjet[] parametres)
	{
		for (int i = 0; i < parametres.length; i++)
			parametres[i] = parametres[i].inferCopie();
	}

	/**
	 * Le paramètre lui-même (passé par référence) s'il est de la classe déclarée, sinon une erreur.
	 */
	public static WDObjet traiterParametreClasse(WDObjet parametre, int rang, Class<?> classe, int type, int mode)
	{
		// No copy is made, so the callee shares the caller's object; rang serves only in the
		// message.
		if (parametre.checkType(classe) == null)
			throw new WDErreurNonFatale("Le paramètre " + rang + " n'est pas un " + classe.getSimpleName() + ".");
		return parametre;
	}
}
