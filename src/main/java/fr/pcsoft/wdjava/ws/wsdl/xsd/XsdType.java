package fr.pcsoft.wdjava.ws.wsdl.xsd;

/**
 * Types simples du schéma XML d'un WSDL.
 */
public enum XsdType
{
	/**
	 * Simple types only; complex members are described by XsdComplexType.
	 */
	STRING,
	INTEGER,
	LONG,
	DOUBLE,
	DECIMAL,
	BOOLEAN,
	DATE,
	TIME,
	DATE_TIME,
	DURATION,
	BASE_64,
	BASE_64_2
}
