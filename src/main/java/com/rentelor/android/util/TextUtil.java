/*
 * Turns app data into display strings: user-facing exception messages, delimiter-joined lists,
 * distances, industry names and codes, menu option arrays and a bold linked rules text. Strings
 * come from resources through ResourceUtil, and date text is delegated to DateUtil. Industry codes
 * have two levels: the hundreds part picks a group in SECONDINDUSTRY and the last two digits pick
 * a 1-based entry, with 9999 standing for the last first-level entry.
 */
package com.rentelor.android.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.rentelor.android.R;
import com.rentelor.android.text.style.WebTextSpan;
import com.rentelor.error.FoxflyException;
import com.rentelor.error.NetworkException;
import com.rentelor.error.ParseException;
import com.rentelor.error.PlainException;
import com.rentelor.type.IdentityInfo;
import com.rentelor.util.UrlUtil;

import java.util.Date;
import java.util.List;

public class TextUtil {
  public static final String SPACE = " ";

  public static final String TITLE_SEGMENT_SEPARATOR = "-";

  /**
   * One string array per first-level industry, indexed by the hundreds part of a code minus one;
   * getIndustryId assumes position i here pairs with entry i of first_industry.
   */
  public static final int[] SECONDINDUSTRY = { R.array.tec_industry,
      R.array.resource_people_industry, R.array.eco_industry,
      R.array.ad_industry, R.array.media_industry, R.array.art_industry,
      R.array.coprate_service_industry, R.array.law_industry,
      R.array.goods_industry, R.array.tra_industry,
      R.array.pro_service_industry, R.array.edu_industry,
      R.array.real_industry, R.array.trans_industry,
      R.array.health_industry, R.array.fac_industry, R.array.farm_industry,
      R.array.org_industry, R.array.non_industry };

  public static final int[] FIRSTINDUSTRY = { R.array.first_industry };

  public static final String getShortenExceptionMessage(FoxflyException exception) {
    String message = null;
    // Network and parse errors get fixed resource text; plain exceptions leave message null so
    // only their own message is shown; any other FoxflyException gets the connection error text.
    if (exception instanceof NetworkException) {
      message = ResourceUtil.getString(R.string.network_error);
    } else if (exception instanceof ParseException) {
      message = ResourceUtil.getString(R.string.parse_error);
    } else if (exception instanceof PlainException) {
      // plain exceptions show only their own message
    } else {
      message = ResourceUtil.getString(R.string.connection_error);
    }
    // In debuggable builds the raw message follows the resource text after a space, e.g. a network
    // error with message "timeout" gives the network_error text, a space, then "timeout".
    if (TextUtils.isEmpty(message)) {
      return exception.getMessage();
    } else if (ApplicationUtil.isDebuggable()) {
      return new StringBuilder(message).append(SPACE)
          .append(exception.getMessage()).toString();

    } else {
      return message;
    }
  }

  public static final String getDateDescription(Date time) {
    return DateUtil.getDateDescription(time);
  }


  public static final <T> String getDelimiterSeparatedString(String delimiter,
      List<T> list) {
    return TextUtils.join(delimiter, list);
  }

  public static final <T> String getDelimiterSeparatedString(String delimiter,
      T... ts) {
    return TextUtils.join(delimiter, ts);
  }

  public static final <T> String getTitleString(T... ts) {
    return getDelimiterSeparatedString(TITLE_SEGMENT_SEPARATOR, ts);
  }

  /**
   * The ints are boxed first because passing an int[] to the T... overload would bind T to int[]
   * and join it as a single element.
   */
  public static final String getDelimiterSeparatedString(String delimiter,
								 int... ts) {
	Integer[] boxed = new Integer[ts.length];
    for(int i=0; i<ts.length; i++) {
    	boxed[i] = ts[i];
    }
    return getDelimiterSeparatedString(delimiter, boxed);
  }

  public static final String[] getRemoveFriendOptions(IdentityInfo personInfo) {
    String name = personInfo.getFullName();
    return new String[] { String.format(
        ResourceUtil.getString(R.string.remove_friend_format), name) };
  }

  /**
   * Option order depends on the flags, so one index means different actions: delete is index 0 for
   * a sent image, 1 for a failed image or sent text, and 2 for failed text.
   */
  public static final String[] getMyMessageOptions(boolean success, boolean isImg) {
    if (isImg) {
      if (success) {
        return new String[] { ResourceUtil.getString(R.string.delete),
            ResourceUtil.getString(R.string.delete_all) };
      } else {
        return new String[] { ResourceUtil.getString(R.string.send_again),
            ResourceUtil.getString(R.string.delete),
            ResourceUtil.getString(R.string.delete_all) };
      }
    } else {
      if (success) {
        return new String[] { ResourceUtil.getString(R.string.copy),
            ResourceUtil.getString(R.string.delete),
            ResourceUtil.getString(R.string.delete_all) };
      } else {
        return new String[] { ResourceUtil.getString(R.string.send_again),
            ResourceUtil.getString(R.string.copy),
            ResourceUtil.getString(R.string.delete),
            ResourceUtil.getString(R.string.delete_all) };
      }
    }
  }

