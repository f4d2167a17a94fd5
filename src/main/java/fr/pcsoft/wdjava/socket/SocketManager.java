package fr.pcsoft.wdjava.socket;

import fr.pcsoft.wdjava.core.IWDProcedure;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.AppListener;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.exception.CallbackException;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;
import fr.pcsoft.wdjava.net.bluetooth.BluetoothException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;

/**
 * Registry of named sockets, shared by every caller through static state. Every access to the map
 * goes through a synchronized static method, so the class monitor guards it.
 */
public class SocketManager {
	// Réutilisation d'adresse pour les sockets serveur, et choix d'un socket
	// multicast pour l'UDP.
	//
	public static boolean reuseAddress = true;

	/**
	 * Created lazily on the first registration, so it stays null until then and every reader must
	 * check for null.
	 */
	private static HashMap<String, SocketTransport> sockets;

	public static boolean enabled = true;

	static {
		// Registered once, when the class is first loaded, so every socket still in the map gets
		// closed when the application exits.
		WDApplication.getInstance().addAppListener(new AppListener() {
			@Override
			public void onEvent() {
				onApplicationExit();
			}
		});
	}

	/**
	 * Détermine l'existance de socket avec le nom pour la clé dans la table des
	 * sockets.
	 *
	 * @param identifier
	 *            String
	 * @return boolean
	 */
	public static synchronized boolean hasSocket(String identifier) {
		// A null map means no socket has been registered yet, so the name cannot exist.
		return sockets != null && sockets.containsKey(identifier);
	}

	/**
	 * @param name
	 *            String
	 * @param throwException
	 *            boolean
	 * @return SocketTransport
	 */
	private static synchronized SocketTransport getSocket(String name, boolean throwException) {
		SocketTransport socket = null;
		if (sockets != null) {
			socket = sockets.get(name);
		}
		// With throwException false, a missing name returns null and callers must handle that null
		// themselves.
		if (socket == null && throwException) {
			WDErreurManager.raiseError(WDMessages.getMessage("SOCKET_INEXISTANTE", name));
		}
		return socket;
	}

	/**
	 * @param identifier
	 * @param socket
	 */
	public static synchronized void registerSocket(String identifier, SocketTransport socket) {
		if (sockets == null) {
			sockets = new HashMap<String, SocketTransport>();
		}
		// An existing entry under the same name is replaced without being closed or released.
		sockets.put(identifier, socket);
	}

	/**
	 * @param identifier
	 */
	public static final synchronized void removeSocket(String identifier) {
		if (sockets != null) {
			// Release runs only for a socket that was actually in the map, so removing an unknown
			// name does nothing.
			SocketTransport socket = sockets.remove(identifier);
			if (socket != null) {
				socket.release();
			}
		}
	}

	/**
	 * Création d'un socket.
	 *
	 * @param identifier
	 *            Le nom du socket à créer
	 * @param numPort
	 *            Le numéro du port
	 * @param strAdresseIP
	 *            L'adresse IP à associer à ce socket
	 * @param boUDP
	 *            true si le socket est du type UDP
	 * @return boolean vrai si la création a bien réussi
	 * @throws SocketOperationException
	 */
	public static final synchronized boolean createSocketWithAddress(String identifier, String strAdresseIP,
			int numPort, boolean boUDP) throws SocketOperationException {
		// Vérification des paramètres fournis
		//
		if (null == identifier || identifier.equals("")) {
			WDErreurManager.raiseError(WDMessages.getMessage("#NOM_SOCKET_VIDE"));
		}
		// Valid ports are 1 to 65535; port 0 is refused here, so the system never picks an
		// ephemeral port.
		if (numPort < 1 || numPort > 65535) {
			WDErreurManager.raiseError(WDMessages.getMessage("#NUM_PORT_INVALIDE", String.valueOf(numPort)));
		}
		// This check and the later registration run under one lock, because the whole method is
		// synchronized.
		if (hasSocket(identifier)) {
			WDErreurManager.raiseError(WDMessages.getMessage("#SOCKET_EXISTANTE", identifier));
		}

		boolean result = true;
		// Création du socket...
		//
		try {
			// Registration happens only if the constructor succeeds, so a failed bind leaves no
			// entry in the map.
			registerSocket(identifier,
					boUDP ? new UdpSocket(numPort, strAdresseIP) : new TcpServerSocket(numPort, strAdresseIP));
		}
		catch (IOException e2) {
			String msg = WDMessages.getMessage("#ECHEC_CREATION_SOCKET", identifier);
			// An unknown host adds a second line naming the port and address, for example "port
			// 8080" with "myhost".
			if (e2 instanceof UnknownHostException)
				msg += "\n" + WDMessages.getMessage("#ECHEC_ASSOCIATION_SOCKET", String.valueOf(numPort), strAdresseIP);

			throw new SocketOperationException(msg, e2.getMessage());
		}

		return result;
	}

