/*
 * Starts phone calls or opens the dialer for a given number, and asks Google Play services for a
 * phone number hint to hand back to a procedure. dial checks the CALL_PHONE permission only for
 * direct calls, cleans the number, turns it into a tel: URI and starts the matching activity,
 * reporting problems as PhoneException. requestPhoneNumberHint gets a PendingIntent from the
 * Identity sign-in client. launchPhoneHint starts it for a result under REQUEST_CODE and registers
 * a PhoneHintListener on the current window to receive it. reportPhoneError is shared with that
 * listener: it shows an error, then runs the callback with an empty string.
 */
package fr.pcsoft.wdjava.telephonie;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.identity.GetPhoneNumberHintIntentRequest;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.tasks.OnFailureListener;

import fr.pcsoft.wdjava.core.IWDProcedure;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.DebugLog;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PhoneCallHelper 
{
	/**
	 * Request code passed to startIntentSenderForResult; PhoneHintListener compares the returned
	 * request code with this same value to pick out the hint result.
	 */
	private final static int REQUEST_CODE = 74563;

	/**
	 * Compose ou appelle le numéro de téléphone fourni.
	 * 
	 * @param pNumero numéro de téléphone
	 * @param pAppel true pour lancer l'appel directement, false pour ouvrir le composeur
	 * @throws PhoneException
	 *             Exception levée si une erreur se produit.
	 */
	public static void dial(String pNumero, boolean pAppel) throws PhoneException 
	{
		String numero = pNumero;
		if (pAppel) 
		{
			try 
			{
				PermissionManager.checkPermission(Manifest.permission.CALL_PHONE);
			} 
			catch (PermissionManager.PermissionException e) 
			{
				throw new PhoneException(690046, e.getMessage());
			}
		}

		// ACTION_CALL places the call at once and needs the permission checked above; ACTION_DIAL
		// only shows the dialer, so no permission is checked for it.
		final String action = (pAppel) ? Intent.ACTION_CALL : Intent.ACTION_DIAL;
		Intent telephoneIntent = new Intent(action);
	
		// An empty number is an error only for a direct call; for the dialer the intent is sent
		// with no data, so the dialer opens blank.
		if (numero.equals(""))
		{
			if (pAppel)
				throw new PhoneException(WDMessages.getMessage("#NUMERO_TELEPHONE_VIDE_2"));
		} 
		else 
		{
			// A number already given as a "tel:" address keeps it: the prefix is put back below.
			if (StringUtils.normalize(numero).startsWith("tel:"))
				numero = numero.substring(4);
			// Correction des numéro de téléphone
			// On supprime les espaces et les '-', les autres caractères doivent être composables
			int nbcarac = numero.length();
			StringBuilder sb = new StringBuilder(numero);
			char c;
			// Walks from the end so deleting a character does not shift the ones still to be
			// checked; for example "01 23-45" becomes "012345", while an 'x' anywhere stops with
			// an invalid-number error.
			for (int i = nbcarac - 1; i >= 0; i--) 
			{
				c = sb.charAt(i);
				if (c == ' ' || c == '-')
					sb.deleteCharAt(i);
				else if (!PhoneNumberUtils.isDialable(c))
					throw new PhoneException(WDMessages.getMessage("#NUMERO_TELEPHONE_INVALIDE", numero));
			}
			
			numero = sb.toString();
			
			try
			{
				// Percent-encodes characters such as '+' and '#' (to %2B and %23) so they survive
				// inside the URI; if UTF-8 is unavailable the error is only logged and the
				// unencoded number is used.
				numero = URLEncoder.encode(numero, "UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				DebugLog.logError("Impossible d'encoder le num\u00e9ro de t\u00e9l\u00e9phone en UTF-8", e);
			}
	
			// on s'assure que le préfixe 'tel:' est bien présent
			if (!StringUtils.normalize( numero).startsWith("tel:"))
				numero = "tel:" + numero;

			telephoneIntent.setData(Uri.parse(numero));
			
		}
		try 
		{
			WDApplication.getInstance().startActivity(telephoneIntent, null);
		} 
		catch (ActivityNotFoundException e) 
		{
			throw new PhoneException(WDMessages.getMessage("ERR_AUCUNE_APPLICATION_TROUVEE"));
		}
	
	}

	public static void requestPhoneNumberHint( IWDProcedure pContexteRetour ) 
	{
		// The callback is created before the window check, so when there is no current window the
		// error is shown and the procedure is never called back.
		final WDCallback callbackService = WDCallback.create( pContexteRetour, -1, 0 );
		
		final WDFenetre fenetreAssociee = WDAppelContexte.getContexte().getFenetreCourante();
		if( fenetreAssociee == null ) 
		{
			WDErreurManager.showError(  WDMessages.getMessage("AUCUNE_FENETRE_EN_COURS" ) );
			return;
		}

		// The hint UI is launched from this window's activity, which is also where the result
		// comes back.
		final Activity maActivite = fenetreAssociee.getActivite();
		
		GetPhoneNumberHintIntentRequest request = GetPhoneNumberHintIntentRequest.builder().build();
		
		Identity.getSignInClient(maActivite)
				.getPhoneNumberHintIntent(request)
				.addOnSuccessListener(pendingIntent -> launchPhoneHint( maActivite, fenetreAssociee, callbackService, pendingIntent ) )
				.addOnFailureListener(new OnFailureListener() 
				{
					@Override
					public void onFailure(@NonNull Exception e) 
					{
						reportPhoneError( callbackService, e.getMessage() );
					}
				});
	}

	private static void launchPhoneHint( Activity pActivity, WDFenetre pFenetreAssociee, WDCallback pCallbackService, PendingIntent pPendingIntent ) 
	{
        try 
        {
			// The listener is added only after the launch succeeds; if starting the intent sender
			// throws, the error goes to reportPhoneError and no listener is registered.
			pActivity.startIntentSenderForResult( pPendingIntent.getIntentSender(), REQUEST_CODE, null, 0, 0, 0, null);

			pFenetreAssociee.ajouterEcouteurActivite( new PhoneHintListener(pCallbackService, pActivity, pFenetreAssociee));
		} 
        catch ( Exception e) 
		{
			reportPhoneError( pCallbackService, e.getMessage() );
		}
	}

	/**
	 * Used on each failure path of the hint flow, here and in PhoneHintListener, so after the
	 * error message the caller's procedure still gets a string, empty.
	 */
	static void reportPhoneError( WDCallback pCallbackService, final String pMessage )
	{
		WDErreurManager.showError( WDMessages.getMessage("ERR_RECUPERATION_NUM_TELEPHONE",
						   pMessage));
		
		pCallbackService.execute( new WDObjet[] { new WDChaine() } );
	}
	
}
