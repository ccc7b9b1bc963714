/*
 * Product type for the best-offer list with no members of its own: all six strings go to
 * Package_Latest_Product, whose getters it uses.
 */
package zenronix.com.ecommerce;

public class Package_Best_Offer_Product extends Package_Latest_Product {

    public Package_Best_Offer_Product(String product_id, String product_name, String product_discount, String product_rate, String product_extra, String product_image) {
        super(product_id, product_name, product_discount, product_rate, product_extra, product_image);
    }
}
