package com.calvivio.yiwan;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.ViewGroup;
import android.view.animation.Transformation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host steps a view animation on every frame, attached or not; a device steps it only while its views draw.
 * The fragment library's exit animation of a child page ends on its container's next draw, so on a page the
 * pager has detached (the 排行 tab's children, when the main screen moves two tabs away) the host would step it
 * forever and the main looper would never go idle. Here it is stepped only while its container is on screen.
 */
@Implements(className = "androidx.fragment.app.FragmentAnim$EndViewTransitionAnimation", isInAndroidSdk = false)
public class ShadowEndViewTransitionAnimation {
    @RealObject
    private Object realAnimation;

    @Implementation
    protected boolean getTransformation(long currentTime, Transformation transformation) {
        Animation animation = reflector(Animation.class, realAnimation);
        return animation.getParent().isAttachedToWindow() && animation.getTransformation(currentTime, transformation);
    }

    @ForType(className = "androidx.fragment.app.FragmentAnim$EndViewTransitionAnimation")
    interface Animation {
        @Accessor("mParent")
        ViewGroup getParent();

        @Direct
        boolean getTransformation(long currentTime, Transformation transformation);
    }
}
