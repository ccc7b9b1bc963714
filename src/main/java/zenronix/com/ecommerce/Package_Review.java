/*
 * Holds a review's id, author username and message as strings; only the username and the message
 * have getters.
 */
package zenronix.com.ecommerce;

public class Package_Review {

    String review_id, username, review_msg;

    public Package_Review(String review_id, String username, String review_msg) {
        this.review_id = review_id;
        this.username = username;
        this.review_msg = review_msg;
    }

    public String getUsername() {
        return username;
    }

    public String getReview_msg() {
        return review_msg;
    }
}
