package fr.pcsoft.wdjava.ini;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.Holder;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Permet de manipuler un fichier au format ini
 */
public class IniFile
{
	/**
	 * Retourne la valeur associ?e ? une chaine du fichier Ini.
	 * 
	 * <ul>
	 * <li>Si la section et l'?l?ment sont non vides, et si l'?l?ment existe dans le fichier ini, retourne la valeur associ?e ? l'?l?ment</li>
	 * <li>Si la section existe et l'?l?ment est vide retourne la liste des ?l?ments de la section. Les ?l?ments sont s?par?s par CR/LF</li>
	 * <li>Si la section et l'?l?ment sont vides, retourne la liste des sections avec leur nom repr?sentant la section et s?par? par CR/LF</li>
	 * <li>Si la section ou l'?l?ment n'existent pas, la valeur par d?faut est utilis?e.</li>
	 * </ul>
	 * 
	 * @param psSection
	 *          la section dans laquelle chercher l'?l?ment (Une section existe si une balise existe avec [section])
	 * @param psElement
	 *          l'?l?ment ? r?cup?rer (Le format est element=valeur)
	 * @param psValeurDefaut
	 *          la valeur par d?faut si une erreur survient ou si les ?l?ments voulus ne sont pas trouv?s
	 * @param psFichierIni
	 *          le fichier ini ? lire
	 * @return la valeur associ?e au param?tre
	 */
	public static String getIniValue(String psSection, String psElement, String psValeurDefaut, String psFichierIni)
	{
		// A null section is not checked here; an empty or non-empty element with a null section
		// reaches compareTo and throws NullPointerException.
		if(psFichierIni == null || psElement == null)
			return psValeurDefaut;

		// Any existing file is loaded; a missing one yields the default without creating anything.
		File file = FileHelper.getFile(psFichierIni);

		if(!file.exists())
			return psValeurDefaut;

		String retour;
		IniFile ini = new IniFile();
		try
		{
			ini.load(file);

			// Both empty: the result is the list of section names, each followed by CR/LF.
			if(psSection.compareTo("") == 0 && psElement.compareTo("") == 0)
			{
				retour = ini.toText();
			}
			else if(psElement.compareTo("") == 0)
			{
				// Element empty but section given: the result is the section's key names, each
				// followed by CR/LF.
				if(!ini.hasSection(psSection))
					return psValeurDefaut;

				retour = ini.getSection(psSection).toText();
			}
			else
			{
				// Section and key must both exist, otherwise the default is returned even when the
				// file loaded.
				if(!ini.hasSection(psSection))
					return psValeurDefaut;

				if(!ini.hasKey(psSection, psElement))
					return psValeurDefaut;

				retour = ini.getValue(psSection, psElement);
			}
		}
		catch(IOException e)
		{
			// Any read failure falls back to the default rather than propagating.
			retour = psValeurDefaut;
		}
		finally
		{
			// close() nulls the section map, so this instance cannot be reused after this call.
			ini.close();
		}

		return retour;
	}

