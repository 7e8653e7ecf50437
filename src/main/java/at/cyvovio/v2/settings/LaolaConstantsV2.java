package at.cyvovio.v2.settings;

/**
 * this class holds several constants for v2-stuff
 * 
 * 
 */
public class LaolaConstantsV2 {

	
	/**
	 * this is the unique filter for laola navi
	 */
	public static final String NAVI_URI_FILTER = "laolanavi";
	
	/**
	 * this is the unique filter for laola content
	 */
	public static final String CONTENT_URI_FILTER = "laolacontent";
	
	
	/**
	 * this specifies the currently used state of reload
	 * 
	 */
	public static enum LOADING_STATE{
		/**
		 * this state means, there is currently no loading process
		 */
		STATE_IDLE,
		/**
		 * this state means, there is currently a loading process
		 */
		STATE_LOADING
	}
	
	
	/**
	 * the types of content requet
	 */
	public static interface CONTENT_TYPES {
		/**
		 * a json request 
		 */
		final static String JSON_TYPE = "json";
		
		/**
		 * a request for images
		 */
		final static String IMAGE_TYPE = "image";
	
		/**
		 * a special xml request
		 */
		final static String XML_TYPE = "xml";
	}
	
	
}