  public static final String[] getOtherMessageOptions(boolean isImg) {
    return isImg ? new String[] { ResourceUtil.getString(R.string.delete), ResourceUtil.getString(R.string.delete_all) } :
      new String[] { ResourceUtil.getString(R.string.copy), ResourceUtil.getString(R.string.delete), ResourceUtil.getString(R.string.delete_all) };
  }

  public static final String[] getDeleteOptions() {
    return new String[] { ResourceUtil.getString(R.string.delete_all) };
  }

  public static final String getNearbyDistanceDesc(int distance) {
    // Negative means unknown. Up to 1000 shows whole meters, so 1000 gives "1000" plus the meter
    // text; above that kilometres are rounded half up, so 1499 gives 1 and 1500 gives 2.
    return distance < 0 ? ResourceUtil.getString(R.string.unknow_name) :
        distance <= 1000 ? new StringBuilder(String.valueOf(distance)).append(
        SPACE).
            append(ResourceUtil.getString(R.string.meter)).toString()
        : new StringBuilder(
        String.valueOf(Math.round((double) distance / 1000))).
            append(SPACE).
            append(ResourceUtil.getString(R.string.kilometers)).toString();
  }

  public static final String getIndustry(int value) {
    // 9999 and 99 both map to the last first-level name. Otherwise, e.g., 203 reads entry 2 of
    // SECONDINDUSTRY[1]; callers must pass a code whose hundreds part is 1 to 19 and whose last
    // two digits are at least 1 and within that group's array.
    if (value == 9999 || value == 99)
      return ResourceUtil.getStringArray(FIRSTINDUSTRY[0])[ResourceUtil
          .getStringArray(FIRSTINDUSTRY[0]).length - 1];
    else
      return ResourceUtil
          .getStringArray(SECONDINDUSTRY[value / 100 - 1])[(value % 100) - 1];
  }

  public static final int getIndustryId(String name) {
    // Null or empty names return 0.
    if (!TextUtils.isEmpty(name)) {
      for (int i = 0; i < ResourceUtil.getStringArray(FIRSTINDUSTRY[0]).length; i++) {
        // The last first-level entry has no second-level array to search; reaching it means no
        // earlier group matched, so any unknown non-empty name returns 9999.
        if (i == ResourceUtil.getStringArray(FIRSTINDUSTRY[0]).length - 1)
          return 9999;
        for (int j = 0; j < ResourceUtil.getStringArray(SECONDINDUSTRY[i]).length; j++) {
          if (name.equals(ResourceUtil.getStringArray(SECONDINDUSTRY[i])[j])) {
            // Inverse of getIndustry: group index 1 and entry index 2 give 203.
            return (i + 1) * 100 + (j + 1);
          }
        }
      }
    }
    return 0;
  }

  public static final String getFirstIndustry(int value) {
    // 1-based index into first_industry, so 1 is the first name; here only 9999 maps to the last
    // entry, not 99 as in getIndustry.
    return value == 9999 ? ResourceUtil.getStringArray(FIRSTINDUSTRY[0])[ResourceUtil
        .getStringArray(FIRSTINDUSTRY[0]).length - 1] : ResourceUtil
        .getStringArray(FIRSTINDUSTRY[0])[value - 1];
  }

  /**
   * Get the Rules Spannable out of source text
   *
   * @param context    Context
   * @param sourceText the source text of rules
   * @return SpannableString
   */
  public static final SpannableString getRulesSpannableString(Context context,
      String sourceText) {
    // The whole text gets one WebTextSpan for the web agreement page plus bold style; exclusive
    // bounds keep text inserted at either end outside both spans.
    final SpannableString ss = new SpannableString(sourceText);
    ss.setSpan(
        new WebTextSpan(context, UrlUtil.getWebApi("ad/agreement")),
        0, ss.length(),
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(),
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    return ss;
  }

  public static final CharSequence getRulesText(Context context,
      String sourceText) {
    // Returns a SpannableStringBuilder holding the same text and spans, since append copies the
    // spans of a Spanned source.
    final SpannableStringBuilder ssb = new SpannableStringBuilder();
    ssb.append(getRulesSpannableString(context, sourceText));
    return ssb;
  }

}
