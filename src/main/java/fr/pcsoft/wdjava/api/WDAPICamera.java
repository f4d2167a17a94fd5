package fr.pcsoft.wdjava.api;

/**
 * Les fonctions WL de la caméra : elles passent par le champ Caméra (WDChampCameraV2), qui y renvoie.
 */
public final class WDAPICamera
{
	/**
	 * Not instantiable; this private constructor is the class's only member.
	 */
	private WDAPICamera()
	{
	}
}
