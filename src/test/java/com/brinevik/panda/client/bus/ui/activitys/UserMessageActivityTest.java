/*
 * Signs a passenger in on the backend that BackendTest sets up and opens UserMessageActivity_ as
 * the user centre does. It checks that the only message is the welcome left by registering and
 * that messageCount drops to zero.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.ui.adapter.UserMessageAdapter;
import com.brinevik.panda.client.bus.util.Prefs_;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.sylator.orderbusapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * Messages (PassengerMessage), as the user centre opens them: the list from the backend
 * replacement; the unread count is cleared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PandaApplication.class)
public class UserMessageActivityTest extends BackendTest {
	@Test
	public void theMessagesComeFromTheBackend() throws Exception {
		RegisteredPassenger.signIn(server, "13800004444"); // registering leaves a welcome message
		Prefs_ prefs = new Prefs_(RuntimeEnvironment.getApplication());
		// An unread count of 1 is set first, so the final check shows that the screen cleared it.
		prefs.messageCount().put(1);
		UserMessageActivity_ activity = Robolectric.buildActivity(UserMessageActivity_.class,
				UserMessageActivity_.intent(RuntimeEnvironment.getApplication()).finishDirectly(true).get()).setup().get();
		final UserMessageAdapter messages = activity.adapter;
		// The messages arrive in the background, so the looper runs until the adapter has any.
		RegisteredPassenger.idleUntil(new RegisteredPassenger.Condition() {
			public boolean done() {
				return messages.getCount() > 0;
			}
		});
		// There must be exactly one: the welcome message left by registering.
		assertEquals(1, messages.getCount());
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.messageListView)).getRefreshableView();
		View row = messages.getView(0, null, list);
		assertEquals("注册成功", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("欢迎使用定制公交！新用户班车券已放入您的账户。", ((TextView) row.findViewById(R.id.content)).getText().toString());
		assertEquals(0, (int) prefs.messageCount().get());
	}
}
