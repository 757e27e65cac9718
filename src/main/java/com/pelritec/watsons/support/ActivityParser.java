/*
 * Turns one activity-feed JSON record into styled text for display. The record's fields are
 * HTML-escaped and wrapped in tags, and the record's "type" code picks a sentence template.
 * Templates are assembled from localized string resources and the escaped fields. The template
 * also varies with the viewer's perspective (public, own or friend feed) and, for several types,
 * with whether the locale contains "tr". The finished HTML string is converted into a Spanned once
 * at the end. A parser holds its context, perspective, locale and date helper from construction,
 * so one instance formats any number of records for the same feed.
 */
package com.pelritec.watsons.support;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.pelritec.watsons.R;
import com.pelritec.watsons.support.Constants.ActivityType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renders feed entries for a single feed perspective. Construct one per list with the feed's
 * ActivityType and locale, then call parseActivity once for each JSON record.
 */
public class ActivityParser {
	
	/**
	 * Decides whose point of view each sentence takes. Public entries lead with the bolded actor
	 * name. Me entries leave the name out and mostly use the me_ string resources. Friend entries
	 * leave the name out but use the non-me resources.
	 */
	ActivityType activityType;
	Context context;
	/**
	 * Matched case-insensitively against "tr" in several branches. The word order of a sentence
	 * changes on the result, so a null value throws NullPointerException as soon as such a branch
	 * is reached.
	 */
	String locale;
	/**
	 * Turns the raw creation date into the leading time label. Both this helper and the context
	 * must be non-null before parseActivity runs.
	 */
	DateManager dateManager;
	
	/**
	 * Only stores its arguments. No field is reassigned after this, so the perspective and locale
	 * stay fixed for the parser's lifetime.
	 */
	public ActivityParser(Context context, ActivityType activityType, String locale, DateManager dateManager){
		this.activityType = activityType;
		this.context = context;
		this.locale = locale;
		this.dateManager = dateManager;
	}
	
