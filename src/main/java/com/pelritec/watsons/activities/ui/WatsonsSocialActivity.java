/*
 * Shows six social rows and a Facebook connect button, all bound in onCreate, which must run
 * before any listener can fire. A row click goes through relClickListener. Four rows first call
 * appCheck and, if the package exists, fire an ACTION_VIEW intent at the native app. The web
 * fallback shared by those rows, and the only path for the other two, starts
 * WatsonsWebviewActivity with "url" and "header" extras. The connect button reads the inherited
 * facebook object to choose between the SDK login and clearing the token, and mirrors the token
 * state in the private "PREF" preferences.
 */
package com.pelritec.watsons.activities.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.nullwire.trace.ExceptionHandler;
import com.pelritec.watsons.R;
import com.pelritec.watsons.activities.BaseActivity;
import com.pelritec.watsons.activities.MainActivity;
import com.pelritec.watsons.support.Constants;
import com.pelritec.watsons.support.ShpmnLog;
import com.pelritec.watsons.support.Utils;

/**
 * Lists the brand's social pages. Each row but Pinterest and Google+ opens the native app when it
 * is installed, and otherwise opens WatsonsWebviewActivity with "url" and "header" extras. The
 * Facebook button toggles the SDK login and keeps a copy of the token in the "PREF" preferences.
 */
public class WatsonsSocialActivity extends BaseActivity implements BaseActivity.OnFbConnectListener {

    boolean isFirstLook = false;
    boolean gpsState = false;
    boolean shareLoca = false;
    ImageView back_home;
    Button fbButton;

    /**
     * Clickable row containers; all six share relClickListener, which tells them apart only by
     * view id.
     */
    LinearLayout fb;
    LinearLayout twt;
    LinearLayout fs;
    LinearLayout ins;
    LinearLayout pnt;
    LinearLayout gp;

    /*Social network labels, underlined in onCreate*/
    TextView fb_txt;
    TextView twt_txt;
    TextView fs_txt;
    TextView ins_txt;
    TextView pnt_txt;
    TextView gp_txt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        /*Frame declaration*/
        setContentView(R.layout.watsons_social);
        // Each row gets the same relClickListener, so adding a row needs both a listener here and
        // a matching case in that listener's switch.
        twt = (LinearLayout) findViewById(R.id.twt);
        twt.setOnClickListener(relClickListener);
        fs = (LinearLayout) findViewById(R.id.fs);
        fs.setOnClickListener(relClickListener);
        ins = (LinearLayout) findViewById(R.id.ins);
        ins.setOnClickListener(relClickListener);
        pnt = (LinearLayout) findViewById(R.id.pnt);
        pnt.setOnClickListener(relClickListener);
        gp = (LinearLayout) findViewById(R.id.gp);
        gp.setOnClickListener(relClickListener);
        fb = (LinearLayout) findViewById(R.id.fb);
        fb.setOnClickListener(relClickListener);

        /*Get external font for main title*/
        Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/GothamRndLight.otf");
        // Only the heading gets the asset font; the row labels keep the typeface from the layout.
        TextView heading = (TextView) findViewById(R.id.heading);
        heading.setTypeface(tf);

        /*Back to homepage button*/
        Button w_logo = (Button) findViewById(R.id.w_logo);
        // The logo finishes this screen instead of starting a new one, so the user returns to the
        // Activity below it in the back stack.
        w_logo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


		/* Underline social labels start*/
        fb_txt = (TextView) findViewById(R.id.fb_txt);
        // The span runs from 0 to the label's full length, so the whole text is underlined; for an
        // 8-character label it covers indexes 0 to 7, with end 8 exclusive. Building from
        // toString() keeps only the characters, not any styling the layout text had.
        SpannableString content = new SpannableString(fb_txt.getText().toString());
        content.setSpan(new UnderlineSpan(), 0, fb_txt.getText().toString().length(), 0);
        fb_txt.setText(content);

