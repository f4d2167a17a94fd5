/*
 * Stores values in the Android SharedPreferences file named after the project's APK name, each
 * under one flat key made of section, "." and key; the constructor ignores its argument. splitPath
 * and buildNodeName pass names through StringUtils.normalize then normalizeKey, so keys match
 * whichever route wrote them. Field properties are saved with the component's QUID and Checksum
 * and read back only while both match. Column, window and trace-window settings are not kept:
 * getters return null and setters do nothing. Each write commits at once, so the inherited empty
 * save has nothing to flush.
 */
package fr.pcsoft.wdjava.persistance;

import android.content.SharedPreferences;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.UiElement;

import java.util.StringTokenizer;

public class SharedPreferencesPersistence extends AbstractPersistence {

	public SharedPreferencesPersistence(String fichierUI) {

	}

	/**
	 * Fetched again on each call; every caller skips its work when this returns null.
	 */
	private final SharedPreferences getPreferences() {
		return WDApplication.getInstance().getSharedPreferences(WDApplication.getInstance().getProjet().getNomAPK());
	} 

	@Override
	public void setValue(String chemin , String valeurContenu) {
		String[] tabChemin = splitPath( chemin );
		
		SharedPreferences prefs = getPreferences();
		if (prefs!=null) {
			SharedPreferences.Editor editor = prefs.edit();				
			editor.putString(tabChemin[0]+getPathSeparator()+tabChemin[1], valeurContenu);
			editor.commit();			
		}
	}
	
	@Override
	public boolean removeValue( String chemin ) {
		
		boolean res = false;
		String[] tabChemin = splitPath( chemin );
		
		SharedPreferences prefs = getPreferences();
		if (prefs!=null) {
			SharedPreferences.Editor editor = prefs.edit();
			String cheminpst = tabChemin[0]+getPathSeparator()+tabChemin[1] ;
			// An exact key is removed alone; otherwise the path is taken as a node and each direct
			// child key is removed. E.g. for "FEN.Nom", "FEN.Nom.Val" goes, while "FEN.Nom.X.Val"
			// and "FEN.NomBis.Val" stay because their last "." is not right after the path.
			if(prefs.contains(cheminpst)) {
				res = true;
				editor.remove(cheminpst);
			} else {
				for (String key : prefs.getAll().keySet()) {
					if( key.startsWith( cheminpst ) && key.lastIndexOf( getPathSeparator() ) == cheminpst.length() ) {
					
						res = true;
						editor.remove( key);
					}
				}
			} 
			// Commits only when at least one key was removed; the returned flag says whether any
			// was.
			if(res) {

				editor.commit();
			}			
		}
		return res;
		
	}
	
	@Override
	public String buildNodeName(UiElement component) {
		StringBuffer nodeNameBuffer = new StringBuffer(""); ;
		String res;
		if (!component.isFenetre()) {
			if (component.isColonne()) { // C'est une colonne
				// A column's node is its table's node followed by the column's name.
				res = this.getColumnPrefix(component) + buildNodeName((UiElement) component.getPere()) + "." + component.getName();
				
				nodeNameBuffer.append(res);				
				
			} else if (component.isChamp()) { // Simple champ
				// On ajouter le nom de la fenétre
				nodeNameBuffer.append(component.getFenetreMere().getNomFenetre());
				// On ajoute le nom de l'élément
	    		nodeNameBuffer.append( getPrefixedPath( "" , (Champ)component , "." ) ) ;	
				nodeNameBuffer.append( "." ) ;
				res = component.getName() ;
				nodeNameBuffer.append(res);
			}
		} else { // C'est une fenétre
			// On ajoute le nom de la fenétre
			res = component.getName();			
			nodeNameBuffer.append(res);
		}

		// The same double normalization as splitPath, so node names and split paths give identical
		// keys.
		res = StringUtils.normalizeKey(StringUtils.normalize(nodeNameBuffer.toString()));

		// Recording type 0 lets setPropertyValue reuse the name until another backend rebuilds it.
		component.setNomNoeudPersistance(res, getStorageType());

		return res;
	}
	
	@Override
	public String getPathSeparator() {
		return ".";
	}

