/*
 * Holds a category's id and display name as strings, set once in the constructor and read back
 * through two getters without any checks.
 */
package zenronix.com.ecommerce;

public class Package_Category {

    String category_id, category_name;

    public Package_Category(String category_id, String category_name) {
        this.category_id = category_id;
        this.category_name = category_name;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }
}
