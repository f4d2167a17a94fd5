package fr.pcsoft.wdjava.database.hf;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Paramètres d'une requête : ils s'écrivent {Nom#n} dans son code SQL.
 */
public final class ParamNames
{
	/**
	 * Only the name is captured; the number after '#' is matched but dropped, so {A#1} and {A#2}
	 * name the same parameter.
	 */
	private static final Pattern PARAMETRE = Pattern.compile("\\{([A-Za-z_àâäèêéëîïôöùûüç][A-Za-z0-9_àâäèêéëîïôöùûüç]*)#\\d+\\}");

	private ParamNames()
	{
	}

	/**
	 * Les noms des paramètres, chacun une fois, dans leur ordre d'apparition.
	 */
	public static String[] extraireNoms(String sql)
	{
		// The set drops repeats and keeps first-seen order: "{A#1} {B#2} {A#3}" gives [A, B].
		Set<String> noms = new LinkedHashSet<>();
		for (Matcher m = PARAMETRE.matcher(sql); m.find();)
			noms.add(m.group(1));
		return noms.toArray(new String[0]);
	}
}
