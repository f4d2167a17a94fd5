/*
 * Keeps component values, column layouts, window geometry and trace-window settings as keys of one
 * INI file whose normalized path is fixed at construction. String paths go through splitPath,
 * which cuts at the last separator into section and key; component calls instead use a section
 * built by buildNodeName from the window name, enclosing component names and the component name.
 * Each field property write also stores the component's QUID and Checksum, and field reads give
 * null unless both still match, so saved values are skipped once the window's structure changes.
 * Newlines and carriage returns are written as backslash sequences and turned back on read.
 */
package fr.pcsoft.wdjava.persistance;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileHelper;
import fr.pcsoft.wdjava.ini.IniFile;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.ComponentWithName;
import fr.pcsoft.wdjava.ui.UiElement;

import java.io.File;

public class IniPersistence extends AbstractPersistence {
    /**
     * Section used by splitPath for a path that has no separator.
     */
    private static final String DEFAULT_SECTION   = "GLOBAL" ;
    /**
     * Fixed section holding the trace window settings, independent of any window.
     */
    private static final String TRACE_WINDOW_SECTION = "WinDev___Fenêtre_de_Trace" ;

    private String filePath = "" ;
    
    protected IniPersistence( String fichierUI) {
	    filePath = FileHelper.normalizePath( fichierUI ) ;
	}

	@Override
	public String buildNodeName(UiElement component) {
		StringBuffer nodeNameBuffer = new StringBuffer( "" ) ;

		// A column's section is its table's section plus "." and the column name; a field's is the
		// window name, the enclosing names from getPrefixedPath, then "." and its own name, e.g.
		// field Nom in group G of window FEN gives "FEN.G.Nom" before normalization. An element
		// that is neither window, column nor field leaves the buffer empty.
		if( !component.isFenetre() ) {
			if( component.isColonne() ) { // C'est une colonne
				// On ajouter le nom de la table
				nodeNameBuffer.append( buildNodeName( (UiElement)component.getPere() )  ) ;
				// On ajoute le nom de la colonne
				nodeNameBuffer.append( "." ) ;
				nodeNameBuffer.append( component.getName() ) ;
			} else if( component.isChamp() ) { // Simple champ
				// On ajouter le nom de la fenétre
				nodeNameBuffer.append( component.getFenetreMere().getNomFenetre() ) ;
				// On ajoute le nom de l'élément
	    		nodeNameBuffer.append( getPrefixedPath( "" , (ComponentWithName)component , "." ) ) ;				
				nodeNameBuffer.append( "." ) ;
				nodeNameBuffer.append( component.getName() ) ;
			}
		} else { // C'est une fenétre
			// On ajoute le nom de la fenétre
			nodeNameBuffer.append( component.getName() );
		}

		String res = StringUtils.normalize( nodeNameBuffer.toString() ) ;
		// Records the name with storage type 3 on the component so setPropertyValue can reuse it
		// instead of rebuilding it.
		component.setNomNoeudPersistance( res, getStorageType()  ) ;

		return res ;
	}
	
	@Override
	public String getPathSeparator() {
		return "." ;
	}

	@Override
	public int getStorageType() {
		// Tag stored with node names built here; a component tagged with another type, such as 0
		// from shared preferences, gets its name rebuilt in setPropertyValue.
		return 3 ;
	}

	@Override
	public void setValue( String chemin , String valeurContenu ) {
		String tabChemin[] = splitPath( chemin ) ;
		// Turns each real newline and carriage return into a backslash followed by n or r, so a
		// multi-line value stays on one INI line; getValue reverses this.
		String valeurContenuToWL = valeurContenu.replaceAll( "\n","\\\\n" ).replaceAll( "\r","\\\\r" ) ;
		IniFile.setIniValue( tabChemin[0], new WDChaine( tabChemin[1] ), new WDChaine( valeurContenuToWL ), filePath ) ;
	}

