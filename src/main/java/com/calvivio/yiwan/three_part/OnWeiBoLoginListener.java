/*
 * Turns the Weibo SDK's authorization callbacks into the app's own two-method listener. On a valid
 * session the token is saved through AccessTokenKeeper and passed on as a ThirdPartLoginBean of
 * uid and token. An invalid session, a cancel or an SDK exception all end in onAuthFail.
 */
package com.calvivio.yiwan.three_part;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class OnWeiBoLoginListener implements WeiboAuthListener {

    /**
     * May be null, since every callback checks it first; with null, the only effect left is saving
     * a valid token.
     */
    private OnWBAuthListener mOnAuthListener;
    private Context mContext;

    public OnWeiBoLoginListener(Context context, OnWBAuthListener onWBAuthListener) {
        super();
        mContext = context;
        mOnAuthListener = onWBAuthListener;
    }

    @Override
    public void onComplete(Bundle values) {
        Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
        // A parsed token can still lack a valid session, so nothing is stored or reported as
        // success unless this check passes.
        if (accessToken.isSessionValid()) {
            // The token is saved before the listener hears of success.
            AccessTokenKeeper.writeAccessToken(mContext, accessToken);
            ThirdPartLoginBean thirdPartLoginBean = new ThirdPartLoginBean(accessToken.getUid(), accessToken.getToken());
            if (mOnAuthListener != null) {
                mOnAuthListener.onAuthSucess(thirdPartLoginBean);
            }
        } else {
            if (mOnAuthListener != null)
                mOnAuthListener.onAuthFail();
        }
    }

    @Override
    public void onCancel() {
        if (mOnAuthListener != null)
            mOnAuthListener.onAuthFail();
    }

    @Override
    public void onWeiboException(WeiboException e) {
        if (mOnAuthListener != null)
            mOnAuthListener.onAuthFail();
    }

    public interface OnWBAuthListener{
        void onAuthSucess(ThirdPartLoginBean loginBean);

        void onAuthFail();
    }

}
