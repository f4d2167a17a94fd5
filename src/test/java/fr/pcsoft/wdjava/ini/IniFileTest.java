/*
 * Exercises IniFile in two ways. The first uses static getIniValue/setIniValue calls that name the
 * file on every call. The second uses an instance that loads the file, edits it in memory and
 * saves it. Both tests use the same reglages.ini in the Robolectric application's files directory.
 */
package fr.pcsoft.wdjava.ini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaineU;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class IniFileTest
{
	private final File fichier = new File(RuntimeEnvironment.getApplication().getFilesDir(), "reglages.ini");
	private final String chemin = fichier.getPath();

	private static WDChaineU c(String s)
	{
		return new WDChaineU(s);
	}

	@Test
	public void staticCallsReadWriteAndDeleteKeysAndSections()
	{
		// Reading a file that doesn't exist yet gives back the default, and the next assertion
		// shows the read does not create the file.
		assertEquals("défaut", IniFile.getIniValue("Son", "Actif", "défaut", chemin));
		assertFalse(fichier.exists());

		assertTrue(IniFile.setIniValue("Son", c("Actif"), c("1"), chemin));
		assertTrue(IniFile.setIniValue("Langue", c("Nom"), c("Français"), chemin));
		assertEquals("1", IniFile.getIniValue("Son", "Actif", "", chemin));
		// An empty key lists the keys of the section, each followed by CRLF. An empty section as
		// well lists the section names in the order they were written.
		assertEquals("Nom\r\n", IniFile.getIniValue("Langue", "", "", chemin));
		assertEquals("Son\r\nLangue\r\n", IniFile.getIniValue("", "", "", chemin));
		assertEquals("?", IniFile.getIniValue("Video", "Actif", "?", chemin));
		assertEquals("?", IniFile.getIniValue("Son", "Muet", "?", chemin));

		// An empty value deletes the key; an empty element deletes the section.
		assertTrue(IniFile.setIniValue("Son", c("Actif"), c(""), chemin));
		assertEquals("?", IniFile.getIniValue("Son", "Actif", "?", chemin));
		// WDObjet.NULL as the key removes the whole Langue section. Son is still listed even
		// though its only key was deleted just before.
		assertTrue(IniFile.setIniValue("Langue", WDObjet.NULL, WDObjet.NULL, chemin));
		assertEquals("Son\r\n", IniFile.getIniValue("", "", "", chemin));
	}

	@Test
	public void instanceLoadsReadsWritesAndSaves() throws Exception
	{
		// The file mixes a comment line, LF endings and a value that contains '='. The line is
		// split at its first '=' and the spaces around it are trimmed, so Volume reads back as
		// "a=b".
		Files.write(fichier.toPath(), "; réglages\n[Son]\nActif=1\nVolume = a=b\n".getBytes(StandardCharsets.UTF_8));
		IniFile ini = new IniFile();
		ini.load(fichier);
		// Section and key lookups ignore case.
		assertTrue(ini.hasKey("son", "ACTIF"));
		assertEquals("a=b", ini.getValue("Son", "Volume"));
		// setValue does not create a missing section, so addSection has to come first.
		assertFalse(ini.setValue("Video", "Actif", "0"));
		assertTrue(ini.addSection("Video"));
		assertTrue(ini.setValue("Video", "Actif", "0"));
		assertTrue(ini.removeKey("Son", "Volume"));
		ini.save(chemin);
		ini.close();

		// Saving drops the comment line, writes "key = value" with spaces and keeps the section
		// order. Carriage returns are stripped before comparing, so the check holds whatever line
		// ending save writes.
		assertEquals("[Son]\nActif = 1\n[Video]\nActif = 0\n", new String(Files.readAllBytes(fichier.toPath()), StandardCharsets.UTF_8).replace("\r", ""));
	}
}
