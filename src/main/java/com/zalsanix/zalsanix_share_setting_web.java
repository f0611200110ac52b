/*
 * Shows a full-screen web page where the user authorizes the sharing platform named by the
 * share_site_name intent extra. onCreate sets up the WebView. LoadUrl then fetches the platform's
 * authorization address on a worker thread, appends device and token parameters, and posts the
 * page load back to the view. The WebView client watches each navigation. A completion address
 * closes the screen with a success toast, while an error address or either of two fixed gallery
 * pages closes it with a failure toast; any other address is loaded in place. onDestroy clears
 * cookies and releases the WebView and the dialog.
 */
package com.zalsanix;

import android.app.Activity;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import com.CyriTia.R;
import com.common.Common_Functions;
import com.common.Common_Json_Zalsanix;
import com.common.Common_ProgressLoadingDialog;
import com.common.Common_Sqlite_Zalsanix;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 添加分享网站Activity 通过网页授权的网站
 * 
 */
public class zalsanix_share_setting_web extends Activity {
	private WebView webview = null;
	private String share_site_name;
	/**
	 * The worker thread in LoadUrl sets this list, and only the auth_url entry of its first map is
	 * read.
	 */
	private List<Map<String, Object>> ArrayList = null;

	// 页面载入完成后关闭进度框
	private Handler handler;

	private Common_ProgressLoadingDialog common_progressloadingdialog;

	private void showProgressLoading() {
		common_progressloadingdialog.showProgressLoading();
	}

	private void unshowProgressLoading() {
		common_progressloadingdialog.unshowProgressLoading();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		this.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,	
				LayoutParams.FLAG_FULLSCREEN);// 设置全屏
		setContentView(R.layout.zalsanix_share_setting_web);
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		
		common_progressloadingdialog = new Common_ProgressLoadingDialog(this, 0);
		webview = (WebView) findViewById(R.id.wv);

