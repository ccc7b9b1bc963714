/*
 * Holds a size's id and name as strings, set once and read through two getters.
 */
package zenronix.com.ecommerce;

public class Package_Size {

    String size_id, size_name;

    public Package_Size(String size_id, String size_name) {
        this.size_id = size_id;
        this.size_name = size_name;
    }

    public String getSize_id() {
        return size_id;
    }

    public String getSize_name() {
        return size_name;
    }
}
