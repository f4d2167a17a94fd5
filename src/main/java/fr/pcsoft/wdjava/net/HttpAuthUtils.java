/*
 * Builds the Basic scheme value of an HTTP Authorization header.
 */
package fr.pcsoft.wdjava.net;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Authentification HTTP.
 */
public final class HttpAuthUtils
{
	private HttpAuthUtils()
	{
	}

	/**
	 * La valeur de l'en-tête Authorization de l'authentification Basic.
	 */
	public static String getBasicAuthorization(String utilisateur, String motDePasse)
	{
		// A null user or password counts as empty: "user" and "pw" give "Basic dXNlcjpwdw==" from
		// their UTF-8 bytes.
		String identite = (utilisateur == null ? "" : utilisateur) + ":" + (motDePasse == null ? "" : motDePasse);
		return "Basic " + Base64.getEncoder().encodeToString(identite.getBytes(StandardCharsets.UTF_8));
	}
}
