package at.cyvovio.data.dataio.connection;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

/**
 * The HttpURLConnection requests of the v1 data layer. Header dates and the HttpClient stream
 * come from {@link LaolaHttpHelper}.
 */
public class LaolaHttpClient {

	/**
	 * Opens a GET with gzip; the length is the Content-Length, -1 when the server sent none.
	 */
	public static LaolaHttpHelper.LaolaHttpContainer getInputStreamFromUrlUrlConnection(String url, int timeoutMs) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url.trim()).openConnection();
		con.setConnectTimeout(timeoutMs);
		con.setReadTimeout(timeoutMs);
		con.setRequestProperty("Accept-Encoding", "gzip");
		InputStream in = con.getInputStream();
		if ("gzip".equalsIgnoreCase(con.getContentEncoding())) {
			in = new GZIPInputStream(in);
		}
		return new LaolaHttpHelper.LaolaHttpContainer(con.getContentLength(), in);
	}

	/**
	 * @return the decoded image, null when it cannot be loaded
	 */
	public static Bitmap processImageRequestUrlConnection(String url) {
		try {
			InputStream in = getInputStreamFromUrlUrlConnection(url, at.cyvovio.settings.LaolaDataSettings.IMAGE_RESPONSE_TIMEOUT).getStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