	/**
	 * Ecrit la valeur associ?e ? une chaine d'un fichier Ini.
	 * 
	 * <ul>
	 * <li>Si la section et l'?l?ment existent, et si l'?l?ment existe dans le fichier ini, met ? jour la valeur associ?e ? l'?l?ment avec la nouvelle</li>
	 * <li>Si l'?l?ment est vide, supprime la section</li>
	 * <li>Si la valeur est vide, supprime l'?l?ment de la section</li>
	 * <li>Si la section n'existe pas, la section est ajout?e avec l'?l?ment et sa valeur ? la fin du fichier</li>
	 * </ul>
	 * 
	 * @param psSection
	 *          la section dans laquelle chercher l'?l?ment (Une section existe si une balise existe avec [section])
	 * @param val_element
	 *          l'?l?ment ? r?cup?rer (Le format est element=valeur)
	 * @param val_valeurAModifier
	 *          la valeur ? associer ? l'?l?ment
	 * @param psFichierIni
	 *          le fichier ini ? lire
	 * @return true si la chaine est modifi?e / ajout?e / supprim?e
	 */
	public static boolean setIniValue(String psSection, WDObjet val_element, WDObjet val_valeurAModifier, String psFichierIni)
	{
		// Unlike getIniValue, a missing file is created here before loading, so a write can start
		// from an empty file.
		File file = FileHelper.getFile(psFichierIni);

		if(psSection == null || psSection.equalsIgnoreCase(""))
			return false;

		IniFile ini = null;
		boolean res = false;
		try
		{
			if(!file.exists() && !file.createNewFile())
				return false;
			ini = new IniFile();
			ini.load(file);

			String sElement = val_element.getString();
			// An empty or null element removes the whole section; res is true even if the section
			// did not exist, so the file is rewritten anyway.
			if(val_element.isValeurNull(false) || sElement.compareTo("") == 0)
			{
				// Suppression de la section
				ini.removeSection(psSection);
				res = true;
			}
			else if(val_valeurAModifier.isValeurNull(false) || val_valeurAModifier.getString().compareTo("") == 0)
			{
				// Suppression de l'?l?ment
				ini.removeKey(psSection, sElement);
				res = true;
			}
			else
			{
				// Mise ? jour de la valeur, la section est cr??e si besoin
				if(!ini.hasSection(psSection))
				{
					if(!ini.addSection(psSection))
						return false;
				}
				res = ini.setValue(psSection, sElement, val_valeurAModifier.getString());
			}
			// The file is rewritten entirely from memory; comments and blank lines read earlier
			// are not kept.
			if(res)
				ini.writeToFile(file);
		}
		catch(IOException e)
		{
			res = false;
		}
		finally
		{
			if(ini != null)
				ini.close();
		}

		return res;
	}

	/**
	 * Normalisation d'un nom de cl?.
	 * 
	 * @param key
	 *          La cl? a normaliser
	 * @return La cl? normalis?e.
	 */
	private static String normalizeName(String key)
	{
		// All section and key lookups go through this, so "Foo " and "Foo" map to the same entry
		// as far as trim goes.
		return StringUtils.normalize(key).trim();
	}

	/**
	 * Retourne la section par son nom.
	 * 
	 * @param sectionName
	 *          String
	 * @return Section
	 */
	private IniSection getSection(String sectionName)
	{
		return (IniSection) sections.get(normalizeName(sectionName));
	}

	/**
	 * Insertion order is kept so sections are written back in the order they were read or added.
	 */
	private LinkedHashMap sections = new LinkedHashMap();

	/**
	 * R?ceptionne le nom de toutes les sections et les retourne s?par?es par RC/LF.
	 * 
	 * @return la liste des sections
	 */
	public String toText()
	{
		StringBuffer resultat = new StringBuffer("");
		for(Iterator iterator = sections.values().iterator(); iterator.hasNext();)
		{
			IniSection section = (IniSection) iterator.next();
			resultat.append(section.getName());
			resultat.append("\r\n");
		}
		return resultat.toString();
	}

	/**
	 * Charge toutes les sections avec toutes les paires cl?/valeur.
	 * 
	 * @param file
	 *          Fichier INI lyue
	 * @throws IOException
	 *           En cas d'erreur.
	 */
	public void load(File file) throws IOException
	{
		BufferedReader reader = null;
		try
		{
			Holder<FileHelper.Encoding> res = new Holder();
			InputStream is;
			try
			{
				is = StreamUtils.openInputStream(file, res);
			}
			catch(fr.pcsoft.wdjava.file.FileException e)
			{
				throw new IOException(e.getMessage());
			}
			FileHelper.Encoding encoding = res.get();
			String sectionName = null;
			if(encoding != null)
				reader = new BufferedReader(new InputStreamReader(is, encoding.getCharset()));
			else
				reader = new BufferedReader(new InputStreamReader(is));
			// ready() ends the loop as soon as no buffered data is immediately available, not only
			// at end of file.
			while(reader.ready())
			{
				String line = reader.readLine();
				// readLine can return null at end of stream; trim would then throw
				// NullPointerException.
				line = line.trim();
				if(line.length() > 0 && line.charAt(0) == IniSection.SECTION_OPEN)
				{ // Si nouvelle section
					// A line starting with '[' but lacking ']' is not a header and leaves the
					// current section unchanged.
					int indexBorneFinSection = line.indexOf(IniSection.SECTION_CLOSE);
					if(indexBorneFinSection >= 0)
					{
						sectionName = line.substring(1, indexBorneFinSection);
						// A duplicate header is not re-added; its entries merge into the section
						// already present under the same normalized name.
						addSection(sectionName);
					}
				}
				// readEntries consumes lines until the next header and resets the reader to it, so
				// the outer loop sees each header once; lines before the first header are skipped.
				if(sectionName != null)
					getSection(sectionName).readEntries(reader);
			}
		}
		finally
		{
			if(reader != null)
				reader.close();
		}
	}

