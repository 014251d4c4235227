package com.cyvotia.app247821.config;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app247821.R;

/**
 * Holds the colors and header settings for the app, and shows the title bar in apply. All colors
 * are packed ARGB ints as used by android.graphics.Color.
 */
public class Theme {

    /**
     * if header background, this is set to that
     * If title text, this will be set to that.
     * either way, this will white unless set otherwise
     */
    private int headerBGColor = Color.WHITE;

    /**
     * background for the header at the section level
     */
    private int sectionHeaderBGColor = Color.WHITE;

    /**
     * color of text shown in headers
     */
    private int headerTitleColor = Color.BLACK;

    /**
     * color of text shown in "description" style fields and the containers around them
     */
    private int descriptionColor = Color.BLACK;

    /**
     * color of text shown in "description titles" style fields and the containers around them
     */
    private int descriptionTitleColor = Color.BLACK;

    /**
     * HTML compatible color
     */
    private String descriptionTitleColorHTMLRGB = "#000000";


    /**
     * When true, portrait title bars show the bundled header drawable instead of the title text.
     */
    private boolean hasHeader = false;

    /**
     * Only stored here; apply always shows R.drawable.header and never reads this URL.
     */
    private String headerImageUrl;

    public Theme() {
    }

    /**
     * if header background, this is set to that
     * If title text, this will be set to that.
     * either way, this will white unless set otherwise
     */
    public final int getHeaderBGColor() {
        return headerBGColor;
    }

    public final void setHeaderBGColor(int color) {
        headerBGColor = color;
    }


    /**
     * background for the header at the section level
     */
    public final int getSectionHeaderBGColor() {
        return sectionHeaderBGColor;
    }

    public final void setSectionHeaderBGColor(int color) {
        sectionHeaderBGColor = color;
    }


    /**
     * color of text shown in headers
     */
    public final int getHeaderTitleColor() {
        return headerTitleColor;
    }

    public final void setHeaderTitleColor(int color) {
        headerTitleColor = color;
    }

    /**
     * color of text shown in "description" style fields and the containers around them
     */
    public final int getDescriptionColor() {
        return descriptionColor;
    }

    public final void setDescriptionColor(int color) {
        descriptionColor = color;
    }

    /**
     * color of text shown in "description titles" style fields and the containers around them
     */
    public final int getDescriptionTitleColor() {
        return descriptionTitleColor;
    }

    public final void setDescriptionTitleColor(int color) {
        descriptionTitleColor = color;
    }

    /**
     * HTML compatible RGB color for the Description title text
     */
    public final String getDescriptionTitleColorHTMLRGB() {
        return descriptionTitleColorHTMLRGB;
    }

    /**
     * This string is kept apart from descriptionTitleColor, so setting one does not update the
     * other.
     */
    public final void setDescriptionTitleColorHTMLRGB(String descriptionTitleColorHTMLRGB) {
        this.descriptionTitleColorHTMLRGB = descriptionTitleColorHTMLRGB;
    }

    //Does app have a background header?
    public final boolean isHasHeader() {
        return hasHeader;
    }

    public final void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public final String getHeaderImageUrl() {
        return headerImageUrl;
    }

    public final void setHeaderImageUrl(String headerImageUrl) {
        this.headerImageUrl = headerImageUrl;
    }


    /**
     * Applies the title bar to the currently active view
     */
    public final void apply(Activity activity, String title) {
        // Both views must exist in the activity's layout, because every branch below calls methods
        // on them.
        TextView titletext = (TextView) activity.findViewById(R.id.titletext);
        ImageView titleimage = (ImageView) activity.findViewById(R.id.titleimage);

        //Title Bar Logic:
        //If portrait
        //    Set title bar to hasBackground from theme
        //If landscape
        //    Hide title bar, make window Full screen
        // End If
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape takes priority over hasHeader, so neither the image nor the text shows
            // there.
            titleimage.setVisibility(View.GONE);
            titletext.setVisibility(View.GONE);
            // The fullscreen flag is set only here and never cleared, so after a landscape apply
            // it stays set until something else clears it.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (hasHeader) {
            // The header image replaces the title text, so the title passed in is not shown in
            // this branch.
            titletext.setVisibility(View.GONE);
            titleimage.setImageResource(R.drawable.header);
            titleimage.setVisibility(View.VISIBLE);
        } else {
            titleimage.setVisibility(View.GONE);
            titletext.setVisibility(View.VISIBLE);
            titletext.setText(title);
            // headerBGColor is used only as the text bar background, never on the header image.
            titletext.setBackgroundColor(headerBGColor);
        }
    }
}