	/**
	 * Créé un nouveau client de connexion via NativeSocket.
	 * 
	 * @param strNomSocket
	 *            String
	 * @param nType
	 *            int
	 * @param nNumPort
	 *            int
	 * @param strAdresseIP
	 *            String
	 * @param nTimeOut
	 *            int
	 * @return boolean
	 * @throws WDJNIException
	 */
	public static boolean createNativeSocket(String strNomSocket, int nType, String strAdresseIP, int nNumPort,
			String strLoginProxy, String strMdpProxy, int nTimeOut) throws WDJNIException {
		// This method is not synchronized, so a socket with the same name can be registered
		// between this check and the native call.
		if (hasSocket(strNomSocket)) {
			WDErreurManager.raiseError(WDMessages.getMessage("SOCKET_EXISTANTE", strNomSocket));
		}
		boolean bResultat = false;
		// A non-zero type selects the native entry point that takes a mode; zero uses the plain
		// proxy call.
		if (nType != 0) {
			bResultat = WDJNIHelper.callBooleanWithProxyAndMode(10, 483, strNomSocket, strAdresseIP, nNumPort,
					strLoginProxy, strMdpProxy, nType, nTimeOut);
		}
		else {
			bResultat = WDJNIHelper.callBooleanWithProxy(10, 482, strNomSocket, strAdresseIP, nNumPort,
					strLoginProxy, strMdpProxy, nTimeOut);
		}
		// Only a successful native connection gets a Java-side entry; on failure nothing is
		// registered.
		if (bResultat)// connection success created the socket
			registerSocket(strNomSocket, new JniSocketTransport(strNomSocket));
		return bResultat;
	}

	/**
	 * Ouvre un client de connexion via NativeSocket de manière asynchrone.
	 * 
	 * @param strNomSocket
	 *            String
	 * @param nType
	 *            int
	 * @param callback
	 *            CallbackProcedure
	 * @param strAdresseIP
	 *            String
	 * @param nNumPort
	 *            int
	 * @param strLoginProxy
	 *            String
	 * @param strMdpProxy
	 *            String
	 * @throws WDJNIException
	 */
	public static void openAsync(String strNomSocket, int nType, final IWDProcedure callback, String strAdresseIP,
			int nNumPort, String strLoginProxy, String strMdpProxy) throws WDJNIException {
		if (hasSocket(strNomSocket)) {
			WDErreurManager.raiseError(WDMessages.getMessage("SOCKET_EXISTANTE", strNomSocket));
		}
		WDCallback wdcallback = WDCallback.create(callback, -1, 1);
		wdcallback.prepare();
		wdcallback = new WDCallback(wdcallback) {
			@Override
			protected WDObjet invoke(int errorcode, CallbackException ex, WDObjet... args) {
				// On teste si le retour est bien celui qu'on doit créer dans
				// la socket
				if (args.length > 0) {
					// The first callback argument is a status: 0 registers the socket and 2
					// removes it; any other value leaves the map unchanged.
					int nb = args[0].getInt();
					if (nb == 0) {
						registerSocket(strNomSocket, new JniSocketTransport(strNomSocket));
					}
					else if (nb == 2) {
						removeSocket(strNomSocket);
					}
					// Arguments are flagged internal before they are handed to the user callback.
					for (WDObjet wdObj : args) {
						wdObj.setInternal(true);
					}
				}
				return super.invoke(errorcode, ex, args);
			}

		};
		if (nType != 0) {
			WDJNIHelper.callAsyncWithMode(10, 483, strNomSocket, wdcallback, strAdresseIP, nNumPort,
					strLoginProxy, strMdpProxy, nType);
		}
		else {
			WDJNIHelper.callAsync(10, 482, strNomSocket, wdcallback, strAdresseIP, nNumPort,
					strLoginProxy, strMdpProxy);
		}
	}

