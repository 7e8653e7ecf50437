/*
 * Mutable stream-request settings built on the shared video configuration: a secret string, user
 * id, version, app label, base URL, bandwidth, stream kind, DVR time, video and partner ids, and a
 * timestamp. Setters only store what they are given; no field is checked or derived from another.
 */
package at.cyvovio.video.config;

import android.content.Context;

import at.cyvovio.video.LaolaStreamBandwidth;

public class LaolaAkamaiStreamConfiguration extends LaolaVideoConfiguration {
	private String inputUNASSecret = null;
	private String inputUserId = null;
	private String inputVersion = null;
	private boolean isClubMember = false;
	private String inputAppLabel = null;
	/**
	 * This default base URL is returned until setInputBaseUrl replaces it; a null passed in is
	 * stored as is.
	 */
	private String inputBaseUrl = "http://stream-access.example/hdflash2/";
	private LaolaStreamBandwidth inputBandwidth = null;
	/**
	 * Defaults to TYPE_VIDEO, so a new instance describes a video unless setStreamType is called.
	 */
	private StreamType streamType = StreamType.TYPE_VIDEO;
	/**
	 * dvrTime, videoId and partnerId start at 0 and timestamp at -1; the getters return these
	 * until their setters run.
	 */
	private int dvrTime = 0;
	private int videoId = 0;
	private int partnerId = 0;
	private long timestamp = -1;

	/**
	 * The two kinds of stream a configuration can describe.
	 */
	public static enum StreamType {
		TYPE_VIDEO, TYPE_STREAM;
	}

	public LaolaAkamaiStreamConfiguration(Context ctx) {
		super(ctx);
	}
	
	public String getInputUNASSecret() {
		return inputUNASSecret;
	}

	public void setInputUNASSecret(String inputUNASSecret) {
		this.inputUNASSecret = inputUNASSecret;
	}
	
	public String getInputUserId() {
		return inputUserId;
	}

	public void setInputUserId(String inputUserId) {
		this.inputUserId = inputUserId;
	}
	
	public String getInputVersion() {
		return inputVersion;
	}

	public void setInputVersion(String inputVersion) {
		this.inputVersion = inputVersion;
	}
	
	public boolean isClubMember() {
		return isClubMember;
	}

	public void setClubMember(boolean isClubMember) {
		this.isClubMember = isClubMember;
	}
	
	public String getInputAppLabel() {
		return inputAppLabel;
	}

	public void setInputAppLabel(String inputAppLabel) {
		this.inputAppLabel = inputAppLabel;
	}
	
	public String getInputBaseUrl() {
		return inputBaseUrl;
	}

	public void setInputBaseUrl(String inputBaseUrl) {
		this.inputBaseUrl = inputBaseUrl;
	}
	
	public LaolaStreamBandwidth getInputBandwidth() {
		return inputBandwidth;
	}

	public void setInputBandwidth(LaolaStreamBandwidth inputBandwidth) {
		this.inputBandwidth = inputBandwidth;
	}

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public int getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(int partnerId) {
		this.partnerId = partnerId;
	}

	public StreamType getStreamType() {
		return streamType;
	}

	public void setStreamType(StreamType streamType) {
		this.streamType = streamType;
	}

	public int getDVRTime() {
		return dvrTime;
	}
	
	public void setDVRTime(int dvrTime) {
		this.dvrTime = dvrTime;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
