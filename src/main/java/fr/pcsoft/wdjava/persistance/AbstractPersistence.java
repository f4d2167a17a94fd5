/*
 * Supplies the common base of the persistence backends: a factory that maps a storage mode to a
 * shared-preferences, INI or XML backend, a recursive helper that prefixes a path with the names
 * of a component's enclosing components, and empty defaults for save, window initialization,
 * component state and column prefix that subclasses may override.
 */
package fr.pcsoft.wdjava.persistance;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.ComponentWithName;
import fr.pcsoft.wdjava.ui.UiElement;

abstract public class AbstractPersistence implements Persistence {
	
	protected AbstractPersistence() {
		
	}
	
	@Override
	public String getPrefixedPath( String chemin, Champ champ, String separateur ) {
		// Each level prepends the separator and its super component's name, then recurses until a
		// component has none; e.g. a field in group G inside tab T, with "" and ".", gives ".G"
		// and then ".T.G".
		ComponentWithName superChamp = champ.getSuperChamp() ;
		if( superChamp != null ) { chemin = getPrefixedPath( new StringBuilder( separateur ).append( superChamp.getName() ).append( chemin ).toString(), superChamp, separateur ) ; }
		return chemin;
	}

	// 1 : préférences partagées, 2 : fichier INI, 3 et 4 : fichier XML
	public static Persistence create(int modeWL, Object parChemin) {
		// Modes 1 and 2 call toString on parChemin, so it must be non-null there; modes 3 and 4
		// hand the object itself to XmlPersistence with flag 0 or 1. Any other mode raises an
		// error and, if that call returns, null is returned.
		Persistence res = null ;
		switch (modeWL) {
	            case 1:
            		res = new SharedPreferencesPersistence( parChemin.toString() ) ;
	            	break;
	            case 2:
	            	res = new IniPersistence( parChemin.toString() ) ;
	            	break;
	            case 3:
	            	res = new XmlPersistence( parChemin , 0) ;
	            	break;
	            case 4:
	            	res = new XmlPersistence( parChemin , 1) ;
	            	break;
	            default:
	            	WDErreurManager.raiseError( WDMessages.getMessage( "#SUPPORT_PERSISTANCE_INVALIDE" ) );	
	            	
	
	            	break;
		}
		
		return res;
	}
	
	//////////////////////////////////////////////////////////////////////////
	/// Persistance des données
	/////////////////////////////////////////////////////////////////////////

	@Override
	public void save() {

	}

	//////////////////////////////////////////////////////////////////////////
	/// Initialisation des paramétres du déclenchement de la persistance
	/////////////////////////////////////////////////////////////////////////

	@Override
	public void initWindow(WDFenetre fenetre) {
	}

	@Override
	public void setComponentState(Champ champ, boolean checked) {

	}
	
	@Override
	public String getColumnPrefix( UiElement component ) {
		return "" ;
	}
}
