/*
 * Activity that only inflates the screen_cart layout and adds no behaviour of its own.
 */
package zenronix.com.ecommerce;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Screen_Wishlist extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.screen_cart );
    }

}
