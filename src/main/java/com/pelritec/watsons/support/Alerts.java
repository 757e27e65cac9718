/*
 * Static helpers that show messages to the user. Most build a toast from one or two localized
 * strings joined by a space; a few build dialogs instead. The no-network, slow-network and
 * unexpected-error variants can also send a back-key press to the calling activity. showRateAlert
 * works with the isAppProgressAlertShown flag on the Subroutines instance and with
 * AppProgressControler, so only one rating dialog is open at a time and the user's choice is saved
 * in the "PREF" preferences. whatsNewAlert writes a shown flag to the same preferences file when
 * the user confirms.
 */
package com.pelritec.watsons.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelritec.watsons.R;

public class Alerts {

	public static void showCameraProblemlAlert(Context ctx){
		Toast.makeText(ctx, ctx.getString(R.string.kamera_acarken_hata), Toast.LENGTH_LONG).show();
	}
	
	
	public static void showFbLoginFailure(Context ctx){
		Toast.makeText(ctx, ctx.getString(R.string.tekrar_dene)+" "+ctx.getString(R.string.fb_basarisiz_giris), Toast.LENGTH_LONG).show();
	}
	
	public static void showFbLoginSuccessAlert(Context ctx){
		Toast.makeText(ctx, ctx.getString(R.string.fb_basarili_giris), Toast.LENGTH_LONG).show();
	}

	public static void showFillUserMailAlert(Context ctx){
		Toast.makeText(ctx, ctx.getString(R.string.en_az_bir_email), Toast.LENGTH_LONG).show();
	}
	
	public static void showFillUserNameAlert(Context ctx){
		Toast.makeText(ctx, ctx.getString(R.string.en_az_bir_isim), Toast.LENGTH_LONG).show();
	}

