package fr.pcsoft.wdjava.ui.champs.camera;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.google.zxing.Result;

import fr.pcsoft.wdjava.core.IWDProcedure;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.media.MediaException;
import fr.pcsoft.wdjava.ui.champs.ComponentWithName;

/**
 * Base des champs Caméra : leur vue conteneur (créée avec le champ, la classe dérivée y place son
 * aperçu), le décodage des codes-barres et les fonctions du champ.
 */
public abstract class WDChampCameraBase extends ComponentWithName
{
	/** Le mode de décodage des codes-barres (1 : toute l'image, sinon la zone de lecture), -1 : aucun. */
	protected int barCodeDecodingMode = -1;
	protected BarCodeAnalyzer barCodeAnalyzer = null;
	protected DecodeZoneView decodeZoneView = null;
	/** La zone de lecture dans l'aperçu, calculée à la première demande. */
	protected Rect decodeFrameRect = null;
	/** La taille de la zone de lecture, en pourcentage de l'aperçu. */
	protected int decodeZonePercent = 100;
	private final FrameLayout conteneur;

	protected WDChampCameraBase()
	{
		// Built once in the constructor from the current activity, not from the context later
		// passed to creerVue. An activity must be running when the champ is created.
		conteneur = new FrameLayout(WDApplication.getInstance().getActiviteEnCours());
	}

	@Override
	protected View creerVue(Context context)
	{
		// The same container is returned on every build. It must have no parent when placed again,
		// or addView throws.
		return conteneur;
	}

	@Override
	public View getCompConteneur()
	{
		return conteneur;
	}

	/** Le champ a un code de clic : la classe dérivée écoute les clics sur son aperçu. */
	public void activerEcouteurClic()
	{
	}

	/** Vrai quand les touchers sont bloqués : ce runtime ne les bloque jamais. */
	public boolean isBloqueTouchEvent()
	{
		return false;
	}

	/** Le champ est actif (ni grisé ni inactif). */
	public boolean isActive()
	{
		// Reads the enabled flag that appliquerEtat sets from etat.
		return conteneur.isEnabled();
	}

	/**
	 * Montre (visible ou forcer) ou cache la vue du champ.
	 */
	public void appliquerVisibilite(boolean visible, boolean forcer)
	{
		// forcer shows the view even when visible is false.
		conteneur.setVisibility(visible || forcer ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setVisibleInitial(boolean visible)
	{
		// Applied directly to the container first, so visibility changes even before
		// construireVue. The super call then records it and notifies listeners.
		appliquerVisibilite(visible, false);
		super.setVisibleInitial(visible);
	}

	public boolean isBarCodeDecodingEnabled()
	{
		return barCodeDecodingMode != -1;
	}

	/**
	 * Le décodage des codes-barres : le format (BarCodeUtils, 0 aucun), le mode et la taille de la zone
	 * de lecture (en pourcentage de l'aperçu).
	 */
	protected void setParamDecodageCodeBarres(int formatCodeBarres, int modeDecodage, int zoneLecture)
	{
		// Each call builds a new analyzer that replaces the previous one.
		barCodeAnalyzer = new BarCodeAnalyzer(this, formatCodeBarres);
		// -1 means decoding is off (see isBarCodeDecodingEnabled).
		barCodeDecodingMode = modeDecodage;
		decodeZonePercent = zoneLecture;
		// Reset so the zone is computed again with the new percentage on the next request.
		decodeFrameRect = null;
	}

	public abstract void capture(String chemin, int type, int largeur, int hauteur, boolean option) throws MediaException;

	public abstract void startPreview();

	public abstract void stopCapture(boolean option);

	public abstract int getPreviewState();

	public abstract void stopPreview();

	public abstract void takePicture(IWDProcedure callbackFin);

	public abstract void startRecording(IWDProcedure callbackFin);

	public abstract void stopRecording();

	public abstract Rect getDecodeFrameRect();

	public abstract int getApiVersion();

	public abstract void enableBarCodeDecoding(int decodeMode);

	public abstract void disableBarCodeDecoding();

	public abstract void onBarcodeDecoded(Result result);

	public abstract void onDecodingFailed();
}
