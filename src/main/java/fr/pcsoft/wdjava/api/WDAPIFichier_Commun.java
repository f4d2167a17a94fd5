package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaineU;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Fonctions WL sur les fichiers. Le répertoire en cours est celui des fichiers de l'application : un
 * chemin relatif s'y rapporte. Comme en WL, un échec ne lève pas d'erreur : la fonction rend une
 * valeur vide ou fausse.
 */
public final class WDAPIFichier_Commun
{
	private WDAPIFichier_Commun()
	{
	}

	/**
	 * Le répertoire en cours, sans séparateur final.
	 */
	public static WDObjet fRepEnCours()
	{
		return new WDChaineU(WDApplication.getInstance().getFilesDirectory().getPath());
	}

	/**
	 * Le répertoire de l'exécutable : sous Android, celui des fichiers de l'application.
	 */
	public static WDObjet fRepExe()
	{
		return fRepEnCours();
	}

	public static String fSep()
	{
		return File.separator;
	}

	static File fichier(String chemin)
	{
		File f = new File(chemin);
		// An absolute path is kept; a relative one is taken from the files directory.
		return f.isAbsolute() ? f : new File(WDApplication.getInstance().getFilesDirectory(), chemin);
	}

	/**
	 * Crée le répertoire et ses parents ; vrai s'il existe ensuite.
	 */
	public static WDObjet fRepCree(String chemin)
	{
		File rep = fichier(chemin);
		// mkdirs is false when the directory already exists, so isDirectory makes that case count
		// as success.
		return new WDBooleen(rep.mkdirs() || rep.isDirectory());
	}

	public static WDObjet fFichierExiste(String chemin)
	{
		// An empty path is false without a disk lookup.
		return new WDBooleen(!chemin.isEmpty() && fichier(chemin).isFile());
	}

	public static WDObjet fChargeBuffer(String chemin)
	{
		return new WDBuffer(lire(chemin));
	}

	/**
	 * Le contenu du fichier, lu en UTF-8 (sans sa marque d'ordre d'octets éventuelle).
	 */
	public static WDObjet fChargeTexte(String chemin)
	{
		String texte = new String(lire(chemin), StandardCharsets.UTF_8);
		// A leading U+FEFF byte order mark is removed from the text.
		return new WDChaineU(texte.startsWith("\uFEFF") ? texte.substring(1) : texte);
	}

	private static byte[] lire(String chemin)
	{
		try
		{
			// An empty path or a read error gives no bytes, so a missing file reads the same as an
			// empty one.
			return chemin.isEmpty() ? new byte[0] : Files.readAllBytes(fichier(chemin).toPath());
		}
		catch (IOException e)
		{
			return new byte[0];
		}
	}

	/**
	 * Ecrit le texte de la valeur en UTF-8, en remplaçant le fichier.
	 */
	public static WDObjet fSauveTexte(String chemin, WDObjet valeur)
	{
		return ecrire(chemin, valeur.getString().getBytes(StandardCharsets.UTF_8));
	}

	public static WDObjet fSauveBuffer(String chemin, WDObjet valeur)
	{
		return ecrire(chemin, valeur.getDonneeBinaire());
	}

	private static WDObjet ecrire(String chemin, byte[] octets)
	{
		try
		{
			// The file is created or truncated; a missing parent directory makes this fail, and
			// the result is false.
			Files.write(fichier(chemin).toPath(), octets);
			return new WDBooleen(true);
		}
		catch (IOException e)
		{
			return new WDBooleen(false);
		}
	}

	/**
	 * Supprime le fichier ; les options ne servent pas ici.
	 */
	public static WDObjet fSupprime(String chemin, int options)
	{
		// The empty-path check matters here: fichier("") resolves to the files directory itself,
		// which delete would then target.
		return new WDBooleen(!chemin.isEmpty() && fichier(chemin).delete());
	}
}