	@Override
	public boolean removeValue( String chemin ) {
		String tabChemin[] = splitPath( chemin ) ;
		// The key part is joined back with "." so the whole path can first be tried as a section
		// name.
		String cheminpst = tabChemin[0]+"."+tabChemin[1] ;
		// The path names a node (a section) or a key of a section.
		boolean res = IniFile.getIniValue( cheminpst , "" , null , filePath ) != null && IniFile.setIniValue( cheminpst , WDObjet.NULL , WDObjet.NULL , filePath ) ;
		if(!res) {
			// Fallback: the last part is treated as a key of its section and removed by writing a
			// NULL value; the result is whatever setIniValue reports.
			res = IniFile.setIniValue(tabChemin[0], new WDChaine( tabChemin[1] ),WDObjet.NULL, filePath);
		}
		return res;
	
	}

	@Override
	public boolean supprimerTout() {
		File fichier = new File( filePath );
		if( !fichier.exists() ) { return false ; }
		// Drops every section at once by deleting the whole file; false when the file is absent or
		// cannot be deleted.
		return fichier.delete() ;
	}	

	@Override
	public String getComponentValue(Champ champ) {
		return getPropertyValue(champ, "Val");
	}

	@Override
	public void setComponentValue(Champ champ, String valeurContenu) {
		setPropertyValue( champ, "Val" , valeurContenu ) ;
	}
	
	@Override
	public String getPropertyValue(Champ champ, String prop) {
		String nodeName = buildNodeName( champ ) ;
		// Missing entries default to "", which never equals the decimal text of a QUID, so a
		// section that was never written yields null.
		String quidStr = IniFile.getIniValue( nodeName, "QUID", "", filePath ) ;
		String checksumStr = IniFile.getIniValue( nodeName, "Checksum", "", filePath ) ;
		
		if( quidStr.equals( ""+ champ.getQUID() ) && checksumStr.equals( champ.getChecksum() ) ) {
			// --> On utilise le QUId et le Checksum pour gérer les modifs de fenétre.
			// Cela signifie que si la structure de fenétre a changée (contrôles ajoutés, supprimés ...)
			// il n'essay même pas d'affecter les valeurs enregistrées
			String valeur = IniFile.getIniValue( nodeName, prop, null, filePath );
			if( valeur != null )  {
				// Pour passer tous les caractères spéciaux encodés sur Form,Champ
				valeur = valeur.replaceAll( "(\\\\n)","\n").replaceAll( "(\\\\r)","\r") ; 
				return valeur ;
			}
		}
		
		return null;
	}
	
	
	@Override
	public void setPropertyValue( Champ champ, String prop, String valeur ) {
		// Reuses the node name cached on the component; it is rebuilt only when none was recorded
		// or it was built by another backend.
		String nodeName = champ.getNomNoeudPersistance() ;
		
		// Si le composant n'a jamais été persisté on lui affecte le nodeNamePersistance
		if( nodeName.equals( "" ) || champ.getTypeSupportPersistance() != getStorageType() ) {
			nodeName = buildNodeName( champ ) ;
			champ.setNomNoeudPersistance( nodeName, getStorageType() ) ;
		}
		
		// valeur must not be null here; newlines and carriage returns are escaped as in setValue.
		String valeurToWL = valeur.replaceAll( "\n","\\\\n" ).replaceAll( "\r","\\\\r" ) ;

		IniFile.setIniValue( nodeName, new WDChaine( prop ), new WDChaine( valeurToWL ) , filePath ) ;
		// QUID and Checksum are rewritten on every property write so that getPropertyValue can
		// tell whether the saved section still fits the window.
		IniFile.setIniValue( nodeName, new WDChaine( "QUID" ), new WDChaine( "" + champ.getQUID() ), filePath ) ;
		IniFile.setIniValue( nodeName, new WDChaine( "Checksum" ), new WDChaine( champ.getChecksum() ), filePath ) ;
		
	}

