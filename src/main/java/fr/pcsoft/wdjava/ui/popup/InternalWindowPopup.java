package fr.pcsoft.wdjava.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.utils.DebugLog;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.InternalWindowLoader;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

/**
 * Popup whose content is an internal window loaded by name into the content layout. destroy
 * unloads that window again.
 */
public class InternalWindowPopup extends PopupWindowBase {

	private WDFenetreInterne internalWindow;

	/**
	 * Builder pour les popups.
	 */
	public static final class InternalWindowPopupBuilder extends PopupBuilder<InternalWindowPopupBuilder, InternalWindowPopup> {

		/** Nom de la fenêtre interne */
		private String windowName = null;
		/** Déclarations globales ou paramètres */
		private WDObjet[] declarations = null;

		/**
		 * Constructeur.
		 * @param context Contexte Android.
		 */
		public InternalWindowPopupBuilder( final Context context ) {
			super( context );
		}

		/** {@inheritDoc} */
		@Override
		public InternalWindowPopupBuilder self() {
			return asBuilder();
		}

		/**
		 * Définit le nom de la fenêtre interne.
		 * @param windowName Nom de la fenêtre interne.
		 * @return Constructeur.
		 */
		public InternalWindowPopupBuilder setWindowName( String windowName ) {
			this.windowName = windowName;
			// Returns this directly, which is the same as self().
			return this;
		}

		/**
		 * Définit les paramètres pour la fenêtre interne.
		 * @param declarations Paramètres de la fenêtre interne.
		 * @return Constructeur.
		 */
		public InternalWindowPopupBuilder setDeclarations( WDObjet[] declarations ) {
			this.declarations = declarations;
			return this;
		}

		/** {@inheritDoc} */
		@Override
		public InternalWindowPopup build() {
			final InternalWindowPopup result = super.build();
			// An empty name only triggers the debug assertion; the popup is still returned, with
			// no content.
			DebugLog.checkNotEmpty( windowName, "Nom de fenêtre interne non spécifié" );
			if ( ! StringUtils.isEmpty( windowName ) )
				result.loadInternalWindow( windowName, declarations );
			return result;
		}

		/** {@inheritDoc} */
		@Override
		public InternalWindowPopup createPopup() {
			return new InternalWindowPopup( context );
		}

		/**
		 * Retourner le constructeur.
		 * @return Objet constructeur.
		 */
		public InternalWindowPopupBuilder asBuilder() {
			return this;
		}
	}

	/**
	 * Constructeur.
	 * @param context Contexte Android.
	 */
	public InternalWindowPopup( Context context ) {
		super( context );
	}
	
	private void loadInternalWindow( String windowName, WDObjet[] declarations ) {
		// Only one internal window per popup; a second load is ignored.
		DebugLog.check( internalWindow==null , "Une fenêtre interne a déjà été chargée");
		if(internalWindow!=null){
			return;
		}

		// The parent is the current activity's window. If that activity is not a WDActivite,
		// nothing is loaded and the popup stays empty.
		final Activity activity = WDApplication.getInstance().getActiviteEnCours();
		WDFenetre parentWindow = null;
		if ( activity instanceof WDActivite) {
			parentWindow = WDFenetre.getFenetreEnCours();
		}
		DebugLog.check( parentWindow != null, "Pas de fenêtre courante");

		if ( parentWindow == null )
			return;

		// Chargement de la fenêtre interne.
		internalWindow = InternalWindowLoader.load( windowName, parentWindow, null );
		DebugLog.check( internalWindow != null, "Impossible de charger la fenêyre interne " + windowName );

		if ( internalWindow != null ) {
			// Positionne l'ancrage et des dimensions par défaut adaptées au contenu de la fenêtre interne.
			internalWindow.setPere( parentWindow );
			internalWindow.appliquerAncrage( 0, 0, 0, 0, 0 );
			internalWindow.setAutoAnchoring( true, true );
			internalWindow.setUpdateAgencementOnSizeChanged( false );
			View compView = internalWindow.getCompConteneur();
			// The content is added at its computed minimum size, and the same values become its
			// minimum so wrap-content measuring cannot shrink it below that.
			int nMinWidth = ViewUtils.computeMinWidth( compView );
			int nMinHeight = ViewUtils.computeMinHeight( compView );
			compView.setMinimumWidth( nMinWidth );
			compView.setMinimumHeight( nMinHeight );
			// Declarations are applied before the initialisation code runs, so that code can read
			// them.
			getContentLayout().addView( internalWindow.getCompConteneur(), nMinWidth, nMinHeight );

			// Positionnement des paramètres de la fenêtre.
			internalWindow.execDeclarationGlobales( declarations );

			// Traitement du PCode d'initialisation.
			internalWindow.execPCodeInitialisation();

			// Ajout de la sous-fenêtre dans la liste.
			parentWindow.ajouterFenetreInterne( internalWindow );
		}
	}

	public final WDFenetreInterne getInternalWindow() {
		return internalWindow;
	}

	@Override
	/** {@inheritDoc} */
	public void destroy() {
		super.destroy();
		// super.destroy dismisses the popup and notifies its listener before the internal window
		// is unloaded from getFenetreMere.
		if ( internalWindow != null ) {
			InternalWindowLoader.unload( internalWindow, (WDFenetre) internalWindow.getFenetreMere() );
			internalWindow = null;
		}
	}
}
