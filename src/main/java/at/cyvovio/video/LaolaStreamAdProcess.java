/*
 * Resolves an ordered queue of video, audio, overlay and ad configurations into playable results
 * on the background thread. Entries are queued through addVideo or addFallback. doInBackground
 * walks the queue, sends each entry to the matching _process method, and runs a fallback entry
 * only after an earlier entry has failed since the last success. The Akamai path signs a UNAS
 * request, fetches and parses its XML token, and builds the stream URLs from it. If no successful
 * entry is main media, meaning everything that succeeded is an overlay, adverserve or VAST result,
 * the whole list is cleared.
 */
package at.cyvovio.video;

import android.content.Context;
import android.webkit.URLUtil;

import at.cyvovio.util.LaolaConversion;
import at.cyvovio.util.Log;
import at.cyvovio.video.config.LaolaAdverserveConfiguration;
import at.cyvovio.video.config.LaolaAkamaiStreamConfiguration;
import at.cyvovio.video.config.LaolaMP3AudioConfiguration;
import at.cyvovio.video.config.LaolaMP4StreamConfiguration;
import at.cyvovio.video.config.LaolaOverlayConfiguration;
import at.cyvovio.video.config.LaolaVastConfiguration;
import at.cyvovio.video.config.LaolaVideoConfiguration;
import at.cyvovio.video.exceptions.LaolaStreamVideoBlockedException;
import at.cyvovio.video.exceptions.LaolaStreamVideoRestrictedException;
import at.cyvovio.video.result.LaolaAdverserveStreamProcessResult;
import at.cyvovio.video.result.LaolaMP3StreamProcessResult;
import at.cyvovio.video.result.LaolaMP4StreamProcessResult;
import at.cyvovio.video.result.LaolaOverlayStreamProcessResult;
import at.cyvovio.video.result.LaolaStreamProcessResult;
import at.cyvovio.video.result.LaolaVastStreamProcessResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LaolaStreamAdProcess extends LaolaStreamProcess {
	
	
	/**
	 * Holds the attributes of the token element as read by _parseXMLResponse; _processAkamai
	 * treats a status of 0 as success and uses url and auth to build the stream address.
	 */
	private class UNASXMLResponse {
		
		String auth;
		String comment;
		int status;
		String statustext;
		String stream;
		String url;
		
	}
	
	
	@SuppressWarnings("unused")
	public static final String TAG = "LaolaVideoStreamAdProcess";
	
	/**
	 * Order matters, because a fallback entry only runs when the entries before it have failed.
	 */
	private LinkedList<LaolaVideoConfiguration> config = new LinkedList<LaolaVideoConfiguration>();
	
	public LaolaStreamAdProcess(Context ctx) {
		super(ctx);
	}
	
	@Override
	protected List<LaolaStreamProcessResult> doInBackground(Object... params) {
		
		ArrayList<LaolaStreamProcessResult> result = new ArrayList<LaolaStreamProcessResult>();
		
		// Counts failures since the last success, and fallback entries are skipped while it is
		// zero. Example: prime A fails (depth 1), fallback B runs and succeeds (depth back to 0),
		// and the next fallback C is skipped.
		int fallback_depth = 0;
		
		// Stays true until a successful result that is neither an overlay, an adverserve nor a
		// VAST result, so ad-only outcomes count as an error.
		boolean videoError = true;
		
		for(int i = 0; i < config.size(); i++) {
			LaolaVideoConfiguration curr = config.get(i);
					
			if(curr.getStateType() == LaolaVideoConfiguration.AdStateType.TYPE_FALLBACK && fallback_depth == 0) {
			Log.d(TAG, "skipping stream config... fallback where no fallback is required.");
				continue;
			}
			
			LaolaStreamProcessResult res = null;
			
			if(curr instanceof LaolaAdverserveConfiguration) {
				res = _processAdverserve((LaolaAdverserveConfiguration)curr);
				
			} else if(curr instanceof LaolaAkamaiStreamConfiguration) {
								
				res = _processAkamai((LaolaAkamaiStreamConfiguration)curr);
				
			} else if(curr instanceof LaolaOverlayConfiguration) {
				res = _processOverlay((LaolaOverlayConfiguration)curr);
			} else if(curr instanceof LaolaMP4StreamConfiguration) {
				res = _processMP4((LaolaMP4StreamConfiguration)curr);
			} else if(curr instanceof LaolaMP3AudioConfiguration) {
				res = _processMP3((LaolaMP3AudioConfiguration)curr);
			} else if(curr instanceof LaolaVastConfiguration) {
				res = _processVast((LaolaVastConfiguration)curr);
			}
			
			// A failed result is not added; raising the depth lets the next fallback entry run
			// instead.
			if(res.getException() != null) {
				fallback_depth++;
				continue;
			} else if(!(res instanceof LaolaOverlayStreamProcessResult) && 
					   !(res instanceof LaolaAdverserveStreamProcessResult) &&
					   !(res instanceof LaolaVastStreamProcessResult)){
				videoError = false;
			}
			
			//set base options
			res.setCanControl(res.canControl() || curr.canControl());
			
			//reset fallback count
			fallback_depth = 0;
			
			//add item to the result list
			result.add(res);
			Log.d(TAG, "adding item to queue");
		}
		
		if (videoError)
		{
			// Prevents overlays or ads from being played when no main media could be resolved.
			result.clear();
		}
		
		return result;
	}
	
	/**
	 * Replaces the [BITRATE] placeholder with the configured bitrate and accepts the URL only if
	 * URLUtil validates it and LaolaStreamUtils.fileExists confirms it. Example:
	 * ".../ad_[BITRATE].mp4" with bitrate 800 becomes ".../ad_800.mp4".
	 */
	private LaolaVastStreamProcessResult _processVast(LaolaVastConfiguration conf) {
		LaolaVastStreamProcessResult res = new LaolaVastStreamProcessResult();
		Log.d(TAG, "_processVast: base url: " + conf.getBaseUrl());
		
		// A missing base URL makes this entry a failure, which lets a following fallback run.
		if(conf.getBaseUrl() == null) {
			res.setException(new Exception("vast video url is null!" + conf.getBaseUrl()));
		} else {
			String url = conf.getBaseUrl().replace("[BITRATE]", String.valueOf(conf.getBitrate()));
			
			if(!URLUtil.isValidUrl(url) || !LaolaStreamUtils.fileExists(url, false)) {
				res.setException(new Exception("could not find vast video or it is not a valid file... " + url));
				return res;
			}
			
			Log.d(TAG, "_processVast: url: " + url);
			res.setMediaUrl(url);
			res.setPlayTime(conf.getPlayTime());
		}
		
		return res;
	}
	
	/**
	 * On success the result is PLAY_MAIN, so it stays in the main list in onPostExecute and clears
	 * videoError in doInBackground.
	 */
	private LaolaStreamProcessResult _processMP4(LaolaMP4StreamConfiguration conf) {
		LaolaMP4StreamProcessResult res = new LaolaMP4StreamProcessResult();
		
		if(conf.getMp4Url() == null || LaolaStreamUtils.fileExists(conf.getMp4Url()) == false) {
			res.setException(new Exception("could not find video or is not a valid file... " + conf.getMp4Url()));
		} else {
			res.setMediaUrl(conf.getMp4Url());
			res.setPlayTime(LaolaVideoConfiguration.PlayTime.PLAY_MAIN);
		}
		
		return res;
	}
	
	private LaolaStreamProcessResult _processMP3(LaolaMP3AudioConfiguration conf) {
		LaolaMP3StreamProcessResult res = new LaolaMP3StreamProcessResult();
		
		if(conf.getMp3url() == null || LaolaStreamUtils.fileExists(conf.getMp3url(),false) == false) {
			res.setException(new Exception("could not find video or is not a valid file... " + conf.getMp3url()));
		} else {
			res.setMediaUrl(conf.getMp3url());
			res.setPlayTime(LaolaVideoConfiguration.PlayTime.PLAY_MAIN);
		}
		
		return res;
	}
	
	/**
	 * Never sets an exception, so an overlay always counts as a success. PLAY_MID makes
	 * onPostExecute move it into the mid list.
	 */
	private LaolaOverlayStreamProcessResult _processOverlay(LaolaOverlayConfiguration conf) {
		LaolaOverlayStreamProcessResult res = new LaolaOverlayStreamProcessResult();
		
		res.setShowTime(conf.getShowTime());
		res.setStartTime(conf.getStartTime());
		res.setRepeat(conf.isRepeat());
		res.setAdLayoutId(conf.getAdLayoutId());
		
		res.setPlayTime(LaolaVideoConfiguration.PlayTime.PLAY_MID);
		
		return res;
	}
	
	private LaolaStreamProcessResult _processAdverserve(LaolaAdverserveConfiguration conf) {
		LaolaAdverserveStreamProcessResult ret = new LaolaAdverserveStreamProcessResult();
		
		if(conf.getAdBaseUrl() == null) {
			ret.setException(new Exception("no adverserve base url provided"));
		} else if(conf.getAdAppIdentifier() == null) {
			ret.setException(new Exception("no adverserve app identifier provided"));
		} else if(conf.getAdPosition() == null) {
			ret.setException(new Exception("no adverserve ad position provided"));
		} else {
			/*
			 * build the url
			 * BaseUrl
			 * /AppId/
			 * 1
			 * RandomNumber
			 * @
			 * Position
			 */
			StringBuilder urlBuild = new StringBuilder();
			urlBuild.append(conf.getAdBaseUrl());
			// Adds a slash only when the base does not already end with one, which avoids a double
			// slash.
			if(!urlBuild.toString().endsWith("/")) {
				urlBuild.append("/");
			}
			urlBuild.append(conf.getAdAppIdentifier());
			// The commercial segment is optional and is trimmed before it is appended.
			if(conf.getAdCommercial() != null && conf.getAdCommercial().trim().length() > 0) {
				if(!urlBuild.toString().endsWith("/")) {
					urlBuild.append("/");
				}
				urlBuild.append(conf.getAdCommercial().trim());
			}
			if(!urlBuild.toString().endsWith("/")) {
				urlBuild.append("/");
			}
			urlBuild.append("1");
			urlBuild.append(String.valueOf(LaolaStreamUtils.generateRandomNumbers(6)));
			urlBuild.append("@");
			// The position is non-null here because of the earlier check, but a blank position
			// falls back to "Video1".
			if(conf.getAdPosition() != null && conf.getAdPosition().trim().length() > 0) {
				urlBuild.append(conf.getAdPosition());
			} else {
				urlBuild.append("Video1");
			}
			
			String url = urlBuild.toString();

			
			Log.d(TAG, "_processAdverserve: built request (unencoded): " + url);		
			
			String ad_result = null;
			
			try {
				// A failed fetch returns at once with an exception, so the entry counts as failed.
				ad_result = fetchUrlBlocking(url);
			} catch (IOException e) {
				e.printStackTrace();
				ret.setException(new Exception("could not fetch adverserve url: " + url));
				return ret;
			}
			
			Log.d(TAG, "_processAdverserve: recieved response: " + ad_result);
			
			
			// The URL that is checked and stored is the request URL built above, and it becomes
			// both the link URL and the media URL.
			if(URLUtil.isValidUrl(url) && LaolaStreamUtils.fileExists(url, false)) {
				//success
				ret.setLink_url(url);
				ret.setMediaUrl(url);
				ret.setRepeat(conf.isRepeat());
				ret.setStartTime(conf.getStartTime());
				ret.setPlayTime(conf.getPlayTime());
			} else {
				ret.setException(new Exception("the media_url does not exist or isn't a valid url"));
			}
			
		}
		
		return ret;
	}
	
	/**
	 * Marked PLAY_MAIN before any check, so even a failed result carries the main play time.
	 */
	private LaolaStreamProcessResult _processAkamai(LaolaAkamaiStreamConfiguration conf) {
		Log.d(TAG, "_processAkamai: init");
		LaolaStreamProcessResult res = new LaolaStreamProcessResult();
		res.setPlayTime(LaolaVideoConfiguration.PlayTime.PLAY_MAIN);
		
		// check if it is possible to process...
		if(conf.getInputUNASSecret() == null) {
			res.setException(new Exception("No UNAS Secret Token was provided."));
		} else if(conf.getInputAppLabel() == null) {
			
			res.setException(new Exception("No App Label was provided."));
		} else if(conf.getInputVersion() == null) {
			
			res.setException(new Exception("No App Version was provided."));
		} else {
			//as everything worked so far, we can execute the request
			
			// STEPS:
			//
			// Step 1. Get MD5 from format
			// md5("VideoId" + "PartnerId" + "Timestamp" + "UNAS Secret Token"); 
			//
			// Step 2. format r-interface call with build URL and MD5
			//
			String unas_url = conf.getInputBaseUrl();
			
			// A positive configured timestamp is used as given; otherwise the current GMT time
			// from buildTimeStamp is used. The same value is signed and sent as the timestamp
			// parameter.
			String timestamp = null;
			if(conf.getTimestamp() > 0) {
				timestamp = String.valueOf(conf.getTimestamp());
			} else {
				timestamp = buildTimeStamp();
			}
			
			String secret = conf.getInputUNASSecret();
			
			// The signature input is videoId + partnerId + timestamp + secret, in that order,
			// hashed by generateMD5. The secret itself is never put into the URL.
			String auth = String.valueOf(conf.getVideoId()) +
																	conf.getPartnerId() + 
																	timestamp + 
																	secret;
			
			auth = LaolaStreamUtils.generateMD5(auth);
			String streamType;
			// Selects the "vod" path segment for TYPE_VIDEO and "live" for any other type.
			if(conf.getStreamType() == LaolaAkamaiStreamConfiguration.StreamType.TYPE_VIDEO) {
				streamType = "vod";
			} else {
				streamType = "live";
			}
			
			String ident = buildIdent();
			
			String fixedInputVersion = null;
			if (conf.getInputVersion() != null)
			{
				 // Dots are stripped from the version, so "2.1.0" is sent as area=210.
				 fixedInputVersion = conf.getInputVersion().replaceAll("\\.", "");
			}
			
			
			// The segments are appended straight after the base URL, so the base must already end
			// with a slash.
			unas_url += streamType + "/";
			unas_url += conf.getPartnerId() + "/";
			unas_url += conf.getVideoId() + ".xml?";
			unas_url += "format=iphone&";
			unas_url += "streamid=" + conf.getVideoId() + "&";
			unas_url += "partnerid=" + conf.getPartnerId() + "&";
			if(fixedInputVersion != null) unas_url += "area=" + fixedInputVersion + "&";
			unas_url += "ident=" + ident + "&";
			unas_url += "klub=" + ((conf.isClubMember()) ? 1 : 0) + "&";
			unas_url += "label=" + conf.getInputAppLabel() + "&";
			if(conf.getInputUserId() != null) {
				String uid = conf.getInputUserId();
				try {
					// The user id is URL-encoded as UTF-8; if encoding fails, the raw value is
					// sent instead.
					uid = URLEncoder.encode(uid, "utf-8");
				} catch (UnsupportedEncodingException e) {
					Log.e(TAG, "_processAkamai: error encoding email : " + uid);
				}
				unas_url += "unikey=" + uid + "&";
			}
			unas_url += "timestamp=" + timestamp + "&";
			unas_url += "auth=" + auth;
			
			InputStream unas_response;
			try {
				// An IOException ends processing here. fetchInputStreamBlocking can also return
				// null, and that case is handled below.
				unas_response = fetchInputStreamBlocking(unas_url);
			} catch (IOException e) {
				res.setException(new Exception("Could not fetch the response"));
				return res;
			}
			
			
			
			Log.d(TAG, "_processAkamai: got response: " + unas_response);
			
			
			if(unas_response == null) {
				
				res.setException(new Exception("Response received is null"));
			} else {
				XmlPullParser parser = obtainInitializedParser(unas_response);
				if (parser == null) {
					
				    res.setException(new Exception("Could not initialize parser for response"));
				} else {
					//process the usnas response
					UNASXMLResponse parsed = null;
					
									
					// The result is null when no token element was read.
					parsed = _parseXMLResponse(parser,parsed);
					if (parsed == null)
					{
						res.setException(new Exception("Could not parse the data"));
					}
					else
					{
						Log.d(TAG, "_processAkamai: parsed response, status: " + parsed.status + ", text: " + parsed.statustext + ", comment: " + parsed.comment);
						
						// define the most important exceptions
						if (parsed.status != 0) {
							// -4 and -2 become blocked exceptions that carry the status, -3 and -1
							// become restricted exceptions, and any other nonzero status becomes a
							// generic exception.
							switch(parsed.status) {
								//errors that are risen in the serverside response on valid requests
								case -4:
									res.setException(new LaolaStreamVideoBlockedException(parsed.status, parsed.statustext, parsed.comment));
								break;
								case -3:
									res.setException(new LaolaStreamVideoRestrictedException(parsed.statustext, parsed.comment));
								break;
								case -2:
									res.setException(new LaolaStreamVideoBlockedException(parsed.status, parsed.statustext, parsed.comment));
								break;
								case -1:
									res.setException(new LaolaStreamVideoRestrictedException(parsed.statustext, parsed.comment));
								break;
								default:
									res.setException(new Exception("UNAS response status " + parsed.status + ": " + parsed.statustext));
								break;
							}
							
						} else {
							
							
							Log.d(TAG, "_processAkamai: evaluated response");
							
							// The stream URL is the token url with the token auth appended as
							// hdnea. The bandwidth is added as b when configured, and the DVR time
							// as dw only for TYPE_STREAM.
							String videoUrl = parsed.url;
							videoUrl += "?hdnea="+parsed.auth;
							if(conf.getInputBandwidth() != null) {
								
								videoUrl += "&b=" + conf.getInputBandwidth().toString();
							}
							if(conf.getStreamType() == LaolaAkamaiStreamConfiguration.StreamType.TYPE_STREAM) {
								videoUrl += "&dw=" + conf.getDVRTime();
							}
							// The backup URL is the same address with bkup=off appended.
							String videoUrlBackup = videoUrl + "&bkup=off";
							
							res.setIsLivestream(conf.getStreamType() == LaolaAkamaiStreamConfiguration.StreamType.TYPE_STREAM);
							res.setMediaUrl(videoUrl);
							res.setMediaUrlBackup(videoUrlBackup);
							res.setCanControl(true);
						}
						
					}
				}
			}
			// The response stream is closed whatever the parse outcome was, once a stream was
			// received.
			if(unas_response != null) {
				try {
					unas_response.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}
		
		return res;
	}
	
	/**
	 * Expects the parser to be positioned on the root "data" start tag, as obtainInitializedParser
	 * leaves it. The loop ends at the first end tag, so only the first child element is read, and
	 * it yields a response only if it is a token element. Parse errors are printed, and the value
	 * held so far is returned.
	 */
	private UNASXMLResponse _parseXMLResponse(XmlPullParser parser, UNASXMLResponse parsed)
	{
		try {
			parser.require(XmlPullParser.START_TAG, null, "data");
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();


				if (name == null || !name.equals("token")){
					continue;
				}
				parsed = new UNASXMLResponse();
				parsed.auth = parser.getAttributeValue(null, "auth");
				parsed.status = LaolaConversion.makeSafeIntegerConversion(parser.getAttributeValue(null, "status"));
				parsed.comment = parser.getAttributeValue(null, "comment");
				parsed.statustext = parser.getAttributeValue(null, "statustext");
				parsed.url = parser.getAttributeValue(null, "url");
				parsed.stream = parser.getAttributeValue(null, "stream");
			}
			
			} catch (XmlPullParserException e){
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		
			return parsed;
	}
	
	/**
	 * Produces a 14-digit yyyyMMddHHmmss string in GMT, so the signature does not depend on the
	 * device time zone.
	 */
	private String buildTimeStamp() {
		Date dt = new Date();
		
		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
		//we want GMT time for the timestamp
		fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		return fmt.format(dt);
	}
	
	/**
	 * Concatenates generateRandomNumbers(8) with the current epoch milliseconds.
	 */
	private String buildIdent() {
		String ret = LaolaStreamUtils.generateRandomNumbers(8) + System.currentTimeMillis();
		return ret;
	}
	
	/**
	 * Marks the entry as prime, so it always runs. Entries are read by doInBackground, so they
	 * should be added before the task is executed.
	 */
	public void addVideo(LaolaVideoConfiguration conf) {
		conf.setStateType(LaolaVideoConfiguration.AdStateType.TYPE_PRIME);
		
		config.add(conf);
	}
	
	/**
	 * Marks the entry as a fallback, so it runs only if entries queued before it have failed since
	 * the last success. The call order therefore defines the fallback chain.
	 */
	public void addFallback(LaolaVideoConfiguration conf) {
		conf.setStateType(LaolaVideoConfiguration.AdStateType.TYPE_FALLBACK);
		
		config.add(conf);
	}

	
}
