/*
 * Checks, under Robolectric, how ResourceLoader resolves, extracts, reads, lists and addresses
 * resources once the app has been started through Demarrage. Before each test the full launch
 * runs, and the raw bdd_7 bytes are loaded straight from Android's resources. Every copy that is
 * read or extracted is compared with those bytes.
 */
package app.resources;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Typeface;
import android.net.Uri;

import com.JalbeDor.CitationDePhilosophie.Demarrage;
import com.JalbeDor.CitationDePhilosophie.R;

import fr.pcsoft.wdjava.file.FileException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * The resources the started project registers: found by their names, extracted, read, listed.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceLoaderTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private byte[] bdd;

	@Before
	public void demarrer() throws Exception
	{
		Demarrage.demarrer();
		// The reference is read through Android directly, not through ResourceLoader, so it does
		// not depend on the code under test.
		try (InputStream flux = app.getResources().openRawResource(R.raw.bdd_7))
		{
			bdd = flux.readAllBytes();
		}
	}

	@Test
	public void resourcesAreFoundUnderTheirNamesAndExtracted() throws Exception
	{
		// The launch in demarrer has already extracted bdd.zip into the files directory, so this
		// comparison needs no extraction call first.
		assertArrayEquals(bdd, Files.readAllBytes(new File(app.getFilesDir(), "bdd.zip").toPath()));
		// Both the ##SYSTEM## prefix with upper-case letters and the wdl: prefix are expected to
		// resolve to the same raw bdd_7 id.
		assertEquals(R.raw.bdd_7, ResourceLoader.findResourceId("##SYSTEM##BDD.zip"));
		assertEquals(R.raw.bdd_7, ResourceLoader.findResourceId("wdl:bdd.zip"));
		// The density qualifier matters: dpi240 resolves to platon_3, while dpi7 gives -1, the
		// not-found value.
		assertEquals(R.drawable.platon_3, ResourceLoader.findResourceId("PLATON@dpi240.jpg"));
		assertEquals(-1, ResourceLoader.findResourceId("PLATON@dpi7.jpg"));
		// a name registered under a path is found by its file name
		assertEquals(R.drawable.sonon_14, ResourceLoader.findResourceId("SonOn.png"));
		assertEquals(-1, ResourceLoader.findResourceId("absent.png"));
		// A wildcard pattern extracts every match, two files here. The ##FILES## prefix in the
		// destination resolves to the app's files directory.
		assertEquals(2, ResourceLoader.extractResources("platon*", "##FILES##/extraits"));
		String[] extraits = new File(app.getFilesDir(), "extraits").list();
		// File.list gives no fixed order, so the names are sorted before comparing.
		Arrays.sort(extraits);
		assertArrayEquals(new String[] { "platon-36.png", "platon.jpg" }, extraits);
		// and no directory named after the prefix where the program runs
		assertTrue(!new File("##FILES##").exists());
		// Extraction that matches nothing throws a FileException instead of returning 0.
		assertThrows(FileException.class, () -> ResourceLoader.extractResources("absent.png", "##FILES##/x"));
	}

	@Test
	public void resourcesAreReadListedAndAddressed() throws Exception
	{
		assertArrayEquals(bdd, ResourceLoader.openRawStream("bdd_7", true).readAllBytes());
		assertNull(ResourceLoader.openRawStream("bdd_7", false));
		assertArrayEquals(bdd, ResourceLoader.readResourceBytes("bdd.zip"));
		assertEquals("Ressource introuvable.", assertThrows(FileException.class, () -> ResourceLoader.readResourceBytes("absent")).getMessage());
		// The expected value is the CRC32 of the whole reference, so computeResourceCrc must
		// checksum every byte of the raw resource.
		CRC32 crc = new CRC32();
		crc.update(bdd);
		assertEquals(crc.getValue(), ResourceLoader.computeResourceCrc(R.raw.bdd_7));
		assertTrue(ResourceLoader.getDrawable("platon_3") != null);
		assertNull(ResourceLoader.getDrawable("absente"));
		// Asking for BOLD on allstar still yields a face whose style is NORMAL. An unknown family
		// gives null.
		assertEquals(Typeface.NORMAL, ResourceLoader.findTypeface("allstar", Typeface.BOLD, false).getTypeface().getStyle());
		assertNull(ResourceLoader.findTypeface("Inconnue", Typeface.NORMAL, true));
		String noms = ResourceLoader.listResourceNames();
		// Names are separated by CRLF, so bdd.zip is either followed by one or ends the list.
		assertTrue(noms.contains("bdd.zip\r\n") || noms.endsWith("bdd.zip"));
		assertTrue(!noms.contains("sonon"));
		// A registered name maps to an android.resource URI, a URL is parsed as is, an existing
		// file path gives a file URI, and a path to nothing gives null.
		assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/raw/bdd_7"), ResourceLoader.getResourceUri("bdd.zip"));
		assertEquals(Uri.parse("https://exemple.org/a.png"), ResourceLoader.getResourceUri("https://exemple.org/a.png"));
		assertEquals(Uri.fromFile(new File(app.getFilesDir(), "bdd.zip")), ResourceLoader.getResourceUri(new File(app.getFilesDir(), "bdd.zip").getPath()));
		assertNull(ResourceLoader.getResourceUri("/nulle/part"));
	}
}
