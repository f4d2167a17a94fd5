/*
 * Looks up runtime texts: a static table, filled once when the class loads, maps each bare key to
 * a French template. getMessage strips one leading '#' from the key, finds the template and hands
 * it with the caller's arguments to StringUtils.format, which fills the %1, %2 markers. getLabel
 * takes the same path with no arguments. The table is written only in the static block and only
 * read afterwards, so the only ordering the code needs is class loading.
 */
package fr.pcsoft.wdjava.core.ressources.messages;

import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Messages et libellés du runtime, par clé (avec ou sans '#' devant) ; %1, %2... reçoivent les
 * paramètres. Une clé inconnue donne la clé elle-même.
 */
public final class WDMessages
{
	/**
	 * Keys are stored without the '#' prefix that callers may add. Only the static block below
	 * writes to this map; after it, the map is only read.
	 */
	private static final Map<String, String> textes = new HashMap<>();

	/**
	 * Class initialization runs this block once and completes it before any thread can call
	 * getMessage, so every later read sees the full HashMap without extra locking.
	 */
	static
	{
		// Placeholders are numbered from 1 in the order of getMessage's arguments:
		// getMessage("#SERIE", x) finds this template and hands it with x to StringUtils.format to
		// fill %1.
		textes.put("SERIE", "Série %1");
		textes.put("ERR_CONFIG_AUDIO", "Le son de l'appareil n'est pas accessible.");
		// Unlike CONSTANTE_INVALIDE further down, which has no placeholder, this variant expects
		// the constant's name as its single argument.
		textes.put("CONSTANTE_INVALIDE_2", "La constante <%1> n'est pas valide.");
		textes.put("AUTHENTIFICATION_BIOMETRIQUE_EN_COURS", "Une authentification biométrique est déjà en cours.");
		textes.put("ECHEC_AUTHENTIFICATION", "L'authentification a échoué.");
		textes.put("ACTION_ANNULEE_UTILISATEUR", "L'action a été annulée par l'utilisateur.");
		textes.put("PORT_SERIE_INVALIDE", "Le port série n'existe pas.");
		textes.put("PERMISSION_CONNEXION_PORT_REFUSEE", "La permission de se connecter au port série a été refusée.");
		textes.put("ERR_ECRITURE_PORT", "Impossible d'écrire sur le port série %1.");
		textes.put("ERR_LECTURE_PORT", "Impossible de lire sur le port série %1.");
		textes.put("ERR_PARAMETRE_INCORRECT", "Un paramètre n'est pas correct.");
		textes.put("ERR_MANIP_PORT", "Impossible de manipuler le port série.");
		textes.put("SOCKET_INEXISTANTE", "Le socket <%1> n'existe pas.");
		textes.put("NOM_SOCKET_VIDE", "Le nom du socket est vide.");
		// No check is made here. The 1 to 65535 range appears only in the wording, and %1 receives
		// whatever number the caller passes.
		textes.put("NUM_PORT_INVALIDE", "Le numéro de port %1 n'est pas valide (de 1 à 65535).");
		textes.put("SOCKET_EXISTANTE", "Un socket <%1> existe déjà.");
		textes.put("ECHEC_CREATION_SOCKET", "Impossible de créer le socket <%1>.");
		// Takes two arguments in order: the port for %1, then the address for %2.
		textes.put("ECHEC_ASSOCIATION_SOCKET", "Impossible d'associer le port %1 à l'adresse <%2>.");
		textes.put("SOCKET_ADRESSE_INCONNUE", "L'adresse du serveur est inconnue.");
		textes.put("ECHEC_CONNEXION_SOCKET", "Impossible de se connecter au serveur.");
		textes.put("ECHEC_UTILISATION_SOCKET", "Impossible d'utiliser le socket <%1>.");
		textes.put("AUCUNE_DEMANDE_CONNEXION", "Aucune demande de connexion sur le socket <%1>.");
		textes.put("ECHEC_ECRITURE_SOCKET", "Impossible d'écrire sur le socket <%1>.");
		textes.put("ECHEC_LECTURE_SOCKET", "Impossible de lire sur le socket.");
		textes.put("SOCKET_TYPE_TRANSMISSION_INVALIDE", "Le mode de transmission n'est pas valide (de 0 à 3).");
		textes.put("PARAM_INVALIDE_SOCKET_CLIENT_INFO", "L'information demandée sur le socket n'est pas valide (1 : adresse, 2 : port).");
		textes.put("SOCKET_INVALIDE", "Le socket n'est pas valide pour cette opération.");
		textes.put("SOCKET_LIT_MARQUEUR_FIN", "Des données ont été reçues après le marqueur de fin : <%1>.");
		textes.put("SOCKET_UDP_FONCTION_INTERDITE", "Cette fonction n'est pas disponible pour un socket UDP.");
		textes.put("SOCKET_UDP_SYNTAXE_INTERDITE", "Un socket UDP écrit avec l'adresse et le port du destinataire.");
		textes.put("SOCKET_TAILLE_PAQUET_UDP", "Un paquet UDP fait au plus 65000 octets.");
		textes.put("SOCKET_BLUETOOTH_FONCTION_INTERDITE", "Cette fonction n'est pas disponible pour un socket Bluetooth.");
		textes.put("ERR_TIMEOUT", "Le délai d'attente est dépassé.");
		textes.put("CREATION_REPERTOIRE_IMPOSSIBLE", "Impossible de créer le répertoire <%1>.");
		textes.put("ERR_FONCTION_CHAMP_CAMERA_MODE_COMPAT_DESACTIVE", "Cette fonction n'est pas disponible pour le champ Caméra <%1> : le mode de compatibilité est désactivé.");
		textes.put("ERR_ENREGISTREMENT_VIDEO_SANS_PERMISSIONS_AUDIO", "Le champ Caméra <%1> ne peut pas enregistrer de vidéo sans la permission d'enregistrer le son.");
		textes.put("NOTIFICATION_INCONNUE", "La notification n'a pas été ajoutée.");
		textes.put("ERR_CATEGORIE_NOTIFICATION_INEXISTANTE", "La catégorie de notification <%1> n'existe pas.");
		textes.put("SERVICE_NOTIF_INACCESSIBLE", "Le service de notification n'est pas accessible.");
		textes.put("PRIORITE_FAIBLE", "Priorité faible");
		textes.put("PRIORITE_MIN", "Priorité minimale");
		textes.put("PRIORITE_ELEVEE", "Priorité élevée");
		textes.put("PRIORITE_MAX", "Priorité maximale");
		textes.put("PRIORITE_NORMALE", "Priorité normale");
		textes.put("EXTRACTION_RESSOURCE_IMPOSSIBLE", "Impossible d'extraire la ressource <%1>.");
		textes.put("RESSOURCE_INTROUVABLE", "Ressource introuvable.");
		textes.put("NOM_REPERTOIRE_INVALIDE", "Le nom de répertoire <%1> n'est pas valide.");
		textes.put("ERR_APPEL_ANIMATION_JOUE", "Aucune animation n'a été préparée.");
		textes.put("ERR_APPEL_ANIMATION_PREPARE", "Une animation est déjà préparée.");
		textes.put("ERREUR_COULEUR_HTML", "<%1> n'est pas une couleur HTML.");
		textes.put("SUPPORT_PERSISTANCE_INVALIDE", "Le support de persistance n'est pas valide.");
		textes.put("CONSTANTE_INVALIDE", "La constante passée n'est pas valide.");
		textes.put("MEMBRE_INCONNU", "Le membre <%1> n'existe pas.");
		textes.put("PROPRIETE_LECTURE_SEULE", "La propriété %1 est en lecture seule.");
		textes.put("PROPRIETE_NON_GEREE", "La propriété %1 n'est pas gérée par cet élément.");
		textes.put("CONVERSION_IMPOSSIBLE", "Impossible de convertir un élément de type %1 en %2.");
		textes.put("AFFECTATION_IMPOSSIBLE", "Cette collection ne peut pas être affectée.");
		textes.put("COLLECTION_NON_MODIFIABLE", "Cette collection ne peut pas être modifiée.");
		textes.put("MESSAGE_ERREUR_SERVEUR", "Le serveur a renvoyé une erreur : %1");
		textes.put("CONNEXION_URL_IMPOSSIBLE", "Impossible de se connecter à l'adresse <%1>.");
		textes.put("ERREUR_EXEC_REQUETE_SOAP", "Erreur dans l'exécution de la requête SOAP");
		textes.put("VERSION_INCOMPATIBLE_JAVA_WS", "Les webservices demandent Java 1.6 ou plus.");
		textes.put("VERSION_INCOMPATIBLE_ANDROID_WS", "Les webservices demandent Android 2.2 ou plus.");
		textes.put("FORMAT_SERIALISATION_INCORRECT", "Le format du document sérialisé est incorrect.");
		textes.put("ERREUR_SERIALISATION_XML", "Erreur de sérialisation XML");
		textes.put("ERREUR_HF_PARAM_REQUETE", "Un paramètre de la requête n'a pas reçu de valeur.");
		textes.put("ERREUR_HF_FICHIER_INCONNU", "Le fichier <%1> est inconnu.");
		textes.put("ERREUR_HF_FICHIER_SANS_RUBRIQUE", "Le fichier <%1> n'a aucune rubrique.");
		textes.put("ERREUR_HF_REQUETE_NON_INITIALISEE", "La requête <%1> n'a pas été exécutée.");
		textes.put("ERREUR_HF_INIT_REQUETE", "Erreur à l'initialisation de la requête <%1>.");
		textes.put("ERREUR_HF_CLAUSE_SELECT_INVALIDE", "La clause SELECT n'est pas valide.");
		// Takes the item name first, then the name of the file or query it was looked up in.
		textes.put("ERREUR_HF_RUBRIQUE_INCONNUE", "La rubrique <%1> n'existe pas dans <%2>.");
		// Takes three arguments: the target name, the SQL error text, then the numeric code.
		textes.put("ERREUR_HF_SQL", "Erreur SQL sur <%1> : %2 (code %3)");
		textes.put("ERREUR_HF_NON_DISPONIBLE", "Le fichier <%1> est un fichier HF : le moteur HF n'est pas disponible.");
		textes.put("ERREUR_HF_FICHIER_VIDE", "Le fichier <%1> est vide.");
		textes.put("OPERATION_NON_SUPPORTEE", "Opération non supportée.");
		textes.put("ERR_LIAISON_VARIABLE", "La liaison <%1> ne désigne pas une variable.");
		textes.put("LISTE_VIDE", "La liste est vide.");
		// The placeholders appear in reverse order in the sentence. The caller still passes the
		// field name first, for %1, and the index second, for %2: arguments (name, 5) print
		// "L'indice 5 n'est pas valide pour le champ <name>".
		textes.put("INDICE_INVALIDE_CHAMP", "L'indice %2 n'est pas valide pour le champ <%1>.");
		textes.put("APPEL_OPERATEUR_CROCHET", "Accès indicé au champ <%1>.");
		// Takes four arguments: the index, the field, then the lower and upper bounds, which fill
		// "entre %3 et %4".
		textes.put("VALEUR_VALIDE_CHAMP_2", "L'indice %1 du champ <%2> doit être entre %3 et %4.");
		textes.put("INDICE_INVALIDE_LISTE_FICHIER", "L'indice %1 n'existe pas dans le champ <%2> lié à un fichier.");
		textes.put("FONCTIONNALITE_NON_SUPPORTEE_ACCES_FICHIER_DIRECT", "Fonctionnalité non disponible sur le champ <%1> en accès direct au fichier.");
		textes.put("VALEUR_CONSTANTE_INVALIDE", "La valeur <%1> n'est pas une constante valide.");
		// These entries hold identifiers rather than sentences and take no argument.
		textes.put("XLS_DOCUMENT", "xlsDocument");
		textes.put("XLS_LIGNE", "xlsLigne");
		textes.put("XLS_COLONNE", "xlsColonne");
		textes.put("XLS_CELLULE", "xlsCellule");
		textes.put("XLS_COMMENTAIRE", "xlsCommentaire");
		textes.put("XLS_MISE_EN_PAGE", "xlsMiseEnPage");
		textes.put("ERR_RAYON_NEGATIF", "Le rayon ne peut pas être négatif.");
		textes.put("TIME_OUT_INVALIDE", "Le délai d'attente n'est pas valide.");
		textes.put("ERR_DELAI_NEGATIF", "Le délai ne peut pas être négatif.");
		textes.put("ERR_DISTANCE_NEGATIVE", "La distance ne peut pas être négative.");
		textes.put("PROVIDER_GEOLOCALISATION_NON_DISPO", "Le fournisseur de géolocalisation <%1> n'est pas disponible.");
		textes.put("ERR_GPS_DERNIERE_POSITION", "La dernière position connue n'est pas disponible.");
		textes.put("ERR_TIMEOUT_GPS", "Aucune position n'a été reçue dans le délai.");
		textes.put("ERR_SELECT_ALBUM", "Impossible de sélectionner un élément de l'album.");
		textes.put("NO_APPLICATION_ALBUM", "Aucune application ne permet de choisir dans l'album.");
		textes.put("SELECT_IMAGE", "Choisir une image");
		textes.put("SELECT_VIDEO", "Choisir une vidéo");
		textes.put("ERR_FICHIER_NON_IMAGE", "Le fichier n'est pas une image.");
		textes.put("ERR_ECRITURE_MEMOIRE_EXTERNE", "Impossible d'écrire dans la mémoire externe.");
		textes.put("FICHIER_INEXISTANT", "Le fichier <%1> n'existe pas.");
		textes.put("EXTENSION_NON_RECONNUE", "L'extension <%1> n'est pas reconnue.");
		textes.put("NUMERO_TELEPHONE_VIDE_2", "Le numéro de téléphone est vide.");
		textes.put("NUMERO_TELEPHONE_INVALIDE", "Le numéro de téléphone <%1> n'est pas valide.");
		textes.put("ERR_AUCUNE_APPLICATION_TROUVEE", "Aucune application ne peut effectuer cette action.");
		textes.put("AUCUNE_FENETRE_EN_COURS", "Aucune fenêtre n'est en cours.");
		// The trailing %1 receives the reason the caller supplies after the colon.
		textes.put("ERR_RECUPERATION_NUM_TELEPHONE", "Impossible de récupérer le numéro de téléphone : %1");
	}

	/**
	 * Private constructor: the class offers only static lookups and cannot be instantiated from
	 * outside.
	 */
	private WDMessages()
	{
	}

	/**
	 * Returns the template with its arguments filled in. If the table has no entry, it returns the
	 * key as given and ignores the arguments, since format is never reached.
	 */
	public static String getMessage(String cle, Object... parametres)
	{
		// Only one leading '#' is removed: "#ERR_TIMEOUT" looks up "ERR_TIMEOUT", while "##X"
		// looks up "#X". A null key throws NullPointerException at startsWith. An empty key looks
		// up "", which is absent, so it comes back as "".
		String texte = textes.get(cle.startsWith("#") ? cle.substring(1) : cle);
		// The original cle is returned, not the stripped one, so an unknown "#ABC" comes back as
		// "#ABC".
		return texte == null ? cle : StringUtils.format(texte, parametres);
	}

	/**
	 * Takes the same path as getMessage with an empty argument list, suited to entries such as
	 * PRIORITE_NORMALE that have no placeholder.
	 */
	public static String getLabel(String cle)
	{
		// An empty varargs array is passed, so any %n in the template receives no argument.
		return getMessage(cle);
	}
}
