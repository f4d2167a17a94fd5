package fr.pcsoft.wdjava.trace;

import fr.pcsoft.wdjava.core.utils.DebugLog;

/**
 * No-op trace backend: only trace forwards to DebugLog, and isEnabled always reports false.
 */
public class TraceDebug {

	/**
	 * Ne fait rien. <br>
	 */
	static void start () {
		// ne fait rien		
	}

	/**
	 * Trace une ligne.
	 * @param p_sLigne ligne à tracer.
	 */
	static void trace ( String p_sLigne ) {
		DebugLog.print( p_sLigne );
	}
	
	/**
	 * Ne fait rien. <br>
	 */
	static void stop () {
		// ne fait rien
	}
	
	/**
	 * Retourne <code>false</code> dans cette implémentation.
	 * @return <code>false</code>.
	 */
	static boolean isEnabled() {
		return false;
	}

	/**
	 * Ne fait rien. <br>
	 */
	static void flush() {
		// ne fait rien
	}	
}
