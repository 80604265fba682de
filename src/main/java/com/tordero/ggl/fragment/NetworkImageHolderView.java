/*
 * Banner page holder: createView builds one full-width ImageView, and UpdateUI loads a
 * MainBannerVo's image into it and sends taps to the callback. The view is kept in a field, so one
 * holder instance serves one page view. Images are fetched through the ImageLoader singleton and
 * cached in memory and on disk.
 */
package com.tordero.ggl.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tordero.ggl.convenientbanner.CBPageAdapter;
import com.tordero.ggl.data.MainBannerVo;
import com.tordero.ggl.interfaces.BannerClickCallback;

public class NetworkImageHolderView implements CBPageAdapter.Holder<MainBannerVo> {
    private ImageView imageView;
    private BannerClickCallback bannerClickCallback;

    /**
     * The callback is invoked on every tap of the image, so it must not be null.
     */
    public NetworkImageHolderView(BannerClickCallback bannerClickCallback) {
        this.bannerClickCallback = bannerClickCallback;
    }

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // LayoutParams take raw pixels, so the height is 208 px on every screen density, while the
        // width fills the parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 208);
        imageView.setLayoutParams(params);
        return imageView;
    }

    /**
     * createView must run first, because imageView is null until then.
     */
    @Override
    public void UpdateUI(Context context, int position, final MainBannerVo data) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE)
                .build();

        ImageLoader.getInstance().displayImage(data.getImagePath(), imageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                imageView.setImageBitmap(loadedImage);
            }
        });

        // Each call replaces the previous click listener, so a tap always reports the data most
        // recently bound to this view.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bannerClickCallback.click(data);
            }
        });
    }
}
