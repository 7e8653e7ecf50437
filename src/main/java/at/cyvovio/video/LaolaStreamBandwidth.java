package at.cyvovio.video;

import java.util.Arrays;

/**
 * Defines the bandwith constraints for a video streams.
 */
public class LaolaStreamBandwidth {
	public static final int BANDWIDTH_272 = 272;

	public static final int BANDWIDTH_539 = 539;

	public static final int BANDWIDTH_866 = 866;

	public static final int BANDWIDTH_1694 = 1694;

	public static final int BANDWIDTH_2579 = 2579;

	private int[] values;

	private BandwidthType type = BandwidthType.FIXED;

	private enum BandwidthType {
		FIXED, INTERVAL, VALUES;
	}

	private LaolaStreamBandwidth(BandwidthType type) {
		this.type = type;
	}

	/**
	 * Gets an instance for fixed bandwith constraint.
	 * 
	 * @param bitrate
	 *            the fixed bandwith
	 * @return the result
	 */
	public static final LaolaStreamBandwidth getFixed(int bitrate) {
		LaolaStreamBandwidth bw = new LaolaStreamBandwidth(BandwidthType.FIXED);
		bw.values = new int[] { bitrate };
		return bw;
	}

	/**
	 * Gets an instance for interval bandwith constraint.
	 * 
	 * @param start
	 *            the start bandwith
	 * @param end
	 *            the end bandwith
	 * @return the result
	 */
	public static final LaolaStreamBandwidth getInterval(int start, int end) {
		LaolaStreamBandwidth bw = new LaolaStreamBandwidth(BandwidthType.INTERVAL);
		bw.values = new int[] { start, end };
		return bw;
	}

	/**
	 * Gets an instance for value bandwith constraint.
	 * 
	 * @param values
	 *            the bandwith values
	 * @return the result
	 */
	public static final LaolaStreamBandwidth getValues(int... values) {
		LaolaStreamBandwidth bw = new LaolaStreamBandwidth(BandwidthType.VALUES);
		// The varargs array is stored as passed, without copying.
		bw.values = values;
		return bw;
	}

	@Override
	public String toString() {
		String s;
		switch (type) {
		case FIXED:
			// FIXED formats as "866", INTERVAL as "272-866".
			s = values[0] + "";
			break;
		case INTERVAL:
			s = values[0] + "-" + values[1];
			break;
		case VALUES:
			// Arrays.toString gives "[272, 539, 866]". Removing spaces and brackets leaves
			// "272,539,866", and an empty array yields "".
			s = Arrays.toString(values);
			s = s.replaceAll(" |\\[|\\]", "");
			break;
		default:
			s = super.toString();
		}
		return s;
	}
}
