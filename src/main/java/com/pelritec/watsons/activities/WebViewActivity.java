/*
 * Loads a page chosen by the "type" extra and ends the activity with a result code when certain
 * pages finish loading. For Twitter sharing, the connect page's body is passed through the
 * "HTMLOUT" JavaScript bridge to showHTML: "1" gives RESULT_FIRST_USER and "0" gives RESULT_OK.
 * Reaching the paythru callback page ends with RESULT_OK.
 */
package com.pelritec.watsons.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelritec.watsons.R;
import com.pelritec.watsons.support.ShpmnLog;

public class WebViewActivity extends BaseActivity {

	private enum TaskMode {TWT_SHARE, PAYTHRU_CARD_ADD, QR_CODE, PAYPAL, CTLG}

	TaskMode taskMode;
	ImageView back_home;
	WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fb_login);
		TextView heading = (TextView)findViewById(R.id.heading);
		
		Bundle bundle = getIntent().getExtras();		
		String type = bundle.getString("type");
		String url = "";
		ShpmnLog.v("TAG", type);
		
		if(type.equals("twt_share")) {
			url = rootURL+"/cfw21/pelritec/twitter/signin.jsp";
			String dealId = bundle.getString("itemId");
			// The sid value joins session, device and deal ids, for example "s:d:42".
			url += "?sid="+sessionId+":"+deviceId+":"+dealId;
			heading.setText(R.string.connect_to_twt);
			taskMode = TaskMode.TWT_SHARE;
		}
		else if(type.equals("paythru")) {
			url = bundle.getString("url");
			heading.setText(R.string.add_cc);
			taskMode = TaskMode.PAYTHRU_CARD_ADD;
		} else if(type.equals("qrCode")) {
			url = bundle.getString("url");
			heading.setText("");
			taskMode = TaskMode.QR_CODE;
		} else if(type.equals("paypal")) {
			url = bundle.getString("url");
			heading.setText("");
			taskMode = TaskMode.PAYPAL;
		}
		 
		
		ShpmnLog.v(getClass().getSimpleName(), url);
		webView = (WebView) findViewById(R.id.webview);
		// With caching off, every load goes to the network.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.addJavascriptInterface(new MyJavaScriptInterface(),"HTMLOUT");
		webView.setWebViewClient(new MyWebViewClient());
		webView.loadUrl(url);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retVal = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Card-add and PayPal screens return RESULT_OK on back; the other modes use the
			// default back handling.
			if(taskMode.equals(TaskMode.PAYTHRU_CARD_ADD) || taskMode.equals(TaskMode.PAYPAL)) {
				setResult(RESULT_OK);
				finish();
			} else {
				super.onKeyDown(keyCode, event);
			}
			break;
		default:
			retVal = false;
			break;
		}
		return retVal;
	}

	private class MyJavaScriptInterface{
		public void showHTML(String html){
			html = html.trim();
			ShpmnLog.v(getClass().getSimpleName(), html);
				switch (taskMode) {
				case TWT_SHARE:
					// Any body text other than "1" or "0" leaves the activity open.
					if(html.equals("1")) {
						setResult(RESULT_FIRST_USER);
						finish();
					} else if(html.equals("0")) {
						setResult(RESULT_OK);
						finish();
					}
					break;
				default:
					break;
				}
			
		}
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {		
			ShpmnLog.i(getClass().getSimpleName(), "Finished loading URL: " +url);
			String subUrlStr = "/cfw21/pelritec/twitter/connect.jsp";
			// The URL is matched by substring, so query strings after the path still match.
			if(url.indexOf(subUrlStr)!=-1) {
				// pass the page body to showHTML
				view.loadUrl("javascript:window.HTMLOUT.showHTML(document.body.innerHTML);");
			} else {
				subUrlStr = "/pelritec/api_v2/integration/mopay/paythru_callback.jsp";
				if(url.indexOf(subUrlStr)!=-1) {
					setResult(RESULT_OK);
					finish();
				}
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			ShpmnLog.e(getClass().getSimpleName(), "Error: " + description);
		}


		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link loads inside this WebView, so onPageFinished sees the callback pages.
			// Returning true stops the default handling.
			view.loadUrl(url);
			ShpmnLog.v(getClass().getSimpleName(), url);
			return true;
		}
	}


}
