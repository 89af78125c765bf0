/*
 * Bridges a Unity game to the platform SDK. Static methods called from Unity take
 * semicolon-separated strings, post their work to the current Unity activity's UI thread, and call
 * the platform's login, logout, exit, payment, web payment and user-info reporting. Results go
 * back through UnitySendMessage to the "NtModule" object. applicationStartup fills payMap, so
 * purchases made before it runs find no product ID. LoginCallBack is shared static state written
 * by authLogin and read by the later login success handler. Of the SDK callbacks, only login
 * success and exit do anything; the rest are empty.
 */
package com.peldelia.fairytail.htsdk;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.galvolin.engine.GalvolinPlatform;
import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.entity.User;
import com.galvolin.event.PaymentEvent;
import com.galvolin.event.handler.AccountEventHandler;
import com.galvolin.event.handler.ExitHandler;
import com.galvolin.event.handler.PaymentHandler;
import com.galvolin.event.handler.UserLoginHandler;
import com.galvolin.event.handler.UserLogoutHandler;
import com.galvolin.manager.PaymentManager.PaymentRequest;
import com.galvolin.manager.UserManager.GameUserInfo;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;

public class FLMainActivity extends UnityPlayerActivity {

	/**
	 * Holds the Unity method name from the latest authLogin. A second call before the first login
	 * succeeds overwrites it, so that success reports to the newer name.
	 */
	static String LoginCallBack = null;
	// Maps in-game product codes to store product IDs.
	static Map<Integer, String> payMap = new HashMap<Integer, String>();

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The controller is initialised with this activity right after the Unity activity is
		// created.
		GalvolinController.getInstance().init(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press, with repeat count 0, opens the exit dialog. super.onKeyDown is
		// never called, and false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			showExitGameDialog();
		}
		return false;
	}

	public static void applicationStartup(String Parameters) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Filled on every startup call; put on an existing key replaces the value, so
				// repeated calls leave the same map. Codes 1 and 3 have no entry.
				payMap.put(2, "com.zalvetra.csm.1999");
				payMap.put(4, "com.zalvetra.csm.199");
				payMap.put(5, "com.zalvetra.csm.499");
				payMap.put(6, "com.zalvetra.csm.1599");
				payMap.put(7, "com.zalvetra.csm.3099");
				payMap.put(8, "com.zalvetra.csm.4999");
				payMap.put(9, "com.zalvetra.csm.7999");
				payMap.put(10, "com.zalvetra.csm.9999");

				// Sent only after the map is filled, so purchases requested after this message can
				// resolve their codes.
				UnityPlayer.UnitySendMessage("NtModule",
						"OnNtApplicationLoaded", "");
				Log.i("Unity", "StartupOK");
				// The account login, logout and change callbacks are all empty.
				GalvolinPlatform.getInstance().getToolbarManager()
						.registerAccountEvent(UnityPlayer.currentActivity,
								new AccountEventHandler() {

									@Override
									protected void onAccountLogin() {

									}

									@Override
									protected void onAccountLogout() {

									}

									@Override
									protected void onAccountChange() {

									}
								});
			}
		});
	}

	public static void authLogin(final String Parameters, final String cb) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The login result is sent back to the Unity method named by cb.
				LoginCallBack = cb;
				GalvolinPlatform.getInstance().login(UnityPlayer.currentActivity,
						new UserLoginHandler() {
							@Override
							protected void onTPLoginFailed(String msg) {
							}

							@Override
							protected void onLoginSuccess(User user) {
								// Example: user ID "42", token "abc" and channel "c1" give
								// "42:abc;GAT;c1".
								String loginInfo = user.getUserId()+":"+ user.getToken()+";GAT;"+GalvolinPlatform.getInstance().getChannel();
								UnityPlayer.UnitySendMessage("NtModule", LoginCallBack, loginInfo);

							}

							@Override
							protected void onLoginFailed() {
							}

							@Override
							protected void onUserCancel() {
							}
						});
			}
		});
	}

	public static void authLoginOut() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GalvolinPlatform.getInstance().logout(UnityPlayer.currentActivity,
						new UserLogoutHandler() {
							@Override
							protected void onLogoutSuccess(User user) {

							}

							@Override
							protected void onUserNotLogin() {
							}
						});

			}
		});
	}

	public static void authStartGame() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				UnityPlayer.UnitySendMessage("NtModule", "_OnStartGame", "");
			}
		});

	}

	public static void exitDialog() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// On exit this finishes the Unity activity itself, whereas showExitGameDialog only
				// sends _OnExit to Unity.
				GalvolinPlatform.getInstance().exit(UnityPlayer.currentActivity,
						new ExitHandler() {

							@Override
							protected void onExit() {
								UnityPlayer.currentActivity.finish();

							}

							@Override
							protected void onCancel() {

							}
						});

				
			}
		});
	}

	private static void showExitGameDialog() {
		// Called from onKeyDown, already on the UI thread, so nothing is posted.
		GalvolinPlatform.getInstance().exit(UnityPlayer.currentActivity,
				new ExitHandler() {

					@Override
					protected void onExit() {
						exitGame();
					}

					@Override
					protected void onCancel() {
					}
				});
	}

	private static void exitGame() {
		UnityPlayer.UnitySendMessage("NtModule", "_OnExit", "");

	}

	public static void iapBuyProduct(final String Parameter) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// code;name;description;amount;currency;serverId;serverName;userId;username;extra

				String[] substr = Parameter.split(";", -1);
				// The limit -1 keeps trailing empty fields. For example,
				// "4;Gem;;1.99;USD;s1;S1;u1;bob;" still gives 10 fields, with an empty extra.
				// Fewer than 10 fields, or a non-numeric code or amount, throws on the UI thread.
				int iapcode = Integer.parseInt(substr[0]);
				String name= substr[1];
				String iapinfo = substr[2];
				float price = Float.parseFloat(substr[3]);
				String currency = substr[4];
				String gameServerId = substr[5];
				String gameServerName = substr[6];
				String gameUserId = substr[7];
				String gameUsername = substr[8];
				String gameExtra = substr[9];
				
				PaymentRequest request = new PaymentRequest();
				// A code missing from payMap, such as 3, sets a null product ID.
				request.setProductId(payMap.get(iapcode));
				request.setProductName(name);
				request.setProductDescription(iapinfo);
				request.setAmount(price);
				request.setCurrency(currency);
				request.setServerId(gameServerId);
				request.setServerName(gameServerName);
				request.setGameUsername(gameUsername);

				request.setGameUserId(gameUserId);
				// The count is fixed at one item per request.
				request.setCount(1);
				request.setGameExtra(gameExtra);
				// Every payment callback is empty, so Unity gets no report of the result.
				GalvolinPlatform.getInstance().getPaymentManager()
						.requestPay(UnityPlayer.currentActivity, request,
								new PaymentHandler() {
									
									@Override
									protected void onUserCancel() {
										
									}
									
									@Override
									protected void onServerError() {
										
									}
									
									@Override
									protected void onPaymentSuccess(PaymentEvent event) {
										
									}
									
									@Override
									protected void onPaymentProcessing() {
										
									}
									
									@Override
									protected void onPaymentFailed() {
										
									}
									
									@Override
									protected void onUserTokenUnavailable() {
										
									}
								
								
								});
			}
		});
	}

	public static void iapWebBuyProduct(final String Parameter) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// url;serverId;serverName;userId;username
				String[] substr = Parameter.split(";", -1);
				// The five fields are url, server ID, server name, user ID and username; the url
				// goes to the platform unchanged.
				String url = substr[0];
				String gameServerId = substr[1];
				String gameServerName = substr[2];
				String gameUserId = substr[3];
				String gameUserName = substr[4];

				PaymentRequest request = new PaymentRequest();

				request.setServerId(gameServerId);
				request.setServerName(gameServerName);
				request.setGameUserId(gameUserId);
				request.setGameUsername(gameUserName);
				// Web purchases always carry the extra "ext".
				request.setGameExtra("ext");
				Log.i("Unity",  "WebBuy:" + url + "-" + request);
				
				GalvolinPlatform.getInstance().openWebViewWithUrl(
						UnityPlayer.currentActivity, url, request);

			}
		});
	}

	public static void onCreateRoleName(final String Parameter) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				GameUserInfo gameUserInfo = new GameUserInfo();
				gameUserInfo.setType("ChangeName");
				// split without a limit drops trailing empty fields, so at least five fields are
				// needed. Example: "u1;Bob;s1;S1;12" sets level 12; a non-integer level throws.
				String[] substr = Parameter.split(";");
				String gameUserId = substr[0];
				String gameUserName = substr[1];
				String gameServerId = substr[2];
				String gameServerName = substr[3];
				int gameUserLevel = Integer.parseInt(substr[4]);
				gameUserInfo.setUserId(gameUserId);
				gameUserInfo.setUsername(gameUserName);
				gameUserInfo.setServerId(gameServerId);
				gameUserInfo.setServerName(gameServerName);
				gameUserInfo.setUserLevel(gameUserLevel);
				GalvolinPlatform.getInstance().getUserManager()
						.updateGameUserInfo(gameUserInfo);

			}
		});

	}

	// Field 6 selects the report type: 0 = enter server, 1 = create role.
	public static void playerEnterGame(final String Parameter) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameUserInfo gameUserInfo = new GameUserInfo();
				String[] substr = Parameter.split(";");
				// Field 0 is never read and fields 1–5 carry the user data, so seven fields are
				// needed. Any value of field 6 other than "0" or "1" leaves the type unset.
				if ("0".equals(substr[6])) {
					gameUserInfo.setType("EnterServer");
				} else if ("1".equals(substr[6])) {
					gameUserInfo.setType("CreateRole");
				}
				
				String gameUserId = substr[1];
				String gameUserName = substr[2];
				String gameServerId = substr[3];
				String gameServerName = substr[4];
				int gameUserLevel = Integer.parseInt(substr[5]);
				gameUserInfo.setUserId(gameUserId);
				gameUserInfo.setUsername(gameUserName);
				gameUserInfo.setServerId(gameServerId);
				gameUserInfo.setServerName(gameServerName);
				gameUserInfo.setUserLevel(gameUserLevel);
				GalvolinPlatform.getInstance().getUserManager()
						.updateGameUserInfo(gameUserInfo);
			}
		});

	}

	public static void playerLevelUp(final String Parameter) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameUserInfo gameUserInfo = new GameUserInfo();
				gameUserInfo.setType("LevelUp");
				// Same field layout as onCreateRoleName (ID, name, server ID, server name, level),
				// reported with type "LevelUp".
				String[] substr = Parameter.split(";");
				String gameUserId = substr[0];
				String gameUserName = substr[1];
				String gameServerId = substr[2];
				String gameServerName = substr[3];
				int gameUserLevel = Integer.parseInt(substr[4]);
				gameUserInfo.setUserId(gameUserId);
				gameUserInfo.setUsername(gameUserName);
				gameUserInfo.setServerId(gameServerId);
				gameUserInfo.setServerName(gameServerName);
				gameUserInfo.setUserLevel(gameUserLevel);
				GalvolinPlatform.getInstance().getUserManager()
						.updateGameUserInfo(gameUserInfo);
			}
		});
	}
	
}
