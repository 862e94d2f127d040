/*
 * Wraps one API object as a row, keeps named secondary objects beside it, and derives a string key
 * and a 64-bit hash from the object type and instance id. The static createAttributeHashmap
 * methods keep a map of rows in step with a fresh array of API objects. Existing row instances,
 * and the API objects they hold, survive a refresh, while rows missing from the new array are
 * dropped.
 */
package com.rallarel.api.export;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A row wrapper around one API object, used by tables, trees and exports. Rows are keyed by the
 * object type and instance id of the held object.
 */
public class CmlApiObject<T extends RallarelEmApiObject>
{
	protected T object;
	/**
	 * Created on the first secondary object that is stored; null means none has ever been added.
	 */
	private HashMap<String, RallarelEmApiObject> secondaryObjectHash;

	public CmlApiObject()
	{
	}

	public CmlApiObject(T object)
	{
		this.object = object;
	}

	public T getApiObject()
	{
		return object;
	}

	public void setObject(T object)
	{
		this.object = object;
	}

	/**
	 * Refreshes the held object in place with the attributes of the given one, so anyone holding
	 * the API object sees the update. With no object held yet, the given one is taken.
	 */
	public void updateApiObject(T newObject)
	{
		// Replaces the reference when there is nothing to merge into, when the new object is null,
		// or when it is the same instance; otherwise the held object keeps its identity and takes
		// on the new attributes.
		if (this.object == null || newObject == null || this.object == newObject)
		{
			this.object = newObject;
		}
		else
		{
			this.object.cloneAttributes(newObject);
		}
	}

	/**
	 * Hook that loads secondary objects; it runs in the background when a UI object is built. The
	 * base loads nothing.
	 */
	protected void getSecondaryObjects()
	{
	}

	/**
	 * Returns the related API object stored under the name, or null.
	 */
	public RallarelEmApiObject getSecondaryObject(String name)
	{
		if (secondaryObjectHash == null)
		{
			return null;
		}
		// Locks on the map itself, the same lock addSecondaryObject uses.
		synchronized (secondaryObjectHash)
		{
			return secondaryObjectHash.get(name);
		}
	}

	/**
	 * Stores a related API object under the name; null objects are not stored.
	 */
	protected void addSecondaryObject(String name, RallarelEmApiObject secondary)
	{
		if (secondary == null)
		{
			return;
		}
		if (secondaryObjectHash == null)
		{
			secondaryObjectHash = new HashMap<String, RallarelEmApiObject>(1);
		}
		synchronized (secondaryObjectHash)
		{
			secondaryObjectHash.put(name, secondary);
		}
	}

	/**
	 * The row key, "objectType:instanceId".
	 */
	public String getKey()
	{
		// For object type "Disk" and instance id "12" the key is "Disk:12"; through string
		// concatenation, a null type or id appears as the text "null".
		return object == null ? null : createKey(object.getObjectType(), object.getInstanceId());
	}

	public Long getKeyHash()
	{
		return getKeyHash(object);
	}

	/**
	 * The key hash of an API object. It equals the hash of any RallarelApiObjectInstance that refers
	 * to the same object.
	 */
	public static Long getKeyHash(RallarelEmApiObject apiObject)
	{
		return apiObject == null ? null : hashKey(createKey(apiObject.getObjectType(), apiObject.getInstanceId()));
	}

	public static Long getKeyHash(RallarelApiObjectInstance<?> instance)
	{
		return instance == null ? null : hashKey(createKey(instance.getObjectType(), instance.getInstanceId()));
	}

	private static String createKey(String objectType, String instanceId)
	{
		return objectType + ":" + instanceId;
	}

	/** 64-bit FNV-1a hash of the key. */
	private static Long hashKey(String key)
	{
		long hash = 0xcbf29ce484222325L;
		// XORs in each 16-bit char value rather than UTF-8 bytes, so non-ASCII keys hash
		// differently from byte-based FNV-1a; the long multiplication wraps on overflow, which the
		// hash depends on.
		for (int i = 0; i < key.length(); i++)
		{
			hash ^= key.charAt(i);
			hash *= 0x100000001b3L;
		}
		return hash;
	}

	/**
	 * Returns a new map from the attribute value of each object to a new row of the given class.
	 */
	public static <T extends RallarelEmApiObject, A extends CmlApiObject<T>, B> HashMap<B, A> createAttributeHashmap(Class<? extends A> classtype, T[] objects, RallarelApiAttribute<B> attr)
	{
		HashMap<B, A> retHash = new HashMap<B, A>();
		createAttributeHashmap(classtype, retHash, objects, attr);
		return retHash;
	}

	/**
	 * Syncs rethash in place, keyed by the attribute value: objects with a new key get a new row
	 * (no-argument constructor plus setObject), existing rows are updated through updateApiObject,
	 * and rows whose key is missing from objects are removed. A null array removes every row.
	 */
	public static <T extends RallarelEmApiObject, A extends CmlApiObject<T>, B> void createAttributeHashmap(Class<? extends A> classtype, HashMap<B, A> rethash, T[] objects, RallarelApiAttribute<B> attr)
	{
		// Records every key found in objects, used as a set, so a duplicate key counts once.
		HashMap<B, B> seen = new HashMap<B, B>();
		if (objects != null)
		{
			for (T obj : objects)
			{
				// Two objects that parse to the same key share one row: the first creates the row,
				// and the later one's attributes replace it through updateApiObject.
				B index = attr.parseString(obj.getAttributeString(attr));
				seen.put(index, index);
				A row = rethash.get(index);
				if (row == null)
				{
					try
					{
						// Needs an accessible no-argument constructor; if reflection fails, the
						// stack trace is printed, that object gets no row, and the loop goes on.
						row = classtype.getDeclaredConstructor().newInstance();
						row.setObject(obj);
						rethash.put(index, row);
					}
					catch (ReflectiveOperationException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					row.updateApiObject(obj);
				}
			}
		}
		// Stale keys are collected first and removed afterwards, because removing entries while
		// iterating keySet would throw ConcurrentModificationException.
		ArrayList<B> removeList = new ArrayList<B>();
		for (B key : rethash.keySet())
		{
			if (!seen.containsKey(key))
			{
				removeList.add(key);
			}
		}
		for (B key : removeList)
		{
			rethash.remove(key);
		}
	}

	/**
	 * The instance name of the held object, so lists show rows by name.
	 */
	@Override
	public String toString()
	{
		String name = object == null ? null : object.getInstanceName();
		// A null object or name shows as "", so lists never display the text null.
		return name == null ? "" : name;
	}
}
