/*
 * Binds each page of the home fragment's slider. For a page position it finds that page's image
 * view and starts the fragment's async image loader on the image's full URL.
 */
package app.core.ui;

import android.view.View;
import android.widget.ImageView;

import com.fennotro.sr_plus.R;
import com.fennotro.ui.HomeFragment;
import com.jama.carouselview.CarouselViewListener;

import app.core.AppConfig;

import java.util.ArrayList;

/** Fills each page of the home screen's slider with its image. */
public class CarouselListener implements CarouselViewListener {
    public final HomeFragment fragment;
    public final ArrayList<String> sliderImages;

    public CarouselListener(HomeFragment fragment, ArrayList<String> sliderImages) {
        this.fragment = fragment;
        this.sliderImages = sliderImages;
    }

    @Override
    public void onBindView(View view, int position) {
        ImageView imageView = view.findViewById(R.id.slider_image);
        // The URL is SLIDER_IMAGE_URL followed by the list entry at this position, so sliderImages
        // must hold at least position+1 names or get throws IndexOutOfBoundsException;
        // fragment.new needs the fragment instance because the loader is an inner class.
        fragment.new ImageViewLoader(imageView).execute(new String[]{AppConfig.SLIDER_IMAGE_URL + sliderImages.get(position)});
    }
}
