package at.cyvovio.data.datastorage.providers;

/**
 * The debug content provider is only used for debugging!
 * It sums up the incoming and outgoing traffic of the app instance.
 */
public class LaolaDebugContentProvider {

	/**
	 * Counts are in whatever unit callers pass; they start at zero per process and are never reset
	 * here.
	 */
	private static long outgoing_traffic = 0;
	public static long getOutgoing_traffic() {
		return outgoing_traffic;
	}

	public static void addOutgoing_traffic(long amount) {
		LaolaDebugContentProvider.outgoing_traffic += amount;
	}

	public static long getIncoming_traffic() {
		return incoming_traffic;
	}

	public static void addIncoming_traffic(long amount) {
		LaolaDebugContentProvider.incoming_traffic += amount;
	}

	private static long incoming_traffic = 0;

}
