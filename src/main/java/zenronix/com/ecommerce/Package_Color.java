/*
 * Holds a color's id and name as strings, fixed at construction and exposed through two getters
 * without validation.
 */
package zenronix.com.ecommerce;

public class Package_Color {

    String color_id, color_name;

    public Package_Color(String color_id, String color_name) {
        this.color_id = color_id;
        this.color_name = color_name;
    }

    public String getColor_id() {
        return color_id;
    }

    public String getColor_name() {
        return color_name;
    }
}
