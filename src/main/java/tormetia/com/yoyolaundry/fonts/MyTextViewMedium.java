/*
 * Text view that always uses the sans-serif-medium typeface, in views built in code and views
 * inflated from XML alike.
 */
package tormetia.com.yoyolaundry.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MyTextViewMedium extends AppCompatTextView {

    public MyTextViewMedium(Context context) {
        super(context);
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }

    public MyTextViewMedium(Context context, AttributeSet attrs) {
        // The typeface is set after super, so it replaces any face that the XML attributes chose.
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
