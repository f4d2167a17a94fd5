/*
 * Binds a control to a database file or query through five key names: keys[0] is the source,
 * keys[1] the order key, keys[2] the second key, keys[3] the third key and keys[4] the search key,
 * each resolved to a field of the file. init fills the keys; openFile, load and refresh resolve
 * the file and fields and count the records. Key setters and openFile call invalidate, which makes
 * isReadable false so the next load runs again. load saves the current position, refreshes, calls
 * flush, then returns to that position.
 */
package fr.pcsoft.wdjava.ui.binding.hf;

import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.binding.ValueBinding;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.types.database.DatabaseItem;
import fr.pcsoft.wdjava.database.hf.DatabaseField;
import fr.pcsoft.wdjava.database.hf.DatabaseFile;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;
import fr.pcsoft.wdjava.database.hf.WDHF_Manager;
import fr.pcsoft.wdjava.database.hf.requete.RequeteHF;

public abstract class HFBindingBase implements HFBinding
{
	
	@Override
	public String getOrderKey()
	{
		String key;
		if(orderRubrique!=null)
			key=orderRubrique.getNom();
		else
			key=(keys!=null ? keys[1] : "");
		// For a descending order item named NAME this returns "-NAME".
		return (!ascending ? "-"+key : key);
	}
	
	@Override
	public boolean isAvailable()
	{
		return thirdRubrique!=null;
	}
	
	@Override
	public void deleteRecord(int pos)
	{
		if(pos>=0)
		{
			WDHF_Manager.freePosition(pos);
		}
	}
	
	@Override
	public void setRecordLock(int pos, boolean removeLock)
	{
		if(pos>=0)
		{
			// removeLock selects mode 2, otherwise mode 0.
			WDHF_Manager.restorePosition(pos, removeLock?2:0);
		}
	}
	
	@Override
	public boolean openFile(String source) throws WDException
	{
		invalidate();
		// Another source: the order item is looked up again in it.
		orderRubrique=null;
		// An empty source clears the file and returns false.
		if(!source.equals(""))
		{
			file=WDHF_Manager.getFile(StringUtils.toFileName(StringUtils.unquote(source)));
			// A failure to open shows an error, but the method still goes on.
			if(!file.ouvrirFichier(null, 3)) 
				WDErreurManager.showErrorWithTitle(WDAPIHF.hErreurInfo(1089).getString(),WDAPIHF.hErreurInfo(1070).getString());
			// Requęte pas encore initialisée
			if(file!=null && file.isRequete() && !((RequeteHF)file).isInit())
				return true;
			// A query that is not yet executed returned true above, before any field lookup; load
			// executes it later.
			thirdRubrique=file.getRubriqueByName(keys[3]);
			// An empty order key takes the file's best item; otherwise setOrderKey also reads a
			// "-" prefix.
			if(keys[1].equals("")) 
				orderRubrique=file.getBestRub();
			else
				setOrderKey(keys[1]);
			secondRubrique=file.getRubriqueByName(keys[2]);
			// Fails when no order field is found, or when a non-empty second key names no field;
			// an empty second key is allowed.
			if(orderRubrique==null || (secondRubrique==null && !keys[2].equals("")))
				return false;
			if(filter!=null && !filter.opEgal("", 0)) 
				file._HFiltre(orderRubrique, 2, filter);
			return true;
		}
		else
			file=null;
		return false;
	}
	
	@Override
	public boolean setSearchKey(String key)
	{
		keys[4]=key;
		searchRubrique=null;
		if(file!=null && !key.equals("")) 
		{
			searchRubrique=file.chercherRubrique(key);
		}
		// Returns false for an empty key, no file, or a key that names no field.
		return (searchRubrique!=null? true:false);
	}

	public abstract int moveToRecord(boolean b);

	/**
	 * Les lignes chargées ne correspondent plus à la source : la liaison les charge à nouveau.
	 */
	protected void invalidate()
	{
		initialized=false;
	}
	
	@Override
	public void setLabel(String text)
	{
		openFile(text);
	}
	
	@Override
	public int getCount()
	{
		return count;
	}
	
	@Override
	public final boolean isSet()
	{
		// All three must be resolved: file, order field and second field.
		return file!=null && orderRubrique!=null && secondRubrique!=null;
	}
	
	
	@Override
	public String getText()
	{
		return getFileName();
	}
	
