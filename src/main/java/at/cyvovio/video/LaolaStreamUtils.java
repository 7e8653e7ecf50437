/*
 * Static helpers for a video player: they pull the text of one tag out of an ad response, format
 * millisecond positions as clock text, build random digit strings and MD5 hex ids, and check
 * whether a URL answers with status 200. The methods keep no state of their own, but fileExists
 * changes HttpURLConnection's process-wide redirect setting.
 */
package at.cyvovio.video;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LaolaStreamUtils {
	public static int SavedVideoTime = 0;

	public static final String matchVideoCommercialMediaTag(String mediatext, Context ctx) {
		String result = mediatext;

		// parses the XML Document for the AD Commercial Media Tag
		Pattern media_pattern = Pattern.compile("<media>(.*)</media>");
		// The pattern is greedy and has no DOTALL flag, so it matches only within one line;
		// "<media>a</media><media>b</media>" yields "ab" once the tags are stripped.
		Matcher media_matcher = media_pattern.matcher(mediatext);
		boolean media_found = media_matcher.find();
		if (media_found) {
			MatchResult media_result = media_matcher.toMatchResult();
			// group(0) still includes the tags, so the two replaceAll calls remove them. With no
			// match the whole input comes back unchanged, while the sibling methods return null.
			result = media_result.group(0).replaceAll("<media>", "").replaceAll("</media>", "");
		}
		return result;
	}

	public static final String matchVideoCommercialCountTag(String mediatext, Context ctx) {
		String result = null;

		// parses the XML Document for the AD Commercial Count Tag
		Pattern count_pattern = Pattern.compile("<count>(.*)</count>");
		Matcher count_matcher = count_pattern.matcher(mediatext);
		boolean count_found = count_matcher.find();
		if (count_found) {
			MatchResult count_result = count_matcher.toMatchResult();
			// For example, "<ads><count>3</count></ads>" gives "3". Without a match the result
			// stays null, so check for null before parsing it.
			result = count_result.group(0).replaceAll("<count>", "").replaceAll("</count>", "");
		}
		return result;
	}

	public static final String matchVideoCommercialCount2Tag(String mediatext, Context ctx) {
		String result = null;

		// parses the XML Document for the AD Commercial Count Tag
		Pattern count_pattern = Pattern.compile("<count2>(.*)</count2>");
		Matcher count_matcher = count_pattern.matcher(mediatext);
		boolean count_found = count_matcher.find();
		if (count_found) {
			MatchResult count_result = count_matcher.toMatchResult();
			result = count_result.group(0).replaceAll("<count2>", "").replaceAll("</count2>", "");
		}
		return result;
	}

	public static final String matchVideoComemrcialLinkTag(String mediatext, Context ctx) {
		String result = null;

		// parses the XML Document for the Mobile Stream Link Tag
		Pattern link_pattern = Pattern.compile("<link>(.*)</link>");
		Matcher link_matcher = link_pattern.matcher(mediatext);
		boolean link_found = link_matcher.find();
		if (link_found) {
			MatchResult link_result = link_matcher.toMatchResult();
			// A link tag that spans several lines does not match and yields null.
			result = link_result.group(0).replaceAll("<link>", "").replaceAll("</link>", "");
		}
		return result;
	}

	public static final String formatLongTimeIntoString(long prog) {
		// Milliseconds are truncated to whole seconds, so 125999 becomes 125.
		prog /= 1000;
		final int width = 2;
		final String format = String.format("%%0%dd", width);

		// min holds the seconds within the minute and sec holds the minutes within the hour, and
		// they are joined as minutes then seconds. 125 s gives "02:05". Hours are dropped, so 3725
		// s also gives "02:05".
		String min = String.format(format, prog % 60);
		String sec = String.format(format, (prog % 3600) / 60);

		return sec + ":" + min;
	}

	public static final String generateRandomNumbers(int length) {
		String randomNumbers = "";
		for (int i = 0; i < length; i++) {
			// Math.random() is below 1, so the cast yields only digits 0 through 8. A length of
			// zero or less gives an empty string.
			int rand = (int) (Math.random() * 9);
			randomNumbers += rand;
		}

		return randomNumbers;
	}

	public static String generateMD5(String id) {
		try {
			// Create MD5 Hash
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(id.getBytes());
			return bytesToHexString(digest.digest());
		} catch (NoSuchAlgorithmException e) {
			// If MD5 is unavailable, the result is the decimal String.hashCode of the id, which
			// can be negative, instead of a 32-character hex string.
			id = String.valueOf(id.hashCode());
		}
		return id;
	}

	private static String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF maps negative bytes to 0..255, and a leading zero keeps every byte
			// at two lowercase hex characters: 0x0A becomes "0a".
			String hex = Integer.toHexString(0xFF & bytes[i]);
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	/**
	 * Check if file exists at target URL.
	 * 
	 * @param URLName
	 *            The URL of the file
	 * @see fileExists(String URLName, boolean isHeadRequest)
	 * 
	 * @return true if file exists, otherwise false.
	 */
	public static boolean fileExists(String URLName) {
		return fileExists(URLName, true);
	}

	/**
	 * Returns true only for status 200. Redirects, other statuses, malformed URLs and I/O errors
	 * all give false after the stack trace is printed.
	 */
	public static boolean fileExists(String URLName, boolean isHeadRequest) {
		HttpURLConnection con = null;
		try {
			URL url = new URL(URLName);
			// This static setting turns off redirects for every later HttpURLConnection in the
			// process that does not set its own.
			HttpURLConnection.setFollowRedirects(false);
			con = (HttpURLConnection) url.openConnection();

			if (isHeadRequest) {
				con.setRequestMethod("HEAD");
			}

			con.connect();
			return con.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}

		return false;
	}
}
