/*
 * Edit text that sets SF UI Text Regular, read from the assets' fonts folder, as its typeface in
 * the inflation constructor taking Context and AttributeSet.
 */
package zenronix.com.ecommerce.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class EditText_SFUI_Regular extends AppCompatEditText {

    public EditText_SFUI_Regular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/SF-UI-Text-Regular.ttf"));
    }
}
