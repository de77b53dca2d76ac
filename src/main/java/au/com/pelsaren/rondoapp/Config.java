package au.com.pelsaren.rondoapp;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.util.Log;

public class Config {

    boolean PORTRAIT_ONLY       = false;  // the apps screen size is locked to portrait mode
    boolean DEVICE_LOCK         = true;
    boolean HIDE_NOTIFICATION   = true;
    boolean HIDE_TITLE          = false;
    boolean USES_INTERNET       = false;
    boolean DEVEOLOPER_MODE     = true;
    boolean VERSION_CHECK       = true;
    String  TYPE_FACE           = "arial.ttf";
    Functions functions;
    String device;
    Typeface tf;

    @SuppressWarnings("deprecation")
    public Config(Activity _this, Functions _functions) {
        // constructor
        Log.i("config","PORTRAIT_ONLY " + PORTRAIT_ONLY);
        Log.i("config","DEVICE_LOCK " + DEVICE_LOCK);
        Log.i("config","TYPE_FACE " + TYPE_FACE);
        Log.i("config","USES_INTERNET " + USES_INTERNET);
        Log.i("config","HIDE_NOTIFICATION " + HIDE_NOTIFICATION);

        functions = _functions;


        // tell devices that we will only be portrait
        if(PORTRAIT_ONLY)
        {
            if(!DEVICE_LOCK) DEVICE_LOCK = true; // must have the device locked

            _this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if(HIDE_NOTIFICATION) functions.hide_notifitcation_bar();
        if(HIDE_TITLE)        functions.hide_title_bar();
        if(VERSION_CHECK)     functions.version_check();


        if(USES_INTERNET){
            // check for an internet connection
            if(functions.checkInternetConnection()){
                Log.i("functions","yes -  internet active");
            }else{
                Log.e("functions","no net");
                functions.general_alert("Internet Connection", "No internet connection was detected");
            }
        }

        // limit the devices to phone or tablet
        if(DEVICE_LOCK) {
            device = functions.GetDevice();
            Log.e("config", "Device is " + device);
        }
        else{
            device = null;
        }

        // set the global font for all the apps text widgets
        if(!TYPE_FACE.equals("")) {
            tf = Typeface.createFromAsset(_this.getAssets(), TYPE_FACE);
            functions.setTypeFace(tf);
        }
    }


    String GetDevice(){
        return device;
    }

    // usage debugging
    boolean developer_mode(){
        return DEVEOLOPER_MODE;
    }
}
