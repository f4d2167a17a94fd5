/*
 * Holds the process-wide persistence backend and its mode in static fields, starting on the
 * shared-preferences backend named after the project. open swaps both according to a mode whose
 * numbers differ from the factory's, and flush saves only in modes 1 and 2, the XML ones.
 */
package fr.pcsoft.wdjava.persistance;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.file.FileHelper;

public class PersistenceManager {

	/**
	 * Stays 0 until open is called, which matches the initial shared-preferences backend.
	 */
	private static int mode ;
	private static Persistence persistence = AbstractPersistence.create( 1 ,WDApplication.getInstance().getProjet().getNomProjet() ) ;
	
	public static void flush() {
		if( mode == 1 || mode == 2 ) {
				persistence.save();
		}
	}

	public static void open(int modeWL, WDObjet parChemin ) {
		switch (modeWL) {
            case 0:
            	mode = modeWL ;
            	persistence = AbstractPersistence.create( 1 ,WDApplication.getInstance().getProjet().getNomProjet() ) ;
            	break;
            case 1:
            	mode = modeWL ;
            	// With no path, the file defaults to the project name plus ".xml" in the data
            	// directory; mode 3 does the same with ".ini".
            	persistence = AbstractPersistence.create( 3 , parChemin == null ? FileHelper.toDirectoryPath(WDApplication.getInstance().getDataDirectory())+WDApplication.getInstance().getProjet().getNomProjet()+".xml" : parChemin.getString() );
           
            	break;
            case 3:
            	mode = modeWL ;
            	persistence = AbstractPersistence.create( 2 , parChemin == null ? FileHelper.toDirectoryPath(WDApplication.getInstance().getDataDirectory())+WDApplication.getInstance().getProjet().getNomProjet()+".ini" : parChemin.getString() );
            	break;
            case 2:
            	mode = modeWL ;
            	// parChemin is passed as the object itself and may be null.
            	persistence = AbstractPersistence.create( 4 , parChemin );
            	break;
            default:
            	// For an unknown mode the current mode and backend are left unchanged.
            	WDErreurManager.raiseError( WDMessages.getMessage( "#CONSTANTE_INVALIDE" ) );	
		}	
	}

	public static Persistence getPersistence() {
		return persistence;
	}
}
