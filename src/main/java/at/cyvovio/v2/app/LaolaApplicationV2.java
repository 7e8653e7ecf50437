package at.cyvovio.v2.app;

import android.app.Application;

import at.cyvovio.settings.LaolaDataSettings;
import at.cyvovio.v2.data.DataImageCache;
import at.cyvovio.v2.data.DataThreadFactory;
import at.cyvovio.v2.implement.AbstractProcessBuilder;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class LaolaApplicationV2 extends Application {
	
	private DataImageCache imageCache;

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Created here, so getImageCache returns null until onCreate has run.
		imageCache = new DataImageCache(getApplicationContext());
	}
	
	
	/**
	 * create a offical threadpool for the data service
	 * this will create a threadpool with the defined size in {@value LaolaDataSettings#MAXDATAWORKERS}
	 * @return returns a casual threadpool for the data service
	 */
	public Executor getThreadExecutor() {
		// Every call builds a new pool of MAXDATAWORKERS threads from DataThreadFactory.
		// DataService keeps the pool it gets for each service instance.
		return  Executors.newFixedThreadPool(LaolaDataSettings.MAXDATAWORKERS, new DataThreadFactory());
	}
	
	/**
	 * returns the ImageCache
	 * @return returns the ImageCache
	 */
	public DataImageCache getImageCache() {
		return this.imageCache;
	}
	
	/**
	 * @return the process builder
	 */
	abstract public AbstractProcessBuilder getProcessBuilder();
	
	/**
	 * @return the application identifier, used as uri authority by the data service
	 */
	abstract public String getAppIdentifier();
}