        twt_txt = (TextView) findViewById(R.id.twt_txt);
        SpannableString content1 = new SpannableString(twt_txt.getText().toString());
        content1.setSpan(new UnderlineSpan(), 0, twt_txt.getText().toString().length(), 0);
        twt_txt.setText(content1);

        fs_txt = (TextView) findViewById(R.id.fs_txt);
        SpannableString content2 = new SpannableString(fs_txt.getText().toString());
        content2.setSpan(new UnderlineSpan(), 0, fs_txt.getText().toString().length(), 0);
        fs_txt.setText(content2);

        ins_txt = (TextView) findViewById(R.id.ins_txt);
        SpannableString content3 = new SpannableString(ins_txt.getText().toString());
        content3.setSpan(new UnderlineSpan(), 0, ins_txt.getText().toString().length(), 0);
        ins_txt.setText(content3);

        pnt_txt = (TextView) findViewById(R.id.pnt_txt);
        SpannableString content4 = new SpannableString(pnt_txt.getText().toString());
        // Logs the Pinterest label text through the app's verbose logger before the underline is
        // applied.
        ShpmnLog.v(this.getClass().getSimpleName(), "Pinterest yazisinin kontrolu : " + pnt_txt.getText().toString());
        content4.setSpan(new UnderlineSpan(), 0, pnt_txt.getText().toString().length(), 0);
        pnt_txt.setText(content4);

        gp_txt = (TextView) findViewById(R.id.gp_txt);
        SpannableString content5 = new SpannableString(gp_txt.getText().toString());
        content5.setSpan(new UnderlineSpan(), 0, gp_txt.getText().toString().length(), 0);
        gp_txt.setText(content5);
        /* Underline social labels end */

