// Stand-in for module 0x2e of the runtime's native library (XLS documents), which is not in the
// project: see WDJNIHelper.
package fr.pcsoft.wdjava.jni;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDReel;

import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Color;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.FormulaError;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.PageMargin;
import org.apache.poi.ss.usermodel.PrintSetup;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellAddress;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * XLS documents over Apache POI. Rows and
 * columns are numbered from 1. The module's own constants, as this stand-in defines them:
 * version 1 is an .xls file (Excel 97-2003), 2 an .xlsx file; a cell's type is 0 empty, 1 number,
 * 2 text, 3 boolean, 4 formula, 5 error; alignments are the positions of POI's
 * HorizontalAlignment and VerticalAlignment; colours are WL colours (0xBBGGRR), -1 for none;
 * margins and page sizes are in inches. A column's name is its title in the first row, or its
 * letters where it has none.
 */
final class ModuleXLS
{
	static final int VERSION_XLS = 1;
	static final int VERSION_XLSX = 2;

	private static int documents;

	private ModuleXLS()
	{
	}

	static Document ouvrir(String chemin, int version, String motDePasse) throws WDJNIException
	{
		File fichier = new File(chemin);
		if (!fichier.isFile())
			throw new WDJNIException("Le fichier <" + chemin + "> n'existe pas.");
		try (InputStream entree = new FileInputStream(fichier))
		{
			return new Document(WorkbookFactory.create(entree, motDePasse == null || motDePasse.isEmpty() ? null : motDePasse), chemin, motDePasse);
		}
		catch (IOException | RuntimeException e)
		{
			throw new WDJNIException("Impossible d'ouvrir le fichier <" + chemin + "> : " + e.getMessage());
		}
	}

	private static int entier(Object o)
	{
		return ((Number) o).intValue();
	}

	private static double reel(Object o)
	{
		return o instanceof WDObjet ? ((WDObjet) o).getDouble() : ((Number) o).doubleValue();
	}

	private static WDJNIException propriete(int indice)
	{
		return new WDJNIException("Propriété native " + indice + " inconnue ou en lecture seule.");
	}

	/**
	 * A workbook, its file and its active sheet.
	 */
	static final class Document implements WDJNIHelper.ObjetNatif
	{
		private final Workbook classeur;
		private String fichier;
		private String motDePasse;
		private final int numero = ++documents;
		private boolean modifie;

		Document(int version)
		{
			this(version == VERSION_XLS ? new HSSFWorkbook() : new XSSFWorkbook(), "", null);
			classeur.createSheet("Feuil1");
		}

		private Document(Workbook classeur, String fichier, String motDePasse)
		{
			this.classeur = classeur;
			this.fichier = fichier;
			this.motDePasse = motDePasse;
		}

		Sheet feuille()
		{
			return classeur.getSheetAt(classeur.getActiveSheetIndex());
		}

		void modifier()
		{
			modifie = true;
		}

		int nombreLignes()
		{
			return feuille().getPhysicalNumberOfRows() == 0 ? 0 : feuille().getLastRowNum() + 1;
		}

		int nombreColonnes()
		{
			int n = 0;
			for (Row r : feuille())
				n = Math.max(n, r.getLastCellNum());
			return n;
		}

		private boolean ligneCachee(int ligne)
		{
			Row r = feuille().getRow(ligne);
			return r != null && r.getZeroHeight();
		}

		/**
		 * The 0-based row of the n-th row, or of the n-th visible one.
		 */
		private int ligneReelle(int n, boolean toutes)
		{
			if (toutes)
				return n - 1;
			int ligne = -1;
			for (int vues = 0; vues < n;)
				if (!ligneCachee(++ligne))
					vues++;
			return ligne;
		}

		private int colonneReelle(int n, boolean toutes)
		{
			if (toutes)
				return n - 1;
			int colonne = -1;
			for (int vues = 0; vues < n;)
				if (!feuille().isColumnHidden(++colonne))
					vues++;
			return colonne;
		}

		String nomColonne(int colonne)
		{
			Row titres = feuille().getRow(0);
			String titre = titres == null || titres.getCell(colonne) == null ? "" : new DataFormatter().formatCellValue(titres.getCell(colonne));
			return titre.isEmpty() ? CellReference.convertNumToColString(colonne) : titre;
		}

