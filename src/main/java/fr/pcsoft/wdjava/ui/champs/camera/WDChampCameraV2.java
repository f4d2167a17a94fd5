/*
 * Drives an Android camera field through a CameraX LifecycleCameraController that feeds an
 * on-screen PreviewView, exposing its settings (camera facing, flash, torch, zoom, gestures,
 * display mode, output directory) through the generic getProp/setProp property dispatch. Photos
 * and videos are written to timestamped files in the working directory, and a user procedure
 * wrapped in a WDCallback gets a success flag and the path; a false return deletes the file. Bar
 * code decoding runs as an image analysis use case, is suspended while a video records and is
 * restored when recording ends, with pendingBarCodeDecoding carrying the mode across. The
 * controller is bound to the current activity in terminerInitialisation, unbound and rebound on
 * visibility and orientation changes, and nulled in release.
 */
package fr.pcsoft.wdjava.ui.champs.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.TorchState;
import androidx.camera.core.ZoomState;
import androidx.camera.view.CameraController;
import androidx.camera.view.LifecycleCameraController;
import androidx.camera.view.PreviewView;
import androidx.camera.view.video.OnVideoSavedCallback;
import androidx.camera.view.video.OutputFileOptions;
import androidx.camera.view.video.OutputFileResults;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.google.zxing.Result;

import fr.pcsoft.wdjava.api.WDAPICamera;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.IWDProcedure;
import fr.pcsoft.wdjava.core.NumberParser;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileException;
import fr.pcsoft.wdjava.file.FileHelper;
import fr.pcsoft.wdjava.file.StorageManager;
import fr.pcsoft.wdjava.media.BarCodeUtils;
import fr.pcsoft.wdjava.media.MediaException;
import fr.pcsoft.wdjava.media.WDCodeBarres;
import fr.pcsoft.wdjava.thread.ThreadHandlers;
import fr.pcsoft.wdjava.ui.activite.WDActivityListener;
import fr.pcsoft.wdjava.ui.champs.WDAbsoluteLayout;
import fr.pcsoft.wdjava.ui.champs.fenetre.IWDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;
import fr.pcsoft.wdjava.core.utils.DebugLog;

import support.annotations.ClassReference;
import v2.ValueFactory;

import java.io.File;
import java.util.Date;

/**
 * Camera field based on CameraX; the legacy preview and capture entry points inherited from
 * WDChampCameraBase raise an error here instead of running.
 */
