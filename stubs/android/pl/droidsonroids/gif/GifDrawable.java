// Stand-in for android-gif-drawable (pl.droidsonroids.gif.GifDrawable), whose native decoder cannot load
// on the JVM: shows the GIF's first frame, decoded with BitmapFactory.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {
    public GifDrawable(Resources res, int id) throws IOException {
        super(res, firstFrame(res, id));
    }

    private static Bitmap firstFrame(Resources res, int id) throws IOException {
        Bitmap b = BitmapFactory.decodeResource(res, id);
        if (b == null) throw new IOException("Not a decodable image: " + res.getResourceName(id));
        return b;
    }
}
