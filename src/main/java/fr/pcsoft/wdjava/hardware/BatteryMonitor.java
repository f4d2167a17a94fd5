/*
 * Keeps the screen awake or not depending on whether the device is on external power, reads
 * battery charge and plug state, and handles the battery-optimization exemption for this package.
 * setKeepAwake stores separate flags for battery and for charging, and applies the one matching
 * the current power state to the application and its open windows. It keeps a single power
 * receiver registered only while the two flags differ, so that plugging in or unplugging reapplies
 * the right flag. Battery readings come from the sticky ACTION_BATTERY_CHANGED broadcast, obtained
 * by registering a null receiver.
 */
package fr.pcsoft.wdjava.hardware;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.provider.Settings;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.core.utils.DebugLog;
import fr.pcsoft.wdjava.ui.champs.fenetre.IWDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import support.annotations.RequiresApi.ApiLevel;

import java.util.Iterator;

public class BatteryMonitor {
	
	/**
	 * OPTION_ENABLED opens the system list of optimization settings. OPTION_DISABLED asks the user
	 * to exempt this package, addressed by a package: URI. Any other value raises an
	 * invalid-constant error.
	 */
	@TargetApi(23)
    public static void requestBatteryOptimizationExemption(int p_nType) {
    	Intent intent = new Intent();
    	Context	c = WDApplication.getInstance().getContext();
    	
    	String pkg = c.getPackageName();
    	if(p_nType == OPTION_ENABLED){
    		intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
    	}else if (p_nType == OPTION_DISABLED) {
    		intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
    		intent.setData(Uri.parse("package:" + pkg));
    	}else{
    		WDErreurManager.raiseError(WDMessages.getMessage("CONSTANTE_INVALIDE"));
    	}
    	
		WDApplication.getInstance().startActivity(intent, c);
    }
	
	/**
	 * Conserver l'ecran allume meme quand l'appareil n'est pas branche
	 */
	public final static int SCOPE_BATTERY = 1;
	/**
	 * Conserver l'ecran allume meme quand l'appareil est branche
	 */
	public final static int SCOPE_CHARGING = 2;
	/**
	 * Conserver l'ecran allume en toutes circonstances
	 */
	public final static int SCOPE_BOTH = 3;
	/**
	 * Ne pas conserver l'ecran allume en toutes circonstances
	 */
	public final static int SCOPE_NONE = 4;
	
	private final static int MODE_CHARGING_ONLY = 1;
	private final static int MODE_BATTERY_ONLY = 2;
	
	/**
	 * Both flags start true. They change only through setKeepAwake, and the receiver reads them
	 * again on each power event.
	 */
	private static boolean keepAwakeWhenCharging = true;
	private static boolean keepAwakeOnBattery = true;
	
	/**
	 * A single receiver is registered for both the connect and disconnect actions. Null means it
	 * is not registered, which the register and unregister helpers use as their guard.
	 */
	private static BroadcastReceiver powerReceiver = null;

	private static final void registerPowerReceiver(Context p_aContext) {
		// The null check prevents a second registration. The one unregisterReceiver call in
		// unregisterPowerReceiver removes the receiver from both filters.
		if (powerReceiver == null) {
			WDApplication.registerReceiver(p_aContext,powerReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context p_aContext, Intent p_aIntent) {
						if(p_aIntent.getAction() == Intent.ACTION_POWER_CONNECTED
								|| p_aIntent.getAction() == Intent.ACTION_POWER_DISCONNECTED){							
							// Re-queries the plug state instead of relying on the action, then
							// applies the flag for that state.
							applyScreenAwake(isPluggedIn(p_aContext) ? keepAwakeWhenCharging : keepAwakeOnBattery);
						}
					}
				}
				, new IntentFilter(Intent.ACTION_POWER_CONNECTED)
				, 1 );
			
