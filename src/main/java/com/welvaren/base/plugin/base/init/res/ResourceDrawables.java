package com.welvaren.base.plugin.base.init.res;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.welvaren.base.plugin.base.init.resource.DrawableLoader;

/**
 * Pressed-state drawables for image and colour buttons.
 */
public class ResourceDrawables {

    /** Two SDK asset images: the normal one, and the pressed one shown while touched. */
    public static Drawable selectorFromAssets(String normalAsset, String pressedAsset) {
        return selector(DrawableLoader.getDrawable(normalAsset), DrawableLoader.getDrawable(pressedAsset));
    }

    /** pressed while touched, normal otherwise; a null drawable is left out. */
    public static StateListDrawable selector(Drawable normal, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        if (pressed != null) drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        if (normal != null) drawable.addState(new int[0], normal);
        return drawable;
    }
}
