/*
 * Window activity listener that receives the result of the phone number hint launched by
 * PhoneCallHelper and passes the chosen number to the stored callback. It reacts only to its own
 * request code and removes itself from the window once that result is handled, whatever the
 * outcome, so each instance serves one request.
 */
package fr.pcsoft.wdjava.telephonie;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.common.api.ApiException;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.ui.activite.WDActivityListener;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

class PhoneHintListener extends WDActivityListener 
{
	final WDCallback callback;
	final Activity activity;
	final WDFenetre fenetre;
	
	PhoneHintListener( WDCallback pCallback, Activity pActivity, WDFenetre pFenetre)
	{
		callback = pCallback;
		activity = pActivity;
		fenetre = pFenetre;
	}

	@Override
	public void onActivityResult(Activity pActivity, int pRequestCode, int pResultCode, Intent pData) 
	{
		// Code de requête utilisé par PhoneCallHelper
		if( pRequestCode == 74563 ) 
		{	
			try
			{
				// A cancelled picker is reported as a user cancellation, so the callback gets an
				// empty string rather than a number.
				if (pResultCode == Activity.RESULT_CANCELED) 
			    {
					PhoneCallHelper.reportPhoneError( callback, WDMessages.getMessage("ACTION_ANNULEE_UTILISATEUR") );
			    }
			    else
			    {
			        try 
			        {
			        	String phoneStr = Identity.getSignInClient(activity).getPhoneNumberFromIntent(pData);
			        	
			        	callback.execute( new WDObjet[] { new WDChaine(phoneStr) } );
			        } 
			        catch (ApiException e) 
			        {
			        	PhoneCallHelper.reportPhoneError( callback, e.getMessage() );
			        }
			    }
			}
			finally
			{
				// In a finally block so the listener is removed even when reporting or the
				// callback throws.
				fenetre.supprimerEcouteurActivite( this );
			}
		}
	}

}
