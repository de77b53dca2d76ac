/*
 * Sends a tapped tablet menu button to its screen by matching the view's id, and does all of its
 * work in the constructor. Callers create an instance only for that effect, and myIntent holds
 * just the last intent built.
 */
package au.com.pelsaren.rondoapp;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

public class MyMenu {

    Intent myIntent;

    public MyMenu(View v, Activity _this) {
        Log.e("1234", "Hi from menu! ");

        // The youtube button id is filtered out, so tapping it does nothing here.
        if (v.getId() != R.id.B_youtube) {

            if (v.getId()==R.id.B_home){
                Log.e("Test", "home clicked");
                // Only home finishes the current activity before starting the tablet main screen.
                // The other buttons open their screen on top of the current one, so back returns
                // to it.
                _this.finish();
                myIntent = new Intent(_this, MainActivity_Tablet.class);
                _this.startActivity(myIntent);
            }
            if (v.getId()==R.id.B_ceiling){
                Log.e("Test", "B_ceilingl clicked");

                myIntent = new Intent(_this, Ceiling.class);
                _this.startActivity(myIntent);
            }
            if (v.getId()==R.id.B_estimator){
                Log.e("Test", "B_estimator clicked");

                myIntent = new Intent(_this, Estimator.class);
                _this.startActivity(myIntent);
            }
            if (v.getId()==R.id.B_wall){
                Log.e("Test", "B_wall clicked");

                myIntent = new Intent(_this, Wall.class);
                _this.startActivity(myIntent);
            }
            if (v.getId()==R.id.B_radius){
                Log.e("Test", "B_radius clicked");

                myIntent = new Intent(_this, Radius.class);
                _this.startActivity(myIntent);
            }
            if (v.getId()==R.id.B_wheretobuy){
                Log.e("Test", "B_wheretobuy  clicked");

                myIntent = new Intent(_this, WhereToBuySearch.class);
                _this.startActivity(myIntent);
            }

            if (v.getId()==R.id.B_productsearch){
                Log.e("Test", "B_wheretobuy  clicked");

                myIntent = new Intent(_this, ProductSearch.class);
                _this.startActivity(myIntent);
            }
        }
    }

}