		/**
		 * The 0-based column of that name (a title, else letters), or -1.
		 */
		int colonne(String nom)
		{
			for (int c = 0; c < nombreColonnes(); c++)
				if (nomColonne(c).equalsIgnoreCase(nom))
					return c;
			return nom.matches("[A-Za-z]{1,3}") ? CellReference.convertColStringToIndex(nom) : -1;
		}

		/**
		 * The cell a name designates: a defined name or a reference such as "B3".
		 */
		private Cell celluleNommee(String nom) throws WDJNIException
		{
			Name defini = classeur.getName(nom);
			try
			{
				CellReference ref = new CellReference(defini != null ? defini.getRefersToFormula() : nom);
				Sheet f = ref.getSheetName() != null ? classeur.getSheet(ref.getSheetName()) : feuille();
				Row r = f.getRow(ref.getRow());
				return r == null ? null : r.getCell(ref.getCol());
			}
			catch (RuntimeException e)
			{
				throw new WDJNIException("La cellule <" + nom + "> n'existe pas.");
			}
		}

		Cell cellule(int ligne, int colonne)
		{
			Row r = feuille().getRow(ligne);
			return r == null || colonne < 0 ? null : r.getCell(colonne);
		}

		Cell creerCellule(Sheet f, int ligne, int colonne)
		{
			Row r = f.getRow(ligne) != null ? f.getRow(ligne) : f.createRow(ligne);
			return r.getCell(colonne) != null ? r.getCell(colonne) : r.createCell(colonne);
		}

		private boolean enregistrer(String chemin, String mdp) throws WDJNIException
		{
			try (OutputStream sortie = new FileOutputStream(chemin))
			{
				if (mdp == null || mdp.isEmpty())
					classeur.write(sortie);
				else if (classeur instanceof HSSFWorkbook)
				{
					Biff8EncryptionKey.setCurrentUserPassword(mdp);
					try
					{
						classeur.write(sortie);
					}
					finally
					{
						Biff8EncryptionKey.setCurrentUserPassword(null);
					}
				}
				else
				{
					POIFSFileSystem chiffre = new POIFSFileSystem();
					Encryptor chiffreur = new EncryptionInfo(EncryptionMode.agile).getEncryptor();
					chiffreur.confirmPassword(mdp);
					try (OutputStream flux = chiffreur.getDataStream(chiffre))
					{
						classeur.write(flux);
					}
					chiffre.writeFilesystem(sortie);
				}
				fichier = chemin;
				motDePasse = mdp;
				modifie = false;
				return true;
			}
			catch (IOException | java.security.GeneralSecurityException e)
			{
				throw new WDJNIException("Impossible d'enregistrer <" + chemin + "> : " + e.getMessage());
			}
		}