		// With no extras bundle the platform name is empty, and that empty name is still passed to
		// the authorization lookup.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			share_site_name = bundle.getString("share_site_name");
		} else {
			share_site_name = "";
		}

		InitData();
		LoadUrl(webview);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					// Message 1 comes when a page reaches full progress and hides the dialog,
					// while message 0 from LoadUrl skips the switch; either message then reports
					// Common_Json_Zalsanix.nErrorCode.
					switch (msg.what) {
					case 1:
						unshowProgressLoading();
						this.removeMessages(msg.what);
						break;
					}
					super.handleMessage(msg);

					Common_Functions.ReturnErrorMessage(
							zalsanix_share_setting_web.this,
							Common_Json_Zalsanix.nErrorCode);
					// Only the error codes 520 and -1 close the screen; other codes are reported
					// and the page stays open.
					if (Common_Json_Zalsanix.nErrorCode == 520
							|| Common_Json_Zalsanix.nErrorCode == -1) {
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// 返回按钮
		ImageButton imageDetailShareClose = (ImageButton) this
				.findViewById(R.id.imageDetailShareClose);
		imageDetailShareClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
			}
		});
	}

	/**
	 * 初始化
	 */
	public void InitData() {

		// Cache, history and form data are wiped before the first load, and the WebView is told
		// not to save form data or passwords.
		webview.clearCache(true); // 清空缓存

		webview.clearHistory(); // 清空webview访问记录

		webview.clearFormData(); // 清空webview表单数据

		webview.getSettings().setSaveFormData(false); // 不保存表单数据

		webview.getSettings().setSavePassword(false); // 不保存密码

		webview.getSettings().setSupportZoom(false); // 禁止放大缩小

		// 允许使用JavaScript
		webview.getSettings().setJavaScriptEnabled(true);

		// 滚动条覆盖在内容上
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		webview.requestFocus();

		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView webview, int progress) {
				// Progress reaches 100 once for each finished page, so message 1 can arrive
				// several times during the flow, and each one hides the dialog again.
				if (progress == 100) {
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(webview, progress);
			}
		});

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean bTurn = false;

				Log.i("url", url);
				// The comparison is an exact string match, so a completion address with any query
				// or extra text falls to the last branch and is loaded like a normal page.
				if (url.equals("g700share://auth_done")) {
					Log.i("zalsanix_share_setting_web",
							"********************* InitData end *********************");
					finish();
					overridePendingTransition(R.anim.push_down_in,
							R.anim.push_down_out);
					Toast.makeText(zalsanix_share_setting_web.this,
							R.string.zalsanix_share_peizhichenggong,
							Toast.LENGTH_SHORT).show();
					bTurn = false;
				} else if (url.equals("g700share://auth_error")
						|| url.equals("http://share.photowall.example/gallery")
						|| url.equals("http://share2.photowall.example/gallery")) {
					Log.i("zalsanix_share_setting_web",
							"********************* InitData end *********************");
					finish();
					overridePendingTransition(R.anim.push_down_in,
							R.anim.push_down_out);
					Toast.makeText(zalsanix_share_setting_web.this,
							R.string.zalsanix_share_peizhishibai,
							Toast.LENGTH_SHORT).show();
					bTurn = false;
				} else {
					view.loadUrl(url);
					bTurn = true;
				}
				return bTurn;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling stops the load on any certificate error, so an https page whose
				// certificate fails is not shown.
				Log.i("onReceivedSslError", "https");
				// 证书无效时不继续载入
				handler.cancel();
			}
		});
	}

	/**
	 * Any key closes the screen, not only the back key, before the event is passed on.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		finish();
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 载入连接
	 */
	public void LoadUrl(final WebView view) {
		// The dialog opens here and closes only on message 1, which follows page progress and not
		// the end of this thread.
		showProgressLoading();

		new Thread() {
			public void run() {
				try {
					Log.i("zalsanix_share_setting_web",
							"********************* InitData start *********************");
					Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(
							zalsanix_share_setting_web.this);
					JSONObject user_fields = new JSONObject();
					// 获取授权地址
					Log.i("LoadData_GetShareAddSettingWithAutheList",
							share_site_name);
					// A null result skips the load. An empty list throws in get(0), and the catch
					// then skips message 0 as well.
					ArrayList = cjl.LoadData_GetShareAddSettingWithAutheList(
							share_site_name, user_fields);
					if (ArrayList != null) {
						String auth_url = ArrayList.get(0).get("auth_url")
								.toString();

						Common_Functions cf = new Common_Functions(
								zalsanix_share_setting_web.this);
						// For a returned address A the final URL is A?auth_id=<device
						// ID>&auth_token=<stored token>&client_type=<client type>, so A is
						// expected to have no query of its own.
						auth_url += "?auth_id=" + cf.getImei();
						auth_url += "&auth_token="
								+ Common_Sqlite_Zalsanix
										.ReturnAuth_Token(zalsanix_share_setting_web.this);
						auth_url += "&client_type=" + cf.getClientType();

						Log.i("auth_url", auth_url);

						// A WebView is used on the UI thread only.
						final String url = auth_url;
						// loadUrl has to run on the view's thread, so the built address is posted
						// to the view and not loaded from the worker.
						view.post(new Runnable() { public void run() { view.loadUrl(url); } });
					}
					// Message 0 is sent whether or not an address was found, so the error code is
					// checked after each lookup.
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 清除cookies
	 */
	public void RemoveCookies() {
		try {
			CookieManager mCookieManager = CookieManager.getInstance();

			// All cookies are removed, session ones included, so a later authorization starts
			// without the previous platform login.
			mCookieManager.setAcceptCookie(true);
			mCookieManager.removeSessionCookie();
			mCookieManager.removeExpiredCookie();
			mCookieManager.removeAllCookie();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 释放WebView资源
	 */
	private void RemoveWebview() {
		if (webview != null) {
			webview.clearCache(true); // 清空缓存
			webview.clearHistory(); // 清空webview访问记录
			webview.clearFormData(); // 清空webview表单数据
			webview.getSettings().setSaveFormData(false); // 不保存表单数据
			webview.getSettings().setSavePassword(false); // 不保存密码
			// The field is set to null after destroy, so the null check makes a second call do
			// nothing.
			webview.destroy();
			webview = null;
		}
	}

	/**
	 * Activity销毁
	 */
	@Override
	protected void onDestroy() {
		RemoveCookies();
		RemoveWebview();
		if (ArrayList != null) {
			ArrayList = null;
		}
		if (common_progressloadingdialog != null) {
			common_progressloadingdialog.setNull();
		}
		super.onDestroy();
		System.gc();
	}
}
