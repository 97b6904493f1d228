/*
 * ImageView that sets a scale type and then has Glide load a raw resource into itself as an
 * animated GIF.
 */
package es.valrarex.printerplus.other;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * ImageView that plays an animated GIF from a raw resource.
 */
public class AnimatedGifImageView extends ImageView {

    public enum ScaleType {
        FIT_CENTER
    }

    public AnimatedGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimatedGif(int rawResId, ScaleType scaleType) {
        // The scale type is mapped by constant name, so each constant of the nested enum must
        // match an ImageView.ScaleType name, or valueOf throws IllegalArgumentException.
        setScaleType(ImageView.ScaleType.valueOf(scaleType.name()));
        Glide.with(getContext()).load(rawResId).asGif().into(this);
    }
}