@ClassReference( classRef = WDAPICamera.class)
public class WDChampCameraV2
		extends WDChampCameraBase
{

	/**
	 * Mode d'affichage de l'aperçu de la caméra.<br>
	 * <br>
	 * L'aperçu est taillé de manière à remplir le plus possible le composant Caméra tout en conservant le ratio du
	 * capteur de manière à éviter toute déformation.
	 */
	public static final int DISPLAY_FIT_START = 0;

	/**
	 * Mode d'affichage de l'aperçu de la caméra.<br>
	 * <br>
	 * L'aperçu est centré et entièrement visible, en conservant le ratio.
	 */
	public static final int DISPLAY_FIT_CENTER = 1;

	/**
	 * Mode d'affichage de l'aperçu de la caméra.<br>
	 * <br>
	 * L'aperçu est taillé de manière à remplir le composant Caméra.
	 */
	public static final int DISPLAY_FILL_START = 2;

	/**
	 * Mode d'affichage de l'aperçu de la caméra.<br>
	 * <br>
	 * L'aperçu est centré et remplit le composant Caméra, en conservant le ratio.
	 */
	public static final int DISPLAY_FILL_CENTER = 3;

	/**
	 * Etat de l'aperçu du composant Caméra.<br>
	 * <br>
	 * L'aperçu n'est pas affiché.
	 */
	public static final int PREVIEW_STATE_STOPPED = 0;

	/**
	 * Etat de l'aperçu du composant Caméra.<br>
	 * <br>
	 * L'aperçu est affiché mais le champ Caméra n'est pas en cours d'enregistrement.
	 */
	public static final int PREVIEW_STATE_READY = 1;

	/**
	 * Etat de l'aperçu du composant Caméra.<br>
	 * <br>
	 * L'aperçu est affiché et le champ Caméra est en cours d'enregistrement.
	 */
	public static final int PREVIEW_STATE_RECORDING = 2;

	/**
	 * Mode du flash.<br>
	 * <br>
	 * Flash désactivé.
	 */
	public static final int FLASH_OFF = 0;

	/**
	 * Mode du flash.<br>
	 * <br>
	 * Flash activé.
	 */
	public static final int FLASH_ON = 1;

	/**
	 * Mode du flash.<br>
	 * <br>
	 * Gestion automatique du flash par la caméra.
	 */
	public static final int FLASH_AUTO = 2;

	/**
	 * Caméra à utiliser.<br>
	 * <br>
	 * Caméra avant.
	 */
	public static final int CAMERA_FRONT = 0;

	/**
	 * Caméra à utiliser.<br>
	 * <br>
	 * Caméra arrière.
	 */
	public static final int CAMERA_BACK = 1;
	/**
	 * Values exposed by the torch property; only TORCH_ON switches the torch on in setTorchMode,
	 * any other value switches it off.
	 */
	public static final int TORCH_OFF = 0;
	public static final int TORCH_ON = 1;
	/**
	 * Callback found by name in setCallbackPCodeZoom, looked up once and then reused on later
	 * calls.
	 */
	private WDCallback zoomCallback = null;

	/**
	 * View showing the camera stream; setParamDecodageCodeBarres may move it into a FrameLayout
	 * together with the decode zone overlay.
	 */
	private PreviewView				previewView;
	/**
	 * Controller that owns every use case (preview, photo, video, analysis); null after release.
	 */
	private LifecycleCameraController	cameraController;
	private String					photoDirectory	= null;
	/**
	 * Torch state remembered by setTorchMode so appliquerVisibilite can switch the torch back on
	 * after the camera is bound again.
	 */
	private boolean					torchEnabled	= false;
	/**
	 * Decode mode to restore once a recording ends, or -1 when there is none;
	 * disableBarCodeDecoding resets it to -1.
	 */
	private int						pendingBarCodeDecoding = -1;

	/**
	 * Builds the preview view and the controller with the activity that is current at
	 * construction; binding to a lifecycle is left to terminerInitialisation.
	 */
	public WDChampCameraV2()
	{
		// The activity is later cast to LifecycleOwner when binding, so it must implement that
		// interface.
		Activity activity = WDApplication.getInstance().getActiviteEnCours();
		this.previewView = new PreviewView( activity );
		( (ViewGroup)getCompConteneur() ).addView( this.previewView );
		this.cameraController = new LifecycleCameraController( activity );
	}


	/**
	 * Drops the controller and preview references after the base release; listeners registered
	 * elsewhere check isReleased before touching them.
	 */
	@Override
	public void release()
	{
		super.release();
		cameraController = null;
		previewView = null;
	}

	private int getCameraIndex()
	{
		// A selector with no lens facing (null) falls through and is reported as CAMERA_BACK, as
		// is every facing other than front.
		Integer facing = cameraController.getCameraSelector().getLensFacing();
		if ( facing != null && facing == CameraSelector.LENS_FACING_FRONT )
			return CAMERA_FRONT;
		return CAMERA_BACK;
	}

	private int getFlashMode()
	{
		// Maps the CameraX flash constant to the field's own FLASH_* value; an unknown value is
		// logged and -1 is returned.
		switch ( cameraController.getImageCaptureFlashMode() )
		{
			case ImageCapture.FLASH_MODE_AUTO:
				return FLASH_AUTO;
			case ImageCapture.FLASH_MODE_ON:
				return FLASH_ON;
			case ImageCapture.FLASH_MODE_OFF:
				return FLASH_OFF;
			default:
				DebugLog.warn( "Mode flash inconnu." );
		}

		return -1;
	}

	private int getDisplayMode()
	{
		// Returns -1 after release, when previewView is null, and also for a scale type not listed
		// here.
		if ( previewView != null )
		{
			switch( previewView.getScaleType() )
			{
				case FIT_START:
					return DISPLAY_FIT_START;
				case FIT_CENTER:
					return DISPLAY_FIT_CENTER;
				case FILL_START:
					return DISPLAY_FILL_START;
				case FILL_CENTER:
					return DISPLAY_FILL_CENTER;
			}
		}
		return -1;
	}

	private int getTorchMode()
	{
		// Reads the live torch state from the camera, which can differ from torchEnabled, for
		// example before the camera is bound; a null state counts as off.
		Integer current = cameraController.getTorchState().getValue();
		if ( current != null && current == TorchState.ON )
		{
			return TORCH_ON;
		}
		return TORCH_OFF;
	}

	private String getPhotoDirectory()
	{
		// An explicit directory set through the working directory property wins; otherwise the
		// first storage's path is tried, then the application's files directory.
		if ( !StringUtils.isEmpty( this.photoDirectory ) )
			return this.photoDirectory;

		//Utilise par défaut le répertoire de stockage des photos de l'application s'il est disponible
		if ( StorageManager.getStorageCount() > 0 )
		{
			try
			{
				return StorageManager.getStoragePath( 0, 4 );
			}
			catch ( FileException e )
			{
				DebugLog.logError( "Impossible de récupérer le chemin du répertoire de stockage des photos de l'application.", e );
			}
		}

		// Last fallback, also reached when getStoragePath throws and the error has been logged.
		return WDApplication.getInstance().getFilesDirectory().getPath();
	}

	private boolean isTapToFocus()
	{
		return cameraController.isTapToFocusEnabled();
	}

	private boolean isPinchToZoom()
	{
		return cameraController.isPinchToZoomEnabled();
	}

	private void setPinchToZoom( boolean pinchToZoom )
	{
		cameraController.setPinchToZoomEnabled( pinchToZoom );
	}

	private void setPhotoDirectory( String photoPath )
	{
		// Creates the directory tree when it is missing, and reports an error when mkdirs fails or
		// when the path names an existing non-directory.
		File file = FileHelper.getFile( photoPath );
		if ( !file.exists() )
		{
			if ( !file.mkdirs() )
			{
				WDErreurManager.raiseError( WDMessages.getMessage( "CREATION_REPERTOIRE_IMPOSSIBLE",
						file.getPath() ) );
			}
		}
		else if ( !file.isDirectory() )
		{
			WDErreurManager.raiseError( WDMessages.getMessage( "NOM_REPERTOIRE_INVALIDE", file.getPath() ) );
		}
		this.photoDirectory = file.getPath();
	}

	private void setTapToFocus( boolean tapToFocus )
	{
		cameraController.setTapToFocusEnabled( tapToFocus );
	}

	@SuppressLint("UnsafeExperimentalUsageError")
	private void setCameraFacing( int cameraIndex )
	{
		// The camera cannot be switched during a video recording, so the request is dropped
		// silently.
		if ( cameraController.isRecording() )
			return;

		// Any value other than CAMERA_FRONT, including invalid ones, selects the default back
		// camera.
		cameraController.setCameraSelector( ( cameraIndex == CAMERA_FRONT )?CameraSelector.DEFAULT_FRONT_CAMERA:CameraSelector.DEFAULT_BACK_CAMERA );
	}

	private void setFlashMode( int flashMode )
	{
		// Unknown values are logged and leave the current flash mode unchanged.
		switch ( flashMode )
		{
			case FLASH_AUTO:
				cameraController.setImageCaptureFlashMode( ImageCapture.FLASH_MODE_AUTO );
				break;
			case FLASH_ON:
				cameraController.setImageCaptureFlashMode( ImageCapture.FLASH_MODE_ON );
				break;
			case FLASH_OFF:
				cameraController.setImageCaptureFlashMode( ImageCapture.FLASH_MODE_OFF );
				break;
			default:
				DebugLog.warn( "Mode de flash non supporté." );
		}
	}

	private void setDisplayMode( int displayMode )
	{
		// FIT_START is the starting value, so an unsupported mode is logged and still ends up as
		// FIT_START.
		PreviewView.ScaleType ScaleType = PreviewView.ScaleType.FIT_START;

		switch ( displayMode )
		{
			case DISPLAY_FILL_START:
				ScaleType = PreviewView.ScaleType.FILL_START;
				break;
			case DISPLAY_FILL_CENTER:
				ScaleType = PreviewView.ScaleType.FILL_CENTER;
				break;
			case DISPLAY_FIT_CENTER:
				ScaleType = PreviewView.ScaleType.FIT_CENTER;
				break;
			case DISPLAY_FIT_START:
				break;
			default:
				DebugLog.warn( "Mode d\'affichage du champ Caméra non supporté." );
		}

		previewView.setScaleType( ScaleType );
		// Attaches the controller to the preview again after the scale type is changed.
		previewView.setController( cameraController );
	}

	private void setTorchMode( int torchMode )
	{
		// Stores the requested state before applying it, so a later rebind in appliquerVisibilite
		// can restore it.
		torchEnabled = ( torchMode == TORCH_ON );
		cameraController.enableTorch( torchEnabled );
	}

	@Override
	public void activerEcouteurClic()
	{
		super.activerEcouteurClic();

		// Clicks are handled on the preview view, which covers the field's container.
		previewView.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// Touch handling is suppressed while events are blocked, and the procedure runs
				// only when the field is active.
				if ( isBloqueTouchEvent() )
					return;

				if ( isActive() )
				{
					// Posting to the main thread runs the procedure outside the click dispatch.
					ThreadHandlers.runOnMainThread( new Runnable()
					{

						public void run()
						{
							appelPCode( 18 );
						}
					} );
				}
			}
		} );
	}

	@Override
	public View getCompPrincipal()
	{
		throw new NullPointerException();
	}

	@Override
	public void appliquerVisibilite( boolean bDefautFenetre, boolean bForceVisible )
	{
		// Both tests read the container's visibility before super.appliquerVisibilite is called,
		// so only a change from visible to hidden unbinds and only a change from hidden to visible
		// binds again.
		if ( !bDefautFenetre && getCompConteneur().getVisibility() == View.VISIBLE )
		{
			//Libère la caméra afin d'autoriser son utilisation par une autre application ou par une autre instance de champ Caméra.
			cameraController.unbind();
		}
		else if ( bDefautFenetre && getCompConteneur().getVisibility() != View.VISIBLE )
		{
			// Binding again to the current activity restarts the use cases, but the torch is off
			// at that point, hence the explicit re-enable below.
			cameraController.bindToLifecycle((LifecycleOwner) WDApplication.getInstance().getActiviteEnCours() );
			//Réapplique l'état de la torche mémorisé
			if ( torchEnabled )
				cameraController.enableTorch( true );
		}

		super.appliquerVisibilite( bDefautFenetre, bForceVisible );

	}

	/**
	 * Initialisation entry point for the display mode; it goes through setDisplayMode, which also
	 * attaches the controller to the preview.
	 */
	protected final void setParamPrevisualisation( int startMode )
	{
		setDisplayMode( startMode );
	}

	protected final void setParamGesture( boolean pinchToZoom, boolean tapToFocus )
	{
		setPinchToZoom( pinchToZoom );
		setTapToFocus( tapToFocus );
	}

	/**
	 * Facing is applied before flash; both setters ignore or log invalid values instead of
	 * failing.
	 */
	protected final void setParamCamera( int camera, int flashMode )
	{
		setCameraFacing( camera );
		setFlashMode( flashMode );
	}

	@Override
	public void capture( String s, int t, int w, int h, boolean f )
			throws MediaException
	{
		//Fonction non disponible lorsque le mode de compatibilité est désactivé.
		WDErreurManager.raiseError( WDMessages.getMessage( "ERR_FONCTION_CHAMP_CAMERA_MODE_COMPAT_DESACTIVE", getName() ) );
	}

	@Override
	public void startPreview()
	{
		//Fonction non disponible lorsque le mode de compatibilité est désactivé.
		WDErreurManager.raiseError( WDMessages.getMessage( "ERR_FONCTION_CHAMP_CAMERA_MODE_COMPAT_DESACTIVE", getName() ) );
	}

	@Override
	public void stopCapture( boolean b )
	{
		//Fonction non disponible lorsque le mode de compatibilité est désactivé.
		WDErreurManager.raiseError( WDMessages.getMessage( "ERR_FONCTION_CHAMP_CAMERA_MODE_COMPAT_DESACTIVE", getName() ) );
	}

	@Override
	public int getPreviewState()
	{
		//Fonction non disponible lorsque le mode de compatibilité est désactivé.
		WDErreurManager.raiseError( WDMessages.getMessage( "ERR_FONCTION_CHAMP_CAMERA_MODE_COMPAT_DESACTIVE", getName() ) );
		// PREVIEW_STATE_STOPPED is the value given back once the error has been raised.
		return PREVIEW_STATE_STOPPED;
	}

	@Override
	public void stopPreview()
	{
		//Fonction non disponible lorsque le mode de compatibilité est désactivé.
		WDErreurManager.raiseError( WDMessages.getMessage( "ERR_FONCTION_CHAMP_CAMERA_MODE_COMPAT_DESACTIVE", getName() ) );
	}

	@Override
	@SuppressLint("UnsafeExperimentalUsageError")
	public void startRecording( IWDProcedure callbackFin )
	{
		// The callback receives two arguments: a boolean success flag and either a file path or an
		// error message.
		final WDCallback callback = WDCallback.create( callbackFin, -1, true );
		try
		{
			// Video is recorded with sound, so missing audio permission ends the call right away
			// with a false flag and a message, before any camera state is changed.
			PermissionManager.checkPermission( Manifest.permission.RECORD_AUDIO );
		}
		catch ( PermissionManager.PermissionException e )
		{
			callback.execute( 2,
					new WDObjet[]{ ValueFactory.fromBoolean( false ),
					ValueFactory.fromString( WDMessages.getMessage( "ERR_ENREGISTREMENT_VIDEO_SANS_PERMISSIONS_AUDIO",
							getName() ) ) } );
			return;
		}

		if ( isBarCodeDecodingEnabled() )
		{
			// disableBarCodeDecoding sets pendingBarCodeDecoding to -1, so the previous mode is
			// read first and stored back after the call; the decoder is restored by the video
			// callbacks.
			int prevDecodeMode = barCodeDecodingMode;
			disableBarCodeDecoding();
			pendingBarCodeDecoding = prevDecodeMode;
		}

		// Only video capture stays enabled while recording, which also turns off image capture and
		// analysis.
		cameraController.setEnabledUseCases( CameraController.VIDEO_CAPTURE );

		// The formatted timestamp is split after its eighth character, and the two parts are
		// joined by an underscore in the file name.
		String now = NumberParser.formatDateTime( new Date() );
		final String path = FileHelper.toDirectoryPath( new File( getPhotoDirectory() ) ) + "vid_"
				+ now.substring( 0, 8 )
				+ "_"
				+ now.substring( 8 ) + ".mp4";

		OutputFileOptions outputFileOptions = OutputFileOptions.builder( new File( path ) ).build();

		OnVideoSavedCallback callbackVideoSaved = new OnVideoSavedCallback()
		{
			@Override
			public void onVideoSaved( @NonNull OutputFileResults outputFileResults )
			{
				// If the procedure returns a non-void false, the saved video is deleted; a void or
				// true result keeps it.
				WDObjet ret = callback.execute( 2, new WDObjet[]{ ValueFactory.fromBoolean( true ), ValueFactory.fromString( path ) } );
				//Supprime le fichier vidéo si la procédure renvoie Faux
				if ( ret != null && !ret.isVoid() && !ret.getBoolean() )
				{
					try
					{
						FileHelper.deleteFile( path, 8 );
					}
					catch ( FileException e )
					{
						DebugLog.logError( "Impossible de supprimer la vidéo.", e );
					}
				}

				// Decoding suspended at the start of the recording is restored after a successful
				// save.
				if ( pendingBarCodeDecoding != -1 )
					enableBarCodeDecoding(pendingBarCodeDecoding);
			}

			@Override
			public void onError( int videoCaptureError, @NonNull String message, Throwable cause )
			{
				// On failure the error is shown first, then the procedure gets a false flag and an
				// empty path, and any suspended decoding is restored.
				WDErreurManager.showError( message );
				callback.execute( 2,
						new WDObjet[]{ ValueFactory.fromBoolean( false ),
						ValueFactory.fromString( "" ) } );
				if ( pendingBarCodeDecoding != -1 )
					enableBarCodeDecoding(pendingBarCodeDecoding);
			}
		};

		// Callbacks run on the main executor, so the user procedure runs on the UI thread.
		cameraController.startRecording( outputFileOptions,
				ContextCompat.getMainExecutor( WDApplication.getInstance().getContext() ),
				callbackVideoSaved );
	}

	@Override
	@SuppressLint("UnsafeExperimentalUsageError")
	public void stopRecording()
	{
		// Guard for a call after release, when the controller has been nulled.
		if ( cameraController != null )
		{
			cameraController.stopRecording();
		}
	}

	@Override
	public void takePicture( IWDProcedure callbackFin )
	{
		// Same callback contract as startRecording: success flag, then the file path or an empty
		// string.
		final WDCallback callback = WDCallback.create( callbackFin, -1, true );

		String now = NumberParser.formatDateTime( new Date() );
		final String path = FileHelper.toDirectoryPath( new File( this.getPhotoDirectory() ) )
				+ "img_"
				+ now.substring( 0, 8 )
				+ "_"
				+ now.substring( 8 ) + ".jpeg";

		ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder( new File( path ) ).build();

		ImageCapture.OnImageSavedCallback imageSavedCallback = new ImageCapture.OnImageSavedCallback()
		{
			@Override
			public void onImageSaved( @NonNull ImageCapture.OutputFileResults outputFileResults )
			{
				// A non-void false result from the procedure deletes the photo that was just
				// written.
				WDObjet ret = callback.execute( 2, new WDObjet[]{ ValueFactory.fromBoolean( true ), ValueFactory.fromString( path ) } );
				//Supprime le fichier image si la procédure renvoie Faux
				if ( ret != null && !ret.isVoid() && !ret.getBoolean() )
				{
					try
					{
						FileHelper.deleteFile( path, 8 );
					}
					catch ( FileException e )
					{
						DebugLog.logError( "Impossible de supprimer la photo.", e );
					}
				}
			}

			@Override
			public void onError( @NonNull ImageCaptureException exception )
			{
				WDErreurManager.showError( exception.getMessage() );
				callback.execute( 2,
						new WDObjet[]{ ValueFactory.fromBoolean( false ),
						ValueFactory.fromString( "" ) } );
			}
		};

		// Image analysis stays enabled next to image capture when decoding is on, so taking a
		// photo does not stop bar code detection.
		int imageCapture = CameraController.IMAGE_CAPTURE;

		if ( isBarCodeDecodingEnabled() )
			imageCapture |= CameraController.IMAGE_ANALYSIS;

		cameraController.setEnabledUseCases( imageCapture );
		cameraController.takePicture( outputFileOptions,
				ContextCompat.getMainExecutor( WDApplication.getInstance().getContext() ),
				imageSavedCallback );
	}

	@Override
	public void terminerInitialisation()
	{
		// Setup that needs the base initialisation done: the zoom observer, the preview's
		// controller and lifecycle binding.
		super.terminerInitialisation();

		Activity activity = WDApplication.getInstance().getActiviteEnCours();
		// The observer is tied to the activity's lifecycle; the isReleased guard protects against
		// updates that arrive after release.
		cameraController.getZoomState().observe( (LifecycleOwner) activity, new Observer<ZoomState>()
		{
			@Override
			public void onChanged( ZoomState data )
			{
				// Linear zoom from 0 to 1 is sent as a whole percentage, for example 0.35 rounds
				// to 35.
				if ( !isReleased() )
					appelPCode( 297,
							new WDEntier4( Math.round( data.getLinearZoom() * 100 ) ) );
			}
		} );

		previewView.setController( cameraController );
		cameraController.bindToLifecycle( (LifecycleOwner) activity );
	}

	protected void setCallbackPCodeZoom( String pcode )
	{
		if ( zoomCallback == null )
			zoomCallback = WDCallback.findByName( pcode, -1, null, 0 );
		// The cached callback is added to the current context's callback manager on each call.
		WDAppelContexte.getContexte().getCallbackManager().addCallback( zoomCallback );
	}

	public void trtZoomUtilisateur()
	{
	}

	@Override
	protected final void setParamDecodageCodeBarres( int formatCodeBarres, int modeDecodage, int zoneLecture )
	{
		// A format of 0 means no decoding is requested, so neither the base settings nor the
		// analyzer are touched.
		if ( formatCodeBarres == 0 )
			return;

		super.setParamDecodageCodeBarres( formatCodeBarres, modeDecodage, zoneLecture );

		//Ajoute la vue sur laquelle la zone de détection est dessinée
		if ( this.barCodeDecodingMode != 1 && zoneLecture< 100 )
		{
			this.barCodeAnalyzer.setDecodeZone( zoneLecture );
			// Ajout d'une vue spécifique affichant le zone de focus.
			Context context = previewView.getContext();
			this.decodeZoneView = new DecodeZoneView( context );
			ViewGroup cameraContainer = (ViewGroup) this.getCompConteneur();

			// Wrapper that takes the preview's place in the container, with the same absolute
			// position and size when the layout gives them.
			ViewGroup mirrorView = new FrameLayout( context );

			ViewGroup.LayoutParams layoutParams = previewView.getLayoutParams();
			if ( layoutParams instanceof WDAbsoluteLayout.LayoutParams )
			{
				WDAbsoluteLayout.LayoutParams params = (WDAbsoluteLayout.LayoutParams) layoutParams;
				ViewUtils.setBounds( mirrorView,
						params.x,
						params.y,
						layoutParams.width,
						layoutParams.height );
			}
			else
			{
				ViewUtils.setSize( mirrorView, ViewUtils.getLayoutWidth( previewView ), ViewUtils.getLayoutHeight( previewView ) );
			}

			FrameLayout.LayoutParams fillParent = new FrameLayout.LayoutParams (
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT );

			// The preview is removed from its container first, because an Android view cannot be
			// added to a second parent.
			cameraContainer.removeView( previewView );
			mirrorView.addView( previewView, fillParent );
			// Added after the preview, so the zone overlay is drawn on top of the camera image;
			// both fill the wrapper.
			mirrorView.addView( this.decodeZoneView, fillParent );
			cameraContainer.addView( mirrorView );
		}

		enableBarCodeDecoding( modeDecodage );
	}

	@Override
	protected WDObjet executerTraitement( int l ) {
		// Number 297 is the one sent by the zoom observer; every other number goes to the base
		// class.
		switch(l) {
			case 297:
				trtZoomUtilisateur();
				break;
			default:
				return super.executerTraitement( l );
		}
		return null;
	}

	@Override
	public Rect getDecodeFrameRect()
	{
		// Computed once and cached; for a 1000x800 preview at 60 percent the frame is 600x480,
		// offset by 200 and 160, giving the rect (200, 160, 800, 640).
		if ( decodeFrameRect == null )
		{
			int width = previewView.getWidth();
			int height = previewView.getHeight();
			// Math.ceil rounds the frame size up, and integer division centres it, dropping half a
			// pixel when the leftover space is odd.
			int decodeFrameWidth = (int) Math.ceil( width * decodeZonePercent / 100.0 );
			int decodeFrameHeight = (int) Math.ceil( height * decodeZonePercent / 100.0 );
			int offsetLeft = ( width - decodeFrameWidth ) / 2;
			int offsetTop = ( height - decodeFrameHeight ) / 2;
			decodeFrameRect = new Rect( offsetLeft,
					offsetTop,
					offsetLeft + decodeFrameWidth,
					offsetTop + decodeFrameHeight );
		}
		return decodeFrameRect;
	}

	@Override
	public int getApiVersion()
	{
		return 2;
	}

	@Override
	@SuppressLint("UnsafeExperimentalUsageError")
	public final void enableBarCodeDecoding( int decodeMode )
	{
		// Pendant un enregistrement, le décodage est reporté à la fin de celui-ci
		if( cameraController != null && cameraController.isRecording() )
		{
			pendingBarCodeDecoding = decodeMode;
			return;
		}

		this.barCodeDecodingMode = decodeMode;

		if ( this.decodeZoneView != null )
			this.decodeZoneView.setVisibility( View.VISIBLE );

		//Désactive l'analyseur d'image avant de le reconfigurer
		cameraController.clearImageAnalysisAnalyzer();

		barCodeAnalyzer.setDecodingMode( decodeMode );

		// Re-enables image capture with analysis, which also replaces the video-only setup left by
		// a recording.
		cameraController.setEnabledUseCases( CameraController.IMAGE_CAPTURE | CameraController.IMAGE_ANALYSIS );
		// Frames are analysed on the main executor, so onBarcodeDecoded runs on the UI thread.
		cameraController.setImageAnalysisAnalyzer( ContextCompat.getMainExecutor( previewView.getContext() ), barCodeAnalyzer );
	}

	@Override
	@SuppressLint("UnsafeExperimentalUsageError")
	public final void disableBarCodeDecoding()
	{
		// Both the active and pending modes are reset to -1, so a recording that ends later will
		// not restart decoding.
		this.barCodeDecodingMode = -1;
		pendingBarCodeDecoding = -1;

		if ( this.decodeZoneView != null )
			this.decodeZoneView.setVisibility( View.GONE );

		cameraController.clearImageAnalysisAnalyzer();
	}

	@Override
	public void onBarcodeDecoded(Result result )
	{
		if ( result == null )
			return;

		// The decoded format is converted to the field's own format code and passed with the text;
		// a true result from the procedure stops decoding.
		WDObjet ret = appelPCode( 237,
				new WDCodeBarres( BarCodeUtils.convertFormat( result.getBarcodeFormat()
						.toString() ),
						result.getText() ) );
		if ( ret != null
			 && !ret.isVoid()
			 && ret.getBoolean()
			 && this.barCodeAnalyzer != null )
		{
			disableBarCodeDecoding();
		}
	}

	@Override
	public void onDecodingFailed()
	{
	}

	@Override
	public WDObjet getProp( EWDPropriete propriete )
	{
		// Each property is read live from the controller or the preview; a property not handled
		// here goes to the base class.
		switch ( propriete )
		{
			case PROP_ZOOMAUDOIGT:
				return new WDBooleen( this.isPinchToZoom() );
			case PROP_AUTOFOCUSAUCLIC:
				return new WDBooleen( this.isTapToFocus() );
			case PROP_TORCHE:
				return new WDEntier4( this.getTorchMode() );
			case PROP_CAMERA:
				return new WDEntier4( this.getCameraIndex() );
			case PROP_MODEAFFICHAGEPREVISUALISATION:
				return new WDEntier4( this.getDisplayMode() );
			case PROP_FLASH:
				return new WDEntier4( this.getFlashMode() );
			case PROP_ZOOM:
				return new WDReel( this.getCameraZoom() );
			case PROP_REPERTOIREDETRAVAIL:
				return new WDChaine( this.getPhotoDirectory() );
			case PROP_ZOOMMIN:
				return new WDReel( this.getCameraZoomMin() );
			case PROP_ZOOMMAX:
				return new WDReel( this.getCameraZoomMax() );
			default:
				return super.getProp( propriete );
		}
	}

	@Override
	public void setProp( EWDPropriete propriete, int valeur )
	{
		switch ( propriete )
		{
			case PROP_TORCHE:
				setTorchMode( valeur );
				break;
			case PROP_CAMERA:
				setCameraFacing( valeur );
				break;
			case PROP_MODEAFFICHAGEPREVISUALISATION:
				setDisplayMode( valeur );
				break;
			case PROP_FLASH:
				setFlashMode( valeur );
				break;
			default:
				super.setProp( propriete, valeur );
		}
	}

	@Override
	public void setProp( EWDPropriete propriete, double valeur )
	{
		switch ( propriete )
		{
			case PROP_ZOOM:
				setCameraZoom(valeur);
				break;
			default:
				super.setProp( propriete, valeur );
		}
	}

	@Override
	public void setProp( EWDPropriete propriete, WDObjet object )
	{
		// Generic setter that converts the value and dispatches to the typed overload; the minimum
		// and maximum zoom are read-only.
		switch ( propriete )
		{
			case PROP_ZOOMMIN:
			case PROP_ZOOMMAX:
				//Lecture seule.
				WDErreurManager.raiseError( WDMessages.getMessage( "PROPRIETE_LECTURE_SEULE", propriete.getNom() ) );
				break;
			case PROP_AUTOFOCUSAUCLIC:
			case PROP_ZOOMAUDOIGT:
				setProp( propriete, object.getBoolean() );
				break;
			case PROP_TORCHE:
			case PROP_CAMERA:
			case PROP_MODEAFFICHAGEPREVISUALISATION:
			case PROP_FLASH:
				setProp( propriete, object.getInt() );
				break;
			case PROP_ZOOM:
				setProp( propriete, object.getDouble() );
				break;
			case PROP_REPERTOIREDETRAVAIL:
				setProp( propriete, object.getString() );
				break;
			default:
				super.setProp( propriete, object );
		}
	}

	@Override
	public void setProp( EWDPropriete propriete, String value )
	{
		switch ( propriete )
		{
			case PROP_REPERTOIREDETRAVAIL:
				setPhotoDirectory( value );
				break;
			default:
				super.setProp( propriete, value );
		}
	}

	@Override
	public void setProp( EWDPropriete propriete, boolean valeur )
	{
		switch ( propriete )
		{
			case PROP_AUTOFOCUSAUCLIC:
				setTapToFocus( valeur );
				break;
			case PROP_ZOOMAUDOIGT:
				setPinchToZoom( valeur );
				break;
			default:
				super.setProp( propriete, valeur );
		}
	}


	public double getCameraZoom()
	{
		// Returns 0 when the zoom state is not yet known, for example before the camera is bound;
		// the same holds for the minimum and maximum getters.
		double zoom = 0;
		ZoomState current = cameraController.getZoomState().getValue();
		if ( current != null )
			zoom = current.getZoomRatio();
		return zoom;
	}

	public void setCameraZoom( double value )
	{
		// Clamps to the camera's range when it is known, for example 10 becomes 8 when the maximum
		// ratio is 8; without a zoom state the value is passed on unchanged.
		ZoomState current = cameraController.getZoomState().getValue();
		if ( current != null )
		{
			if ( value < current.getMinZoomRatio() )
			{
				value = current.getMinZoomRatio();
			}
			else if ( value > current.getMaxZoomRatio() )
			{
				value = current.getMaxZoomRatio();
			}
		}
		cameraController.setZoomRatio( (float) value );
	}

	@Override
	public void setFenetre( IWDFenetre infoFenetrePrincipale )
	{
		super.setFenetre( infoFenetrePrincipale );

		((WDFenetre)infoFenetrePrincipale).ajouterEcouteurActivite( new WDActivityListener()
		{
			// Each listener keeps its own last orientation; -1 makes the first configuration
			// change rebind the camera.
			private int lastOrientation = -1;
			@Override
			public void onConfigurationChanged( Activity activity, Configuration newConfig )
			{
				super.onConfigurationChanged( activity, newConfig );
				if( isReleased() )
					return;

				if ( lastOrientation == -1 || newConfig.orientation != lastOrientation )
				{

					// Rebinding restarts the use cases for the new orientation but is skipped
					// during a recording so the video is not cut; the orientation is still
					// recorded, so that change will not trigger a rebind later.
					if ( !cameraController.isRecording() )
					{
						cameraController.unbind();
						cameraController.bindToLifecycle( (LifecycleOwner)activity );
					}
					lastOrientation = newConfig.orientation;
				}
			}

		} );
	}

	public final double getCameraZoomMin()
	{
		double zoom = 0;
		ZoomState current = cameraController.getZoomState().getValue();
		if ( current != null )
			zoom = current.getMinZoomRatio();
		return zoom;
	}

	public final double getCameraZoomMax()
	{
		double zoom = 0;
		ZoomState current = cameraController.getZoomState().getValue();
		if ( current != null )
			zoom = current.getMaxZoomRatio();
		return zoom;
	}
}
