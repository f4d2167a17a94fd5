/*
 * Wraps a byte array that reads as UTF-8 text and as binary memo data. Assignment from another
 * object or from an array takes a copy, while the constructor stores the given array and
 * getDonneeBinaire returns the stored one.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

import java.nio.charset.StandardCharsets;

/**
 * Buffer : une suite d'octets, lue comme texte en UTF-8.
 */
public class WDBuffer extends WDObjet
{
	private byte[] valeur;

	public WDBuffer()
	{
		this(new byte[0]);
	}

	public WDBuffer(byte[] valeur)
	{
		// Stores the reference without copying, so later writes into the caller's array show up
		// here.
		this.valeur = valeur;
	}

	@Override
	public String getString()
	{
		return new String(valeur, StandardCharsets.UTF_8);
	}

	@Override
	public boolean isMemoBinaire()
	{
		return true;
	}

	@Override
	public byte[] getDonneeBinaire()
	{
		return valeur;
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		// The clone keeps this buffer independent of later changes to the source object's bytes.
		this.valeur = valeur.getDonneeBinaire().clone();
	}

	@Override
	public void setValeur(String valeur)
	{
		this.valeur = valeur.getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public void setValeur(byte[] valeur)
	{
		this.valeur = valeur.clone();
	}
}
