/*
 * Wraps an Android Cursor and passes almost every Cursor method straight to it, so the wrapper can
 * stand in wherever a Cursor is expected. It adds lookups by column name that fall back to a
 * caller-given default when the name is null or the column is absent. These lookups read from
 * whatever row the wrapped cursor is currently on. Instances come only from the static factory,
 * and the wrapped cursor is the only state, so moving, closing or requerying the wrapper acts on
 * that cursor directly.
 */
package at.cyvovio.util;

import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;

public class LaolaCursor implements Cursor
{

	/**
	 * Delegate that every call reaches; it is set once at construction and never reassigned, so it
	 * must be non-null for any method to work.
	 */
	private Cursor wrappedCursor;

	private LaolaCursor(Cursor cursor)
	{
		this.wrappedCursor = cursor;
	}

	/**
	 * Wraps the given cursor without moving it; the row position carries over, and closing either
	 * object closes the same underlying cursor.
	 */
	public static final LaolaCursor from(Cursor cursor)
	{
		return new LaolaCursor(cursor);
	}

	/**
	 * Resolves the column by name on each call and then reads the current row. A null key, an
	 * unknown column or an SQL NULL value all return def. The cursor must already sit on a row, as
	 * for any Cursor read.
	 */
	public final String getStringValue(String key, String def)
	{
		String ret = null;
		if (key != null)
		{
			final int index = this.wrappedCursor.getColumnIndex(key);
			if (index >= 0)
			{
				ret = this.wrappedCursor.getString(index);
				if (ret != null) def = ret;
			}
		}
		return def;
	}

	/**
	 * Uses the same lookup as getStringValue but reads with getInt, so the wrapped cursor's own
	 * conversion rules decide the value; def comes back when key is null or the column does not
	 * exist.
	 */
	public final int getIntValue(String key, int def)
	{
		Integer ret = null;
		if (key != null)
		{
			final int index = this.wrappedCursor.getColumnIndex(key);
			if (index >= 0)
			{
				ret = this.wrappedCursor.getInt(index);
				if (ret != null) def = ret.intValue();
			}
		}
		return def;
	}

	public final float getFloatValue(String key, float def)
	{
		Float ret = null;
		if (key != null)
		{
			final int index = this.wrappedCursor.getColumnIndex(key);
			if (index >= 0)
			{
				ret = this.wrappedCursor.getFloat(index);
				if (ret != null) def = ret.floatValue();
			}
		}
		return def;
	}

	public final long getLongValue(String key, long def)
	{
		Long ret = null;
		if (key != null)
		{
			final int index = this.wrappedCursor.getColumnIndex(key);
			if (index >= 0)
			{
				ret = this.wrappedCursor.getLong(index);
				if (ret != null) def = ret.longValue();
			}
		}
		return def;
	}

	/**
	 * Treats any nonzero integer as true: a stored 1 or 2 gives true and 0 gives false. The
	 * default is kept only for a null key or an unknown column.
	 */
	public final boolean getBooleanValue(String key, boolean def)
	{
		if (key != null)
		{
			final int index = this.wrappedCursor.getColumnIndex(key);
			if (index >= 0)
			{
				final int ret = this.wrappedCursor.getInt(index);
				def = (ret != 0) ? true : false;
			}
		}
		return def;
	}

	/**
	 * Only checks whether the name appears in the result set; the row position is left untouched.
	 */
	public final boolean checkColumn(String colname)
	{
		boolean ret = wrappedCursor.getColumnIndex(colname) >= 0;

		return ret;
	}

	public void close()
	{
		this.wrappedCursor.close();
	}

