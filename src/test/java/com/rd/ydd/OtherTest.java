/*
 * Covers the settings screen OtherAct for a logged-in user. The update row reports no new version.
 * Help lists four questions in an expandable list that keeps one group open, and About shows the
 * version. Feedback needs longer text and is sent with the contact joined onto it. Logging out
 * through a confirm dialog clears the login and finishes both OtherAct and the main tab.
 */
package com.rd.ydd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.rd.ydd.activity.MainTabAct;
import com.rd.ydd.activity.center.AboutAct;
import com.rd.ydd.activity.center.FeedbackAct;
import com.rd.ydd.activity.center.HelpAct;
import com.rd.ydd.activity.center.OtherAct;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OtherTest extends AppTest {

	@Test
	public void otherShowsNoUpdateAndOpensHelpAndAbout() throws Exception {
		loginDemo();
		OtherAct other = start(OtherAct.class);
		assertEquals(View.VISIBLE, other.findViewById(R.id.other_tv_updata).getVisibility());
		// The update label is shown and the new-version icon hidden, matching the already-latest
		// toast the row gives on click.
		assertEquals(View.GONE, other.findViewById(R.id.other_iv_updata).getVisibility());
		click(other, R.id.other_ll_updata);
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

		click(other, R.id.other_ll_help);
		HelpAct help = start(HelpAct.class, next(other));
		ExpandableListView list = (ExpandableListView) help.findViewById(R.id.help_listview);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(4, adapter.getGroupCount());
		View group = adapter.getGroupView(1, false, null, list);
		assertEquals("什么是信用标？", ((TextView) group.findViewById(R.id.group_item_tv_title)).getText().toString());
		View child = adapter.getChildView(0, 0, true, null, list);
		assertTrue(((TextView) child.findViewById(R.id.child_item_tv_vaule)).getText().toString().startsWith("担保标由合作担保机构"));
		// Expanding group 2 after group 0 leaves only group 2 open, so opening one help question
		// collapses the previous one.
		list.expandGroup(0);
		list.expandGroup(2);
		assertTrue(list.isGroupExpanded(2));
		assertFalse(list.isGroupExpanded(0));

		click(other, R.id.other_ll_about);
		AboutAct about = start(AboutAct.class, next(other));
		assertEquals("Version 1.0", text(about, R.id.app_version_number));
	}

	@Test
	public void feedbackRefusesShortTextAndSendsChinese() throws Exception {
		loginDemo();
		OtherAct other = start(OtherAct.class);
		click(other, R.id.other_ll_feedback);
		final FeedbackAct act = start(FeedbackAct.class, next(other));
		EditText content = (EditText) act.findViewById(R.id.feedback_et_content);
		View send = act.findViewById(R.id.feedback_btn_send);
		// An empty text and then a seven-character text both leave the send button unhandled;
		// settle lets pending work finish before checking that the server received nothing.
		assertFalse(send.performClick());
		content.setText("希望多发新手标");
		assertFalse(send.performClick());
		settle();
		assertTrue(server.feedback.isEmpty());
		content.setText("希望多发新手标，收益再高一点");
		((EditText) act.findViewById(R.id.feedback_et_contact)).setText("QQ:10086");
		click(act, R.id.feedback_btn_send);
		waitFor(() -> act.isFinishing());
		// The server receives the content and the contact concatenated with no separator.
		assertEquals("希望多发新手标，收益再高一点QQ:10086", server.feedback.get(0));
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logOutClearsLoginAndClosesApp() throws Exception {
		// MainTabAct is started before logging in so the test can check that exiting also finishes
		// it.
		MainTabAct main = start(MainTabAct.class);
		loginDemo();
		OtherAct other = start(OtherAct.class);
		click(other, R.id.other_btn_exit);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定退出当前账号吗？", ((TextView) dialog.findViewById(R.id.dialog_tv_hint)).getText().toString());
		// Cancel must leave both the login and the screen untouched.
		dialog.findViewById(R.id.dialog_btn_cancel).performClick();
		assertNotNull(app().getLandParam());
		assertFalse(other.isFinishing());

		click(other, R.id.other_btn_exit);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ensure).performClick();
		assertNull(app().getLandParam());
		assertTrue(other.isFinishing());
		assertTrue(main.isFinishing());
	}
}