			WDApplication.registerReceiver(p_aContext,powerReceiver,new IntentFilter(Intent.ACTION_POWER_DISCONNECTED), 1);
		}
	}
	
	private static final void unregisterPowerReceiver(Context p_aContext){
		if (powerReceiver != null) {
			p_aContext.unregisterReceiver(powerReceiver);
			powerReceiver = null;
		}
	}
	
	/**
	 * The scope is a bit mask. SCOPE_BOTH (3) sets both flags, and SCOPE_BATTERY or SCOPE_CHARGING
	 * sets one. SCOPE_NONE (4) matches neither bit, so it changes no flag but still reapplies the
	 * current state.
	 */
	public static final void setKeepAwake(boolean p_bKeepAwake, int p_nScope) {
		if ((p_nScope & SCOPE_CHARGING) > 0) {
			keepAwakeWhenCharging = p_bKeepAwake;
		}
		if ((p_nScope & SCOPE_BATTERY) > 0) {
			keepAwakeOnBattery = p_bKeepAwake;
		}
		WDApplication application = WDApplication.getInstance();
		Context	aContext = application.getContext();
		
		applyScreenAwake(isPluggedIn(aContext) ? keepAwakeWhenCharging : keepAwakeOnBattery);
		
		// When the flags are equal, the power state no longer matters and the receiver is dropped.
		// Keeping awake only while charging leaves the flags at true/false, so the receiver stays
		// registered.
		if (keepAwakeWhenCharging != keepAwakeOnBattery) {
			registerPowerReceiver(aContext);	
		} else {
			unregisterPowerReceiver(aContext);
		}
	}
	
	private static final void applyScreenAwake(boolean keepAwake){
		WDApplication o = WDApplication.getInstance();
		// Skips the work when the application already has the requested state. Windows are updated
		// before the application flag that this comparison reads.
		if(keepAwake != o.isVeilleActive()){
			for(Iterator<IWDFenetre> i = o.getFenetreIterator(); i.hasNext(); ){
				((WDFenetre)i.next()).setVeilleActive(keepAwake);
			}
			o.setVeilleActive(keepAwake);
		}
	}

	public static final int getBatteryLevel() throws WDHardwareException {
		// Registering a null receiver returns the last sticky battery intent without subscribing
		// to later ones.
		Intent b = WDApplication.registerReceiver(WDApplication.getInstance().getContext(), null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), 1);
		int l = b.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int s = b.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// Scales the level to a percentage and rounds up: 37 of 50 gives 74, and 1 of 3 gives 34.
		// A missing level or a non-positive scale throws instead.
		if (l >= 0 && s > 0) {
			return (int) Math.ceil((float) l / s * 100);
		}
		throw new WDHardwareException("");
	}
	
	@TargetApi(23)
	public static boolean isPluggedIn(Context p_aContext) {
		boolean b = false;
		
		// From API 23 the answer comes from BatteryManager.isCharging. On earlier versions, USB or
		// AC read from the plug extra count as plugged, while wireless and unplugged do not.
		if(DebugLog.isApiLevelAtLeast(ApiLevel.MARSHMALLOW)){
			BatteryManager batteryManager = p_aContext.getSystemService(BatteryManager.class);
			if(batteryManager != null){
				b = batteryManager.isCharging();
			}
		}else{
			Intent intent = WDApplication.registerReceiver(p_aContext, null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), 1);
		    int statusPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		            
		    if(statusPlugged == BatteryManager.BATTERY_PLUGGED_USB){
		    	// branche en USB : on considere ici que le telephone est branche
		        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 1);
		        b = plugged != 3
		        			&& plugged != BatteryManager.BATTERY_PLUGGED_WIRELESS;
		    }else{
		    	b = statusPlugged == BatteryManager.BATTERY_PLUGGED_AC;
		    }
		}
		return b;
	}
	
	/**
	 * Only AC power counts here; USB or wireless give false, unlike isPluggedIn on older API
	 * levels.
	 */
	public static final boolean	isCharging(){
		Context	co = WDApplication.getInstance().getContext();        
		
		Intent intent = WDApplication.registerReceiver(co, null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), 1);
		int statusPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		return statusPlugged == BatteryManager.BATTERY_PLUGGED_AC;
	}
	
	
	private static final int OPTION_ENABLED = 0;
	private static final int OPTION_DISABLED = 1;
	
	private static final int OPTION_DEFAULT = 0;
	private static final int OPTION_SET = 1;
	
	@TargetApi(23)
	public static int getBatteryOptimizationStatus(){
		Context aContext = WDApplication.getInstance().getContext();
		String packageName = aContext.getPackageName();
		
		PowerManager powerManager = (PowerManager) aContext.getSystemService(Context.POWER_SERVICE);
		// OPTION_DISABLED means the package is exempt: optimizations are disabled for it.
		return powerManager.isIgnoringBatteryOptimizations(packageName)
				? OPTION_DISABLED
				: OPTION_ENABLED;
	}
}