	/**
	 * Appel natif (fonction 484) sur un socket NativeSocket.
	 *
	 * @param strNomSocket
	 *            String
	 * @param nValue
	 *            int
	 * @param strFirstValue
	 *            String
	 * @param strSecondValue
	 *            String
	 * @throws WDJNIException
	 */
	public static void callNativeSocket(String strNomSocket, int nValue, String strFirstValue, String strSecondValue)
			throws WDJNIException {
		// Forwards straight to native code with no registry lookup, so an unknown name is not
		// checked here.
		WDJNIHelper.callVoid(10, 484, strNomSocket, nValue, strFirstValue, strSecondValue);
	}

	/**
	 * Créé un nouveau client de connexion.
	 *
	 * @param identifier
	 *            Le nom du socket
	 * @param numPort
	 *            Le numéro du port
	 * @param strAdresseIP
	 *            L'adresse IP du socket, ou null sinon
	 * @param numTimeOut
	 * @return boolean vrai si la création a bien réussi
	 * @throws SocketOperationException
	 * @throws WDJNIException
	 */
	public static boolean createClientSocket(String identifier, int mode, int numPort, String strAdresseIP,
			int numTimeOut) throws SocketOperationException, WDJNIException {
		// Vérification des paramètres fournis
		//
		if (null == identifier || identifier.equals("")) {
			WDErreurManager.raiseError(WDMessages.getMessage("#NOM_SOCKET_VIDE"));
		}
		if (numPort < 1 || numPort > 65535) {
			WDErreurManager.raiseError(WDMessages.getMessage("#NUM_PORT_INVALIDE", String.valueOf(numPort)));
		}
		if (hasSocket(identifier)) {
			WDErreurManager.raiseError(WDMessages.getMessage("#SOCKET_EXISTANTE", identifier));
		}

		boolean boResultat = false;
		SocketTransport socket = null;
		// Création du socket...
		if (mode != 0) {
			// A non-zero mode connects through native code, and a JniSocketTransport is kept only
			// when the call reports success.
			if (WDJNIHelper.callBoolean(10, 263, identifier, numPort, strAdresseIP, mode, numTimeOut)) {
				socket = new JniSocketTransport(identifier);
			}
		}
		else {
			try {
				socket = new TcpSocketTransport(numPort, strAdresseIP, numTimeOut);
			}
			catch (IOException e2) {
				// An unknown host and other connection failures are reported with different
				// messages.
				String msg = e2 instanceof UnknownHostException ? WDMessages.getMessage("#SOCKET_ADRESSE_INCONNUE")
						: WDMessages.getMessage("#ECHEC_CONNEXION_SOCKET");
				throw new SocketOperationException(msg, e2.getMessage());
			}
		}
		// The socket stays null when the native call returns false; the method then returns false
		// and registers nothing.
		if (socket != null) {
			registerSocket(identifier, socket);
			boResultat = true;
		}

		return boResultat;
	}

	/**
	 * Création d'un socket Bluetooth : sans adresse, un serveur qui attend un appareil sur le service
	 * (son UUID) ; sinon un client connecté au service de l'appareil d'adresse donnée.
	 *
	 * @return boolean vrai si la création a bien réussi
	 * @throws SocketOperationException
	 */
	public static synchronized boolean createBluetoothSocket(String identifier, String strAdresse, String strService,
			int nbTentatives) throws SocketOperationException {
		if (null == identifier || identifier.equals("")) {
			WDErreurManager.raiseError(WDMessages.getMessage("#NOM_SOCKET_VIDE"));
		}
		if (hasSocket(identifier)) {
			WDErreurManager.raiseError(WDMessages.getMessage("#SOCKET_EXISTANTE", identifier));
		}
		try {
			registerSocket(identifier, StringUtils.isEmpty(strAdresse) ? new BluetoothSocketImpl(identifier, strService)
					: new BluetoothSocketTransport(strAdresse, strService, nbTentatives));
		}
		catch (BluetoothException | IOException e) {
			throw new SocketOperationException(WDMessages.getMessage("#ECHEC_CREATION_SOCKET", identifier), e.getMessage());
		}
		return true;
	}