		@Override
		public Object appeler(int fonction, Object... a) throws WDJNIException
		{
			Sheet f = feuille();
			switch (fonction)
			{
				case 0: // text of a cell, (row, column, all cells or only the visible ones)
					return new DataFormatter().formatCellValue(cellule(ligneReelle(entier(a[0]), (Boolean) a[2]), colonneReelle(entier(a[1]), (Boolean) a[2])),
							classeur.getCreationHelper().createFormulaEvaluator());
				case 1: // number of a column, counting all columns or only the visible ones
					return colonneReelle(entier(a[0]), (Boolean) a[1]) + 1;
				case 2:
					return classeur.getNumberOfSheets();
				case 3:
					enregistrer(fichier, motDePasse);
					return null;
				case 4:
					return f.getSheetName();
				case 6: // number of rows, all or only the visible ones
					int lignes = 0;
					for (int l = 0; l < nombreLignes(); l++)
						if ((Boolean) a[0] || !ligneCachee(l))
							lignes++;
					return lignes;
				case 8: // number of comments, all or only the visible ones
					int commentaires = 0;
					for (Comment c : f.getCellComments().values())
						if ((Boolean) a[0] || c.isVisible())
							commentaires++;
					return commentaires;
				case 10:
					return nomColonne(colonneReelle(entier(a[0]), (Boolean) a[1]));
				case 13:
					return nombreColonnes();
				case 14: // number of rows, or (column) whether that column shows
					return a.length == 0 ? (Object) nombreLignes() : (Object) !f.isColumnHidden(entier(a[0]) - 1);
				case 15: // save as: (), (file) or (file, password)
					return enregistrer(a.length > 0 ? (String) a[0] : fichier, a.length > 1 ? (String) a[1] : a.length > 0 ? null : motDePasse);
				case 16: // select a sheet by name, else by number (1-based)
					int indice = classeur.getSheetIndex((String) a[0]);
					if (indice < 0 && a.length > 1)
						indice = entier(a[1]) - 1;
					if (indice < 0 || indice >= classeur.getNumberOfSheets())
						return false;
					classeur.setActiveSheet(indice);
					return true;
				case 17: // whether a row shows, or () whether all of them do
					if (a.length > 0)
						return !ligneCachee(entier(a[0]) - 1);
					for (int l = 0; l < nombreLignes(); l++)
						if (ligneCachee(l))
							return false;
					return true;
				case 21:
					if (a[0] instanceof String)
						return rechercher((String) a[0], (String) a[1], entier(a[2]));
					Sheet autre = entier(a[4]) > 0 ? classeur.getSheetAt(entier(a[4]) - 1) : f;
					for (CellRangeAddress zone : autre.getMergedRegions())
						if (zone.isInRange(entier(a[0]) - 1, entier(a[1]) - 1))
							return true;
					return false;
				case 22: // whether a cell, (row, column) or (name), is empty
					Cell vide = a.length == 1 ? celluleNommee((String) a[0]) : cellule(entier(a[0]) - 1, entier(a[1]) - 1);
					return vide == null || vide.getCellType() == CellType.BLANK || valeur(vide).getString().isEmpty();
				case 23: // value of a cell, (row, column) or (name)
					return valeur(a.length == 1 ? celluleNommee((String) a[0]) : cellule(entier(a[0]) - 1, entier(a[1]) - 1)).getString();
				case 24:
					classeur.getCreationHelper().createFormulaEvaluator().evaluateAll();
					return null;
				case 192: // number of rows of the rows collection
					return nombreLignes();
				case 195: // a row inserted at a position, with the values of its cells
					int nouvelle = entier(a[0]) - 1;
					if (nouvelle <= f.getLastRowNum() && f.getPhysicalNumberOfRows() > 0)
						f.shiftRows(nouvelle, f.getLastRowNum(), 1);
					Row r = f.createRow(nouvelle);
					WDObjet[] valeurs = (WDObjet[]) a[1];
					for (int c = 0; valeurs != null && c < valeurs.length; c++)
						ecrire(r.createCell(c), valeurs[c]);
					modifier();
					return null;
				case 198: // the row at a position deleted
					int supprimee = entier(a[0]) - 1;
					if (f.getRow(supprimee) != null)
						f.removeRow(f.getRow(supprimee));
					if (supprimee < f.getLastRowNum())
						f.shiftRows(supprimee + 1, f.getLastRowNum(), -1);
					modifier();
					return null;
			}
			return WDJNIHelper.ObjetNatif.super.appeler(fonction, a);
		}

		/**
		 * Whether a cell of that column (all columns if empty), from that row on, shows that text.
		 */
		private boolean rechercher(String texte, String nomColonne, int depuis)
		{
			int colonne = nomColonne.isEmpty() ? -1 : colonne(nomColonne);
			DataFormatter format = new DataFormatter();
			for (Row r : feuille())
				for (Cell c : r)
					if (r.getRowNum() >= depuis - 1 && (colonne < 0 || c.getColumnIndex() == colonne) && format.formatCellValue(c).equals(texte))
						return true;
			return false;
		}

		@Override
		public Object getPropriete(int indice) throws WDJNIException
		{
			switch (indice)
			{
				case 0:
					return fichier;
				case 1:
					return classeur.getActiveSheetIndex() + 1;
				case 2:
					return classeur.getNumberOfSheets();
				case 3:
					return classeur instanceof HSSFWorkbook ? VERSION_XLS : VERSION_XLSX;
				case 4:
					return numero;
				case 5:
					return nombreColonnes();
				case 6:
					return nombreLignes();
				case 7:
					return feuille().getSheetName();
				case 8:
					return modifie;
				case 9:
					return feuille().isRightToLeft();
				case 10:
					return classeur.getForceFormulaRecalculation();
				case 11:
					return new MiseEnPage(this, feuille());
			}
			throw propriete(indice);
		}

