/*
 * Keeps persisted values in a Properties table, loaded once at construction from the XML of a file
 * or a variable and written back whole by save(). Each path is reduced by splitPath to a section
 * and a key joined by a dot. A field's value goes under its node name together with its QUID and
 * Checksum, and is read back only while both still match.
 */
package fr.pcsoft.wdjava.persistance;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileHelper;
import fr.pcsoft.wdjava.ui.UiElement;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Persistance dans un document XML : un fichier (variante 0, le support est son chemin) ou une
 * variable (variante 1, le support est la variable, qui reçoit le texte XML ; null : aucune).
 * Les valeurs sont gardées sous "section.clé" et écrites par save(). Les réglages des fenêtres, des
 * colonnes et de la fenêtre de trace ne sont pas gardés par ce support.
 */
public class XmlPersistence extends AbstractPersistence
{
	private final Object support;
	private final int variante;
	private final Properties valeurs = new Properties();

	XmlPersistence(Object support, int variante)
	{
		this.support = support;
		this.variante = variante;
		// Any IOException, including malformed XML (InvalidPropertiesFormatException), leaves the
		// table empty rather than half loaded.
		try (InputStream entree = ouvrir())
		{
			if (entree != null)
				valeurs.loadFromXML(entree);
		}
		catch (IOException e)
		{
			valeurs.clear();
		}
	}

	private InputStream ouvrir() throws IOException
	{
		// Variant 0 reads the file at the support path and any other variant reads the variable's
		// text; a missing or empty file, a null variable or empty text give null, so nothing is
		// loaded.
		if (variante == 0)
		{
			File fichier = FileHelper.getFile(support.toString());
			return fichier.isFile() && fichier.length() > 0 ? new FileInputStream(fichier) : null;
		}
		String xml = support == null ? "" : ((WDObjet) support).getString();
		return xml.isEmpty() ? null : new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public void save()
	{
		try
		{
			// Variant 0 overwrites the file with the whole table; any other variant writes the XML
			// text into the variable, and a null variable gets nothing.
			if (variante == 0)
			{
				try (OutputStream sortie = new FileOutputStream(FileHelper.getFile(support.toString())))
				{
					valeurs.storeToXML(sortie, null, "UTF-8");
				}
			}
			else if (support != null)
			{
				ByteArrayOutputStream sortie = new ByteArrayOutputStream();
				valeurs.storeToXML(sortie, null, "UTF-8");
				((WDObjet) support).setValeur(sortie.toString("UTF-8"));
			}
		}
		catch (IOException e)
		{
			// Write errors surface as an unchecked IllegalStateException that keeps the cause.
			throw new IllegalStateException("Persistance XML : " + e.getMessage(), e);
		}
	}

	@Override
	public String buildNodeName(UiElement element)
	{
		// A window's node is its own name; a field's node is its window's name, then the prefixed
		// path, then "." and its own name, normalized.
		String nom = element.isFenetre() ? element.getName()
				: element.getFenetreMere().getNomFenetre() + getPrefixedPath("", (Champ) element, ".") + "." + element.getName();
		String res = StringUtils.normalize(nom);
		// The computed name is recorded on the element along with this support's storage type.
		element.setNomNoeudPersistance(res, getStorageType());
		return res;
	}

	@Override
	public String getPathSeparator()
	{
		return ".";
	}

	/**
	 * Le mode WL du support : 1 pour un fichier, 2 pour une variable.
	 */
	@Override
	public int getStorageType()
	{
		return variante == 0 ? 1 : 2;
	}

	/**
	 * Section (tous les éléments du chemin sauf le dernier) et clé (le dernier).
	 */
	@Override
	public String[] splitPath(String chemin)
	{
		// Slashes and backslashes count as dots, and the last dot splits: "Options/Son.Volume"
		// gives section "Options.Son" and key "Volume" before normalizing; without a dot the whole
		// path is the key.
		String c = chemin == null ? "" : chemin.replaceAll("[\\\\/]", ".");
		int point = c.lastIndexOf('.');
		return new String[] { StringUtils.normalize(point < 0 ? "" : c.substring(0, point)), StringUtils.normalize(c.substring(point + 1)) };
	}

	private String cle(String chemin)
	{
		String[] s = splitPath(chemin);
		// Rejoining with a dot makes "a/b", "a\b" and "a.b" the same entry.
		return s[0] + getPathSeparator() + s[1];
	}

	@Override
	public void setValue(String chemin, String valeur)
	{
		valeurs.setProperty(cle(chemin), valeur);
	}

	@Override
	public String getValue(String chemin)
	{
		return valeurs.getProperty(cle(chemin));
	}

	@Override
	public boolean removeValue(String chemin)
	{
		return valeurs.remove(cle(chemin)) != null;
	}

	@Override
	public boolean supprimerTout()
	{
		// Only the in-memory table is cleared; save() must run before the file or the variable
		// changes.
		valeurs.clear();
		return true;
	}

	@Override
	public String getComponentValue(Champ champ)
	{
		return getPropertyValue(champ, "Val");
	}

	@Override
	public void setComponentValue(Champ champ, String valeur)
	{
		setPropertyValue(champ, "Val", valeur);
	}

	/**
	 * La valeur gardée, si le champ a toujours l'identifiant (QUID) et la signature avec lesquels elle
	 * a été gardée ; null sinon.
	 */
	@Override
	public String getPropertyValue(Champ champ, String propriete)
	{
		String noeud = buildNodeName(champ) + getPathSeparator();
		// Building the node name also records it on the field. The value is returned only while
		// the stored QUID and Checksum both equal the field's current ones; a missing entry gives
		// null.
		if (String.valueOf(champ.getQUID()).equals(valeurs.getProperty(noeud + "QUID")) && champ.getChecksum().equals(valeurs.getProperty(noeud + "Checksum")))
			return valeurs.getProperty(noeud + propriete);
		return null;
	}

	@Override
	public void setPropertyValue(Champ champ, String propriete, String valeur)
	{
		String noeud = buildNodeName(champ) + getPathSeparator();
		// A null value is stored as an empty string, since Properties rejects null values; the
		// QUID and Checksum written next are what getPropertyValue checks.
		valeurs.setProperty(noeud + propriete, valeur == null ? "" : valeur);
		valeurs.setProperty(noeud + "QUID", String.valueOf(champ.getQUID()));
		valeurs.setProperty(noeud + "Checksum", champ.getChecksum());
	}

	@Override
	public WDEntier4[] getColumnSettings(UiElement colonne)
	{
		return null;
	}

	@Override
	public WDEntier4 getColumnWidth(Champ champ)
	{
		return null;
	}

	@Override
	public void setColumnSettings(String chemin, String largeurOuverture, String indiceCreation, String indiceOuverture, String largeurCreation,
			String largeurAffichageOuverture, String ouverture, String qcl, boolean colonne)
	{
	}

	@Override
	public WDEntier4[] getTraceWindowSettings()
	{
		return null;
	}

	@Override
	public void setWindowState(String chemin, String taille, String position, String maximisee, String qcl)
	{
	}

	@Override
	public void setTraceWindowSettings(String taille, String position, boolean maximisee, boolean laisseCaractControle, boolean ascenseurH, boolean tailleOuverture)
	{
	}

	@Override
	public WDEntier4[] getWindowSettings(WDFenetre fenetre)
	{
		return null;
	}
}
