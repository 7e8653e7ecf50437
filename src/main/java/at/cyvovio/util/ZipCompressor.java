/*
 * Writes a zip archive at the given target containing the listed files, recursing into directories
 * so every regular file below them is added. Nothing is written until zip() is called. zip()
 * returns nothing and prints any exception instead of throwing it.
 */
package at.cyvovio.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipCompressor {
    
    private static final int BUFFER = 2048;
    
    private ArrayList<File> _files;
    private File _zipFile;
    
    public ZipCompressor(ArrayList<File> files, File zipFile) {
        _files = files;
        _zipFile = zipFile;
    }
    
    public void zip() {
        try  {
            FileOutputStream dest = new FileOutputStream(_zipFile);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
            try {
            byte data[] = new byte[BUFFER];

            for(File file : _files) {
                _zipFile(out, data, file);
            }

            } finally {
                out.close();
            }
            
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Directories get no entry of their own, only their files do. Each entry is named with
     * file.getPath(), so an absolute input path keeps its full directory structure inside the
     * archive. One buffer is reused across every file.
     */
    private void _zipFile(ZipOutputStream out, byte[] data, File file) throws FileNotFoundException, IOException {

        if(file.isDirectory()) {

            for(File f : file.listFiles()) {
                _zipFile(out, data, f);
            }

        } else {
            
            Log.v("Compress", "Adding: " + file.getName());
            FileInputStream fi = new FileInputStream(file);
            BufferedInputStream origin = new BufferedInputStream(fi, BUFFER);
            try {
            ZipEntry entry = new ZipEntry(file.getPath());
            
            out.putNextEntry(entry);
            int count;

            while ((count = origin.read(data, 0, BUFFER)) != -1) {
                out.write(data, 0, count);
            }

            } finally {
                origin.close();
            }
        }
    }
}
