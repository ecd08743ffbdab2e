// Replacement of the pull-to-refresh library's ILoadingLayout: the texts and icon of the pull header.
package com.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

    /**
     * Second line of the header; null or empty hides it.
     */
    public void setLastUpdatedLabel(CharSequence label);

    /**
     * Icon shown while pulling; null hides it.
     */
    public void setLoadingDrawable(Drawable drawable);

    public void setPullLabel(CharSequence pullLabel);

    public void setRefreshingLabel(CharSequence refreshingLabel);

    public void setReleaseLabel(CharSequence releaseLabel);
}
