/*
 * Image view that, once given a player controller, tells it whether double-up is forbidden each
 * time its visibility changes: setForbidDoulbeUp gets true while the view is visible and false
 * when it is invisible or gone.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import org.lanbenex.ijkplayerlib.widget.util.PlayerController;

public class CenterPlayImageView extends ImageView {

    PlayerController playerController;

    public CenterPlayImageView(Context context) {
        super(context);
    }

    public CenterPlayImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterPlayImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlayerController(PlayerController playerController) {
        this.playerController = playerController;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Visibility changes made before setPlayerController are not forwarded, since the
        // controller is null until then.
        if (playerController != null) {
            playerController.setForbidDoulbeUp(visibility == VISIBLE);
        }
    }
}
