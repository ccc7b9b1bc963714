/*
 * Edit text that takes Roboto Regular from the app assets as its typeface, set in the only
 * constructor, the two-argument one used when inflating layouts.
 */
package zenronix.com.ecommerce.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class EditText_Roboto_Regular extends AppCompatEditText {

    public EditText_Roboto_Regular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Regular.ttf"));
    }
}