	public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer)
	{
		this.wrappedCursor.copyStringToBuffer(columnIndex, buffer);
	}

	public void deactivate()
	{
		this.wrappedCursor.deactivate();
	}

	public byte[] getBlob(int columnIndex)
	{
		return this.wrappedCursor.getBlob(columnIndex);
	}

	public int getColumnCount()
	{
		return this.wrappedCursor.getColumnCount();
	}

	public int getColumnIndex(String columnName)
	{
		return this.wrappedCursor.getColumnIndex(columnName);
	}

	public int getColumnIndexOrThrow(String columnName) throws IllegalArgumentException
	{
		return this.wrappedCursor.getColumnIndexOrThrow(columnName);
	}

	public String getColumnName(int columnIndex)
	{
		return this.wrappedCursor.getColumnName(columnIndex);
	}

	public String[] getColumnNames()
	{
		return this.wrappedCursor.getColumnNames();
	}

	public int getCount()
	{
		return this.wrappedCursor.getCount();
	}

	public double getDouble(int columnIndex)
	{
		return this.wrappedCursor.getDouble(columnIndex);
	}

	public Bundle getExtras()
	{
		return this.wrappedCursor.getExtras();
	}

	public void setExtras(Bundle extras)
	{
		this.wrappedCursor.setExtras(extras);
	}

	public float getFloat(int columnIndex)
	{
		return this.wrappedCursor.getFloat(columnIndex);
	}

	public int getInt(int columnIndex)
	{
		return this.wrappedCursor.getInt(columnIndex);
	}

	public int getType(int columnIndex)
	{
		return this.wrappedCursor.getType(columnIndex);
	}

	public long getLong(int columnIndex)
	{
		return this.wrappedCursor.getLong(columnIndex);
	}

	public Uri getNotificationUri()
	{
		return null;
	}

	public int getPosition()
	{
		return this.wrappedCursor.getPosition();
	}

	public short getShort(int columnIndex)
	{
		return this.wrappedCursor.getShort(columnIndex);
	}

	public String getString(int columnIndex)
	{
		return this.wrappedCursor.getString(columnIndex);
	}

	public boolean getWantsAllOnMoveCalls()
	{
		return this.wrappedCursor.getWantsAllOnMoveCalls();
	}

	public boolean isAfterLast()
	{
		return this.wrappedCursor.isAfterLast();
	}

	public boolean isBeforeFirst()
	{
		return this.wrappedCursor.isBeforeFirst();
	}

	public boolean isClosed()
	{
		return this.wrappedCursor.isClosed();
	}

	public boolean isFirst()
	{
		return this.wrappedCursor.isFirst();
	}

	public boolean isLast()
	{
		return this.wrappedCursor.isLast();
	}

	public boolean isNull(int columnIndex)
	{
		return this.wrappedCursor.isNull(columnIndex);
	}

	public boolean move(int offset)
	{
		return this.wrappedCursor.move(offset);
	}

	public boolean moveToFirst()
	{
		return this.wrappedCursor.moveToFirst();
	}

	public boolean moveToLast()
	{
		return this.wrappedCursor.moveToLast();
	}

	public boolean moveToNext()
	{
		return this.wrappedCursor.moveToNext();
	}

	public boolean moveToPosition(int position)
	{
		return this.wrappedCursor.moveToPosition(position);
	}

	public boolean moveToPrevious()
	{
		return this.wrappedCursor.moveToPrevious();
	}

	public void registerContentObserver(ContentObserver observer)
	{
		this.wrappedCursor.registerContentObserver(observer);
	}

	public void registerDataSetObserver(DataSetObserver observer)
	{
		this.wrappedCursor.registerDataSetObserver(observer);
	}

	/**
	 * Any exception from the wrapped requery closes that cursor and yields false instead of
	 * propagating. After a false result, callers can use isClosed to tell a failure apart from an
	 * ordinary false.
	 */
	public boolean requery()
	{
		boolean ret = false;
		try
		{
			ret = wrappedCursor.requery();
		}
		catch (Exception e)
		{
			this.wrappedCursor.close();
		}
		return ret;
	}

	public Bundle respond(Bundle extras)
	{
		return this.wrappedCursor.respond(extras);
	}

	public void setNotificationUri(ContentResolver cr, Uri uri)
	{
		this.wrappedCursor.setNotificationUri(cr, uri);
	}

	public void unregisterContentObserver(ContentObserver observer)
	{
		this.wrappedCursor.unregisterContentObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer)
	{
		this.wrappedCursor.unregisterDataSetObserver(observer);
	}

}
