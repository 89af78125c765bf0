/*
 * Hosts a full-screen WebView that loads a payment page and exposes this activity's annotated
 * methods to page script as "js2java". launchPaymentApp checks each installed handler of a
 * token-app intent against the package_sign query parameter. It starts a matching handler for
 * result, or falls back to the bundled APK, a download dialog, or a toast and finish. The token
 * app's reply comes back in onActivityResult under request code 16800. A RESULT_OK reply with code
 * 0 sends the order ID and the paymentRequest read in onCreate to OrderResultConnector, and the
 * activity then finishes. Dialog buttons, UI-thread work and page callbacks are handed to small
 * listener and task classes that receive this activity.
 */
package com.galvolin.ui.pay;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.manager.PaymentManager;
import com.galvolin.network.NetworkUtil;
import com.galvolin.utils.Debug;
import com.galvolin.utils.PackageSignatures;
import com.galvolin.utils.SignatureEncoder;
import com.galvolin.utils.GalvolinString;
import com.zalvetra.csm.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class WebPaymentActivity extends Activity {
	private final int retryLimit = 3;
	/**
	 * Read from the "request" extra in onCreate and later passed to connectToPayment; it stays
	 * null if the launching intent carried no such extra.
	 */
	PaymentManager.PaymentRequest paymentRequest = null;
	/**
	 * Starts as portrait and is replaced in onCreate from the controller's orientation flag.
	 */
	int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

	/**
	 * Copies in 1 KB chunks until read returns -1; neither stream is closed here, so the caller
	 * must close both.
	 */
	private void copyStream(InputStream in, OutputStream out)
			throws IOException {
		byte[] buff = new byte[1024];
		int len = 0;
		while ((len = in.read(buff)) != -1) {
			out.write(buff, 0, len);
		}
	}

	// Copies the bundled token app from assets to app storage (shared before Android 7) and starts its installer.
	final void installBundledApk(Intent intent, String url) {
		AssetManager am = getAssets();
		File apkFile;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			inputStream = am.open("gavegame.apk");
			// From Android 7 on, the app's private files dir is used, so the installer can only
			// reach the file through the FileProvider URI built below. Older versions write to
			// external storage and pass a plain file URI.
			String downloadDir = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getFilesDir()
					: Environment.getExternalStorageDirectory()) + "/Download/";
			File file = new File(downloadDir);
			if (!file.exists()) {
				// mkdir creates only the final Download directory, not any missing parents.
				file.mkdir();
			}
			apkFile = new File(downloadDir + "assetgavegame.apk");
			outputStream = new FileOutputStream(apkFile);
			copyStream(inputStream, outputStream);
			inputStream.close();
			outputStream.flush();
			outputStream.close();
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// The read grant lets the installer open the content URI, which it could not
				// otherwise access.
				installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				Uri localUri = FileProvider.getUriForFile(
						this, getPackageName() + ".fileProvider", apkFile);
				installIntent.setDataAndType(localUri,
						"application/vnd.android.package-archive");
			} else {
				Uri localUri = Uri.fromFile(apkFile);
				installIntent.setDataAndType(localUri,
						"application/vnd.android.package-archive");
			}
			startActivity(installIntent);
			// The retry dialog is shown right after the installer is started, without waiting for
			// it; its confirm listener gets the same intent and url.
			buildRetryDialog(intent, url).create().show();
		} catch (IOException e) {
			// Any IOException, such as a missing asset, is only logged and no dialog appears.
			Debug.w(e);
		}

	}

	/**
	 * Lists only the root of the assets and compares each name exactly with the trimmed key. For
	 * example, " gavegame.apk " matches a root asset named gavegame.apk, but not one inside a
	 * subfolder. Returns false on no match or IOException.
	 */
	private boolean isAssetPresent(String key) {
		boolean searched = false;
		AssetManager am = getAssets();
		try {
			String[] names = am.list("");
			int i = 0;
			int count = names.length;
			while (i < count) {
				String string = names[i];
				boolean found = string.equals(key.trim());
				if (found) {
					searched = true;
					break;
				}
				i++;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return searched;
	}

	/**
	 * Not cancelable, so the dialog closes only through a button; confirm hands intent and url to
	 * ConfirmInstallListener.
	 */
	protected Builder buildConfirmDialog(String message, Intent intent,
			String url) {
		Builder builder = new Builder(this);
		builder.setMessage(message);
		builder.setNegativeButton(R.string.gg_cancel, new ConfirmCancelListener(this));
		builder.setPositiveButton(R.string.gg_confirm,new ConfirmInstallListener(this, intent, url));
		builder.setCancelable(false);

		return builder;
	}

	/**
	 * Like buildConfirmDialog, but the confirm listener also receives the download URL.
	 */
	protected Builder buildInstallDialog(String message, Intent intent,
			String url, String downloadUrl) {
		Builder builder = new Builder(this);
		builder.setMessage(message);
		builder.setNegativeButton(R.string.gg_cancel, new InstallCancelListener(this));
		builder.setPositiveButton(R.string.gg_confirm, new InstallConfirmListener(this,
				downloadUrl, intent, url));
		builder.setCancelable(false);

		return builder;
	}

	/**
	 * Finishing is posted to the main thread through the controller; if posting throws, the error
	 * is logged and the activity stays open.
	 */
	protected void safeFinish() {
		try {
			GalvolinController.getInstance().post2MainThread(new SafeFinishTask(this));
		} catch (Exception e) {
			Debug.w("WebPaymentActivity", "safe finish exception :");
			Debug.w("WebPaymentActivity", e.toString());
		}
	}

	// Starts the token app only if an installed handler carries the expected signature.
	protected void launchPaymentApp(Intent intent, String url) {

		// Clearing the selector makes resolution and the later start use the intent's own action
		// and data, not a selector intent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			intent.setSelector(null);
		}
		PackageManager packageManager = getPackageManager();
		List<ResolveInfo> resolves = packageManager.queryIntentActivities(
				intent, 0);

		Uri uri = Uri.parse(url);
		// May be null when the URL lacks this parameter; handleMissingApp treats null and empty
		// alike.
		String downloadUrl = uri.getQueryParameter("packgae_download_url");
		Debug.d("WebPaymentActivity", "UrlLoading packgae_download_url "
				+ downloadUrl);

		Debug.d("WebPaymentActivity",
				"UrlLoading package = " + uri.getQueryParameter("package")
						+ ", package_sign = "
						+ uri.getQueryParameter("package_sign"));
		Debug.d("WebPaymentActivity", "UrlLoading resolves.size = "
				+ resolves.size());
		// The first handler whose encoded signature equals package_sign is started. If
		// package_sign is absent, getQueryParameter gives null, no equals succeeds, and control
		// falls through to the fallback below.
		if (resolves.size() > 0) {
			for (ResolveInfo resolve : resolves) {
				String packageSign = SignatureEncoder.encode(PackageSignatures.getSignature(this,
						resolve.activityInfo.packageName));
				Debug.d("WebPaymentActivity", "UrlLoading resolves packageName = "
						+ resolve.activityInfo.packageName);
				Debug.d("WebPaymentActivity", "UrlLoading resolves packageSign = "
						+ packageSign);
				if (packageSign.equals(uri.getQueryParameter("package_sign"))) {
					startActivityForResult(intent, 16800);
					return;
				}
			}

		}
		// Without the storage permission a toast is shown and handleMissingApp still runs, since
		// there is no return. With it, the bundled-APK dialog appears only if the asset exists and
		// the controller's sign equals inclusions_signature; otherwise handleMissingApp runs.
		if (ContextCompat.checkSelfPermission(this,
		Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
		Toast.makeText(this, GalvolinString.token_app_url_not_authorize, Toast.LENGTH_LONG).show();
		}
		else if (isAssetPresent("gavegame.apk")
		&& GalvolinController.getInstance().getSign().equals(uri.getQueryParameter("inclusions_signature")))
		{
		buildConfirmDialog(GalvolinString.token_app_url_not_exist_please_install, intent, url).create().show();
		return;
		}
		handleMissingApp(intent, url, downloadUrl);
		
	}

	protected void handleMissingApp(Intent intent, String url,
			String downloadUrl) {

		// Example: downloadUrl "" or null gives the toast and finish; any other value gives the
		// download dialog.
		if (downloadUrl != null && !downloadUrl.equals("")) {
			buildInstallDialog(GalvolinString.token_app_not_installed_tips,
					intent, url, downloadUrl).create().show();
		} else {
			Toast.makeText(this, R.string.gg_token_app_url_not_exist, Toast.LENGTH_LONG)
					.show();
			safeFinish();
		}
	}

	protected void showMessage(String message) {
		// Posted to the UI thread so it can be called from the JavaScript bridge thread.
		runOnUiThread(new ShowMessageTask(this, message));
	}

	protected void connectToPayment(String orderId, PaymentManager.PaymentRequest paymentRequest) {
		// The same orderId fills two constructor arguments; paymentRequest may be null.
		OrderResultConnector paymentConnector = new OrderResultConnector(this, orderId, null,
				orderId, paymentRequest);
		paymentConnector.connect();
	}

	/**
	 * Unlike the other dialogs this one stays cancelable; it is shown from the back key.
	 */
	protected Builder buildCancelDialog() {
		Builder builder = new Builder(this);
		builder.setMessage(R.string.gg_pay_cancel_tips);
		builder.setPositiveButton(R.string.gg_confirm,new PayCancelConfirmListener(this));
		builder.setNegativeButton(R.string.gg_cancel,new PayCancelDismissListener(this));
		return builder;
	}

	protected Builder buildRetryDialog(Intent intent, String url) {
		Builder builder = new Builder(this);
		builder.setMessage(R.string.gg_token_retry_tips);
		builder.setNegativeButton(R.string.gg_cancel, new RetryCancelListener(this));
		builder.setPositiveButton(R.string.gg_confirm, new RetryConfirmListener(this,
				intent, url));
		builder.setCancelable(false);
		return builder;

	}

	public Builder buildMessageDialog(String message) {
		Builder builder = new Builder(this);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.gg_confirm, new MessageConfirmListener(this));
		return builder;
	}

	@JavascriptInterface
	public void closeDialog() {
		// Bridge methods run on a WebView background thread, so the work is posted to the UI
		// thread.
		runOnUiThread(new CloseDialogTask(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Debug.d("WebPaymentActivity", "onActivityResult  requestCode = "
				+ requestCode + " resultCode " + resultCode);
		// 16800 ties this branch to startActivityForResult in launchPaymentApp.
		if (requestCode == 16800) {
			try {
				Debug.d("WebPaymentActivity", "onActivityResult token app return");
				// If the token app returns no data intent, this throws; the catch logs it and
				// still finishes.
				int code = data.getIntExtra("code", -1);
				String message = data.getStringExtra("message");
				String orderId = data.getStringExtra("orderID");
				String productID = data.getStringExtra("productID");
				Debug.d("WebPaymentActivity", "onActivityResult  code = " + code
						+ " , message = " + message + " , orderID = " + orderId
						+ " , productID = " + productID);
				// Both checks are needed. Example: RESULT_OK with no "code" extra reads -1, so no
				// connection is made, but the activity still finishes.
				if (resultCode == Activity.RESULT_OK && code == 0) {
					connectToPayment(orderId, paymentRequest);
				}
				finish();
			} catch (Exception e) {
				Debug.w("WebPaymentActivity", "onActivityResult throw exception :");
				Debug.w("WebPaymentActivity", e.toString());
				finish();
			}
		}
	}

	@JavascriptInterface
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		int screenOrientationFlag = GalvolinController.getInstance().getScreenOrientation();
		// A flag of 0 gives landscape; every other value gives portrait.
		screenOrientation = (screenOrientationFlag == 0) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		this.setRequestedOrientation(screenOrientation);
		// Must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.gg_payment_activity);

		Intent intent = getIntent();
		paymentRequest = (PaymentManager.PaymentRequest) intent.getSerializableExtra("request");

		String url = intent.getStringExtra("url");
		// The "url" extra is a relative path joined to the network base URL with a slash.
		url = NetworkUtil.getBaseUrl() + "/" + url;
		WebView webview = findViewById(R.id.gg_webview_payment);
		Button closeButton = findViewById(R.id.gg_btn_close);
		closeButton.setOnClickListener(new CloseButtonListener(this));

		WebSettings setting = webview.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setDomStorageEnabled(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setDefaultTextEncodingName("utf-8");
		setting.setBlockNetworkImage(false);

		webview.setWebChromeClient(new WebChromeClient());
		webview.setWebViewClient(new PaymentWebViewClient(this, webview));
		// Makes closeDialog and payResult callable from page script as js2java.closeDialog() and
		// js2java.payResult(...).
		webview.addJavascriptInterface(this, "js2java");

		// The WebView is not loaded here; the connector gets the full url, the request and the
		// view.
		PaymentPageConnector paymentConnector = new PaymentPageConnector(this,url, paymentRequest,
				webview, url);
		paymentConnector.connect();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Reports destruction to the controller's activity manager; onResume reports this activity
		// as resumed.
		GalvolinController.getInstance().getActivityManager()
				.onActivityDestroyed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and replaced by the cancel dialog, so it never closes the page
		// directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			buildCancelDialog().create().show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GalvolinController.getInstance().getActivityManager()
				.onActivityResumed(this);
	}

	@JavascriptInterface
	public void payResult(String message) {
		// Called from page script off the UI thread, so the result is handled in a posted task.
		runOnUiThread(new PayResultTask(this, message));
	}
}
