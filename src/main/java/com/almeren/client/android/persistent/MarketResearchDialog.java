/*
 * Builds and shows a themed consent dialog about device data measured for market research. It has
 * a message, Terms of Service and Privacy Policy links, an OK button and an underlined Cancel
 * text. The whole view tree is built in code: a vertical content container holds the message, the
 * two links and a nested buttons container. show() returns the dialog, and the click listeners are
 * attached only afterwards because they need that dialog reference to dismiss it. OK and Cancel
 * each record the choice through calls on b, and only OK calls registerApp with the given appId.
 */
package com.almeren.client.android.persistent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

class MarketResearchDialog {

    /**
     * Used when the caller passes a null theme, and compared later to decide whether the text must
     * be forced light.
     */
    private static final Integer DEFAULT_THEME = android.R.style.Theme_Dialog;
    private static final Integer LIGHT_TEXT_COLOR = android.graphics.Color.WHITE;

    public static void show(final Activity activity, final String appId, Integer theme) {

        final Context appContext = activity.getApplicationContext();
        final String marketResearchMessage = "Aggregated device data, including location and apps, is measured for the purposes of market research by Placed, Inc.";
        final String cancelMessage = "Cancel";
        final String okMessage = "OK";
        final String dialogTitle = "Market Research";


        float scale = activity.getResources().getDisplayMetrics().density;
        // Converts 5 dp to pixels, rounding to nearest: at density 2.0 this gives 10.5, truncated
        // to 10 px; at density 1.5 it gives 8.0, so 8 px.
        final int padding = (int) (5 * scale + 0.5f);

        if (theme == null) {
            theme = DEFAULT_THEME;
        }

        // The ContextThemeWrapper makes the builder, and the containers built the same way, use
        // the chosen theme instead of the activity's own theme.
        final android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(new ContextThemeWrapper(activity, theme));

        dialogBuilder.setTitle(dialogTitle);

        //<editor-fold defaultstate="collapsed" desc="contentContainer">
        android.widget.LinearLayout contentContainer = new android.widget.LinearLayout(new ContextThemeWrapper(activity, theme));
        contentContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentContainer.setOrientation(android.widget.LinearLayout.VERTICAL);
        contentContainer.setPadding(padding, padding, padding, padding);

        //<editor-fold defaultstate="collapsed" desc="messageView">
        TextView messageView = new TextView(activity);
        messageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        messageView.setText(marketResearchMessage);
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="privacyView">
        TextView privacyView = new TextView(activity);
        // Html.fromHtml turns the anchor into a clickable URL span, but taps only open it because
        // of the LinkMovementMethod set on the next line.
        privacyView.setText(Html.fromHtml("<u><a href=\"https://privacy.example/policy\">Privacy Policy</a></u>"));
        privacyView.setMovementMethod(LinkMovementMethod.getInstance());
        privacyView.setPadding(0, padding, 0, 0);
        privacyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="termsOfServiceView">
        TextView termsOfServiceView = new TextView(activity);
        termsOfServiceView.setText(Html.fromHtml("<u><a href=\"http://www.almeren.com/terms-of-service-panelist\">Terms of Service</a></u>"));
        termsOfServiceView.setMovementMethod(LinkMovementMethod.getInstance());
        termsOfServiceView.setPadding(0, padding, 0, 0);
        termsOfServiceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //</editor-fold>

        contentContainer.addView(messageView);
        // The order of addView calls sets the vertical order: message, then Terms of Service, then
        // Privacy Policy, with the buttons container added last.
        contentContainer.addView(termsOfServiceView);
        contentContainer.addView(privacyView);
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="buttons">
        android.widget.LinearLayout buttonsContainer = new android.widget.LinearLayout(new ContextThemeWrapper(activity, theme));
        buttonsContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        buttonsContainer.setOrientation(android.widget.LinearLayout.VERTICAL);

        //<editor-fold defaultstate="collapsed" desc="okButton">
        Button okButton = new Button(appContext);
        okButton.setText(okMessage);
        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, padding, 0, padding);
        okButton.setLayoutParams(layoutParams);

        buttonsContainer.addView(okButton);
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="cancelView">
        TextView cancelView = new TextView(activity);
        cancelView.setText(Html.fromHtml("<u>" + cancelMessage + "</u>"));
        cancelView.setPadding(0, padding, 0, padding);
        // Gravity.CENTER in the FrameLayout params centers the text view inside the full-width
        // frame, and setGravity centers the text within the view's own bounds.
        cancelView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        cancelView.setGravity(Gravity.CENTER);

        FrameLayout frameLayout = new FrameLayout(new ContextThemeWrapper(activity, theme));
        frameLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        frameLayout.addView(cancelView);
        //</editor-fold>

        buttonsContainer.addView(frameLayout);
        //</editor-fold>

        contentContainer.addView(buttonsContainer);


        // With cancelable false, the back key and touches outside do not close the dialog, so the
        // user has to choose OK or Cancel.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(contentContainer);

        // The default dark dialog theme needs light text
        if (DEFAULT_THEME.equals(theme)) {
            messageView.setTextColor(LIGHT_TEXT_COLOR);
            cancelView.setTextColor(LIGHT_TEXT_COLOR);
            okButton.setTextColor(LIGHT_TEXT_COLOR);
        }

        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // On cancellation the app is registered with appId, and b.b is called with true
                // both before and after the registration.
                b.b(appContext, true);
                PlacedAgent.registerApp(appContext, appId);
                b.b(appContext, true);
            }
        });

        // show() creates, displays and returns the dialog; the views are already in it, so
        // listeners can still be set on them below.
        final AlertDialog dialog = dialogBuilder.show();

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK passes true to b.a, registers the app, passes true to b.b, then closes the
                // dialog.
                b.a(appContext, true);
                PlacedAgent.registerApp(appContext, appId);
                b.b(appContext, true);
                dialog.dismiss();
            }
        });


        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel passes false to b.a and skips registration, but still passes true to b.b
                // before closing.
                b.a(appContext, false);
                b.b(appContext, true);
                dialog.dismiss();
            }
        });


    }
}