	@Override
	public int getStorageType() {
		return 0 ;
	}

	
	@Override
	public String[] splitPath(String chemin) {
		chemin = (chemin == null) ? "" : chemin;
		chemin = chemin.replaceAll("[.\\\\/]", ".");
		String chemins = "";
		StringBuffer res = new StringBuffer("");
 

		// Get a StringTokenizer for specified String and delimiter
		StringTokenizer st = new StringTokenizer(chemin, ".");
		// StringTokenizer skips empty tokens, so repeated, leading or trailing separators vanish;
		// the last token becomes the key and the others, joined by ".", the section. E.g.
		// "Options/Audio/Volume" gives "Options.Audio" and "Volume".
		while (st.hasMoreElements()) {
			String token = st.nextToken();
			// No tokens left after this one means it is the last, i.e. the key.
			if (st.countTokens() == 0) {				
				chemins = token;
				break;
			}
			if (res.length() > 0)
				res.append(".");

			res.append(token);

		}
 
		// Unlike IniPersistence there is no default section: a path without separator yields a
		// section built from an empty buffer.
		return new String[] { StringUtils.normalizeKey(StringUtils.normalize(res.toString())), StringUtils.normalizeKey(StringUtils.normalize(chemins.toString()))    };

	}		

	

	@Override
	public String getValue(String chemin) {
		String[] tabChemin = splitPath( chemin );
		
		SharedPreferences prefs = getPreferences();
		if (prefs!=null) {
			// Plain path read with no QUID or Checksum check; a missing key gives null.
			return prefs.getString(tabChemin[0]+getPathSeparator()+tabChemin[1], null);						
		}
		
		return null;		
	}	
	
	@Override
	public void setPropertyValue(Champ champ, String prop, String valeur) {
		String nodeNamePersistance = champ.getNomNoeudPersistance() ;
		
		// Si le composant n'a jamais été persisté on lui affecte le nodeNamePersistance
		if( nodeNamePersistance.equals( "" ) || champ.getTypeSupportPersistance() != getStorageType() ) {
			nodeNamePersistance = buildNodeName( champ ) ;
			champ.setNomNoeudPersistance( nodeNamePersistance, getStorageType() ) ;
		}

		// A null value is stored as empty text.
		if (valeur == null)
			valeur = "";		
		
		SharedPreferences prefs = getPreferences();
		if (prefs!=null) {
			SharedPreferences.Editor editor = prefs.edit();				
			editor.putString(nodeNamePersistance+getPathSeparator()+prop, valeur);			
			// On positionne le Quid et la QCL pour pouvoir révoquer la sauvegarde si la
			// structure de la fenétre a été modifiée à la conception
			editor.putLong(nodeNamePersistance+getPathSeparator()+"QUID", champ.getQUID());
			editor.putString(nodeNamePersistance+getPathSeparator()+"Checksum", champ.getChecksum());
			editor.commit();		
			
		}
	}
	
	@Override
	public String getPropertyValue(Champ champ, String prop) {
		String nodeNamePersistance = buildNodeName( champ ) ;
		
		
		SharedPreferences prefs = getPreferences();
		if (prefs!=null) {
						
			// Missing entries read as 0 and ""; values are returned as stored, with no unescaping.
			long quid= prefs.getLong(nodeNamePersistance+getPathSeparator()+"QUID", 0);			
			String checksum= prefs.getString(nodeNamePersistance+getPathSeparator()+"Checksum", "");
			if(quid==champ.getQUID() && checksum.equals(champ.getChecksum()))  {							
				return prefs.getString(nodeNamePersistance+getPathSeparator()+prop, null);
			}
		}

		return null;
	}
	
	@Override
	public void setComponentValue(Champ champ, String valeurContenu) {
	   setPropertyValue( champ , "Val" , valeurContenu ) ;
	}
	@Override
	public String getComponentValue(Champ champ) {
		String res = getPropertyValue(champ,"Val");
		return res;
	}

	
	/**
	 * This backend keeps no window geometry, so there is never anything to restore.
	 */
	@Override
	public WDEntier4[] getWindowSettings(WDFenetre fenetre) {
		return null;
	}

	@Override
	public void setTraceWindowSettings(String chemin, String taille, boolean lterait, boolean ahesss, boolean maximie,
			boolean sauvertail) {


	}
	
	@Override
	public WDEntier4[]  getColumnSettings( UiElement colonne  ) {
		return null;
	}
	
	@Override
	public WDEntier4 getColumnWidth( Champ champ ) {

		return null;
	}
	
	@Override
	public void setColumnSettings( String chemin , String colW , String ind , String ouvt ,String colWO,  String newwo, String qcl, String ouvert , boolean bvalant ) {

	}
	
	@Override
	public  WDEntier4[] getTraceWindowSettings() {
		return null;		
	}
	
	@Override
	public  void setWindowState( String chemin, String taille , String position, String max, String qcl ) {
	
	}		
	
	@Override
	public boolean supprimerTout() {
		SharedPreferences prefs = getPreferences();
		if (prefs!=null) {
			SharedPreferences.Editor editor = prefs.edit();				
			// Clears every entry of the preferences file, not only those written here, and reports
			// true whenever the preferences could be obtained.
			editor.clear();			
			editor.commit();
			return true;
		}
		return false;
	}
	
}
