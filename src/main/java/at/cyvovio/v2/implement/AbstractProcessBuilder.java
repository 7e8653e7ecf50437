package at.cyvovio.v2.implement;

import android.content.Context;
import android.os.Bundle;

import at.cyvovio.data.dataprocessing.handler.LaolaParserHandler;
import at.cyvovio.v2.data.tasks.DataDBWriter;
import at.cyvovio.v2.data.tasks.DataHttpInputStreamTask;
import at.cyvovio.v2.data.tasks.DataHttpStringTask;
import at.cyvovio.v2.data.tasks.DataImageDecoderTask;
import at.cyvovio.v2.data.tasks.DataImageSaverTask;
import at.cyvovio.v2.data.tasks.DataJSONHandler;
import at.cyvovio.v2.data.tasks.DataJSONTask;
import at.cyvovio.v2.data.tasks.DataModifiedCheckerTask;
import at.cyvovio.v2.data.tasks.DataSuccessNotifierTask;
import at.cyvovio.v2.data.tasks.DataTask;
import at.cyvovio.v2.data.tasks.DataXMLTask;

import java.util.LinkedList;

/**
 * this builder is responsible for implementing special processes from classes
 * 
 * 
 */
public abstract class AbstractProcessBuilder{

	/**
	 * generate a process to request a xml request from an input stream
	 * 
	 * @param inContext
	 *            the context to be used
	 * @param inCacheable
	 *            true if process should be cacheable
	 * @param inHandler
	 *            the handler to be used
	 * @param inDBWriter
	 *            the dbwriter to be used
	 * @return the list of tasks
	 */
	public LinkedList<DataTask> generateDefaultXMLProcess(Context inContext,boolean inCacheable, Class<?> inHandler,
			DataDBWriter inDBWriter) {

		// A null encoding leaves encoding detection to the XML parser.
		return generateDefaultXMLProcess(inContext, inCacheable, inHandler, inDBWriter, null);

	}

	/**
	 * generate a process to request a xml request from an input stream
	 * 
	 * @param inContext
	 *            the context to be used
	 * @param inCached
	 *            true if process should be cacheable
	 * @param inHandler
	 *            the handler to be used
	 * @param inDBWriter
	 *            the dbwriter to be used
	 * @param inEncoding
	 * 			   the enconding to be used
	 * @return the list of tasks
	 */
	public LinkedList<DataTask> generateDefaultXMLProcess(Context inContext,boolean inCached, Class<?> inHandler,
			DataDBWriter inDBWriter, String inEncoding) {
		/*
		 * now configure the tasks for this process, using a predefined factory
		 */
		LinkedList<DataTask> result = new LinkedList<DataTask>();
		/*
		 * first, if this process should use a http cache, add a checker for the
		 * timestamp
		 */
		if (inCached) {
			// The cache checker goes first, so it runs before any download is made. Tasks run in
			// list order, and each one receives the previous task's result.
			DataModifiedCheckerTask.DataTaskCacheCheckerConfig modifiedConfig = new DataModifiedCheckerTask.DataTaskCacheCheckerConfig();
			DataModifiedCheckerTask modifiedTask = new DataModifiedCheckerTask(
					inContext, modifiedConfig);
			result.add(modifiedTask);
		}

		/*
		 * then, create a new http-task with appropriate config
		 */
		DataHttpInputStreamTask.DataTaskHttpConfig httpConfig = new DataHttpInputStreamTask.DataTaskHttpConfig();
		// All three default processes fetch with GET.
		httpConfig.method = DataHttpInputStreamTask.METHOD.GET;
		DataHttpInputStreamTask httpTask = new DataHttpInputStreamTask(
				inContext, httpConfig);
		result.add(httpTask);

		/*
		 * then, create a xml parser that will create a parsed xml
		 */
		DataXMLTask.DataTaskXMLConfig xmlConfig = new DataXMLTask.DataTaskXMLConfig();
		// This cast is unchecked and nothing is verified here. If the class is not a
		// LaolaParserHandler, DataXMLTask fails with a ClassCastException when it assigns the new
		// instance. If it has no accessible no-arg constructor, newInstance fails and the task
		// ends with TaskFailedException.
		xmlConfig.handler = (Class<LaolaParserHandler>) inHandler;
		xmlConfig.encoding = inEncoding;
		// The XML task must directly follow the input stream task, because it accepts only that
		// task's result type.
		DataXMLTask xmlTask = new DataXMLTask(inContext, xmlConfig);
		result.add(xmlTask);

		/*
		 * write results to db
		 */
		result.add(inDBWriter);

		/*
		 * now notify success to ui
		 */
		DataSuccessNotifierTask.DataTaskSuccessNotifierConfig succConfig = new DataSuccessNotifierTask.DataTaskSuccessNotifierConfig();
		// The notifier is appended after the DB writer. The writer is added as passed in; a null
		// writer would go into the list as a null element.
		DataSuccessNotifierTask succTask = new DataSuccessNotifierTask(
				inContext, succConfig);
		result.add(succTask);
		return result;
	}

