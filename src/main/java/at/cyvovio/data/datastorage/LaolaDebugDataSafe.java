package at.cyvovio.data.datastorage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Environment;

import at.cyvovio.app.LaolaApplication;
import at.cyvovio.data.dataio.connection.LaolaHttpHelper;
import at.cyvovio.settings.LaolaDataSettings;
import at.cyvovio.util.LaolaIOUtils;
import at.cyvovio.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Die {@link LaolaDebugDataSafe}-Klasse ist ein Hilfsmittel zum dumpen von
 * allen der App zugehörigen Datenbanken (Config und Cache), und der Xml Files
 * für die App.
 */
public class LaolaDebugDataSafe {
	
	/**
	 * Safes all Databases and XMLs to the SD card. 
	 * A horizontal ProgressDialog is shown while dumping.
	 * This method runs internal on another thread and thus
	 * returns immediately.
	 * This method is implemented to ease debugging while writing an app.
	 * 
	 * @param app					the activity to work with
	 * @param packagename			the package name of the app (not used)
	 */
	public static final void safeAllDataForApp(final Activity app,final String packagename){
		
		// Progress uses a 0..100 scale. The xml phase always starts at 50 or higher.
		final ProgressDialog diag = new ProgressDialog(app);
		diag.setMax(100);
		diag.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		diag.show();
		
		Thread ding = new Thread(){
			
			public void run(){
				
				// The timestamp names the backup folder, so every dump goes into its own
				// directory.
				long time = System.currentTimeMillis();
				
					//--- Make dirs on sdcard ----------------------------------------
					File db_storage = new File(Environment.getExternalStorageDirectory().getPath()+"/cyvovio_backup/"+time+"/datenbanken");
					File xml_storage = new File(Environment.getExternalStorageDirectory().getPath()+"/cyvovio_backup/"+time+"/xmls");
					
					int count = 0;
					// If either directory cannot be created, no database is copied. The xml phase
					// still runs.
					if (db_storage.mkdirs()&&xml_storage.mkdirs()){
						//--- DATABASE –----------------------------------------------
						File temp = app.getDatabasePath("LaolaConfig.db");
						// The path of LaolaConfig.db is used only to find the database directory.
						// Every file in it is dumped, not just this database.
						temp = temp.getParentFile();
						if (temp!=null&&temp.isDirectory()){
							File[] files = temp.listFiles();
							count = files.length;
							for (File f : files){
								if (f.isFile()){
									try {
										// Files whose name contains "webview" are skipped.
										if (!f.getName().contains("webview"))
											LaolaIOUtils.copy(f, new File(db_storage.getPath()+"/"+f.getName()));
											
									}catch (IOException e) {
										// A failed copy is logged and the loop goes on with the
										// next file.
										e.printStackTrace();
									}
									diag.setProgress(count);
									count ++;
									Log.d("DEBUG", "Thread: " + Thread.currentThread().getName() + " -- dump Database: "+f.getName());
								}
							}
						}
					}
										
					//--- XMLS ----------------------------------------------------
					diag.setProgress(50);
					// Example: with 3 database files, count ends at 6 and is raised to 50, so the
					// first xml sets progress to 51.
					count = Math.max(50, count);
					//Get all xmls from dataaccess
					ArrayList<String> xmls = ((LaolaApplication)app.getApplication()).getLaolaConfigContentProvider().getAllXMLFiles();
					for (String xml : xmls){						
						// Null or empty entries are skipped, but they still advance the progress.
						if (xml!=null&&xml.length()>0)
							try{
								Log.d("DEBUG", "Thread: " + Thread.currentThread().getName() + " -- dump File: "+xml);
								LaolaHttpHelper.LaolaHttpContainer out = LaolaHttpHelper.getInstance(app).getInputStreamFromUrl(xml,LaolaDataSettings.HTTP_RESPONSE_TIMEOUT);
								// Each file is named after the last path segment of its url. Two
								// urls ending in the same segment write to the same file.
								LaolaIOUtils.writeToFile(out.getStream(), new File(xml_storage.getPath()+"/"+Uri.parse(xml).getLastPathSegment()));
							}catch(IOException e){
								e.printStackTrace();
								
							}
						count++;
						diag.setProgress(count);
					}
				
				diag.dismiss();
				
			}
			
			
		};
		
		// Returns at once. The dialog stays until the thread has finished both phases.
		ding.start();
		
	}
	

}
