/*
 * Drives the feedback form the way a user reaches it, through the More screen's row click and the
 * intent that click starts. It then checks the two outcomes of the submit button. A signed-in
 * passenger's non-empty text gives a success toast and the activity finishes. Empty content gives
 * a prompt toast and the screen stays open.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.content.Intent;
import android.widget.EditText;

import com.base.app.R;
import com.brinevik.panda.client.bus.PandaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Feedback (PassengerFeedbackAdd), opened from the More screen: sent, or refused when empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PandaApplication.class)
public class FeedbackActivityTest extends BackendTest {
	/** The form as the More screen's 意见反馈 row opens it. */
	private static FeedbackActivity_ openFromMore() {
		MoreActivity_ more = Robolectric.buildActivity(MoreActivity_.class).setup().get();
		more.findViewById(R.id.feedbackForm).performClick();
		Intent form = shadowOf(more).getNextStartedActivity();
		// The target class is asserted before the activity is built, so a wrong route fails here
		// rather than later as a null view or a bad cast.
		assertEquals(FeedbackActivity_.class.getName(), form.getComponent().getClassName());
		return Robolectric.buildActivity(FeedbackActivity_.class, form).setup().get();
	}

	@Test
	public void feedbackIsSentAndTheScreenCloses() throws Exception {
		// Signing in first is what lets the mobile field be prefilled with the same number, which
		// the next assertion checks.
		RegisteredPassenger.signIn(server, "13800001111");
		final FeedbackActivity_ activity = openFromMore();
		assertEquals("13800001111", ((EditText) activity.findViewById(R.id.feedbackMobile)).getText().toString());
		((EditText) activity.findViewById(R.id.feedbackContent)).setText("希望早高峰增加一班车");
		activity.findViewById(R.id.pb_button).performClick();
		// Submission finishes asynchronously, so the test idles until the activity reports it is
		// finishing instead of relying on timing.
		RegisteredPassenger.idleUntil(new RegisteredPassenger.Condition() {
			public boolean done() {
				return activity.isFinishing();
			}
		});
		assertTrue(activity.isFinishing());
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyFeedbackIsNotSent() {
		FeedbackActivity_ activity = openFromMore();
		((EditText) activity.findViewById(R.id.feedbackMobile)).setText("13800001111");
		// The mobile field was filled just above, so the empty content is the only reason left for
		// the refusal toast.
		activity.findViewById(R.id.pb_button).performClick();
		assertEquals("请输入反馈意见", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