		@Override
		public void setPropriete(int indice, Object valeur) throws WDJNIException
		{
			switch (indice)
			{
				case 1:
					classeur.setActiveSheet(entier(valeur) - 1);
					break;
				case 7:
					classeur.setSheetName(classeur.getActiveSheetIndex(), (String) valeur);
					break;
				case 9:
					feuille().setRightToLeft((Boolean) valeur);
					break;
				case 10:
					classeur.setForceFormulaRecalculation((Boolean) valeur);
					break;
				case 11:
					MiseEnPage modele = (MiseEnPage) valeur;
					MiseEnPage miseEnPage = new MiseEnPage(this, feuille());
					for (int i = 0; i <= 13; i++)
						miseEnPage.setPropriete(i, modele.getPropriete(i));
					break;
				default:
					throw propriete(indice);
			}
			modifier();
		}

		// Collections: 0 rows, 1 columns, 2 cells, 3 columns by name, 4 comments.

		@Override
		public int getNombreElements(int collection) throws WDJNIException
		{
			switch (collection)
			{
				case 0:
					return nombreLignes();
				case 1:
				case 3:
					return nombreColonnes();
				case 4:
					return feuille().getCellComments().size();
			}
			return WDJNIHelper.ObjetNatif.super.getNombreElements(collection);
		}

		@Override
		public WDJNIHelper.ObjetNatif getElement(int collection, int indice) throws WDJNIException
		{
			if (collection == 0)
				return new Ligne(this, feuille(), indice - 1);
			if (collection == 1 || collection == 3)
				return new Colonne(this, feuille(), indice - 1);
			return WDJNIHelper.ObjetNatif.super.getElement(collection, indice);
		}

		@Override
		public WDJNIHelper.ObjetNatif getElement(int collection, int ligne, int colonne) throws WDJNIException
		{
			if (collection == 2)
				return new Cellule(this, feuille(), ligne - 1, colonne - 1);
			if (collection == 4)
				return new Commentaire(this, feuille(), ligne - 1, colonne - 1);
			return getElement(collection, ligne);
		}

		@Override
		public WDJNIHelper.ObjetNatif getElement(String nom)
		{
			int colonne = colonne(nom);
			return colonne < 0 ? null : new Colonne(this, feuille(), colonne);
		}

		@Override
		public void liberer()
		{
			try
			{
				classeur.close();
			}
			catch (IOException e)
			{
				// nothing more to free
			}
		}
	}

	/**
	 * A cell's value: a number, a text, a boolean, or a formula's last computed result.
	 */
	static WDObjet valeur(Cell c)
	{
		if (c == null)
			return new WDChaine("");
		switch (c.getCellType() == CellType.FORMULA ? c.getCachedFormulaResultType() : c.getCellType())
		{
			case NUMERIC:
				return new WDReel(c.getNumericCellValue());
			case STRING:
				return new WDChaine(c.getStringCellValue());
			case BOOLEAN:
				return new WDBooleen(c.getBooleanCellValue());
			case ERROR:
				return new WDChaine(FormulaError.forInt(c.getErrorCellValue()).getString());
			default:
				return new WDChaine("");
		}
	}

	static void ecrire(Cell c, WDObjet v)
	{
		if (v.isBooleen())
			c.setCellValue(v.getBoolean());
		else if (v.isNumerique())
			c.setCellValue(v.getDouble());
		else if (v.getString().isEmpty())
			c.setBlank();
		else
			c.setCellValue(v.getString());
	}

	/**
	 * A row of a sheet; its cells are its collection 0.
	 */
	static final class Ligne implements WDJNIHelper.ObjetNatif
	{
		private final Document document;
		private final Sheet feuille;
		private final int ligne;

		Ligne(Document document, Sheet feuille, int ligne)
		{
			this.document = document;
			this.feuille = feuille;
			this.ligne = ligne;
		}

		@Override
		public Object getPropriete(int indice) throws WDJNIException
		{
			Row r = feuille.getRow(ligne);
			if (indice == 0)
				return (double) (r == null ? feuille.getDefaultRowHeightInPoints() : r.getHeightInPoints());
			if (indice == 1)
				return new Cellule(document, feuille, ligne, -1);
			throw propriete(indice);
		}

