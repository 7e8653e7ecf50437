/*
 * First step of a download chain. The url and the cached date come from the process's config
 * bundle, the response becomes a stream result for the next task, and the dates and the early stop
 * are exchanged with DataProcess. Any non-200 code other than 304, or any I/O error, becomes a
 * TaskFailedException, which DataProcess reports as a failure.
 */
package at.cyvovio.v2.data.tasks;

import android.content.Context;
import android.os.Bundle;

import at.cyvovio.settings.LaolaDataSettings;
import at.cyvovio.v2.data.DataService;
import at.cyvovio.v2.data.process.exceptions.TaskFailedException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

/**
 * Opens the stream of the process's "url". The cached "modified" date goes out as
 * If-Modified-Since; a 304 ends the process early as a success. The new Last-Modified reaches
 * the extras only when the process succeeds.
 */
public class DataHttpInputStreamTask extends DataTask {

	public enum METHOD {
		GET
	}

	public DataHttpInputStreamTask(Context inContext, DataTaskHttpConfig inConfig) {
		super(inContext, inConfig);
	}

	@Override
	protected DataTaskResult process(DataTaskResult inLastResult) {
		Bundle extras = getDataProcessProvider().getConfigBundle();
		String url = extras.getString(DataService.URL);
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			// METHOD has only GET, so the request is always a GET.
			con.setRequestMethod(((DataTaskHttpConfig) getConfig()).method.name());
			con.setConnectTimeout(LaolaDataSettings.HTTP_RESPONSE_TIMEOUT);
			con.setReadTimeout(LaolaDataSettings.HTTP_RESPONSE_TIMEOUT);
			con.setRequestProperty("Accept-Encoding", "gzip");
			String modified = extras.getString(DataService.MODIFIED);
			if (modified != null) {
				con.setRequestProperty("If-Modified-Since", modified);
			}
			// getResponseCode sends the request and reads the status line.
			int code = con.getResponseCode();
			if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {
				con.disconnect();
				// Success comes first so the pending putOnSuccess values are merged and the
				// listener is told. finish then makes DataProcess.run stop before the next task,
				// and the null result is never passed on.
				getDataProcessProvider().notifySuccess();
				getDataProcessProvider().finish();
				return null;
			}
			if (code != HttpURLConnection.HTTP_OK) {
				con.disconnect();
				throw new TaskFailedException("http " + code + " for " + url);
			}
			String lastModified = con.getHeaderField("Last-Modified");
			if (lastModified != null) {
				// Deferred because a later step may still fail. In that case the old date stays in
				// the extras, and the next run asks for the full body again instead of getting a
				// 304.
				getDataProcessProvider().putOnSuccess(DataService.MODIFIED, lastModified);
			}
			DataTaskHttpInputStreamResult result = new DataTaskHttpInputStreamResult(getContext());
			result.valueStream = con.getInputStream();
			if ("gzip".equalsIgnoreCase(con.getContentEncoding())) {
				// The GZIPInputStream constructor reads the gzip header, so a bad header throws
				// here. The stream and the connection are released before the rethrow, and the
				// outer catch turns it into a TaskFailedException.
				try {
					result.valueStream = new GZIPInputStream(result.valueStream);
				} catch (IOException e) {
					try {
						result.valueStream.close();
					} finally {
						con.disconnect();
					}
					throw e;
				}
			}
			result.contentType = con.getContentType();
			return result;
		} catch (IOException e) {
			throw new TaskFailedException("error while loading " + url + ", " + e.getMessage());
		}
	}

	public class DataTaskHttpInputStreamResult extends DataTaskResult {

		/**
		 * Left open; the consuming task must read it to the end and close it.
		 */
		public InputStream valueStream;

		/** the Content-Type header, may be null */
		public String contentType;

		public DataTaskHttpInputStreamResult(Context inContext) {
			super(inContext);
		}
	}

	public static class DataTaskHttpConfig extends DataTaskConfig {

		public METHOD method = METHOD.GET;
	}
}
