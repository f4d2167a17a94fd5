/*
 * Parses a binding expression into a root variable plus a chain of steps, then reads or writes
 * through that chain. PathParser resolves leading names to a variable held weakly in targetRef;
 * later names, bracket indexes and property names after ".." become PathStep objects in steps. A
 * tab ends the path and names the property that pushTo and pullFrom exchange with a data source,
 * PROP_VALEUR otherwise. getTarget returns null once the variable has been collected or released,
 * and every access method then does nothing.
 */
package fr.pcsoft.wdjava.core.binding;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDIndirection;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.WDReferenceProxy;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.ui.dessin.WDImage;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.LinkedList;

public final class BindingPath
{

	/**
	 * One step of navigation from an object to a sub-object; steps are applied in list order by
	 * resolve.
	 */
	public static interface PathStep
	{
		WDObjet apply(WDObjet p_element);

		void release();
	}

	private static final class IndexStep
		implements PathStep
	{
		private int index;

		IndexStep(int p_index)
		{
			index = p_index;
		}

		@Override
		public WDObjet apply(WDObjet p_element)
		{
			return p_element.get(index);
		}

		@Override
		public void release()
		{
			// Bidon
		}
	}

	private static final class ElementStep
		implements PathStep
	{
		private String elementName;

		ElementStep(String p_elementName)
		{
			elementName = p_elementName;
		}

		@Override
		public WDObjet apply(WDObjet p_element)
		{
			return p_element.getElement(elementName);
		}

		@Override
		public void release()
		{
			elementName = null;
		}
	}

	private static class PropertyStep
		implements PathStep
	{
		private EWDPropriete	property;

		PropertyStep(EWDPropriete p_paramPropriete)
		{
			property = p_paramPropriete;
		}

		/**
		 * Returns a proxy instead of the current value, so each read fetches the property anew and
		 * each assignment writes it back to the target.
		 */
		@Override
		public WDObjet apply(final WDObjet p_target)
		{
			return new WDReferenceProxy()
			{
				@Override
				public WDObjet getRefProxy()
				{
					return p_target.getProp(property);
				}

				@Override
				public void setValeur(WDObjet p_valeur)
				{
					p_target.setProp(property,p_valeur);
				}
			};
		}

		@Override
		public void release()
		{
			property = null;
		}
	}

	/**
	 * Holds parse state: currentObject is the container found so far for names not yet resolved to
	 * a variable, and propertyMode is set after ".." so the next name is read as a property.
	 */
	private final class PathParser
	{
		private WDObjet currentObject		= null;
		private boolean propertyMode	= false;

		/**
		 * Returns false for text that is not an integer instead of throwing, so parse can raise
		 * its own positioned error.
		 */
		private boolean addIndexStep(String p_step)
			throws ParseException
		{
			boolean retour = false;
			try
			{
				int index = Integer.parseInt(p_step);
				PathStep element = new IndexStep(index);
				if(steps==null)
				{
					steps = new LinkedList<PathStep>();
				}
				steps.add(element);
				retour = true;
			}
			catch(NumberFormatException e)
			{
				// Rien
			}
			return retour;
		}

		/**
		 * Before the root variable is known, a name is looked up as a variable (mode 5) and,
		 * failing that, as a container (mode 4) kept for the next name. After that, names become
		 * element steps, or property steps in property mode. Returns false when nothing matches.
		 */
		private boolean addNamedStep(String p_step)
		{
			if(targetRef!=null)
			{
				PathStep step = null;
				if(propertyMode)
				{
					EWDPropriete paramPropriete = EWDPropriete.fromName(p_step,null);
					if(paramPropriete!=null)
					{
						step = new PropertyStep(paramPropriete);
						propertyMode = false; // Pour que le prochain soit autorise.
					}
				}
				else
				{
					step = new ElementStep(p_step);
				}
				if(step!=null)
				{
					if(steps==null)
					{
						steps = new LinkedList<BindingPath.PathStep>();
					}
					steps.add(step);
				}
				else
				{
					return false;
				}
			}
			else
			{
				// No property can apply before a root variable exists.
				if(propertyMode)
				{
					return false;
				}
				WDObjet target = null;
				if(currentObject==null)
				{
					target = WDIndirection.get2(p_step,5);
					if(target==null)
					{
						currentObject = WDIndirection.get2(p_step,4);
						if(currentObject==null)
						{
							return false;
						}
					}
				}
				else
				{
					target = WDIndirection.rechercherVariableDans(p_step,currentObject,5);
					if(target==null)
					{
						currentObject = WDIndirection.rechercherVariableDans(p_step,currentObject,4);
						if(currentObject==null)
						{
							return false;
						}
					}
				}
				
				if(target!=null)
				{
					targetRef = new WeakReference<WDObjet>(target);
				}				
			}
			return true;
		}

