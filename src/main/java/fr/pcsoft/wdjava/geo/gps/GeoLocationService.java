/*
 * Wraps the Android LocationManager in one lazily created shared instance that serves one-shot
 * position requests, continuous position and status updates, and proximity alerts, passing results
 * to WDCallback procedures. Continuous position and status updates share this object as the single
 * LocationListener, so each stop method unregisters it only once the other callback is also
 * cleared. One-shot requests go through a BlockingTask whose temporary listener is tracked in
 * locationListeners until it ends. Proximity alerts each own a broadcast receiver keyed by a
 * unique action name. The provider name is chosen lazily and cached, and release() tears
 * everything down and clears that cache together with the manager.
 */
package fr.pcsoft.wdjava.geo.gps;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import fr.pcsoft.wdjava.core.IWDProcedure;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.AppListener;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.exception.CodedException;
import fr.pcsoft.wdjava.core.poo.ErrorInstance;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDVoid;
import fr.pcsoft.wdjava.core.utils.BlockingTask;
import fr.pcsoft.wdjava.core.utils.DebugLog;
import fr.pcsoft.wdjava.core.utils.ScrollUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.geo.GeoException;
import fr.pcsoft.wdjava.geo.WDGeoPosition;

import support.annotations.RequiresApi.ApiLevel;
import v2.ValueFactory;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class GeoLocationService implements LocationListener {

	static {
		// When the application fires this listener event, the shared instance, if one was ever
		// created, gives back its listeners and alerts; a failure is only logged.
		WDApplication.getInstance().addAppListener(new AppListener() {
			@Override
			public void onEvent() {
				try {
					if(instance!=null)
						instance.release();
				} catch (GeoException e) {
					DebugLog.logError("Erreur durant la libeation des ressources de géolocalisation en fermeture de projet.", e);
				}
			}
		});
	}

	private static final int STATUS_OUT_OF_SERVICE = 0;
	private static final int STATUS_TEMPORARILY_UNAVAILABLE = 1;
	private static final int STATUS_AVAILABLE = 2;
	private static final int STATUS_UNKNOWN = 3;

	/**
	 * Created on first getInstance() call and reused afterwards.
	 */
	private static GeoLocationService instance;

	/**
	 * An empty or null value means no provider has been chosen yet; getProviderName() fills it on
	 * demand.
	 */
	private String providerName = "";

	/**
	 * Shared by every alert receiver so each gets a distinct id, which also makes its broadcast
	 * action name distinct.
	 */
	private static int nextAlertId = 1;

	private LocationManager locationManager = null;

	private WDCallback positionCallback = null;
	private WDCallback statusCallback = null;

	private LinkedList<ProximityAlertReceiver> proximityAlerts = null;

	/**
	 * Temporary listeners of one-shot requests still waiting for a fix, kept so release() can
	 * unregister them.
	 */
	private List<LocationListener> locationListeners = new LinkedList<>();

	/**
	 * Registers a system proximity alert and returns its id for removeProximityAlert. The
	 * expiration is nbelementsBuffer times 10 ms, floored at -1 (no expiration): 50 gives 500 ms,
	 * while -5 gives -50 and becomes -1.
	 */
	public synchronized int addProximityAlert2(IWDProcedure callback, final double latitudeHorizontale, final double longitudeVerticale, final double rayon, final int nbelementsBuffer) throws GeoException {
		if (rayon < 0.0D)
			WDErreurManager.raiseError(WDMessages.getMessage("#ERR_RAYON_NEGATIF"));

		checkLocationPermission();

		WDCallback wdCallback = WDCallback.create(callback, -1, 1);

		Context context = WDApplication.getInstance().getContext();

		ProximityAlertReceiver receiver = new ProximityAlertReceiver(context, wdCallback);

		getLocationManager(false).addProximityAlert(latitudeHorizontale, longitudeVerticale, (float) rayon, Math.max(-1, nbelementsBuffer * 10), receiver.pendingIntent);

		// The receiver is registered after the alert so that its filter matches the action carried
		// by the alert's PendingIntent.
		WDApplication.registerReceiver(context, receiver, receiver.createIntentFilter(), 1);

		if (this.proximityAlerts == null)
			this.proximityAlerts = new LinkedList<>();

		this.proximityAlerts.add(receiver);

		return receiver.getAlertId();
	}

	/**
	 * Gets one fix with a timeout of nbElementsBuffer times 10 ms (300 gives 3000 ms). With a
	 * non-empty procedure it runs asynchronously and returns null, reporting through the procedure
	 * with status 0 on success, 1 on permission failure, 2 when the provider is off or the task
	 * fails, and 3 on timeout; without one it blocks, returns the fix and throws on failure.
	 */
	public synchronized Location getCurrentLocation(int nbElementsBuffer, String laCallback, IWDProcedure procedure) throws GeoException {
		if (nbElementsBuffer <= 0)
			WDErreurManager.raiseError(WDMessages.getMessage("#TIME_OUT_INVALIDE"));

		WDCallback callback = null;
		if (procedure != null && !StringUtils.isEmpty(procedure.toString())) {
			callback = WDCallback.create(procedure, -1, 1);
		}

		try {
			checkLocationPermission();
		}
		catch (GeoException exception) {
			if (callback == null)
				throw exception;

			callback.execute(new WDObjet[]{
					new ErrorInstance(new WDGeoPosition(), exception),
					new WDEntier4(1)
			});
			return null;
		}

		final LocationManager manager;
		try {
			// Passing true makes this throw when the selected provider is disabled, which the
			// callback path reports as status 2.
			manager = getLocationManager(true);
		}
		catch (GeoException exception) {
			if (callback == null)
				throw exception;

			callback.execute(new WDObjet[]{
					new ErrorInstance(new WDGeoPosition(), exception),
					new WDEntier4(2)
			});
			return null;
		}

		ScrollUtils.prepare();

		BlockingTask<Location> blockingTask = new BlockingTask<Location>() {

			private LocationListener listener = null;

			@Override
			protected void onExecute() {
				// Asks for updates with no minimum time or distance so the first available fix
				// ends the task at once.
				listener = new LocationListener() {
					@Override
					public void onLocationChanged(Location location) {
						storeResult(location);
						release(null);
					}

					@Override
					public void onProviderDisabled(String provider) {
					}

					@Override
					public void onProviderEnabled(String provider) {
					}

					@Override
					public void onStatusChanged(String provider, int status, Bundle extras) {
					}
				};
				// Tracked so that release() can unregister it if the application stops before a
				// fix arrives.
				locationListeners.add(listener);
				manager.requestLocationUpdates(getProviderName(), 0L, 0.0F, listener);
			}

			@Override
			protected void onEnd() {
				// Unregisters the temporary listener on every ending, success, error or timeout,
				// and drops it from the tracked list so release() does not remove it twice.
				super.onEnd();

				if (listener != null) {
					manager.removeUpdates(listener);
					locationListeners.remove(listener);
				}

				WDCallback callback = null;
				if (hasCallback()) {
					callback = getCallback();
				}
				if (callback != null) {

					WDObjet positionCourante;
					int status;

					if (hasError()) {
						int codeErreur = 0;
						Exception erreur = getError();
						if (erreur instanceof CodedException) {
							codeErreur = ((CodedException) erreur).getCodeErreur();
						}

						positionCourante = new ErrorInstance(new WDGeoPosition(), getError());
						// A timeout reported by the task is distinguished from any other error:
						// ERREUR_DELAI gives status 3, everything else 2.
						status = (codeErreur == BlockingTask.ERREUR_DELAI) ? 3 : 2;
					}
					else {
						positionCourante = new WDInstance(new WDGeoPosition(getResult()));
						status = 0;
					}

					callback.execute(new WDObjet[]{
						positionCourante,
						new WDEntier4(status)
					});
				}
			}
		};

		if (callback != null) {
			blockingTask.setTimeout(nbElementsBuffer * 10);
			blockingTask.runAsync(callback);
		}
		else {
			try {
				blockingTask.setOptions(1);
				blockingTask.setMessage(laCallback);
				blockingTask.setTimeout(nbElementsBuffer * 10);
				blockingTask.executeAndWait();
			}
			catch (Exception e) {
				throw new GeoException(e.getMessage());
			}

			Location position = blockingTask.getResult();

			// When the wait ends without a fix, the provider's cached last position is used
			// instead; only if that is also missing does the call fail with a timeout error.
			if (position == null) {
				position = manager.getLastKnownLocation(getProviderName());
				if (position == null)
					throw new GeoException(WDMessages.getMessage("#ERR_TIMEOUT_GPS"));
			}

			return position;
		}

		return null;
	}

	public synchronized void startStatusUpdates(IWDProcedure procedure) throws GeoException {
		statusCallback = WDCallback.create(procedure, -1, 1);

		ScrollUtils.prepare();
		checkLocationPermission();

		// Status listening asks for sparse updates: at most one per minute or per 100 m. It shares
		// this listener with position updates, so an active position request is kept as it is.
		if (positionCallback == null)
			getLocationManager(false).requestLocationUpdates(getProviderName(), 60000L, 100.0F, this);
	}

	/**
	 * Starts continuous updates with a minimum interval of nbElts times 10 ms and a minimum
	 * distance of delta metres; 100 and 5.0 ask for at most one update per second and per 5 m.
	 * Requesting again with the same listener replaces the earlier request, including the sparse
	 * one set by startStatusUpdates.
	 */
	public synchronized void startPositionUpdates(IWDProcedure procedure, int nbElts, double delta) throws GeoException {
		if (nbElts <= 0)
			WDErreurManager.raiseError(WDMessages.getMessage("#ERR_DELAI_NEGATIF"));

		if (delta <= 0.0D)
			WDErreurManager.raiseError(WDMessages.getMessage("#ERR_DISTANCE_NEGATIVE"));

		checkLocationPermission();

		positionCallback = WDCallback.create(procedure, -1, 1);

		ScrollUtils.prepare();

		getLocationManager(false).requestLocationUpdates(getProviderName(), (nbElts * 10), (float) delta, this);
	}

	private GeoLocationService() {
	}

	/**
	 * Turns the permission manager's refusal into a GeoException with code 690010 so callers
	 * handle a single exception type.
	 */
	private final void checkLocationPermission() throws GeoException {
		try {
			PermissionManager.check(true);
		} catch (PermissionManager.PermissionException e) {
			throw new GeoException(690010,
					e.getMessage());
		}
	}

	/**
	 * Fetches the system location service once and caches it until release(). With checkIfActive
	 * it also resolves the provider name, which may trigger automatic selection, and fails if that
	 * provider is disabled.
	 */
	private LocationManager getLocationManager(boolean checkIfActive) throws GeoException {
		if (locationManager == null) {
			locationManager = (LocationManager) WDApplication.getInstance().getSystemService("location");
		}

		if (checkIfActive) {
			String name = getProviderName();

			if (!locationManager.isProviderEnabled(name)) {
				throw new GeoException(WDMessages.getMessage("#PROVIDER_GEOLOCALISATION_NON_DISPO", name));
			}
		}

		return locationManager;
	}

	/**
	 * The argument array is sized to the procedure's declared parameter count, so a procedure
	 * taking no parameters gets an empty array and one with more parameters gets null beyond the
	 * first.
	 */
	private void notifyStatus(int status) {
		if(this.statusCallback!=null) {
			int count = this.statusCallback.getParameterCount();
			WDObjet[] args = new WDObjet[count];

			if(count>=1) {
				args[0] = ValueFactory.fromInt(status);
			}

			this.statusCallback.execute(args);
		}
	}

	/**
	 * Not synchronized: creation relies on callers reaching it from one thread.
	 */
	public static GeoLocationService getInstance() {
		if (!isInstanceCreated()) {
			instance = new GeoLocationService();
		}
		return instance;
	}

	public static final boolean isInstanceCreated() {
		return instance != null;
	}

	/**
	 * Position and status updates share this listener, so it stays registered while a status
	 * callback remains.
	 */
	public synchronized void stopPositionUpdates() throws GeoException {
		this.positionCallback = null;

		if (this.statusCallback == null)
			getLocationManager(false).removeUpdates(this);
	}

	/**
	 * Mirror of stopPositionUpdates: the listener is kept while a position callback remains.
	 */
	public synchronized void stopStatusUpdates() throws GeoException {
		this.statusCallback = null;

		if (this.positionCallback == null)
			getLocationManager(false).removeUpdates(this);
	}

	/**
	 * Code 2 selects the network provider, 1 and any unknown code the GPS provider, and 4 builds
	 * Criteria from the optimisation bits. Bit 2 asks for fine accuracy, or else bit 1 for coarse;
	 * 0x80, 0x40 and 0x20 ask for high, medium or low power, highest first; 8, 4 and 0x10 require
	 * altitude, speed and bearing. For example 33 is 0x20 plus 1: coarse accuracy, low power, no
	 * extras.
	 */
	public synchronized void selectProvider(int fournisseurGPS, int optimisation) throws GeoException {
		checkLocationPermission();

		String pFiloche;
		switch (fournisseurGPS) {
			case 2:
				pFiloche = LocationManager.NETWORK_PROVIDER;
				break;
			case 1:
				pFiloche = LocationManager.GPS_PROVIDER;
				break;
			case 4:
				Criteria criteres = new Criteria();

				if ((optimisation & 2) == 2) {
					// From Android 12 on, a fine-accuracy request takes the GPS provider directly
					// when it is enabled, without consulting Criteria.
					if(DebugLog.isApiLevelAtLeast(ApiLevel.ANDROID12)) {
						if (getLocationManager(false).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
							this.providerName = LocationManager.GPS_PROVIDER;
							return;
						}
					}
					criteres.setAccuracy(Criteria.ACCURACY_FINE);
				}
				else if ((optimisation & 1) == 1) {
					criteres.setAccuracy(Criteria.ACCURACY_COARSE);
				}

				if ((optimisation & 0x80) == 0x80) {
					criteres.setPowerRequirement(Criteria.POWER_HIGH);
				}
				else if ((optimisation & 0x40) == 0x40) {
					criteres.setPowerRequirement(Criteria.POWER_MEDIUM);
				}
				else if ((optimisation & 0x20) == 0x20) {
					criteres.setPowerRequirement(Criteria.POWER_LOW);
				}

				criteres.setAltitudeRequired((optimisation & 8) == 8);
				criteres.setSpeedRequired((optimisation & 4) == 4);
				criteres.setBearingRequired((optimisation & 0x10) == 0x10);

				// Only enabled providers are considered, so this can return null when none
				// matches; getProviderName() then falls back to GPS or network.
				pFiloche = getLocationManager(false).getBestProvider(criteres, true);
				break;
			default:
				pFiloche = LocationManager.GPS_PROVIDER;
		}

		this.providerName = pFiloche;
	}

	/**
	 * Unknown ids and a service that never created alerts are ignored silently.
	 */
	public synchronized void removeProximityAlert(int idCapture) {
		if (proximityAlerts == null)
			return;

		ProximityAlertReceiver curReceiver = null;

		for (ProximityAlertReceiver receiver : proximityAlerts) {
			if (receiver != null) {
				if (receiver.getAlertId() == idCapture) {
					curReceiver = receiver;
					break;
				}
			}
		}

		if (curReceiver != null) {
			try {
				curReceiver.release(WDApplication.getInstance().getContext(), getLocationManager(false));
			}
			catch (GeoException exception) {
				// the alert is removed from the list anyway
			}
			finally {
				// Runs even when getting the manager fails, so the alert never stays in the list;
				// a second remove after release() finds nothing.
				proximityAlerts.remove(curReceiver);
			}
		}
	}

	/**
	 * Maps the provider's Criteria power level to the same flag values selectProvider reads: high
	 * 3 to 128, medium 2 to 64, low 1 to 32, anything else to 64, and 0 when no provider is found.
	 */
	public int getPowerConsumption() throws GeoException {
		LocationProvider provider = getProvider2();

		if (provider == null)
			return 0;

		switch (provider.getPowerRequirement()) {
			case 3:
				return 128;
			case 2:
				return 64;
			case 1:
				return 32;
		}
		return 64;
	}

	public synchronized Location getLastKnownPosition() throws GeoException {
		checkLocationPermission();

		LocationManager manager = getLocationManager(true);

		// By this point getLocationManager(true) has already resolved the provider name, so the
		// empty check only guards a name left unset.
		Location location = StringUtils.isEmpty(this.providerName) ? null : manager.getLastKnownLocation(this.providerName);

		if (location == null) {
			Location newPos;
			Location pos = null;

			// keeps the most accurate last known position among the enabled providers
			for (String provider : manager.getProviders(true))	{
				newPos = manager.getLastKnownLocation(provider);
				if (newPos == null)
					continue;

				if (pos == null) {
					pos = newPos;
					continue;
				}

				// A smaller accuracy value is a smaller error radius, so the fix with the tightest
				// radius wins; equal values keep the first one found.
				if(newPos.getAccuracy() < pos.getAccuracy()) {
					pos = newPos;
				}
			}
			location = pos;
		}

		if (location == null)
			throw new GeoException(WDMessages.getMessage("#ERR_GPS_DERNIERE_POSITION"));

		return location;
	}

	/**
	 * Receives updates requested by both start methods; fixes arriving while only status listening
	 * is active are dropped because positionCallback is null.
	 */
	@Override
	public synchronized void onLocationChanged(Location location) {
		if(this.positionCallback!=null) {
			int count = this.positionCallback.getParameterCount();
			WDObjet[] args = new WDObjet[count];

			if (count >= 1){
				WDObjet positionCourante = new WDGeoPosition(location);
				positionCourante.setInternal(true);
				args[0] = positionCourante;
			}

			this.positionCallback.execute(args);
		}
	}

	@Override
	public synchronized void onProviderDisabled(String provider) {
		// Status codes sent to the status procedure: 2 when the provider is disabled, 1 when
		// enabled, then 3, 4 and 5 from onStatusChanged.
		notifyStatus(2);
	}

	@Override
	public synchronized void onProviderEnabled(String provider) {
		notifyStatus(1);
	}

	@Override
	public synchronized void onStatusChanged(String provider, int status, Bundle extras) {

		int wdStatus;
		// Out of service gives 3, temporarily unavailable 4, and any other status, such as
		// available, gives 5.
		switch (status) {

			case LocationProvider.OUT_OF_SERVICE:
				wdStatus = 3;
				break;

			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				wdStatus = 4;
				break;

			default:
				wdStatus = 5;
				break;
		}

		notifyStatus(wdStatus);
	}

	/**
	 * Returns 1 when the current provider is enabled and 2 otherwise, the same values as the
	 * enabled and disabled status notifications.
	 */
	public synchronized int getProviderStatus() throws GeoException {
		return getLocationManager(false).isProviderEnabled(getProviderName()) ? 1 : 2;
	}

	/**
	 * On first use selects a provider with optimisation 33 (coarse accuracy, low power). If that
	 * yields nothing, GPS is taken when enabled, otherwise network. On failure, such as a missing
	 * permission, it returns GPS without caching it, so the next call retries selection.
	 */
	public synchronized String getProviderName() {
		if ((this.providerName == null) || (this.providerName.equals(""))) {
			try {
				selectProvider(4, 33);

				if(StringUtils.isEmpty(this.providerName)) {
					this.providerName = getLocationManager(false).isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
				}
			} catch (GeoException e) {
				DebugLog.logError("Erreur lors de la récupération du nom du provider de géolcalisation.", e);
				return LocationManager.GPS_PROVIDER;
			}
		}
		return this.providerName;
	}

	public int getAccuracyLevel() throws GeoException {
		LocationProvider provider = getProvider2();

		if (provider == null)
			return 0;

		// Criteria.ACCURACY_FINE is 1, so a fine provider reports 2 and any other accuracy 1; 0
		// means no provider object.
		return provider.getAccuracy() == 1 ? 2 : 1;
	}

	/**
	 * Throws when permission is missing or the selected provider is disabled, and may return null
	 * when the manager has no provider of that name; every caller above maps null to a neutral
	 * value.
	 */
	public LocationProvider getProvider2() throws GeoException {
		checkLocationPermission();

		return getLocationManager(true).getProvider(getProviderName());
	}

	/**
	 * Returns 1 for GPS and 2 for every other name, including providers chosen through Criteria.
	 */
	public int getProviderType() {
		return getProviderName().equals(LocationManager.GPS_PROVIDER) ? 1 : 2;
	}

	public boolean hasAltitudeSupport() throws GeoException {
		LocationProvider provider = getProvider2();

		if (provider == null)
			return false;

		return provider.supportsAltitude();
	}

	public boolean hasBearingSupport() throws GeoException {
		LocationProvider provider = getProvider2();

		if (provider == null)
			return false;

		return provider.supportsBearing();
	}

	public boolean hasSpeedSupport() throws GeoException {
		LocationProvider provider = getProvider2();

		if (provider == null)
			return false;

		return provider.supportsSpeed();
	}

	/**
	 * Stops both continuous listenings, unregisters pending one-shot listeners and removes every
	 * proximity alert. It then clears the cached provider and manager so the next call reselects
	 * both.
	 */
	public synchronized void release() throws GeoException {

		this.stopPositionUpdates();
		this.stopStatusUpdates();

		LocationManager manager;

		for (LocationListener listener : this.locationListeners) {
			manager = this.getLocationManager(false);
			manager.removeUpdates(listener);
		}
		this.locationListeners.clear();

		if (this.proximityAlerts != null) {
			Context context = WDApplication.getInstance().getContext();
			manager = this.getLocationManager(false);

			ProximityAlertReceiver receiver;
			for (Iterator<ProximityAlertReceiver> it = this.proximityAlerts.iterator(); it.hasNext();) {
				receiver = it.next();

				// Removing through the iterator before receiver.release() matters because release
				// also removes the receiver from this list; by then it is gone, so the iteration
				// is not disturbed.
				it.remove();
				receiver.release(context, manager);
			}
		}

		this.providerName = "";
		this.locationManager = null;
	}

	/**
	 * One receiver per proximity alert. It listens for an action unique to its alert id and
	 * forwards each entry or exit event to the caller's procedure.
	 */
	class ProximityAlertReceiver extends BroadcastReceiver {

		private final static String ACTION_PREFIX = "ACTION_DETECT_POSITION_";

		private PendingIntent pendingIntent = null;

		private WDCallback callback = null;

		private int alertId = 0;

		public ProximityAlertReceiver(Context context, WDCallback cb) {
			// Runs inside the synchronized addProximityAlert2, which keeps ids distinct: the first
			// alert is 1, giving action ACTION_DETECT_POSITION_1.
			this.alertId = nextAlertId++;

			Intent i = new Intent(getActionName());
			i.setPackage(context.getPackageName());

			// Request code 0 is shared by all alerts, but each intent carries a distinct action,
			// so each alert gets its own PendingIntent.
			this.pendingIntent = WDApplication.getBroadcastPendingIntent(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT, true);
			this.callback = cb;
		}

		private final String getActionName() {
			return ACTION_PREFIX + alertId;
		}

		private IntentFilter createIntentFilter() {
			return new IntentFilter(getActionName());
		}

		/**
		 * With a null manager the system alert is left in place, and only the receiver and list
		 * entry are dropped.
		 */
		void release(Context context, LocationManager manager) {
			if ((this.pendingIntent != null) && (manager != null)) {
				manager.removeProximityAlert(this.pendingIntent);
			}

			context.unregisterReceiver(this);

			if (GeoLocationService.this.proximityAlerts != null) {
				GeoLocationService.this.proximityAlerts.remove(this);
			}
		}

		public int getAlertId() {
			return this.alertId;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (this.callback != null) {
				// The "entering" extra is the value of LocationManager.KEY_PROXIMITY_ENTERING:
				// true when the device enters the radius, false when it leaves.
				boolean estPresent = intent.getExtras().getBoolean("entering");
				boolean continuerEcoute = true;

				int count = this.callback.getParameterCount();
				WDObjet[] args = new WDObjet[count];

				if(count>=1) {
					args[0] = ValueFactory.fromBoolean(estPresent);
				}

				if(count>=2) {
					args[1] = ValueFactory.fromInt(this.alertId);
				}

				// A procedure that returns false stops this alert; no return value, or a void one,
				// keeps it listening.
				WDObjet returned = this.callback.execute(args);
				if ((returned != null) && (!(returned instanceof WDVoid))) {
					continuerEcoute = returned.getBoolean();
				}

				if (!continuerEcoute) {
					// Uses the cached manager field, which is null after the service's release();
					// in that case release() skips removing the system alert.
					release(context, GeoLocationService.this.locationManager);
				}
			}
		}
	}
}
