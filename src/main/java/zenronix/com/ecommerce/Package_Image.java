/*
 * Holds an image's id and name as strings set once; only the name has a getter.
 */
package zenronix.com.ecommerce;

public class Package_Image {

    String image_id, image_name;

    public Package_Image(String image_id, String image_name) {
        this.image_id = image_id;
        this.image_name = image_name;
    }

    public String getImage_name() {
        return image_name;
    }
}
