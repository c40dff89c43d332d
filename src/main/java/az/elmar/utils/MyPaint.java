package az.elmar.utils;

import android.graphics.Paint;

/** A Paint whose setters return it, so they can be chained. */
public class MyPaint extends Paint {

    public MyPaint setTextSize1(float textSize) {
        setTextSize(textSize);
        return this;
    }

    public MyPaint setColor1(int color) {
        setColor(color);
        return this;
    }
}
