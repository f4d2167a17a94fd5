package fr.pcsoft.wdjava.ws.wsdl;

import fr.pcsoft.wdjava.ws.soap.SoapRequest;

/**
 * Liaison SOAP d'une opération : la version de SOAP et le style du corps des messages.
 */
public class WsdlBinding
{
	/**
	 * The layout of the SOAP body. With RPC, the body element is named after the operation.
	 */
	public enum WsdlStyle
	{
		DOCUMENT,
		RPC
	}

	private final SoapRequest.SoapVersion version;
	private final WsdlStyle style;

	public WsdlBinding(SoapRequest.SoapVersion version, WsdlStyle style)
	{
		this.version = version;
		this.style = style;
	}

	public SoapRequest.SoapVersion getVersion()
	{
		return version;
	}

	public WsdlStyle getStyle()
	{
		return style;
	}
}