	/**
	 * Reads seven string fields up front, builds an HTML sentence whose template is chosen by
	 * "type", and returns it parsed into spans. A missing key throws JSONException before any text
	 * is built, even if the chosen template would not use that field. An unrecognized type, or a
	 * perspective no branch matches, yields only the coloured date and " - ".
	 */
	public Spanned parseActivity(JSONObject activity) throws JSONException{
		
		// All templates append into this one buffer after the shared date prefix, so the prefix
		// always comes first in the output.
		StringBuilder builder = new StringBuilder();
    			
	    // Escaping turns characters such as <, > and & into entities. For example, "A&B" is stored
	    // as "A&amp;B", and Html.fromHtml later shows it as "A&B" again instead of reading it as
	    // markup.
	    String msg1 = TextUtils.htmlEncode(activity.getString("msg1"));
	    // msg1 and msg2 are wrapped in a fixed colour before any branch uses them. Like the name,
	    // point and friend count, their text is escaped, so it shows as written and adds no markup.
	    String TXT_MSG_1 = "<font color=\"#005A69\">"+msg1+"</font>";
		
		String msg2 = TextUtils.htmlEncode(activity.getString("msg2"));
		String TXT_MSG_2 = "<font color=\"#005A69\">"+msg2+"</font>";
		
	    // Escaped like msg1. In a public feed, the name "A&B" becomes "<b>A&amp;B</b>" and renders
	    // as bold A&B.
	    String name = TextUtils.htmlEncode(activity.getString("name"));
		String TXT_NAME;
		// Only the public perspective bolds the name. The other perspectives keep it plain, for
		// the types that still show it.
		if (activityType == ActivityType.Public) {
			TXT_NAME = "<b>" + name + "</b>";
		} else {
			TXT_NAME = name;
		}
		
		// Left unescaped because it is never written to the output, only compared against the
		// fixed codes below. Matching is exact and case-sensitive, so "fbs" would fall through to
		// the date-only result.
		String type = activity.getString("type");
		// Points and friend count are appended verbatim inside the templates. For a point value of
		// "50", the output carries "(50" followed by the point resource and ")".
		String TXT_POINT = TextUtils.htmlEncode(activity.getString("point"));
		String TXT_NUM_FRIEND = TextUtils.htmlEncode(activity.getString("numFriend"));
			
		// The raw date string is replaced by the helper's label before use. The helper's result is
		// not escaped here, and it is the only field placed into markup without htmlEncode.
		String TXT_CR_DATE = activity.getString("crDate");
		TXT_CR_DATE = dateManager.getActivityRemainingDay(context, TXT_CR_DATE);
		
		// The prefix is written before the type is checked, so every returned entry starts with
		// the orange date label and " - ", even one whose type matches no branch.
		builder.append("<font color=\"#CD4B0F\">"+TXT_CR_DATE+"</font> - ");
		
		// Share entries: each template shows msg2, the friend count and points. The two locale
		// groups order the platform phrase, msg2 and the share phrases differently.
		if (type.equals("FBS")) {
			
			// The locale is upper-cased and searched for "TR" anywhere in it. For example, "tr_TR"
			// gives "TR_TR" and takes this branch, while "en_US" does not. The same test repeats
			// in every locale-dependent type.
			if (locale.toUpperCase().indexOf("tr".toUpperCase())!=-1) {

				// The public template prefixes the bold name and a space. Me and Friend drop the
				// name and start directly with the platform phrase.
				if (activityType == ActivityType.Public) {
					builder.append(TXT_NAME);
					builder.append(" ");
					builder.append(context.getString(R.string.on_facebook));
					builder.append(context.getString(R.string.one));
					builder.append(TXT_MSG_2);
					builder.append(" ");
					builder.append(context.getString(R.string.deal_activity));
					builder.append(TXT_NUM_FRIEND);
					builder.append(" ");
					builder.append(context.getString(R.string.shared_with_friends));
					builder.append("(");
					builder.append(TXT_POINT);
					builder.append(context.getString(R.string.point));
					builder.append(")");
			    } else if (activityType == ActivityType.Me) {
					builder.append(context.getString(R.string.on_facebook));
					builder.append(context.getString(R.string.one));
					builder.append(TXT_MSG_2);
					builder.append(" ");
					builder.append(context.getString(R.string.deal_activity));
					builder.append(TXT_NUM_FRIEND);
					builder.append(" ");
					builder.append(context.getString(R.string.me_shared_with_friends));
					builder.append("(");
					builder.append(TXT_POINT);
					builder.append(context.getString(R.string.point));
					builder.append(")");
			    } else if (activityType == ActivityType.Friend) {
					builder.append(context.getString(R.string.on_facebook));
					builder.append(context.getString(R.string.one));
					builder.append(TXT_MSG_2);
					builder.append(" ");
					builder.append(context.getString(R.string.deal_activity));
					builder.append(TXT_NUM_FRIEND);
					builder.append(" ");
					builder.append(context.getString(R.string.shared_with_friends));
					builder.append("(");
					builder.append(TXT_POINT);
					builder.append(context.getString(R.string.point));
					builder.append(")");
			    }
				
			} else {
				
				// In this locale group the sentence opens with shared_a, and the platform phrase
				// comes just before the points. The Me template has no me_ variant here, so its
				// text matches Friend.
				if (activityType == ActivityType.Public) {
					builder.append(TXT_NAME);
					builder.append(" ");
					builder.append(context.getString(R.string.shared_a));
					builder.append(TXT_MSG_2);
					builder.append(" ");
					builder.append(context.getString(R.string.deal_with));
					builder.append(TXT_NUM_FRIEND);
					builder.append(" ");
					builder.append(context.getString(R.string.friends_activity));
					builder.append(context.getString(R.string.on_facebook));
					builder.append("(");
					builder.append(TXT_POINT);
					builder.append(context.getString(R.string.point));
					builder.append(")");
			    } else if (activityType == ActivityType.Me) {
					builder.append(context.getString(R.string.shared_a));
					builder.append(TXT_MSG_2);
					builder.append(" ");
					builder.append(context.getString(R.string.deal_with));
					builder.append(TXT_NUM_FRIEND);
					builder.append(" ");
					builder.append(context.getString(R.string.friends_activity));
					builder.append(context.getString(R.string.on_facebook));
					builder.append("(");
					builder.append(TXT_POINT);
					builder.append(context.getString(R.string.point));
					builder.append(")");
			    } else if (activityType == ActivityType.Friend) {
					builder.append(context.getString(R.string.shared_a));
					builder.append(TXT_MSG_2);
					builder.append(" ");
					builder.append(context.getString(R.string.deal_with));
					builder.append(TXT_NUM_FRIEND);
					builder.append(" ");
					builder.append(context.getString(R.string.friends_activity));
					builder.append(context.getString(R.string.on_facebook));
					builder.append("(");
					builder.append(TXT_POINT);
					builder.append(context.getString(R.string.point));
					builder.append(")");
			    }
				
			}
				
		} else if (type.equals("TWS")) {
			
			if (locale.toUpperCase().indexOf("tr".toUpperCase())!=-1) {

				if (activityType == ActivityType.Public) {
					builder.append(TXT_NAME);
					builder.append(" ");
					builder.append(context.getString(R.string.on_twitter));
					builder.append(context.getString(R.string.one));
					builder.append(TXT_MSG_2);
					builder.append(" ");
					builder.append(context.getString(R.string.deal_activity));
					builder.append(TXT_NUM_FRIEND);
					builder.append(" ");
					builder.append(context.getString(R.string.shared_with_friends));
					builder.append("(");
					builder.append(TXT_POINT);
					builder.append(context.getString(R.string.point));
					builder.append(")");
			    } else if (activityType == ActivityType.Me) {
					builder.append(context.getString(R.string.on_twitter));
					builder.append(context.getString(R.string.one));
					builder.append(TXT_MSG_2);
					builder.append(" ");
					builder.append(context.getString(R.string.deal_activity));
					builder.append(TXT_NUM_FRIEND);
					builder.append(" ");
					builder.append(context.getString(R.string.me_shared_with_friends));
					builder.append("(");
					builder.append(TXT_POINT);
					builder.append(context.getString(R.string.point));
					builder.append(")");
			    } else if (activityType == ActivityType.Friend) {
					builder.append(context.getString(R.string.on_twitter));
					builder.append(context.getString(R.string.one));
					builder.append(TXT_MSG_2);
					builder.append(" ");
					builder.append(context.getString(R.string.deal_activity));
					builder.append(TXT_NUM_FRIEND);
					builder.append(" ");
					builder.append(context.getString(R.string.shared_with_friends));
					builder.append("(");
					builder.append(TXT_POINT);
					builder.append(context.getString(R.string.point));
					builder.append(")");
			    }
				
			} else { 
				
				if (activityType == ActivityType.Public) {
					builder.append(TXT_NAME);
					builder.append(" ");
					builder.append(context.getString(R.string.shared_a));
					builder.append(TXT_MSG_2);
					builder.append(" ");
					builder.append(context.getString(R.string.deal_with));
					builder.append(TXT_NUM_FRIEND);
					builder.append(" ");
					builder.append(context.getString(R.string.friends_activity));
					builder.append(context.getString(R.string.on_twitter));
					builder.append("(");
					builder.append(TXT_POINT);
					builder.append(context.getString(R.string.point));
					builder.append(")");
			    } else if (activityType == ActivityType.Me) {
					builder.append(context.getString(R.string.shared_a));
					builder.append(TXT_MSG_2);
					builder.append(" ");
					builder.append(context.getString(R.string.deal_with));
					builder.append(TXT_NUM_FRIEND);
					builder.append(" ");
					builder.append(context.getString(R.string.friends_activity));
					builder.append(context.getString(R.string.on_twitter));
					builder.append("(");
					builder.append(TXT_POINT);
					builder.append(context.getString(R.string.point));
					builder.append(")");
			    } else if (activityType == ActivityType.Friend) {
					builder.append(context.getString(R.string.shared_a));
					builder.append(TXT_MSG_2);
					builder.append(" ");
					builder.append(context.getString(R.string.deal_with));
					builder.append(TXT_NUM_FRIEND);
					builder.append(" ");
					builder.append(context.getString(R.string.friends_activity));
					builder.append(context.getString(R.string.on_twitter));
					builder.append("(");
					builder.append(TXT_POINT);
					builder.append(context.getString(R.string.point));
					builder.append(")");
			    }
				
			}
			
		} else if (type.equals("FBC")) {
			
			if (activityType == ActivityType.Public) {
				builder.append(TXT_NAME);
				builder.append(" ");
				builder.append(context.getString(R.string.earned_pts_from_fb_cl));
				builder.append(TXT_MSG_2);
				builder.append(" ");
				builder.append(TXT_MSG_1);
				builder.append(" ");
				builder.append("(");
				builder.append(TXT_POINT);
				builder.append(context.getString(R.string.point));
				builder.append(")");
		    } else if (activityType == ActivityType.Me) {
				builder.append(context.getString(R.string.me_earned_pts_from_fb_cl));
				builder.append(TXT_MSG_2);
				builder.append(" ");
				builder.append(TXT_MSG_1);
				builder.append(" ");
				builder.append("(");
				builder.append(TXT_POINT);
				builder.append(context.getString(R.string.point));
				builder.append(")");
		    } else if (activityType == ActivityType.Friend) {
				builder.append(context.getString(R.string.earned_pts_from_fb_cl));
				builder.append(TXT_MSG_2);
				builder.append(" ");
				builder.append(TXT_MSG_1);
				builder.append(" ");
				builder.append("(");
				builder.append(TXT_POINT);
				builder.append(context.getString(R.string.point));
				builder.append(")");
		    }
			
		} else if (type.equals("TWC")) {
			
			if (activityType == ActivityType.Public) {
				builder.append(TXT_NAME);
				builder.append(" ");
				builder.append(context.getString(R.string.earned_pts_from_tw_cl));
				builder.append(TXT_MSG_2);
				builder.append(" ");
				builder.append(TXT_MSG_1);
				builder.append(" ");
				builder.append("(");
				builder.append(TXT_POINT);
				builder.append(context.getString(R.string.point));
				builder.append(")");
		    } else if (activityType == ActivityType.Me) {
				builder.append(context.getString(R.string.me_earned_pts_from_tw_cl));
				builder.append(TXT_MSG_2);
				builder.append(" ");
				builder.append(TXT_MSG_1);
				builder.append(" ");
				builder.append("(");
				builder.append(TXT_POINT);
				builder.append(context.getString(R.string.point));
				builder.append(")");
		    } else if (activityType == ActivityType.Friend) {
				builder.append(context.getString(R.string.earned_pts_from_tw_cl));
				builder.append(TXT_MSG_2);
				builder.append(" ");
				builder.append(TXT_MSG_1);
				builder.append(" ");
				builder.append("(");
				builder.append(TXT_POINT);
				builder.append(context.getString(R.string.point));
				builder.append(")");
		    }
			
		} else if (type.equals("CHCK")) {
			
			if (locale.toUpperCase().indexOf("tr".toUpperCase())!=-1) {
				
				if (activityType == ActivityType.Public) {
					builder.append(TXT_NAME);
					builder.append(" ");
					builder.append(TXT_MSG_2);
					builder.append(" ");
					builder.append(context.getString(R.string.store));
					builder.append(context.getString(R.string.checked_in));
					builder.append("(");
					builder.append(TXT_POINT);
					builder.append(context.getString(R.string.point));
					builder.append(")");
			    } else if (activityType == ActivityType.Me) {
					builder.append(TXT_MSG_2);
					builder.append(" ");
					builder.append(context.getString(R.string.store));
					builder.append(context.getString(R.string.me_checked_in));
					builder.append("(");
					builder.append(TXT_POINT);
					builder.append(context.getString(R.string.point));
					builder.append(")");
			    } else if (activityType == ActivityType.Friend) {
					builder.append(TXT_MSG_2);
					builder.append(" ");
					builder.append(context.getString(R.string.store));
					builder.append(context.getString(R.string.checked_in));
					builder.append("(");
					builder.append(TXT_POINT);
					builder.append(context.getString(R.string.point));
					builder.append(")");
			    }
				
			} else {
				
				// In this group the check-in phrase leads and msg2 follows, then the store phrase
				// and points.
				if (activityType == ActivityType.Public) {
					builder.append(TXT_NAME);
					builder.append(" ");
					builder.append(context.getString(R.string.checked_in));
					builder.append(TXT_MSG_2);
					builder.append(" ");
					builder.append(context.getString(R.string.store));
					builder.append("(");
					builder.append(TXT_POINT);
					builder.append(context.getString(R.string.point));
					builder.append(")");
			    } else if (activityType == ActivityType.Me) {
					builder.append(context.getString(R.string.me_checked_in));
					builder.append(TXT_MSG_2);
					builder.append(" ");
					builder.append(context.getString(R.string.store));
					builder.append("(");
					builder.append(TXT_POINT);
					builder.append(context.getString(R.string.point));
					builder.append(")");
			    } else if (activityType == ActivityType.Friend) {
					builder.append(context.getString(R.string.checked_in));
					builder.append(TXT_MSG_2);
					builder.append(" ");
					builder.append(context.getString(R.string.store));
					builder.append("(");
					builder.append(TXT_POINT);
					builder.append(context.getString(R.string.point));
					builder.append(")");
			    }
				
			}
			
		} else if (type.equals("T")) {
			
			if (activityType == ActivityType.Public) {
				builder.append(TXT_NAME);
				builder.append(" ");
				builder.append(context.getString(R.string.added_to_the_shopping_list));
				builder.append(TXT_MSG_1);
		    } else if (activityType == ActivityType.Me) {
				builder.append(context.getString(R.string.me_added_to_the_shopping_list));
				builder.append(TXT_MSG_1);
		    } else if (activityType == ActivityType.Friend) {
				builder.append(context.getString(R.string.added_to_the_shopping_list));
				builder.append(TXT_MSG_1);
		    }
			
		} else if (type.equals("D")) {
			
			if (locale.toUpperCase().indexOf("tr".toUpperCase())!=-1) {
				
				if (activityType == ActivityType.Public) {
					builder.append(TXT_NAME);
					builder.append(" ");
					builder.append(TXT_MSG_1);
					builder.append(" ");
					builder.append(context.getString(R.string.added_deal_to_favo));
			    } else if (activityType == ActivityType.Me) {
					builder.append(TXT_MSG_1);
					builder.append(" ");
					builder.append(context.getString(R.string.me_added_deal_to_favo));
			    } else if (activityType == ActivityType.Friend) {
					builder.append(TXT_MSG_1);
					builder.append(" ");
					builder.append(context.getString(R.string.added_deal_to_favo));
			    }
				
			} else {
				
				if (activityType == ActivityType.Public) {
					builder.append(TXT_NAME);
					builder.append(" ");
					builder.append(context.getString(R.string.added));
					builder.append(TXT_MSG_1);
					builder.append(" ");
					builder.append(context.getString(R.string.added_deal_to_favo));
			    } else if (activityType == ActivityType.Me) {
					builder.append(context.getString(R.string.added));
					builder.append(TXT_MSG_1);
					builder.append(" ");
					builder.append(context.getString(R.string.me_added_deal_to_favo));
			    } else if (activityType == ActivityType.Friend) {
					builder.append(context.getString(R.string.added));
					builder.append(TXT_MSG_1);
					builder.append(" ");
					builder.append(context.getString(R.string.added_deal_to_favo));
			    }
				
			}
			
		} else if (type.equals("DQRC")) {
			
			if (locale.toUpperCase().indexOf("tr".toUpperCase())!=-1) {
				
				if (activityType == ActivityType.Public) {
					builder.append(TXT_NAME);
					builder.append(" ");
					builder.append(TXT_MSG_2);
					builder.append(" ");
					builder.append(context.getString(R.string.scanned_qr_code));
					builder.append("(");
					builder.append(TXT_POINT);
					builder.append(context.getString(R.string.point));
					builder.append(")");
			    } else if (activityType == ActivityType.Me) {
					builder.append(TXT_MSG_2);
					builder.append(" ");
					builder.append(context.getString(R.string.me_scanned_qr_code));
					builder.append("(");
					builder.append(TXT_POINT);
					builder.append(context.getString(R.string.point));
					builder.append(")");
			    } else if (activityType == ActivityType.Friend) {
					builder.append(TXT_MSG_2);
					builder.append(" ");
					builder.append(context.getString(R.string.scanned_qr_code));
					builder.append("(");
					builder.append(TXT_POINT);
					builder.append(context.getString(R.string.point));
					builder.append(")");
			    }
				
			} else {
				
				if (activityType == ActivityType.Public) {
					builder.append(TXT_NAME);
					builder.append(" ");
					builder.append(context.getString(R.string.scanned_qr_code));
					builder.append(TXT_MSG_2);
					builder.append(" ");
					builder.append("(");
					builder.append(TXT_POINT);
					builder.append(context.getString(R.string.point));
					builder.append(")");
			    } else if (activityType == ActivityType.Me) {
					builder.append(context.getString(R.string.me_scanned_qr_code));
					builder.append(TXT_MSG_2);
					builder.append(" ");
					builder.append(context.getString(R.string.qr_code));
					builder.append("(");
					builder.append(TXT_POINT);
					builder.append(context.getString(R.string.point));
					builder.append(")");
			    } else if (activityType == ActivityType.Friend) {
					builder.append(context.getString(R.string.scanned_qr_code));
					builder.append(TXT_MSG_2);
					builder.append(" ");
					builder.append(context.getString(R.string.qr_code));
					builder.append("(");
					builder.append(TXT_POINT);
					builder.append(context.getString(R.string.point));
					builder.append(")");
			    }
				
			}
			
		} else if (type.equals("DQRC_RDM")) {
			
			if (locale.toUpperCase().indexOf("tr".toUpperCase())!=-1) {
				
				if (activityType == ActivityType.Public) {
					builder.append(TXT_NAME);
					builder.append(" ");
					builder.append(TXT_MSG_2);
					builder.append(" ");
					builder.append(context.getString(R.string.shopped_with_badge));
					builder.append("(");
					builder.append(TXT_POINT);
					builder.append(context.getString(R.string.point));
					builder.append(")");
			    } else if (activityType == ActivityType.Me) {
					builder.append(TXT_MSG_2);
					builder.append(" ");
					builder.append(context.getString(R.string.me_shopped_with_badge));
					builder.append("(");
					builder.append(TXT_POINT);
					builder.append(context.getString(R.string.point));
					builder.append(")");
			    } else if (activityType == ActivityType.Friend) {
					builder.append(TXT_MSG_2);
					builder.append(" ");
					builder.append(context.getString(R.string.shopped_with_badge));
					builder.append("(");
					builder.append(TXT_POINT);
					builder.append(context.getString(R.string.point));
					builder.append(")");
			    }
				
			} else {
				
				if (activityType == ActivityType.Public) {
					builder.append(TXT_NAME);
					builder.append(" ");
					builder.append(context.getString(R.string.used));
					builder.append(TXT_MSG_2);
					builder.append(" ");
					builder.append(context.getString(R.string.shopped_with_badge));
					builder.append("(");
					builder.append(TXT_POINT);
					builder.append(context.getString(R.string.point));
					builder.append(")");
			    } else if (activityType == ActivityType.Me) {
					builder.append(context.getString(R.string.used));
					builder.append(TXT_MSG_2);
					builder.append(" ");
					builder.append(context.getString(R.string.shopped_with_badge));
					builder.append("(");
					builder.append(TXT_POINT);
					builder.append(context.getString(R.string.point));
					builder.append(")");
			    } else if (activityType == ActivityType.Friend) {
					builder.append(context.getString(R.string.used));
					builder.append(TXT_MSG_2);
					builder.append(" ");
					builder.append(context.getString(R.string.shopped_with_badge));
					builder.append("(");
					builder.append(TXT_POINT);
					builder.append(context.getString(R.string.point));
					builder.append(")");
			    }
				
			}
			
		} else if (type.equals("INVT_ONLY")) {
			
			if (activityType == ActivityType.Public) {
				builder.append(TXT_NAME);
				builder.append(" ");
				builder.append(context.getString(R.string.invited_a_friend));
				builder.append(TXT_MSG_1);
				builder.append(" ");
		    } else if (activityType == ActivityType.Me) {
				builder.append(context.getString(R.string.me_invited_a_friend));
				builder.append(TXT_MSG_1);
				builder.append(" ");
		    } else if (activityType == ActivityType.Friend) {
				builder.append(context.getString(R.string.invited_a_friend));
				builder.append(TXT_MSG_1);
				builder.append(" ");
		    }
			
		} else if (type.equals("INV")) {
			
			builder.append(TXT_MSG_1);
			builder.append(" ");
			builder.append(context.getString(R.string.signed_up_to_pelritec));
			builder.append("(");
			builder.append(TXT_POINT);
			builder.append(context.getString(R.string.point));
			builder.append(")");
			
		} else if (type.equals("BADGE_W")) {
			
			if (activityType == ActivityType.Public) {
				builder.append(TXT_NAME);
				builder.append(" ");
				builder.append(context.getString(R.string.earned_badge));
				builder.append(TXT_MSG_1);
				builder.append(" ");
				builder.append(TXT_MSG_2);
		    } else if (activityType == ActivityType.Me) {
				builder.append(context.getString(R.string.me_earned_badge));
				builder.append(TXT_MSG_1);
				builder.append(" ");
				builder.append(TXT_MSG_2);
		    } else if (activityType == ActivityType.Friend) {
				builder.append(context.getString(R.string.earned_badge));
				builder.append(TXT_MSG_1);
				builder.append(" ");
				builder.append(TXT_MSG_2);
		    }
			
		} else if (type.equals("BADGE_L")) {
			
			if (activityType == ActivityType.Public) {
				builder.append(TXT_NAME);
				builder.append(" ");
				builder.append(context.getString(R.string.lost_badge));
				builder.append(TXT_MSG_1);
				builder.append(" ");
				builder.append(TXT_MSG_2);
		    } else if (activityType == ActivityType.Me) {
				builder.append(context.getString(R.string.me_lost_badge));
				builder.append(TXT_MSG_1);
				builder.append(" ");
				builder.append(TXT_MSG_2);
		    } else if (activityType == ActivityType.Friend) {
				builder.append(context.getString(R.string.lost_badge));
				builder.append(TXT_MSG_1);
				builder.append(" ");
				builder.append(TXT_MSG_2);
		    }
			
		} else if (type.equals("SIGN_UP")) {
			
			builder.append(TXT_NAME);
			builder.append(" ");
			builder.append(context.getString(R.string.signed_up));

		} else if (type.equals("GIFT_D")) {
			
			if (locale.toUpperCase().indexOf("tr".toUpperCase())!=-1) {
			
				builder.append(TXT_NAME);
				builder.append(" ");
				builder.append(context.getString(R.string.to_a_friend));
				builder.append("("+TXT_MSG_2+") ");
				// Only this locale group picks the donation phrase by perspective. The other group
				// appends gift_donate_me for every perspective.
				if (activityType == ActivityType.Me) {
					builder.append(context.getString(R.string.gift_donate_me));
				} else {
					builder.append(context.getString(R.string.gift_donate_f));
				}
				builder.append(": ");
				builder.append(TXT_MSG_1);
				
			} else {
				
				builder.append(TXT_NAME);
				builder.append(" ");
				builder.append(context.getString(R.string.gift_donate_me));
				builder.append(" ");
				builder.append(context.getString(R.string.to_a_friend));
				builder.append("("+TXT_MSG_2+") ");
				builder.append(": ");
				builder.append(TXT_MSG_1);
				
			}
			
		} else if (type.equals("GIFT_W")) {
			
			builder.append(TXT_NAME);
			builder.append(" ");
			if (activityType == ActivityType.Me) {
				builder.append(context.getString(R.string.me_earned_gift));
			} else {
				builder.append(context.getString(R.string.earned_gift));
			}
			builder.append(" ");
			builder.append(TXT_MSG_1);

		} else if (type.equals("GIFT_RDM")) {
			
			builder.append(TXT_NAME);
			builder.append(" ");
			if (activityType == ActivityType.Me) {
				builder.append(context.getString(R.string.me_earned_gift));
			} else {
				builder.append(context.getString(R.string.earned_gift));
			}
			builder.append(" ");
			builder.append(TXT_MSG_1);

		} else if (type.equals("GIFT_EXRQ")) {
			
			if (locale.toUpperCase().indexOf("tr".toUpperCase())!=-1) {
			
				builder.append(TXT_NAME);
				builder.append(" ");
				builder.append(context.getString(R.string.to_a_friend));
				builder.append("("+TXT_MSG_2+") ");
				if (activityType == ActivityType.Me) {
					builder.append(context.getString(R.string.me_exc_req_gift));
				} else {
					builder.append(context.getString(R.string.exc_req_gift));
				}
				builder.append(": ");
				builder.append(TXT_MSG_1);
				
			} else {
				
				builder.append(TXT_NAME);
				builder.append(" ");
				builder.append(context.getString(R.string.exc_req_gift));
				builder.append(" ");
				builder.append(context.getString(R.string.to_a_friend));
				builder.append("("+TXT_MSG_2+") ");
				builder.append(": ");
				builder.append(TXT_MSG_1);
				
			}

		} else if (type.equals("GIFT_EXC")) {
			
			builder.append(TXT_NAME);
			builder.append(" ");
			if (activityType == ActivityType.Me) {
				builder.append(context.getString(R.string.me_exc_req_gift_accpt));
			} else {
				builder.append(context.getString(R.string.exc_req_gift_accpt));
			}
			builder.append(" ");
			builder.append(TXT_MSG_1);

		} else if (type.equals("GIFT_EXRJ")) {
			
			builder.append(TXT_NAME);
			builder.append(" ");
			if (activityType == ActivityType.Me) {
				builder.append(context.getString(R.string.me_exc_req_gift_dec));
			} else {
				builder.append(context.getString(R.string.exc_req_gift_dec));
			}
			builder.append(" ");
			builder.append(TXT_MSG_1);

		} else if (type.equals("IMP")) {
			
			if (activityType == ActivityType.Me) {
				builder.append(context.getString(R.string.viewed_deal));
				builder.append(" "+TXT_MSG_2);
				builder.append(" - ");
				builder.append(TXT_MSG_1);
			} else {
				builder.append(TXT_NAME);
				builder.append(" ");
				builder.append(context.getString(R.string.viewed_deal));
				builder.append(" "+TXT_MSG_2);
				builder.append(" - ");
				builder.append(TXT_MSG_1);
			}

		} else if (type.equals("MKT_SHPD")) {
			
			if (activityType == ActivityType.Me) {
				builder.append(context.getString(R.string.shopped_at_market));
				builder.append(" ");
				builder.append(TXT_MSG_1);
			} else {
				builder.append(TXT_NAME);
				builder.append(" ");
				builder.append(context.getString(R.string.shopped_at_market));
				builder.append(" ");
				builder.append(TXT_MSG_1);	
			}

		} else if (type.equals("DND_OPEN")) {
			
			builder.append(TXT_NAME);
			builder.append(" ");
			builder.append(context.getString(R.string.opened_a_tab));
			builder.append(TXT_MSG_1);

		} else if (type.equals("DND_JOIN")) {
			
			builder.append(TXT_NAME);
			builder.append(" ");
			builder.append(context.getString(R.string.joined_tab_1));
			builder.append("("+TXT_MSG_2+") ");
			builder.append(context.getString(R.string.joined_tab_2));
			builder.append(TXT_MSG_1);

		} else if (type.equals("DND_PAY")) {
			
			builder.append(TXT_NAME);
			builder.append(" ");
			builder.append(context.getString(R.string.paid_a_tab));
			builder.append(TXT_MSG_1);

		}  else if (type.equals("MKT_IMP")) {
				
			builder.append(TXT_NAME);
			builder.append(" ");
			builder.append(context.getString(R.string.viewed_a_product));
			builder.append(TXT_MSG_1);
			builder.append(" - ");
			builder.append(TXT_MSG_2);
		}
		
		// The built markup is parsed only here, so the tags built above become spans at this point.
		return Html.fromHtml(builder.toString());
	}

}
