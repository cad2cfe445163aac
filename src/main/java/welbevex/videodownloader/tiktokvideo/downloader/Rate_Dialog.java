/*
 * Shows a rate-the-app dialog and keeps its state in SharedPreferences stored under the app's
 * package name. rateNow loads the app name and package into static fields, stores the current time
 * as the last launch and then shows the dialog. The three buttons decide what happens next: rating
 * opens the store page, no thanks only records that the dialog should not return, and remind later
 * just closes it. Nothing in this class checks the stored flags before showing the dialog; the
 * getters expose them to callers.
 */
package welbevex.videodownloader.tiktokvideo.downloader;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import welbevex.videodownloader.tiktokvideo.downloader.utils.FButton;

public class Rate_Dialog {
    /**
     * appName and packageName keep their initial values until rateNow sets them; showRateDialog
     * and getPackageName read them from here.
     */
    public static String appName = "";
    public static String packageName = "";
    /**
     * Keys used inside the shared preferences file named after the package.
     */
    public static String lastLaunchPrefKey = "last_launch_pref";
    public static String dontShowPrefKey = "dont_show_pref";
    public static String firstLaunchPrefKey = "first_launch_pref";


    public static String getPackageName() {
        return packageName;
    }

    /**
     * Returns false until the rate or no thanks button has stored true.
     */
    public static boolean getDontShowPref(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return preferences.getBoolean(dontShowPrefKey, false);
    }

    /**
     * Returns true until setFirstLaunchPref stores false.
     */
    public static boolean getFirstLaunchPref(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return preferences.getBoolean(firstLaunchPrefKey, true);
    }

    /**
     * Epoch milliseconds from the last rateNow call, or 0 if none was ever stored.
     */
    public static long getTimePref(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return preferences.getLong(lastLaunchPrefKey, 0);
    }

    /**
     * Order matters: the static names must be filled before showRateDialog reads appName for the
     * title and the rate button reads packageName for the store link.
     */
    public static void rateNow(Context context) {
        appName = context.getResources().getString(R.string.app_name);
        packageName = context.getPackageName();
        setTimePref(context, System.currentTimeMillis());
        showRateDialog(context);
    }

    public static void setDontShowPref(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // commit writes synchronously, and its boolean result is ignored here.
        preferences.edit().putBoolean(dontShowPrefKey, value).commit();
    }


    public static void setFirstLaunchPref(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        preferences.edit().putBoolean(firstLaunchPrefKey, value).commit();
    }

    public static void setTimePref(Context context, long value) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(lastLaunchPrefKey, value).commit();
    }

    public static void showRateDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touching outside does not close the dialog, so one of the buttons normally closes it.
        dialog.setCanceledOnTouchOutside(false);
        ((TextView) dialog.findViewById(R.id.txt_title)).setText(appName);
        ((TextView) dialog.findViewById(R.id.txt_desc)).setText("Please take a moment to rate us.\n Thanks for your support!");
        // The casts require these views to be FButton instances in rate_dialog; any other type
        // would throw ClassCastException.
        Button rate_yes = (FButton) dialog.findViewById(R.id.dial_rate);
        Button remind_later = (FButton) dialog.findViewById(R.id.dial_remind);
        Button no_thanks = (FButton) dialog.findViewById(R.id.dial_nothanks);

        rate_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is saved before the store is opened, so it is kept even if launching
                // the store fails.
                setDontShowPref(context, true);
                try {
                    // The market scheme targets an installed store app; if no activity handles it,
                    // ActivityNotFoundException triggers the https fallback to the store's web
                    // page.
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e2) {
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                dialog.dismiss();
            }
        });
        // Remind later changes no preference; the last-launch time was already written by rateNow.
        remind_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        no_thanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setDontShowPref(context, true);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
