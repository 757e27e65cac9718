/*
 * Shows a screen of tool buttons: one starts the ZXing CaptureActivity for a scan when the device
 * has a camera, another opens WatsonsMirrorActivity. A scan that returns RESULT_OK comes back
 * through onActivityResult, and its "qr_code" value opens in WatsonsWebviewActivity only if
 * isWebUrl accepts it. A MediaPlayer is created in onCreate and released in onDestroy. onResume
 * reports a view to both inherited trackers.
 */
package com.pelritec.watsons.activities.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.nullwire.trace.ExceptionHandler;
import com.pelritec.watsons.R;
import com.pelritec.watsons.activities.BaseActivity;
import com.pelritec.watsons.support.ShpmnLog;

public class WatsonsUygulamalarActivity extends BaseActivity {

    Button button_barkod, button_mirror;
    Boolean sound_status = false;
    MediaPlayer mPlayer = null;
    Button back_home;
    Boolean tmp = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watsons_uygulamalar);

        Button w_logo = (Button) findViewById(R.id.w_logo);
        w_logo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // MediaPlayer.create returns null when the resource cannot be prepared, which is why
        // onDestroy checks for null before release.
        mPlayer = MediaPlayer.create(this, R.raw.sound);

        back_home = (Button) findViewById(R.id.home_button);
        back_home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // button1 and button4 share clickListener, which tells them apart by id.
        button_barkod = (Button) findViewById(R.id.button1);
        button_mirror = (Button) findViewById(R.id.button4);
        button_barkod.setOnClickListener(clickListener);
        button_mirror.setOnClickListener(clickListener);


        TextView anasayfa = (TextView) findViewById(R.id.heading);
        Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/GothamRndLight.otf");
        anasayfa.setTypeface(tf);
        // The empty listener makes the heading clickable, but a click does nothing.
        anasayfa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        ExceptionHandler.register(getApplicationContext(), "http://crashreports.example/api/debug/debug.php");
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i;
            switch (v.getId()) {

                case R.id.button1:
                    // Without a camera feature the click is ignored silently. The request code 1
                    // is passed, but onActivityResult acts on any RESULT_OK result whatever its
                    // request code.
                    if (getPackageManager().hasSystemFeature(
                            PackageManager.FEATURE_CAMERA)) {
                        i = new Intent(getApplicationContext(),
                                CaptureActivity.class);
                        startActivityForResult(i, 1);
                    }
                    break;
                // Opens another instance of this same screen on top of the current one.
                case R.id.button2:
                    startActivity(new Intent(WatsonsUygulamalarActivity.this,
                            WatsonsUygulamalarActivity.class));
                    break;

                case R.id.button4:
                    ShpmnLog.v("Tag", "log 1");
                    startActivity(new Intent(WatsonsUygulamalarActivity.this,
                            WatsonsMirrorActivity.class));
                    ShpmnLog.v("Tag", "log 2");
                    break;
            }
        }
    };

    public void onResume() {
        super.onResume();
        /** Start tracking of user visit. */
        mGaTracker.sendView(getString(R.string.ga_applications));
        mGaTrackerShpmn.sendView(getString(R.string.ga_applications));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's native resources; mPlayer is null only when create failed.
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent;
        Bundle bundle;
        // Only RESULT_OK is acted on; a cancelled scan leads to nothing.
        if (resultCode == RESULT_OK) {
            // Handle successful scan
            bundle = data.getExtras();
            String qrCode = bundle.getString("qr_code");
            // Values that are not web addresses, such as a plain number or a tel: code, end here
            // without any message.
            if (!isWebUrl(qrCode)) {
                return;
            }
            bundle.putString("url", qrCode);
            bundle.putString("header", "QR CODE");
            intent = new Intent(WatsonsUygulamalarActivity.this,
                    WatsonsWebviewActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    /**
     * Accepts only http and https, ignoring case. A code starting with "HTTPS:" parses to scheme
     * "HTTPS" and passes, while plain text has a null scheme and fails both equalsIgnoreCase
     * checks.
     */
    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
