/*
 * Holds the web-service endpoints as string prefixes, along with a payment-hash helper. Many
 * endpoint constants end in a query key such as "&user_id=" or "&id=". Callers append the value,
 * and sometimes further "&key=value" pairs, directly after it. generateHash joins a map of payment
 * fields and a salt into one pipe-separated string and returns its SHA-512 digest as lowercase
 * hex.
 */
package zenronix.com.ecommerce;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class Utils {


    /**
     * Base for most endpoints; each constant built on it supplies the action name that follows
     * "action=".
     */
    public static final String url_host ="https://shopfront.example/web-service.php?action=";

    public static final String  url_get_country_state = url_host + "getstatecitycounty";

    /**
     * Second base, used here only for login and register.
     */
    public static final String new_url_host ="https://shopfront.example/web-services?action=";

    public static final String url_login=new_url_host+"login&username=";
    public static final String url_register=new_url_host+"register&roleid=1&firstname=";


    /**
     * Fixed to user 0, so the home request names no user.
     */
    public static final String url_home = url_host + "homepage&user_id=0";
    public static final String url_banner_image = "https://shopfront.example/uploads/banners/";
    public static final String url_load_image_slider= "https://shopfront.example/uploads/sliders/";
    public static final String url_load_image_product = "https://shopfront.example/uploads/products/";
    public static final String url_category_more_item = url_host + "categoryid&id=";
    public static final String url_get_profile=url_host+"getprofile&user_id=";
    public static final String url_list_wishlist=url_host+"whishlist&user_id=";
    public static final String url_add_wishlist=url_host+"whishlistadd&product_id=";
    public static final String url_cart_list=url_host+"cartlist&userid=";
    public static final String url_cart_remove=url_host+"cartdataremove&user_id=";

    public static final String url_cart_qty_update=url_host+"cartqtyupdate&cart_id=";
    public static final String url_order_history=url_host+"orderlist&user_id=";
    public static final String url_about_us="https://shopfront.example/about";
    public static final String url_contact_us="https://shopfront.example/contact";
    public static final String url_terms_cond="https://shopfront.example/terms_conditions";

    public static final String more_best_offer_product = url_host + "bestofferproductlist";
    public static final String more_top_rated_product = url_host + "topratedproductlist";
    public static final String more_latest_product_product = url_host + "latestproductlist";

    public static final String url_category = url_host + "categorylist";
    public static final String url_get_filer_data = url_host + "getcategoryfilterdata&user_id=";
    public static final String url_category_filter = url_host + "categoryfilter&id=";

    public static final String url_single_product = url_host + "singleproduct&id=";

    /**
     * Built on a different host from url_host, with the user id fixed to 0 and the search term
     * appended last.
     */
    public static final String url_search = "https://outlet-service.example/web-service.php?action=search&user_id=0&searchname=";


    /**
     * SignupActivity appends the user id to this, then product, color, size and quantity pairs.
     */
    public static final String url_add_to_cart_item = url_host + "singleproductaddtocart&user_id=";
    public static final String url_get_address = url_host + "getuseraddress&user_id=";
    public static final String url_check_out = url_host +"checkout&user_id=";
    public static final String url_add_review = url_host + "productreview&product_id=";
    public static final String url_pay_u_money="https://outlet-service.example/paumoney/";


    /**
     * Holds the same value as url_check_out.
     */
    public static final String url_add_address = url_host +"checkout&user_id=";




    /**
     * Deterministic: the same map and salt always give the same 128-character hex string, since
     * SHA-512 yields 64 bytes and each byte becomes two hex digits.
     */
    public static String generateHash(HashMap<String, String> hashMapParams, String salt) {

        String hashString = generateHashSequence(hashMapParams,salt);
        return hashCal(hashString);
    }
    private static String hashCal(String str) {
        // getBytes() uses the platform default charset, so non-ASCII field values are hashed as
        // encoded by that charset.
        byte[] hashseq = str.getBytes();
        StringBuffer hexString = new StringBuffer();

        try {
            MessageDigest algorithm = MessageDigest.getInstance("SHA-512");
            algorithm.reset();
            algorithm.update(hashseq);
            byte messageDigest[] = algorithm.digest();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF maps a negative byte to 0 through 255, so byte -1 becomes "ff"
                // instead of a sign-extended value.
                String hex = Integer.toHexString(0xFF & messageDigest[i]);
                // Pads single-digit values so every byte takes exactly two characters, for example
                // 0x0A becomes "0a".
                if (hex.length() == 1) hexString.append("0");
                hexString.append(hex);
            }
        } catch (NoSuchAlgorithmException nsae) {
            // If SHA-512 is unavailable the exception is only printed, and the method returns with
            // no digits appended.
            nsae.printStackTrace();
        }
        return hexString.toString();
    }
    // Pipe-separated payment fields, five empty slots, then the salt.
    private static synchronized String generateHashSequence(HashMap<String, String> hashMapParams, String salt) {
        // Fields are joined in a fixed order. Missing udf1 to udf5 become empty, but a missing
        // key, txnid, amount, productinfo, firstname or email is formatted by %s as the text
        // "null". With all udf fields absent, the email is followed by eleven pipes and then the
        // salt.
        return new StringBuilder().
                append(String.format("%s|", hashMapParams.get("key"))).
                append(String.format("%s|", hashMapParams.get("txnid"))).
                append(String.format("%s|", hashMapParams.get("amount"))).
                append(String.format("%s|", hashMapParams.get("productinfo"))).
                append(String.format("%s|", hashMapParams.get("firstname"))).
                append(String.format("%s|", hashMapParams.get("email"))).
                append(String.format("%s|", hashMapParams.get("udf1") == null ? "" : hashMapParams.get("udf1"))).
                append(String.format("%s|", hashMapParams.get("udf2") == null ? "" : hashMapParams.get("udf2"))).
                append(String.format("%s|", hashMapParams.get("udf3") == null ? "" : hashMapParams.get("udf3"))).
                append(String.format("%s|", hashMapParams.get("udf4") == null ? "" : hashMapParams.get("udf4"))).
                append(String.format("%s||||||", hashMapParams.get("udf5") == null ? "" : hashMapParams.get("udf5"))).
                append(String.format("%s", salt)).toString();

    }

}