	/**
	 * Ecrire les sections dans un flux.
	 * 
	 * @param out
	 *          Sortie ? utiliser.
	 * @throws IOException
	 *           En cas d'erreur.
	 */
	public void writeTo(OutputStream out) throws IOException
	{
		// Uses the platform default charset, whereas load honours a detected encoding, so
		// non-ASCII text may not round-trip.
		OutputStreamWriter writer = new OutputStreamWriter(out);
		writeContent(writer);
	}

	/**
	 * Ecrire les sections dans un flux.
	 * 
	 * @param out
	 *          Sortie ? utiliser.
	 * @throws IOException
	 *           En cas d'erreur.
	 */
	public void writeContent(OutputStreamWriter out) throws IOException
	{
		PrintWriter writer = null;
		try
		{
			// Autoflush is on so println flushes each line and checkError in writeEntries reflects
			// actual write failures.
			writer = new PrintWriter(out, true);

			for(Iterator iterator = sections.values().iterator(); iterator.hasNext();)
			{
				IniSection section = (IniSection) iterator.next();
				writer.println(section.getHeader());
				section.writeEntries(writer);
			}
		}
		finally
		{
			// Closing here also closes the caller's stream, so writeToFile's later os.close() runs
			// on an already closed stream.
			if(writer != null)
				writer.close();
			if(out != null)
				out.close();
		}
	}

	/**
	 * Teste l'existance d'une section
	 * 
	 * @param sectionName
	 *          nom de la section
	 * @return true si elle existe
	 */
	public boolean hasSection(String sectionName)
	{
		return null != sections.get(normalizeName(sectionName));
	}

	/**
	 * Teste l'existance d'un cl?.
	 * 
	 * @param sectionName
	 *          Nom de la section dans laquelle cherch?.
	 * @param key
	 *          Cl? ? chercher.
	 * @return true si la cl? existe.
	 */
	public boolean hasKey(String sectionName, String key)
	{
		if(!hasSection(sectionName))
			return false;

		return getSection(sectionName).hasEntry(key);
	}

	/**
	 * Modifie une cl? dans une section.
	 * 
	 * @param psSection
	 *          Nom de la section dans laquelle cr?er la valeur.
	 * @param psCle
	 *          Nom de la cl?.
	 * @param psValeur
	 *          Valeur associ?e ? la cl?.
	 * @return true si la cl? a ?t? cr??e, false sinon.
	 */
	public boolean setValue(String psSection, String psCle, String psValeur)
	{
		if(!hasSection(psSection))
			return false;

		return getSection(psSection).putEntry(psCle, psValeur);
	}

	/**
	 * Donne une valeur ? partir d'un nom de section et d'un nom de cl?.
	 * 
	 * @param sectionName
	 *          nom de la section
	 * @param key
	 *          nom de la cl?
	 * @return valeur associ?e
	 */
	public String getValue(String sectionName, String key)
	{
		if(hasSection(sectionName))
		{
			IniSection section = getSection(sectionName);

			if(section.hasEntry(key))
				return section.getValue(key);
		}
		return null;
	}

	/**
	 * Fermer le fichier.
	 */
	public void close()
	{
		if(this.sections != null)
		{
			for(Iterator iterator = sections.values().iterator(); iterator.hasNext();)
			{
				IniSection section = (IniSection) iterator.next();
				if(section != null)
					section.close();
			}
			sections.clear();
			sections = null;
		}
	}

	/**
	 * Ecriture du fichier sur disque.
	 * 
	 * @param file
	 *          Fichier a utiliser.
	 * @throws IOException
	 *           En cas d'erreurs.
	 */
	public void writeToFile(File file) throws IOException
	{
		// The file is truncated on open; if writing fails the previous content is lost.
		OutputStream os = new FileOutputStream(file);
		writeTo(os);
		os.close();
	}

