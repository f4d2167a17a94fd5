package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.application.WDCollProc;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.types.WDChaine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A collection of global procedures, as the generated code declares them, added to the started
 * project: Noter1 and Noter2 note what they receive and return {@link #retour}.
 */
public class ProceduresNotees extends WDCollProc
{
	/**
	 * Synchronized because calls may arrive from a thread other than the test's.
	 */
	public static final List<WDObjet[]> appels = Collections.synchronizedList(new ArrayList<>());
	public static WDObjet retour;

	/** The named procedure (Noter1 or Noter2) to pass to the runtime, with no call noted yet. */
	public static IWDProcedure procedure(String nom)
	{
		// The collection is added to the project only once, however many tests ask for a
		// procedure.
		List<WDCollProc> collections = WDApplication.getInstance().getProjet().getCollections();
		if (collections.stream().noneMatch(c -> c instanceof ProceduresNotees))
			collections.add(new ProceduresNotees());
		// Cleared on each request so a test sees only its own calls and return value.
		appels.clear();
		retour = null;
		// The procedure is passed to the runtime by its name.
		return new WDChaine(nom);
	}

	public static WDObjet fWD_noter1(WDObjet a)
	{
		appels.add(new WDObjet[] { a });
		return retour;
	}

	public static WDObjet fWD_noter2(WDObjet a, WDObjet b)
	{
		appels.add(new WDObjet[] { a, b });
		return retour;
	}

	@Override
	protected String getNomCollection()
	{
		return "COL_Tests";
	}

	@Override
	public IWDEnsembleElement getEnsemble()
	{
		return null;
	}

	@Override
	public WDProjet getProjet()
	{
		return WDApplication.getInstance().getProjet();
	}
}
