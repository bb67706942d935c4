/*
 * Shows the signed-in user's own space: three tabs backed by three fragments in a view pager, and
 * a header with avatar and display name. The tab labels carry counts fetched by loadData. Tab
 * clicks and the MAIN_SPACE_TAB intent extra go through switchTab. setSelected, called with a tab
 * index, lazily loads that fragment, styles its tab and moves the pager. The UserManager listeners
 * are registered in initViews and removed in removeListeners. They refresh the header on name or
 * icon changes, reload all data after login and close the screen on logout.
 */
package com.calvivio.yiwan.activities.community.space;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseFragPagerLoadingActivity;
import com.calvivio.yiwan.fragment.space.CollectionArticlesFragment;
import com.calvivio.yiwan.fragment.space.MyPostListFragment;
import com.calvivio.yiwan.fragment.space.RepliesPostFragment;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolSpaceBbsPersonalSpaceNumber;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.view.CustomTextView;

/**
 * FileName: MainSpaceActivity.java
 */
public class MainSpaceActivity extends BaseFragPagerLoadingActivity implements View.OnClickListener,
        UserManager.IOnUserInfoChange, UserManager.IOnLogin, UserManager.IOnLoginOut {

    /**
     * Intent extra key holding the index of the tab to open; when it is absent, TAB_ONE opens.
     */
    public static final String MAIN_SPACE_TAB = "main_space_tab";
    /**
     * These values are also pager page indices, because setSelected passes type to setCurrentItem.
     * They must match the order in which addFragments adds fragments.
     */
    public static final int TAB_ONE = 0, TAB_TWO = 1, TAB_THREE = 2;

    private CustomTextView collectionTab;
    private CustomTextView postTab;
    private CustomTextView replyTab;
    private ImageView avatarView;
    private TextView nickNameView;

    private CollectionArticlesFragment collectionFragment;
    private MyPostListFragment postListFragment;
    private RepliesPostFragment repliesFragment;

    private ProtocolSpaceBbsPersonalSpaceNumber spaceNumberRequest;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_main_space;
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.information_layout;
    }

    @Override
    public void addFragments() {
        super.addFragments();
        // The order of the adds fixes the page indices: collections at 0, own posts at 1, replies
        // at 2.
        collectionFragment = new CollectionArticlesFragment(this);
        postListFragment = new MyPostListFragment(this);
        repliesFragment = new RepliesPostFragment(this);
        fragments.add(collectionFragment);
        fragments.add(postListFragment);
        fragments.add(repliesFragment);
    }

    @Override
    public void initViews() {
        super.initViews();
        collectionTab = (CustomTextView) findViewById(R.id.collection_tab);
        collectionTab.setOnClickListener(this);
        postTab = (CustomTextView) findViewById(R.id.post_tab);
        postTab.setOnClickListener(this);
        replyTab = (CustomTextView) findViewById(R.id.reply_tab);
        replyTab.setOnClickListener(this);
        avatarView = (ImageView) findViewById(R.id.avatar_view);
        // onIconChange and onLoadingFail repeat this same avatar call; change all three together.
        GlideImageLoadUtils.displayCircleImage(this, UserManager.getInst().getUserIcon(), avatarView, 1.0f, Color.parseColor("#f9be09"), GlideImageLoadUtils.getUserHeadDef());
        nickNameView = (TextView) findViewById(R.id.nickname_text);
        // The display name is the nickname when one is set. Otherwise it is a masked phone number
        // when getmBindPhone() is 1, or else a masked user name.
        if (TextUtils.isEmpty(UserManager.getInst().getNickName())) {
    		//绑定手机
    		if (UserManager.getInst().getmBindPhone() == 1) {
    			String phoneStr = UserManager.getInst().mPhoneNum;
    			if(!TextUtils.isEmpty(phoneStr)){
    				// The first three characters, four asterisks, then everything from index 7.
    				// Example: "12345678901" becomes "123****8901".
    				phoneStr = phoneStr.substring(0, 3) + "****" + phoneStr.substring(7);
                    nickNameView.setText(phoneStr);
    			}
    		} else {
    			String userName = UserManager.getInst().getUserName();
    			if(!TextUtils.isEmpty(userName)){
    				// Names longer than 5 keep the first 3 and last 2 characters, so "abcdefgh"
    				// becomes "abc***gh". A 5-character name keeps the first 3, so "abcde" becomes
    				// "abc***". Shorter names are shown unchanged.
    				if(userName.length() > 5){
    					userName = userName.substring(0, 3) + "***" + userName.substring(userName.length()-2);
    				} else if(userName.length() == 5){
    					userName = userName.substring(0, 3) + "***";
    				}
    				nickNameView.setText(userName);
    			}
    		}
        } else {
        	nickNameView.setText(UserManager.getInst().getNickName());
        }
        
        // Runs before the UserManager listeners are registered, so the first tab selection happens
        // with header data already set.
        switchTab(getIntent().getIntExtra(MAIN_SPACE_TAB, TAB_ONE));
        UserManager.getInst().addUserInfoListener(this);
        UserManager.getInst().addLoginListener(this);
        UserManager.getInst().addLoginOutListener(this);
    }

    @Override
    public String setPageName() {
        return "个人空间";
    }

    @Override
    public void loadData() {
        super.loadData();
        // Fetches the three counts shown in the tab labels. Success hides the loading view;
        // failure shows the error view, which leads to onLoadingFail for a retry.
        spaceNumberRequest = new ProtocolSpaceBbsPersonalSpaceNumber(this, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onSuccess(int state, String msg, String response) {
                if (!(MainSpaceActivity.this == null || isFinishing())) {
                    // These labels can later be overwritten by the public setTabOneStr,
                    // setTabTwoStr and setTabThreeStr.
                    collectionTab.setText("收藏  " + spaceNumberRequest.mFllowPostCount);
                    postTab.setText("帖子  " + spaceNumberRequest.mPostCount);
                    replyTab.setText("回帖  " + spaceNumberRequest.mCommentCount);
                    hideLoadingView();
                    spaceNumberRequest = null;
                }
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (!(MainSpaceActivity.this == null || isFinishing())) {
                    showErrorView();
                    spaceNumberRequest = null;
                }

            }
        });
        spaceNumberRequest.postRequest();
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        setTitle("个人空间");
        // icon of the action bar button that opens the personal info page
        setRightIcon(R.mipmap.ic_main_space_activity_image_cb);
    }

    @Override
    protected void onPersonalInfoClick(int resId) {
        super.onPersonalInfoClick(resId);
        ActivityUtils.startToPersonalInfoActivity(this);
        StatisticUtil.countMainSpaceClick(this, "个人信息按钮");
    }

    @Override
    public void onClick(View v) {
        // Each tab view id maps to the tab constant of the same position.
        switch (v.getId()) {
            case R.id.collection_tab:
                switchTab(TAB_ONE);
                break;
            case R.id.post_tab:
                switchTab(TAB_TWO);
                break;
            case R.id.reply_tab:
                switchTab(TAB_THREE);
                break;
        }
    }

    @Override
    public void setSelected(boolean isSelected, int type) {
        switch (type) {
            case TAB_ONE:
                if (isSelected) {
                    if (collectionFragment != null)
                        collectionFragment.lazyLoadData(this);
                }
                collectionTab.setSelected(isSelected);
                collectionTab.getPaint().setFakeBoldText(isSelected);
                StatisticUtil.countMainSpaceClick(this, "收藏Tab");
                break;
            case TAB_TWO:
                if (isSelected) {
                    if (postListFragment != null)
                        postListFragment.lazyLoadData(this);
                }
                postTab.setSelected(isSelected);
                postTab.getPaint().setFakeBoldText(isSelected);
                StatisticUtil.countMainSpaceClick(this, "帖子Tab");
                break;
            case TAB_THREE:
                if (isSelected) {
                    if (repliesFragment != null)
                        repliesFragment.lazyLoadData(this);
                }
                replyTab.setSelected(isSelected);
                replyTab.getPaint().setFakeBoldText(isSelected);
                StatisticUtil.countMainSpaceClick(this, "回帖Tab");
                break;
        }
        // type is used directly as the pager index, so it must be 0 to 2.
        if (isSelected)
            viewPager.setCurrentItem(type);
    }

    /**
     * The null check covers calls made before initViews has assigned the tab views.
     */
    public void setTabOneStr(String str) {
        if (collectionTab != null)
            collectionTab.setText(str);
    }

    public void setTabTwoStr(String str) {
        if (postTab != null)
            postTab.setText(str);
    }

    public void setTabThreeStr(String str) {
        if (replyTab != null)
            replyTab.setText(str);
    }

    @Override
    public void onNickNameChange(String nickName) {
        // Repeats the display-name rule from initViews; the two blocks must stay in step.
        if (TextUtils.isEmpty(UserManager.getInst().getNickName())) {
    		//绑定手机
    		if(UserManager.getInst().getmBindPhone() == 1){
    			String phoneStr = UserManager.getInst().mPhoneNum;
    			if(!TextUtils.isEmpty(phoneStr)){
    				phoneStr = phoneStr.substring(0, 3) + "****" + phoneStr.substring(7);
                    nickNameView.setText(phoneStr);
    			}
    			
    		} else {
    			String userName = UserManager.getInst().getUserName();
    			if(userName.length() > 5){
					userName = userName.substring(0, 3) + "***" + userName.substring(userName.length()-2);
				} else if(userName.length() == 5){
					userName = userName.substring(0, 3) + "***";
				}
    			nickNameView.setText(userName);
    		}
		} else {
			nickNameView.setText(UserManager.getInst().getNickName());
		}
    }

    @Override
    public void onIconChange(String userIcon) {
        // The userIcon argument is not used; the icon is read again from UserManager.
        GlideImageLoadUtils.displayCircleImage(this, UserManager.getInst().getUserIcon(), avatarView, 1.0f, Color.parseColor("#f9be09"), GlideImageLoadUtils.getUserHeadDef());
    }
    
    @Override
    protected void removeListeners() {
    	// Undoes exactly the three registrations made at the end of initViews.
    	super.removeListeners();
    	UserManager.getInst().removeUserInfoListener(this);
    	UserManager.getInst().removeLoginListener(this);
    	UserManager.getInst().removeLoginOutListener(this);
    }

    @Override
    public void onGoldChange(String goldNum) {

    }

    @Override
    public void onLogining() {

    }

    @Override
    public void onLogined() {
    	// After login, the counts and each of the three fragments reload.
    	if(UserManager.getInst().isLogined()){
    		loadData();
        	collectionFragment.loadData(this);
    		postListFragment.loadData(this);
    		repliesFragment.loadData(this);
    	}
        
    }

    @Override
    public void onLoginedFailed() {

    }

	@Override
	public void onLoginOut() {
		// The space belongs to the signed-in user, so logging out closes it.
		finish();
	}

	@Override
	public void onLoadingFail() {
		super.onLoadingFail();
		
		 showLoading();//打开loading界面
		 
		 // A retry reloads the counts and redraws the avatar, but does not reload the fragments.
		 loadData();
		 
		 GlideImageLoadUtils.displayCircleImage(this, UserManager.getInst().getUserIcon(), avatarView, 1.0f, Color.parseColor("#f9be09"), GlideImageLoadUtils.getUserHeadDef());
		
	}

}