	@Override
	public void refresh()
	{
		// A "-" prefix on the order key means descending; the prefix is stripped before lookup,
		// and no key (alone or after the "-") takes the best item.
		String val=keys[1];
		ascending=!val.startsWith("-");
		if(!ascending) 
			val = val.substring(1,val.length());
		// refresh needs a non-null file and filter.
		orderRubrique=val.equals("") ? file.getBestRub() : file.chercherRubrique(val);
		// An empty second key, or one equal to the stored order key, reuses the order field.
		if(keys[2].equals(keys[1]) || StringUtils.isEmpty(keys[2])) 
			secondRubrique=orderRubrique;
		else
			secondRubrique=file.chercherRubrique(keys[2]);
		if(!keys[3].equals("")) 
			thirdRubrique=file.chercherRubrique(keys[3]);
		if(!keys[4].equals("")) 
			searchRubrique=file.chercherRubrique(keys[4]);
		if(!filter.opEgal("", 0)) 
			file._HFiltre(orderRubrique, 2, filter);
		// The total is cached here and read by getCount and getSize.
		count=(int)getRecordTotal();
	}
	
	@Override
	public String getFileName()
	{
		if(file!=null)
			return file.getNomLogiqueFichier();
		else
			return keys[0];
	}
	
	@Override
	public int getPosition2()
	{
		int position=-1;
		if(file!=null)
		{
			// Saves the position on the order key; -1 without a file.
			position=file._HSauvePosition(orderRubrique, 0);
		}
		return position;
	}
	
	
	@Override
	public WDObjet resolve(ValueBinding data)
	{
		return data.getValue();
	}
	
	@Override
	public void init(String source, String[] info, String filter, boolean filterOn)
	{
		keys[0]=source;
		keys[1]=info[0];
		keys[2]=info[1];
		keys[3]=info[2];
		keys[4]=info[3];
		this.filter.setValeur(filter);
		// With filterOn false the order key gets a "-" prefix, which refresh and setOrderKey read
		// as descending order.
		if(!filterOn) 
			keys[1] = "-"+info[0];
	}
	
	
	@Override
	public boolean setFilter(WDObjet expression, boolean create)
	{
		if(filter!=null) 
			filter.setValeur(expression);
		if(create && file!=null && orderRubrique!=null)
		{
			// An empty filter turns filtering off; otherwise the filter applies to the order
			// field. The result is true only when the file and order field exist.
			if(filter.opEgal("", 0))
				file.desactiverFiltre();
			else
				file._HFiltre(orderRubrique, 2, filter);
			return true;
		}
		return false;
	}
	
	@Override
	public DatabaseItem getSecondKeyRubrique()
	{
		return secondRubrique;
	}
	
	@Override
	public String getSecondKey()
	{
		// Falls back to the stored key name while the field is not resolved.
		return (secondRubrique!=null ? secondRubrique.getNom() : keys!=null ? keys[2] : "");
	}	
	
	@Override
	public boolean setSecondKey(String key)
	{
		invalidate();
		keys[2]=key;
		secondRubrique=null;
		if(file!=null)
		{
			// An empty second key falls back to the order field.
			secondRubrique=(!key.equals("")?file.chercherRubrique(key):orderRubrique);
		}
		// The result depends on the order field, not on whether the second key was found.
		return (orderRubrique!=null || file==null);
	}
	
	@Override
	public String getThirdKey()
	{
		return (thirdRubrique!=null ? thirdRubrique.getNom() : keys!=null ? keys[3] : "");
	}
	
	@Override
	public void load() throws WDException
	{
		if(isReadable()) return;
		if(file==null)
		{
			String val=keys[0];
			if(!StringUtils.isEmpty(val))
				file=WDHF_Manager.getFile(val);
		}
		if(file!=null)
		{
			// A query that has not run yet is executed first, with an error shown on failure.
			if(file.isRequete() && !((RequeteHF)file).isInit())
				if (!((RequeteHF)file).executer("", 0, null, false)) 
					WDErreurManager.showErrorWithTitle(WDAPIHF.hErreurInfo(1089).getString(),WDAPIHF.hErreurInfo(1070).getString());
			WDHF_Contexte.getContexteCourant().setCurrentFile(file, true);
			// The position is saved before refresh and flush and restored after them, so the same
			// record is current again.
			int pos=getPosition2();
			refresh();
			flush();
			if(pos>=0) 
				file._HRetourPosition(pos, 0);
		}
		initialized=true;
	}
	
	public DatabaseField getOrderRubrique()
	{
		return orderRubrique;
	}
	
	@Override
	public boolean setOrderKey(String key)
	{
		boolean result=true;
		keys[1]=key;
		if(file!=null)
		{
			{
				boolean asc=!key.startsWith("-");
				if(!asc) key = key.substring(1,key.length());
				// The same field (case ignored) in the same direction returns false without
				// invalidating.
				if(orderRubrique!=null && orderRubrique.getNom().equalsIgnoreCase(key) && ascending==asc)
					return false;
	
				if(!key.equals(""))
				{
					// The direction changes only for a named key; an empty key takes the best item
					// and keeps the previous direction.
					orderRubrique=file.chercherRubrique(key);
					ascending=asc;
				}
				else
					orderRubrique=file.getBestRub();
			}
		}
		else
			orderRubrique=null;
		invalidate();
		// Without a file the result stays true even though no field is set.
		if(orderRubrique==null && file!=null)
			result=false;
		return result;
	}
	