		/**
		 * Scans character by character. For "a..Visible", "a" is resolved at the first dot, the
		 * second dot is skipped and propertyMode becomes true, so "Visible" is added as a property
		 * step at the end.
		 */
		void parse(String p_expression)
			throws ParseException
		{
			StringBuilder currentStep = new StringBuilder();
			final String expression = p_expression.trim();
			for(int i = 0, len = expression.length(); i<len; i++)
			{
				boolean changeMode = propertyMode;
				char c = expression.charAt(i);
				switch(c)
				{
					case '.':
					case ':':
						if(c==':')
						{
							if(i==0)
							{
								// Un ":" en tête d'expression est ignoré.
								continue;
							}
						}
						else if(i<len-1 && expression.charAt(i+1)=='.' && !propertyMode)
						{
							changeMode = true;
							// Je décale d'un car. Car je viens de détecté ".."
							i++;
						}
						final String element = currentStep.toString();
						if(!element.equals(""))
						{
							if(!addNamedStep(element))
							{
								// When a name before a plain dot is unknown and no variable is
								// found yet, the dot is kept in the buffer, so for "a.b" the
								// lookup is retried with "a.b" as one name.
								if(c!='.' || targetRef!=null)
								{
									throw new ParseException("L'élément "+element+" n'existe pas.",0);
								}
								currentStep.append('.');
							}
							else
							{
								currentStep.setLength(0);
							}
						}
						propertyMode = changeMode;
						break;
					case '[':
						// On regarde s'il y a une fermante après
						int indexFermeture = expression.indexOf(']',i+1);
						if(indexFermeture<0)
						{
							throw new ParseException("Crochet fermant non trouvé",i);
						}
						// On a un indice, on ajoute le nom courant avant.
						final String nomVariable = currentStep.toString();
						if(!nomVariable.isEmpty())
						{
							if(addNamedStep(nomVariable))
							{
								currentStep.setLength(0);
							}
						}
						// The text between the brackets must be an integer, for example "[2]" adds
						// an IndexStep(2); the scan then resumes after the closing bracket.
						final String indiceStr = expression.substring(i+1,indexFermeture);
						if(!addIndexStep(indiceStr))
						{
							throw new ParseException("Accès indicé invalide.",i);
						}
						i = indexFermeture;
						break;
					case '\t':
						// On a une propriété.
						String libelleVariable = currentStep.toString();
						if(!addNamedStep(libelleVariable))
						{
							throw new ParseException("L'élément "+libelleVariable+" n'existe pas.",0);
						}
						// On coupe la chaine
						libelleVariable = expression.substring(i+1);
						currentStep.setLength(0);
						property= EWDPropriete.fromName(libelleVariable,null);
						if(property==null)
						{
							throw new ParseException("La propriété "+libelleVariable+" n'existe pas.",i);
						}
						return;
					default:
						currentStep.append(c);
						break;
				}
			}
			// On transfere le reste dans le buffer
			final String endOfString = currentStep.toString();
			if(!endOfString.equals(""))
			{
				if(!addNamedStep(endOfString))
				{
					throw new ParseException("L'élément "+endOfString+" n'existe pas",expression.length());
				}
			}
			// A path whose steps were built but whose root name never resolved is still rejected.
			if(targetRef == null)
			{ // Problème, je n'ai pas traité, le premier nom.
				throw new ParseException("Variable non trouvée.",expression.length());				
			}
		}
	}

	/**
	 * Weak, so the binding does not keep the bound variable alive.
	 */
	private WeakReference<WDObjet>	targetRef;
	
	private EWDPropriete						property	= EWDPropriete.PROP_VALEUR;
	private LinkedList<PathStep>		steps	= null;

