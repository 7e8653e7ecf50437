/*
 * Checks that a LaolaByteCounterInputStream with a total of 100 reports 0.4 after reading 40
 * bytes, and that close reaches the wrapped stream.
 */
package at.cyvovio.data.dataio.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LaolaByteCounterInputStreamTest {

	@Test
	public void progressCountsTheBytesReadAndCloseReachesTheStream() throws Exception {
		boolean[] closed = { false };
		// The anonymous subclass records whether close was called.
		ByteArrayInputStream data = new ByteArrayInputStream(new byte[40]) {
			@Override
			public void close() {
				closed[0] = true;
			}
		};
		List<Float> progress = new ArrayList<>();
		LaolaByteCounterInputStream in = new LaolaByteCounterInputStream(data, 100, 0, progress::add);
		// The buffer holds 1024 bytes but only 40 are available, so read returns 40, and 40 of 100
		// gives 0.4.
		assertEquals(40, in.read(new byte[1024]));
		in.close();
		assertEquals(0.4f, progress.get(0), 0.001f);
		assertTrue(closed[0]);
	}
}