	/**
	 * Ajout d'une section.
	 * 
	 * @param name
	 *          Nom de la section ? ajouter
	 * @return true si la section a ?t? correctement ajout?e.
	 */
	public boolean addSection(String name)
	{
		String key = normalizeName(name);

		// Duplicates are rejected by normalized name, and the map keeps the first section's
		// original spelling.
		if(!hasSection(key))
		{
			sections.put(key, new IniSection(name));
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Supprimer une cl?.
	 * 
	 * @param sectionName
	 *          Section dans laquelle supprimer.
	 * @param key
	 *          Cl? ? supprimer
	 * @return true si la cl? a ?t? supprim?e.
	 */
	public boolean removeKey(String sectionName, String key)
	{
		if(hasSection(sectionName))
			return getSection(sectionName).removeEntry(key);
		return false;
	}

	/**
	 * Sauvegarde sur disque.
	 * 
	 * @param fileName
	 *          Nom du fichier.
	 * @throws IOException
	 *           En cas d'erreur.
	 */
	public void save(String fileName) throws IOException
	{
		writeToFile(new File(fileName));
	}

	/**
	 * Suppression d'une section.
	 * 
	 * @param name
	 *          Nom de la section ? supprimer.
	 * @return true si la section a ?t? correctement supprim?e.
	 */
	public boolean removeSection(String name)
	{
		name = normalizeName(name);

		if(hasSection(name))
		{
			sections.remove(name);
			return true;
		}
		return false;
	}

	/**
	 * Section d'un fichier ini
	 */
	public static class IniSection
	{
		/**
		 * Caract?re utilis? pour s?parer la cl? de la valeur dans une ligne
		 */
		private final static char KEY_VALUE_SEPARATOR = '=';

		/**
		 * Caract?re de pr?fixe de commentaire s'il est en premi?re place de ligne.
		 */
		private final static char COMMENT_PREFIX = ';';

		/**
		 * Caract?re d?finissant le d?but d'une section. S'il est en premi?re place de ligne.
		 */
		public final static char SECTION_OPEN = '[';

		/**
		 * Caract?re d?finissant la fin d'une section. Caract?re qui finit une ligne de sous section.
		 */
		public final static char SECTION_CLOSE = ']';

		/**
		 * Nombre de caract?res maximum utilis? pour lire une ligne.
		 */
		private final static int BUFFER_SIZE = 1024;

		/**
		 * Liste des caract?res d'encadrement d'une section.
		 */
		private final static char[] SECTION_BRACKETS = {SECTION_OPEN, SECTION_CLOSE};

		/**
		 * Nom de la section.
		 */
		private String name;

		/**
		 * Entr?es de la section, index?es par cl? normalis?e.
		 */
		private Map entries;

		/**
		 * Construction d'une section.
		 * 
		 * @param sectionName
		 *          Nom de la section a construire.
		 */
		public IniSection(String sectionName)
		{
			// Names that are blank or contain '[' or ']' become the empty name, whose header is
			// written as "[]".
			name = !isValidName(sectionName) ? "" : sectionName;
			entries = new HashMap();
		}

		/**
		 * Retourne la ligne d'entete d'une section dans le fichier.
		 * 
		 * @return String : la ligne de section ([Nom de la section])
		 */
		private String getHeader()
		{
			// Trimmed so "[ a ]" and "[a]" both serialize as "[a]".
			return String.valueOf(SECTION_OPEN) + name.trim() + String.valueOf(SECTION_CLOSE);
		}

		/**
		 * Teste si le nom d'une section est valide.
		 * 
		 * @param p_section
		 *          Nom de la section ? tester.
		 * @return true si le nom est valide.
		 */
		private static boolean isValidName(String p_section)
		{
			// La cha?ne ne peut pas ?tre vide.
			if(p_section.trim().equals(""))
				return false;

			// La cha?ne ne peut pas contenir les caract?res
			// servant cl? d'acolade.
			for(int i = 0; i < SECTION_BRACKETS.length; i++)
			{
				if(p_section.indexOf(SECTION_BRACKETS[i]) >= 0)
					return false;
			}

			return true;
		}

		/**
		 * Retourne l'entr?e associ?e ? une cl?.
		 * 
		 * @param key
		 *          String
		 * @return IniEntry
		 */
		private IniEntry getEntry(String key)
		{
			return (IniEntry) entries.get(key);
		}

		/**
		 * Lecture d'une section.
		 * 
		 * @param reader
		 *          la source du fichier ini
		 * @throws IOException
		 *           en cas d'erreur
		 */
		public void readEntries(BufferedReader reader) throws IOException
		{
			while(reader.ready())
			{
				// The mark lets the next header line be pushed back; a line longer than 1024 chars
				// invalidates the mark and reset() throws IOException.
				reader.mark(BUFFER_SIZE);
				String line = reader.readLine();

				if(line == null)
					break;

				line = line.trim();

				// Nous avons atteint une nouvelle section
				if(line.length() > 0 && line.charAt(0) == IniFile.IniSection.SECTION_OPEN)
				{
					reader.reset();
					break;
				}

				// Les commentaires et les lignes vides doivent ?tre ignor?s
				if(line.equals("") || line.charAt(0) == IniFile.IniSection.COMMENT_PREFIX)
					continue;

				// On introduit les nouvelles entr?es
				int equalsIndex = -1;
				int len = line.length();

				// Only the first '=' splits, so "a=b=c" gives key "a" and value "b=c".
				for(int i = 0; i < len && equalsIndex < 0; ++i)
				{
					if(line.charAt(i) == IniFile.IniSection.KEY_VALUE_SEPARATOR)
						equalsIndex = i;
				}
				// A line like "=x" has an empty key and is dropped.
				if(equalsIndex == 0)
				{
					continue;
				}
				else if(equalsIndex < 0)
				{
					// A bare word with no '=' is kept as a key with an empty value.
					putEntry(line, "");
				}
				else
				{
					putEntry(line.substring(0, equalsIndex), line.substring(equalsIndex + 1));
				}
			}
		}

		/**
		 * Ecriture des entr?es dans un flux.
		 * 
		 * @param out
		 *          Flux a utiliser.
		 * @throws IOException
		 *           En cas d'erreur.
		 */
		public void writeEntries(PrintWriter out) throws IOException
		{
			// Entries are in a HashMap, so their write order is not the file order.
			for(Iterator iterator = entries.values().iterator(); iterator.hasNext();)
			{
				IniEntry entry = (IniEntry) iterator.next();
				out.println(entry.toString());
			}

			// PrintWriter swallows IO errors; this turns a failed write into an IOException.
			if(out.checkError())
				throw new IOException();
		}

		/**
		 * Teste l'existance d'une cl?.
		 * 
		 * @param key
		 *          Cl? ? tester.
		 * @return true si la cl? existe.
		 */
		public boolean hasEntry(String key)
		{
			return entries.containsKey(IniFile.normalizeName(key));
		}

		/**
		 * Ajoute une entr?e dans une section
		 * 
		 * @param psKey
		 *          Nom de la cl?.
		 * @param value
		 *          Valeur associ? ? la cl?.
		 * @return true si l'?l?ment est ajout?
		 */
		public boolean putEntry(String psKey, String value)
		{
			// The stored key is normalized; an existing entry keeps its original key spelling and
			// only its value changes.
			String key = IniFile.normalizeName(psKey);
			if(hasEntry(key))
			{
				IniEntry entry = getEntry(key);
				return entry.setValue(value);
			}
			// Keys containing '=' or blank are stored with key "", which would write as " =
			// value".
			IniEntry entry = new IniEntry(psKey, value);
			entries.put(key, entry);
			return true;
		}

		/**
		 * Retourne les cl?s d'une section.
		 * 
		 * @return La liste des cl?s.
		 */
		public String toText()
		{
			StringBuffer resultat = new StringBuffer("");
			for(Iterator iterator = entries.values().iterator(); iterator.hasNext();)
			{
				IniEntry entry = (IniEntry) iterator.next();
				resultat.append(entry.getKey().trim());
				resultat.append("\r\n");
			}
			return resultat.toString();
		}

		/**
		 * Getter du nom de la section.
		 * 
		 * @return String
		 */
		public String getName()
		{
			return name;
		}

		/**
		 * Donne la valeur associ?e ? une cl?
		 * 
		 * @param sKey
		 *          cl? pour laquelle r?cup?rer la valeur.
		 * @return la valeur associ?e.
		 */
		public String getValue(String sKey)
		{
			sKey = IniFile.normalizeName(sKey);
			if(hasEntry(sKey))
			{
				return getEntry(sKey).getValue();
			}
			return null;
		}

		/**
		 * Fermeture.
		 */
		public void close()
		{
			// After close the section must not be used; name and entries are null.
			name = null;
			if(this.entries != null)
			{
				for(Iterator iterator = entries.values().iterator(); iterator.hasNext();)
				{
					IniEntry entry = (IniEntry) iterator.next();
					if(entry != null)
						entry.close();
				}
				entries.clear();
				entries = null;
			}
		}

		/**
		 * Suppression d'une entr?e.
		 * 
		 * @param sKey
		 *          cl? ? supprimer.
		 * @return true si la cl? a ?t? correctement supprim?e.
		 */
		public boolean removeEntry(String sKey)
		{
			sKey = IniFile.normalizeName(sKey);
			if(this.hasEntry(sKey))
			{
				entries.remove(sKey);
				return true;
			}
			return false;
		}

	}

	/**
	 * Entr?e pour une section.
	 */
	private static class IniEntry
	{

		/**
		 * Caract?re utilis? pour s?parer la cl? de sa valeur.
		 */
		private final static char KEY_VALUE_SEPARATOR = '=';

		/**
		 * Caract?re de saut de l?gne.
		 */
		private final static String LINE_BREAKS = "\n\r";

		/**
		 * Nom de la cl?.
		 */
		private String key;

		/**
		 * Valeur associ?e ? la cl?.
		 */
		private String value;

		/**
		 * Construction d'une entr?e.
		 * 
		 * @param p_key
		 *          Nom de la cl?
		 * @param p_value
		 *          valeur associ?e ? la cl?
		 */
		public IniEntry(String p_key, String p_value)
		{
			// setValue re-applies cleaning so constructor values follow the same rules as later
			// updates.
			key = !isValidKey(p_key) ? "" : p_key;
			value = p_value;
			setValue(value);
		}

		/**
		 * Teste si le nom d'une cl? est valide.
		 * 
		 * @param p_key
		 *          Nom de la cl? a tester.
		 * @return true si le nom est valide.
		 */
		private static boolean isValidKey(String p_key)
		{
			// La cha?ne ne peut pas ?tre vide.
			if(p_key.trim().equals(""))
				return false;

			// La cha?ne ne peut pas contenir le caract?re
			// servant de s?parateur.
			if(p_key.indexOf(KEY_VALUE_SEPARATOR) >= 0)
				return false;

			return true;
		}

		/**
		 * Getter de la cl?.
		 * 
		 * @return the key
		 */
		public String getKey()
		{
			return key;
		}

		/**
		 * Getter de la valeur de la cl?.
		 * 
		 * @return the value
		 */
		public String getValue()
		{
			return value;
		}

		/**
		 * Modification de la valeur associ?e ? la cl?.
		 * 
		 * @param value
		 *          La nouvelle valeur.
		 * @return true si la valeur est remplac?e.
		 */
		public boolean setValue(String value)
		{
			// Les sauts de ligne sont retir?s de la valeur
			if(value != null)
			{
				// Every CR and LF is removed, not replaced, so "a\r\nb" becomes "ab" and stays on
				// one line in the file.
				StringTokenizer tokens = new StringTokenizer(value.trim(), LINE_BREAKS);

				StringBuffer buf = new StringBuffer();
				while(tokens.hasMoreTokens())
					buf.append(tokens.nextToken());
				value = buf.toString();
			}

			// A null value is stored as is; toString then throws NullPointerException on
			// value.trim().
			this.value = value;
			return true;
		}

		/**
		 * Fermeture.
		 */
		public void close()
		{
			key = null;
			value = null;
		}

		/**
		 * Donne une representation texte d'une cl? apr?s nettoyage du contenu.
		 * 
		 * @return la repr?sentation texte.
		 */
		@Override
		public String toString()
		{
			// Written as "key = value"; the spaces are removed again by trim on reload.
			return key.trim() + " " + KEY_VALUE_SEPARATOR + " " + value.trim();
		}
	}
}
