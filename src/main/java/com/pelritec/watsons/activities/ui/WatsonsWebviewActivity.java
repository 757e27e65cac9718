/*
 * Shows the page named by the "url" extra in a WebView with JavaScript, DOM storage and zoom
 * controls, and puts the "header" extra in the title once loading reaches 100. The back key and
 * ClickedBack step back through the WebView history before closing, while the logo and back image
 * close the screen at once. onResume sends a catalogue view to both trackers only when the "type"
 * extra is "ctlg".
 */
package com.pelritec.watsons.activities.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelritec.watsons.R;
import com.pelritec.watsons.activities.BaseActivity;
import com.pelritec.watsons.support.ShpmnLog;

public class WatsonsWebviewActivity extends BaseActivity {

    WebView webview;
    String haed = "";
    ImageView back_home;
    TextView header;

    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate; permitAll lifts every StrictMode thread-policy check, such as
        // the one on network access, for the calling main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        back_home = (ImageView) findViewById(R.id.back_home);

        /** Back to Watsons homepage button declaration */
        Button w_logo = (Button) findViewById(R.id.w_logo);
        w_logo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // back_home buttonuna basınca bu sayfa kapanır
        back_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        // Callers must pass extras containing at least "url". The bundle is final because the
        // WebChromeClient below reads "header" from it.
        final Bundle bundle = intent.getExtras();

        header = (TextView) findViewById(R.id.heading);
        Typeface tf = Typeface.createFromAsset(this.getAssets(),
                "fonts/GothamRndLight.otf");
        header.setTypeface(tf);

        webview = (WebView) findViewById(R.id.webview);
        webview.loadUrl(bundle.getString("url"));
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);

        webSettings.setBuiltInZoomControls(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webview.setWebViewClient(new WebViewClient());
        webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        final Activity activity = this;
        webview.setWebChromeClient(new WebChromeClient() {
            // All three label writes run on every progress event, and the last one wins. Below 100
            // the title ends as "Yükleniyor..", and at 100 it ends as the "header" extra.
            // setProgress takes 0 to 10000, so progress 40 gives 4000 and 100 gives 10000.
            public void onProgressChanged(WebView view,
                                          int progress) {
                header.setText("Yükleniyor");
                activity.setProgress(progress * 100);
                if (progress == 100) {
                    header.setText("Yükleniyor..");
                }
                header.setText("Yükleniyor..");
                activity.setProgress(progress * 100);
                if (progress == 100) {
                    header.setText("Yükleniyor...");
                }
                activity.setProgress(progress * 100);
                if (progress == 100) {
                    header.setText(bundle.getString("header"));
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key: it goes back one page when there is history and otherwise
        // finishes; other keys go to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (webview.canGoBack()) {
                        webview.goBack();
                    } else {
                        finish();
                    }
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onResume() {
        super.onResume();

        // getString returns null when "type" is absent, which the next check covers, so pages
        // opened without a type send no tracker view.
        String Type = getIntent().getExtras().getString("type");

        if (Type != null) {
            if (Type.equals("ctlg")) {
                ShpmnLog.v("TAG", "121321");
                /** Start tracking of user visit. */
                mGaTracker.sendView(getString(R.string.ga_catalog));
                mGaTrackerShpmn.sendView(getString(R.string.ga_catalog));
            }
        }
    }

    /**
     * Back to top image button declaration
     */
    public void ClickedBack(View v) {
        // Same behaviour as the back key, in the public (View) form a layout onClick attribute
        // needs.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }

}
