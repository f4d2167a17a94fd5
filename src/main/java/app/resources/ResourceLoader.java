package app.resources;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.webkit.URLUtil;

import fr.pcsoft.wdjava.core.NumberParser;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.core.utils.DebugLog;
import fr.pcsoft.wdjava.core.utils.MultiMap;
import fr.pcsoft.wdjava.core.utils.StorageUtils;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.WDAppUtils;
import fr.pcsoft.wdjava.file.FileException;
import fr.pcsoft.wdjava.file.FileHelper;
import fr.pcsoft.wdjava.ui.font.FontInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

/**
 * Gestionnaire des ressources de l'application.<br>
 * <br>
 * Les ressources sont enregistrées par nom et retrouvées par leur identifiant Android. Un éventuel suffixe DPI
 * (@dpi160, @dpi2x, etc.) est ignoré lors de la recherche d'une ressource par son nom.
 */
public class ResourceLoader {
	/**
	 * Préfixe spécial pour une ressource qui concerne un système (non contenu dans le pck).
	 */
	public final static String SYSTEM_PREFIX= "##SYSTEM##";

	private final static String WDL_PREFIX= "wdl:";
	private final static String FILES_PREFIX= "##FILES##";
	private final static String BDD_PREFIX= "##BDD##";
	private final static String SDCARD_PREFIX= "##SDCARD##";
	private final static String LIBS_PREFIX= "##LIBS##";

	public static final String DPI_TAG= "@dpi";
	public static final String DPI_160= "@dpi160";
	public static final String DPI_240= "@dpi240";
	public static final String DPI_320= "@dpi320";
	public static final String DPI_480= "@dpi480";
	public static final String DPI_640= "@dpi640";
	public static final String DPI_1X= "@dpi1x";
	public static final String DPI_1_5X= "@dpi1_5x";
	public static final String DPI_2X= "@dpi2x";
	public static final String DPI_3X= "@dpi3x";
	public static final String DPI_4X= "@dpi4x";


	/**
	 * Table contenant les id des ressources
	 */
	private final static HashMap<String, Integer> resourceIdsByName= new HashMap<String, Integer>();

	/**
	 * Liste des définitions de fonts intégrées à l'application
	 */
	private static MultiMap<String, FontInfo> fontFamilies= null;


	/**
	 * Fonction permettant d'accéder au raw associé à un nom passé en paramètre.
	 *
	 * @param name
	 *            le nom de la ressource.
	 * @param usePrefix
	 *            si faux, le suffixe "_exec" est ajouté au nom de la ressource.
	 * @return le flux d'entré permettant de lire l'info ou NULL si on n'a rien trouvé.
	 */
	public static InputStream openRawStream(String name, boolean usePrefix) {
		if (!StringUtils.isEmpty(name)) {
			name= NumberParser.toResourceName(name, null);
			if (!usePrefix)
				name+= "_exec";
			WDApplication app= WDApplication.getInstance();
			Resources res= app.getAppResources();
			// Resource names come from toResourceName; the "_exec" suffix is added after
			// conversion. A result of 0 means no raw resource, and null is returned.
			int resId= res.getIdentifier(name, "raw", app.getAppPackageName());
			if (resId > 0)
				return res.openRawResource(resId);
		}
		return null;
	}

	/**
	 * Représente un fonction permettant d'accéder au drawable associé à un nom passé en paramètre.
	 *
	 * @param name
	 *            le nom de l'image.
	 * @return le drawable correspondant au nom passé, null si aucun.
	 */
	public static final Drawable getDrawable(String name) {
		int id= getDrawableResId(name);
		// Only asserts in debug builds; a missing image still returns null.
		DebugLog.assertNotEquals(id, 0L, "Aucune image de l'application ne correspond au nom : " + name);
		if (id > 0)
			return WDApplication.getInstance().getAppResources().getDrawable(id);
		return null;
	}

	public static InputStream openRawStreamById(int resId) throws IOException {
		// An id of 0 passes this check, and openRawResource then fails, which produces the first
		// message.
		if (resId >= 0) {
			try {
				return WDApplication.getInstance().getAppResources().openRawResource(resId);
			} catch (Exception e) {
				throw new IOException("Impossible d'ouvrir un flux en lecture sur la ressource d'identifiant <" + resId + ">");
			}
		}
		throw new IOException("Identifiant de ressource invalide");
	}

