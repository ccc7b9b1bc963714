/*
 * Holds a country's id and name as two strings set in the constructor; the getters return them
 * unchanged, null included.
 */
package zenronix.com.ecommerce;

public class Package_Country {

    String country_id, country_name;

    public Package_Country(String country_id, String country_name) {
        this.country_id = country_id;
        this.country_name = country_name;
    }

    public String getCountry_id() {
        return country_id;
    }

    public String getCountry_name() {
        return country_name;
    }
}
