/*
 * Reports a ScrollView's new and old scroll offsets, and whether it reached the bottom.
 */
package com.zenmetro.kyx.port;

import android.widget.ScrollView;

public interface ScrollViewListener {  
    void onScrollChanged(ScrollView scrollView, int x, int y, int  
            oldx, int oldy);
    void onScrollBottomListener(boolean isBottom);
}
