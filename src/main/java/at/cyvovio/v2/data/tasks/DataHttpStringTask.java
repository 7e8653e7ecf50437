/*
 * Drains the parent's response stream into memory and decodes it as text. A result that is not a
 * stream, such as the null that follows a 304, is passed through unchanged, so a process that
 * already finished ends without a string.
 */
package at.cyvovio.v2.data.tasks;

import android.content.Context;

import at.cyvovio.v2.data.process.exceptions.TaskFailedException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the body of the process's "url" as a string, in the charset of its Content-Type
 * (UTF-8 when none is named).
 */
public class DataHttpStringTask extends DataHttpInputStreamTask {

	public DataHttpStringTask(Context inContext, DataHttpInputStreamTask.DataTaskHttpConfig inConfig) {
		super(inContext, inConfig);
	}

	@Override
	protected DataTaskResult process(DataTaskResult inLastResult) {
		DataTaskResult in = super.process(inLastResult);
		if (!(in instanceof DataTaskHttpInputStreamResult)) {
			return in;
		}
		DataTaskHttpInputStreamResult stream = (DataTaskHttpInputStreamResult) in;
		String charset = "UTF-8";
		if (stream.contentType != null && stream.contentType.toLowerCase().contains("charset=")) {
			// For example, text/html; charset="ISO-8859-1"; x=y keeps the text after the 8
			// characters of charset=, cuts it at the first semicolon, drops the quotes and trims
			// it, giving ISO-8859-1.
			charset = stream.contentType.substring(stream.contentType.toLowerCase().indexOf("charset=") + 8).split(";", 2)[0].replace("\"", "").trim();
		}
		DataTaskHttpStringResult result = new DataTaskHttpStringResult(getContext());
		try {
			// An unknown charset name throws UnsupportedEncodingException, an IOException, so it
			// fails the process like a read error.
			result.value = readAll(stream.valueStream).toString(charset);
		} catch (IOException e) {
			throw new TaskFailedException("error while reading " + getDataProcessProvider().getConfigBundle().getString("url") + ", " + e.getMessage());
		}
		return result;
	}

	/**
	 * Reads the stream to its end and closes it.
	 */
	static ByteArrayOutputStream readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			// The stream is closed even when a read fails, which releases the HTTP connection's
			// stream.
			in.close();
		}
		return out;
	}

	public class DataTaskHttpStringResult extends DataTaskResult {

		public String value;

		public DataTaskHttpStringResult(Context inContext) {
			super(inContext);
		}
	}
}