	/**
	 * Ferme la communication via un client de connexion.
	 *
	 * @param identifier
	 *            String
	 * @throws SocketOperationException
	 */
	public static final void closeSocket(String identifier) throws SocketOperationException {
		SocketTransport socket = getSocket(identifier, true);
		try {
			// Removal happens only after close succeeds, so a close that throws leaves the entry
			// registered.
			socket.close();
			removeSocket(identifier);
		}
		catch (IOException e) {
			throw new SocketOperationException(WDMessages.getMessage("#ECHEC_UTILISATION_SOCKET", identifier),
					e.getMessage());
		}
	}

	/**
	 * Ferme tous les sockets éventuellement ouvert.
	 */
	private static final synchronized void closeAll() {
		if (sockets != null) {
			// One failing socket must not stop the others from closing. Entries are not removed
			// from the map here.
			for (SocketTransport socket : sockets.values()) {
				try {
					socket.close();
				}
				catch (Exception e) {
				}// On ne remonte pas les exceptions à ce niveau
			}
		}
	}

	/**
	 * @param strNomSocket
	 *            String
	 * @return boolean
	 */
	public static final boolean pollIncoming(String strNomSocket) throws SocketOperationException {
		SocketTransport socket = getSocket(strNomSocket, true);
		try {
			// For a server socket, whether a connection waits; acceptConnection takes it.
			return socket.isConnected();
		}
		catch (IOException e) {
			throw new SocketOperationException(WDMessages.getMessage("#ECHEC_UTILISATION_SOCKET", strNomSocket),
					e.getMessage());
		}
	}

	/**
	 * @param strNomSocket
	 *            String
	 * @return String
	 */
	public static final String acceptConnection(String strNomSocket) throws SocketOperationException {
		SocketTransport socket = getSocket(strNomSocket, true);
		try {
			TcpSocketTransport serverSocket = socket.accept();
			if (null != serverSocket) {
				// The accepted connection is stored under a random 16-character name, which is
				// returned to the caller.
				String identifier = StringUtils.randomString(16);
				registerSocket(identifier, serverSocket);
				return identifier;
			}
			else {
				// No pending acceptable key means no client is waiting, and this is reported as an
				// error rather than as null.
				throw new SocketOperationException(WDMessages.getMessage("#AUCUNE_DEMANDE_CONNEXION", strNomSocket));
			}
		}
		catch (IOException e) {
			throw new SocketOperationException(WDMessages.getMessage("#ECHEC_UTILISATION_SOCKET", strNomSocket),
					e.getMessage());
		}
	}

	/**
	 * Ecrit le contenu d'un WDObjet via un socket client.
	 * 
	 * @param identifier
	 *            String
	 * @param objet
	 *            WDObjet
	 * @return boolean
	 * @throws SocketOperationException
	 */
	public static boolean writeObject(String identifier, WDObjet objet) throws SocketOperationException {
		SocketTransport socket = getSocket(identifier, true);
		try {
			return socket.sendData(objet);
		}
		catch (IOException e) {
			throw new SocketOperationException(WDMessages.getMessage("#ECHEC_ECRITURE_SOCKET", identifier), e.getMessage());
		}
	}

	/**
	 * @param strNomSocket
	 *            String
	 * @param strBuffer
	 *            byte[]
	 * @param strAdresseIP
	 *            String
	 * @param numPort
	 *            int
	 * @throws SocketOperationException
	 */
	public static final void sendPacket(String strNomSocket, byte[] strBuffer, String strAdresseIP, int numPort)
			throws SocketOperationException {
		SocketTransport socket = getSocket(strNomSocket, true);
		try {
			socket.sendTerminated(strBuffer, strAdresseIP, numPort);
		}
		catch (IOException e) {
			throw new SocketOperationException(WDMessages.getMessage("#ECHEC_ECRITURE_SOCKET", strNomSocket),
					e.getMessage());
		}
	}

