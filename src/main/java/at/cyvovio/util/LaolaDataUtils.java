/*
 * Copies a ContentValues map into a DatabaseUtils.InsertHelper by resolving each key to a column
 * index and binding the value through the matching typed bind overload.
 */
package at.cyvovio.util;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import java.util.Map;
import java.util.Set;

public class LaolaDataUtils
{
	/**
	 * Only Integer, Boolean, String, Double and Float values are bound; entries of other types,
	 * such as Long, byte arrays or nulls, are passed over. Calling prepareForInsert first and
	 * execute afterwards is left to the caller.
	 */
	public static final void bindContentValuesToInsertHelper(DatabaseUtils.InsertHelper help, ContentValues values)
	{		
		final Set<Map.Entry<String, Object>> items = values.valueSet(); 
		for (Map.Entry<String, Object> e : items)
		{
			if (e.getValue() instanceof Integer)
			{
				help.bind(help.getColumnIndex(e.getKey()), ((Integer)e.getValue()).intValue());
			}
			else if (e.getValue() instanceof Boolean)
			{
				help.bind(help.getColumnIndex(e.getKey()), ((Boolean)e.getValue()).booleanValue());
			}
			else if (e.getValue() instanceof String)
			{
				help.bind(help.getColumnIndex(e.getKey()), (String)e.getValue());
			}
			else if (e.getValue() instanceof Double)
			{
				help.bind(help.getColumnIndex(e.getKey()), ((Double)e.getValue()).doubleValue());
			}
			else if (e.getValue() instanceof Float)
			{
				help.bind(help.getColumnIndex(e.getKey()), ((Float)e.getValue()).floatValue());
			}
		}	
	}

}