	@Override
	public String getValue( String chemin ) {
		String tabChemin[] = splitPath( chemin ) ;
		// Plain path read with no QUID or Checksum check, unlike getPropertyValue.
		String valeur = IniFile.getIniValue( tabChemin[0] , tabChemin[1] , null , filePath ) ;
		if( valeur != null )  {
			// Pour passer tous les caractères spéciaux encodés sur Form,Champ
			valeur = valeur.replaceAll( "(\\\\n)","\n").replaceAll( "(\\\\r)","\r") ; ;
			return valeur ;
		}
		
		return null ;		
	}

	@Override
	public String[] splitPath( String chemin ) {
		chemin = ( chemin == null ) ? "" : chemin ;

		// Dot, backslash and slash all count as separators; e.g. "Options/Audio.Volume" becomes
		// "Options.Audio.Volume" and splits at the last dot into section "Options.Audio" and key
		// "Volume".
		chemin = chemin.replaceAll( "[.\\\\/]", "." ) ;
		int indice = chemin.lastIndexOf( "." ) ;
		if( indice > -1 ) {
			return new String[] { chemin.substring( 0 , indice ), chemin.substring( indice+1, chemin.length() ) } ;
		} else  {
			// With no separator, e.g. "Volume" or a null path turned into "", the whole text
			// becomes a key of the default section.
			return new String[] { DEFAULT_SECTION , chemin } ;
		}		
	}
			
	@Override
	public WDEntier4[]  getColumnSettings( UiElement colonne  ) {
		String nodeNamePersistance = buildNodeName( colonne ) ;
		
		// Slots: IndiceCreation, IndiceAffichageOuverture, LargeurInitiale,
		// LargeurAffichageOuverture, VisibleOuverture in that order; a slot stays null when its
		// key is missing, and no Checksum is checked for columns.
		WDEntier4[] tabValeurs = new WDEntier4[5] ;
		
		String indice = IniFile.getIniValue( nodeNamePersistance , "IndiceCreation" , null , filePath ) ;
		if( indice != null ) { tabValeurs[0] = new WDEntier4( indice ) ; }

		indice = IniFile.getIniValue( nodeNamePersistance , "IndiceAffichageOuverture" , null , filePath ) ;
		if( indice != null ) { tabValeurs[1] = new WDEntier4( indice ) ; }
		
		String largeur = IniFile.getIniValue( nodeNamePersistance , "LargeurInitiale" , null , filePath ) ;
		if( largeur != null ) { tabValeurs[2] = new WDEntier4( largeur ) ; }

		largeur = IniFile.getIniValue( nodeNamePersistance , "LargeurAffichageOuverture" , null , filePath ) ;
		if( largeur != null ) { tabValeurs[3] = new WDEntier4( largeur ) ; }
		
		String ouverture = IniFile.getIniValue( nodeNamePersistance , "VisibleOuverture" , null , filePath ) ;
		if( ouverture != null ) { tabValeurs[4] = new WDEntier4( ouverture ) ; }		
		
		return tabValeurs ;
	}
	
	@Override
	public WDEntier4 getColumnWidth( Champ champ ) {
		String nodeNamePersistance = buildNodeName( champ ) ;

		String checksumStr = IniFile.getIniValue( nodeNamePersistance, "Checksum", "", filePath ) ;
		// Only the Checksum is compared here, not the QUID; a mismatch or a missing section gives
		// null.
		if( !checksumStr.equals( champ.getChecksum() ) ) { return null ; }
	
		String largeur = new WDChaine( IniFile.getIniValue( nodeNamePersistance , "Largeur" , null , filePath ) ).getString() ;
		return new WDEntier4( largeur ) ;
	}
	
