/*
 * Checks TraceFileLogger: configure takes a set of bit flags and a file path, and each trace line
 * then goes to the file, to the WD log tag, to both or to neither. close runs after every test so
 * the next one configures from scratch. The file is read back whole, and console lines are found
 * through ShadowLog.
 */
package fr.pcsoft.wdjava.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.JalbeDor.CitationDePhilosophie.Demarrage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TraceFileLoggerTest
{
	private final File fichier = new File(RuntimeEnvironment.getApplication().getFilesDir(), "trace.txt");

	@After
	public void fermer()
	{
		// Runs after every test, a failing one included, so a logger left configured cannot leak
		// into the next.
		TraceFileLogger.close();
	}

	private String contenu() throws Exception
	{
		// Each line ends with the platform separator, turned into '|': traces "un" and "deux" read
		// as "un|deux|".
		return new String(Files.readAllBytes(fichier.toPath())).replace(System.lineSeparator(), "|");
	}

	private boolean enConsole(String ligne)
	{
		// True when some message logged under the WD tag equals the line exactly.
		return ShadowLog.getLogsForTag("WD").stream().anyMatch(l -> l.msg.equals(ligne));
	}

	@Test
	public void flagsChooseConsoleFileBothOffOrRecreate() throws Exception
	{
		// Flag 4 alone: lines go to the file and not to the console.
		TraceFileLogger.configure(4, fichier.getPath());
		TraceFileLogger.trace("un");
		TraceFileLogger.trace("deux");
		assertEquals("un|deux|", contenu());
		assertFalse(enConsole("un"));

		// Adding 8 sends lines to the console too; configuring again appends to the file rather
		// than emptying it.
		TraceFileLogger.configure(8 | 4, fichier.getPath());
		TraceFileLogger.trace("trois");
		assertEquals("un|deux|trois|", contenu());
		assertTrue(enConsole("trois"));

		// 8 alone: console only, and the file keeps its content.
		TraceFileLogger.configure(8, fichier.getPath());
		TraceFileLogger.trace("quatre");
		assertEquals("un|deux|trois|", contenu());
		assertTrue(enConsole("quatre"));

		// With 2 the line does not reach the console.
		TraceFileLogger.configure(2, fichier.getPath());
		TraceFileLogger.trace("cinq");
		assertFalse(enConsole("cinq"));

		// 0x10 with 4 empties the file first, so only the new line remains.
		TraceFileLogger.configure(0x10 | 4, fichier.getPath());
		TraceFileLogger.trace("six");
		assertEquals("six|", contenu());

		// stop deletes the trace file.
		TraceFileLogger.stop();
		assertFalse(fichier.exists());
	}

	@Test
	public void defaultFileIsNamedAfterTheProject() throws Exception
	{
		Demarrage.demarrer();
		// An empty path picks the default file in the app's files directory, named Trace_ followed
		// by the project name.
		TraceFileLogger.configure(4, "");
		// The program's own trace call goes through the logger configured just above.
		fr.pcsoft.wdjava.api.WDAPITrace.trace(new fr.pcsoft.wdjava.core.types.WDChaineU("Pub Interstitiel"));
		File parDefaut = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Trace_Citations Philosophiques.txt");
		// trim drops the trailing line separator.
		assertEquals("Pub Interstitiel", new String(Files.readAllBytes(parDefaut.toPath())).trim());
	}
}
