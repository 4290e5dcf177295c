/*
 * Text view that only hands its context and XML attributes to AppCompatTextView and adds no
 * behaviour of its own.
 */
package tormetia.com.yoyolaundry.fonts;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MyTextView extends AppCompatTextView {

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