	@Override
	public void setColumnSettings( String chemin , String largeurOuverture , String indiceCreation , String indiceOuverture , String largeurCreation, String largeurAffichageOuverture, String ouverture, String qcl , boolean bColonne ) {
		// A non-column element stores its width with the qcl value as Checksum, read back by
		// getColumnWidth; a column stores the five keys read by getColumnSettings.
		if( !bColonne ) {
			IniFile.setIniValue( chemin, new WDChaine( "Largeur" ), new WDChaine( largeurOuverture ), filePath );
			IniFile.setIniValue( chemin, new WDChaine( "Checksum" ), new WDChaine( qcl ), filePath );
		} else {
			IniFile.setIniValue( chemin , new WDChaine( "IndiceCreation" ) , new WDChaine( indiceCreation ) , filePath ) ;
			IniFile.setIniValue( chemin , new WDChaine( "IndiceAffichageOuverture" ) , new WDChaine( indiceOuverture ) , filePath ) ;
			IniFile.setIniValue( chemin , new WDChaine( "LargeurInitiale" ) , new WDChaine( largeurCreation ) , filePath ) ;
			IniFile.setIniValue( chemin , new WDChaine( "LargeurAffichageOuverture" ) , new WDChaine( largeurAffichageOuverture ) , filePath ) ;
			IniFile.setIniValue( chemin , new WDChaine( "VisibleOuverture" ) , new WDChaine( ouverture ) , filePath ) ;
		}
	}
	
	@Override
	public  WDEntier4[] getTraceWindowSettings() {
		// Slots 0–1 hold the size and 2–3 the position, each saved as a comma pair; slots 4–7 hold
		// MaximiseeOuverture, LaisseCaractControle, AscenseurH and SauverTailleOuverture in that
		// order.
		WDEntier4[] tabValeurs = new WDEntier4[8] ;
		
		String tailleOuverture = IniFile.getIniValue( TRACE_WINDOW_SECTION , "TailleOuverture" , null , filePath ) ;		
		String[] tabElements = null ;		
		if( tailleOuverture != null ) {
			tabElements = tailleOuverture.split( "," ) ;
			// E.g. "640,480" fills slots 0 and 1 with 640 and 480; a value with fewer than two
			// parts leaves both null, and parts beyond the second are ignored.
			if( tabElements.length >= 2 ) {
				tabValeurs[0] = new WDEntier4( tabElements[0] ) ;
				tabValeurs[1] = new WDEntier4( tabElements[1] ) ;
			}
		}
		
		String positionOuverture = IniFile.getIniValue( TRACE_WINDOW_SECTION , "PositionOuverture" , null , filePath ) ;
		if( positionOuverture != null ) {
			tabElements = positionOuverture.split( "," ) ;
			if( tabElements.length >= 2 ) {
				tabValeurs[2] = new WDEntier4( tabElements[0] ) ;
				tabValeurs[3] = new WDEntier4( tabElements[1] ) ;
			}
		}
		
		String max = IniFile.getIniValue( TRACE_WINDOW_SECTION , "MaximiseeOuverture" , null , filePath ) ;		
		if( max != null ) { tabValeurs[4] = new WDEntier4( max ) ; }

		String caractere = IniFile.getIniValue( TRACE_WINDOW_SECTION , "LaisseCaractControle" , null , filePath ) ;		
		if( caractere != null ) { tabValeurs[5] = new WDEntier4( caractere ) ; }
		
		String ascenseur = IniFile.getIniValue( TRACE_WINDOW_SECTION , "AscenseurH" , null , filePath ) ;		
		if( ascenseur != null ) { tabValeurs[6] = new WDEntier4( ascenseur ) ; }
		
		String saveTaille = IniFile.getIniValue( TRACE_WINDOW_SECTION , "SauverTailleOuverture" , null , filePath ) ;		
		if( saveTaille != null ) { tabValeurs[7] = new WDEntier4( saveTaille ) ; }		

	    return  tabValeurs ;		
	}
	
