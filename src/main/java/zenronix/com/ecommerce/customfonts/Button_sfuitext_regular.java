/*
 * Button whose constructor, the (Context, AttributeSet) one that layout inflation calls, loads SF
 * UI Text Regular from the assets' fonts folder as its typeface.
 */
package zenronix.com.ecommerce.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class Button_sfuitext_regular extends AppCompatButton {

    public Button_sfuitext_regular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/SF-UI-Text-Regular.ttf"));
    }
}
