package fr.pcsoft.wdjava.ws.wsdl;

/**
 * Description d'une opération d'un webservice, tirée de son WSDL : l'espace de nommage et l'adresse
 * du service, la liaison, le nom de l'opération et son action SOAP (null : déduite de l'espace de
 * nommage et de l'opération).
 */
public class WsdlDefinition
{
	public static class Address
	{
		private final String namespace;

		Address(String namespace)
		{
			this.namespace = namespace;
		}

		public String getNamespace()
		{
			return namespace;
		}
	}

	public static class Port
	{
		private final Address address;
		private final String location;

		Port(Address address, String location)
		{
			this.address = address;
			this.location = location;
		}

		public Address getAddress()
		{
			return address;
		}

		public String getLocation()
		{
			return location;
		}
	}

	public static class Service
	{
		private final Port port;

		Service(Port port)
		{
			this.port = port;
		}

		public Port getPort()
		{
			return port;
		}
	}

	private final Service service;
	private final WsdlBinding binding;
	private final String operation;
	private final String endpoint;

	public WsdlDefinition(String namespace, String location, WsdlBinding binding, String operation, String endpoint)
	{
		// Each definition holds exactly one service with one port and one address. The nesting
		// follows the service, port and address elements of a WSDL.
		this.service = new Service(new Port(new Address(namespace), location));
		this.binding = binding;
		this.operation = operation;
		this.endpoint = endpoint;
	}

	public Service getService()
	{
		return service;
	}

	public Port getPort()
	{
		// A shortcut for getService().getPort().
		return service.getPort();
	}

	public WsdlBinding getBinding()
	{
		return binding;
	}

	public WsdlBinding.WsdlStyle getStyle()
	{
		// Needs a non-null binding, or this throws NullPointerException.
		return binding.getStyle();
	}

	public String getOperationName()
	{
		return operation;
	}

	public String getEndpoint()
	{
		return endpoint;
	}
}
