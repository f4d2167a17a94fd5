/*
 * Singleton procedure collection named COL_PubAppsData, attached to the GWDPComposantApplication
 * project for both getProjet and getEnsemble. declareCollection and terminateCollection only open
 * and close the collection's declaration and termination phases. RecherchePub is not run inline:
 * fWD_recherchePub hands it by name to the shared executor thread, and fWD_recherchePub_autoWX
 * holds its body, framed by initExecProcGlobale and a finally that calls finExecProcGlobale on
 * every exit.
 */
package com.fendenex.composantapplication.wdgen;

import fr.pcsoft.wdjava.api.WDAPIFichier_Commun;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDCollProc;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.application.executor.WDProcExecutorThread;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.erreur.WDException;

@SuppressWarnings("unchecked")
public class GWDCPCOL_PubAppsData extends WDCollProcAndroid
{
	final static private GWDCPCOL_PubAppsData instance = new GWDCPCOL_PubAppsData();

	static public final GWDCPCOL_PubAppsData getInstance()
	{
		return instance;
	}

	static public void declareCollection()
	{
		instance.initDeclarationCollection();
		WDCollProc.finDeclarationCollection();
	}

	static public void terminateCollection()
	{
		instance.initTerminaisonCollection();
		WDCollProc.finTerminaisonCollection();
	}

	static public void fWD_recherchePub() 
	{
		// Schedules the procedure by its WL name "RecherchePub" with MODE_UNE_FOIS and 100L as the
		// timing argument, instead of calling fWD_recherchePub_autoWX directly.
		WDProcExecutorThread.getInstance().planifier("RecherchePub", WDProcExecutorThread.MODE_UNE_FOIS, 100L, 0, null, 0);
	}
	
	static public void fWD_recherchePub_autoWX()
	{
		instance.initExecProcGlobale("RecherchePub");
		try
		{
			// An error from the file check is reported through catch_GEN and ends the procedure
			// early; the finally still closes the procedure context.
			WDAPIFichier_Commun.fFichierExiste("PubInterstitiel").getBoolean();
		}
		catch(WDErreurNonFatale | WDException e)
		{
			e.catch_GEN();
			return;
		}
		finally
		{
			WDCollProc.finExecProcGlobale();
		}
	}
	
	@Override
	public WDProjet getProjet()
	{
		return GWDPComposantApplication.getInstance();
	}
	
	@Override
	protected String getNomCollection()
	{
		return "COL_PubAppsData";
	}

	@Override
	public IWDEnsembleElement getEnsemble()
	{
		return GWDPComposantApplication.getInstance();
	}

}