	/**
	 * Parse failures are reported through WDErreurManager with the expression, not thrown to the
	 * caller.
	 */
	BindingPath(String p_expression)
	{
		PathParser parser = new PathParser();
		try
		{
			parser.parse(p_expression);
		}
		catch(ParseException e)
		{
			WDErreurManager.raiseError(WDMessages.getMessage("#ERR_LIAISON_VARIABLE",p_expression));			
		}
	}

	public WDObjet getValue()
	{
		WDObjet retour = getTarget();
		if(retour!=null)
		{
			retour = resolve(retour);
		}
		return retour;
	}

	/**
	 * The index is clamped to the list bounds: with 3 steps, index 10 appends at position 3 and
	 * index -1 inserts at 0.
	 */
	public void insertStep(int p_index, PathStep p_step)
	{
		if(steps==null)
		{
			steps = new LinkedList<BindingPath.PathStep>();
		}
		// On insere le pas dans la bonne position voulue
		steps.add(Math.max(0,Math.min(steps.size(),p_index)),p_step);
	}

	/**
	 * Writes the resolved value into the data source's property; nothing happens when the target
	 * is gone.
	 */
	public void pushTo(WDObjet p_dataSource)
	{
		WDObjet resolvedTarget = getTarget()!=null?resolve(getTarget()):null;
		if(resolvedTarget!=null)
		{
			p_dataSource.setProp(property,resolvedTarget);
		}
	}

	/**
	 * Reads the property from the source into the resolved target. A buffer target gets the image
	 * itself when the source is an image and the property is the value or the image.
	 */
	public void pullFrom(WDObjet p_source)
	{
		WDObjet resolvedTarget = getTarget()!=null?resolve(getTarget()):null;
		if(resolvedTarget!=null)
		{
			if(resolvedTarget instanceof WDBuffer)
			{
				// Si je veux mettre dans le style, un dessin, je passe pas car
				// lui mettra dans POIXMAP
				WDImage drawing = p_source.checkType(WDImage.class);
				if(drawing!=null && (property==EWDPropriete.PROP_VALEUR|| property==EWDPropriete.PROP_IMAGE))
				{
					resolvedTarget.setValeur(drawing.getImage());
				}
				else
				{
					resolvedTarget.setValeur(p_source.getProp(property));
				}
			}
			else
			{
				resolvedTarget.setValeur(p_source.getProp(property));
			}
		}
	}

	public WDObjet resolve(WDObjet p_element)
	{
		WDObjet retour = p_element;
		if(steps!=null)
		{
			WDObjet result = p_element;
			for(PathStep link : steps)
			{
				result = link.apply(result);
			}
			retour = result;
		}
		return retour;
	}

	/**
	 * Applies only the single step at p_index and returns null when the index is outside the list.
	 */
	public WDObjet resolveStep(WDObjet p_element, int p_index)
	{
		WDObjet retour = null;
		if(steps!=null && p_index>=0 && p_index<steps.size())
		{
			retour = steps.get(p_index).apply(p_element);
		}
		return retour;
	}

	/**
	 * Clears targetRef once the variable is collected or released, so later calls skip the check.
	 */
	public WDObjet getTarget()
	{
		WDObjet retour = null;
		if(targetRef!=null)
		{
			retour = targetRef.get();
		}
		if(retour==null || retour.isReleased())
		{
			targetRef = null;
			retour = null;
		}
		return retour;
	}

	/**
	 * Applies steps from p_indexEtape to the end, for example from 2 with 4 steps it applies steps
	 * 2 and 3; 0 is the same as resolve.
	 */
	public WDObjet resolveFrom(WDObjet p_element, int p_indexEtape)
	{
		WDObjet retour = null;
		if(p_indexEtape==0)
		{
			retour = resolve(p_element);
		}
		else
		{
			retour = p_element;
			if(steps!=null)
			{
				for(int i = p_indexEtape, len = steps.size(); i<len; i++)
				{
					retour = steps.get(i).apply(retour);
				}
			}

		}
		return retour;
	}

	/**
	 * Releases every step and drops the target and property, so later calls find no target.
	 */
	public void release()
	{
		if(targetRef!=null)
		{
			targetRef.clear();
			targetRef = null;
		}
		property = null;
		if(steps!=null)
		{
			for(PathStep path : steps)
			{
				path.release();
			}
			steps.clear();
			steps = null;
		}
	}
}
