// Stand-in for android-gif-drawable (pl.droidsonroids.gif.GifImageView), whose native decoder cannot load
// on the JVM: a plain ImageView usable in XML.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
