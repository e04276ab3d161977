/*
 * Loads an image URL into an ImageView with Glide, optionally through Shape. Shape is a
 * transformation that paints the source through a bitmap shader into a circle, a rounded
 * rectangle, or a rectangle rounded only at the top, with an optional white stroke. The three
 * shaped methods differ only in the kind, radius and border they pass to Shape.
 */
package lib.frame.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 加载网络或本地图片到 ImageView，可裁成圆形或圆角
 */
public class ImageLoader {

    private static final int CIRCLE = 0;
    private static final int CORNERS = 1;
    private static final int TOP_CORNERS = 2;

    private final Context context;

    private ImageLoader(Context context) {
        // Keeps the application context, so the loader holds no activity.
        this.context = context.getApplicationContext();
    }

    public static ImageLoader getInstance(Context context) {
        return new ImageLoader(context);
    }

    public void display(String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }

    /**
     * 圆形，带 borderWidth 宽的白色边框
     */
    public void displayRound(String url, int borderWidth, int borderColor, ImageView view) {
        // Radius is 0 because transform derives the circle's radius from its width.
        Glide.with(context).load(url).bitmapTransform(new Shape(context, CIRCLE, 0, borderWidth)).into(view);
    }

    public void displayRoundCorner(String url, int cornerSize, int borderWidth, ImageView view) {
        Glide.with(context).load(url).bitmapTransform(new Shape(context, CORNERS, cornerSize, borderWidth)).into(view);
    }

    /**
     * 只有上方两角为圆角
     */
    public void displayHalfTopRoundCorner(String url, int cornerSize, int borderWidth, ImageView view) {
        Glide.with(context).load(url).bitmapTransform(new Shape(context, TOP_CORNERS, cornerSize, borderWidth)).into(view);
    }

    private static class Shape extends BitmapTransformation {
        private final int kind;
        private final int radius;
        private final int border;

        Shape(Context context, int kind, int radius, int border) {
            super(context);
            this.kind = kind;
            this.radius = radius;
            this.border = border;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            int width = source.getWidth();
            int height = source.getHeight();
            if (kind == CIRCLE) {
                // A circle is drawn into a square at the shorter side: a 200x100 source gives
                // 100x100 and a corner radius of 50.
                width = height = Math.min(width, height);
            }
            // A fresh ARGB_8888 bitmap, so everything outside the drawn shape stays transparent.
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            RectF rect = new RectF(0, 0, width, height);
            float corner = kind == CIRCLE ? width / 2f : radius;
            canvas.drawRoundRect(rect, corner, corner, paint);
            // Painting a plain rect over the lower half covers the bottom rounded corners that the
            // round rect just drew.
            if (kind == TOP_CORNERS) {
                // 下半部分不要圆角
                canvas.drawRect(0, height / 2f, width, height, paint);
            }
            if (border > 0) {
                Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
                stroke.setStyle(Paint.Style.STROKE);
                stroke.setStrokeWidth(border);
                stroke.setColor(Color.WHITE);
                // A stroke is centred on its path, so insetting by half its width keeps it inside
                // the bitmap; border 4 insets by 2.
                rect.inset(border / 2f, border / 2f);
                canvas.drawRoundRect(rect, corner, corner, stroke);
            }
            return result;
        }

        @Override
        public String getId() {
            // Glide keys cached transformed images on this id, so it includes every field that
            // changes the output.
            return "Shape" + kind + "_" + radius + "_" + border;
        }
    }
}