	/**
	 * Extrait des ressources
	 *
	 * @param template
	 *            le masque de sélection des ressources (ex: *.gif, toto*.png, etc.).
	 * @param destpath
	 *            le répertoire destination.
	 * @return le nombre d'éléments extraits
	 * @throws FileException
	 *             si la destination n'est pas un répertoire valide ou si l'extraction pose problème.
	 */
	public static final int extractResources(String template, String destpath) throws FileException {
		int nombreExtractions= 0;
		int posEtoilePattern= template.indexOf('*');
		boolean isFiltred= false;
		boolean isAll= false;
		Pattern cPatternPlain= null;
		if (posEtoilePattern >= 0 || template.indexOf('?') >= 0) {
			isFiltred= true;
			isAll= template.equals("*");
			if (!isAll) {
				// The pattern is case-insensitive because registered names are stored in
				// normalized case.
				cPatternPlain= Pattern.compile(StringUtils.wildcardToRegex(template, true), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
			}
		}
		Iterator<String> iterator;
		String chaine;
		if (isFiltred) {
			File fdest= FileHelper.getFile(resolveDirectoryPrefix(destpath));
			// An existing non-directory, or a directory that cannot be created, aborts the
			// operation before anything is extracted.
			if ((fdest.exists() && !fdest.isDirectory()) || (!fdest.exists() && !fdest.mkdirs()))
				throw new FileException(WDMessages.getMessage("#NOM_REPERTOIRE_INVALIDE", destpath));

			iterator= resourceIdsByName.keySet().iterator();
			while (iterator.hasNext()) {
				chaine= iterator.next();
				// Only names without '/' or '\\' are candidates, so resources registered under a
				// path are never bulk-extracted.
				if (!isPlainName(chaine))
					continue;
				// The count is incremented before the extraction; if extractResource throws, the
				// exception propagates and no count is returned.
				if (isAll || (cPatternPlain != null && cPatternPlain.matcher(chaine).matches())) {
					nombreExtractions++;
					extractResource(chaine, destpath, true);
				}
			}
		} else {
			// Without '*' or '?' the template is treated as one resource name, and a missing
			// resource raises FileException.
			extractResource(template, destpath, true);
			nombreExtractions= 1;
		}
		return nombreExtractions;
	}

	/**
	 * Détermine le Crc32 d'une ressource.
	 * 
	 * @param resId
	 *            l'identifiant de la ressource.
	 * @return le code calculé.
	 */
	public static final long computeResourceCrc(int resId) {
		long result= 0;
		InputStream fichier= null;
		try {
			fichier= WDApplication.getInstance().getAppResources().openRawResource(resId);
			if (fichier != null) {
				CRC32 crc32= new CRC32();
				int n;
				// Read bytes to the buffer
				byte[] bufferCRC= new byte[4096];
				// The loop ends only at -1; a read of 0 bytes adds nothing to the CRC.
				while ((n= fichier.read(bufferCRC)) >= 0) {
					crc32.update(bufferCRC, 0, n);
				}
				// A resource that cannot be read gives 0, the same value the CRC would have for
				// certain contents, so 0 is not a reliable "error" marker.
				result= crc32.getValue();
			}
		} catch (IOException e) {
			// rien à faire, le CRC reste à 0
		} finally {
			StreamUtils.closeQuietly(fichier);
		}
		return result;
	}

	public static final FontInfo findTypeface(String family, int style, boolean canFontDefault) {
		FontInfo fontReturn= null;
		if (fontFamilies != null) {
			family= StringUtils.normalizeCase(family);
			List<FontInfo> fontsByName= fontFamilies.getAll(family);
			if (fontsByName != null) {
				Typeface typeface;
				int currentStyle;
				Iterator<FontInfo> iterator= fontsByName.iterator();
				while (iterator.hasNext()) {
					FontInfo currentFont= iterator.next();
					// Les fontes par défaut ne sont utilisées que si c'est autorisé
					if (currentFont.isDefault() && !canFontDefault)
						continue;
					typeface= currentFont.getTypeface();
					// Fonts whose typeface cannot be loaded are removed from the family, so they
					// are not tried again on later lookups.
					if (typeface == null)
						iterator.remove();
					else {
						// The first usable font is the fallback. It is replaced by a NORMAL-style
						// font if one exists, and an exact style match is returned as soon as it
						// is found.
						if (fontReturn == null)
							fontReturn= currentFont;
						currentStyle= typeface.getStyle();
						// On est dans le cas parfait où on a exactement la
						// fonte souhaitée
						if (currentStyle == style)
							return currentFont;
						if (currentStyle == Typeface.NORMAL)
							fontReturn= currentFont;
					}
				}
			}
		}
		return fontReturn;
	}

	/**
	 * Fonction de listage de toutes les ressources WL.
	 *
	 * @return la liste des ressources WL.
	 */
	public static final String listResourceNames() {
		StringBuilder listeRessources= new StringBuilder();
		Iterator<String> iterator= resourceIdsByName.keySet().iterator();
		String nomRessource;
		while (iterator.hasNext()) {
			nomRessource= iterator.next();

			if (isPlainName(nomRessource)) {
				// The CRLF separator is placed only between names, so there is no trailing line
				// break; an empty registry gives "".
				if (listeRessources.length() > 0)
					listeRessources.append("\r\n");
				listeRessources.append(nomRessource);
			}
		}
		return listeRessources.toString();
	}

	/**
	 * Enregistre l'identifiant d'une ressource sous son nom et l'extrait dans le chemin de destination s'il est renseigné.
	 */
	public final static void registerResource(String name, int resourceId, String destPath) {
		// Names are stored after normalizeCase, and findResourceId normalizes its key the same
		// way; both sides must keep using the same normalization or lookups fail.
		resourceIdsByName.put(StringUtils.normalizeCase(name), new Integer(resourceId));
		if (!StringUtils.isEmpty(destPath)) {
			try {
				// This branch runs only when destPath is non-empty, so the overwrite argument here
				// is always false and an existing file at the destination is kept.
				extractResource(name, destPath, StringUtils.isEmpty(destPath));
			} catch (FileException e) {
				DebugLog.logError("Echec de l'extraction automatique de la ressource " + name, e);
			}
		}
	}

	/**
	 * Ajoute une fonte à la liste des fontes de l'application.
	 *
	 * @param alias
	 *            l'alias de la fonte.
	 * @param fileName
	 *            le nom du fichier qui physiquement contient la fonte.
	 * @param resId
	 *            l'id de la ressource de la fonte.
	 */
	public final static void registerFont(String alias, String fileName, int resId) {
		if (fontFamilies == null)
			fontFamilies= new MultiMap<>();

		// Several fonts may share one normalized alias (for example, different styles), and
		// findTypeface chooses among them.
		fontFamilies.add(StringUtils.normalizeCase(alias), new FontInfo(alias, fileName, resId));
	}

	/**
	 * Extrait un resource en le transformant en fichier dans le répertoire spécifié.
	 *
	 * @param nomRessource
	 *            le nom de la ressource à extraire
	 * @param pathDest
	 *            le chemin de destination.
	 * @param overwrite
	 *            Si ce flag est VRAI un fichier existant portant le même nom sera écrasé, sinon l'extraction n'est pas
	 *            faite dans ce cas.
	 * @throws FileException
	 *             si l'extraction a un problème.
	 */
	public final static void extractResource(String nomRessource, String pathDest, boolean overwrite) throws FileException {
		int id= findResourceId(nomRessource);
		if (id == -1)
			throw new FileException(WDMessages.getMessage("#EXTRACTION_RESSOURCE_IMPOSSIBLE", nomRessource), WDMessages.getMessage("#RESSOURCE_INTROUVABLE"));

		// An empty destination extracts to a path equal to the resource name itself.
		if (pathDest.equals(""))
			pathDest= nomRessource;
		else
			pathDest= resolveDirectoryPrefix(pathDest);

		BufferedOutputStream bOutStream= null;
		BufferedInputStream bInStream= null;
		try {
			int bufferLength= 0;
			byte[] tamponData= new byte[4096];

			File fDest= FileHelper.getFile(pathDest);
			if (fDest.exists()) {
				if (fDest.isDirectory()) {
					// When the destination is an existing directory, the file takes the last part
					// of the resource name inside it. A file of that name is replaced only when
					// overwrite is set.
					fDest= new File(fDest, FileHelper.extractPart(nomRessource, 12));
					if (fDest.exists() && !overwrite)
						return;
				} else if (!overwrite)
					return;
			}
			File fParent= fDest.getParentFile();
			// S'il s'agit d'une extration de fichier et qu'il n'y a pas de
			// répertoire père alors il faut créer le répertoire père
			if (fParent != null && !fParent.exists())
				fParent.mkdirs();
			// Attention : Cela permet à la fois de vérifier que l'on a un nom
			// de fichier correct et de créer un fichier temporaire sur le
			// disque
			fDest.createNewFile();
			InputStream inputStream= openRawStreamById(id);
			bInStream= new BufferedInputStream(inputStream);
			bOutStream= new BufferedOutputStream(new FileOutputStream(fDest));

			// Reading stops at the first read that returns 0 or -1.
			while ((bufferLength= bInStream.read(tamponData)) > 0)
				bOutStream.write(tamponData, 0, bufferLength);
			bOutStream.flush();
		} catch (IOException e) {
			throw new FileException(WDMessages.getMessage("#EXTRACTION_RESSOURCE_IMPOSSIBLE", nomRessource), e.getMessage());
		} catch (Resources.NotFoundException ex) {
			// Prise en compte des ressources non trouvées.
			throw new FileException(WDMessages.getMessage("#EXTRACTION_RESSOURCE_IMPOSSIBLE", nomRessource), WDMessages.getMessage("#RESSOURCE_INTROUVABLE"));
		} finally {
			if (bOutStream != null)
				try {
					bOutStream.close();
				} catch (IOException e1) {
				}
			if (bInStream != null)
				try {
					bInStream.close();
				} catch (IOException e1) {
				}
		}
	}


	/**
	 * Le chemin donné, dont le préfixe éventuel (##FILES##, ##BDD##, ##SDCARD##, ##LIBS##) est remplacé
	 * par le répertoire qu'il désigne.
	 */
	private static String resolveDirectoryPrefix(String pathDest) {
		if (pathDest.indexOf('#') >= 0) {
			// Le chemin de destination peut commencer par un préfixe désignant
			// un répertoire particulier de l'application
			String[] basePath= { FILES_PREFIX, BDD_PREFIX, SDCARD_PREFIX, LIBS_PREFIX };
			File repertoire;
			for (int i= 0; i < basePath.length; i++) {
				if (pathDest.startsWith(basePath[i])) {
					// The indexes follow basePath: 0 (FILES_PREFIX) falls into default, 1 is BDD,
					// 2 is SDCARD and 3 is LIBS. Reordering the array changes which directory each
					// prefix maps to.
					switch (i) {
					case 1: {
						repertoire= WDApplication.getInstance().getDatabaseDirectory();
						break;
					}
					case 2: {
						repertoire= StorageUtils.getExternalStorageDir();
						break;
					}
					case 3: {
						WDApplication app= WDApplication.getInstance();
						String libs= app.getLibsPath();
						if (StringUtils.isEmpty(libs))
							repertoire= new File(app.getAppDirectory(), "libs");
						else
							repertoire= new File(libs);
						break;
					}
					default: {
						repertoire= WDApplication.getInstance().getFilesDirectory();
						break;
					}
					}
					// When the directory is null the prefix is replaced by an empty string, so the
					// remaining path is used on its own.
					pathDest= StringUtils.replace(pathDest, basePath[i], repertoire != null ? FileHelper.normalizePath(repertoire.getPath()) : "");
					break;
				}
			}
		}
		return pathDest;
	}

	/**
	 * Test si une ressource est une variante sur le DPI
	 * 
	 * @param key
	 *            la clé associée à la ressource.
	 * @return VRAI s'il s'agit d'une ressource de DPI
	 */
	private static boolean isDpiVariant(String key) {
		key= StringUtils.normalizeCase(key);
		return key.equals(DPI_1X) || key.equals(DPI_1_5X) || key.equals(DPI_2X) || key.equals(DPI_3X) || key.equals(DPI_4X)
				|| key.equals(DPI_160) || key.equals(DPI_240) || key.equals(DPI_320) || key.equals(DPI_480) || key.equals(DPI_640);
	}

	/**
	 * Recherche un identifiant de ressource Android par son nom et son type.
	 * 
	 * @param resName
	 *            le nom de la ressource.
	 * @param type
	 *            le type de ressource recherché (drawable, string, etc.)
	 * @return l'id associé trouvé (sinon 0)
	 */
	private static int findIdentifier(String resName, String type) {
		// Initialized to -1, but it is always overwritten, so callers receive 0 for "not found"
		// and never -1.
		int resId= -1;
		WDApplication app= WDApplication.getInstance();
		Resources resNatives= app.getAppResources();
		String packageName= app.getAppPackageName();

		resId= resNatives.getIdentifier(resName, type, packageName);
		// getIdentifier returns 0 when nothing is found. The second attempt uses the fully
		// qualified "package:type/name" form, for example "com.example.myapp:string/hello".
		if (resId == 0) {
			// Format d'identifiant : [package]:[type]/[nom]
			// ex : "com.example.myapp:string/hello"
			resId= resNatives.getIdentifier(StringUtils.format("%1:%2/%3", packageName, type, resName), null, null);
		}
		return resId;
	}

	/**
	 * Retourne l'id d'une ressource Animation trouvée sous un certain nom
	 * 
	 * @param resName
	 *            le nom de la ressource recherchée.
	 * @return l'id associé trouvé (sinon 0)
	 */
	public static final int getAnimResId(String resName) {
		return findIdentifier(resName, "anim");
	}

	/**
	 * Retourne l'id d'une ressource image trouvée sous un certain nom
	 * 
	 * @param resName
	 *            le nom de la ressource recherchée.
	 * @return l'id associé trouvé (sinon 0)
	 */
	public static final int getDrawableResId(String resName) {
		return findIdentifier(resName, "drawable");
	}

	/**
	 * Retourne l'id d'une ressource layout trouvée sous un certain nom
	 * 
	 * @param resName
	 *            le nom de la ressource recherchée.
	 * @return l'id associé trouvé (sinon 0)
	 */
	public static final int getLayoutResId(String resName) {
		return findIdentifier(resName, "layout");
	}

	/**
	 * Retourne l'id d'un menu
	 * 
	 * @param resName
	 *            le nom de la ressource recherché
	 * @return l'id associé trouvé (sinon 0)
	 */
	public static final int getMenuResId(String resName) {
		return findIdentifier(resName, "menu");
	}

	/**
	 * Retourne l'id d'une ressource fichier trouvée sous un certain nom
	 * 
	 * @param resName
	 *            le nom de la ressource recherchée.
	 * @return l'id associé trouvé (sinon 0)
	 */
	public static final int getRawResId(String resName) {
		return findIdentifier(resName, "raw");
	}

	/**
	 * Retourne l'identifiant de la ressource dont la clé est passée en paramètre
	 *
	 * @param originalKey
	 *            la clé de la ressource (identifiant, nom, nom de fichier, ...)
	 * @return l'identifiant de ressource, -1 si aucun
	 */
	public static int findResourceId(String originalKey) {
		if (resourceIdsByName != null) {
			// The 10 characters stripped match the length of SYSTEM_PREFIX ("##SYSTEM##");
			// changing that constant requires changing this literal too.
			String key= originalKey.startsWith(SYSTEM_PREFIX) ? originalKey.substring(10) : originalKey;
			key= StringUtils.normalizeCase(key);
			// Le préfixe WDL ne fait pas partie du nom de la ressource
			if (key.startsWith(WDL_PREFIX))
				key= key.substring(WDL_PREFIX.length());

			// Suppression d'un éventuel suffixe DPI placé avant l'extension
			// (ex : "truc@dpi240.png" -> "truc.png")
			int positionDpi= key.indexOf(DPI_TAG);
			// The check is > 0, not >= 0, so a key that begins with "@dpi" keeps its text; a
			// suffix is only removed when something precedes it.
			if (positionDpi > 0) {
				int positionPoint= key.indexOf('.', positionDpi);
				if (positionPoint > 0) {
					StringBuilder name= new StringBuilder(key);
					String suffixeDpi= name.substring(positionDpi, positionPoint);
					if (isDpiVariant(suffixeDpi)) {
						name.delete(positionDpi, positionPoint);
						key= name.toString();
					}
				}
			}

			Integer resId= resourceIdsByName.get(key);
			if (resId != null)
				return resId;

			// Si la clé ne contient pas de chemin, on la compare au nom de
			// fichier de chaque ressource enregistrée
			if (key.indexOf('/') == -1 && key.indexOf('\\') == -1) {
				String nomRessource;
				Iterator<String> iterator= resourceIdsByName.keySet().iterator();
				while (iterator.hasNext()) {
					nomRessource= iterator.next();
					if (FileHelper.extractPart(nomRessource, 12).equalsIgnoreCase(key)) {
						Integer id2= resourceIdsByName.get(nomRessource);
						if (id2 != null)
							return id2;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Retourne l'identifiant de ressource d'une chaine
	 * 
	 * @param resName
	 *            le nom de la ressource recherchée.
	 * @return l'id associé trouvé (sinon 0)
	 */
	public static final int getStringResId(String resName) {
		return findIdentifier(resName, "string");
	}

	/**
	 * Retourne l'id d'un style
	 * 
	 * @param resName
	 *            le nom de la ressource recherché
	 * @return l'id associé trouvé (sinon 0)
	 */
	public static final int getStyleResId(String resName) {
		return findIdentifier(resName, "style");
	}

	/**
	 * Retourne l'id ressource associée à une vue.
	 * 
	 * @param resName
	 *            le nom de la ressource recherchée.
	 * @return l'id associé trouvé (sinon 0)
	 */
	public static final int getViewResId(String resName) {
		return findIdentifier(resName, "id");
	}

	/**
	 * Ouvre un flux en lecture sur une ressource de l'application.
	 *
	 * @param nomRessource
	 *            nom de la ressource.
	 * @return le flux d'entrée permettant de lire la ressource.
	 */
	public final static InputStream openResourceStream(String nomRessource) {
		int id= findResourceId(nomRessource);
		if (id >= 0) {
			try {
				return WDApplication.getInstance().getAppResources().openRawResource(id);
			} catch (Exception e) {
				DebugLog.logError("Impossible d'ouvrir un flux en lecture sur la ressource : " + nomRessource, e);
			}
		}
		return null;
	}

	/**
	 * Obtient l'URI pour la ressource passée en paramètre
	 *
	 * @param originalKey
	 *            l'URI spécifiée (peut soit contenir le nom d'une ressource, peut être le nom d'un fichier)
	 * @return l'URI cible. <code>null</code> si impossible
	 */
	public static final Uri getResourceUri(String originalKey) {
		int resId= findResourceId(originalKey);
		if (resId > 0) {
			Resources resources= WDApplication.getInstance().getAppResources();
			return new Uri.Builder().scheme("android.resource")
					.authority(resources.getResourcePackageName(resId)).appendPath(resources.getResourceTypeName(resId))
					.appendPath(resources.getResourceEntryName(resId)).build();
		}
		// Any text containing "://" after its first character is accepted as a URI, not only
		// network URLs.
		if (URLUtil.isNetworkUrl(originalKey) || originalKey.indexOf("://") > 0)
			return Uri.parse(originalKey);
		// On considère que c'est un chemin
		File localFile= FileHelper.getFile(originalKey);
		if (localFile.exists())
			return WDAppUtils.getUriForFile(localFile);
		return null;
	}

	/**
	 * Filtre permettant de spécifier s'il s'agit d'un nom de fichier ou d'un nom étendu
	 * 
	 * @param nomRessource
	 *            le nom de la ressource à tester.
	 * @return VRAI s'il s'agit d'un pur nom de fichier.
	 */
	private final static boolean isPlainName(String nomRessource) {
		return nomRessource.indexOf('/') < 0 && nomRessource.indexOf('\\') < 0;
	}

	/**
	 * Fonction de lecture en binaire des bytes associés à une ressource
	 *
	 * @param key
	 *            la clé associée à la ressource.
	 * @return le tableau de bytes correspondant, vide en cas d'erreur de lecture
	 */
	public static byte[] readResourceBytes(String key) throws FileException {
		int id= findResourceId(key);
		// This treats 0 as "not found" as well as -1, unlike openResourceStream, which accepts 0.
		if (id <= 0)
			throw new FileException(WDMessages.getMessage("#RESSOURCE_INTROUVABLE"));
		
		try {
			InputStream stream= openRawStreamById(id);
			return StreamUtils.readAll(stream);
		} catch (IOException e) {
			// A read error yields an empty array rather than an exception, so an empty result can
			// mean either an empty resource or a failed read.
			return new byte[0];
		}
	}
}
