/*
 * Delivers push broadcasts to this app's receiver and checks where each message lands. With the
 * plugin off, messages go to PushBizEnter and NotificationClickHandler, and with it working they
 * go out as host commands. Events also cause package-scoped updateUI broadcasts, which are
 * collected afterwards from the shadow application.
 */
package com.qihoo.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.qihoo.gamecenter.push.PushBizEnter;
import com.qihoo.gamecenter.push.handler.NotificationClickHandler;
import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.cx.PushClientAgent;
import com.qihoo.pushsdk.cx.QPushReceiver;
import com.qihoo.sdkplugging.host.ApkPluggingManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QPushMessageReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private void send(String action, PushMessageModel msg) {
		// setPackage limits delivery to this app, and idling the main looper runs the receiver
		// before send returns.
		app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra(QPushReceiver.EXTRA_MESSAGE, msg));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static PushMessageModel msg(String id, String content) {
		PushMessageModel m = new PushMessageModel();
		m.messageId = id;
		m.content = content;
		// Every test message carries the qpush source, which appears in the updateUI texts.
		m.messageSource = "qpush";
		return m;
	}

	@Test
	public void messagesReachTheirHandlersAndEventsUpdateTheUi() {
		ApkPluggingManager.reset();
		send(QPushReceiver.ACTION_CONNECTED, null);
		// Connecting sets the push alias to the package name.
		assertEquals(app.getPackageName(), PushClientAgent.getInstance().alias);

		send(QPushReceiver.ACTION_PASS_THROUGH, msg("m1", "hello"));
		// The click content is JSON, and its pushid and url become the pushid and push.webview.url
		// extras of the click intent.
		send(QPushMessageReceiver.KEY_NOTIFICATION_CLICKED, msg("m2", "{\"pushid\":\"p2\",\"url\":\"http://page.example/2\"}"));
		assertEquals("m1|hello|true", PushBizEnter.handled.get(0));
		Intent click = NotificationClickHandler.clicks.get(0);
		assertEquals("p2", click.getStringExtra("pushid"));
		assertEquals("http://page.example/2", click.getStringExtra("push.webview.url"));

		// With the plugin working, a pass-through goes out as host command 50007 with the message
		// id first, and a click goes out as 50008.
		ApkPluggingManager.pluginWorks = true;
		send(QPushReceiver.ACTION_PASS_THROUGH, msg("m3", "to plugin"));
		send(QPushMessageReceiver.KEY_NOTIFICATION_CLICKED, msg("m4", "{}"));
		assertEquals(50007, ApkPluggingManager.hostCommands.get(0).code);
		assertEquals("m3", ApkPluggingManager.hostCommands.get(0).params.get(0));
		assertEquals(50008, ApkPluggingManager.hostCommands.get(1).code);

		PushMessageModel token = msg(null, null);
		token.token = "tk9";
		send(QPushReceiver.ACTION_TOKEN, token);
		PushMessageModel alias = msg(null, null);
		alias.alias = "a1";
		alias.aliasSuccess = true;
		send(QPushReceiver.ACTION_ALIAS, alias);
		send(QPushReceiver.ACTION_DISCONNECTED, null);

		// Only broadcasts whose action is the package name plus .action.updateUI are kept, in send
		// order.
		List<String> ui = new ArrayList<>();
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if ((app.getPackageName() + ".action.updateUI").equals(sent.getAction())) {
				ui.add(sent.getStringExtra("msg"));
			}
		}
		assertEquals("onConnected", ui.get(0));
		// Six updates arrive, and entries 1, 3, 4 and 5 are the first pass-through, the token, the
		// alias result and the disconnect.
		assertEquals(6, ui.size());
		assertEquals("接收到透传消息，开发者可自定义格式\nmessageId:m1\ncontent:hello\nsource:qpush", ui.get(1));
		assertEquals("qpush \n 注册成功的Token:tk9\n", ui.get(3));
		assertEquals("qpush  set-alias :a1  Success", ui.get(4));
		assertEquals("onDisconnected", ui.get(5));
	}

	@Test
	public void theTokenReachesOnlyThisApp() {
		PushMessageModel token = msg(null, null);
		token.token = "tk7";
		send(QPushReceiver.ACTION_TOKEN, token);
		// The newest broadcast is the token's UI update, addressed to this package only.
		Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals(app.getPackageName() + ".action.updateUI", sent.getAction());
		assertEquals(app.getPackageName(), sent.getPackage());
	}
}
