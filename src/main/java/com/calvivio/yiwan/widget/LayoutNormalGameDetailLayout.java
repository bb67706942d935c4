package com.calvivio.yiwan.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.NormalGameDetailAdapter;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.CommentBean;
import com.calvivio.yiwan.bean.NormalGameDetailBean;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.StatisticUtil;

import java.util.List;

/**
 * Body of a normal game's detail page: images, intro, recommendations, comments, rebate button and
 * off-shelf button. It is filled by setBaseGameInfo.
 */
public class LayoutNormalGameDetailLayout extends LinearLayout implements ExitActivityObserver.ExitActivityObserverAction {
    private LayoutGameIntroLayout mGameIntroLayout;
    private LayoutGameDetailRecomendGame mLayoutGameDetailRecomendGame;
    private LinearLayout mGameCommentLayout;//评论的整体布局，隐藏后没有评论
    private LinearLayout mGameCommentListLayout;//评论列表
    private TextView mGameCommentMore;//查看更多评论
    private LayoutGameDetailCommonFirstPart mCommonFirstPart;

    private NormalGameDetailBean mNormalGameDetailBean;
    private List<BaseGameInfoBean> mRecommendGame;
    private List<CommentBean.Comments> mCommentList;//评论列表

    private LayoutNormalGameDetailLayout.IClickMoreListener mListener;
    private LayoutNormalGameDetailLayout.IGoFuliListener mGoFuliListener;
    private ImageView mGoFuliImageView;
    private View    mNoCommentLayout;
    public NormalGameDetailAdapter.OnNormalGameLoadDataListener mOnNormalGameLoadDataListener;
    private TextView mTvGoChangeGame;

