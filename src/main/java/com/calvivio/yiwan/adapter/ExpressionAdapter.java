/*
 * Shows a grid of expression icons identified by string names. Each name is looked up as a mipmap
 * resource for display. Tapping a cell reports the name to an OnExpressionSelected listener,
 * except the name "delete_expression", which is reported as a delete instead of an add.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.Adapter;
import com.calvivio.yiwan.utils.LayoutInflaterUtils;

import java.util.List;

public class ExpressionAdapter extends Adapter<String> {

    private OnExpressionSelected listener;

    public ExpressionAdapter(Context context, List<String> beans, OnExpressionSelected listener) {
        super(context, beans);
        this.listener = listener;
    }

    @Override
    public void bindView(Context context, int position, View convertView) {
        ImageView imageView = (ImageView) convertView.findViewById(R.id.expression_item_icon);
        final String expression = beans.get(position);
        // getIdentifier resolves the name to a mipmap id in the app's own package and returns 0
        // when no resource has that name.
        imageView.setImageResource(context.getResources().getIdentifier(expression, "mipmap", context.getPackageName()));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps do nothing. The click handler is set on every bind so
                // it captures the expression currently shown.
                if (listener != null) {
                    if (!expression.equals("delete_expression")) {
                        listener.onAdd(expression);
                    } else {
                        listener.onDelete();
                    }

                }
            }
        });
    }

    @Override
    public View newView(Context context, int position, View convertView) {
        // A given convertView is reused as is; item_expression_layout is inflated only when
        // convertView is null.
        return convertView == null ? LayoutInflaterUtils.inflateView(this.context,
                        R.layout.item_expression_layout) : convertView;
    }

    public interface OnExpressionSelected {
        void onDelete();

        void onAdd(String expression);
    }
}