	@Override
	public  void setWindowState( String chemin, String tailleFinale , String positionFinale, String maximisee, String qcl ) {
		// Writes under the given section; the qcl value becomes the Checksum that
		// getWindowSettings compares with the window's.
		IniFile.setIniValue( chemin , new WDChaine( "TailleOuverture" ) , new WDChaine( tailleFinale ) , filePath ) ;
		IniFile.setIniValue( chemin , new WDChaine( "TailleOuverture" ) , new WDChaine( tailleFinale ) , filePath ) ;
		IniFile.setIniValue( chemin , new WDChaine( "PositionOuverture" ) , new WDChaine( positionFinale ) , filePath ) ;
		IniFile.setIniValue( chemin , new WDChaine( "MaximiseeOuverture" ) , new WDChaine( maximisee ) , filePath ) ;		
		IniFile.setIniValue( chemin , new WDChaine( "Checksum" ) , new WDChaine(qcl) , filePath ) ;
	}		
	
	@Override
	public void setTraceWindowSettings( String tailleOuverture , String positionOuverture , boolean bMaximisee , boolean bLaisseCaractControle , boolean bAscenseurH , boolean bTailleOuverture ) {
		
		// Size, position and maximized state are written only when the save-size flag is set; the
		// other three flags are always written, through WDChaine's boolean form, and parsed back
		// as integers by getTraceWindowSettings.
		if( bTailleOuverture ) {
			IniFile.setIniValue( TRACE_WINDOW_SECTION , new WDChaine( "TailleOuverture" ) , new WDChaine( tailleOuverture ) , filePath ) ;		
			IniFile.setIniValue( TRACE_WINDOW_SECTION , new WDChaine( "PositionOuverture" ) , new WDChaine( positionOuverture ) , filePath ) ;
			IniFile.setIniValue( TRACE_WINDOW_SECTION , new WDChaine( "MaximiseeOuverture" ) , new WDChaine( bMaximisee ) , filePath ) ;
		}
		IniFile.setIniValue( TRACE_WINDOW_SECTION , new WDChaine( "LaisseCaractControle" ) , new WDChaine( bLaisseCaractControle ) , filePath ) ;
		IniFile.setIniValue( TRACE_WINDOW_SECTION , new WDChaine( "AscenseurH" ) , new WDChaine( bAscenseurH ) , filePath ) ;		 
		IniFile.setIniValue( TRACE_WINDOW_SECTION , new WDChaine( "SauverTailleOuverture" ) , new WDChaine( bTailleOuverture ) , filePath ) ;
		
	}
	
	@Override
	public WDEntier4[] getWindowSettings( WDFenetre fenetre ) {
		String nodeNamePersistance = buildNodeName( fenetre ) ;
		
		WDEntier4[] tabValeurs = new WDEntier4[5] ;

		String checksumStr = IniFile.getIniValue( nodeNamePersistance, "Checksum", "", filePath ) ;
		// A Checksum differing from the window's, including a missing one read as "", discards all
		// saved geometry and returns null rather than a partial array.
		if( !checksumStr.equals( fenetre.getChecksum() )  ) { return null ; }
		
		String tailleOuverture = IniFile.getIniValue( nodeNamePersistance , "TailleOuverture" , null , filePath ) ;		
		String[] tabElements = null ;		
		// Same comma-pair layout as getTraceWindowSettings: slots 0–1 size, 2–3 position, 4
		// maximized.
		if( tailleOuverture != null ) {
			tabElements = tailleOuverture.split( "," ) ;
			if( tabElements.length >= 2 ) {
				tabValeurs[0] = new WDEntier4( tabElements[0] ) ;
				tabValeurs[1] = new WDEntier4( tabElements[1] ) ;
			}
		}
			
		String positionOuverture = IniFile.getIniValue( nodeNamePersistance , "PositionOuverture" , null , filePath ) ;
		if( positionOuverture != null ) {
			tabElements = positionOuverture.split( "," ) ;
			if( tabElements.length >= 2 ) {
				tabValeurs[2] = new WDEntier4( tabElements[0] ) ;
				tabValeurs[3] = new WDEntier4( tabElements[1] ) ;
			}
		}
		
		String max = IniFile.getIniValue( nodeNamePersistance , "MaximiseeOuverture" , null , filePath ) ;		
		if( max != null ) { tabValeurs[4] = new WDEntier4( max ) ; }
	    
		return tabValeurs ;
	}

}
