/*
 * Covers the 评论 tab of a game's detail. It waits for the server's comments, posts a comment once
 * logged in, likes a comment and checks that a second like is refused, then follows a comment into
 * its reply thread. The second test checks that tapping the like count, not only the icon,
 * registers a like on both a comment and a reply. Rows are found by their text, then by climbing
 * parents to the row view.
 */
package com.calvivio.yiwan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.LoginActivity;
import com.calvivio.yiwan.activities.game.GameCommentListActivity;
import com.calvivio.yiwan.activities.game.GameContentCommentFragment;
import com.calvivio.yiwan.activities.game.GameContentFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The 评论 tab lists the game's comments; writing needs a login and text, a like counts once. */
@RunWith(YiwanTestRunner.class)
public class CommentTest extends GameTestBase {

    @Test
    public void readWriteAndLikeComments() {
        GameContentFragmentActivity detail = openDetail(startMain());
        tab(detail, "评论");
        RecyclerView list = fragment(detail, GameContentCommentFragment.class).getView().findViewById(R.id.recyclerView);
        // The list fills from the server after the tab opens, so it is polled for a known comment;
        // the reply bar must then be visible.
        settleUntil(() -> texts(list).contains("画面很精美，福利也多！"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.reply_comment_layout).getVisibility());

        // writing needs a login first
        type(detail, R.id.reply_text, "新版本很流畅");
        // Without a session, submitting opens the login screen instead of posting.
        click(detail, R.id.be_info_submit);
        next(detail, LoginActivity.class);

        // After logging in, empty text is refused with a toast.
        loginDemo();
        type(detail, R.id.reply_text, "");
        click(detail, R.id.be_info_submit);
        assertEquals("请填写评论内容", ShadowToast.getTextOfLatestToast());

        type(detail, R.id.reply_text, "新版本很流畅");
        click(detail, R.id.be_info_submit);
        // A successful post shows a toast, adds the text to the list, and clears the input; the
        // assertion after the wait carries the list's texts as its failure message.
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        settleUntil(() -> texts(list).contains("新版本很流畅"));
        assertTrue(texts(list).toString(), texts(list).contains("新版本很流畅"));
        assertEquals("", text(detail, R.id.reply_text));

        // a like on 画面很精美 (5 likes) counts once
        View row = (View) withText(list, "画面很精美，福利也多！").getParent().getParent();
        // The count goes from 5 to 6; a second tap is refused with a toast, and the count stays at
        // 6.
        row.findViewById(R.id.game_comment_praise).performClick();
        settle();
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals("6", ((android.widget.TextView) row.findViewById(R.id.game_comment_praise_number)).getText().toString());
        row.findViewById(R.id.game_comment_praise).performClick();
        settle();
        assertEquals("您已经点过赞了", ShadowToast.getTextOfLatestToast());
        assertEquals("6", ((android.widget.TextView) row.findViewById(R.id.game_comment_praise_number)).getText().toString());

        // the comment's text opens its thread, with its reply; a reply posted there joins the thread
        tap(row, "画面很精美，福利也多！");
        // Tapping the text opens the thread activity, whose list is polled for the existing reply.
        GameCommentListActivity thread = open(detail, GameCommentListActivity.class);
        RecyclerView replies = thread.findViewById(R.id.game_comment_list_activity_recycler_view);
        settleUntil(() -> texts(replies).contains("同感，VIP送得很快。"));
        assertTrue(texts(replies).toString(), texts(replies).contains("同感，VIP送得很快。"));
        type(thread, R.id.reply_text, "我也觉得");
        click(thread, R.id.be_info_submit);
        // The posted reply is matched against the whole joined text, since it may appear inside a
        // longer string rather than as an exact entry.
        settleUntil(() -> texts(replies).toString().contains("我也觉得"));
        assertTrue(texts(replies).toString(), texts(replies).toString().contains("我也觉得"));
    }

    @Test
    public void aLikeCountTakesTheTapAsItsIconDoes() {
        GameContentFragmentActivity detail = openDetail(startMain());
        // Logging in first lets the first tap count; the expected 6 assumes the comment starts
        // again at 5 likes.
        loginDemo();
        tab(detail, "评论");
        RecyclerView list = fragment(detail, GameContentCommentFragment.class).getView().findViewById(R.id.recyclerView);
        settleUntil(() -> texts(list).contains("画面很精美，福利也多！"));
        View row = (View) withText(list, "画面很精美，福利也多！").getParent().getParent();
        // The tap goes to the count view, not the icon, and must still count.
        row.findViewById(R.id.game_comment_praise_number).performClick();
        settle();
        assertEquals("6", ((android.widget.TextView) row.findViewById(R.id.game_comment_praise_number)).getText().toString());
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());

        // in the comment's thread, the count on its reply (0 likes)
        tap(row, "画面很精美，福利也多！");
        GameCommentListActivity thread = open(detail, GameCommentListActivity.class);
        RecyclerView replies = thread.findViewById(R.id.game_comment_list_activity_recycler_view);
        settleUntil(() -> texts(replies).contains("同感，VIP送得很快。"));
        View reply = withText(replies, "同感，VIP送得很快。");
        // Climbing to GameCommentReplyItemLayout finds the reply row, whose tv_praise view is both
        // button and count and goes from 0 to 1.
        while (!(reply instanceof com.calvivio.yiwan.widget.GameCommentReplyItemLayout)) {
            reply = (View) reply.getParent();
        }
        reply.findViewById(R.id.tv_praise).performClick();
        settle();
        assertEquals("1", ((android.widget.TextView) reply.findViewById(R.id.tv_praise)).getText().toString());
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
    }
}