    public LayoutNormalGameDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);
    }

    /**
     * Requires onFinishInflate to have run and mNormalGameDetailBean to be non-null. Every section
     * is rebuilt, and click listeners are replaced rather than added, so repeated calls do not
     * stack handlers.
     */
    private void initView() {
        mCommonFirstPart.setImageList(mNormalGameDetailBean.imgs,mNormalGameDetailBean.vedioUrl);
        //游戏简介
        mGameIntroLayout.setContentText(mNormalGameDetailBean.gameDes,mNormalGameDetailBean.avoid,mNormalGameDetailBean.cpType);
        //精彩推荐
        if(mRecommendGame != null) {
            mLayoutGameDetailRecomendGame.setVisibility(VISIBLE);
            mLayoutGameDetailRecomendGame.setRecomendGame(mRecommendGame);
            mLayoutGameDetailRecomendGame.setTitleInfo("精彩推荐");
        } else {
            mLayoutGameDetailRecomendGame.setVisibility(GONE);
        }
        //评论
        if(null == mCommentList || 0 == mCommentList.size()) {//没评论
            mGameCommentLayout.setVisibility(GONE);
            mNoCommentLayout.setVisibility(VISIBLE);
            TextView textView = (TextView) findViewById(R.id.play_game_no_comment_text);
            CommonHelper.setTextMultiColor(getContext(),textView,"评论","暂无数据，去评论~",getResources().getColor(R.color.main_color));
        } else {
            mGameCommentLayout.setVisibility(VISIBLE);
            mNoCommentLayout.setVisibility(GONE);
            // Cleared before refilling so repeated calls do not duplicate comments.
            mGameCommentListLayout.removeAllViews();
            for(int i = 0;i < mCommentList.size();i ++) {
                // mGameCommentLayout is passed only to build layout params; the item is added to
                // the inner list layout.
                LayoutGameCommentItem layoutGameCommentItem = (LayoutGameCommentItem) LayoutInflater.from(getContext()).inflate(R.layout.item_game_detail_comment,mGameCommentLayout,false);
                layoutGameCommentItem.setComments(mCommentList.get(i),mNormalGameDetailBean.gameId);
                mGameCommentListLayout.addView(layoutGameCommentItem);
            }
        }
        //查看更多评论
        mGameCommentMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the click does nothing and no statistic is counted.
                if(null != mListener) {
                    mListener.onClick();
                    StatisticUtil.countGameDetailClick(getContext(),"查看更多评论","");
                }
            }
        });
        mNoCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != mListener) {
                    mListener.onClick();
                    StatisticUtil.countGameDetailClick(getContext(),"去评论","");
                }
            }
        });

        // Hidden only when both welfare and rebate text are empty; either one alone shows the
        // button.
        if(TextUtils.isEmpty(mNormalGameDetailBean.welfareContent)  && TextUtils.isEmpty(mNormalGameDetailBean.rebateContent)) {
            mGoFuliImageView.setVisibility(GONE);
        } else {
            mGoFuliImageView.setVisibility(VISIBLE);
            mGoFuliImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != mGoFuliListener) {
                        mGoFuliListener.onClick();
                        StatisticUtil.countGameDetailClick(getContext(),"查看线下返利按钮","");
                    }
                }
            });
        }

        if(this.mNormalGameDetailBean.isOffShelf){//游戏已下架，点击按钮，跳转到参与停服转游页面
            mTvGoChangeGame.setVisibility(VISIBLE);
            mTvGoChangeGame.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // gameId is parsed as an int. A non-numeric id throws here and is caught,
                        // so nothing opens and nothing is counted.
                        ActivityUtils.startToApplyRebateChangeGameActivity(getContext(), Integer.valueOf(mNormalGameDetailBean.gameId));
                        StatisticUtil.countGameDetailClick(getContext(),"停服转游按钮","");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }else{
            mTvGoChangeGame.setVisibility(GONE);
        }


        // Fires only after every section has been filled.
        if(null != mOnNormalGameLoadDataListener) {
            mOnNormalGameLoadDataListener.onLoading();
        }
    }

    public void setBaseGameInfo(NormalGameDetailBean normalGameDetailBean, List<BaseGameInfoBean> recommendGame,List<CommentBean.Comments> commentList) {
        mNormalGameDetailBean = normalGameDetailBean;
        mRecommendGame = recommendGame;
        mCommentList = commentList;
        initView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mCommonFirstPart = (LayoutGameDetailCommonFirstPart) findViewById(R.id.common_first_part);
        mGameIntroLayout = (LayoutGameIntroLayout) findViewById(R.id.game_intro_layout);
        mLayoutGameDetailRecomendGame = (LayoutGameDetailRecomendGame) findViewById(R.id.game_recommend_layout);
        mGameCommentLayout = (LinearLayout) findViewById(R.id.game_comment_layout);
        mGameCommentListLayout = (LinearLayout) findViewById(R.id.game_detail_comment_list);
        mGameCommentMore = (TextView) findViewById(R.id.game_comment_more);
        mGoFuliImageView = (ImageView) findViewById(R.id.game_follow_img);
        mNoCommentLayout = findViewById(R.id.game_no_comment_layout);
        mTvGoChangeGame = (TextView)findViewById(R.id.tv_go_change_game);
    }

    public interface IClickMoreListener {
        public void onClick();
    }

    public interface IGoFuliListener {
        public void onClick();
    }

    public void setClickMoreListener(LayoutNormalGameDetailLayout.IClickMoreListener listener) {
        mListener = listener;
    }

    public void setGoFuliListener(LayoutNormalGameDetailLayout.IGoFuliListener listener) {
        mGoFuliListener = listener;
    }

    @Override
    public void onActivityDestory() {
    }

    /**
     * A null or empty list leaves the current comments as they are. Calls are ignored until
     * setBaseGameInfo has supplied a bean, because each item needs its gameId.
     */
    public void setComments(List<CommentBean.Comments> commentList) {
        if(null != commentList && 0 != commentList.size()) {
            if(null == mNormalGameDetailBean) {
                return ;
            }
            mGameCommentLayout.setVisibility(VISIBLE);
            mNoCommentLayout.setVisibility(GONE);
            mGameCommentListLayout.removeAllViews();
            for(int i = 0;i < commentList.size();i ++) {
                LayoutGameCommentItem layoutGameCommentItem = (LayoutGameCommentItem) LayoutInflater.from(getContext()).inflate(R.layout.item_game_detail_comment,mGameCommentLayout,false);
                layoutGameCommentItem.setComments(commentList.get(i),mNormalGameDetailBean.gameId);
                mGameCommentListLayout.addView(layoutGameCommentItem);
            }
        }
    }
}
