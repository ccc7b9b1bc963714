/*
 * Order-history record of order number, product name, quantity, rate, address and image, all
 * strings kept as given. The image getter is getProductImage, unlike the underscore style of the
 * other getters.
 */
package zenronix.com.ecommerce;

public class Package_My_Order_History {

    /**
     * Quantity and rate stay text, so any arithmetic on them needs parsing first.
     */
    String order_number, product_name, order_quantity, product_rate, address, product_image;

    public Package_My_Order_History(String order_number, String product_name, String order_quantity, String product_rate, String address, String product_image) {
        this.order_number = order_number;
        this.product_name = product_name;
        this.order_quantity = order_quantity;
        this.product_rate = product_rate;
        this.address = address;
        this.product_image = product_image;
    }

    public String getOrder_number() {
        return order_number;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getOrder_quantity() {
        return order_quantity;
    }

    public String getProduct_rate() {
        return product_rate;
    }

    public String getAddress() {
        return address;
    }

    public String getProductImage() {
        return product_image;
    }
}