	@Override
	public boolean isValid()
	{
		// Returns the ascending flag.
		return ascending;
	}
	
	@Override
	public boolean setThirdKey(String key)
	{
		keys[3]=key;
		thirdRubrique=null;
		if(file!=null && !key.equals("")) 
		{
			thirdRubrique=file.chercherRubrique(key);
		}
		return (thirdRubrique!=null? true:false);
	}
	
	@Override
	public String getFilter()
	{
		return (filter!=null ? filter.getString() : "");
	}
	
	final protected String getSecondKeyDisplay()
	{
		// Placeholder text shown when no second field is resolved.
		return (secondRubrique!=null ? secondRubrique.getString() : "#####");
	}
	
	@Override
	public DatabaseItem getThirdKeyRubrique()
	{
		return thirdRubrique;
	}
	
	@Override
	public DatabaseFile getSource()
	{
		// Resolves the file from keys[0] on first use; a lookup failure returns null instead of
		// throwing.
		if(file==null)
		{
			String val=keys[0];
			if(!StringUtils.isEmpty(val))
				try
				{
					file=WDHF_Manager.getFile(val);
				} 
				catch (WDException e) 
				{
					file=null;
				}
		}
		return file;
	}
	
	public DatabaseField getSearchRubrique()
	{
		return searchRubrique;
	}
	
	public void removeRecordPosition(Integer position)
	{
		if(file!=null && position>=0)
		{
			// The position is removed from the file, then from the order field's index manager
			// when there is one.
			file.supprimerPosition(position,file.isHyperFile(),false);
			if(orderRubrique!=null && orderRubrique.getIndexManager()!=null)
				orderRubrique.getIndexManager().removePosition(position);
		}
	}

	@Override
	public void release()
	{
		keys=null;
		file=null;
		orderRubrique=null;
		secondRubrique=null;
		thirdRubrique=null;
		searchRubrique=null;
		filter=null;
	}
	
	@Override
	public int getSize()
	{
		return getCount();
	}

	/**
	 * Computes a row index for the current record, or -1 when no record can be reached.
	 */
	final public int locateRecord(boolean reset)
	{
		int value=-1;
		if(reset)
			file._HChangeCle(orderRubrique, 16384);
		if(file.isHyperFile() || file.getEnregCourant()!=null || file._HLitPremierDernier(orderRubrique, ascending, true, 16384L))
		{
			// Position courante exprimée sur 1000
			try
			{
				value=file._HPositionCourante(orderRubrique, 999+42);
			}
			catch(WDException e)
			{
				// An empty-file error on a HyperFile file retries once after reading the first or
				// last record; any other error is rethrown.
				if(file.isHyperFile() && e.getCode()==DatabaseFile.ERREUR_FICHIER_VIDE)
				{
					if(file._HLitPremierDernier(orderRubrique, ascending, true, 16384L))
						value=file._HPositionCourante(orderRubrique, 999+42);
					else
						return -1;
				}
				else
					throw e;
			}
			// The position is on a scale of 1000; descending order counts from the other end, for
			// example 300 becomes 700.
			if(!ascending && value>-1)
				value=1000-value;
			if(value>-1)
			{
				// For example 500 with 20 records gives 10, then 9 ascending or 11 descending.
				value=value*getCount()/1000;
				if(ascending)
					value--;
				else
					value++;
				// Below 1000, the scaled value is replaced by the number of records read step by
				// step from the current one until the file is out of range, and the saved position
				// is restored afterwards.
				if(value<1000)
				{
					// Compte les enregistrements jusqu'ŕ la fin du parcours
					int pos=getPosition2();
					int n=0;
					do
					{
						file._HLitSuivantPrecedent(orderRubrique, !ascending, true, 1, 0);
						if(file.getHEndehors()) break;
					} while(n++>=0);
					file._HRetourPosition(pos, 0);
					value=n;
				}
			}
			else
				value=-1;
		}
		return value;
	}

	protected long getRecordTotal()
	{
		// 0 without a file.
		return (file!=null ? file.getNbEnreg(0,"",null,true):0);
	}

	@Override
	public boolean isReadable()
	{
		return initialized;
	}
	
	protected DatabaseFile file;
	protected DatabaseField orderRubrique;
	protected DatabaseField secondRubrique;
	protected DatabaseField thirdRubrique;
	protected DatabaseField searchRubrique;
	/**
	 * Indexes 0 to 4: source, order, second, third and search key names.
	 */
	protected String keys[]=new String[5];
	protected int count=0;
	protected WDChaine filter=new WDChaine();
	protected boolean ascending=true;
	/**
	 * False until load completes; invalidate sets it back to false.
	 */
	protected boolean initialized=false;
}
