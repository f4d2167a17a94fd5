/*
 * Binds a value to one or more BindingPaths, one per word of the expression. The paths are built
 * lazily by ensureParsed on first use by getPath, saveTo or loadFrom. saveTo and loadFrom run
 * every path in turn, while getValue reads only the first path. The writable flag is false when
 * the expression holds no words.
 */
package fr.pcsoft.wdjava.core.binding;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.util.LinkedList;

public class ExpressionBinding
	implements ValueBinding
{

	private boolean											writable	= true;
	private String											expression;
	private LinkedList<BindingPath>	paths;

	public ExpressionBinding(String p_expression)
	{
		expression = p_expression;
	}

	@Override
	public boolean isWritable()
	{
		return writable;
	}

	@Override
	public String getExpression()
	{
		return expression;
	}

	/**
	 * Parses first if needed; returns null when p_index is beyond the number of paths.
	 */
	public BindingPath getPath(int p_index)
	{
		BindingPath retour = null;
		ensureParsed();
		if(paths!=null && paths.size()>p_index)
		{
			retour = paths.get(p_index);
		}
		return retour;
	}

	@Override
	public void saveTo(WDObjet p_dataSource)
	{
		ensureParsed();
		for(BindingPath binding : paths)
		{
			binding.pushTo(p_dataSource);
		}
	}

	/**
	 * Matches the whole expression or a prefix ending before a dot or colon. With expression
	 * ":Client.Nom", input "Client" becomes ":Client" and is followed by '.', so it matches, while
	 * "Cli" is followed by 'e' and does not. An empty input matches anything.
	 */
	@Override
	public boolean matches(String p_chaineEntree)
	{
		boolean retour = false;
		if(!StringUtils.isEmpty(p_chaineEntree))
		{
			String stringEntree = StringUtils.normalize(p_chaineEntree);
			String stringExpression = StringUtils.normalize(expression);
			if(stringEntree.charAt(0)!=':' && stringExpression.startsWith(":"))
			{
				stringEntree = ":" + stringEntree;
			}
			if(stringExpression.equals(stringEntree))
			{
				retour = true;
			}
			else if(stringExpression.startsWith(stringEntree))
			{
				char charPostExpression = stringExpression.charAt(stringEntree.length());
				retour = charPostExpression=='.' || charPostExpression==':';
			}
		}
		else
		{
			retour = true;
		}
		return retour;
	}

	@Override
	public void release()
	{
		expression = null;
		if(paths!=null)
		{
			for(BindingPath binding : paths)
			{
				binding.release();
			}
			paths.clear();
			paths = null;
		}
	}

	/**
	 * Does not trigger parsing, and returns EMPTY_MARKER instead of null when no path exists or
	 * the first path gives no value.
	 */
	@Override
	public WDObjet getValue()
	{
		WDObjet element = null;
		if(paths!=null && !paths.isEmpty())
		{
			element = paths.get(0).getValue();
		}
		return element!=null?element:EMPTY_MARKER;
	}

	/**
	 * Runs once: paths stays non-null afterwards, even when empty, so later calls reuse it.
	 */
	public void ensureParsed() {
		if(paths==null)
		{
			paths = new LinkedList<BindingPath>();
			final String[] tableauMot = StringUtils.split(expression);
			for(final String mot: tableauMot)
			{
				paths.add(new BindingPath(mot));
			}
			this.setWritable(!paths.isEmpty());
		}

	}

	@Override
	public void loadFrom(WDObjet p_dataSource)
	{
		ensureParsed();
		for(BindingPath binding : paths)
		{
			binding.pullFrom(p_dataSource);
		}
	}

	@Override
	public void setWritable(boolean p_status)
	{
		writable = p_status;
	}

}
