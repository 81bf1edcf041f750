/*
 * Static helpers for the app: keyboard control, view slide and scale animations, time and date
 * text, lenient string-to-number parsing, URL host and port splitting, file inlining with a
 * "[[INLINE]]" marker, VPN profile naming and simple dialogs. The date-text methods all format
 * with the shared sLocale, which setLocale changes for every later call. Most parsers return a
 * default instead of throwing: 0, "", null or a passed-in fallback.
 */
package de.blinkt.openvpn.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;

import com.syreno.pro.R;

import de.blinkt.openvpn.VpnProfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The class contains common utilities used by this application
 */
public class CommonUtils {
    /**
     * Fractions of the reference size, parent or self, used as animation start and end offsets:
     * PERCENTAGE_FULL is one whole size, PERCENTAGE_ZEROR none.
     */
    private static final float PERCENTAGE_FULL = 1f;
    private static final float PERCENTAGE_ZEROR = 0f;
    /**
     * Durations in milliseconds: 200 for the self-relative slides and the scale animations, 500
     * for the parent-relative slides.
     */
    private static final int DEFAULT_ANIMATE_DURATION = 200;
    private static final int ANIMATION_DURATION = 500;
    /**
     * Locale shared by every SimpleDateFormat built here; setLocale changes it for all later
     * calls.
     */
    private static Locale sLocale = Locale.ENGLISH;


    public static void setLocale(Locale locale) {
        sLocale = locale;
    }

