package fr.pcsoft.wdjava.ui.cadre;

/**
 * Fabrique des cadres décrits par le code généré.
 */
public final class WDCadreFactory
{
	/**
	 * Not instantiable: only the static factory is used.
	 */
	private WDCadreFactory()
	{
	}

	/**
	 * Un cadre de ce type, de la couleur du trait (les deux autres couleurs, l'épaisseur du bas et les
	 * options ne servent pas ici) et de l'épaisseur donnée.
	 */
	public static Border creerCadre_GEN(int type, int couleurTrait, int couleur2, int couleur3, double epaisseur, double epaisseurBas,
			int option1, int option2, int option3, Object motif)
	{
		// Only the type, the stroke colour and the thickness are kept; every other argument is
		// dropped.
		return new Border(type, couleurTrait, epaisseur);
	}
}
