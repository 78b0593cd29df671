/*
 * Stand-in for glide-transformations' jp.wasabeef.glide.transformations.BlurTransformation in its
 * Glide 3 form (not served by any registry): shrinks the bitmap by `sampling`, then blurs it with
 * a box blur of `radius` pixels, run across and then down.
 */
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BlurTransformation extends BitmapTransformation {
    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        super(context);
        this.radius = Math.max(0, radius);
        this.sampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int w = Math.max(1, source.getWidth() / sampling);
        int h = Math.max(1, source.getHeight() / sampling);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        Bitmap out = small == source || !small.isMutable() ? small.copy(Bitmap.Config.ARGB_8888, true) : small;
        int[] px = new int[w * h];
        out.getPixels(px, 0, w, 0, 0, w, h);
        blur(px, w, h, 1, w);
        blur(px, h, w, w, 1);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    /** Box-blurs `lines` lines of `len` pixels each; pixels of a line are `step` apart, lines `next` apart. */
    private void blur(int[] px, int len, int lines, int step, int next) {
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            int base = l * next;
            for (int i = 0; i < len; i++) {
                line[i] = px[base + i * step];
            }
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int j = Math.max(0, i - radius); j <= Math.min(len - 1, i + radius); j++, n++) {
                    int c = line[j];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                px[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
