/*
 * Renders chart models with AxisChartRenderer onto a white 400×300 bitmap under Robolectric's
 * native graphics, then checks pixels at places given by the renderer's own mappings. Each test
 * builds the two-series fixture with modele, may add a green third series with ajouter, and draws
 * through dessiner. It then finds series colours with chercher or contient and dark text with
 * texte. Each test draws before it calls getPlotArea, xValueToPixel or yValueToPixel.
 * pixelsAndValuesAreInverse also draws first, even though it keeps no image.
 */
package fr.pcsoft.wdjava.ui.champs.chart.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.color.ColorUtils;
import fr.pcsoft.wdjava.ui.champs.chart.ChartConstants;
import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.model.AxisId;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartModel;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;
import fr.pcsoft.wdjava.ui.utils.geometry.Bounds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Charts on axes drawn to a bitmap: Nord (red) and Sud (blue) over five days, Sud missing on Wednesday.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartRendererTest
{
	/**
	 * All three colours are opaque and compared exactly with getPixel, so only solidly filled
	 * pixels match; a blended edge pixel matches none of them.
	 */
	private static final int ROUGE = 0xffd03030, BLEU = 0xff3050d0, VERT = 0xff30a030;

	/**
	 * At Thursday (index 3) Nord is 8 and Sud 6, so a stack there reaches 14; the stacked, tooltip
	 * and total checks rely on these numbers. Sud's null at index 2 (Wednesday) is the gap the
	 * LINE case looks for.
	 */
	private static ChartModel modele(ChartType type)
	{
		ChartModel model = new ChartModel();
		model.getConfig().setChartType(type);
		model.getConfig().setTitle("Ventes", 256);
		model.setCategories("Lun", "Mar", "Mer", "Jeu", "Ven");
		WDChartSeries nord = model.getSeries(0, true);
		nord.setLabel("Nord");
		nord.setColor(ROUGE);
		nord.setValues(4d, 7d, 3d, 8d, 5d);
		WDChartSeries sud = model.getSeries(1, true);
		sud.setLabel("Sud");
		sud.setColor(BLEU);
		sud.setValues(2d, 5d, null, 6d, 9d);
		return model;
	}

	/** A third series, green, of the given type. */
	private static void ajouter(ChartModel model, ChartType type)
	{
		// Index 2 comes after modele's 0 and 1. The constant value 1 keeps green at the bottom of
		// the plot, so a row at value 0.5 crosses it.
		WDChartSeries serie = model.getSeries(2, true);
		serie.setChartType(type);
		serie.setColor(VERT);
		serie.setValues(1d, 1d, 1d, 1d, 1d);
	}

	private static Bitmap dessiner(AxisChartRenderer rendu, String nom) throws IOException
	{
		// The bitmap size matches the width and height passed to draw, so plot coordinates are
		// bitmap coordinates.
		Bitmap image = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		// The white background lets tests treat 0xffffffff as "nothing drawn here".
		canvas.drawColor(0xffffffff);
		rendu.draw(canvas, 400, 300);
		// A null name only draws; otherwise the PNG is written under target, whose folder is
		// created first because FileOutputStream does not create parent directories.
		if (nom != null)
		{
			new File("target").mkdirs();
			try (FileOutputStream png = new FileOutputStream("target/" + nom + ".png"))
			{
				image.compress(Bitmap.CompressFormat.PNG, 100, png);
			}
		}
		return image;
	}

	/** The first x of the row, from x0 on, that has the colour; -1 if none. */
	private static int chercher(Bitmap image, int y, int couleur, int x0)
	{
		// A negative x0 is clamped to 0 so the scan starts at the left edge; the comparison is
		// exact ARGB, so antialiased pixels are skipped.
		for (int x = Math.max(0, x0); x < image.getWidth(); x++)
			if (image.getPixel(x, y) == couleur)
				return x;
		return -1;
	}

	/**
	 * Scans rows from haut inclusive to bas exclusive and stops at the first row holding the
	 * colour; an empty range (haut >= bas) gives false.
	 */
	private static boolean contient(Bitmap image, int couleur, int haut, int bas)
	{
		for (int y = haut; y < bas; y++)
			if (chercher(image, y, couleur, 0) >= 0)
				return true;
		return false;
	}

	/** The box {left, top, right, bottom} of the dark pixels in the zone. */
	private static int[] texte(Bitmap image, int gauche, int haut, int droite, int bas)
	{
		// The box starts inverted (left at droite, right at gauche) so the first dark pixel sets
		// it through min and max. If none is found, boite[2] <= boite[0], which callers test with
		// boite[2] > boite[0]. A single dark pixel at (50, 20) gives {50, 20, 51, 21}.
		int[] boite = { droite, bas, gauche, haut };
		for (int y = Math.max(0, haut); y < bas; y++)
			for (int x = Math.max(0, gauche); x < droite; x++)
				if ((image.getPixel(x, y) & 0xff) < 0x60 && ((image.getPixel(x, y) >> 16) & 0xff) < 0x60)
				{
					boite[0] = Math.min(boite[0], x);
					boite[1] = Math.min(boite[1], y);
					boite[2] = Math.max(boite[2], x + 1);
					boite[3] = Math.max(boite[3], y + 1);
				}
		return boite;
	}

	@Test
	public void theFourKindsAreDrawn() throws IOException
	{
		// Each kind gets a fresh model and renderer; the PNG is named after the lower-case enum
		// name.
		for (ChartType type : new ChartType[] { ChartType.BAR, ChartType.STACKED_BAR, ChartType.AREA, ChartType.LINE })
		{
			AxisChartRenderer rendu = new AxisChartRenderer(modele(type));
			Bitmap image = dessiner(rendu, "graphe-" + type.name().toLowerCase());
			Bounds zone = rendu.getPlotArea();
			// Title above the plot, legend (both colours) below the axis labels, none of them on top.
			int[] titre = texte(image, 0, 0, 400, zone.getTop() - 12);
			assertTrue(type + " title", titre[2] > titre[0] && Math.abs((titre[0] + titre[2]) / 2 - zone.getCenterX()) < 20);
			// The search starts 15 px below the plot bottom, past the axis labels.
			assertTrue(type + " legend", contient(image, ROUGE, zone.getBottom() + 15, 300) && contient(image, BLEU, zone.getBottom() + 15, 300));
			assertTrue(type + " no legend on top", !contient(image, ROUGE, 0, zone.getTop()));
			// The row at value 4 crosses Thursday's Nord (8) and Sud (6) bars.
			int jeudi = rendu.xValueToPixel(3), y = rendu.yValueToPixel(4);
			switch (type)
			{
				case BAR:
					// Jeudi: Nord (8) then Sud (6) side by side in the band.
					int rouge = chercher(image, y, ROUGE, jeudi);
					assertTrue(rouge > jeudi && chercher(image, y, BLEU, jeudi) > rouge);
					break;
				case STACKED_BAR:
					// Jeudi: Nord from 0 to 8, Sud on top from 8 to 14.
					int milieu = rendu.xValueToPixel(3.5);
					assertEquals(ROUGE, image.getPixel(milieu, y));
					assertEquals(BLEU, image.getPixel(milieu, rendu.yValueToPixel(11)));
					assertEquals(0xffffffff, image.getPixel(milieu, rendu.yValueToPixel(14.5)));
					break;
				case AREA:
					// At x 0.5 and value 1 the point is below both series; the test expects the
					// darker shade ColorUtils gives for ROUGE there, not ROUGE itself.
					assertEquals(ColorUtils.getDarkerColor(ROUGE).getArgb(), image.getPixel(rendu.xValueToPixel(0.5), rendu.yValueToPixel(1)));
					break;
				default:
					// Points are filled with the series colour; Sud's line stops at the missing Wednesday.
					assertEquals(ROUGE, image.getPixel(rendu.xValueToPixel(1), rendu.yValueToPixel(7)));
					assertEquals(BLEU, image.getPixel(rendu.xValueToPixel(3), rendu.yValueToPixel(6)));
					// At x 2.5 Nord's segment from 3 to 8 passes 5.5, so this pixel lies on the
					// red line; blue here would mean Sud was drawn across the Wednesday gap.
					assertNotEquals(BLEU, image.getPixel(rendu.xValueToPixel(2.5), rendu.yValueToPixel(5.5)));
			}
		}
	}

	@Test
	public void pixelsAndValuesAreInverse() throws IOException
	{
		ChartModel model = modele(ChartType.LINE);
		// Starting the X axis at 1 scrolls it so that Tuesday sits on the plot's left edge.
		model.getAxis(AxisId.AxisIdValue.X).setStart(1);
		AxisChartRenderer rendu = new AxisChartRenderer(model);
		// Drawing with a null name lays out the plot without writing a file; the bitmap is
		// discarded.
		dessiner(rendu, null);
		Bounds zone = rendu.getPlotArea();
		for (double x : new double[] { 1, 2.5, 4 })
			assertEquals(x, rendu.pixelToXValue(rendu.xValueToPixel(x), false), 1 / rendu.getXScale());
		for (double y : new double[] { 0, 3.5, 9 })
			assertEquals(y, rendu.pixelToYValue(rendu.yValueToPixel(y)), 1 / rendu.getYScale());
		// The scrolled axis starts at Tuesday on the left edge; zero is on the bottom edge.
		assertEquals(zone.getLeft(), rendu.xValueToPixel(1));
		// Zero on Y is allowed 1 px off the bottom edge, while X is compared exactly.
		assertEquals(zone.getBottom(), rendu.yValueToPixel(0), 1);
	}

	@Test
	public void setScaleAnimatesTheBars() throws IOException
	{
		AxisChartRenderer rendu = new AxisChartRenderer(modele(ChartType.BAR));
		Bitmap pleine = dessiner(rendu, null);
		// The row at value 1, scanned from Thursday's band start, gives the left column of Nord's
		// 8-high bar; value 6 lies inside it at full scale.
		int jeudi = chercher(pleine, rendu.yValueToPixel(1), ROUGE, rendu.xValueToPixel(3));
		assertEquals(ROUGE, pleine.getPixel(jeudi, rendu.yValueToPixel(6)));
		// With setScale(0.5f) the 8-high bar is drawn to 4, so value 3 stays red and value 5 turns
		// white.
		rendu.setScale(0.5f);
		Bitmap moitie = dessiner(rendu, null);
		// Half way from 0 to 8: the bar stops at 4.
		assertEquals(ROUGE, moitie.getPixel(jeudi, rendu.yValueToPixel(3)));
		assertEquals(0xffffffff, moitie.getPixel(jeudi, rendu.yValueToPixel(5)));
	}

	@Test
	public void tooltipAndHitTestOnABar() throws IOException
	{
		ChartModel model = modele(ChartType.BAR);
		AxisChartRenderer rendu = new AxisChartRenderer(model);
		Bitmap image = dessiner(rendu, null);
		int y = rendu.yValueToPixel(4);
		// The variable nord holds the first red column in Thursday's band at value 4; sud holds
		// the first blue column to its right.
		int nord = chercher(image, y, ROUGE, rendu.xValueToPixel(3)), sud = chercher(image, y, BLEU, nord);
		// A hit packs the category in the upper 32 bits and the series in the lower ones: 3L << 32
		// is Thursday/Nord and | 1 is Thursday/Sud. The +1 keeps the probe inside the bar rather
		// than on its edge.
		assertEquals(3L << 32, rendu.hitTest(nord + 1, y, true));
		assertEquals(3L << 32 | 1, rendu.hitTest(sud + 1, y, true));
		assertEquals(1, rendu.getHitSeriesIndex(sud + 1, y));
		// Value 8.5 is above Nord's 8, so the same column misses and gives -1.
		assertEquals(-1, rendu.hitTest(nord + 1, rendu.yValueToPixel(8.5), true));
		assertEquals(6d, rendu.getValueAt2(sud + 1, y), 0);

		// The default text is the category, CRLF, then "label = value".
		assertEquals("Jeu\r\nNord = 8", rendu.buildTooltipText(3, 0, model.getConfig()));
		// Both the English and the French placeholder spellings are replaced, as the expected
		// "Sud/Sud: 6 6" shows.
		model.getConfig().setTooltipTexts("[%CATEGORY%] ([%CATEGORIE%])", "[%SERIES%]/[%SERIE%]: [%VALUE%] [%VALEUR%]");
		assertEquals("Jeu (Jeu)\r\nSud/Sud: 6 6", rendu.buildTooltipText(3, 1, model.getConfig()));
		// The box is drawn left of the bar, framed in the series colour.
		Canvas canvas = new Canvas(image);
		int mercredi = rendu.xValueToPixel(2);
		// Before the tooltip, the first blue pixel right of Wednesday on this row belongs to Sud's
		// Thursday bar, because Sud has no Wednesday value. After drawing, a blue frame left of
		// the bar must come first.
		int avant = chercher(image, y - 20, BLEU, mercredi);
		rendu.drawTooltip(canvas, sud + 1, y, model.getConfig());
		int cadre = chercher(image, y - 20, BLEU, mercredi);
		assertTrue(cadre >= 0 && cadre < sud && cadre != avant);
	}

	@Test
	public void barHitsFollowTheModelAndTheScrolledAxis() throws IOException
	{
		// A line first: the bars are the model's series 1 and 2.
		ChartModel model = modele(ChartType.BAR);
		// getSeries(i, false) fetches an existing series. With Nord as a line, the bars are Sud
		// and the green series, so green is model index 2 though only the second bar.
		model.getSeries(0, false).setChartType(ChartType.LINE);
		ajouter(model, ChartType.BAR);
		AxisChartRenderer rendu = new AxisChartRenderer(model);
		Bitmap image = dessiner(rendu, null);
		int y = rendu.yValueToPixel(0.5);
		int vert = chercher(image, y, VERT, rendu.xValueToPixel(0));
		// With false, the result is the plain series index, 2 here, with no category bits.
		assertEquals(2, rendu.hitTest(vert + 1, y, false));

		// Scrolled to Tuesday: the first band is Tuesday's.
		model = modele(ChartType.BAR);
		model.getAxis(AxisId.AxisIdValue.X).setStart(1);
		rendu = new AxisChartRenderer(model);
		image = dessiner(rendu, null);
		y = rendu.yValueToPixel(1);
		int rouge = chercher(image, y, ROUGE, 0);
		// The first red column is left of Wednesday's position, so it lies in Tuesday's band. The
		// hit reports category 1, the model's index, not the band's position 0.
		assertTrue(rouge < rendu.xValueToPixel(2));
		assertEquals(1L << 32, rendu.hitTest(rouge + 1, y, true));
	}

	@Test
	public void crosshairsStandOnTheBarTop() throws IOException
	{
		ChartModel model = modele(ChartType.BAR);
		// Sud becomes a line and Nord stays a bar, with the crosshair tooltip type.
		model.getSeries(1, false).setChartType(ChartType.LINE);
		model.getConfig().setTooltipType(ChartConstants.TooltipType.CROSSHAIRS);
		AxisChartRenderer rendu = new AxisChartRenderer(model);
		Bitmap image = dessiner(rendu, null);
		int y = rendu.yValueToPixel(4);
		// From gauche to droite is the span of Nord's Thursday bar on the row at value 4.
		int gauche = chercher(image, y, ROUGE, rendu.xValueToPixel(3));
		int droite = gauche;
		while (image.getPixel(droite + 1, y) == ROUGE)
			droite++;
		rendu.drawTooltip(new Canvas(image), gauche + 1, y, model.getConfig());
		// One pixel below the plot top, the first non-white pixel right of the bar's left edge is
		// the vertical crosshair line. For a bar spanning 200 to 219 it must be within 1 px of
		// 209.
		int ligne = gauche, haut = rendu.getPlotArea().getTop() + 1;
		while (image.getPixel(ligne, haut) == 0xffffffff)
			ligne++;
		assertTrue(Math.abs(ligne - (gauche + droite) / 2) <= 1);
	}

	@Test
	public void valueLabelsAndStackTotals() throws IOException
	{
		// Horizontal labels sit above the bar, wider than tall; vertical ones taller than wide.
		for (boolean vertical : new boolean[] { false, true })
		{
			ChartModel model = modele(ChartType.BAR);
			// Nord's Thursday value is raised to 12.5, and Sud is zeroed so its bars add nothing
			// near Thursday's label.
			model.getSeries(0, false).setValues(4d, 7d, 3d, 12.5, 5d);
			model.getSeries(1, false).setValues(0d, 0d, 0d, 0d, 0d);
			model.getConfig().setValueLabels(true, vertical);
			AxisChartRenderer rendu = new AxisChartRenderer(model);
			Bitmap image = dessiner(rendu, "graphe-libelles-" + (vertical ? "verticaux" : "horizontaux"));
			int haut = rendu.yValueToPixel(12.5), x = rendu.xValueToPixel(3);
			// The label is searched in the 40 px above the 12.5 bar top, between Thursday and
			// Friday.
			int[] boite = texte(image, x, haut - 40, rendu.xValueToPixel(4), haut - 1);
			assertTrue(boite[2] > boite[0]);
			assertEquals(vertical, boite[3] - boite[1] > boite[2] - boite[0]);
		}
		// The stack's total is drawn above it even when a line series comes last.
		ChartModel model = modele(ChartType.STACKED_BAR);
		// The green line series comes last with all zeros, so it changes no stack height. VERT
		// counts as dark for texte, but it stays at value 0, far below the search zone.
		ajouter(model, ChartType.LINE);
		model.getSeries(2, false).setValues(0d, 0d, 0d, 0d, 0d);
		model.getConfig().setValueLabels(true, false);
		AxisChartRenderer rendu = new AxisChartRenderer(model);
		Bitmap image = dessiner(rendu, "graphe-total");
		// The stack top is 8 + 6 = 14 on Thursday; the total is searched in the 25 px above it.
		int haut = rendu.yValueToPixel(14);
		int[] total = texte(image, rendu.xValueToPixel(3), haut - 25, rendu.xValueToPixel(4), haut - 1);
		assertTrue(total[2] > total[0]);
	}
}
