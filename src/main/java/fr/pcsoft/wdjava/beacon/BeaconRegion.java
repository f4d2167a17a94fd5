/*
 * Beacon region that holds a group name and a callback run when beacons are ranged or when the
 * region is entered or left. Only the callback's name is serialized: writeObject stores it,
 * readObject restores it, and getCallback looks the callback up by that name on first use. Every
 * notify method goes through getCallback. Entry and exit throw MissingCallbackException when no
 * callback can be found, while ranging then does nothing.
 */
package fr.pcsoft.wdjava.beacon;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;

public class BeaconRegion
	extends Region
	implements Serializable
{
	/**
	 * Checked signal thrown by notifyEnter and notifyExit when getCallback returns null, so the
	 * caller can decide how to react.
	 */
	static final class MissingCallbackException
		extends Exception
	{
		// Bidon
	}

	private static final int ENTER_EVENT = 0;
	private static final int EXIT_EVENT = 1;

	/**
	 * Name read back by readObject, kept until getCallback resolves it into callback.
	 */
	private String				callbackName = null;
	private WDCallback	callback = null;
	private String				groupName;

	public BeaconRegion(String p_uid, Identifier p_uuid, Identifier p_major, Identifier p_minor, String p_groupName)
	{
		super(p_uid,p_uuid,p_major,p_minor);
		groupName = p_groupName;
	}

	/**
	 * Reads fields in the same order writeObject writes them: group name, then callback name.
	 */
	private void readObject(ObjectInputStream p_inputStream) throws IOException, ClassNotFoundException
	{
		groupName = (String)p_inputStream.readObject();
		callbackName = (String)p_inputStream.readObject();
	}

	/**
	 * The callback object itself is not written, only its name or null, so a deserialized region
	 * has callback null until getCallback finds it again.
	 */
	private void writeObject(ObjectOutputStream p_outputStream) throws IOException
	{
		p_outputStream.writeObject(groupName);
		p_outputStream.writeObject(callback!=null?callback.getName():null);
	}

	/**
	 * Resolves lazily: when callback is null and a name is pending, it searches by name and clears
	 * the name only on success, so a failed lookup is retried on the next call.
	 */
	public final WDCallback getCallback()
	{
		if(callback==null && !StringUtils.isEmpty(callbackName))
		{
			callback = WDCallback.findByName(callbackName,-1, null, 0);
			if(callback!=null)
			{
				callbackName = null;
			}
		}
		return callback;
	}

	/**
	 * Releases the previous callback before replacing it, and drops any pending name so a later
	 * getCallback cannot override the callback set here.
	 */
	final void setCallback(WDCallback p_callback)
	{
		callbackName = null;
		if(callback!=null)
		{
			callback.release();
		}
		callback = p_callback;
	}

	/**
	 * The caller's list is modified in place: detections with a negative distance are removed
	 * before the callback runs, and the callback is skipped if nothing remains.
	 */
	public final void notifyRanging(List<WDBeaconInfoDetection> p_ranging)
	{
		if(!p_ranging.isEmpty())
		{
			// Si on a rien d'affecte, je ne fais rien...
			if(getCallback()!=null)
			{
				// Je parcours la liste pour retire les elements invalides.
				Iterator<WDBeaconInfoDetection> it = p_ranging.iterator();
				while(it.hasNext())
				{
					if(it.next().getDistance()<0)
					{
						it.remove();
					}
				}
				if(!p_ranging.isEmpty())
				{
					WDTableauSimple wdTable = null;
					// A sorted table is built only when the callback declares parameters;
					// otherwise it is executed with no argument.
					if(callback.getParameterCount()>0)
					{
						wdTable = new WDTableauSimple(p_ranging, new WDBeaconInfoDetection.DetectionComparator());
					}
					if(wdTable!=null)
					{
						callback.execute(8, wdTable);
					}
					else
					{
						callback.execute(8);
					}
				}
			}
		}
	}

	public final String getGroupName()
	{
		return groupName!=null?groupName:"";
	}

	/**
	 * Passes a group wrapper for this region and event code 0, ENTER_EVENT; notifyExit passes 1
	 * instead.
	 */
	public final void notifyEnter() throws MissingCallbackException
	{
		WDCallback wdCallback = getCallback();
		if(wdCallback!=null)
		{
			wdCallback.execute(8,new WDBeaconGroupe(this),v2.ValueFactory.fromInt(ENTER_EVENT));
		}
		else
		{
			throw new MissingCallbackException();
		}
	}

	public final void notifyExit() throws MissingCallbackException
	{
		WDCallback wdCallback = getCallback();
		if(wdCallback!=null)
		{
			wdCallback.execute(8,new WDBeaconGroupe(this),v2.ValueFactory.fromInt(EXIT_EVENT));
		}
		else
		{
			throw new MissingCallbackException();
		}
	}

	/**
	 * Releases the callback and forgets both names, leaving nothing for getCallback to resolve.
	 */
	public final void clear()
	{
		groupName = null;
		if(callback!=null)
		{
			callback.release();
			callback = null;
		}
		callbackName = null;
	}
}
