/*
 * Shows a system biometric prompt over the current AppCompatActivity and reports the outcome to a
 * program procedure as a result code plus a message. A single static pending callback marks an
 * authentication in progress, and a second request made while it is set is refused at once. The
 * callback is cleared on success, on a terminal error, when no suitable activity exists, or when
 * building the prompt throws. Results are posted to the main-thread handler, so the procedure runs
 * after the current call returns.
 */
package fr.pcsoft.wdjava.hardware;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import fr.pcsoft.wdjava.core.IWDProcedure;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.thread.ThreadHandlers;
import fr.pcsoft.wdjava.core.utils.DebugLog;

/**
 * Gestionnaire d'authentification biométrique.
 */
@TargetApi(Build.VERSION_CODES.P)
public class BiometricAuthenticator {

	/**
	 * These result codes are passed as the procedure's first argument; 0 means the user was
	 * authenticated.
	 */
	private final static int RESULT_SUCCESS = 0;
	private final static int RESULT_ERROR = 1;
	private final static int RESULT_FAILED_ATTEMPT = 2;
	private final static int RESULT_CANCELED = 3;

	// Callback de l'authentification en cours : les appels en double sont bloques.
	private static WDCallback pendingCallback = null;

	/**
	 * Authentifie l'utilisateur via son authentification biométrique.<br>
	 * Cette fonction provoque l'ouverture d'une fenêtre demandant à l'utilisateur de s'authentifier.
	 * @param p_eDlgProc procédure exécutée avec le code résultat (0 si l'utilisateur est parvenu à s'identifier) et un message.
	 * @param p_sDescriptionMessage sous-titre affiché au sein de la boîte de dialogue.
	 * @param p_sCancelMessage libellé du bouton d'annulation.
	 */
	public static synchronized void authenticate2(IWDProcedure p_eDlgProc, String p_sDescriptionMessage, String p_sCancelMessage){
		// The refusal goes through a freshly created callback, because the two-argument
		// notifyResult would reach the pending one instead.
		if(pendingCallback != null){
			// The refusal goes to this caller; the authentication in progress is left alone.
			notifyResult(WDCallback.create(p_eDlgProc, -1, true),RESULT_ERROR,WDMessages.getMessage("AUTHENTIFICATION_BIOMETRIQUE_EN_COURS"));
			return;
		}
		
		// Stored before the activity check, so that the two-argument notifyResult below can reach
		// it.
		pendingCallback = WDCallback.create(p_eDlgProc, -1, true);

		Activity p_currentActivity = WDApplication.getInstance().getActiviteEnCours();
		DebugLog.check(p_currentActivity instanceof AppCompatActivity
				,"Aucune activit\u00e9 en cours.");
		
		// The error is reported before the slot is cleared, because notifyResult reads
		// pendingCallback at the moment it is called.
		if (!(p_currentActivity instanceof AppCompatActivity)) {
			notifyResult(RESULT_ERROR,WDMessages.getMessage("ECHEC_AUTHENTIFICATION"));
			pendingCallback = null;
			return;
		}
		try {
		
		WDApplication aApplication = WDApplication.getInstance();
		String sAppTitle = aApplication.getApplicationTitle();
		// Without an application title, the prompt title falls back to the application name.
		if(sAppTitle==null){
			sAppTitle = aApplication.getName();
		}

		// Authentication callbacks run on the activity's main executor.
		BiometricPrompt bMPrompt = new BiometricPrompt((AppCompatActivity)p_currentActivity, ContextCompat.getMainExecutor(p_currentActivity),
				new BiometricPrompt.AuthenticationCallback() {
					@Override
					public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
						super.onAuthenticationError(errorCode, errString);

						CharSequence sMessage = errString;
						int nResult = RESULT_ERROR;
						switch(errorCode){
							// Unavailable or missing hardware is reported as code 2 rather than 1.
							// A user cancel keeps code 1 with a localized message. The negative
							// button gives code 3 with an empty detail, and any other error code
							// keeps 1 with the system text.
							case BiometricPrompt.ERROR_HW_UNAVAILABLE : {
								nResult = RESULT_FAILED_ATTEMPT;
								break;
							}
							case BiometricPrompt.ERROR_USER_CANCELED : {
								sMessage = WDMessages.getMessage("ACTION_ANNULEE_UTILISATEUR");
								break;
							}
							case BiometricPrompt.ERROR_HW_NOT_PRESENT : {
								nResult = RESULT_FAILED_ATTEMPT;
								break;
							}
							case BiometricPrompt.ERROR_NEGATIVE_BUTTON : {
								nResult = RESULT_CANCELED;
								sMessage = "";
								break;
							}
							default : {
								break;
							}
						}

						// Each error outcome puts the failure text and a CRLF before the detail,
						// then frees the slot for the next call.
						notifyResult(nResult,WDMessages.getMessage("#ECHEC_AUTHENTIFICATION") + "\r\n" + sMessage);
						pendingCallback = null;
					}

					// A rejected attempt leaves the prompt open, so the pending callback stays set
					// and no result is sent.
					@Override
					public void onAuthenticationFailed() {
						// Aucune action necessaire
						super.onAuthenticationFailed();
					}

					@Override
					public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
						super.onAuthenticationSucceeded(result);

						notifyResult(RESULT_SUCCESS,"");
						pendingCallback = null;
					}
				});

		BiometricPrompt.PromptInfo dialogInfo = new BiometricPrompt.PromptInfo.Builder()
				.setTitle(sAppTitle)
				.setSubtitle(p_sDescriptionMessage)
				.setNegativeButtonText(p_sCancelMessage)
				.build();

		bMPrompt.authenticate(dialogInfo);
		} catch (RuntimeException e) {
			// Nothing started, so no call is left pending.
			pendingCallback = null;
			throw e;
		}
	}

	/**
	 * Targets whatever callback is pending at call time; once it is cleared, this overload posts
	 * nothing.
	 */
	private static void notifyResult(int p_iResult,String p_sResultMessage){
		notifyResult(pendingCallback,p_iResult,p_sResultMessage);
	}

	private static void notifyResult(WDCallback p_callback,int p_iResult,String p_sResultMessage){
		// A null callback posts nothing.
		if(p_callback!=null){
			final WDCallback p_dlgProc = p_callback;
			final int iResult = p_iResult;
			final String sResultMessage = p_sResultMessage;
			// The callback and arguments are held in final locals, so the posted runnable still
			// has them after pendingCallback is cleared.
			ThreadHandlers.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					p_dlgProc.execute(
							new WDObjet[]{
									new WDEntier4(iResult)
									, new WDChaine(sResultMessage)
							});
				}
			});
		}
	}
}
