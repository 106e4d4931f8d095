package com.github.paolorotolo.appintro;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * REPLACEMENT for AppIntro's AppIntroFragment (see AppIntro2): one slide with a title, an image
 * and a description on a background colour.
 */
public class AppIntroFragment extends Fragment {

    public static AppIntroFragment newInstance(CharSequence title, CharSequence description, int imageDrawable, int bgColor) {
        return newInstance(title, description, imageDrawable, bgColor, Color.BLACK, Color.BLACK);
    }

    public static AppIntroFragment newInstance(CharSequence title, CharSequence description, int imageDrawable,
                                               int bgColor, int titleColor, int descColor) {
        Bundle args = new Bundle();
        args.putCharSequence("title", title);
        args.putCharSequence("description", description);
        args.putInt("drawable", imageDrawable);
        args.putInt("bgColor", bgColor);
        args.putInt("titleColor", titleColor);
        args.putInt("descColor", descColor);
        AppIntroFragment fragment = new AppIntroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // Builds the slide from plain views made in code, unlike the AppIntro library, which
        // inflates a layout resource for it.
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(args.getInt("bgColor"));

        TextView title = new TextView(getContext());
        title.setText(args.getCharSequence("title"));
        title.setTextColor(args.getInt("titleColor"));
        title.setTextSize(24);
        ImageView image = new ImageView(getContext());
        image.setImageResource(args.getInt("drawable"));
        TextView description = new TextView(getContext());
        description.setText(args.getCharSequence("description"));
        description.setTextColor(args.getInt("descColor"));
        description.setGravity(Gravity.CENTER);

        root.addView(title);
        root.addView(image);
        root.addView(description);
        return root;
    }
}
