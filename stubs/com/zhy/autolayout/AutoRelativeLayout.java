// Stand-in for com.zhy.autolayout.AutoRelativeLayout of the AutoLayout library, which no package
// registry here serves. The app uses it only as a RelativeLayout in its layouts (and as the type of
// bound views), so this is a plain RelativeLayout; the library's screen-size scaling of attributes
// is not reproduced.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AutoRelativeLayout extends RelativeLayout {

    /** The constructor the layout inflater calls. */
    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
