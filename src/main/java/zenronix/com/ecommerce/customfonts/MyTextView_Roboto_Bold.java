/*
 * Text view whose only constructor, the one layout inflation uses, sets its typeface to Roboto
 * Bold loaded from the app assets.
 */
package zenronix.com.ecommerce.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MyTextView_Roboto_Bold extends AppCompatTextView {

    public MyTextView_Roboto_Bold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Bold.ttf"));
    }
}
