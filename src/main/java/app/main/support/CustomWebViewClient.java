package app.main.support;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gardavel.m.R;

import java.util.Objects;

public final class CustomWebViewClient extends WebViewClient {

	/**
	 * Read by NoOpClickListener.
	 */
	public static final int defaultCode = 0;

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		try {
			Intent intent;

			Objects.toString(request.getUrl());
			if (view != null) {
				view.getUrl();
			}
			String url = String.valueOf(request.getUrl());

			// Every URL is parsed as an intent URI first, even http ones, so a URL that fails to
			// parse throws and is rethrown unchanged below. Clearing the component and selector
			// leaves the target to be resolved from the intent's action, data and categories.
			intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			intent.setSelector(null);

			// url이 http, https, javascript: 중 하나인 경우
			if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("javascript:")) {

				// Returns false for http and https, so the WebView loads them, and true for
				// javascript:, which stops the load.
				return !(url.startsWith("http://") || url.startsWith("https://"));
			} else {
				// url이 browser:// 인 경우 앱으로 연결
				if (url.startsWith("browser://")) {
					url = url.replace("browser://", "");
					Intent browserIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
					browserIntent.setComponent(null);
					browserIntent.setSelector(null);
					if (view != null) {
						Context mContext = view.getContext();
						if (mContext != null) {
							try {
								mContext.startActivity(browserIntent);
							} catch (ActivityNotFoundException e) {
								// No app opens it; the page stays as it is, as for other schemes.
							}
						}
					}


					// 앱이 없을 때 이동 처리
				} else {
					if (view != null) {
						try {
							//특정 scheme 입력 시 해당 앱을 열도록 함 (ispmobile, 페이북 등 ...)

							Context mContext = view.getContext();
							if (mContext != null) {
								mContext.startActivity(intent);
							}
						} catch (ActivityNotFoundException e2) {

							// ispmobile:// 설치되지 않았을 때 예외처리
							if (url.startsWith("ispmobile://")) {
								view.loadData("<html><body></body></html>", "text/html", "euc-kr");

								// 앱 마켓 연동 처리 시작
							} else if (url.startsWith("intent:")) {
								AlertDialog.Builder alert_confirm = new AlertDialog.Builder(view.getContext());
								Context context = view.getContext();
								Resources resources;
								String message;
								if (context != null && (resources = context.getResources()) != null) {
									message = resources.getString(R.string.app_not_installed);
								} else {
									message = null;
								}
								// The positive button opens the store page for the intent's
								// package, and the negative one only lets the dialog close.
								alert_confirm.setMessage(message).setPositiveButton("확인",
										new MarketLinkClickListener(url, view));
								alert_confirm.setNegativeButton("취소", new NoOpClickListener());
								alert_confirm.show();
							}
						}
					}
				}
				// true also covers schemes that no app handled, so the WebView never tries to load
				// them itself.
				return true;
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// 검사 예외를 선언 없이 그대로 다시 던짐
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
