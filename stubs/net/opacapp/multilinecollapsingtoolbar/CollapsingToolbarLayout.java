// Stand-in for the multi-line CollapsingToolbarLayout (net.opacapp.multilinecollapsingtoolbar): the design library's layout (setTitle, setCollapsedTitleTypeface), one title line.
package net.opacapp.multilinecollapsingtoolbar;

import android.content.Context;
import android.util.AttributeSet;

public class CollapsingToolbarLayout extends android.support.design.widget.CollapsingToolbarLayout {

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