	/**
	 * One-button dialog whose button only dismisses it; the "!" title and "ok" label are literals,
	 * not localized resources.
	 */
	public static void showInvalidSession(Context ctx){
		AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();
        alertDialog.setTitle("!");
        alertDialog.setMessage(ctx.getString(R.string.txt_other_device_session));
        alertDialog.setButton("ok", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        	dialog.dismiss();                       
        }
        });

        alertDialog.show();
	}
	
	/**
	 * When backFlag is true, ctx must be an Activity or the cast throws. The activity then
	 * receives a back-key press, down and up, and goes back.
	 */
	public static void showNoNetworkConnectionAlert(Context ctx,boolean backFlag){
		Toast.makeText(ctx, ctx.getString(R.string.hata)+" "+ctx.getString(R.string.baglantini_kontrol_et), Toast.LENGTH_SHORT).show();
		if(backFlag){
			Activity act = (Activity) ctx;	
			act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
	}
	
	/**
	 * The shared flag is set before the dialog is built, so repeated calls show nothing. Only
	 * remind-later clears it again; after rate or no-thanks it stays set.
	 */
	public static void showRateAlert(final Context ctx){
		if(!Subroutines.getInstance().isAppProgressAlertShown){
			Subroutines.getInstance().isAppProgressAlertShown = true;
			
			final AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();
        	alertDialog.setTitle(R.string.rate);
        	alertDialog.setMessage(ctx.getString(R.string.rate_text));
			// The three buttons are stacked vertically in this layout, which becomes the dialog's
			// view below the title and message.
			LinearLayout ll = new LinearLayout(ctx);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ll.setLayoutParams(lp);
			ll.setOrientation(LinearLayout.VERTICAL);
			
			Button rateBtn = new Button(ctx);
			rateBtn.setText(ctx.getString(R.string.rate_pelritec));
			rateBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Marking done before leaving for the store makes isTimeUp return false from
					// then on and stops the background counting.
					AppProgressControler.getInstance(ctx).setReminderDone();
					//jump to gp
					ctx.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.pelritec.watsons")));
					alertDialog.dismiss();
				}
			});
			ll.addView(rateBtn);
			
			Button remindLaterBtn = new Button(ctx);
			remindLaterBtn.setText(ctx.getString(R.string.rate_hatirlat));
			remindLaterBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Defers the prompt to the next used day and clears the shown flag so that a
					// later call can open the dialog again.
					AppProgressControler.getInstance(ctx).setReminderLock();
					Subroutines.getInstance().isAppProgressAlertShown = false;
					alertDialog.dismiss();
				}
			});
			ll.addView(remindLaterBtn);
			
			Button noThanksBtn = new Button(ctx);
			noThanksBtn.setText(ctx.getString(R.string.rate_hayir));
			noThanksBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Same outcome as rating, done for good, but without opening the store.
					AppProgressControler.getInstance(ctx).setReminderDone();
					alertDialog.dismiss();
				}
			});
			ll.addView(noThanksBtn);
			
			
			alertDialog.setView(ll);
        	alertDialog.show();

		}
	}
	
	public static void showRetryAlert(Context ctx){
		Toast.makeText(ctx, ctx.getString(R.string.hata)+" "+ctx.getString(R.string.tekrar_dene), Toast.LENGTH_LONG).show();

	}
	
	/**
	 * Same as showNoNetworkConnectionAlert: with backFlag true, ctx must be an Activity or the
	 * cast throws.
	 */
	public static void showSlowNetworkConnectionAlert(Context ctx,boolean backFlag){
		Toast.makeText(ctx, ctx.getString(R.string.baglanti_problemi)+" "+ctx.getString(R.string.yavas_baglanti), Toast.LENGTH_SHORT).show();
		if(backFlag){
			Activity act = (Activity) ctx;	
			act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
	}
	
	public static void showTwtPostFailureAlert(Context ctx){
		Toast.makeText(ctx, ctx.getString(R.string.hata)+" "+ctx.getString(R.string.twt_basarisiz_post), Toast.LENGTH_LONG).show();
	}
	
	public static void showTwtPostSuccessAlert(Context ctx){
		Toast.makeText(ctx, ctx.getString(R.string.tebrikler)+" "+ctx.getString(R.string.twt_basarili_post), Toast.LENGTH_LONG).show();
	}

	public static void showWrongUserMailAlert(Context ctx){
		Toast.makeText(ctx, ctx.getString(R.string.email_kontrol_et), Toast.LENGTH_LONG).show();
	}
	
	/**
	 * With backFlag true, ctx must be an Activity, which then receives a full back press, key down
	 * and then key up.
	 */
	public static void unExpectedErrorAlert(Context ctx,boolean backFlag){
		Toast.makeText(ctx, ctx.getString(R.string.hata)+" "+ctx.getString(R.string.beklenmedik_hata), Toast.LENGTH_SHORT).show();
		if(backFlag){
			Activity act = (Activity) ctx;	
			act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
	}

	/**
	 * The message is three localized paragraphs, each followed by a blank line.
	 */
	public static void whatsNewAlert(final Context context){
		String msg = "";
		msg = msg + context.getString(R.string.whatsnew_msg1) + "\n\n";
		msg = msg + context.getString(R.string.whatsnew_msg2) + "\n\n";
		msg = msg + context.getString(R.string.whatsnew_msg3) + "\n\n";
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		// "1.1.4" appears both here and in the preference key below; change them together so the
		// flag matches the dialog shown.
		alertDialog.setTitle("1.1.4" +" "+ context.getString(R.string.yenilikler_head));
		alertDialog.setMessage(msg);
		// Cancel stores nothing, so the shown flag stays unset.
		alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
        	 
         public void onClick(DialogInterface dialog, int which) {
         }
		});
		
		alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			
		     public void onClick(DialogInterface dialog, int which) {
		    	 // Uses the "PREF" file, the same one AppProgressControler reads and writes.
		    	 SharedPreferences settings = context.getSharedPreferences("PREF", Context.MODE_PRIVATE);
			 	 final SharedPreferences.Editor editor = settings.edit();
			 	 // Stored under the key "updates_alert_is_shown_1.1.4"; commit writes
			 	 // synchronously before returning.
			 	 editor.putBoolean("updates_alert_is_shown_"+"1.1.4", true);
			 	 editor.commit();
		         
		     }
		});
		
		alertDialog.create();
        alertDialog.show();
	}
}
