package fr.pcsoft.wdjava.core.application;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;

import fr.pcsoft.wdjava.thread.ThreadHandlers;
import fr.pcsoft.wdjava.ui.champs.fenetre.IWDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * L'application en cours : son contexte Android, son projet, l'activité au premier plan et les
 * écouteurs prévenus à sa fermeture.
 */
public final class WDApplication
{
	/**
	 * Eager singleton shared by the whole process.
	 */
	private static final WDApplication instance = new WDApplication();

	private Context context;
	private WDProjet projet;
	private final List<AppListener> ecouteurs = new ArrayList<>();
	private Activity activiteEnCours;
	private final List<Activity> activites = new ArrayList<>();
	private int activitesVisibles;
	private boolean veilleActive;

	private WDApplication()
	{
	}

	public static WDApplication getInstance()
	{
		return instance;
	}

	/**
	 * Le contexte de l'application ; à défaut de lanceur, celui de l'application Android en cours.
	 */
	public Context getContext()
	{
		// The running Application wins over the stored context, so a process started without the
		// launcher (by a service or receiver) still has one.
		Application courante = ActivityThread.currentApplication();
		if (courante != null && courante != context)
			setContext(courante);
		return context;
	}

	/**
	 * Retient le contexte de l'application et suit ses activités : l'activité au premier plan, et le
	 * passage de l'application au premier plan (trtActivationApplication) ou en arrière-plan
	 * (trtDesactivationApplication).
	 */
	public void setContext(Context ctx)
	{
		// Kept as the Application, never as an activity, so no activity is held through this
		// field.
		Application app = (Application) ctx.getApplicationContext();
		// Same application: the callbacks are already registered, and registering them again would
		// count every activity twice.
		if (context == app)
			return;
		context = app;
		// Tracking restarts for the new application; activities created before this point are not
		// known.
		activites.clear();
		activiteEnCours = null;
		activitesVisibles = 0;
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
		{
			@Override
			public void onActivityCreated(Activity activity, Bundle etat)
			{
				activites.add(activity);
				// The latest created activity counts as current until one is resumed.
				activiteEnCours = activity;
			}

			@Override
			public void onActivityStarted(Activity activity)
			{
				// Going from 0 to 1 visible activities means the application came to the
				// foreground; projects are told in getProjets order, components first.
				if (activitesVisibles++ == 0 && projet != null)
					for (WDProjet p : projet.getProjets())
						p.trtActivationApplication();
			}

			@Override
			public void onActivityResumed(Activity activity)
			{
				activiteEnCours = activity;
			}

			@Override
			public void onActivityPaused(Activity activity)
			{
			}

			@Override
			public void onActivityStopped(Activity activity)
			{
				// Going from 1 to 0 means the last visible activity stopped. Switching between two
				// activities keeps the count above 0, since the new one starts before the old one
				// stops.
				if (--activitesVisibles == 0 && projet != null)
					for (WDProjet p : projet.getProjets())
						p.trtDesactivationApplication();
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle etat)
			{
			}

			@Override
			public void onActivityDestroyed(Activity activity)
			{
				activites.remove(activity);
				// Cleared only when the destroyed activity is the current one.
				if (activiteEnCours == activity)
					activiteEnCours = null;
			}
		});
	}

	/**
	 * L'activité au premier plan, ou la dernière créée ; null s'il n'y en a pas.
	 */
	public Activity getActiviteEnCours()
	{
		return activiteEnCours;
	}

	/**
	 * Vrai quand l'application tourne sans aucune activité (lancée par un service, par exemple).
	 */
	public boolean isArrierePlan()
	{
		// getContext may switch to the running application, which empties the list; only
		// activities created after that count.
		getContext();
		return activites.isEmpty();
	}

	/**
	 * Vrai quand une activité de l'application est visible.
	 */
	public boolean isVisible()
	{
		return activitesVisibles > 0;
	}

	/**
	 * Termine toutes les activités de l'application.
	 */
	public void terminerActivites()
	{
		// Iterates over a copy, because finishing leads to onActivityDestroyed, which removes
		// entries from the list.
		for (Activity activite : new ArrayList<>(activites))
			activite.finish();
	}

	public WDProjet getProjet()
	{
		return projet;
	}

	/** Le nom de l'application : celui de son projet. */
	public String getName()
	{
		// Requires a launched project; before WDProjet.lancer this fails on null.
		return projet.getNomProjet();
	}

	void setProjet(WDProjet projet)
	{
		this.projet = projet;
	}

	public Resources getAppResources()
	{
		return getContext().getResources();
	}

	public String getAppPackageName()
	{
		return getContext().getPackageName();
	}

	public File getFilesDirectory()
	{
		return getContext().getFilesDir();
	}

	public File getDataDirectory()
	{
		return getFilesDirectory();
	}

	public File getDatabaseDirectory()
	{
		// The parent of a database path is the databases directory; "bdd" only serves to build the
		// path.
		return getContext().getDatabasePath("bdd").getParentFile();
	}

	public File getAppDirectory()
	{
		return new File(getContext().getApplicationInfo().dataDir);
	}

	public String getLibsPath()
	{
		return getContext().getApplicationInfo().nativeLibraryDir;
	}

	/**
	 * Le fichier du projet, dans le répertoire des fichiers de l'application.
	 */
	public File getFichierProjet()
	{
		return new File(getFilesDirectory(), getProjet().getNomProjet());
	}

	/**
	 * L'agent utilisateur des requêtes de l'application : son paquet et la version d'Android.
	 */
	public String getUserAgent()
	{
		return getAppPackageName() + " (Android " + android.os.Build.VERSION.RELEASE + ")";
	}

	public SharedPreferences getSharedPreferences(String nom)
	{
		return getContext().getSharedPreferences(nom, Context.MODE_PRIVATE);
	}

	public ContentResolver getContentResolver()
	{
		return getContext().getContentResolver();
	}

	public PackageManager getPackageManager()
	{
		return getContext().getPackageManager();
	}

	/** Le titre des choix d'application que l'application donne : aucun (null), celui du système. */
	public String getChooserTitle()
	{
		return null;
	}

	public Object getSystemService(String nom)
	{
		return getContext().getSystemService(nom);
	}

	/** Le titre de l'application (son libellé dans le manifeste), ou null si elle n'en a pas. */
	public String getApplicationTitle()
	{
		Context c = getContext();
		int libelle = c.getApplicationInfo().labelRes;
		// A resource label takes precedence over the plain label.
		CharSequence titre = libelle != 0 ? c.getString(libelle) : c.getApplicationInfo().nonLocalizedLabel;
		return titre != null ? titre.toString() : null;
	}

	/** Vrai quand l'écran reste allumé (le réglage vaut pour toutes les fenêtres). */
	public boolean isVeilleActive()
	{
		return veilleActive;
	}

	public void setVeilleActive(boolean active)
	{
		veilleActive = active;
	}

	/** Les fenêtres ouvertes. */
	public Iterator<IWDFenetre> getFenetreIterator()
	{
		// A copy, so windows may open or close while it is iterated.
		return new ArrayList<IWDFenetre>(WDFenetre.getFenetresOuvertes()).iterator();
	}

	/**
	 * Démarre l'activité : depuis le contexte donné, sinon depuis l'activité en cours ou l'application
	 * (dans une nouvelle tâche).
	 */
	public void startActivity(Intent intent, Context depuis)
	{
		Context c = depuis != null ? depuis : activiteEnCours != null ? activiteEnCours : getContext();
		// Starting from a context that is not an activity requires FLAG_ACTIVITY_NEW_TASK, or
		// Android refuses the start.
		if (!(c instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);
	}

	/**
	 * Inscrit le récepteur (ses diffusions passent par le thread principal, ThreadHandlers) ; options 1 :
	 * il reçoit aussi les diffusions des autres applications. Sans récepteur, donne la dernière
	 * diffusion persistante du filtre.
	 */
	public static Intent registerReceiver(Context context, BroadcastReceiver recepteur, IntentFilter filtre, int options)
	{
		// Any options value other than 1 means not exported. With a null receiver, the current
		// sticky intent is returned and nothing is registered.
		return context.registerReceiver(recepteur, filtre, null, ThreadHandlers.getMainHandler(),
				options == 1 ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * L'intention qui diffuse celle donnée ; modifiable : celui qui l'envoie peut y ajouter sa réponse.
	 */
	public static PendingIntent getBroadcastPendingIntent(Context context, int requete, Intent intent, int options, boolean modifiable)
	{
		// Exactly one of FLAG_MUTABLE and FLAG_IMMUTABLE is added; if options already carries the
		// other one, both end up set.
		return PendingIntent.getBroadcast(context, requete, intent, options | (modifiable ? PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_IMMUTABLE));
	}

	public void addAppListener(AppListener ecouteur)
	{
		ecouteurs.add(ecouteur);
	}

	/**
	 * Prévient les écouteurs de la fermeture de l'application.
	 */
	void fermer()
	{
		// Iterates over a copy, so a listener may add another one during the call; listeners stay
		// registered, so a second fermer calls them again.
		for (AppListener ecouteur : new ArrayList<>(ecouteurs))
			ecouteur.onEvent();
	}
}
