// Stand-in for the MDToast library: a small working replacement, only the members this app calls.
package com.valdesekamdem.library.mdtoast;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

/** A toast on a green (success) or red (error) label; LENGTH_SHORT comes from Toast. */
public class MDToast extends Toast {

    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_ERROR = 3;

    private MDToast(Context context) {
        super(context);
    }

    public static MDToast makeText(Context context, String message, int duration, int type) {
        MDToast toast = new MDToast(context);
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(type == TYPE_SUCCESS ? 0xFF2E7D32 : 0xFFC62828);
        view.setPadding(32, 24, 32, 24);
        toast.setView(view);
        toast.setDuration(duration);
        return toast;
    }
}
