/*
 * Shows the splash screen, stores the device type, gets storage permission, and then checks
 * whether the location data on external storage needs refreshing. run_update_main downloads a
 * small version file into /pelsaren/xmls and compares it with the stored current_ copy. Depending
 * on whether locations.json exists and whether the table is empty, it asks for a required or an
 * optional update, or waits _splashTime and opens the main activity. An accepted update copies the
 * html assets out, then rebuilds the locations table from a freshly downloaded locations.json on a
 * background thread. The sdcard path, location_datasource, myIntent and progDailog are shared by
 * these steps.
 */
package au.com.pelsaren.rondoapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class Splash_Activity extends Activity {

	Activity _this;
	/**
	 * Root of external storage; the pelsaren/xmls folder under it holds the version files and
	 * locations.json.
	 */
	File sdcard = Environment.getExternalStorageDirectory();
	private Handler handler;
	/**
	 * Delay in ms before the main activity opens when no update is needed.
	 */
	protected int _splashTime = 3000; // time to display the splash screen in ms
	Thread splashTread;
	String device;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the storage request.
     */
    private static final int MY_PERMISSIONS_REQUEST_STORAGE = 100;
    boolean done = false;
    Functions functions;
    Config config;
	LocationsDataSource location_datasource;
	private Tracker mTracker;
	private ProgressDialog progDailog;
	/**
	 * Chosen in onCreate from the device type, then started by the continue button and by the
	 * splash timer.
	 */
	Intent myIntent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("Page Name", "Splash");
		_this = this;
        functions = new Functions(this);
        config = new Config(_this, functions);
        device = config.GetDevice();
        // The device is stored on the application and read back, so later screens can get it
        // without building a Config.
        PelsarenApp.setDevice(device);
        device = PelsarenApp.getDevice();
        if (config.developer_mode()) {
            Log.v("device", "device " + device);
        }
        if (device != null) {
            if(device == "phone"){
                setContentView(R.layout.splash_phone);
                myIntent = new Intent(_this, MainActivity_Phone.class);
            }
            if(device == "tablet"){
                setContentView(R.layout.splash);
                myIntent = new Intent(_this, MainActivity_Tablet.class);
            }
        }
        TextView text = (TextView)findViewById(R.id.textView1);// GET THE VERSION LABEL OF THE APP
        text.setText("V1.5.1");// SET THE VERSION NUMBER OF THE APP
		Toast.makeText(getApplicationContext(), "Checking for updates...please wait", Toast.LENGTH_LONG).show();
		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) { }
		};
        // The update check needs write access to external storage, so it only runs here when the
        // permission is already held. Otherwise it runs from onRequestPermissionsResult after a
        // grant.
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_STORAGE);
        }
        else{
            run_update_main();
        }
        PelsarenApp application = (PelsarenApp) getApplication();
        mTracker = application.getDefaultTracker();
	}

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_STORAGE: {
                // On denial the update check is skipped. The continue button asks again while the
                // permission is missing, and a grant from that request comes back here and runs
                // run_update_main.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                    run_update_main();
                } else {
                    Toast.makeText(getApplicationContext(), "To get the latest data you need to accept this storage permission", Toast.LENGTH_LONG).show();
                    Button continue_btn = (Button) findViewById(R.id.B_enter);
                    continue_btn.setOnClickListener(new Button.OnClickListener() {
                        public void onClick(View v) {
                            if(ContextCompat.checkSelfPermission(Splash_Activity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                                ActivityCompat.requestPermissions(Splash_Activity.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_STORAGE);
                            }
                            else{
                                _this.startActivity(myIntent);
                                finish();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Order matters: the table is created and its emptiness is read before the database is closed,
     * and the version file is downloaded before check_version reads it. Missing locations.json
     * leads to a required update if the version changed. An existing file with an empty table
     * always leads to a required update. A filled table leads to an optional update if the version
     * changed, and otherwise the timer starts. If locations.json is missing and the version is
     * unchanged, neither a dialog nor the timer starts here.
     */
    public void run_update_main(){
        location_datasource = new LocationsDataSource(this);
        location_datasource.open();
        location_datasource.create_table();
        final Button continue_btn = (Button) findViewById(R.id.B_enter);
        continue_btn.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                if(ContextCompat.checkSelfPermission(Splash_Activity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(Splash_Activity.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_STORAGE);
                }
                else{
                    _this.startActivity(myIntent);
                    finish();
                }
            }
        });
        // The emptiness result is saved before close so the branches below can use it without
        // reopening the database.
        boolean table_emptys_sp = location_datasource.isTableEmpty(true);
        location_datasource.close();
        //CHECK FOR INTERNET
        if(functions.checkInternetConnection()){
            //GET THE TEXT FILE THAT WILL CONTAIN THE VERSION NUMBER ON THE DATA
            DownloadFromUrl("https://updates.example/service/testFile.txt","testFile.txt");
        }
        else{
            Log.e("functions", "no net");
            functions.general_alert("No Internet Connection", "Unable to check for updates at this time");
        }
        // IOException here can only come from check_version, which throws when it cannot create
        // the stored version file.
        try{
            File existing_xml1 = new File(sdcard + "/pelsaren/xmls", "locations.json");
            if (!existing_xml1.exists()) {
                Boolean update = check_version("testFile.txt");
                if (update) {
                    allow_update("Locations", true);
                    continue_btn.setVisibility(View.VISIBLE);
                }
            } else {
                if (table_emptys_sp) {
                    allow_update("Locations", true);
                    continue_btn.setVisibility(View.VISIBLE);
                } else {
                    Boolean update = check_version("testFile.txt");
                    if (update) {
                        allow_update("Locations", false);
                        continue_btn.setVisibility(View.VISIBLE);
                    } else {
                        // The thread waits on its own monitor for _splashTime ms and then moves
                        // on. An interrupt ends the wait early and the activity still opens.
                        splashTread = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    synchronized (this) {
                                        wait(_splashTime);
                                    }
                                } catch (InterruptedException ignored) {
                                }
                                _this.startActivity(myIntent);
                                finish();
                            }
                        };
                        splashTread.start();
                    }
                }
            }
        } catch (IOException e) {
            if (config.developer_mode()) {
                Log.e("Test", "error " + e);
            }
            e.printStackTrace();
        }
    }

	/**
	 * The dialog cannot be cancelled. download true means first-time setup: the message says data
	 * must be set up and there is no Not Now button. download false offers an optional update that
	 * can be declined.
	 */
	public void allow_update(final String update_type, final boolean download){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("New "+update_type+" Data Available");
		if(download == false) {
			dialog.setMessage("Do you want to update for better results?");
		}
		else{
			dialog.setMessage("Data needs to be setup");
		}
		dialog.setCancelable(false);
		final Splash_Activity activity=this;
		dialog.setPositiveButton("Update", new DialogInterface.OnClickListener() {
			private String update_key;
			@Override
			public void onClick(DialogInterface dialog, int id) {
				progDailog = ProgressDialog.show(activity,"Updating "+update_type, "Please Wait....");
				// Asset copying and the table rebuild run off the UI thread while the progress
				// dialog shows. Any exception is swallowed, so the dialog is dismissed whether or
				// not the update worked.
				new Thread() {
					@Override
					public void run() {
						try{
							if(download) {
								Log.d("file1", "update local files");
								copyFileOrDir("html");
								Log.d("file1", "copy html files to local");
							}
							update_table(update_type);
						} catch (Exception e) { }
						handler.sendEmptyMessage(0);
						progDailog.dismiss();
					}
				}.start();
			}
		});
		if(download == false) {
			dialog.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					File existing_file = null;
					// check_version has already renamed the downloaded version file to
					// current_testFile.txt. Deleting it makes the next check compare a new
					// download against empty text, so the update is offered again.
					if (update_type == "Locations") {
						existing_file = new File(sdcard + "/pelsaren/xmls", "current_testFile.txt");
					}
					existing_file.delete();
					dialog.cancel();
				}
			});
		}
		AlertDialog alert = dialog.create();
		alert.show();		
	}


	/**
	 * Drops and recreates the locations table before downloading locations.json, then fills the
	 * table from that JSON. It returns true whatever happens in those steps.
	 */
	public boolean update_table(String update_type){
		Log.e("Test", "update_type "+update_type);
		location_datasource.open();
		Log.e("Test", "before remove db");
		location_datasource.drop_table();
		location_datasource.create_table();
		Log.e("Test", "download the new data file");
        DownloadFromUrl("https://updates.example/service/locations.json","locations.json");
		Log.e("Test", "copy is downloaded");
		location_datasource.update_db_from_json();
		location_datasource.close();
		Log.e("Test", "after update from xml func");
		return true;
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    if(config.developer_mode()){
            Log.v("Activity", "Activity resumed");
        }
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        mTracker.setScreenName("Splash Activity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
    @Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Lines of each file are joined without separators and trimmed. The stored current_ file is
	 * created empty if missing, so it reads as empty text. For example, stored 12 and downloaded
	 * 13 differ: the stored file is deleted, the download renamed in its place, and true is
	 * returned. A second call without a new download finds no downloaded file and returns false.
	 */
	public boolean check_version(String file_name) throws IOException{
        String text1 = "";
		String text2 = "";
        boolean is_updated = false;
        File file = new File(sdcard+"/pelsaren/xmls", file_name);
        if (config.developer_mode()) Log.d("file1", "file name "+file);
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                text1+=line;
            }
            br.close();
            text1 = text1.trim();
        } catch (IOException e) {
            Log.d("file1", "error");
        }
		
		File existing_file = new File(sdcard+"/pelsaren/xmls", "current_"+file_name);
        if (!existing_file.exists()){
        	existing_file.createNewFile();
			if (config.developer_mode()) Log.d("File Manager", "num 2 is "+existing_file);
        }
        else{
            try {
                BufferedReader br = new BufferedReader(new FileReader(existing_file));
                String line;
                while ((line = br.readLine()) != null) {
                	text2 +=line;
                }
                br.close();
                text2 = text2.trim();
            } catch (IOException e) {
                Log.d("file2", "error");
            }
        }
		// only a version file downloaded on this run can differ from the stored one
		if(file.exists() && !text1.equalsIgnoreCase(text2)){
			if (config.developer_mode()) Log.d("File Manager", "try deleting");
			// is_updated is only set once the stored file has been deleted, so a failed delete
			// leaves both files as they were and returns false.
			if(existing_file.delete()){
				file.renameTo(existing_file);
				if (config.developer_mode()) Log.d("File Manager", "file renamed");
                is_updated = true;
			}
			else{
				if (config.developer_mode()) Log.d("File Manager", "error deleting");
			}
		}
		return is_updated;
    } // end check update

    // ##### DOWNLOAD FILE #####

	public void DownloadFromUrl(String URL1, String fileName) {// this is the downloader method
		 try {
             File root = Environment.getExternalStorageDirectory();

             File dir = new File(root.getAbsolutePath()+"/pelsaren/xmls/");
             if(!dir.exists()){
            	 dir.mkdirs();
             }

             File file = new File(dir, fileName);
	        URL url = new URL(URL1);
			long startTime = System.currentTimeMillis();
			if (config.developer_mode()) {
                Log.d("File Manager", "download begining");
                Log.d("File Manager", "download url:" + url);
                Log.d("File Manager", "downloaded file name:" + fileName);
            }
            try {
                URLConnection ucon = url.openConnection();
                // Define InputStreams to read from the URLConnection.
                InputStream is = ucon.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                byte[] data = new byte[1024];
                int count;
                while ((count = is.read(data)) != -1) {
                    bos.write(data, 0, count);
                }
                bos.flush();
                bos.close();
                is.close();
                data = bos.toByteArray();
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(data);
                fos.close();
            }catch(IOException e) {
                e.printStackTrace();
                }catch (Exception e) {e.printStackTrace(); }
            if (config.developer_mode()) {
                // Integer division drops the fraction: 2500 ms is reported as 2 sec.
                Log.d("File Manager", "download ready in" + ((System.currentTimeMillis() - startTime) / 1000) + " sec");
            }
	        
	      } catch (IOException e) {
	        Log.d("FileManager", "Error: " + e);
	      }    
	  }

    /**
     * AssetManager.list returns an empty array for a plain file, which is then copied; anything
     * else is treated as a folder and recursed into. mkdir does not create parents, but copyFile
     * creates its own parent folders.
     */
    private void copyFileOrDir(String path) {
        AssetManager assetManager = this.getAssets();
        String assets[] = null;
        try {
            assets = assetManager.list(path);
            if (assets.length == 0) {
                copyFile(path);
            } else {
                File root = Environment.getExternalStorageDirectory();
                File dir = new File(root.getAbsolutePath()+"/pelsaren/"+path);
                if(!dir.exists()){
                    dir.mkdir();
                }
                for (int i = 0; i < assets.length; ++i) {
                    copyFileOrDir(path + "/" + assets[i]);
                    Log.d("copying", "copying dir  "+i);
                }
            }
        } catch (IOException ex) {
            Log.e("tag", "I/O Exception", ex);
        }
    }

    /**
     * Deletes the whole pelsaren folder first, then copies every top-level asset into a fresh one.
     */
    private void copyRootAssets() {
        AssetManager assetManager = this.getAssets();
        String assets[] = null;
        try {
            assets = assetManager.list("");
            if (assets.length == 0) {
                copyFile("");
            } else {
                File root = Environment.getExternalStorageDirectory();
                File dir = new File(root.getAbsolutePath()+"/pelsaren");
                deleteDirectory(dir);
                if(!dir.exists()){
                    dir.mkdir();
                }
                for (int i = 0; i < assets.length; ++i) {
                    copyFileOrDir(assets[i]);
                    Log.d("copying", "copying root assets "+i);
                }
            }
        } catch (IOException ex) {
            Log.e("tag", "I/O Exception", ex);
        }
    }

    /**
     * Deletes children depth-first and returns the result of deleting the path itself, so a path
     * that does not exist gives false. If listFiles returns null it returns true without deleting
     * the path.
     */
    public static boolean deleteDirectory(File path) {
        Log.e("tag", "clearing file "+path);
        if( path.exists() ) {
            File[] files = path.listFiles();
            if (files == null) {
                return true;
            }
            for(int i=0; i<files.length; i++) {
                if(files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                }
                else {
                    files[i].delete();
                }
            }
        }
        return( path.delete() );
    }

    /**
     * Copies one asset to the same relative path under pelsaren on external storage, creating its
     * parent folders first. Failures are only logged.
     */
    private void copyFile(String filename) {
        AssetManager assetManager = this.getAssets();

        InputStream in = null;
        OutputStream out = null;
        String newFileName = null;
        try {
            in = assetManager.open(filename);
            File root = Environment.getExternalStorageDirectory();
            File dir = new File(root.getAbsolutePath()+"/pelsaren");
            newFileName = dir+"/"+filename;
            new File(newFileName).getParentFile().mkdirs();
            out = new FileOutputStream(newFileName);

            byte[] buffer = new byte[3024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                Log.d("copying", "copying file "+read);
            }
            in.close();
            in = null;
            out.flush();
            out.close();
            out = null;
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
    }

}
