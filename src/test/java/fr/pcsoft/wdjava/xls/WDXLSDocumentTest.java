/*
 * Writes a small .xlsx with Apache POI before each test and opens it through WDXLSDocument to
 * check reading, property objects, errors, row insertion and saving with a password. POI indexes
 * rows and columns from 0. The document's methods are checked with indexes from 1, so POI row 1,
 * column 0 is read as row 2, column 1. Property objects such as cells, rows, columns, comments and
 * page setup read and write the open workbook. Those changes show through the document's own
 * getters and its modified flag.
 */
package fr.pcsoft.wdjava.xls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.poo.WDObjetJNI;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.jni.WDJNIException;

import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WDXLSDocumentTest
{
	private final File dossier = RuntimeEnvironment.getApplication().getFilesDir();
	private final File fichier = new File(dossier, "clients.xlsx");

	/** Clients: a title row, three people (the third row hidden), a merged title, a comment. */
	@Before
	public void ecrireLeClasseur() throws Exception
	{
		// Written to the application's files folder, so every test starts from the same workbook
		// on disk.
		try (Workbook classeur = new XSSFWorkbook(); FileOutputStream sortie = new FileOutputStream(fichier))
		{
			Sheet clients = classeur.createSheet("Clients");
			classeur.createSheet("Notes");
			Object[][] lignes = { { "Nom", "Age" }, { "Ada", 36 }, { "Alan", 41 }, { "Grace", 85 } };
			for (int l = 0; l < lignes.length; l++)
			{
				Row r = clients.createRow(l);
				r.createCell(0).setCellValue((String) lignes[l][0]);
				if (lignes[l][1] instanceof String)
					r.createCell(1).setCellValue((String) lignes[l][1]);
				else
					r.createCell(1).setCellValue((Integer) lignes[l][1]);
			}
			// POI row 3 holds Grace. Hidden here, it becomes row 4, which the tests expect to be
			// invisible.
			clients.getRow(3).setZeroHeight(true);
			// The merge covers POI row 5, columns 0 and 1. No cells are created in that row.
			clients.addMergedRegion(new CellRangeAddress(5, 5, 0, 1));
			Comment note = clients.createDrawingPatriarch().createCellComment(classeur.getCreationHelper().createClientAnchor());
			note.setString(classeur.getCreationHelper().createRichTextString("fondatrice"));
			// The comment sits on Ada's name cell, read back as A2.
			note.setAddress(1, 0);
			classeur.write(sortie);
		}
	}

	@Test
	public void openReadsSheetsRowsColumnsAndCells() throws Exception
	{
		// Opened with mode 0 and an empty password.
		WDXLSDocument doc = WDXLSDocument.open(fichier.getPath(), 0, "");
		assertEquals(2, doc.getNombreFeuilles());
		assertEquals("Clients", doc.getNomFeuille());
		// Four rows: the merged row 6 has no cells and is not counted.
		assertEquals(4, doc.getNombreLignes());
		assertEquals(2, doc.getNombreColonnes());
		assertEquals("Ada", doc.getTexte(2, 1, true));
		assertEquals("41", doc.getValeurCellule(3, 2));
		assertEquals("Alan", doc.getValeurCelluleParNom("A3"));
		assertFalse(doc.isCelluleVide(2, 2));
		assertTrue(doc.isCelluleVideParNom("C9"));
		// Row 6, column 2 falls inside the merged region; row 2 has no merge.
		assertTrue(doc.estFusionnee(6, 2, 0, 0, -1));
		assertFalse(doc.estFusionnee(2, 2, 0, 0, -1));
		assertTrue(doc.isLigneVisible(3));
		assertFalse(doc.isLigneVisible(4));
		assertFalse(doc.isLigneVisible(-1));
		assertEquals(3, doc.getNombreLignesVisibles(false));
		// With true the hidden row is counted as well: 4 rather than 3.
		assertEquals(4, doc.getNombreLignesVisibles(true));
		assertTrue(doc.rechercher("Grace", "Nom", 2));
		assertFalse(doc.rechercher("Grace", "Age", 1));
		assertEquals(1, doc.getNombreCommentaires(true));
		// Column 2 is named by its title row, "Age".
		assertEquals("Age", doc.getNomColonne(2, true));
		assertEquals(2, doc.getIndexColonne(2, false));
		assertTrue(doc.isColonneVisible(1));
		assertTrue(doc.selectionnerFeuille("Notes", -1));
		assertEquals("Notes", doc.getNomFeuille());
		assertFalse(doc.selectionnerFeuille("Factures", -1));
		// An empty name with index 1 selects the first sheet, Clients.
		assertTrue(doc.selectionnerFeuille("", 1));
		assertEquals("Clients", doc.getProp(EWDPropriete.PROP_NOMFEUILLE).getString());
		doc.release();
	}

	@Test
	public void aMissingOrUnreadableFileFailsAndAReleasedDocumentReportsTheError() throws Exception
	{
		// A missing file and a file that is not a workbook both fail when opened.
		assertThrows(WDJNIException.class, () -> WDXLSDocument.open(new File(dossier, "absent.xlsx").getPath(), 0, ""));
		File texte = new File(dossier, "texte.xlsx");
		Files.write(texte.toPath(), "pas un classeur".getBytes());
		assertThrows(WDJNIException.class, () -> WDXLSDocument.open(texte.getPath(), 0, ""));

		WDXLSDocument doc = WDXLSDocument.open(fichier.getPath(), 0, "");
		WDObjet parNom = doc.getProp(EWDPropriete.PROP_COLONNEPARNOM);
		doc.release();
		assertThrows(WDErreurNonFatale.class, () -> doc.getProp(EWDPropriete.PROP_NOMBRELIGNE));
		// After release the property gives a new object rather than the one obtained earlier.
		assertNotSame(parNom, doc.getProp(EWDPropriete.PROP_COLONNEPARNOM));
	}

	@Test
	public void objectsReadAndWriteTheirProperties() throws Exception
	{
		WDXLSDocument doc = WDXLSDocument.open(fichier.getPath(), 0, "");
		// A cell can be addressed by row number and by the column's title.
		WDObjet ada = doc.get(2, "Nom");
		assertEquals("Ada", ada.getString());
		assertEquals(2, ada.getProp(EWDPropriete.PROP_TYPE).getInt());
		WDObjet age = doc.get(2).get("Age");
		age.setProp(EWDPropriete.PROP_VALEUR, new WDEntier4(37));
		assertEquals("37", doc.getValeurCellule(2, 2));
		assertEquals(1, age.getProp(EWDPropriete.PROP_TYPE).getInt());
		assertEquals(2, age.getProp(EWDPropriete.PROP_LIGNE).getInt());
		age.setProp(EWDPropriete.PROP_COULEURFOND, new WDEntier4(0x0000FF));
		assertEquals(0x0000FF, age.getProp(EWDPropriete.PROP_COULEURFOND).getInt());
		age.setProp(EWDPropriete.PROP_MASQUE, new WDChaineU("0.00"));
		// The mask "0.00" makes 37 display as "37.00".
		assertEquals("37.00", doc.getTexte(2, 2, true));
		assertTrue(doc.getProp(EWDPropriete.PROP_MODIFIE).getBoolean());

		WDObjet ligne = doc.getProp(EWDPropriete.PROP_LIGNE).get(3);
		ligne.setProp(EWDPropriete.PROP_HAUTEUR, new WDEntier4(30));
		assertEquals(30, ligne.getProp(EWDPropriete.PROP_HAUTEUR).getInt());
		WDObjet colonne = doc.getProp(EWDPropriete.PROP_COLONNEPARNOM).get("Nom");
		colonne.setProp(EWDPropriete.PROP_LARGEUR, new WDEntier4(20));
		assertEquals(20, colonne.getProp(EWDPropriete.PROP_LARGEUR).getInt());
		assertEquals("Alan", colonne.get(3).getString());
		WDObjet commentaire = doc.getProp(EWDPropriete.PROP_COMMENTAIRE).get(2, 1);
		assertEquals("fondatrice", commentaire.getProp(EWDPropriete.PROP_TEXTE).getString());
		assertEquals("A2", commentaire.getProp(EWDPropriete.PROP_POSITION).getString());
		WDObjet page = doc.getProp(EWDPropriete.PROP_MISEENPAGE);
		// The margin round-trips as the string "1.5" when read through a fresh page setup object.
		page.setProp(EWDPropriete.PROP_MARGEGAUCHE, new WDChaineU("1.5"));
		page.setProp(EWDPropriete.PROP_ORIENTATIONPAYSAGE, new WDEntier4(1));
		assertEquals("1.5", doc.getProp(EWDPropriete.PROP_MISEENPAGE).getProp(EWDPropriete.PROP_MARGEGAUCHE).getString());
		assertTrue(page.getProp(EWDPropriete.PROP_ORIENTATIONPAYSAGE).getBoolean());
	}

	@Test
	public void readOnlyPropertiesCollectionsAndBadValuesRaiseTheirErrors() throws Exception
	{
		WDXLSDocument doc = WDXLSDocument.open(fichier.getPath(), 0, "");
		WDObjet cellule = doc.get(2, "Nom");
		// The error for a read-only property names the property, here TYPE.
		String lectureSeule = assertThrows(WDErreurNonFatale.class, () -> cellule.setProp(EWDPropriete.PROP_TYPE, new WDEntier4(1))).getMessage();
		assertTrue(lectureSeule.contains("TYPE"));
		assertThrows(WDErreurNonFatale.class, () -> doc.setProp(EWDPropriete.PROP_NOMBRELIGNE, new WDEntier4(1)));
		// Collection and object properties cannot be assigned, and TITRE is not a cell property.
		assertThrows(WDErreurNonFatale.class, () -> doc.setProp(EWDPropriete.PROP_LIGNE, new WDEntier4(1)));
		assertThrows(WDErreurNonFatale.class, () -> doc.setProp(EWDPropriete.PROP_MISEENPAGE, new WDChaineU("A4")));
		assertThrows(WDErreurNonFatale.class, () -> cellule.getProp(EWDPropriete.PROP_TITRE));
		assertThrows(WDErreurNonFatale.class, () -> doc.get(2).get("Inconnue"));
	}

	@Test
	public void rowsAreInsertedWithTheirValuesAndDeleted() throws Exception
	{
		WDXLSDocument doc = WDXLSDocument.open(fichier.getPath(), 0, "");
		WDXLSDocumentLignes lignes = (WDXLSDocumentLignes) doc.getProp(EWDPropriete.PROP_LIGNE);
		// Inserting at row 2 with the values Edsger and 72 pushes Ada down to row 3. Deleting row
		// 2 brings her back.
		lignes.insererElement(new WDEntier4(2), new WDChaineU("Edsger"), new WDEntier4(72));
		assertEquals(5, lignes.getNombreElements());
		assertEquals("Edsger", doc.getValeurCellule(2, 1));
		assertEquals("Ada", doc.getValeurCellule(3, 1));
		lignes.supprimerElement(new WDEntier4(2));
		assertEquals(4, lignes.getNombreElements());
		assertEquals("Ada", doc.getValeurCellule(2, 1));
		WDXLSLigne ligne = (WDXLSLigne) doc.get(2);
		// Single cells cannot be removed from a row's cell collection.
		assertThrows(WDErreurNonFatale.class, () -> ((WDObjetJNI.CollectionJNI) ligne.getCellules()).supprimerElement(new WDEntier4(1)));
	}

	@Test
	public void aNewDocumentIsSavedWithItsPasswordAndReopened() throws Exception
	{
		WDXLSDocument doc = new WDXLSDocument(2);
		doc.get(1, "A").setValeur(new WDEntier4(21));
		// The formula in row 1, column 2 doubles A1, giving 42 after recalculate.
		doc.getProp(EWDPropriete.PROP_CELLULE).get(1, 2).setProp(EWDPropriete.PROP_FORMULE, new WDChaineU("=A1*2"));
		doc.recalculate();
		File copie = new File(dossier, "copie.xlsx");
		assertTrue(doc.enregistrerSous(copie.getPath(), "secret"));
		// Saving clears the modified flag.
		assertFalse(doc.getProp(EWDPropriete.PROP_MODIFIE).getBoolean());
		doc.release();

		// A wrong password fails the same way as an unreadable file.
		assertThrows(WDJNIException.class, () -> WDXLSDocument.open(copie.getPath(), 0, "faux"));
		WDXLSDocument relu = WDXLSDocument.open(copie.getPath(), 0, "secret");
		assertEquals("21", relu.getValeurCellule(1, 1));
		assertEquals("42", relu.getValeurCellule(1, 2));
		assertEquals("=A1*2", relu.getProp(EWDPropriete.PROP_CELLULE).get(1, 2).getProp(EWDPropriete.PROP_FORMULE).getString());
	}
}
