/*
 * A non-cancelable custom dialog built through Builder, which collects title, message, icon,
 * layout and up to three button texts with their listeners, and build copies them into a new
 * dialog. The dialog reads those fields only in onCreate: it inflates the layout, hides the icon
 * or loads it, and reveals each button whose text was set. Clicks go to the stored listener with
 * the dialog itself and a which value of 0. Nothing here dismisses the dialog, so listeners do
 * that through the interface they receive.
 */
package com.dorvano.tablet.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatDialog;

import com.bumptech.glide.Glide;
import com.deepsgamestudios.commonlibrary.R;

public class DgAlert extends AppCompatDialog implements DialogInterface {

    private final DialogInterface dialog = this;

    private OnClickListener positiveListener;
    private OnClickListener negativeListener;
    private OnClickListener additionalListener;
    private String positiveText;
    private String negativeText;
    private String additionalText;
    private String title;
    private CharSequence message;
    private int icon;
    private int layout;

    /**
     * Private so that only Builder.build creates instances, and it fills every field before the
     * dialog is shown.
     */
    private DgAlert(Activity activity) {
        super(activity, R.style.DgAlertTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Back presses and outside touches do not close the dialog.
        this.setCancelable(false);

        // layout is never 0 here, because build substitutes the default dgalert layout.
        this.setContentView(layout);

        // An icon of 0 means none was set, so the view is removed from the layout; otherwise Glide
        // loads the drawable resource into it.
        if(icon == 0) {
            findViewById(R.id.dgalert_icon).setVisibility(View.GONE);
        } else {
            Glide.with(this.getContext()).load(icon).into((ImageView)findViewById(R.id.dgalert_icon));
        }

        LinearLayout buttonsView = this.findViewById(R.id.dgalert_btnview);
        // A boolean resource lets a configuration stack the buttons vertically; the null check
        // allows a custom layout with no button row.
        if(buttonsView != null && buttonsView.getResources().getBoolean(R.bool.dgalert_vertical)){
            buttonsView.setOrientation(LinearLayout.VERTICAL);
        }

        // LinkMovementMethod makes links inside a Spanned message clickable.
        if(message != null) {
            ((TextView) findViewById(R.id.dgalert_msg)).setMovementMethod(LinkMovementMethod.getInstance());
            ((TextView) findViewById(R.id.dgalert_msg)).setText(message);
        }

        if(title != null) ((TextView) findViewById(R.id.dgalert_title)).setText(title);

        // Each button is shown only when its text was set, and the positive one also takes focus
        // so it starts selected.
        if(positiveText != null) {
            final Button button = findViewById(R.id.dgAlert_positiveBtn);
            button.setVisibility(View.VISIBLE);
            button.setText(positiveText);
            button.setOnClickListener(v -> positiveListener.onClick(dialog,0));
            button.requestFocus();
        }

        if(negativeText != null) {
            final Button button = findViewById(R.id.dgAlert_negativeBtn);
            button.setVisibility(View.VISIBLE);
            button.setText(negativeText);
            button.setOnClickListener(v -> negativeListener.onClick(dialog,0));
        }

        if(additionalText != null) {
            final Button button = findViewById(R.id.dgAlert_addtionalBtn);
            button.setVisibility(View.VISIBLE);
            button.setText(additionalText);
            button.setOnClickListener(v -> additionalListener.onClick(dialog,0));
        }
    }

    /**
     * Collects dialog settings; each setter overwrites any earlier value and returns the builder
     * for chaining.
     */
    public static class Builder {

        private final Activity activity;

        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        private OnClickListener additionalListener;
        private String positiveText;
        private String negativeText;
        private String additionalText;
        private String title;
        private CharSequence message;
        private int icon;
        private int layout;

        public Builder(Activity activity){
            this.activity = activity;
        }

        /**
         * Each call makes a fresh dialog from the current settings; a layout of 0 falls back to
         * R.layout.dgalert, and an icon of 0 means no icon.
         */
        public DgAlert build(){
            final DgAlert alert = new DgAlert(this.activity);
            alert.layout = this.layout != 0 ? this.layout : R.layout.dgalert;
            alert.icon = this.icon;
            alert.message = this.message;
            alert.title = this.title;

            alert.positiveListener = this.positiveListener;
            alert.positiveText = this.positiveText;

            alert.negativeListener = this.negativeListener;
            alert.negativeText = this.negativeText;

            alert.additionalListener = this.additionalListener;
            alert.additionalText = this.additionalText;

            return alert;

        }

        /**
         * Text and listener are stored together; a null text leaves the additional button
         * unrevealed.
         */
        public Builder setAdditionalButton(String text, OnClickListener listener){
            this.additionalListener = listener;
            this.additionalText = text;
            return this;
        }

        public Builder setIcon(@DrawableRes int icon){
            this.icon = icon;
            return this;
        }

        /**
         * Replaces the default layout, which must still contain the icon view and the view for
         * every text or button that is set.
         */
        public Builder setLayout(@LayoutRes int layout){
            this.layout = layout;
            return this;
        }

        public Builder setMessage(CharSequence message){
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener){
            this.negativeListener = listener;
            this.negativeText = text;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener){
            this.positiveListener = listener;
            this.positiveText = text;
            return this;
        }

        public Builder setTitle(String title){
            this.title = title;
            return this;
        }
    }
}
