/*
 * Plain holders for cached image and configuration metadata, with public mutable fields and
 * default values. No field is validated, so readers get whatever was last assigned.
 */
package at.cyvovio.data.objects;

import android.net.Uri;

/**
 * data-model
 */
public class LaolaConfigModel {

	public static class LaolaImageItem {
		public String dateModified = "-";
		public long timeCached = -1;
		public long id = 0;
	}

	public static class LaolaConfigItem {
		public long minimalUpdate = 0;
		public boolean useHttpClient = false;
		public String encoding = "utf-8";
		public Uri uri = Uri.EMPTY;
		public String dateModified = "-";
		public long timeCached = -1;
		public String xmlLocation = "";
		public String parser = "";
		
		/**
		 * Defaults to null rather than an empty array, so callers must check before iterating.
		 */
		public String[] extras = null;
		
		public boolean is_in_memory = false;
		public boolean use_uri_as_xml = false;
	}
}