	/**
	 * generate a process to request a json request from an input stream
	 * 
	 * @param inContext
	 *            the context to be used
	 * @param inCached
	 *            true if process should be cacheable
	 * @param inHandler
	 *            the handler to be used
	 * @return the list of tasks
	 */
	public LinkedList<DataTask> generateDefaultJSONProcess(Context inContext,
			boolean inCached, DataJSONHandler inHandler) {
		/*
		 * now configure the tasks for this process, using a predefined factory
		 */
		LinkedList<DataTask> result = new LinkedList<DataTask>();
		/*
		 * first, if this process should use a http cache, add a checker for the
		 * timestamp
		 */
		if (inCached) {
			DataModifiedCheckerTask.DataTaskCacheCheckerConfig modifiedConfig = new DataModifiedCheckerTask.DataTaskCacheCheckerConfig();
			DataModifiedCheckerTask modifiedTask = new DataModifiedCheckerTask(
					inContext, modifiedConfig);
			result.add(modifiedTask);
		}

		/*
		 * then, create a new http-task with appropriate config
		 */
		DataHttpInputStreamTask.DataTaskHttpConfig httpConfig = new DataHttpInputStreamTask.DataTaskHttpConfig();
		httpConfig.method = DataHttpInputStreamTask.METHOD.GET;
		// The JSON path reads the body with DataHttpStringTask, although it reuses the input
		// stream task's config type.
		DataHttpStringTask httpTask = new DataHttpStringTask(
				inContext, httpConfig);
		result.add(httpTask);

		/*
		 * then, create a json parser that will create a parsed json
		 */
		DataJSONTask.DataTaskJSONConfig jsonParserConfig = new DataJSONTask.DataTaskJSONConfig();
		// The JSON parser sits between the string download and the caller's handler, which is
		// added next unchanged.
		DataJSONTask jsonParserTask = new DataJSONTask(inContext,
				jsonParserConfig);
		result.add(jsonParserTask);
		
		/*
		 * then create a handler writing data to db
		 */
		result.add(inHandler);

		/*
		 * now notify success to ui
		 */
		DataSuccessNotifierTask.DataTaskSuccessNotifierConfig succConfig = new DataSuccessNotifierTask.DataTaskSuccessNotifierConfig();
		DataSuccessNotifierTask succTask = new DataSuccessNotifierTask(
				inContext, succConfig);
		result.add(succTask);
		return result;
	}

	/**
	 * generate a process to request an image from an input stream
	 * 
	 * @param inContext
	 *            the context to be used
	 * @param inCached
	 *            true if process should be cacheable
	 * @param inDownSample
	 *            true if the image should be downsampled
	 * @param inWidth
	 *            the desired width
	 * @param inHeight
	 *            the desired height
	 * @return the list of tasks
	 */
	public LinkedList<DataTask> generateDefaultImageProcess(
			Context inContext, boolean inCached, boolean inDownSample, int inWidth, int inHeight) {
		/*
		 * now configure the tasks for this process, using a predefined factory
		 */
		LinkedList<DataTask> result = new LinkedList<DataTask>();
		/*
		 * first, if this process should use a http cache, add a checker for the
		 * timestamp
		 */
		if (inCached) {
			DataModifiedCheckerTask.DataTaskCacheCheckerConfig modifiedConfig = new DataModifiedCheckerTask.DataTaskCacheCheckerConfig();
			// 15 * 60 * 1000 = 900000 ms. Only the image process sets this; the XML and JSON
			// checkers keep the config default.
			modifiedConfig.minimalUpdateTime = 15 * 60 * 1000;//15 min
			DataModifiedCheckerTask modifiedTask = new DataModifiedCheckerTask(
					inContext, modifiedConfig);
			result.add(modifiedTask);
		}

		/*
		 * then, create a new http-task with appropriate config
		 */
		DataHttpInputStreamTask.DataTaskHttpConfig httpConfig = new DataHttpInputStreamTask.DataTaskHttpConfig();
		httpConfig.method = DataHttpInputStreamTask.METHOD.GET;
		DataHttpInputStreamTask httpTask = new DataHttpInputStreamTask(
				inContext, httpConfig);
		result.add(httpTask);

		/*
		 * then, create the config for image scaling
		 */
		DataImageDecoderTask.DataTaskImageDecoderConfig imageConfig = new DataImageDecoderTask.DataTaskImageDecoderConfig();
		// The desired size is passed on unchanged; downSample is a separate flag handed over
		// alongside it.
		imageConfig.desiredHeight = inHeight;
		imageConfig.desiredWidth = inWidth;
		imageConfig.downSample = inDownSample;
		DataImageDecoderTask imageTask = new DataImageDecoderTask(inContext, imageConfig);
		result.add(imageTask);
		
		/*
		 * now create an image saver
		 */
		DataImageSaverTask.DataTaskImageSaverConfig imageSaverConfig = new DataImageSaverTask.DataTaskImageSaverConfig();
		// The saver follows the decoder, so it receives the decoded image result.
		DataImageSaverTask imageSaverTask = new DataImageSaverTask(inContext, imageSaverConfig);
		result.add(imageSaverTask);
		
		/*
		 * now notify success to ui
		 */
		DataSuccessNotifierTask.DataTaskSuccessNotifierConfig succConfig = new DataSuccessNotifierTask.DataTaskSuccessNotifierConfig();
		DataSuccessNotifierTask succTask = new DataSuccessNotifierTask(inContext, succConfig);
		result.add(succTask);
		return result;
	}

	/**
	 * generate the process for the given config
	 * 
	 * @param inConfig
	 *            the config to be used
	 * @return the list of tasks
	 */
	public abstract LinkedList<DataTask> generateProcess(Bundle inConfig);
	
}
