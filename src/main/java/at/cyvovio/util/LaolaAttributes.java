/*
 * Wraps a SAX Attributes so that a null source behaves like an empty list: lookups return -1, the
 * length is 0 and value queries return null instead of throwing. The typed getters read a value by
 * qualified name. They return the given default when the key or value is absent or the value does
 * not parse.
 */
package at.cyvovio.util;

import org.xml.sax.Attributes;

public class LaolaAttributes implements Attributes {

	private Attributes attribs;
	
	private LaolaAttributes(Attributes attributes)
	{
		this.attribs = attributes;
	}
	
	/**
	 * Accepts null, and is the only way to build an instance because the constructor is private.
	 */
	public static final LaolaAttributes from(Attributes inattres)
	{
		return new LaolaAttributes(inattres);
	}
	
	@Override
	public final int getIndex(String inQName) {
		return attribs != null ? attribs.getIndex(inQName) : -1;
	}

	@Override
	public final int getIndex(String inUri, String inLocalName) {
		return attribs != null ? attribs.getIndex(inUri, inLocalName) : -1;
	}

	@Override
	public final int getLength() {
		return attribs != null ? attribs.getLength() : 0;
	}

	@Override
	public final String getLocalName(int inIndex) {
		return attribs != null ? attribs.getLocalName(inIndex) : null;
	}

	@Override
	public final String getQName(int inIndex) {
		return attribs != null ? attribs.getQName(inIndex) : null;
	}

	@Override
	public final String getType(int inIndex) {
		return attribs != null ? attribs.getType(inIndex) : null;
	}

	@Override
	public final String getType(String inQName) {
		return attribs != null ? attribs.getType(inQName) : null;
	}

	@Override
	public final String getType(String inUri, String inLocalName) {
		return attribs != null ? attribs.getType(inUri, inLocalName) : null;
	}

	@Override
	public final String getURI(int inIndex) {
		return attribs != null ? attribs.getURI(inIndex) : null;
	}

	@Override
	public final String getValue(int inIndex) {
		return attribs != null ? attribs.getValue(inIndex) : null;
	}

	@Override
	public final String getValue(String inQName) {
		return attribs != null ? attribs.getValue(inQName) : null;
	}

	@Override
	public final String getValue(String inUri, String inLocalName) {
		return attribs != null ? attribs.getValue(inUri, inLocalName) : null;
	}
	
	public final String getStringValue(String key, String def)
	{
		if(key != null)
		{
			String ret = getValue(key);
			if(ret != null)
				return ret;
		}
		return def;
	}
	
	/**
	 * A missing attribute hands parseInt a null, which throws and lands on def; text like "12abc"
	 * does the same, while "42" returns 42.
	 */
	public final int getIntValue(String key, int def)
	{
		if(key != null)
		{
			String val = getValue(key);
			try {
				return Integer.parseInt(val);
			} catch (Exception e) {
				
			}
		}
		return def;
	}
	
	public final float getFloatValue(String key, float def)
	{
		if(key != null)
		{
			String val = getValue(key);
			try {
				// Float.parseFloat trims surrounding whitespace, so " 1.5 " yields 1.5, while a
				// missing value yields def.
				return Float.parseFloat(val);
			} catch (Exception e) {
				
			}
		}
		return def;
	}
	
	public final long getLongValue(String key, long def)
	{
		if(key != null)
		{
			String val = getValue(key);
			try {
				return Long.parseLong(val);
			} catch (Exception e) {
				
			}
		}
		return def;
	}
	
	/**
	 * An attribute counts as present only when its value is non-null, so a null source reports
	 * every key as missing.
	 */
	public boolean hasKey(String key)
	{
		return getValue(key) != null;
	}
}
