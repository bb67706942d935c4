/*
 * Wraps each subclass layout in a shared frame made of a header image and an action bar, then
 * offers helpers that restyle that bar. Both setContentView overloads end in the View version. It
 * inflates the frame, puts the subclass view into the action bar container and wires the back and
 * menu callbacks. Only then does it call the abstract setupContent and the onContentInflated hook,
 * and finally it attaches the frame. Most helpers dereference actionBarLayout, so they need
 * setContentView to have run first; onDestroy2 clears it.
 */
package com.calvivio.yiwan.activities.base;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.LayoutInflaterUtils;
import com.calvivio.yiwan.view.TitleLayout;
import com.calvivio.yiwan.widget.ActionBarLayout;

public abstract class BaseTitleActivity extends BaseActivity
{
    private ActionBarLayout actionBarLayout;
    /**
     * Found in the frame layout by setContentView; showHeaderImage and showColorHeader make it
     * visible, and setBackgroundColorRes hides it.
     */
    protected ImageView             headerImage;
    /**
     * Starts false and becomes true only when enableSearch gets a non-empty hint.
     */
    protected boolean               hasSearch = false;
    
    @Override
    public void setContentView(View view)
    {
        ViewGroup rootView = (ViewGroup)LayoutInflaterUtils.inflateView(this, R.layout.activity_base_title_layout);
        headerImage = (ImageView) rootView.findViewById(R.id.base_header_image);
        LinearLayout contentLayout = (LinearLayout) rootView.findViewById(R.id.actionbar_container);
        // The subclass view fills the container; bindActionBar looks the same container up again
        // by id and treats it as the ActionBarLayout.
        contentLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        bindActionBar(contentLayout);
        // setupContent runs after bindActionBar but while the frame is still detached, so subclass
        // code here can already use the title bar helpers.
        setupContent();
        onContentInflated(rootView);
        super.setContentView(rootView);
    }

    protected void onContentInflated(ViewGroup contentView){

    }

    /**
     * Receives the id from the title bar menu callback installed in bindActionBar; does nothing
     * unless overridden.
     */
    protected void onMenuAction2(int id){

    }

    /**
     * Receives each query forwarded by the listener that enableSearch installs.
     */
    protected void onSearchAction2(String query){

    }
    
