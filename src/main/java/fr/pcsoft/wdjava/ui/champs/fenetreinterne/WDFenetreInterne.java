package fr.pcsoft.wdjava.ui.champs.fenetreinterne;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.util.HashMap;
import java.util.Map;

/**
 * Fenêtre interne : ouverte dans un champ d'une autre fenêtre, elle n'a pas d'activité à elle.
 */
public abstract class WDFenetreInterne extends WDFenetre
{
	private static final Map<String, WDFenetreInterne> ouvertes = new HashMap<>();

	@Override
	public void preparer(WDObjet[] parametres)
	{
		super.preparer(parametres);
		ouvertes.put(getNom(), this);
	}

	@Override
	public void fermer()
	{
		ouvertes.remove(getNom(), this);
		super.fermer();
	}

	/**
	 * La fenêtre interne ouverte sous ce nom, ou null.
	 */
	public static WDFenetreInterne getFenetreInterneOuverte(String nom)
	{
		return ouvertes.get(nom);
	}
}
