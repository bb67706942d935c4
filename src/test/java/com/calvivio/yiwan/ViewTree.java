/*
 * Renders a view and its descendants depth-first, one line per view, indented two spaces per
 * level. Each line gives the id name, the position within the parent, the size, any non-visible
 * state, and the text or the drawable's class with its intrinsic size.
 */
package com.calvivio.yiwan;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/** Prints a view hierarchy: class, id name, bounds, visibility, text / drawable. */
public final class ViewTree {
    private ViewTree() {}

    public static String dump(View root) {
        StringBuilder sb = new StringBuilder();
        dump(root, 0, sb);
        return sb.toString();
    }

    private static void dump(View v, int depth, StringBuilder sb) {
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getName());
        if (v.getId() != View.NO_ID) {
            String idName;
            // Package resource ids carry the package in the top byte: 0x7f0a0012 >>> 24 is 0x7f
            // and is looked up by name, while ids such as 0x1 from View.generateViewId or setId
            // give 0 and print as hex.
            if ((v.getId() >>> 24) == 0) {  // not a resource id (generated / set in code)
                idName = "0x" + Integer.toHexString(v.getId());
            } else {
                try {
                    idName = v.getResources().getResourceEntryName(v.getId());
                } catch (Resources.NotFoundException e) {
                    idName = "0x" + Integer.toHexString(v.getId());
                }
            }
            sb.append(" id=").append(idName);
        }
        // Left and top are relative to the parent, not to the screen.
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
          .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v.getVisibility() != View.VISIBLE) sb.append(v.getVisibility() == View.GONE ? " GONE" : " INVISIBLE");
        if (v instanceof TextView) sb.append(" text=\"").append(((TextView) v).getText()).append('"');
        if (v instanceof ImageView) {
            Drawable d = ((ImageView) v).getDrawable();
            sb.append(" drawable=").append(d == null ? "null" : d.getClass().getSimpleName()
                    + "(" + d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight() + ")");
        }
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, sb);
        }
    }
}
