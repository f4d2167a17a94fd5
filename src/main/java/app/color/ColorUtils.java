/*
 * Converts colours between packed 32-bit ints, HSL triples, HTML strings and WDCouleur objects.
 * Packed ints keep alpha in bits 24-31, red in 16-23, green in 8-15 and blue in 0-7. Several paths
 * (getColorObject, normalizeColor and the project palette) swap red and blue through
 * forceOpaqueSwapRB and force alpha to 255. Palette colours come from fixed tables, and
 * getPaletteEntry derives extra colours past a table's end by moving lightness through rgbToHsl
 * and hslToRgb. Two static fields are shared by all callers: the sequence counter used by
 * getPaletteColor, and the weak cache of WDCouleur objects used by getCachedColor.
 */
package app.color;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.NumberParser;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.couleur.WDCouleur;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class ColorUtils {
   /**
    * These values match the type argument tested in getPaletteColor; TYPE_NONE, like any value
    * other than 1, 2 or 3, selects LIGHT_PALETTE.
    */
   public static final int TYPE_NONE = 0;
   public static final int TYPE_PRIMARY = 1;
   public static final int TYPE_SECONDARY = 2;
   public static final int TYPE_TERTIARY = 3;
   private static final int GROUP_SIZE = 2;
   /**
    * getPaletteEntry uses the same values as these constants, written there as literals.
    */
   private static final int HUE_STEP_COUNT = 11;
   private static final double LIGHTNESS_STEP = 4.5;
   private static final double LIGHT_UPPER_LIMIT = 92.0;
   private static final double LIGHT_LOWER_LIMIT = 10.0;
   private static final double DARK_UPPER_LIMIT = 99.0;
   private static final double DARK_LOWER_LIMIT = 80.0;
   /**
    * Entries are packed ARGB ints; getPaletteEntry indexes a palette modulo its length, so its
    * length sets how many raw entries come before derived ones.
    */
   private static final int[] LIGHT_PALETTE = new int[]{-16535, -25145, -2646536, -5069825, -9981976, -10107930, -10561589,
         -7806095, -5184461, -2561237, -11200};
   private static final int[] DEFAULT_PALETTE = new int[]{-7422163, -9782045, -13400884, -7368817, -5546501, -7525904, -19610,
         -2715601, -11200, -2661199, -3394643};
   /**
    * Shared by every getPaletteColor call that passes index 0; each such call reads it and then
    * adds one.
    */
   private static int nextSequenceIndex = 0;
   /**
    * Maps an Integer colour to a WeakReference of its WDCouleur, so an entry can outlive the
    * object it pointed to until getCachedColor sweeps it out.
    */
   public static final HashMap WEAK_CACHE = new HashMap(16);

   /**
    * Matches exactly two values: all 32 bits set, or only the alpha byte set to 255 with red,
    * green and blue zero.
    */
   public static final boolean isDefaultColor(int color) {
      return color == -1 || color == -16777216;
   }

   public static final boolean isDark(int color) {
      // Weighs blue 0.114, green 0.587 and red 0.299, and ignores alpha; grey 127 gives 1 -
      // 127/255 ≈ 0.502, so it counts as dark, while grey 128 gives ≈ 0.498 and does not.
      return 1.0 - ((double)(color & 255) * 0.114 + ((double)(color >> 8 & 255) * 0.587 + (double)(color >> 16 & 255) * 0.299))
            / 255.0 >= 0.5;
   }

   public static final boolean isWhite(int color) {
      // Alpha is ignored, so a fully transparent white also returns true.
      return (color >> 16 & 255) == 255 && (color >> 8 & 255) == 255 && (color & 255) == 255;
   }

   public static int swapRedBlue(int value) {
      // The arithmetic shift copies the sign bit, but only the low byte of alpha is tested.
      int alpha = value >> 24;
      if ((alpha & 255) == 0) {
         return -1;
      } else {
         // Red and blue trade places and green stays; the top byte of the result is always zero,
         // so the input's alpha is dropped.
         int r = (value & 0xFF) << 16 | value & 0xFF00 | (value & 0xFF0000) >> 16;
         return r;
      }
   }

   public static WDCouleur getColorObject(int color) {
      WDCouleur couleur;
      // Only when WDCouleur.getCouleurConstante yields nothing is the value treated as a raw colour, made opaque
      // with red and blue exchanged, and served from the shared cache.
      if ((couleur = WDCouleur.getCouleurConstante(color)) == null) {
         color = forceOpaqueSwapRB(color);
         couleur = getCachedColor(color);
      }

      return couleur;
   }

   public static int normalizeColor(int color) {
      WDCouleur couleur;
      // The two values tested here are returned unchanged; a constant known to WDCouleur yields
      // its ARGB value, and any other value has red and blue swapped with alpha forced to 255.
      if (color != -2 && color != -16777215) {
         if ((couleur = WDCouleur.getCouleurConstante(color)) != null) {
            color = couleur.getArgb();
         } else {
            color = forceOpaqueSwapRB(color);
         }
      }

      return color;
   }

   // Computes one 0..255 channel of an HSL colour for the hue angle t (in degrees)
   private static int hueToChannel(double p, double q, double t) {
      // Only one wrap is applied, which is enough for the hue ± 120 offsets hslToRgb passes when
      // the hue is in 0..360.
      if (t > 360.0) {
         t -= 360.0;
      } else if (t < 0.0) {
         t += 360.0;
      }

      // A piecewise ramp from p to q: it rises over 0..60, holds at q over 60..180, falls back
      // over 180..240, and stays at p from 240 on.
      if (t < 60.0) {
         p += (q - p) * t / 60.0;
      } else if (t < 180.0) {
         p = q;
      } else if (t < 240.0) {
         p += (240.0 - t) * (q - p) / 60.0;
      }

      // p lies in 0..1 for saturation and lightness in 0..100, so the clamp only guards rounding
      // at the ends.
      int channel = (int)Math.round(p * 255.0);
      if (channel < 0) {
         channel = 0;
      } else if (channel > 255) {
         channel = 255;
      }

      return channel;
   }

   public static final int getPaletteColor(int index, int type) {
      // Index 1 maps to palette position 0; index 0 gives position -1, which takes the next value
      // of the shared sequence instead.
      int position = index - 1;
      if (position == -1) {
         // Successive calls with index 0 therefore walk the palette 0, 1, 2, and continue past its
         // end into the derived colours of getPaletteEntry.
         position = nextSequenceIndex;
         nextSequenceIndex = position + 1;
      }

      boolean lighter = true;
      int[] palette;
      // Type 1 uses DEFAULT_PALETTE as is, type 2 a lightened DEFAULT_PALETTE, type 3 the palette
      // from the project (BGR, made opaque ARGB like the others), and any other type LIGHT_PALETTE.
      if (type != 1) {
         if (type == 2) {
            palette = DEFAULT_PALETTE;
         } else {
            palette = type != 3 ? LIGHT_PALETTE : Arrays.stream(WDApplication.getInstance().getProjet().getPaletteCouleurGabarit()).map(ColorUtils::forceOpaqueSwapRB).toArray();
            lighter = false;
         }
      } else {
         palette = DEFAULT_PALETTE;
         lighter = false;
      }

      return getPaletteEntry(palette, position, lighter);
   }

   public static int blendColors(int start, int end, float t) {
      // The two exact ends return an input unchanged, so no rounding touches them.
      if (t == 0.0F) {
         return start;
      } else if (t == 1.0F) {
         return end;
      } else {
         float inverse = 1.0F - t;
         // Each channel is interpolated and then truncated; blending 0xFF000000 into 0xFFFFFFFF at
         // t = 0.5 gives 127.5, so 127 per colour channel and 255 for alpha.
         int blue = (int)((float)(end & 255) * t + (float)(start & 255) * inverse);
         int green = (int)((float)(end >> 8 & 255) * t + (float)(start >> 8 & 255) * inverse);
         int red = (int)((float)(end >> 16 & 255) * t + (float)(start >> 16 & 255) * inverse);
         int alpha = (int)((float)(end >> 24 & 255) * t + (float)(start >> 24 & 255) * inverse);
         if (blue > 255) {
            blue = 255;
         }

         if (green > 255) {
            green = 255;
         }

         if (red > 255) {
            red = 255;
         }

         if (alpha > 255) {
            alpha = 255;
         }

         // Masking each channel to one byte keeps its bits from spilling into the neighbouring
         // channel.
         return (blue & 255 | (green & 255) << 8 | (red & 255) << 16 | (alpha & 255) << 24);
      }
   }

   public static int hslToRgb(int hue, int lightness, int saturation) {
      int red;
      int green;
      int blue;
      // With zero saturation the colour is grey; lightness 50 gives 50 * 255 / 100 = 127 by
      // integer division.
      if (saturation == 0) {
         red = Math.max(0, Math.min(255, lightness * 255 / 100));
         blue = red;
         green = blue;
      } else {
         double hueValue = (double)hue;
         double light = (double)lightness / 100.0;
         double sat = (double)saturation / 100.0;
         double q;
         // q and p are the upper and lower channel values of the HSL model; lightness 0.5 with
         // saturation 1 gives q = 1 and p = 0.
         if (light <= 0.5) {
            q = sat * light + light;
         } else {
            q = light + sat - sat * light;
         }

         double p = light * 2.0 - q;
         // Red reads the ramp at hue + 120 and blue at hue - 120; for hue 0, L 50, S 100, red
         // reads 120 and gets q = 255, green reads 0 and gets 0, blue reads 240 and gets p = 0,
         // giving 0xFFFF0000.
         red = hueToChannel(p, q, hueValue + 120.0);
         green = hueToChannel(p, q, hueValue);
         blue = hueToChannel(p, q, hueValue - 120.0);
      }

      // The result is always opaque: the alpha byte is set to 255 whatever the inputs.
      return (red & 255) << 16 | -16777216 | (green & 255) << 8 | blue & 255;
   }

   /**
    * Only the low byte of each argument survives the masks, so out-of-range values wrap rather
    * than clamp.
    */
   private static final int packArgb(int red, int green, int blue, int alpha) {
      return (red & 255) << 16 | (alpha & 255) << 24 | (green & 255) << 8 | blue & 255;
   }

   public static int getSwappedColor(WDCouleur couleur) {
      return swapRedBlue(couleur.getArgb());
   }

   public static final int parseHtmlColor(String text) {
      // Upper-casing makes hex digits, the "RGB(" prefix and colour names case-insensitive; text
      // must not be null.
      String upper = text.toUpperCase();
      int length = upper.length();
      if (!StringUtils.isEmpty(upper)) {
         char first = upper.charAt(0);
         int pos = 4;
         if (first == '#') {
            if (length == 4) {
               // Short form "#RGB"; packArgb keeps only the low byte of each parsed value
               StringBuilder digits = new StringBuilder(2);
               char redDigit = upper.charAt(1);
               digits.append(redDigit);
               digits.append(redDigit);
               int red = (int)Long.parseLong(digits.toString(), 16);
               char greenDigit = upper.charAt(2);
               digits.setCharAt(0, greenDigit);
               digits.setCharAt(1, greenDigit);
               digits.append(greenDigit);
               digits.append(greenDigit);
               int green = (int)Long.parseLong(digits.toString(), 16);
               char blueDigit = upper.charAt(3);
               digits.setCharAt(0, blueDigit);
               digits.setCharAt(1, blueDigit);
               return packArgb(red, green, (int)Long.parseLong(digits.append(blueDigit).append(blueDigit).toString(), 16), 255);
            }

            // "#RRGGBB" reads three two-digit hex pairs; any other length after '#' falls through
            // to the error.
            if (length == 7) {
               return packArgb((int)Long.parseLong(upper.substring(1, 3), 16), (int)Long.parseLong(upper.substring(3, 5), 16),
                     (int)Long.parseLong(upper.substring(5, 7), 16), 255);
            }
         } else if (upper.startsWith("RGB(")) {
            // Parses "RGB(r,g,b)" from position 4, collecting digits into number and storing a
            // channel each time a non-digit ends it.
            int[] channels = new int[3];
            StringBuilder number = new StringBuilder(3);
            int channel = 0;

            for (; pos < length; ++pos) {
               char current = upper.charAt(pos);
               if (Character.isDigit(current)) {
                  number.append(current);
               } else {
                  // A '%' suffix scales the value to 0..255, so 50% becomes (int)(0.5 * 255) =
                  // 127, and the position moves past the '%' before the separator is checked.
                  int value = channels[channel] = NumberParser.parseInt(number.toString());
                  if (current == '%') {
                     channels[channel] = (int)((double)value / 100.0 * 255.0);
                     ++pos;
                  }

                  // A comma moves to the next channel, but only up to the third; success needs ')'
                  // as the very last character right after the third value, and anything else
                  // leaves the loop and reaches the error.
                  if (upper.charAt(pos) != ',' || channel >= 2) {
                     if (upper.charAt(pos) == ')' && channel == 2 && pos == length - 1) {
                        return packArgb(channels[0], channels[1], channels[2], 255);
                     }

                     break;
                  }

                  ++channel;
                  number.setLength(0);
               }
            }
         } else {
            String[][] table = new String[][]{{"ALICEBLUE", "#F0F8FF"}, {"ANTIQUEWHITE", "#FAEBD7"}, {"AQUA", "#00FFFF"},
                  {"AQUAMARINE", "#7FFFD4"}, {"AZURE", "#F0FFFF"}, {"BEIGE", "#F5F5DC"}, {"BISQUE", "#FFE4C4"},
                  {"BLACK", "#000000"}, {"BLANCHEDALMOND", "#FFEBCD"}, {"BLUE", "#0000FF"}, {"BLUEVIOLET", "#8A2BE2"},
                  {"BROWN", "#A52A2A"}, {"BURLYWOOD", "#DEB887"}, {"CADETBLUE", "#5F9EA0"}, {"CHARTREUSE", "#7FFF00"},
                  {"CHOCOLATE", "#D2691E"}, {"CORAL", "#FF7F50"}, {"CORNFLOWERBLUE", "#6495ED"}, {"CORNSILK", "#FFF8DC"},
                  {"CRIMSON", "#DC143C"}, {"CYAN", "#00FFFF"}, {"DARKBLUE", "#00008B"}, {"DARKCYAN", "#008B8B"},
                  {"DARKGOLDENROD", "#B8860B"}, {"DARKGRAY", "#A9A9A9"}, {"DARKGREY", "#A9A9A9"}, {"DARKGREEN", "#006400"},
                  {"DARKKHAKI", "#BDB76B"}, {"DARKMAGENTA", "#8B008B"}, {"DARKOLIVEGREEN", "#556B2F"},
                  {"DARKORANGE", "#FF8C00"}, {"DARKORCHID", "#9932CC"}, {"DARKRED", "#8B0000"}, {"DARKSALMON", "#E9967A"},
                  {"DARKSEAGREEN", "#8FBC8F"}, {"DARKSLATEBLUE", "#483D8B"}, {"DARKSLATEGRAY", "#2F4F4F"},
                  {"DARKSLATEGREY", "#2F4F4F"}, {"DARKTURQUOISE", "#00CED1"}, {"DARKVIOLET", "#9400D3"},
                  {"DEEPPINK", "#FF1493"}, {"DEEPSKYBLUE", "#00BFFF"}, {"DIMGRAY", "#696969"}, {"DIMGREY", "#696969"},
                  {"DODGERBLUE", "#1E90FF"}, {"FIREBRICK", "#B22222"}, {"FLORALWHITE", "#FFFAF0"},
                  {"FORESTGREEN", "#228B22"}, {"FUCHSIA", "#FF00FF"}, {"GAINSBORO", "#DCDCDC"},
                  {"GHOSTWHITE", "#F8F8FF"}, {"GOLD", "#FFD700"}, {"GOLDENROD", "#DAA520"}, {"GRAY", "#808080"},
                  {"GREY", "#808080"}, {"GREEN", "#008000"}, {"GREENYELLOW", "#ADFF2F"}, {"HONEYDEW", "#F0FFF0"},
                  {"HOTPINK", "#FF69B4"}, {"INDIANRED", "#CD5C5C"}, {"INDIGO", "#4B0082"}, {"IVORY", "#FFFFF0"},
                  {"KHAKI", "#F0E68C"}, {"LAVENDER", "#E6E6FA"}, {"LAVENDERBLUSH", "#FFF0F5"}, {"LAWNGREEN", "#7CFC00"},
                  {"LEMONCHIFFON", "#FFFACD"}, {"LIGHTBLUE", "#ADD8E6"}, {"LIGHTCORAL", "#F08080"}, {"LIGHTCYAN", "#E0FFFF"},
                  {"LIGHTGOLDENRODYELLOW", "#FAFAD2"}, {"LIGHTGREEN", "#90EE90"}, {"LIGHTGRAY", "#D3D3D3"},
                  {"LIGHTGREY", "#D3D3D3"}, {"LIGHTPINK", "#FFB6C1"}, {"LIGHTSALMON", "#FFA07A"},
                  {"LIGHTSEAGREEN", "#20B2AA"}, {"LIGHTSKYBLUE", "#87CEFA"}, {"LIGHTSLATEGRAY", "#778899"},
                  {"LIGHTSLATEGREY", "#778899"}, {"LIGHTSTEELBLUE", "#B0C4DE"}, {"LIGHTYELLOW", "#FFFFE0"},
                  {"LIME", "#00FF00"}, {"LIMEGREEN", "#32CD32"}, {"LINEN", "#FAF0E6"}, {"MAGENTA", "#FF00FF"},
                  {"MAROON", "#800000"}, {"MEDIUMAQUAMARINE", "#66CDAA"}, {"MEDIUMBLUE", "#0000CD"},
                  {"MEDIUMORCHID", "#BA55D3"}, {"MEDIUMPURPLE", "#9370DB"}, {"MEDIUMSEAGREEN", "#3CB371"},
                  {"MEDIUMSLATEBLUE", "#7B68EE"}, {"MEDIUMSPRINGGREEN", "#00FA9A"}, {"MEDIUMTURQUOISE", "#48D1CC"},
                  {"MEDIUMVIOLETRED", "#C71585"}, {"MIDNIGHTBLUE", "#191970"}, {"MINTCREAM", "#F5FFFA"},
                  {"MISTYROSE", "#FFE4E1"}, {"MOCCASIN", "#FFE4B5"}, {"NAVAJOWHITE", "#FFDEAD"}, {"NAVY", "#000080"},
                  {"OLDLACE", "#FDF5E6"}, {"OLIVE", "#808000"}, {"OLIVEDRAB", "#6B8E23"}, {"ORANGE", "#FFA500"},
                  {"ORANGERED", "#FF4500"}, {"ORCHID", "#DA70D6"}, {"PALEGOLDENROD", "#EEE8AA"}, {"PALEGREEN", "#98FB98"},
                  {"PALETURQUOISE", "#AFEEEE"}, {"PALEVIOLETRED", "#DB7093"}, {"PAPAYAWHIP", "#FFEFD5"},
                  {"PEACHPUFF", "#FFDAB9"}, {"PERU", "#CD853F"}, {"PINK", "#FFC0CB"}, {"PLUM", "#DDA0DD"},
                  {"POWDERBLUE", "#B0E0E6"}, {"PURPLE", "#800080"}, {"RED", "#FF0000"}, {"ROSYBROWN", "#BC8F8F"},
                  {"ROYALBLUE", "#4169E1"}, {"SADDLEBROWN", "#8B4513"}, {"SALMON", "#FA8072"}, {"SANDYBROWN", "#F4A460"},
                  {"SEAGREEN", "#2E8B57"}, {"SEASHELL", "#FFF5EE"}, {"SIENNA", "#A0522D"}, {"SILVER", "#C0C0C0"},
                  {"SKYBLUE", "#87CEEB"}, {"SLATEBLUE", "#6A5ACD"}, {"SLATEGRAY", "#708090"}, {"SLATEGREY", "#708090"},
                  {"SNOW", "#FFFAFA"}, {"SPRINGGREEN", "#00FF7F"}, {"STEELBLUE", "#4682B4"}, {"TAN", "#D2B48C"},
                  {"TEAL", "#008080"}, {"THISTLE", "#D8BFD8"}, {"TOMATO", "#FF6347"}, {"TURQUOISE", "#40E0D0"},
                  {"VIOLET", "#EE82EE"}, {"WHEAT", "#F5DEB3"}, {"WHITE", "#FFFFFF"}, {"WHITESMOKE", "#F5F5F5"},
                  {"YELLOW", "#FFFF00"}, {"YELLOWGREEN", "#9ACD32"}};

            // A matching name is parsed again through its "#RRGGBB" value, so named colours follow
            // the same seven-character path.
            for (int entry = 0; entry < 147; ++entry) {
               if (upper.equals(table[entry][0])) {
                  return parseHtmlColor(table[entry][1]);
               }
            }
         }
      }

      // Every input that matched nothing ends here; if raiseError returns, the result is 0.
      WDErreurManager.raiseError(WDMessages.getMessage("#ERREUR_COULEUR_HTML", text));
      return 0;
   }

   // Beyond the palette's own entries, cycles through the palette again with shifted lightness
   public static final int getPaletteEntry(int[] palette, int index, boolean lighter) {
      // A negative index is treated as 0; the palette must not be empty, because the modulo below
      // divides by its length.
      if (index < 0) {
         index = 0;
      }

      // Without lightening, positions inside the table return the raw entry, which keeps its own
      // alpha.
      if (index < palette.length && !lighter) {
         return palette[index];
      } else {
         int base = palette[index % palette.length];
         int[] hsl = rgbToHsl(base);
         // The step is how many times the index has wrapped past the table, in cycles of 11; with
         // an 11-entry palette, index 13 uses entry 2 with step 1, and index 35 uses entry 2 with
         // step 3.
         int step = index / palette.length % 11;
         if (step == 0 && !lighter) {
            return base;
         } else {
            double lightness = (double)hsl[2];
            double shifted;
            // Steps 1 and 2 lighten by 4.5 and 9; steps 3 to 10 darken by 4.5 up to 36; in lighten
            // mode step 0 keeps the lightness but still clamps it.
            if (step <= 2) {
               shifted = (double)step * 4.5 + lightness;
            } else {
               shifted = lightness - (double)(step - 2) * 4.5;
            }

            double lowerLimit;
            // Lighten mode keeps lightness in 80..99, which gives pale colours; otherwise it stays
            // in 10..92.
            if (lighter) {
               lowerLimit = 80.0;
            } else {
               lowerLimit = 10.0;
            }

            double upperLimit;
            if (lighter) {
               upperLimit = 99.0;
            } else {
               upperLimit = 92.0;
            }

            if (shifted >= upperLimit) {
               shifted = upperLimit;
            }

            double clamped = !(shifted < lowerLimit) ? shifted : lowerLimit;
            // The clamped lightness is truncated to an int, and hslToRgb takes lightness before
            // saturation and always returns an opaque colour.
            return hslToRgb(hsl[0], (int)clamped, hsl[1]);
         }
      }
   }

   public static final String toHtmlColor(int color) {
      // Goes through normalizeColor first, so red and blue are swapped for values that are not
      // WDCouleur constants.
      return formatHexColor(normalizeColor(color));
   }

   public static String getColorString(WDObjet value, boolean transparentAsMinusOne) {
      // Numbers are normalized and written as "#rrggbb"; when transparentAsMinusOne is set, a
      // result with zero alpha is written as "-1" instead; any other value is returned as its own
      // string.
      if (value.isNumerique()) {
         int color = normalizeColor(value.getInt());
         if (transparentAsMinusOne && (color >> 24 & 255) == 0) {
            return "-1";
         }

         return formatHexColor(color);
      }

      return value.getString();
   }

   public static int forceOpaqueSwapRB(int color) {
      // Swaps red and blue and forces alpha to 255; 0x00112233 becomes 0xFF332211.
      return (color & 16711680) >> 16 | ((color & 255) << 16 | -16777216 | color & '\uff00');
   }

   public static final int adjustBrightness(int color, int amount) {
      int alpha = color >> 24 & 255;
      // amount is a percentage of 255; amount 10 gives an offset of 25.5, so a red of 100 becomes
      // (int)125.5 = 125.
      double offset = (double)amount * 2.55;
      int red = (int)((double)(color >> 16 & 255) + offset);
      int green = (int)((double)(color >> 8 & 255) + offset);
      int blue = (int)((double)(color & 255) + offset);
      if (red < 0) {
         red = 0;
      } else if (red > 255) {
         red = 255;
      }

      if (green < 0) {
         green = 0;
      } else if (green > 255) {
         green = 255;
      }

      if (blue < 0) {
         blue = 0;
      } else if (blue > 255) {
         blue = 255;
      }

      // Alpha is kept from the input and each channel is clamped to 0..255 first, so the shifts
      // cannot overlap.
      return alpha << 24 | red << 16 | green << 8 | blue;
   }

   public static final int adjustHsl(int color, int hueDelta, int saturationDelta, int lightnessDelta) {
      int[] hsl = rgbToHsl(color);
      // Java's % keeps the sign, so a hue of 10 with delta -30 gives -20, which the clamp turns
      // into 0 rather than 340.
      hsl[0] = Math.max(0, Math.min(360, (hsl[0] + hueDelta) % 360));
      hsl[1] = Math.max(0, Math.min(100, hsl[1] + saturationDelta));
      int lightness = hsl[2] = Math.max(0, Math.min(100, hsl[2] + lightnessDelta));
      // hslToRgb's forced alpha is masked off and replaced with the input's alpha.
      return hslToRgb(hsl[0], lightness, hsl[1]) & 16777215 | (color >> 24 & 255) << 24;
   }

   public static WDCouleur createBlendedColor(int end, int start, int percent) {
      // The parameters reach blendColors as (start, end), so percent 0 gives start and 100 gives
      // end.
      return new WDCouleur(blendColors(start, end, (float)percent / 100.0F));
   }

   public static int withAlpha(int color, int alpha) {
      // Out-of-range alpha is clamped rather than wrapped, and the colour's own alpha bits are
      // replaced.
      alpha = alpha < 0 ? 0 : (alpha > 255 ? 255 : alpha);
      return color & 16777215 | alpha << 24;
   }

   // Returns {hue (0..359), saturation (0..100), lightness (0..100)}
   public static int[] rgbToHsl(int rgb) {
      // Channels are scaled to 0..1; alpha is ignored.
      double red = (double)(rgb >> 16 & 255) / 255.0;
      double green = (double)(rgb >> 8 & 255) / 255.0;
      double blue = (double)(rgb & 255) / 255.0;
      double min = Math.min(red, Math.min(green, blue));
      double max = Math.max(red, Math.max(green, blue));
      double delta = max - min;
      double sum = max + min;
      double lightness = sum / 2.0;
      double hue;
      double saturation;
      if (max == min) {
         hue = 0.0;
         saturation = 0.0;
      } else {
         // Saturation is delta divided by the sum, or by 2 - sum once lightness is above one half.
         saturation = delta / (!(lightness <= 0.5) ? 2.0 - sum : sum);
         double redDistance = (max - red) / delta;
         double greenDistance = (max - green) / delta;
         double blueDistance = (max - blue) / delta;
         // For pure red 0xFF0000, max is 1 and min is 0, blue and green distances are both 1, so
         // hue = (1 + 6 - 1) * 60 = 360; the wrap below turns it into 0, giving {0, 100, 50}.
         if (red == max) {
            hue = (blueDistance + 6.0 - greenDistance) * 60.0;
         } else if (green == max) {
            hue = (redDistance + 2.0 - blueDistance) * 60.0;
         } else {
            hue = (greenDistance + 4.0 - redDistance) * 60.0;
         }
      }

      // The rounded hue is taken modulo 360, so 360 and 0 both come out as 0.
      int hueValue = (int)Math.round(hue < 0.0 ? hue + 360.0 : hue) % 360;
      int lightnessValue = Math.max(0, Math.min((int)Math.round(lightness * 100.0), 100));
      return new int[]{hueValue, Math.max(0, Math.min((int)Math.round(saturation * 100.0), 100)), lightnessValue};
   }

   public static final String formatHexColor(int color) {
      StringBuilder builder;
      (builder = new StringBuilder(7)).append('#');
      String hex;
      // Each channel is written as two lowercase hex digits, padded with '0'; 0xFF0A0B0C gives
      // "#0a0b0c", and alpha never appears.
      if ((hex = Integer.toHexString(color >> 16 & 255)).length() == 1) {
         builder.append('0');
      }

      builder.append(hex);
      if ((hex = Integer.toHexString(color >> 8 & 255)).length() == 1) {
         builder.append('0');
      }

      builder.append(hex);
      if ((hex = Integer.toHexString(color & 255)).length() == 1) {
         builder.append('0');
      }

      builder.append(hex);
      return builder.toString();
   }

   public static WDCouleur getLighterColor(int color) {
      WDCouleur couleur = WDCouleur.getCouleurConstante(color);
      // Non-constant colours add 64 to each channel, capped at 255, keep alpha, and come from the
      // shared cache; no red and blue swap happens here.
      if (couleur == null) {
         return getCachedColor(packArgb(Math.min(255, (color >> 16 & 255) + 64), Math.min(255, (color >> 8 & 255) + 64),
               Math.min(255, (color & 255) + 64), color >> 24 & 255));
      }

      return couleur;
   }

   public static final WDCouleur getDarkerColor(int color) {
      WDCouleur couleur = WDCouleur.getCouleurConstante(color);
      // The darker counterpart subtracts 64 per channel with a floor of 0.
      if (couleur == null) {
         return getCachedColor(packArgb(Math.max(0, (color >> 16 & 255) - 64), Math.max(0, (color >> 8 & 255) - 64),
               Math.max(0, (color & 255) - 64), color >> 24 & 255));
      }

      return couleur;
   }

   public static int getAlpha(int color) {
      return color >> 24 & 255;
   }

   public static final int getBlue(int color) {
      return color & 255;
   }

   public static final WDCouleur getCachedColor(int color) {
      // Equal colour ints share one key, so callers asking for the same colour get the same
      // WDCouleur while it is still reachable.
      Integer key = new Integer(color);
      HashMap cache = WEAK_CACHE;
      WeakReference reference = (WeakReference)cache.get(key);
      // A reference whose object has been collected falls through, and a new object replaces the
      // stale entry under the same key.
      if (reference != null) {
         WDCouleur cached = (WDCouleur)reference.get();
         if (cached != null) {
            return cached;
         }
      }

      WDCouleur couleur = new WDCouleur(color);
      cache.put(key, new WeakReference(couleur));
      // Every fifth insertion, drop the entries whose colour has been collected
      if (cache.size() % 5 == 0) {
         // The sweep runs whenever the size after the put is a multiple of 5, including when the
         // put only replaced a stale entry and the size did not grow.
         Iterator iterator = cache.keySet().iterator();

         while (iterator.hasNext()) {
            Integer cachedKey = (Integer)iterator.next();
            // Removing through the key set's iterator removes the whole map entry and keeps the
            // iteration valid.
            if (((WeakReference)WEAK_CACHE.get(cachedKey)).get() == null) {
               iterator.remove();
            }
         }
      }

      return couleur;
   }

   public static final int getRed(int color) {
      return color >> 16 & 255;
   }

   public static final int getGreen(int color) {
      return color >> 8 & 255;
   }

   public static int invertColor(int color) {
      // Alpha is kept, and each colour channel becomes 255 minus its value, so 0xFF102030 becomes
      // 0xFFEFDFCF.
      return (color >> 24 & 255 & 255) << 24
            | (255 - (color >> 16 & 255) & 255) << 16
            | (255 - (color >> 8 & 255) & 255) << 8
            | 255 - (color & 255) & 255;
   }

   public static final boolean isBlack(int color) {
      // Like isWhite, this ignores alpha, so a transparent black also returns true.
      return (color >> 16 & 255) == 0 && (color >> 8 & 255) == 0 && (color & 255) == 0;
   }
}