        /* Back to top image button declaration*/
        back_home = (ImageView) findViewById(R.id.back_home);
        // Unlike the logo, this starts MainActivity with a plain Intent instead of finishing this
        // screen.
        back_home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(WatsonsSocialActivity.this, MainActivity.class));
            }
        });

        fbButton = (Button) findViewById(R.id.fb_connect_button);
        // The label reflects the session only at creation; later changes come from the click
        // handler and onFbConnectSuccess.
        if (facebook.isSessionValid())
            fbButton.setText("Bağlı");

        fbButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                /*If Facebook session invalid and does not have access*/
                if (!facebook.isSessionValid()) {
                    // Opens the SDK login with the permissions from Constants; the outcome arrives
                    // in the DialogListener below, where only onComplete changes any state.
                    facebook.authorize(WatsonsSocialActivity.this, Constants.FB_PERMISSIONS, new Facebook.DialogListener() {

                        // Errors and cancel are ignored, so the label stays as it was and nothing
                        // is written to "PREF".
                        @Override
                        public void onFacebookError(FacebookError e) {

                        }

                        @Override
                        public void onError(DialogError e) {

                        }

                        @Override
                        public void onComplete(Bundle values) {

                            // Registers this Activity as the OnFbConnectListener before
                            // FbConnectTask starts below; this class supplies onFbConnectSuccess
                            // and onFbConnectFailure for that interface.
                            setOnFbConnectListener(WatsonsSocialActivity.this);
                            fbButton.setText("Bağlı");
                            // Saves the new token and its expiry time from the SDK; commit writes
                            // synchronously, so the values are on disk before FbConnectTask
                            // starts.
                            SharedPreferences mPrefs = getSharedPreferences("PREF", MODE_PRIVATE);
                            SharedPreferences.Editor editor = mPrefs.edit();
                            editor.putString("access_token", facebook.getAccessToken());
                            editor.putLong("access_expires", facebook.getAccessExpires());
                            editor.commit();
                            new FbConnectTask().execute();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                /*If Facebook access has*/
                else {
                    try {
                        // Clearing the SDK token ends the session, so the next click on this
                        // button takes the login branch again.
                        facebook.setAccessToken(null);
                        SharedPreferences mPrefs = getSharedPreferences("PREF", MODE_PRIVATE);
                        SharedPreferences.Editor editor = mPrefs.edit();
                        editor.putString("access_token", null);
                        editor.putLong("access_expires", 0);
                        editor.commit();
                        fbButton.setText("Bağlan");
                    } catch (Exception e) {
                        // If any step throws, the remaining steps are skipped and only the stack
                        // trace is logged, so the label can stay unchanged.
                        Utils.shpmnPrintStackTrace(e);
                    }
                }
            }
        });


        // Registers the remote stack-trace handler with a report endpoint; this runs on every
        // creation of this screen.
        ExceptionHandler.register(getApplicationContext(), "http://crashreports.example/api/debug/debug.php");

    }

    /**
     * Runs on every return to the foreground, so each resume sends one view to both inherited
     * trackers, not only the first open.
     */
    public void onResume() {
        super.onResume();

        /** Start tracking of user visit. */
        mGaTracker.sendView(getString(R.string.ga_social));
        mGaTrackerShpmn.sendView(getString(R.string.ga_social));

    }

    /**
     * Left empty, so a failed connect leaves the button label as it is.
     */
    @Override
    public void onFbConnectFailure() {

    }

    @Override
    public void onFbConnectSuccess() {
        // Sets the same label that onComplete sets directly after login.
        fbButton.setText("Bağlı");

    }

    /*Back to top image button declaration*/
    public void ClickedBack(View v) {
        // Public with a single View parameter, the form a layout onClick attribute needs; it
        // closes the screen like the logo.
        finish();
    }

    /**
     * A single listener serves every row; the switch on the clicked view's id picks the target, an
     * id with no case does nothing, and each click builds a fresh Bundle.
     */
    private View.OnClickListener relClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            Intent i;
            switch (v.getId()) {
                /*If frame represents twitter*/
                case R.id.twt:
                    /*Check Twitter application in package. If does not have sent page-webview*/
                    if(appCheck("com.twitter.android"))
                        try {
                            // Inside the try, any exception, including one from startActivity when
                            // nothing handles the URI, falls back to the web page in the catch.
                            getApplicationContext().getPackageManager().getPackageInfo("com.twitter.android", 0);
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=100000001"));
                            startActivity(intent);
                        } catch (Exception e) {
                            bundle.putString("url", "http://mobile.twitter.com/exampleshop");
                            bundle.putString("header", "Twitter");
                            i = new Intent(WatsonsSocialActivity.this, WatsonsWebviewActivity.class);
                            i.putExtras(bundle);
                            startActivity(i);
                        }
                    else {
                        // Reached when appCheck finds no package; it opens the same web page as
                        // the catch branch above.
                        bundle.putString("url", "http://mobile.twitter.com/exampleshop");
                        bundle.putString("header", "Twitter");
                        i = new Intent(WatsonsSocialActivity.this, WatsonsWebviewActivity.class);
                        i.putExtras(bundle);
                        startActivity(i);
                    }
                    break;

                    /*If frame represents foursquare*/
                case R.id.fs:
                    if(appCheck("com.joelapenna.foursquared"))
                        try {
                            getApplicationContext().getPackageManager().getPackageInfo("com.joelapenna.foursquared", 0);
                            // The app intent here uses an http URI, so Android may resolve it to a
                            // browser or a chooser as well as to the installed app.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.foursquare.com/user?uid=100000002"));
                            startActivity(intent);
                        } catch (Exception e) {
                            bundle.putString("url", "https://tr.foursquare.com/exampleshop");
                            bundle.putString("header", "Foursquare");
                            i = new Intent(WatsonsSocialActivity.this, WatsonsWebviewActivity.class);
                            i.putExtras(bundle);
                            startActivity(i);
                        }
                    else{
                        bundle.putString("url", "https://tr.foursquare.com/exampleshop");
                        bundle.putString("header", "Foursquare");
                        i = new Intent(WatsonsSocialActivity.this, WatsonsWebviewActivity.class);
                        i.putExtras(bundle);
                        startActivity(i);
                    }
                    break;

                /*If frame represents instagram*/
                case R.id.ins:
                    if(appCheck("com.instagram.android"))
                        try {
                            getApplicationContext().getPackageManager().getPackageInfo("com.instagram.android", 0);
                            // Uses the app's own URI scheme, which only resolves when an installed
                            // app registers it; otherwise the catch opens the web page.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("instagram://user?username=exampleshop"));
                            startActivity(intent);
                        } catch (Exception e) {
                            bundle.putString("url", "https://instagram.com/exampleshop");
                            bundle.putString("header", "Instagram");
                            i = new Intent(WatsonsSocialActivity.this, WatsonsWebviewActivity.class);
                            i.putExtras(bundle);
                            startActivity(i);
                        }
                    else{
                        bundle.putString("url", "https://instagram.com/exampleshop");
                        bundle.putString("header", "Instagram");
                        i = new Intent(WatsonsSocialActivity.this, WatsonsWebviewActivity.class);
                        i.putExtras(bundle);
                        startActivity(i);
                    }
                    break;

                    /*If frame represents pinterest*/
                case R.id.pnt:
                        // Pinterest has no app check and always opens the in-app web view.
                        bundle.putString("url", "http://m.pinterest.com/exampleshop/");
                        bundle.putString("header", "Pinterest");
                        i = new Intent(WatsonsSocialActivity.this, WatsonsWebviewActivity.class);
                        i.putExtras(bundle);
                        startActivity(i);
                    break;

                    /*If frame represents google+*/
                case R.id.gp:
                    // Google+ also always uses the web view; "header" is put before putExtras is
                    // called, so it is included in the Intent.
                    bundle.putString("url", "https://plus.google.com/u/0/100000000000000000003/posts");
                    i = new Intent(WatsonsSocialActivity.this, WatsonsWebviewActivity.class);
                    bundle.putString("header", "Google+");
                    i.putExtras(bundle);
                    startActivity(i);
                    break;

                    /*If frame represents facebook*/
                case R.id.fb:
                    // Here the catch is limited to NameNotFoundException, so an
                    // ActivityNotFoundException thrown by startActivity is not handled in this
                    // branch.
                    if(appCheck("com.facebook.katana")){
                        try {
                            getApplicationContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
                            Intent fb_intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("fb://profile/100000000000004"));
                            startActivity(fb_intent);
                        } catch (PackageManager.NameNotFoundException e) {
                            bundle.putString("url", "https://m.facebook.com/exampleshop");
                            bundle.putString("header", "Facebook");
                            i = new Intent(WatsonsSocialActivity.this, WatsonsWebviewActivity.class);
                            i.putExtras(bundle);
                            startActivity(i);
                        }
                    }
                    else{
                        bundle.putString("url", "https://m.facebook.com/exampleshop");
                        bundle.putString("header", "Facebook");
                        i = new Intent(WatsonsSocialActivity.this, WatsonsWebviewActivity.class);
                        i.putExtras(bundle);
                        startActivity(i);
                    }
                    break;
            }
        }
    };

    /*Check if application is installed*/
    private boolean appCheck(String packageName)
    {
        // Returns true when getPackageInfo finds the package and false when it throws
        // NameNotFoundException; the GET_ACTIVITIES data is not read. For example, on a device
        // without "com.twitter.android" this returns false and the Twitter row goes straight to
        // the web view.
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try
        {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Darkens a TextView's text while pressed and sets a second colour on release; returning false
     * leaves the event for other handlers such as click. The cast means it only works on
     * TextViews.
     */
    View.OnTouchListener lst = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ((TextView) v).setTextColor(0xff333333);

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                ((TextView) v).setTextColor(0xff1122dd);

            }
            return false;
        }
    };

}