		@Override
		public void setPropriete(int indice, Object valeur) throws WDJNIException
		{
			Row r = feuille.getRow(ligne) != null ? feuille.getRow(ligne) : feuille.createRow(ligne);
			if (indice == 0)
				r.setHeightInPoints((float) reel(valeur));
			else if (indice == 1)
				r.setRowStyle(((Cellule) valeur).style());
			else
				throw propriete(indice);
			document.modifier();
		}

		@Override
		public int getNombreElements(int collection)
		{
			Row r = feuille.getRow(ligne);
			return r == null ? 0 : Math.max(0, r.getLastCellNum());
		}

		@Override
		public WDJNIHelper.ObjetNatif getElement(int collection, int indice)
		{
			return new Cellule(document, feuille, ligne, indice - 1);
		}

		@Override
		public WDJNIHelper.ObjetNatif getElement(String nom)
		{
			int colonne = document.colonne(nom);
			return colonne < 0 ? null : new Cellule(document, feuille, ligne, colonne);
		}
	}

	/**
	 * A column of a sheet; its cells are its collection 0.
	 */
	static final class Colonne implements WDJNIHelper.ObjetNatif
	{
		private final Document document;
		private final Sheet feuille;
		private final int colonne;

		Colonne(Document document, Sheet feuille, int colonne)
		{
			this.document = document;
			this.feuille = feuille;
			this.colonne = colonne;
		}

		@Override
		public Object getPropriete(int indice) throws WDJNIException
		{
			if (indice == 0)
				return feuille.getColumnWidth(colonne) / 256.0;
			if (indice == 1)
				return new Cellule(document, feuille, -1, colonne);
			throw propriete(indice);
		}

		@Override
		public void setPropriete(int indice, Object valeur) throws WDJNIException
		{
			if (indice == 0)
				feuille.setColumnWidth(colonne, (int) Math.round(reel(valeur) * 256));
			else if (indice == 1)
				feuille.setDefaultColumnStyle(colonne, ((Cellule) valeur).style());
			else
				throw propriete(indice);
			document.modifier();
		}

		@Override
		public int getNombreElements(int collection)
		{
			return document.nombreLignes();
		}

		@Override
		public WDJNIHelper.ObjetNatif getElement(int collection, int indice)
		{
			return new Cellule(document, feuille, indice - 1, colonne);
		}
	}

	/**
	 * A cell; with a row of -1 a column's default cell, with a column of -1 a row's: their
	 * formatting is the column's or the row's style.
	 */
	static final class Cellule implements WDJNIHelper.ObjetNatif
	{
		private final Document document;
		private final Sheet feuille;
		private final int ligne;
		private final int colonne;

		Cellule(Document document, Sheet feuille, int ligne, int colonne)
		{
			this.document = document;
			this.feuille = feuille;
			this.ligne = ligne;
			this.colonne = colonne;
		}

		private Cell cellule()
		{
			Row r = ligne < 0 ? null : feuille.getRow(ligne);
			return r == null || colonne < 0 ? null : r.getCell(colonne);
		}

		CellStyle style()
		{
			CellStyle style = null;
			if (ligne >= 0 && colonne >= 0)
				style = cellule() == null ? null : cellule().getCellStyle();
			else if (ligne >= 0)
				style = feuille.getRow(ligne) == null ? null : feuille.getRow(ligne).getRowStyle();
			else
				style = feuille.getColumnStyle(colonne);
			return style != null ? style : document.classeur.getCellStyleAt(0);
		}

		private void appliquer(CellStyle style)
		{
			if (ligne >= 0 && colonne >= 0)
				document.creerCellule(feuille, ligne, colonne).setCellStyle(style);
			else if (ligne >= 0)
				(feuille.getRow(ligne) != null ? feuille.getRow(ligne) : feuille.createRow(ligne)).setRowStyle(style);
			else
				feuille.setDefaultColumnStyle(colonne, style);
		}

