/*
 * Static helpers for stream and file I/O: reading a whole text stream into one String, and copying
 * bytes from a stream or file into a file that is overwritten. The copying helpers close the input
 * stream they receive as well as the file they write.
 */
package at.cyvovio.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class LaolaIOUtils {

    /**
     * Decodes with the platform default charset and joins lines without their terminators, so
     * "a\nb" becomes "ab"; an empty stream yields "". Closing the reader also closes the given
     * stream.
     */
    public static final String convertStreamToString(InputStream stream) throws IOException {
        InputStreamReader is = new InputStreamReader(stream);
        BufferedReader br = new BufferedReader(is);
        String read = br.readLine();

        StringBuffer sb = new StringBuffer(read == null ? "" : read);

        while ((read = br.readLine()) != null) {
            sb.append(read);
        }
        
        is.close();

        return sb.toString();
    }
    
    /**
     * Copies the raw bytes.
     */
    public static void copy(File input, File output) throws IOException {
    	writeToFile(new FileInputStream(input), output);
    }
    
    public static void copy(InputStream input, File output) throws IOException {
    	writeToFile(input, output);
    }

    /**
     * Truncates f, then copies in 512-byte chunks until read returns no more bytes. Both streams
     * are closed even when copying throws, the output first.
     */
    public static void writeToFile(InputStream str, File f) throws IOException {
    	try {
    		OutputStream out = new FileOutputStream(f, false);
    		try {
    			byte[] buf = new byte[512];
    			int len;
    			while((len=str.read(buf))>0){
    				out.write(buf,0,len);
    			}
    		} finally {
    			out.close();
    		}
    	} finally {
    		str.close();
    	}
    }
    
    public static final String readFileToString (File input) throws FileNotFoundException, IOException {
    	return LaolaIOUtils.convertStreamToString(readFileToStream(input));
    }
    
    public static final String readFileToString (String input) throws FileNotFoundException, IOException {
    	return LaolaIOUtils.convertStreamToString(readFileToStream(input));
    }
    
    public static final InputStream readFileToStream (File input) throws FileNotFoundException {
       	return new FileInputStream(input);
    }
    
    public static final InputStream readFileToStream (String path) throws FileNotFoundException {
    	return new FileInputStream(path);
    }
    
}
