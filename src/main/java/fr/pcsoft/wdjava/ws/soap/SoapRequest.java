/*
 * Builds the SOAP envelope for one WSDL operation and the HTTP headers that go with it. The
 * constructor calls configure, which derives the namespace and endpoint from the WSDL, picks the
 * SOAP version and body style, registers the shared marshals and installs an empty SoapObject
 * named after the operation as the outgoing body. Callers fill that body through getBodyOut, then
 * hand the request to SoapHttpTransport.execute, which reads getEndpoint, getEnvelope and
 * getHeaders.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.core.utils.DebugLog;
import fr.pcsoft.wdjava.net.HttpAuthUtils;
import fr.pcsoft.wdjava.ws.wsdl.WsdlBinding;
import fr.pcsoft.wdjava.ws.wsdl.WsdlDefinition;
import marshal.ArrayMarshal;
import marshal.BaseMarshal;
import marshal.DateMarshal;
import support.annotations.RequiresApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2clone.HeaderProperty;
import org.ksoap2clone.serialization.KvmSerializable;
import org.ksoap2clone.serialization.Marshal;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlSerializer;

public class SoapRequest
{
	/**
	 * The three marshals are static, so one instance of each is registered on the envelope of
	 * every request.
	 */
	private static final BaseMarshal						baseMarshal		= new BaseMarshal();

	private static final ArrayMarshal						arrayMarshal	= new ArrayMarshal();
	private static final DateMarshal						dateMarshal		= new DateMarshal();

	private String											endpoint;
	private String											namespace;
	private SoapSerializationEnvelope						envelope;

	private String											userName		= null;
	private String											password		= null;

	public SoapRequest(WsdlDefinition wsdl, String userName, String password)
	{
		configure(wsdl);
		this.userName = userName;
		this.password = password;
	}

	private final void configure(WsdlDefinition aWsdl)
	{
		// Android au delà de la version Froyo (2.2) et en Java au delà de la version 1.6
		if (!(DebugLog.getPlateforme() == Platform.ANDROID || DebugLog.isJavaVersionAtLeast(160)))
			WDErreurManager.showError(WDMessages.getMessage("#VERSION_INCOMPATIBLE_JAVA_WS"));
		if (DebugLog.getPlateforme() == Platform.ANDROID
				&& !DebugLog.isApiLevelAtLeast(RequiresApi.ApiLevel.FROYO))
			WDErreurManager.showError(WDMessages.getMessage("#VERSION_INCOMPATIBLE_ANDROID_WS"));

		this.namespace = aWsdl.getService().getPort().getAddress().getNamespace();
		this.endpoint = aWsdl.getEndpoint();

		if (this.endpoint == null)
		{
			// With no endpoint in the WSDL, the operation name is appended to the namespace,
			// adding a slash only when it is missing: namespace "urn:svc" and operation "GetItem"
			// give "urn:svc/GetItem", and so does namespace "urn:svc/".
			this.endpoint = this.namespace + (this.namespace.endsWith("/") ? "" : "/") + aWsdl.getOperationName();
		}

		final int soapVersion;
		// Only VERSION_12 selects the ksoap2 1.2 envelope; VERSION_10 and VERSION_11 both use 1.1.
		if (aWsdl.getBinding().getVersion() == SoapVersion.VERSION_12)
		{
			// SOAP 1.2
			soapVersion = 120;
		}
		else
		{
			// SOAP 1.1
			soapVersion = 110;
		}

		if (aWsdl.getStyle() == WsdlBinding.WsdlStyle.DOCUMENT)
		{
			envelope = new SoapSerializationEnvelope(soapVersion)
			{
				@Override
				public void writeBody(XmlSerializer writer)
						throws IOException
				{
					// For document style the body object is written through its registered marshal
					// when getInfo finds one (slot 3 of its result), else as a SoapObject or
					// KvmSerializable body, with no other element added around it here.
					Object[] props = getInfo(null, bodyOut);
					Marshal m = (Marshal) props[3];
					if (m != null)
					{
						m.writeInstance(writer, bodyOut);
					}
					else if (bodyOut instanceof SoapObject)
					{
						writeObjectBody(writer, (SoapObject) bodyOut);
					}
					else if (bodyOut instanceof KvmSerializable)
					{
						writeObjectBody(writer, (KvmSerializable) bodyOut);
					}
					else
					{
						throw new RuntimeException("Cannot serialize: " + bodyOut);
					}
				}
			};
		}
		else
		{
			// Création de l'envelop
			this.envelope = new SoapSerializationEnvelope(soapVersion);
		}

		this.baseMarshal.register(envelope);
		this.arrayMarshal.register(envelope);
		this.dateMarshal.register(envelope);

		// Préparation de l'envelop
		// Création du conteneur principal
		SoapObject aObject = new SoapObject(this.namespace, aWsdl.getOperationName());
		this.envelope.setOutputSoapObject(aObject);

		// Service .asmx : mode dotNet
		String location = aWsdl.getPort().getLocation();
		// A port location containing ".asmx" after its first character switches the envelope to
		// .NET mode.
		if (location.indexOf(".asmx") > 0)
		{
			this.envelope.dotNet = true;
		}

		this.envelope.implicitTypes = true;
	}

	public final String getEndpoint()
	{
		return endpoint;
	}

	public final SoapSerializationEnvelope getEnvelope()
	{
		return envelope;
	}

	public final SoapObject getBodyOut()
	{
		return (SoapObject) envelope.bodyOut;
	}

	public final List<HeaderProperty> getHeaders()
	{
		List<HeaderProperty> headers = null;
		// An Authorization header is sent as soon as either the user name or the password is
		// non-empty; with both null or empty the method returns null rather than an empty list.
		if (!(userName == null || userName.equals("")) || !(password == null || password.equals("")))
		{
			headers = new ArrayList<HeaderProperty>(1);
			headers.add(new HeaderProperty("Authorization", HttpAuthUtils.getBasicAuthorization(userName, password)));
		}
		return headers;
	}

	public enum SoapVersion
	{
		VERSION_10,
		VERSION_11,
		VERSION_12
	}
}
