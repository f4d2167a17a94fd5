package fr.pcsoft.wdjava.trace;

import fr.pcsoft.wdjava.core.application.AppListener;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.utils.DebugLog;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileHelper;
import fr.pcsoft.wdjava.thread.ThreadHandlers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Static trace sink writing to the console, a file, or both; every public entry point synchronizes
 * on the class.
 */
public class TraceFileLogger {
	/**
	 * Flux d'accès au fichier dans lequel la trace est enregistrée.
	 */
	private static RandomAccessFile	traceFile				= null;
	/**
	 * Activer le mode console pour la trace?
	 */
	private static boolean			toConsole				= true;
	/**
	 * Activer le mode fichier pour la trace?
	 */
	private static boolean			toFile					= false;

	/**
	 * Indique que l'affichage de la trace est en mode desactive.
	 */
	private static boolean			quiet					= false;
	
	/**
	 * Chemin du fichier courant de trace (ou null si non spécifié).
	 */
	private static String currentPath = null;

	/**
	 * Fermeture de la trace sur notification de l'application.
	 */
	static {
		// Registering at class load ties the file's lifetime to the application: the listener
		// event closes it and resets output to console only.
		WDApplication.getInstance().addAppListener(new AppListener() {
			/**
			 * {@inheritDoc}
			 */
			@Override
			public void onEvent() {
				close();
			}
		});
	}	
	
	/**
	 * Trace une ligne (vers la console et/ou un fichier).
	 * @param p_sLigne ligne de trace à tracer.
	 */
	public synchronized static void trace(final String p_sLigne) {
		// voie d'envoi de la trace desactivee? on quitte
		if (quiet) {
			return;
		}
		try {
			// enregistrement demande vers la console systeme?
			if (toConsole) {
				// Off the main thread the console print is posted to the main thread, so it runs
				// after this call returns and may interleave with later lines.
				if (!ThreadHandlers.isMainThread()) {
					ThreadHandlers.runOnMainThread(new Runnable() {
						
						@Override
						public void run() {
							DebugLog.print(p_sLigne);
						}
					});
				} else {
					DebugLog.print(p_sLigne);
				}
			}
			// enregistrement dans un fichier demande autorise et possible?
			if ( toFile) {
					writeToFile(p_sLigne);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
		} catch (NullPointerException e) {
		}
	}

	/**
	 * Ferme le flux du fichier de trace.
	 */
	public synchronized static void close() {
		// Flags are reset even when no file is open, so close always leaves console-only output.
		toFile = false;
		toConsole = true;
		if (traceFile != null) {
			try {
				traceFile.close();
			} catch (IOException e) {
			}
			traceFile = null;
			currentPath = null;
		}
	}

	/**
	 * Configure le mode d'affichage de la trace.
	 * @param p_iParametres paramètres de contexte.
	 * @param p_sFichier fichier de sortie de la trace (peut etre a null si on ne veut pas de trace dans un fichier).
	 */
	public synchronized static void configure(final int p_iParametres, String p_sFichier) {
		// Trace desactivee?
		quiet = (p_iParametres & 2) == 2;
		// Dans tous les cas, on stoppe toute Trace en cours
		if (traceFile != null) {
			try {
				traceFile.close();
			} catch (IOException e) {
			}
			traceFile = null;
			currentPath = null;
		}
		// Sortie vers la console Android?
		if ((p_iParametres & 8) == 8 || 
			(p_iParametres & 0x1000) == 0x1000) {
			toConsole = true;
			// sortie vers la console et un fichier en même temps?
			toFile = (p_iParametres & 4) == 4;
		} else if ((p_iParametres & 4) == 4) {
			// Sortie uniquement dans un fichier uniquement
			toConsole = false;
			toFile = true;
		}
		// autorisation de recréer le fichier de trace?
		boolean b_recreer = (p_iParametres & 0x10) == 0x10;
		// trace dans un fichier ou (re)creation du fichier demandee
		if (toFile || b_recreer) {
			if (p_sFichier == null || p_sFichier.equals("")) {
				// le nom du fichier n'est pas précise on utilise celui par défaut
				String sNomProjet = WDApplication.getInstance().getProjet().getNomProjet();
				// The default file sits in the project file's directory, named Trace_ plus the
				// project name plus .txt.
				p_sFichier = FileHelper.getDirectory(WDApplication.getInstance().getFichierProjet().getPath()) + "Trace_" + sNomProjet + ".txt";
			}
			// on tente de créer le fichier
			if (!openFile(p_sFichier, b_recreer)) {
				// on n'a pas réussi à créer/ouvrir le fichier
				//  => on sort au moins dans la console Android
				toConsole = true;
				toFile = false;
			}
		}
	}

	/**
	 * Opens or creates the file in append position. Returns false when the path names a directory,
	 * the parent directory is missing, or creation fails.
	 */
	private static boolean openFile(String p_sCheminFichierTrace, final boolean p_recreer) {

		// Si le fichier est deja ouvert, on quitte
		if (traceFile != null && currentPath.equals(p_sCheminFichierTrace)) {
			return true;
		}

		File fichier = FileHelper.getFile(p_sCheminFichierTrace);
		if (fichier.exists()) {
			if (fichier.isFile()) {
				// si on doit recreer le fichier
				if (p_recreer) {
					BufferedWriter writer = null;
					try {
						// Opening a FileWriter without append already truncates the file; the
						// writer is closed only if an IOException occurs.
						writer = new BufferedWriter(new FileWriter(fichier));
						writer.write("");
					} catch (IOException e) {
						if (writer != null) {
							try {
								writer.close();
							} catch (IOException e1) {
							}
						}
					}
				}
			} else {
				return false;
			}
		} else {
			File repertoire = fichier.getParentFile();
			if (repertoire.exists()) {
				try {
					if (!fichier.createNewFile()) {
						return false;
					}
				} catch (IOException e) {
					return false;
				}
			} else {
				return false;
			}
		}

		try {
			traceFile = new RandomAccessFile(fichier, "rw");
			// vers la fin du fichier
			traceFile.seek(traceFile.length());
			currentPath = fichier.getPath();
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * Demande l'arrêt de la Trace. <br>
	 */
	public synchronized static void stop() {
		// Posting an empty task to the main thread does nothing itself; it only queues behind
		// console prints posted earlier.
		if (toConsole && !ThreadHandlers.isMainThread()) {
			ThreadHandlers.runOnMainThread(new Runnable() {
				
				@Override
				public void run() {
				}
			});
		}
		if (toFile) {
			if (traceFile != null) {
				try {
					traceFile.close();
					// Stopping deletes the trace file, but currentPath and toFile are kept, so the
					// next line recreates it.
					if (!StringUtils.isEmpty(currentPath)) {
						FileHelper.getFile(currentPath).delete();
					}
				} catch (IOException e) {
				}
				traceFile = null;
			}
		}
	}

	/**
	 * Ecriture de la trace dans un fichier.
	 * @param p_sLigne ligne a tracer.
	 */
	private static void writeToFile (String p_sLigne) {
		openFile(currentPath, false);
		if (traceFile == null) {
			return;
		}
		try {
			// writeBytes keeps only the low byte of each char, so non-Latin-1 characters are
			// altered.
			traceFile.writeBytes(p_sLigne + System.getProperty("line.separator"));
		} catch (IOException e) {
		}
	}
}
