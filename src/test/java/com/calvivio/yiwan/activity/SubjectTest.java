/*
 * Walks from the activity tab's all-subjects button to the subject list and on into one subject's
 * content. It also opens the more-subjects list through a push route and pages it to its end. Each
 * step is checked by screen titles, row counts and the extras a row click passes on.
 */
package com.calvivio.yiwan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.subject.MoreSubjectListActivity;
import com.calvivio.yiwan.activities.subject.SubjectContentActivity;
import com.calvivio.yiwan.activities.subject.SubjectListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Job: the subject list (往期专题 全部) and a subject's content. */
@RunWith(YiwanTestRunner.class)
public class SubjectTest extends ActivityAreaTestBase {

    @Test
    public void subjectListAndContent() {
        MainActivity main = openActivityTab();
        main.findViewById(R.id.tvAllSubjectBtn).performClick();
        SubjectListActivity list = open(main, SubjectListActivity.class);
        assertEquals("专题列表", title(list));
        RecyclerView subjects = list.findViewById(R.id.subject_list_recycler_view);
        // All 11 subjects come in the first load, plus the footer: 12.
        assertEquals("11 subjects + footer", 12, count(subjects));
        assertTrue(rows(subjects).get(0), rows(subjects).get(0).startsWith("精选角色扮演大作|"));

        // The content screen is titled with the subject's name, which differs from the row text
        // that was clicked.
        row(subjects, "轻松好玩的休闲游戏").performClick();
        SubjectContentActivity content = open(list, SubjectContentActivity.class);
        assertEquals("休闲时光", title(content));
        assertEquals("休闲时光", text(content, R.id.tv_activity_detail_title));
        RecyclerView games = content.findViewById(R.id.subject_content_recycler_view);
        // 1 header + 2 games + 1 footer = 4. The first game is at position 1.
        assertEquals("header + the subject's 2 games + footer", 4, count(games));
        assertTrue(rows(games).get(1), rows(games).get(1).startsWith("萌宠消消乐|"));
    }

    @Test
    public void theMoreSubjectsListPagesByTen() throws Exception {
        // The push carries an empty JSON object, so the screen opens with no extras.
        MoreSubjectListActivity more = launch(MoreSubjectListActivity.class, pushTo(MoreSubjectListActivity.class, "{}"));
        RecyclerView list = more.findViewById(R.id.fragment_subject_listview);
        assertTrue(rows(list).get(0), rows(list).get(0).startsWith("经典角色扮演合集|"));
        assertPages(list, 11, 12); // 10 subjects + footer, then the 11th subject follows
        scrollDown(list);
        // This screen's end-of-list toast lacks the trailing 了 that the activity list's toast has.
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        // a subject opens its content
        row(list, "经典怀旧").performClick();
        // The 11th subject, loaded with the second page, passes its id "23" on to the content
        // screen.
        assertEquals("23", next(more, SubjectContentActivity.class).getStringExtra(SubjectContentActivity.EXTRA_SUBJECT_ID));
    }
}
