/*
 * Decodes barcodes from camera frames. analyze copies the luminance plane, crops it to a centred
 * zone unless mode is 1, and runs the ZXing reader with the hints set in the constructor. It then
 * reports a result or a failure to the owning camera field. setDecodeZone and setDecodingMode only
 * affect frames analysed afterwards.
 */
package fr.pcsoft.wdjava.ui.champs.camera;

import android.graphics.Rect;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import fr.pcsoft.wdjava.media.BarCodeUtils;

import java.nio.ByteBuffer;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Cherche un code-barres du format demandé dans chaque image de la caméra (dans la zone de lecture,
 * sauf en mode 1) et donne le résultat au champ.
 */
public class BarCodeAnalyzer implements ImageAnalysis.Analyzer
{
	private final WDChampCameraBase champ;
	private final MultiFormatReader lecteur = new MultiFormatReader();
	private final Map<DecodeHintType, Object> indications = new EnumMap<>(DecodeHintType.class);
	private int zone = 100;
	private int mode;

	BarCodeAnalyzer(WDChampCameraBase champ, int format)
	{
		this.champ = champ;
		// A null format leaves POSSIBLE_FORMATS unset, so the reader tries every format it
		// supports.
		BarcodeFormat f = BarCodeUtils.toBarcodeFormat(format);
		if (f != null)
			indications.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(f));
		indications.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
	}

	/** La zone de lecture, en pourcentage de l'image, centrée. */
	public void setDecodeZone(int pourcentage)
	{
		zone = pourcentage;
	}

	public void setDecodingMode(int mode)
	{
		this.mode = mode;
	}

	@Override
	public void analyze(ImageProxy image)
	{
		try
		{
			int largeur = image.getWidth(), hauteur = image.getHeight();
			ImageProxy.PlaneProxy plan = image.getPlanes()[0];
			ByteBuffer tampon = plan.getBuffer();
			// The copy goes row by row to drop stride padding: it reads from y * rowStride but
			// packs width bytes per row.
			byte[] luminance = new byte[largeur * hauteur];
			for (int y = 0; y < hauteur; y++)
			{
				tampon.position(y * plan.getRowStride());
				tampon.get(luminance, y * largeur, largeur);
			}
			Rect cadre = new Rect(0, 0, largeur, hauteur);
			if (mode != 1 && zone < 100)
			{
				// Example: a 640x480 frame at zone 50 gives l=320 and h=240, so the crop is
				// (160,120) to (480,360).
				int l = (int) Math.ceil(largeur * zone / 100.0), h = (int) Math.ceil(hauteur * zone / 100.0);
				cadre.set((largeur - l) / 2, (hauteur - h) / 2, (largeur - l) / 2 + l, (hauteur - h) / 2 + h);
			}
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, largeur, hauteur, cadre.left, cadre.top, cadre.width(), cadre.height(), false);
			champ.onBarcodeDecoded(lecteur.decode(new BinaryBitmap(new HybridBinarizer(source)), indications));
		}
		catch (ReaderException e)
		{
			// Each frame where no barcode is found triggers onDecodingFailed.
			champ.onDecodingFailed();
		}
		finally
		{
			// Closing the frame in finally frees it for the camera's next frame, even after a
			// failed decode.
			image.close();
		}
	}
}
