/*
 * Exercises the carousel screen, started through start with the cntntType extra and filled from
 * the local test backend that TestSupport starts. Data arrives asynchronously, so tests wait with
 * TestSupport.await until the gallery has an adapter and a header, and they idle the main looper
 * after selections and dialog clicks so that posted work runs. Sharing is driven through the
 * fb_share button, a row of the latest dialog, the positive button of alerts and the comment
 * dialog. Outcomes are read from toasts, started intents, analytics tracker views, TwitterUtils'
 * sent tweets and the logged shareSocial request.
 */
package com.pelritec.watsons.activities.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.pelritec.watsons.R;
import com.pelritec.watsons.TestSupport;
import com.pelritec.watsons.customelements.MyGallery;
import com.twitter.PrepareRequestTokenActivity;
import com.twitter.TwitterUtils;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Carousel screen and sharing from it. */
@RunWith(RobolectricTestRunner.class)
public class WatsonCarouselActivityTest {

	/** Started as the home screen starts it: extra cntntType, data from the backend replacement. */
	private static WatsonCarouselActivity start(String type) {
		// The backend must be up before setup(), because creating the activity starts the load.
		TestSupport.startBackend();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WatsonCarouselActivity.class).putExtra("cntntType", type);
		WatsonCarouselActivity a = Robolectric.buildActivity(WatsonCarouselActivity.class, i).setup().get();
		// Waits for both the adapter and the first item's header, so every test begins with an
		// item already bound.
		TestSupport.await(() -> gallery(a).getAdapter() != null && text(a, R.id.crsl_header).length() > 0);
		return a;
	}

	private static MyGallery gallery(WatsonCarouselActivity a) {
		return (MyGallery) a.findViewById(R.id.mainGallery);
	}

	private static void select(WatsonCarouselActivity a, int position) {
		// Idling runs any work the selection posted before the caller asserts on the header or
		// text.
		gallery(a).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The image a gallery cell shows, once loaded. */
	private static Bitmap shown(WatsonCarouselActivity a, int child) {
		// Returns null until the cell's image is a loaded BitmapDrawable, which lets callers poll
		// it with await.
		Drawable d = ((ImageView) gallery(a).getChildAt(child).findViewById(R.id.imgCover)).getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	private static String text(WatsonCarouselActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String lastView(WatsonCarouselActivity a, String trackerId) {
		// The last view name the tracker sent is the screen name reported most recently.
		List<String> v = GoogleAnalytics.getInstance(a).getTracker(trackerId).getSentViews();
		return v.get(v.size() - 1);
	}

	private static void back(WatsonCarouselActivity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Opens the share dialog and clicks one of its rows. */
	private static void share(WatsonCarouselActivity a, int row) {
		a.findViewById(R.id.fb_share).performClick();
		// The latest dialog is the share chooser that the click just opened.
		ShadowDialog.getLatestDialog().findViewById(row).performClick();
	}

	/** Clicks the dialog's positive button; its listener runs from the main looper. */
	private static void ok(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void comment(String text) {
		// Assumes the comment dialog is the most recent one shown; commentOk sends the typed text
		// as the share note.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.comment)).setText(text);
		d.findViewById(R.id.commentOk).performClick();
	}

	/** The shareSocial request as the app logs it before sending (credentials masked). */
	private static String sentShare() {
		// Returns the first shareSocial line logged under galleryTask, or null if no share request
		// was logged.
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("galleryTask"))
			if (l.msg.contains("method=shareSocial"))
				return l.msg;
		return null;
	}

	@Test
	public void dealCarouselShowsTitleItemsAndFirstItem() {
		// DEAL yields three items, and the first is selected at start, so its header and text are
		// shown.
		WatsonCarouselActivity a = start("DEAL");
		assertEquals("Güncel Fırsatlar", text(a, R.id.heading));
		assertEquals("Fırsatlar", lastView(a, "GA_TRACKING_ID"));
		assertEquals("Fırsatlar", lastView(a, "GA_TRACKING_ID_SHPMN"));
		// The gallery and the ViewPager are fed the same three items.
		assertEquals(3, gallery(a).getAdapter().getCount());
		assertEquals(3, ((android.support.v4.view.ViewPager) a.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals("İndirimdekiler", text(a, R.id.crsl_header));
		assertEquals("Şampuanlarda %30 indirim.", text(a, R.id.crsl_context));
	}

	@Test
	public void eachTypeHasItsTitleAnalyticsNameAndHeader() {
		// Each row holds the type, the expected heading, the analytics view name on the main
		// tracker and the first item's header.
		String[][] cases = {{"ITEM", "Yeni Ürünler", "Yeni Ürünler", "Tüm Yeni Ürünler"},
				{"NEWS", "Haberler", "Haberler", "Yeni mağaza açıldı"},
				{"BTY", "Güzellik Sırları", "Güzellik Sırları", "Güzellik önerisi"}};
		for (String[] c : cases) {
			WatsonCarouselActivity a = start(c[0]);
			assertEquals(c[1], text(a, R.id.heading));
			assertEquals(c[2], lastView(a, "GA_TRACKING_ID"));
			assertEquals(c[3], text(a, R.id.crsl_header));
		}
	}

	@Test
	public void clickOpensVideoOrWebPage() {
		WatsonCarouselActivity a = start("DEAL");
		// Position 2 is video-linked, so clicking it starts ACTION_VIEW with a YouTube watch URL;
		// position 0 is a page link and opens WatsonsWebviewActivity with a url extra.
		gallery(a).performItemClick(null, 2, 2);
		Intent video = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals(Uri.parse("http://www.youtube.com/watch?v=firsat00001"), video.getData());
		gallery(a).performItemClick(null, 0, 0);
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WatsonsWebviewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18089/page/kampanya.html", web.getStringExtra("url"));
	}

	/** An entry whose link type is neither V nor I is left out, so positions stay in line. */
	@Test
	public void otherLinkTypeIsLeftOut() {
		WatsonCarouselActivity a = start("NEWS");
		// Only one NEWS entry survives the filter, and selecting position 0 shows that entry's own
		// text, so positions count kept entries only.
		assertEquals(1, gallery(a).getAdapter().getCount());
		select(a, 0);
		assertEquals("Üsküdar mağazamız hizmetinizde.", text(a, R.id.crsl_context));
	}

	/** Without a network the no-network alert shows and the progress dialog closes. */
	@Test
	public void withoutNetworkAlertsAndClosesProgress() {
		// Set before the activity is built, so its very first load meets no network.
		TestSupport.noNetwork();
		Robolectric.buildActivity(WatsonCarouselActivity.class, new Intent(RuntimeEnvironment.getApplication(), WatsonCarouselActivity.class).putExtra("cntntType", "DEAL")).setup();
		TestSupport.await(() -> TestSupport.NO_NETWORK.equals(ShadowToast.getTextOfLatestToast()));
		// The latest dialog is the progress dialog shown when loading began; it must be dismissed
		// after the alert.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void moreMenuShowsDealGroupsAndBackClosesItFirst() {
		WatsonCarouselActivity a = start("DEAL");
		View menu = a.findViewById(R.id.more_layout);
		a.findViewById(R.id.btn_more).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		// With the menu open, back only closes it and the screen stays.
		back(a);
		assertNotEquals(View.VISIBLE, menu.getVisibility());
		assertFalse(a.isFinishing());

		a.findViewById(R.id.btn_more).performClick();
		// Choosing another group hides the menu and swaps in that group's single item; its header
		// is awaited because it is bound later.
		a.findViewById(R.id.more_btn_2).performClick();
		assertNotEquals(View.VISIBLE, menu.getVisibility());
		assertEquals(1, gallery(a).getAdapter().getCount());
		TestSupport.await(() -> text(a, R.id.crsl_header).equals("Sürpriz fırsatlar"));
		a.findViewById(R.id.btn_more).performClick();
		a.findViewById(R.id.more_btn_1).performClick();
		assertEquals(2, gallery(a).getAdapter().getCount());
		// With the menu closed, back finishes the activity.
		back(a);
		assertTrue(a.isFinishing());
	}

	@Test
	public void facebookWithStoredTokenConfirmsAsksCommentAndShares() {
		// A stored access_token skips Facebook sign-in, so the first alert is the confirm-share
		// prompt.
		RuntimeEnvironment.getApplication().getSharedPreferences("PREF", Context.MODE_PRIVATE).edit().putString("access_token", "fb-token").commit();
		WatsonCarouselActivity a = start("DEAL");
		// Selecting position 1 makes the second item, id 202, the one that is shared.
		select(a, 1);
		share(a, R.id.facebook_share);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.fb_paylas_emin_misin), shadowOf(confirm).getMessage().toString());
		ok(confirm);
		comment("Harika");
		TestSupport.await(() -> "Başarıyla paylaştınız".equals(ShadowToast.getTextOfLatestToast()));
		// The logged request is the failure message; matching itemId=202& with the ampersand rules
		// out longer ids that start with 202.
		assertTrue(sentShare(), sentShare().contains("fbShare=1") && sentShare().contains("shareNote=Harika") && sentShare().contains("itemId=202&"));
	}

	@Test
	public void facebookWithoutTokenSignsInStoresTokenAndShares() {
		// the device id that the splash stores
		RuntimeEnvironment.getApplication().getSharedPreferences("PREF", Context.MODE_PRIVATE).edit().putString("device_id", "dev-1").commit();
		WatsonCarouselActivity a = start("DEAL");
		share(a, R.id.facebook_share);
		// No token is stored, so sharing first asks the user to sign in.
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.fb_post_icin_once_login), shadowOf(login).getMessage().toString());
		ok(login);
		// Accepting the sign-in stores a token right away, before the share confirmation appears.
		assertFalse(a.getSharedPreferences("PREF", Context.MODE_PRIVATE).getString("access_token", "").isEmpty());
		// the token report to fb_connect.jsp is accepted and the listener asks to share
		TestSupport.await(() -> a.getString(R.string.fb_paylas_emin_misin).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		TestSupport.await(() -> "Başarıyla paylaştınız".equals(ShadowToast.getTextOfLatestToast()));
		// With no selection made, the first item, id 201, is shared.
		assertTrue(sentShare(), sentShare().contains("fbShare=1") && sentShare().contains("itemId=201&"));
	}

	@Test
	public void twitterWithoutSignInOpensTokenScreen() {
		WatsonCarouselActivity a = start("DEAL");
		share(a, R.id.twt_share);
		// Peeking waits for the asynchronous start without consuming the intent that the next line
		// reads.
		TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(PrepareRequestTokenActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void twitterSignedInTweetsCommentAndReportsShare() {
		// A token stored under TOKEN_KEY counts as signed in, so the comment dialog comes up
		// without the token screen.
		RuntimeEnvironment.getApplication().getSharedPreferences("PREF", Context.MODE_PRIVATE).edit().putString(TwitterUtils.TOKEN_KEY, "tw-token").commit();
		WatsonCarouselActivity a = start("DEAL");
		share(a, R.id.twt_share);
		comment("Tweet metni");
		TestSupport.await(() -> "Başarıyla paylaştınız".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(TwitterUtils.getSentTweets().contains("Tweet metni"));
		// The space in the note is form-encoded as + in the logged request.
		assertTrue(sentShare(), sentShare().contains("twShare=1") && sentShare().contains("shareNote=Tweet+metni") && sentShare().contains("itemId=201&"));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void emailAttachesSelectedImageOrSendsVideoLink() {
		WatsonCarouselActivity a = start("DEAL");
		// Waits until two cells exist and both images have loaded, because the email share
		// attaches the selected cell's bitmap.
		TestSupport.await(() -> gallery(a).getChildCount() > 1 && shown(a, 0) != null && shown(a, 1) != null);
		// the gallery draws the next cell after the selected one
		gallery(a).getAdapter().getView(1, null, gallery(a));
		// the device's media store takes the image
		shadowOf(a.getContentResolver()).registerOutputStream(Uri.parse("content://media/external/images/media/1"), new ByteArrayOutputStream());
		// The image is written through the registered stream, and that content URI becomes the
		// mail's EXTRA_STREAM.
		share(a, R.id.email_share);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(Uri.parse("content://media/external/images/media/1"), mail.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Şampuanlarda %30 indirim."));
		// assertSame shows the attached bitmap is the very object cell 0 displays, not a fresh
		// load.
		assertSame(shown(a, 0), a.attached_bitmap);

		// Item 2 is a video, so the mail carries its YouTube /v/ link and no attachment.
		select(a, 2);
		share(a, R.id.email_share);
		mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.youtube.com/v/firsat00001"));
		assertNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