		@Override
		public Object getPropriete(int indice) throws WDJNIException
		{
			Cell c = cellule();
			CellStyle s = style();
			switch (indice)
			{
				case 0:
					return valeur(c);
				case 1:
					if (c == null || c.getCellType() == CellType.BLANK)
						return 0;
					return c.getCellType() == CellType.FORMULA ? 4 : c.getCellType() == CellType.NUMERIC ? 1 : c.getCellType() == CellType.STRING ? 2
							: c.getCellType() == CellType.BOOLEAN ? 3 : 5;
				case 3:
					return couleur(s);
				case 4:
					return s.getVerticalAlignment().ordinal();
				case 5:
					return s.getAlignment().ordinal();
				case 6:
					return s.getWrapText();
				case 8:
				case 9:
					return s.getDataFormatString();
				case 10:
					return ligne + 1;
				case 11:
					return colonne + 1;
				case 12:
					return c != null && c.getCellType() == CellType.FORMULA ? "=" + c.getCellFormula() : "";
			}
			throw propriete(indice);
		}

		@Override
		public void setPropriete(int indice, Object valeur) throws WDJNIException
		{
			if (indice == 0 || indice == 12)
			{
				Cell c = document.creerCellule(feuille, ligne, colonne);
				String formule = indice == 12 ? ((String) valeur).replaceFirst("^=", "") : "";
				if (indice == 0)
					ecrire(c, (WDObjet) valeur);
				else if (formule.isEmpty())
					c.setBlank();
				else
					c.setCellFormula(formule);
				document.modifier();
				return;
			}
			CellStyle s = document.classeur.createCellStyle();
			s.cloneStyleFrom(style());
			switch (indice)
			{
				case 3:
					colorer(s, entier(valeur));
					break;
				case 4:
					s.setVerticalAlignment(VerticalAlignment.values()[entier(valeur)]);
					break;
				case 5:
					s.setAlignment(HorizontalAlignment.values()[entier(valeur)]);
					break;
				case 6:
					s.setWrapText((Boolean) valeur);
					break;
				case 8:
				case 9:
					s.setDataFormat(document.classeur.createDataFormat().getFormat((String) valeur));
					break;
				default:
					throw propriete(indice);
			}
			appliquer(s);
			document.modifier();
		}

		private int couleur(CellStyle s)
		{
			Color couleur = s.getFillPattern() == FillPatternType.NO_FILL ? null : s.getFillForegroundColorColor();
			int r, g, b;
			if (couleur instanceof XSSFColor && ((XSSFColor) couleur).getRGB() != null)
			{
				byte[] rgb = ((XSSFColor) couleur).getRGB();
				r = rgb[0] & 0xFF;
				g = rgb[1] & 0xFF;
				b = rgb[2] & 0xFF;
			}
			else if (couleur instanceof HSSFColor)
			{
				short[] rgb = ((HSSFColor) couleur).getTriplet();
				r = rgb[0];
				g = rgb[1];
				b = rgb[2];
			}
			else
				return -1;
			return r | g << 8 | b << 16;
		}

		private void colorer(CellStyle s, int couleur)
		{
			int r = couleur & 0xFF, g = couleur >> 8 & 0xFF, b = couleur >> 16 & 0xFF;
			if (s instanceof XSSFCellStyle)
				((XSSFCellStyle) s).setFillForegroundColor(new XSSFColor(new byte[] { (byte) r, (byte) g, (byte) b }, null));
			else
				s.setFillForegroundColor(((HSSFWorkbook) document.classeur).getCustomPalette().findSimilarColor(r, g, b).getIndex());
			s.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		}
	}

	/**
	 * The comment of a cell; it is created when its text is first written.
	 */
	static final class Commentaire implements WDJNIHelper.ObjetNatif
	{
		private final Document document;
		private final Sheet feuille;
		private final int ligne;
		private final int colonne;

		Commentaire(Document document, Sheet feuille, int ligne, int colonne)
		{
			this.document = document;
			this.feuille = feuille;
			this.ligne = ligne;
			this.colonne = colonne;
		}

		private Comment commentaire()
		{
			return feuille.getCellComment(new CellAddress(ligne, colonne));
		}

		@Override
		public Object getPropriete(int indice) throws WDJNIException
		{
			Comment c = commentaire();
			if (indice == 0)
				return c == null ? "" : c.getString().getString();
			if (indice == 1)
				return c != null && c.isVisible();
			if (indice == 2)
				return new CellReference(ligne, colonne).formatAsString();
			throw propriete(indice);
		}

