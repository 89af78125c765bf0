/*
 * Robolectric tests that drive the platform through the game activity's bridge methods against a
 * local server. They check sign-in events, role updates, the exit prompt, store orders and the web
 * payment screen, including the token-app paths. Each test starts a fresh server with the base URL
 * and the app's signature and clears the shared user. Helpers wait for network work with settle,
 * press dialog buttons and read the last toast, dialog message or Unity message.
 */
package host;

import static host.GameExample.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.galvolin.engine.GalvolinPlatform;
import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.entity.User;
import com.galvolin.event.PaymentEvent;
import com.galvolin.event.handler.AccountEventHandler;
import com.galvolin.event.handler.PaymentHandler;
import com.galvolin.event.handler.UserLogoutHandler;
import com.galvolin.manager.PaymentManager.PaymentRequest;
import com.galvolin.ui.pay.WebPaymentActivity;
import com.peldelia.fairytail.htsdk.FLMainActivity;
import com.unity3d.player.UnityPlayer;
import com.zalvetra.csm.R;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	/**
	 * The platform is a process-wide singleton, so state left by one test is still there in the
	 * next one.
	 */
	private final GalvolinPlatform platform = GalvolinPlatform.getInstance();
	/**
	 * Collects callback names so that a test can assert the exact order of events as one string.
	 */
	private final StringBuilder log = new StringBuilder();
	private final KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
	private FLMainActivity game;
	private String sign;
	private PlatformServer server;

	@Before
	public void start() throws Exception {
		game = Robolectric.buildActivity(FLMainActivity.class).setup().get();
		// getSign reads the controller's context, so it runs only after the game activity is set
		// up.
		sign = GalvolinController.getInstance().getSign();
		server = new PlatformServer(game.getString(R.string.gg_base_url), sign);
		// Needed because the singleton keeps its user across tests; without this, the first signIn
		// could be reported as change instead of login.
		platform.getUserManager().setUser(null);
		FLMainActivity.applicationStartup("");
	}

	@After
	public void stop() {
		server.stop();
	}

	private String unity() {
		return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
	}

	private String signIn() throws Exception {
		// The login answer arrives on the main thread only after settle; before that, getUser
		// would still be null.
		FLMainActivity.authLogin("", "OnLogin");
		settle();
		return platform.getUserManager().getUser().getUserId();
	}

	private String press(int button) throws Exception {
		// Clicks a button of the newest dialog, lets any resulting work finish and returns the
		// newest toast, which may be one shown earlier.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		settle();
		return ShadowToast.getTextOfLatestToast();
	}

	private String dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Gives "none" once the latest dialog has been dismissed, so a test can check that a
		// dialog closed.
		return dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : "none";
	}

	@Test
	public void gameJobs() throws Exception {
		assertEquals("NtModule.OnNtApplicationLoaded()", unity());
		// Registered before the first sign-in, so every user change lands in the log.
		platform.getToolbarManager().registerAccountEvent(game, new AccountEventHandler() {
			protected void onAccountLogin() { log.append("login "); }
			protected void onAccountLogout() { log.append("logout "); }
			protected void onAccountChange() { log.append("change "); }
		});
		signIn();
		// A new device id makes the second sign-in return another user, so the listener sees two
		// different ids and logs change.
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "another");
		String userId = signIn();
		assertEquals("NtModule.OnLogin(" + userId + ":" + platform.getUserManager().getUser().getToken()
				+ ";GAT;official)", unity());
		FLMainActivity.authStartGame();
		assertEquals("NtModule._OnStartGame()", unity());

		FLMainActivity.playerEnterGame("x;r1;Hero;s1;One;3;1");
		FLMainActivity.onCreateRoleName("r1;Hera;s1;One;3");
		settle();
		// The create-role-name values are expected to replace the enter-game ones: type
		// ChangeName, username Hera, level 3.
		assertEquals("{\"userLevel\":3,\"serverName\":\"One\",\"type\":\"ChangeName\",\"userId\":\"r1\","
				+ "\"serverId\":\"s1\",\"username\":\"Hera\"}", server.roles.get(userId).toString());
		FLMainActivity.authLoginOut();
		settle();
		FLMainActivity.playerLevelUp("r1;Hera;s1;One;4");
		settle();
		// After sign-out, the level-up must not replace the stored role, so its type is still
		// ChangeName.
		assertEquals("ChangeName", server.roles.get(userId).get("type"));
		// With nobody signed in, logout calls onUserNotLogin at once, so no settle is needed
		// before the log check.
		platform.logout(game, new UserLogoutHandler() {
			protected void onLogoutSuccess(User user) { }
			protected void onUserNotLogin() { log.append("nobody"); }
		});
		// In order: first sign-in, second device, authLoginOut, then the logout with nobody signed
		// in.
		assertEquals("login change logout nobody", log.toString());

		FLMainActivity.exitDialog();
		// Negative on the exit prompt leaves the game running; back plus positive tells Unity
		// _OnExit, and exitDialog plus positive finishes the game.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(!game.isFinishing());
		game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("NtModule._OnExit()", unity());
		FLMainActivity.exitDialog();
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
	}

	@Test
	public void storePurchase() throws Exception {
		PaymentHandler handler = new PaymentHandler() {
			protected void onUserCancel() { }
			protected void onServerError() { log.append("server "); }
			protected void onPaymentSuccess(PaymentEvent event) { }
			protected void onPaymentProcessing() { }
			protected void onPaymentFailed() { log.append("failed "); }
			protected void onUserTokenUnavailable() { log.append("token "); }
		};
		// Each run sends an empty request with the same handler, so the log gets one entry per
		// run.
		Runnable pay = () -> platform.getPaymentManager().requestPay(game, new PaymentRequest(), handler);
		// Not signed in yet, so requestPay answers "token" at once.
		pay.run();
		String userId = signIn();
		FLMainActivity.iapBuyProduct("2;Gems;60 gems;19.99;USD;s1;One;r1;Hero;");
		// Once signed in, the empty request reaches the server, and the test expects a status that
		// counts as failed.
		pay.run();
		settle();
		assertEquals("com.zalvetra.csm.1999", server.orders.get("o1").get("productId"));
		// The order placed through the bridge is expected to carry the signed-in user's id.
		assertEquals(userId, server.orders.get("o1").get("userId"));
		server.stop();
		// With the server stopped, the post fails, answer is null and onServerError logs "server".
		pay.run();
		settle();
		assertEquals("token failed server ", log.toString());
	}

	/**
	 * Opens the web payment screen as the game does and checks that the page shows the role and
	 * server names. If a link is given, it is fed to the web view client, which must take it over
	 * by returning true.
	 */
	private WebPaymentActivity payment(String link) throws Exception {
		FLMainActivity.iapWebBuyProduct("pay/web;s1;One;r1;Hero");
		Intent intent = shadowOf(game).getNextStartedActivity();
		// Robolectric only records the started intent, so the test builds the activity from it.
		WebPaymentActivity payment = Robolectric.buildActivity(WebPaymentActivity.class, intent).setup().get();
		settle();
		WebView webView = payment.findViewById(R.id.gg_webview_payment);
		assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains(" for Hero on One"));
		assertTrue(link == null || shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
		settle();
		return payment;
	}

	@Test
	public void webPurchaseAndTokenApp() throws Exception {
		String link = "tokenapp://pay?orderID=o1&package_sign=" + sign;
		// Registering a resolver for this link makes the token app look installed.
		ResolveInfo resolve = new ResolveInfo();
		resolve.activityInfo = new ActivityInfo();
		resolve.activityInfo.packageName = game.getPackageName();
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), resolve);
		WebPaymentActivity payment = payment(link);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, payment.getRequestedOrientation());
		// The payment app is expected to start for result with code 16800; a result of code 0 for
		// o1 then leads to the status check, whose message is shown as a toast.
		assertEquals(16800, shadowOf(payment).getNextStartedActivityForResult().requestCode);
		shadowOf(payment).callOnActivityResult(16800, -1, new Intent().putExtra("code", 0).putExtra("orderID", "o1"));
		settle();
		assertEquals("Order o1: unpaid", ShadowToast.getTextOfLatestToast());

		// A bare link with no matching app is expected to close the screen with a toast.
		assertTrue(payment("tokenapp://pay").isFinishing());
		assertEquals("No token app.", ShadowToast.getTextOfLatestToast());
		// With a download link and no storage permission, confirming is expected to toast the
		// storage prompt, open the decoded download URL and then show the retry dialog.
		payment = payment("tokenapp://pay?packgae_download_url=https%3A%2F%2Fdl.example%2Ft.apk");
		assertEquals("Allow storage to install the token app.", press(AlertDialog.BUTTON_POSITIVE));
		assertEquals("https://dl.example/t.apk", shadowOf(payment).getNextStartedActivity().getDataString());
		assertEquals("Token app installed? Tap OK to pay.", dialog());

		// With storage granted, the bundled APK is expected to be copied under the files
		// directory's Download folder and opened through the file provider's content URI.
		shadowOf(game.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
		payment = payment("tokenapp://pay?inclusions_signature=" + sign);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("content://com.zalvetra.csm.fileProvider/download/assetgavegame.apk",
				shadowOf(payment).getNextStartedActivity().getDataString());
		assertTrue(new File(payment.getFilesDir(), "Download/assetgavegame.apk").exists());
		// Declining afterwards ends the payment screen.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(payment.isFinishing());
	}

	@Test
	public void pageCallbacksAndCancel() throws Exception {
		WebPaymentActivity payment = payment(null);
		// The close button opens the cancel prompt, and its negative button only dismisses it.
		payment.findViewById(R.id.gg_btn_close).performClick();
		assertEquals("Cancel this payment?", dialog());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("none", dialog());
		// A page result is shown in a message dialog, and confirming that dialog ends the screen.
		payment.payResult("Paid");
		settle();
		assertEquals("Paid", dialog());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(payment.isFinishing());

		payment = payment(null);
		// The back key shows a prompt whose positive button ends the screen.
		payment.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(payment.isFinishing());
		payment = payment(null);
		// The screen is expected to be finishing once pending main-thread work has run.
		payment.closeDialog();
		settle();
		assertTrue(payment.isFinishing());
	}
}
