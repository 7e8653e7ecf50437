package at.cyvovio.data.v3.parsing.json;

import android.content.Context;
import android.os.Bundle;

import at.cyvovio.data.v3.LaolaParserEventHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base class for JSON handlers. Subclasses read the root in readyToParse and report back through
 * finished() or error().
 */
public abstract class LaolaJSONParserEventHandler extends	LaolaParserEventHandler {

	// private fields
	private ILaolaJSONParseListener listener = null;
	private Object jsonRoot = null;

	public LaolaJSONParserEventHandler(Context ctx,	ILaolaJSONParseListener listener, String url, Bundle extras) {
		super(ctx, url, extras);
		this.listener = listener;
	}

	@Deprecated
	public LaolaJSONParserEventHandler(Context ctx,	ILaolaJSONParseListener listener, String url) {
		this(ctx, listener, url, null);
	}

	public void setJsonRootObject(Object object) {
		this.jsonRoot = object;
	}

	/**
	 * checks if the root object is an array
	 * @return
	 */
	public boolean getRootIsArray() {
		// Returns false while no root is set, because instanceof is false for null.
		return jsonRoot instanceof JSONArray;
	}

	/**
	 * returns the root object as JSONObject -> only to be used if it is known that the root is an JSONObject
	 * @return
	 */
	public JSONObject getRootObject() {
		// Throws ClassCastException when the root is a JSONArray.
		return (JSONObject) this.jsonRoot;
	}

	/**
	 * returns the root object as JSONArray -> only to be used if it is known that the root is an JSONArray
	 * @return
	 */
	public JSONArray getRootArray() {
		return (JSONArray) this.jsonRoot;
	}

	/**
	 * informs the calling {@link ILaolaJSONParseListener} that the parsing has finished
	 */
	protected void finished() {
		// A handler built with a null listener throws NullPointerException here and in error().
		this.listener.onParseFinished(getUrl());
	}

	/**
	 * informs the calling {@link ILaolaJSONParseListener} that there was error during parsing
	 */
	protected void error(Exception e) {
		this.listener.onJSONParsingError(e, getUrl());
	}

	/**
	 * abstract method to allow individual implementation of JSON parsing
	 */
	public abstract void readyToParse();

	public ILaolaJSONParseListener getListener() {
		return this.listener;
	}

}
