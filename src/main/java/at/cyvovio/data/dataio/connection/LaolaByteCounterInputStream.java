package at.cyvovio.data.dataio.connection;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class implements a wrapper of an InputStream which triggers a listener
 * method as soon as specific message-size has been reached.
 * 
 */
public class LaolaByteCounterInputStream extends InputStream {

    /**
     * The listener is called without a null check, so it must be non-null once the interval is
     * exceeded.
     */
    public interface ILaolaByteCountListener {
        /**
         * Called as soon as the specified byte-limit has been reached 
         * @param percent Current progress of the read-operation in percent (0.0 .. 1.0)
         */
        public void progress(float percent);
    }

    protected InputStream stream;
    protected long bytes_read = 0;
    protected long bytes_total = 0;
    protected long byte_message_counter = 0;
    /**
     * Bytes that must be exceeded between two progress calls.
     */
    protected long steps = 0;

    protected ILaolaByteCountListener list;

    /**
     * @param in
     *            stream to wrap.
     * @param total_length
     *            Total amount of bytes until EOF.
     * @param message_interval
     *            Interval 'bytes until next message'
     * @param list
     *            ILaolaByteCountListener listener for notifying the
     *            events.
     */
    public LaolaByteCounterInputStream(InputStream in, long total_length,
            int message_interval, ILaolaByteCountListener list) {
        
        super();
        stream = in;
        this.bytes_total = total_length;
        this.list = list;
        this.steps = message_interval;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (stream == null)
            throw new IOException("Stream is null");
        int n = stream.read(buffer, offset, length);
        // Counts the bytes actually returned. The result is capped at 1.0 below.
        this.bytes_read += Math.max(n, 0);
        this.byte_message_counter += Math.max(n, 0);
        // Strictly greater: with an interval of 100 and single-byte reads, the first call comes at
        // byte 101, then the counter restarts at 0.
        if (byte_message_counter > steps) {
            list.progress(Math.min((float)bytes_read / (float)bytes_total, 1.0f));
            byte_message_counter = 0;
        }
        return n;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public void close() throws IOException {
        if (stream != null)
            stream.close();
    }

    @Override
    public int read() throws IOException {
        // Counted before reading, so a read that returns -1 at EOF is still counted.
        this.bytes_read++;
        this.byte_message_counter++;
        if (byte_message_counter > steps) {
            list.progress(Math.min((float)bytes_read / (float)bytes_total, 1.0f));
            byte_message_counter = 0;
        }

        if (stream == null)
            throw new IOException("Stream is null");
        return stream.read();
    }

}
