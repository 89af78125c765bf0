// The start, playing the Unity game's part: launches the game with the platform server stand-in, makes each
// bridge call of the calls file (-Dcalls=...) and prints what the game, the player and the server see.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.network.NetworkUtil;
import com.galvolin.ui.pay.WebPaymentActivity;
import com.peldelia.fairytail.htsdk.FLMainActivity;
import com.zalvetra.csm.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameExample {
	// Lets the network calls and what they post to the main thread finish.
	public static void settle() throws Exception {
		for (int i = 0; i < 3; i++) {
			NetworkUtil.executor.submit(() -> { }).get();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void run() throws Exception {
		FLMainActivity game = Robolectric.buildActivity(FLMainActivity.class).setup().get();
		PlatformServer server = new PlatformServer(game.getString(R.string.gg_base_url),
				GalvolinController.getInstance().getSign());
		AlertDialog shown = null;
		int toasts = 0;
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			System.out.println("> " + line);
			String[] call = line.split("\t", -1);
			Class<?>[] types = new Class<?>[call.length - 1];
			Arrays.fill(types, String.class);
			FLMainActivity.class.getMethod(call[0], types).invoke(null, (Object[]) Arrays.copyOfRange(call, 1, call.length));
			settle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != shown && dialog.isShowing()) {
				System.out.println("Dialog: " + shadowOf(dialog).getMessage());
			}
			shown = dialog;
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			}
			Intent started = shadowOf(game).getNextStartedActivity();
			if (started != null) {
				System.out.println("Started: " + started);
				Activity payment = Robolectric.buildActivity(WebPaymentActivity.class, started).setup().get();
				settle();
				WebView webView = payment.findViewById(R.id.gg_webview_payment);
				System.out.println("Payment page: " + shadowOf(webView).getLastLoadDataWithBaseURL().data);
			}
		}
		server.stop();
	}
}
