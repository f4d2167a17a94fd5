/*
 * Checks ColorUtils against exact values under Robolectric: BGR and ARGB conversion, HTML colour
 * parsing and its error text, HSL conversion, lighter, darker and blended colours, and palette
 * lookups after the app is started.
 */
package app.color;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.JalbeDor.CitationDePhilosophie.Demarrage;

import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The runtime's colours: BGR (the code's) and ARGB (Android's) both ways, HTML colours, HSL, shades
 * and the palettes.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorUtilsTest
{
	@Test
	public void bgrAndArgbConvertBothWays()
	{
		// swapRedBlue drops the alpha byte, and an input whose alpha is zero gives -1.
		assertEquals(0x00332211, ColorUtils.swapRedBlue(0xFF112233));
		assertEquals(-1, ColorUtils.swapRedBlue(0x00112233));
		assertEquals(0xFF332211, ColorUtils.forceOpaqueSwapRB(0x00112233));
		// normalizeColor reads a BGR value, so 0xFF0000 there is blue, ARGB 0xFF0000FF; a negative
		// value such as -2 passes through unchanged.
		assertEquals(0xFF0000FF, ColorUtils.normalizeColor(0xFF0000));
		assertEquals(-2, ColorUtils.normalizeColor(-2));
		assertEquals("#0a0b0c", ColorUtils.formatHexColor(0xFF0A0B0C));
		assertEquals("#0a0b0c", ColorUtils.toHtmlColor(0x0C0B0A));
	}

	@Test
	public void htmlColoursAreParsedOrRaiseTheirError()
	{
		// Three digits are each doubled, so F00 becomes FF0000; a percentage channel scales 255
		// and truncates, so 50% gives 0x7F.
		assertEquals(0xFFFF0000, ColorUtils.parseHtmlColor("#F00"));
		assertEquals(0xFF112233, ColorUtils.parseHtmlColor("#112233"));
		assertEquals(0xFFFF007F, ColorUtils.parseHtmlColor("rgb(255,0,50%)"));
		assertEquals(0xFF6495ED, ColorUtils.parseHtmlColor("CornflowerBlue"));
		// The spaced rgb form is rejected, and the message quotes the input in angle brackets.
		assertEquals("<rgb(1, 2,3)> n'est pas une couleur HTML.",
				assertThrows(WDErreurNonFatale.class, () -> ColorUtils.parseHtmlColor("rgb(1, 2,3)")).getMessage());
		assertThrows(WDErreurNonFatale.class, () -> ColorUtils.parseHtmlColor("#12345"));
	}

	@Test
	public void hslShadesAndBlends()
	{
		// hslToRgb takes hue, lightness, saturation, while rgbToHsl returns hue, saturation,
		// lightness; zero saturation at lightness 50 gives grey 0x7F.
		assertEquals(0xFFFF0000, ColorUtils.hslToRgb(0, 50, 100));
		assertEquals(0xFF7F7F7F, ColorUtils.hslToRgb(200, 50, 0));
		assertArrayEquals(new int[] { 0, 100, 50 }, ColorUtils.rgbToHsl(0xFF0000));
		assertArrayEquals(new int[] { 240, 100, 50 }, ColorUtils.rgbToHsl(0x0000FF));
		// The alpha byte 0x80 is kept through the lightness change.
		assertEquals(0x80FF4242, ColorUtils.adjustHsl(0x80FF0000, 0, 0, 13));
		assertEquals(0x10506070, ColorUtils.getLighterColor(0x10102030).getArgb());
		assertEquals(0x10000010, ColorUtils.getDarkerColor(0x10102050).getArgb());
		assertEquals(0xFF00007F, ColorUtils.blendColors(0xFF000000, 0xFF0000FF, 0.5f));
		assertEquals(0xFF0000FF, ColorUtils.createBlendedColor(0xFF0000FF, 0xFF000000, 100).getArgb());
	}

	@Test
	public void paletteEntriesAreOpaqueArgbFromEveryPalette()
	{
		Demarrage.demarrer();
		// The entry index comes first and the palette number second; results are opaque ARGB as
		// signed ints.
		assertEquals(-7422163, ColorUtils.getPaletteColor(1, 1));
		// the project's palette is given in BGR: its first entry, 0xf48542, is ARGB 0xFF4285F4
		assertEquals(0xFF4285F4, ColorUtils.getPaletteColor(1, 3));
		// past the palette's own entries, the same colours lightened, then darkened
		assertArrayEquals(new int[] { 217, 89, 65 }, ColorUtils.rgbToHsl(ColorUtils.getPaletteColor(12, 3)));
		// the light palette keeps its lightness from 80 up
		assertEquals(80, ColorUtils.rgbToHsl(ColorUtils.getPaletteColor(1, 2))[2]);
	}
}
