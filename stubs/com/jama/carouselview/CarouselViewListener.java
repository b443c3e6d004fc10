// Stand-in for com.github.jama5262:CarouselView (JitPack only, not served here): the callback that
// fills one carousel page after its layout is inflated.
package com.jama.carouselview;

import android.view.View;

public interface CarouselViewListener {
    void onBindView(View view, int position);
}
