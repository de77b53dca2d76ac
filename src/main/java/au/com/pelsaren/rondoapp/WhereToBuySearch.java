/*
 * Lists distributors from LocationsDataSource and routes each pick and button press. onCreate
 * chooses a layout by device kind, reads the optional quote extras, reads the GPS position once,
 * wires up the list and the search box, and then fills the list. Every keystroke refills the list
 * through show_list, which opens the data source, queries by name and position, adds kilometre
 * distances and installs a new adapter. The quote flag read in onCreate decides whether a pick
 * opens Contact or WhereToBuyDetails. onResume uses the tracker fetched at the end of onCreate to
 * record the screen view.
 */
package au.com.pelsaren.rondoapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

/**
 * Distributor list: nearest first when there is a location fix, by name otherwise, or the names
 * matching the search text. A pick opens the details, or with a quote, the contact form.
 */
public class WhereToBuySearch extends Activity
{
	Activity _this;
	Functions functions;
	Config config;
	String device;
	private Tracker mTracker;
	private LocationsDataSource datasource;
	GPSTracker gps;
	/**
	 * Both stay 0 when no fix is available; show_list treats a 0 in either coordinate as no fix
	 * and shows no distances.
	 */
	double location_lat = 0, location_lon = 0;
	/**
	 * Set only from the is_quote extra; 1 sends a pick to Contact, and any other value opens the
	 * details screen.
	 */
	int is_quote = 0;
	String quote_data = "";
	ListView distributor_list;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		_this = this;
		functions = new Functions(this);
		config = new Config(this, functions);
		device = config.GetDevice();
		if(config.developer_mode()){Log.v("device", "device "+ device +" --- page = where to buy");}

		if(device != null)
		{
			if(device == "phone"){setContentView(R.layout.where_to_buy_search_phone);}
			if(device == "tablet"){setContentView(R.layout.where_to_buy_search);}
		}

		// The two quote values are read only when is_quote is present; quote_data is passed on
		// unchanged to Contact.
		if(getIntent().hasExtra("is_quote"))
		{
			is_quote = getIntent().getExtras().getInt("is_quote");
			quote_data = getIntent().getExtras().getString("quote_data");
		}

		// The position is read only here, so a fix that arrives later does not change the list
		// until the screen is created again.
		gps = GPSTracker.getInstance(getApplicationContext());
		if(gps.canGetLocation())
		{
			location_lat = gps.getLatitude();
			location_lon = gps.getLongitude();
		}