    /**
     * Does nothing when no view in the activity has focus, since there is no window token to hide
     * the keyboard from; HIDE_NOT_ALWAYS leaves a keyboard that was forced open by the user
     * showing.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager im = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = activity.getCurrentFocus();
        if (v != null) {
            im.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Removes commas, parentheses, hyphens, underscores and spaces, leaving other characters in
     * place: "(012) 345-6789" becomes "0123456789"; null or empty input returns null, not "".
     */
    public static String formatPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }

        return phoneNumber.replaceAll(",", "").replaceAll("\\(", "")
                .replaceAll("\\)", "").replaceAll("-", "").replaceAll("_", "")
                .replaceAll(" ", "");
    }

    /**
     * Slides the view vertically from one parent height below its place (Y 1.0) up to its place (Y
     * 0.0) over 500 ms; X stays put.
     */
    public static void animationBottomUp(View view) {
        Animation alphaAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, PERCENTAGE_FULL,
                TranslateAnimation.RELATIVE_TO_PARENT, PERCENTAGE_ZEROR);
        alphaAnimation.setDuration(ANIMATION_DURATION);
        view.startAnimation(alphaAnimation);
    }

    /**
     * Reverse of animationBottomUp: moves the view from its place down by one parent height.
     * fillAfter is not set, so the view is drawn back in its layout position when the animation
     * ends unless a listener hides it.
     */
    public static void animationTopDown(View view) {
        Animation alphaAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.f,
                TranslateAnimation.RELATIVE_TO_PARENT, PERCENTAGE_ZEROR,
                TranslateAnimation.RELATIVE_TO_PARENT, PERCENTAGE_FULL);
        alphaAnimation.setDuration(ANIMATION_DURATION);
        view.startAnimation(alphaAnimation);
    }

    /**
     * Same slide as animationBottomUp, with a listener for start and end callbacks, such as
     * changing visibility when the slide finishes.
     */
    public static void animationBottomUp(View view,
                                         AnimationListener animationlistener) {
        Animation alphaAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, PERCENTAGE_FULL,
                TranslateAnimation.RELATIVE_TO_PARENT, PERCENTAGE_ZEROR);
        alphaAnimation.setDuration(ANIMATION_DURATION);
        alphaAnimation.setAnimationListener(animationlistener);
        view.startAnimation(alphaAnimation);
    }

    public static void animationTopDown(View view,
                                        AnimationListener animationlistener) {
        Animation alphaAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.f,
                TranslateAnimation.RELATIVE_TO_PARENT, PERCENTAGE_ZEROR,
                TranslateAnimation.RELATIVE_TO_PARENT, PERCENTAGE_FULL);
        alphaAnimation.setDuration(ANIMATION_DURATION);
        alphaAnimation.setAnimationListener(animationlistener);
        view.startAnimation(alphaAnimation);
    }

    /**
     * Moves horizontally, not vertically: X goes from one full parent width to 0 while Y stays at
     * 0, so the view enters from the right.
     */
    public static void animationShowFromTop(View view) {
        Animation alphaAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, PERCENTAGE_FULL,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, PERCENTAGE_ZEROR,
                TranslateAnimation.RELATIVE_TO_PARENT, PERCENTAGE_ZEROR);
        alphaAnimation.setDuration(ANIMATION_DURATION);
        view.startAnimation(alphaAnimation);
    }

    /**
     * Also horizontal: X goes from 0 to one full parent width, so the view leaves to the right and
     * then snaps back when the animation ends.
     */
    public static void animationHideToTop(View view) {
        Animation alphaAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, PERCENTAGE_FULL,
                TranslateAnimation.RELATIVE_TO_PARENT, PERCENTAGE_ZEROR,
                TranslateAnimation.RELATIVE_TO_PARENT, PERCENTAGE_ZEROR);
        alphaAnimation.setDuration(ANIMATION_DURATION);
        view.startAnimation(alphaAnimation);
    }

    /**
     * Grows the view's height from 10% to full over 200 ms while the width stays unchanged; the
     * pivot is the view's own top-left corner, so it unfolds downward from its top edge.
     */
    public static void animationToShowBottom(View view) {
        float fromXScale = 1f;
        float toXScale = 1f;
        float fromYScale = 0.1f;
        float toYScale = 1f;
        ScaleAnimation scaleAnimation = new ScaleAnimation(fromXScale,
                toXScale, fromYScale, toYScale, ScaleAnimation.RELATIVE_TO_SELF, PERCENTAGE_ZEROR,
                ScaleAnimation.RELATIVE_TO_SELF, PERCENTAGE_ZEROR);
        scaleAnimation.setDuration(DEFAULT_ANIMATE_DURATION);
        view.startAnimation(scaleAnimation);
    }

    /**
     * Mirror of animationToShowBottom: the height shrinks from full to 10% toward the top edge,
     * and the view returns to full size when the animation ends.
     */
    public static void animationToHideTop(View view) {
        float fromXScale = 1f;
        float toXScale = 1f;
        float fromYScale = 1f;
        float toYScale = 0.1f;
        ScaleAnimation scaleAnimation = new ScaleAnimation(fromXScale,
                toXScale, fromYScale, toYScale, ScaleAnimation.RELATIVE_TO_SELF, PERCENTAGE_ZEROR,
                ScaleAnimation.RELATIVE_TO_SELF, PERCENTAGE_ZEROR);
        scaleAnimation.setDuration(DEFAULT_ANIMATE_DURATION);
        view.startAnimation(scaleAnimation);
    }

    /**
     * Offsets here are in the view's own width, not the parent's: X goes from -1.0, fully left of
     * its place, to 0 over 200 ms.
     */
    public static void animationShowFromLeft(View view) {
        Animation alphaAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, PERCENTAGE_ZEROR,
                TranslateAnimation.RELATIVE_TO_SELF, PERCENTAGE_ZEROR);
        alphaAnimation.setDuration(DEFAULT_ANIMATE_DURATION);
        view.startAnimation(alphaAnimation);

    }

    /**
     * Moves the view one of its own widths to the left, from 0 to -1.0.
     */
    public static void animationHideToLeft(View view) {
        Animation alphaAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, PERCENTAGE_ZEROR,
                TranslateAnimation.RELATIVE_TO_SELF, PERCENTAGE_ZEROR);
        alphaAnimation.setDuration(DEFAULT_ANIMATE_DURATION);
        view.startAnimation(alphaAnimation);

    }

    /**
     * Enters from one of its own widths to the right (X 1.0 to 0) over 200 ms.
     */
    public static void animationShowFromRight(View view) {
        Animation alphaAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, PERCENTAGE_ZEROR,
                TranslateAnimation.RELATIVE_TO_SELF, PERCENTAGE_ZEROR);
        alphaAnimation.setDuration(DEFAULT_ANIMATE_DURATION);
        view.startAnimation(alphaAnimation);
    }

    public static void animationHideToRight(View view) {
        Animation alphaAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, PERCENTAGE_ZEROR,
                TranslateAnimation.RELATIVE_TO_SELF, PERCENTAGE_ZEROR);
        alphaAnimation.setDuration(DEFAULT_ANIMATE_DURATION);
        view.startAnimation(alphaAnimation);
    }

    /**
     * Same motion as the one-argument animationShowFromRight, but the caller sets the duration in
     * milliseconds and a listener.
     */
    public static void animationShowFromRight(View view, int duration,
                                              AnimationListener anim) {
        Animation alphaAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, PERCENTAGE_ZEROR,
                TranslateAnimation.RELATIVE_TO_SELF, PERCENTAGE_ZEROR);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setAnimationListener(anim);
        view.startAnimation(alphaAnimation);
    }

    public static void animationHideToRight(View view, int duration,
                                            AnimationListener anim) {
        Animation alphaAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, PERCENTAGE_ZEROR,
                TranslateAnimation.RELATIVE_TO_SELF, PERCENTAGE_ZEROR);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setAnimationListener(anim);
        view.startAnimation(alphaAnimation);
    }

    public static boolean is24HourFormat(Context context) {
        return DateFormat.is24HourFormat(context);
    }

    /**
     * Picks the 24-hour or 12-hour form from the device's time-format setting, so the same
     * interval can read as "13:00 - 14:00" or "01:00 PM - 02:00 PM".
     */
    public static String formatTimeDuration(Context context, long startTime,
                                            long duration, String nextDay) {
        if (is24HourFormat(context)) {
            return format24Hour(startTime, duration, nextDay);
        }

        return format12Hour(startTime, duration, nextDay);
    }

    /**
     * Formats the start and the end (start plus duration, both in epoch milliseconds) in the
     * default time zone; for example a 23:30 start with a 3,600,000 ms duration gives "23:30 -
     * 00:30(" + nextDay + ")".
     */
    public static String format24Hour(long startTime, long duration,
                                      String nextDay) {
        Calendar calNow = Calendar.getInstance();
        calNow.setTimeInMillis(startTime);

        Calendar calAnd = Calendar.getInstance();
        calAnd.setTimeInMillis(startTime + duration);

        String strTime = String.format("%02d:%02d - %02d:%02d",
                calNow.get(Calendar.HOUR_OF_DAY),
                calNow.get(Calendar.MINUTE),
                calAnd.get(Calendar.HOUR_OF_DAY), calAnd.get(Calendar.MINUTE));

        // Only the day-of-month numbers are compared, so the nextDay suffix is appended whenever
        // the end falls on a differently numbered day.
        if (calNow.get(Calendar.DAY_OF_MONTH) != calAnd
                .get(Calendar.DAY_OF_MONTH)) {
            strTime = String.format("%s(%s)", strTime, nextDay);
        }

        return strTime;

    }

    /**
     * Formats with "hh:mm a" in sLocale, so AM/PM text follows that locale; any exception leaves
     * the result as "".
     */
    public static String format12Hour(long startTime, long duration,
                                      String nextDay) {
        String ret = "";
        try {
            Date dateStart = new Date(startTime);
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", sLocale);
            String start = sdf.format(dateStart);

            Date dateEnd = new Date(startTime + duration);
            SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm a", sLocale);
            String end = sdf1.format(dateEnd);

            Calendar calNow = Calendar.getInstance();
            calNow.setTime(dateStart);

            Calendar calAnd = Calendar.getInstance();
            calAnd.setTime(dateEnd);
            if (calNow.get(Calendar.DAY_OF_MONTH) != calAnd
                    .get(Calendar.DAY_OF_MONTH)) {
                ret = String.format("%s - %s(%s)", start, end, nextDay);
            } else {
                ret = String.format("%s - %s", start, end);
            }
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * Truncates to whole minutes and drops the seconds: 5,430,000 ms is 5,430 s, or 1 hour and 30
     * minutes, which with units "h" and "m" gives "1h 30m".
     */
    public static String formatDuration(long duration, String hour, String min) {
        long timeInSeconds = duration / 1000;
        int hours = (int) (timeInSeconds / 3600);
        int minutes = (int) ((timeInSeconds % 3600) / 60);

        return String.format("%d%s %d%s", hours, hour, minutes, min);
    }

    /**
     * Builds "<full month name> <day>, <year>" from three separate formatters in sLocale; the day
     * has no leading zero.
     */
    public static String getCurrentDate() {
        String ret = "";
        try {
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("MMMMM", sLocale);
            String month = sdf.format(date);

            SimpleDateFormat sdf1 = new SimpleDateFormat("d", sLocale);
            String day = sdf1.format(date);

            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy", sLocale);
            String currentYear = sdf2.format(date);

            ret = String.format("%s %s, %s", month, day, currentYear);
        } catch (Exception e) {

        }

        return ret;
    }

    /**
     * The caller's pattern is used as given; an invalid pattern makes SimpleDateFormat throw,
     * which is caught, so "" comes back.
     */
    public static String getCurrentTimeByFormat(String format) {
        String time = "";
        try {
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat(format, sLocale);
            time = sdf.format(date);
        } catch (Exception e) {

        }

        return time;
    }

    /**
     * Five or more "E" letters select the full weekday name in sLocale.
     */
    public static String getCurrentDayInWeek() {
        String day = "";
        try {
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("EEEEE", sLocale);
            day = sdf.format(date);
        } catch (Exception e) {

        }
        return day;
    }

    public static String getCurrentDayOnly() {
        String day = "";
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("d", sLocale);
            day = sdf1.format(new Date());

        } catch (Exception e) {

        }

        return day;
    }

    public static String formatYearMonth(long time) {
        String ret = "";
        try {
            String format = "MM-yyyy";
            // == compares references, so the year-first order is used only when sLocale is the
            // very same object as Locale.CHINESE; every other locale gets "MM-yyyy".
            if (sLocale == Locale.CHINESE) {
                format = "yyyy-MM";
            }

            Date date = new Date(time);
            SimpleDateFormat sdf = new SimpleDateFormat(format, sLocale);
            ret = sdf.format(date);
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * Splits seconds into hours, minutes and seconds: 3725 gives 1, 2 and 5, which prints as
     * "01:02:05".
     */
    public static String formatTimeFromSecond(int totalSecond) {
        int hours = totalSecond / 3600;
        int minutes = (totalSecond % 3600) / 60;
        int seconds = totalSecond % 60;
        // At 100 hours or more the hours field is printed without a width, as in "100:00:00".
        String formatString = (hours < 100) ? "%02d:%02d:%02d" : "%d:%02d:%02d";
        return String.format(formatString, hours, minutes, seconds);
    }

    public static void sleep(long timeOut) {
        try {
            Thread.sleep(timeOut);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again after catching the exception, so code further up can
            // still see that the thread was interrupted.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Returns "V0.0.1" when the package manager cannot find this app's own package.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "V0.0.1";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            versionName = pinfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {

        }

        return versionName;
    }

    public static boolean isSmallThanHoneyComb() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * isDigitsOnly rejects signs and separators, so "-5" and "1,000" give 0; a digit string too
     * large for a long throws NumberFormatException, which is caught, and that also gives 0.
     */
    public static long toLong(String value) {
        long ret = 0;

        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
            try {
                ret = Long.parseLong(value);
            } catch (NumberFormatException e) {
            }
        }

        return ret;
    }

    /**
     * Same rules as toLong but for int, so "3000000000" overflows and returns 0.
     */
    public static int toInt(String value) {
        int ret = 0;
        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
            try {
                ret = Integer.parseInt(value);
            } catch (NumberFormatException e) {

            }
        }

        return ret;
    }

    public static String getDomain(String url) {
        if (!TextUtils.isEmpty(url)) {
            int domainStartIndex = url.indexOf("://");
            int domainEndIndex = url.lastIndexOf(':');
            if (domainEndIndex >= 0 && domainEndIndex > domainStartIndex) {
                url = url.substring(0, domainEndIndex);
            }
        }
        return url;
    }

    public static int getPort(String url, int defaultPort) {
        if (!TextUtils.isEmpty(url)) {
            int domainStartIndex = url.indexOf("://");
            int domainEndIndex = url.lastIndexOf(':');
            if (domainEndIndex >= 0 && domainEndIndex > domainStartIndex) {
                try {
                    String port = url.substring(domainEndIndex + 1);
                    defaultPort = Integer.valueOf(port);
                } catch (NumberFormatException e) {

                }
            }
        }
        return defaultPort;
    }

    /**
     * Parses only the first run of digits: "abc123def45" gives 123; no digits, or a run too long
     * for a long, gives 0.
     */
    public static long getNumbers(String str) {
        long result = 0;
        if (!TextUtils.isEmpty(str)) {

            try {
                String regEx = "\\d+";
                Pattern p = Pattern.compile(regEx);
                Matcher matcher = p.matcher(str);
                if (matcher.find()) {
                    result = Long.parseLong(matcher.group(0));
                }
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * Null or empty input is returned unchanged; otherwise the decoded bytes become a String in
     * the platform default charset, and input that is not valid Base64 is not caught here.
     */
    public static String decodeBase64(String inputString) {
        String result = inputString;

        if (!TextUtils.isEmpty(inputString)) {
            result = new String(Base64.decode(inputString, Base64.DEFAULT));
        }

        return result;
    }

    /**
     * Counts a network that is still connecting as online; no active network (null info) means
     * offline.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    //Use pattern to check the input
    public static boolean isValidStr(String str, String regex) {
        // matches() requires the whole string to fit the regex, not just a part of it; a bad
        // pattern or a null string throws a RuntimeException, which is caught and gives false.
        boolean isValid = false;
        try {
            Pattern pattern;
            Matcher matcher;
            pattern = Pattern.compile(regex);
            matcher = pattern.matcher(str);
            isValid = matcher.matches();
        } catch (RuntimeException e) {

        }
        return isValid;
    }

    /**
     * Sizes the buffer from file.length() and reads until it is full or read returns -1 at end of
     * file, because a single read may return fewer bytes than asked for.
     */
    public static byte[] readBytesFromFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        long len = file.length();
        byte[] bytes = new byte[(int) len];

        int offset = 0;
        int numRead;
        while (offset < bytes.length
                && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
            offset += numRead;
        }

        is.close();
        return bytes;
    }

    public static String embedFile(String source) {
        return embedFile(source, false);
    }

    /**
     * A string that already starts with "[[INLINE]]" is file content, not a path, so it is
     * returned as is; anything else is treated as a file path.
     */
    public static String embedFile(String source, boolean base64encode) {

        // Already embedded, nothing to do
        if (source == null || source.startsWith("[[INLINE]]"))
            return source;

        return readFileContent(new File(source), base64encode);
    }

    /**
     * Returns null when the file cannot be read; otherwise the result always carries the
     * "[[INLINE]]" prefix that embedFile checks for.
     */
    public static String readFileContent(File possibleFile,
                                         boolean base64encoded) {
        String ret = null;
        byte[] fileData = null;
        try {
            fileData = readBytesFromFile(possibleFile);
        } catch (IOException e) {
            return ret;
        }

        String data;
        // Base64 suits binary files; the plain branch decodes the bytes with the platform default
        // charset.
        if (base64encoded) {
            data = Base64.encodeToString(fileData, Base64.DEFAULT);
        } else
            data = new String(fileData);

        ret = "[[INLINE]]" + data;

        return ret;
    }

    /**
     * Sets vpnProfile.mName to a name ProfileManager does not yet hold. The start name is the
     * profile's own name, unless that is null or "converted Profile", in which case it is
     * "vpn_profile".
     */
    public static void setUniqueProfileName(Context context,
                                            ProfileManager profileManager, VpnProfile vpnProfile) {
        int i = 0;
        String newname = "vpn_profile";

        if (vpnProfile.mName != null && !"converted Profile".equals(vpnProfile.mName))
            newname = vpnProfile.mName;

        // The first clash moves to the converted_profile string and each further clash to
        // converted_profile_i followed by " " and the counter, so a third candidate ends in " 2";
        // every candidate is looked up again before it is used.
        while (profileManager.getProfileByName(newname) != null) {
            i++;
            if (i == 1)
                newname = context.getString(R.string.converted_profile);
            else
                newname = context.getString(R.string.converted_profile_i) + " " + i;
        }

        vpnProfile.mName = newname;
    }

    public static void showDialog(Activity context, String strTitle,
                                  String strText, int icon) {
        AlertDialog.Builder tDialog = new AlertDialog.Builder(context);
        tDialog.setIcon(icon);
        tDialog.setTitle(strTitle);
        tDialog.setMessage(strText);
        // A null listener means the OK button only dismisses the dialog.
        tDialog.setPositiveButton(R.string.ok_action, null);
        tDialog.show();
    }

}
