/*
 * Holds one provider record: an id, a name, address parts, coordinates, contact details and a
 * distance, each with a plain getter and setter. No setter checks its value, so any field, null
 * included, is stored as given. Its simple name matches android.location.Location, so a file in
 * this package that imports the platform class by name, as GPSTracker does, gets the platform type
 * there.
 */
package au.com.pelsaren.rondoapp;

public class Location {
    private long provider_id;
    private String provider_name;
    private String provider_address1;
    private String provider_postcode;
    private String provider_state;
    private String provider_suburb;
    private String provider_city;
    private String provider_country;
    /**
     * Latitude and longitude are kept as text, so callers must parse them before any numeric use.
     */
    private String provider_lat;
    private String provider_lon;
    private String provider_email;
    private String provider_phone;
    private String provider_fax;
    private String provider_website;
    /**
     * Filled only through setDistance and 0.0 until then; this class fixes no unit for it.
     */
    private double distance;

    // getters

    public long getProviderId() {
        // Returns 0 until setProviderId is called, and each string getter returns null until its
        // setter runs.
        return provider_id;
    }

    public String getProviderName() {
        return provider_name;
    }

    public String getProviderAddress1() {
        return provider_address1;
    }

    public String getProviderPostcode() {
        return provider_postcode;
    }

    public String getProviderState() {
        return provider_state;
    }

    public String getProviderSuburb() {
        return provider_suburb;
    }

    public String getProviderCity() {
        return provider_city;
    }

    public String getProviderCountry() {
        return provider_country;
    }

    public String getProviderLat() {
        return provider_lat;
    }

    public String getProviderLon() {
        return provider_lon;
    }

    public String getProviderEmail() {
        return provider_email;
    }

    public String getProviderPhone() {
        return provider_phone;
    }

    public String getProviderFax() {
        return provider_fax;
    }

    public String getProviderWebsite() {
        return provider_website;
    }

    public double getDistance() {
        return distance;
    }

    // setters

    public void setProviderId(long provider_id) {
        this.provider_id = provider_id;
    }

    public void setProviderName(String provider_name) {
        this.provider_name = provider_name;
    }

    public void setProviderAddress1(String provider_address1) {
        this.provider_address1 = provider_address1;
    }

    public void setProviderState(String provider_state) {
        this.provider_state = provider_state;
    }

    public void setProviderSuburb(String provider_suburb) {
        this.provider_suburb = provider_suburb;
    }

    public void setProviderPostcode(String provider_postcode) {
        this.provider_postcode = provider_postcode;
    }

    public void setProviderCity(String provider_city) {
        this.provider_city = provider_city;
    }

    public void setProviderCountry(String provider_country) {
        this.provider_country = provider_country;
    }

    public void setProviderLat(String provider_lat) {
        this.provider_lat = provider_lat;
    }

    public void setProviderLon(String provider_lon) {
        this.provider_lon = provider_lon;
    }

    public void setProviderEmail(String provider_email) {
        this.provider_email = provider_email;
    }

    public void setProviderPhone(String provider_phone) {
        this.provider_phone = provider_phone;
    }

    public void setProviderFax(String provider_fax) {
        this.provider_fax = provider_fax;
    }

    public void setProviderWebsite(String provider_website) {
        this.provider_website = provider_website;
    }

    public void setDistance(double dis) {
        this.distance = dis;
    }

    /**
     * Returns only the name, or null when none has been set, so anything that prints the object
     * shows just that value.
     */
    @Override
    public String toString() { return provider_name; }
}
