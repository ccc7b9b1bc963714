/*
 * Holds a slider entry's id and image string; only the image has a getter.
 */
package zenronix.com.ecommerce;

public class Package_Slider {

    String slider_id, slider_img;

    public Package_Slider(String slider_id, String slider_img) {
        this.slider_id = slider_id;
        this.slider_img = slider_img;
    }

    public String getSlider_img() {
        return slider_img;
    }
}
