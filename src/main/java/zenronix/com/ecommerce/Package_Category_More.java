/*
 * Holds a product's name, price and discount as three strings set once in the constructor. No id
 * is kept and nothing is parsed, so the prices stay text for whoever reads them.
 */
package zenronix.com.ecommerce;

public class Package_Category_More {

    String product_name, product_price, product_discount;

    public Package_Category_More(String product_name, String product_price, String product_discount) {
        this.product_name = product_name;
        this.product_price = product_price;
        this.product_discount = product_discount;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_price() {
        return product_price;
    }

    public String getProduct_discount() {
        return product_discount;
    }
}