	/**
	 * @param identifier
	 *            String
	 * @return boolean
	 */
	public static final boolean hasPendingData(String identifier, int numTimeOut) throws SocketOperationException {
		SocketTransport socket = getSocket(identifier, true);
		try {
			// Negative timeouts are clamped to 0; for example -5 becomes 0.
			return socket.isDataReady(Math.max(0, numTimeOut));
		}
		catch (IOException e) {
			throw new SocketOperationException(WDMessages.getMessage("#ECHEC_UTILISATION_SOCKET", identifier),
					e.getMessage());
		}
	}

	/**
	 * fonction de lecture sur une socket
	 *
	 * @param strNomSocket
	 * @param boWaitForBuffer
	 * @param numTimeOut
	 * @param numNbLire
	 * @return byte[]
	 * @throws SocketOperationException
	 */
	public static byte[] readBytes(String strNomSocket, boolean boWaitForBuffer, int numTimeOut, int numNbLire)
			throws SocketOperationException {
		byte[] aByte = null;
		// Waiting for the buffer forces timeout 0, meaning no limit; otherwise the sign is
		// dropped, so -200 becomes 200.
		int timeout = boWaitForBuffer ? 0 : Math.abs(numTimeOut);
		SocketTransport socket = getSocket(strNomSocket, true);
		try {
			aByte = socket.receive(timeout, numNbLire);

			// A null read is turned into an error, but a timeout returns null to the caller
			// without raising one.
			if (null == aByte) {
				throw new SocketOperationException(WDMessages.getMessage("ECHEC_LECTURE_SOCKET"));
			}
		}
		catch (SocketTimeoutException e) {
			aByte = null;
		}
		catch (IOException e) {
			throw new SocketOperationException(WDMessages.getMessage("#ECHEC_LECTURE_SOCKET"), e.getMessage());
		}
		return aByte;
	}

	/**
	 * Transmet un profil de transmission au sockets opérant une transmission.
	 *
	 * @param identifier
	 *            Le nom du socket
	 * @param numTypeCoupe
	 *            Le type de coupe (cf. les constantes)
	 * @param aTerminateur
	 *            La chaîne servant de terminateur
	 */
	public static void transmit(String identifier, int numTypeCoupe, byte[] aTerminateur) {
		// Vérifications d'usage
		//
		SocketTransport socket = getSocket(identifier, true);

		// on vérifie si la possibilité du type de transmission donné est
		// possible
		if (numTypeCoupe < 0 || numTypeCoupe > 3) {
			WDErreurManager.raiseError(WDMessages.getMessage("#SOCKET_TYPE_TRANSMISSION_INVALIDE"));
		}

		// Mettre à jour les caractéristiques de transmission du socket
		synchronized (socket) {
			// A configuration IOException is swallowed, so the caller gets no failure signal.
			try {
				socket.configure(numTypeCoupe, aTerminateur);
			}
			catch (IOException e) {
			}
		}
	}

	/**
	 * Récupère diverses informations sur la machine distante associée au
	 * socket.
	 *
	 * @param identifier
	 *            String
	 * @param numType
	 *            int
	 * @return String
	 */
	public static String getSocketInfo(String identifier, int numType) {
		String begin = "";
		// Récupération des données...
		//
		SocketTransport socket = getSocket(identifier, true);
		synchronized (socket) {
			switch (numType) {
				case 1:
					begin = socket.getRemoteAddress();
					break;
				case 2:
					int n = socket.getPort();
					// A negative port means nothing is connected, and the result stays an empty
					// string.
					if (n >= 0) {
						begin = String.valueOf(n);
					}
					break;
				default:
					WDErreurManager.raiseError(WDMessages.getMessage("#PARAM_INVALIDE_SOCKET_CLIENT_INFO"));
			}
		}

		return begin;
	}

	static void onApplicationExit() {
		closeAll();
	}
}
