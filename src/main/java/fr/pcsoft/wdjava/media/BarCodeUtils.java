package fr.pcsoft.wdjava.media;

import com.google.zxing.BarcodeFormat;

/**
 * Formats de codes-barres : le numéro d'un format est son rang parmi ceux que lit zxing, à partir de 1
 * (0 : aucun format).
 */
public final class BarCodeUtils
{
	private BarCodeUtils()
	{
	}

	/** Le numéro du format de ce nom (QR_CODE, EAN_13...), 0 s'il n'est pas connu. */
	public static int convertFormat(String nom)
	{
		// The number is the declaration index in BarcodeFormat plus 1, so the first constant gives
		// 1. Unknown names and null give 0.
		for (BarcodeFormat format : BarcodeFormat.values())
			if (format.name().equals(nom))
				return format.ordinal() + 1;
		return 0;
	}

	/** Le format zxing de ce numéro, null pour aucun. */
	public static BarcodeFormat toBarcodeFormat(int numero)
	{
		// 0, negative numbers and numbers past the last format give null.
		return numero >= 1 && numero <= BarcodeFormat.values().length ? BarcodeFormat.values()[numero - 1] : null;
	}
}