		@Override
		public void setPropriete(int indice, Object valeur) throws WDJNIException
		{
			Comment c = commentaire();
			if (c == null)
			{
				Drawing<?> dessin = feuille.getDrawingPatriarch() != null ? feuille.getDrawingPatriarch() : feuille.createDrawingPatriarch();
				ClientAnchor ancre = document.classeur.getCreationHelper().createClientAnchor();
				ancre.setCol1(colonne + 1);
				ancre.setCol2(colonne + 3);
				ancre.setRow1(ligne);
				ancre.setRow2(ligne + 3);
				c = dessin.createCellComment(ancre);
				c.setAddress(ligne, colonne);
			}
			if (indice == 0)
				c.setString(document.classeur.getCreationHelper().createRichTextString((String) valeur));
			else if (indice == 1)
				c.setVisible((Boolean) valeur);
			else
				throw propriete(indice);
			document.modifier();
		}
	}

	/**
	 * The page setup of a sheet.
	 */
	static final class MiseEnPage implements WDJNIHelper.ObjetNatif
	{
		/** Paper sizes this stand-in knows, with their width and height in inches. */
		private static final double[][] PAPIERS = { { PrintSetup.LETTER_PAPERSIZE, 8.5, 11 }, { PrintSetup.LEGAL_PAPERSIZE, 8.5, 14 },
				{ PrintSetup.A4_PAPERSIZE, 8.27, 11.69 }, { PrintSetup.A3_PAPERSIZE, 11.69, 16.54 } };
		private static final PageMargin[] MARGES = { PageMargin.LEFT, PageMargin.RIGHT, PageMargin.TOP, PageMargin.BOTTOM };

		private final Document document;
		private final Sheet feuille;

		MiseEnPage(Document document, Sheet feuille)
		{
			this.document = document;
			this.feuille = feuille;
		}

		private double[] papier()
		{
			for (double[] p : PAPIERS)
				if (p[0] == feuille.getPrintSetup().getPaperSize())
					return p;
			return PAPIERS[0];
		}

		@Override
		public Object getPropriete(int indice) throws WDJNIException
		{
			switch (indice)
			{
				case 0:
					return feuille.isDisplayGridlines();
				case 1:
					return feuille.isPrintGridlines();
				case 2:
					return feuille.isDisplayRowColHeadings();
				case 3:
					return feuille.isPrintRowAndColumnHeadings();
				case 4:
				case 5:
				case 6:
				case 7:
					return feuille.getMargin(MARGES[indice - 4]);
				case 8:
					return feuille.getPrintSetup().getLandscape();
				case 9:
					return feuille.getMargin(PageMargin.HEADER);
				case 10:
					return feuille.getMargin(PageMargin.FOOTER);
				case 11:
				case 12:
					return papier()[indice - 10];
				case 13:
					return feuille.getFitToPage() ? 1 : 0;
			}
			throw propriete(indice);
		}

		@Override
		public void setPropriete(int indice, Object valeur) throws WDJNIException
		{
			switch (indice)
			{
				case 0:
					feuille.setDisplayGridlines((Boolean) valeur);
					break;
				case 1:
					feuille.setPrintGridlines((Boolean) valeur);
					break;
				case 2:
					feuille.setDisplayRowColHeadings((Boolean) valeur);
					break;
				case 3:
					feuille.setPrintRowAndColumnHeadings((Boolean) valeur);
					break;
				case 4:
				case 5:
				case 6:
				case 7:
					feuille.setMargin(MARGES[indice - 4], reel(valeur));
					break;
				case 8:
					feuille.getPrintSetup().setLandscape((Boolean) valeur);
					break;
				case 9:
					feuille.setMargin(PageMargin.HEADER, reel(valeur));
					break;
				case 10:
					feuille.setMargin(PageMargin.FOOTER, reel(valeur));
					break;
				case 11:
				case 12:
					// the known paper whose width (or height) is the nearest
					double[] proche = PAPIERS[0];
					for (double[] p : PAPIERS)
						if (Math.abs(p[indice - 10] - reel(valeur)) < Math.abs(proche[indice - 10] - reel(valeur)))
							proche = p;
					feuille.getPrintSetup().setPaperSize((short) proche[0]);
					break;
				case 13:
					feuille.setFitToPage(entier(valeur) != 0);
					break;
				default:
					throw propriete(indice);
			}
			document.modifier();
		}
	}
}