    private void bindActionBar(View view)
    {
        actionBarLayout = (ActionBarLayout) view.findViewById(R.id.actionbar_container);
        actionBarLayout.mTitleLayout.setOnBackListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Back goes through goBack, whose default is finish, so subclasses can replace
                // that behaviour.
                goBack();
            }
        });
       actionBarLayout.mTitleLayout.setOnActionBarMenuAction(new TitleLayout.OnActionBarMenuAction() {
           @Override
           public void onMenuAction(int id) {

               onMenuAction2(id);

           }
       });
    }
    
    @Override
    public void setTitle(CharSequence title)
    {
        actionBarLayout.mTitleLayout.setTitle(title);
        // Each title change also updates the back icon, which stays visible unless
        // shouldShowBackIcon is overridden to return false.
        if ( shouldShowBackIcon() )
            actionBarLayout.mTitleLayout.showBackIcon(View.VISIBLE);
        else
            actionBarLayout.mTitleLayout.showBackIcon(View.GONE);
    }
    
    @Override
    public void setTitle(int resTitle)
    {
        actionBarLayout.mTitleLayout.setTitle(resTitle);
        if ( shouldShowBackIcon() )
            actionBarLayout.mTitleLayout.showBackIcon(View.VISIBLE);
        else
            actionBarLayout.mTitleLayout.showBackIcon(View.GONE);
    }

    protected boolean shouldShowBackIcon() {
        return true;
    }

    protected View createMenuItem(int id){
       return actionBarLayout.mTitleLayout.addMenu(id);
    }

    protected void addMenuView(int id,View menuView){
        actionBarLayout.mTitleLayout.addMenu(id,menuView);
    }

    protected void updateMenu(int id,int imgRes)
    {
        actionBarLayout.mTitleLayout.updateMenuItem(id,imgRes);
    }
    
    protected void setBackgroundColorRes(int colorRes)
    {
        // colorRes is a color resource id resolved below; hiding the header image leaves only the
        // flat color.
        headerImage.setVisibility(View.GONE);
        actionBarLayout.setBackgroundColor(getResources().getColor(colorRes));
    }

    protected abstract void setupContent();

    protected void goBack() {
        finish();
    }

    protected void resetHeader() {
        if ( headerImage != null )
        {
            try {
                // Any exception while clearing the image is printed and ignored, so the background
                // reset below still runs.
                GlideImageLoadUtils.clear(this,headerImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        actionBarLayout.setBackgroundColor(Color.WHITE);
    }

    protected void applyTransparentStyle() {
        actionBarLayout.findViewById(R.id.top_bar).setBackgroundColor(Color.TRANSPARENT);
        actionBarLayout.mTitleLayout.setTitleTextColor(R.color.transparent);
        actionBarLayout.mTitleLayout.setSearchButtonImage(R.mipmap.ic_search_light_page);
        actionBarLayout.mTitleLayout.setDownloadButtonImage(R.mipmap.ic_download_light_page);
        actionBarLayout.mTitleLayout.setBackButtonImage(R.mipmap.back_light_page);
    }

    protected void applyDefaultStyle() {
        actionBarLayout.findViewById(R.id.top_bar).setBackgroundColor(Color.WHITE);
        actionBarLayout.mTitleLayout.setTitleTextColor(R.color.black);
        actionBarLayout.mTitleLayout.setSearchButtonImage(R.mipmap.ic_search);
        actionBarLayout.mTitleLayout.setDownloadButtonImage(R.mipmap.ic_download);
        actionBarLayout.mTitleLayout.setBackButtonImage(R.drawable.back);
    }

    public void setActionBarLayoutVisibility(int visibility) {
        actionBarLayout.findViewById(R.id.top_bar).setVisibility(visibility);
    }

    @Override
    protected void onDestroy2()
    {
        // resetHeader uses actionBarLayout, so it has to run before the field is cleared below.
        resetHeader();
        if ( actionBarLayout != null )
        {
            actionBarLayout.removeAllViews();
            actionBarLayout = null;
        }
        super.onDestroy2();
    }
    
    @Override
    public void setContentView(int layoutResID)
    {
        // Inflating and then delegating gives layout ids the same frame wrapping as views.
        this.setContentView(LayoutInflaterUtils.inflateView(this, layoutResID));
    }


    protected String getSearchKeyword(){
        return actionBarLayout.mTitleLayout.getSearchKeyword();
    }

    protected void showHeaderImage(String headerImg, int backgroundColor) {
        // A string starting with http, which also matches https, is loaded through Glide; anything
        // else is read as a local file path and decoded on the calling thread.
        if (headerImg.startsWith("http")) {
            GlideImageLoadUtils.displayImage(this,headerImg, headerImage, GlideImageLoadUtils.getIconNormalOptions());
        } else {
            headerImage.setImageBitmap(BitmapFactory.decodeFile(headerImg));
        }
        headerImage.setVisibility(View.VISIBLE);
        // 设置标题栏背景色
        actionBarLayout.setBackgroundColor(getResources().getColor(backgroundColor));
    }

    protected void setHeaderHeight(int height)
    {
        // The cast requires the header image to sit inside a FrameLayout; only the height is
        // changed.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) headerImage.getLayoutParams();
        layoutParams.height = height;
        headerImage.setLayoutParams(layoutParams);
    }

    protected void setClearBtnListener(TitleLayout.OnClearBtnClickListener listener){
         actionBarLayout.mTitleLayout.setOnClearBtnClickListener(listener);
    }

    protected void enableSearch(final String hint){
        // An empty or null hint leaves hasSearch false, yet the hint and the search listener are
        // still installed.
        hasSearch = !TextUtils.isEmpty(hint);
        actionBarLayout.mTitleLayout.setSearchHint(hint);
        actionBarLayout.mTitleLayout.setSearchMenuAction(new TitleLayout.OnSearchMenuAction() {
            @Override
            public void onSearchAction(String query) {
                onSearchAction2(query);
            }
        });
    }

    protected void setSearchVisibility(int visibility){
        // Unlike most helpers this one checks for null, so after onDestroy2 it does nothing.
        if(actionBarLayout!=null){
            actionBarLayout.mTitleLayout.findViewById(R.id.item_search).setVisibility(visibility);
        }
    }

    protected void showColorHeader(int backgroundColor) {
        // Shows the header view without loading an image, so it keeps whatever it last displayed;
        // backgroundColor is a color resource id.
        headerImage.setVisibility(View.VISIBLE);
        actionBarLayout.setBackgroundColor(getResources().getColor(backgroundColor));
    }
}
