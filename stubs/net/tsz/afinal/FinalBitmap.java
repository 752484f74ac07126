// Stand-in for the afinal image loader: shows a picture by URL through Glide 3.
package net.tsz.afinal;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

public class FinalBitmap {
    private final Context context;

    private FinalBitmap(Context context) {
        this.context = context;
    }

    /**
     * Builds a fresh instance on every call in this stub, unlike afinal, which keeps one shared
     * instance.
     */
    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    // ImageView 显示为图片，其他控件显示为背景
    public void display(View imageView, String uri) {
        if (imageView instanceof ImageView) {
            Glide.with(context).load(uri).into((ImageView) imageView);
        } else {
            Glide.with(context).load(uri).into(new ViewTarget<View, GlideDrawable>(imageView) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    view.setBackgroundDrawable(resource);
                }
            });
        }
    }
}
