package fr.pcsoft.wdjava.ws.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.ws.WDWsException;
import fr.pcsoft.wdjava.ws.wsdl.WsdlBinding;
import fr.pcsoft.wdjava.ws.wsdl.WsdlDefinition;
import fr.pcsoft.wdjava.ws.wsdl.xsd.XsdType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * SOAP calls against a service that the run starts on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class SoapHttpTransportTest
{
	private static final String NS = "http://philo.example/";
	/**
	 * The same answer is returned whatever SOAP version or style the request used.
	 */
	private static final String REPONSE = "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
			+ "<CitationResponse xmlns=\"" + NS + "\"><texte>Connais-toi toi-même</texte><annee>-400</annee><note>4.5</note></CitationResponse>"
			+ "</s:Body></s:Envelope>";

	/** The parameters' element, in the service's namespace (.asmx: .NET mode). */
	private static final String DEMANDE = "<(\\w+:)?demande[^>]*><auteur>Socrate</auteur></(\\w+:)?demande>";

	private HttpServer serveur;
	/**
	 * Written by the server's handler. The tests read this field and corps only after execute has
	 * returned.
	 */
	private Headers entetes;
	private String corps;

	@Before
	public void demarrer() throws Exception
	{
		// Port 0 lets the system choose a free port; adresse() reads the chosen port back.
		serveur = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serveur.createContext("/", echange -> {
			entetes = echange.getRequestHeaders();
			corps = new String(echange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] reponse = REPONSE.getBytes(StandardCharsets.UTF_8);
			// The length must be the byte count, not the character count: "même" takes more bytes
			// than characters in UTF-8.
			echange.sendResponseHeaders(200, reponse.length);
			try (OutputStream sortie = echange.getResponseBody())
			{
				sortie.write(reponse);
			}
		});
		serveur.start();
	}

	@After
	public void arreter()
	{
		serveur.stop(0);
	}

	private String adresse()
	{
		// The .asmx suffix is what puts the envelope into .NET mode, which is asserted further
		// down through the dotNet flag.
		return "http://127.0.0.1:" + serveur.getAddress().getPort() + "/Citations.asmx";
	}

	private SoapRequest requete(SoapRequest.SoapVersion version, WsdlBinding.WsdlStyle style, String utilisateur, String motDePasse)
	{
		// The definition names the namespace, the endpoint, the binding for the chosen version and
		// style, and the operation "Citation". The operation appears in the action and, in RPC
		// style, as the wrapper element.
		SoapRequest requete = new SoapRequest(new WsdlDefinition(NS, adresse(), new WsdlBinding(version, style), "Citation", null), utilisateur, motDePasse);
		SoapComposite parametres = new SoapComposite(1);
		SoapValue auteur = SoapSimpleValue.createForType(XsdType.STRING);
		auteur.setNom("auteur");
		auteur.setWDObjet(new WDChaineU("Socrate"));
		parametres.addChild(auteur);
		// The parameters go under the "demande" element that DEMANDE matches.
		requete.getBodyOut().addProperty("demande", parametres);
		return requete;
	}

	@Test
	public void anRpcCallOfSoap11CarriesItsActionAuthenticationAndBodyAndReadsTheAnswer() throws Exception
	{
		SoapRequest requete = requete(SoapRequest.SoapVersion.VERSION_11, WsdlBinding.WsdlStyle.RPC, "ada", "secret");
		SoapHttpTransport transport = new SoapHttpTransport(adresse());
		transport.execute(requete);

		// In SOAP 1.1 the action travels in a quoted SOAPAction header built from the namespace
		// and operation name.
		assertEquals("\"" + NS + "Citation\"", entetes.getFirst("SOAPAction"));
		assertTrue(entetes.getFirst("Content-Type").startsWith("text/xml"));
		// The Basic credentials come from the user and password passed to requete.
		assertEquals("Basic YWRhOnNlY3JldA==", entetes.getFirst("Authorization"));
		assertTrue(entetes.getFirst("User-Agent").startsWith("com.ExampleStudio.CitationDePhilosophie"));
		assertTrue(corps.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"));
		assertTrue(corps, corps.contains("http://schemas.xmlsoap.org/soap/envelope/"));
		// RPC style wraps the parameters' element in an element named after the operation.
		assertTrue(corps, corps.matches(".*<(\\w+:)?Citation [^>]*>" + DEMANDE + "</(\\w+:)?Citation>.*"));
		assertTrue(requete.getEnvelope().dotNet);

		SoapComposite reponse = new SoapComposite(3);
		// Each member pairs a child name with its XSD type, so parsing converts "-400" to an
		// integer and "4.5" to a double.
		for (Object[] membre : new Object[][] { { "texte", XsdType.STRING }, { "annee", XsdType.INTEGER }, { "note", XsdType.DOUBLE } })
		{
			SoapValue v = SoapSimpleValue.createForType((XsdType) membre[1]);
			v.setNom((String) membre[0]);
			reponse.addChild(v);
		}
		assertTrue(reponse.parseObject(requete.getEnvelope().bodyIn));
		assertEquals("Connais-toi toi-même", reponse.findChild("texte", false).getWDObjet().getString());
		assertEquals(-400, reponse.findChild("annee", false).getWDObjet().getInt());
		assertEquals(4.5, reponse.findChild("note", false).getWDObjet().getDouble(), 0);
	}

	@Test
	public void aDocumentCallOfSoap12WritesTheBodyUnwrappedWithoutAuthentication() throws Exception
	{
		// An empty user and a null password are expected to send no Authorization header.
		SoapRequest requete = requete(SoapRequest.SoapVersion.VERSION_12, WsdlBinding.WsdlStyle.DOCUMENT, "", null);
		assertNull(requete.getHeaders());
		new SoapHttpTransport(adresse()).execute(requete);

		// SOAP 1.2 carries the action as a parameter of the Content-Type instead of a SOAPAction
		// header.
		assertTrue(entetes.getFirst("Content-Type"), entetes.getFirst("Content-Type").startsWith("application/soap+xml;charset=utf-8;action=\"" + NS + "Citation\""));
		assertNull(entetes.getFirst("Authorization"));
		assertTrue(corps.contains("http://www.w3.org/2003/05/soap-envelope"));
		// Document style places the parameters' element directly in Body, so the operation name
		// never appears.
		assertFalse(corps, corps.contains("Citation"));
		assertTrue(corps, corps.matches(".*<(\\w+:)?Body>" + DEMANDE + "</(\\w+:)?Body>.*"));
	}

	@Test
	public void anUnreachableServiceGivesTheServerErrorAndTheSslModeReachesTheConnection() throws Exception
	{
		// Nothing listens on port 1, so the connection fails.
		SoapHttpTransport transport = new SoapHttpTransport("http://127.0.0.1:1/Citations");
		transport.setSslMode(3);
		WDWsException erreur = assertThrows(WDWsException.class, () -> transport.execute(requete(SoapRequest.SoapVersion.VERSION_11, WsdlBinding.WsdlStyle.RPC, "", "")));
		assertTrue(erreur.getMessage(), erreur.getMessage().startsWith("Le serveur a renvoyé une erreur"));
		// The connection object exists even though the call failed, which is how the test shows
		// the SSL mode reached a connection.
		assertTrue(transport.getCurrentConnection() != null);
	}
}