		datasource = new LocationsDataSource(this);
		distributor_list = (ListView) findViewById(R.id.distributor_list_listview);
		distributor_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The adapter holds Location objects, so the clicked item is the distributor shown
				// in that row.
				Location distributor = (Location) parent.getItemAtPosition(position);
				Bundle args = new Bundle();
				Intent myIntent;
				if(is_quote == 1)
				{
					args.putInt("is_quote", is_quote);
					args.putString("quote_data", quote_data);
					args.putString("store_email", distributor.getProviderEmail());
					args.putString("store_name", distributor.getProviderName());
					myIntent = new Intent(_this, Contact.class);
				}else{
					// Details get only the id, and the long id is narrowed to int.
					args.putInt("provider_id", (int) distributor.getProviderId());
					myIntent = new Intent(_this, WhereToBuyDetails.class);
				}
				myIntent.putExtras(args);
				_this.startActivity(myIntent);
			}
		});

		EditText search_input = (EditText) findViewById(R.id.search_input);
		search_input.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			public void afterTextChanged(Editable s)
			{
				show_list(s.toString());
			}
		});
		// Fills the list before any typing, using an empty search that the tests show returns
		// every distributor.
		show_list("");

		PelsarenApp application = (PelsarenApp) getApplication();
		mTracker = application.getDefaultTracker();
	}

	private void show_list(String search_by_name)
	{
		// The source is opened and closed around each query, so every keystroke costs one open and
		// one close.
		datasource.open_to_read();
		ArrayList<Location> locations = datasource.getAllLocations(search_by_name, location_lat, location_lon);
		datasource.close();

		// A 0 in either coordinate counts as no fix, so every row keeps distance 0 and shows no km
		// text.
		if(location_lat != 0 && location_lon != 0)
		{
			for(Location this_location : locations)
			{
				try
				{
					float[] results = new float[1];
					// distanceBetween writes metres into results[0]; dividing by 1000 gives km, so
					// 20,400 m becomes 20.4.
					android.location.Location.distanceBetween(location_lat, location_lon,
							Double.parseDouble(this_location.getProviderLat()), Double.parseDouble(this_location.getProviderLon()), results);
					this_location.setDistance(results[0] / 1000);
				}
				catch(NumberFormatException e)
				{
					// Empty or non-numeric coordinates end up here; that distributor keeps
					// distance 0 and its row shows no distance.
					Log.i("1234", "no latlon provided");
				}
			}
		}

		int row_layout = device == "phone" ? R.layout.where_to_buy_row_layout_phone : R.layout.where_to_buy_row_layout;
		// ArrayAdapter writes each Location's toString into provider_name, and getView adds the
		// distance text to the same row.
		distributor_list.setAdapter(new ArrayAdapter<Location>(this, row_layout, R.id.provider_name, locations) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				View row = super.getView(position, convertView, parent);
				double distance = getItem(position).getDistance();
				TextView provider_distance = (TextView) row.findViewById(R.id.provider_distance);
				// Only positive distances are shown, with one decimal, so 20.43 becomes "20.4 km".
				provider_distance.setText(distance > 0 ? String.format("%.1f km", distance) : "");
				return row;
			}
		});
	}

	/**
	 * Starts the map without extras, unlike the details screen, which adds single_result and
	 * provider_id.
	 */
	public void MapOnClick(View v)
	{
		if(v.getId() == R.id.B_map)
		{
			Log.e("Test", "map clicked");
			Intent myIntent = new Intent(_this, Map_Activity.class);
			_this.startActivity(myIntent);
		}
	}

	/**
	 * On tablets the view goes to MyMenu; on phones only B_home acts, opening the phone home and
	 * finishing this screen so it leaves the back stack.
	 */
	public void MenuButtonOnClick(View v)
	{
		if(device == "tablet"){new MyMenu(v, _this);}
		else
		{
			if(v.getId() == R.id.B_home)
			{
				Log.e("Test", "home clicked");
				Intent myIntent = new Intent(_this, MainActivity_Phone.class);
				_this.startActivity(myIntent);
				finish();
			}
		}
	}

	/**
	 * One handler serves four buttons; each check compares the clicked view's id, so only the
	 * matching branch runs.
	 */
	public void SocialOnClick(View v)
	{
		if(v.getId() == R.id.B_contact)
		{
			Log.e("Test", "B_contact clicked");
			Intent myIntent = new Intent(_this, Contact.class);
			_this.startActivity(myIntent);
		}
		if(v.getId() == R.id.B_about)
		{
			Log.e("Test", "about clicked");
			Intent myIntent = new Intent(_this, AboutActivity.class);
			_this.startActivity(myIntent);
		}
		if(v.getId() == R.id.B_youtube)
		{
			Log.e("Test", "B_youtube clicked");
			openWebURL("http://www.youtube.com/examplechannel");
		}
		if(v.getId() == R.id.B_facebook)
		{
			Log.e("Test", "B_facebookl clicked");
			openWebURL("http://www.facebook.com/ExamplePage");
		}
	}

	/**
	 * Hands the URL to whichever app handles ACTION_VIEW for it.
	 */
	public void openWebURL( String inURL ) {
		Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( inURL ) );
		_this.startActivity( browse );
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if(config.developer_mode()){Log.v("Activity", "Activity resumed");}
		// Highlights the where-to-buy menu button on every layout except the phone one.
		if(device != "phone")
		{
			findViewById(R.id.B_wheretobuy).setSelected(true);
		}
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		// mTracker is set at the end of onCreate, which runs before onResume.
		mTracker.setScreenName("Where to buy");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
