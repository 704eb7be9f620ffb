// Stand-in for com.zhy.autolayout.AutoLinearLayout of the AutoLayout library, which no package
// registry here serves. The app uses it only as a LinearLayout in its layouts (and as the type of
// bound views), so this is a plain LinearLayout; the library's screen-size scaling of attributes
// is not reproduced.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AutoLinearLayout extends LinearLayout {

    /** The constructor the layout inflater calls. */
    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
