/*
 * Turns a config.json stream into a configuration object. The private fields are set only inside
 * parse and parseTheme, since there are no setters, and are then read through final getters. parse
 * reads the top-level strings, adds the device's ANDROID_ID, trims the host, builds a Theme, and
 * builds an ordered section map from which it picks the home section. Any malformed section
 * element or colour makes the whole parse throw.
 */
package com.cyvotia.app247821.config;

import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;

import com.cyvotia.app247821.util.JSONUtils;
import com.cyvotia.app247821.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's configuration as read from config.json (bundled or live). parse is the one reader both
 * loaders use.
 */
public class AppConfig {

    private String appName;
    private int appID;
    private String buildID;
    private String version;
    private String user;
    private String deviceID;
    private String cyvotiaHost;
    private Theme theme;
    /**
     * Keyed by url, in the order the config lists them.
     */
    private Map<String, Section> sections;
    /**
     * One of the values of sections, or null when the config lists none.
     */
    private Section homeSection;
    private String adType;
    private String adTag;
    private String adUponDisplayType;
    private boolean allowUntrustedSslCertificates;
    private boolean socializeEnabled;
    private String socializeConsumerKey;
    private String socializeConsumerSecret;
    private String facebookAppId;
    private String urbanAirshipKey;
    private String urbanAirshipSecret;

    /**
     * Instances come only from parse or from a subclass.
     */
    protected AppConfig() {
    }

    /**
     * Reads a config.json stream; the stream is not closed here.
     *
     * @throws Exception when the stream is not valid config JSON
     */
    public static AppConfig parse(Context context, InputStream in) throws Exception {
        JSONObject json = JSONUtils.read(in);
        AppConfig config = new AppConfig();

        config.appName = JSONUtils.getStringValue(json, "appName");
        // A missing or non-numeric appId yields 0.
        config.appID = json.optInt("appId", 0);
        config.buildID = JSONUtils.getStringValue(json, "buildId");
        config.version = JSONUtils.getStringValue(json, "version");
        config.user = JSONUtils.getStringValue(json, "user");
        // This value comes from the device, not from the JSON.
        config.deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        String host = JSONUtils.getStringValue(json, "host");
        // Paths are appended with their own leading slash.
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        config.cyvotiaHost = host;

        config.theme = parseTheme(json.optJSONObject("theme"));

        // A LinkedHashMap keeps config order; a later section with the same url replaces the
        // earlier value but keeps the earlier position.
        Map<String, Section> sections = new LinkedHashMap<String, Section>();
        JSONArray list = json.optJSONArray("sections");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                // getJSONObject throws when an element is not an object, which fails the whole
                // parse.
                JSONObject s = list.getJSONObject(i);
                String icon = JSONUtils.getStringValue(s, "icon");
                Section section = new Section(JSONUtils.getStringValue(s, "name"),
                        JSONUtils.getStringValue(s, "type"), JSONUtils.getStringValue(s, "url"),
                        StringUtils.isEmpty(icon) ? null : icon);
                sections.put(section.getUrl(), section);
            }
        }
        // The view handed out by getSections cannot be changed by callers.
        config.sections = Collections.unmodifiableMap(sections);

        // "home" may name the home section; otherwise the first section is home.
        String home = JSONUtils.getStringValue(json, "home");
        for (Section section : sections.values()) {
            // Names are compared exactly and case-sensitively, and the first match wins.
            if (section.getSectionName().equals(home)) {
                config.homeSection = section;
                break;
            }
        }
        // With sections A and B: a home of "B" picks B, a home of "C" or none picks A, and no
        // sections leaves null.
        if (config.homeSection == null && !sections.isEmpty()) {
            config.homeSection = sections.values().iterator().next();
        }

        config.adType = JSONUtils.getStringValue(json, "adType");
        config.adTag = JSONUtils.getStringValue(json, "adTag");
        config.adUponDisplayType = JSONUtils.getStringValue(json, "adUponDisplayType");
        config.allowUntrustedSslCertificates = JSONUtils.getBooleanValue(json, "allowUntrustedSslCertificates");
        config.socializeEnabled = JSONUtils.getBooleanValue(json, "socializeEnabled");
        config.socializeConsumerKey = JSONUtils.getStringValue(json, "socializeConsumerKey");
        config.socializeConsumerSecret = JSONUtils.getStringValue(json, "socializeConsumerSecret");
        config.facebookAppId = JSONUtils.getStringValue(json, "facebookAppId");
        config.urbanAirshipKey = JSONUtils.getStringValue(json, "urbanAirshipKey");
        config.urbanAirshipSecret = JSONUtils.getStringValue(json, "urbanAirshipSecret");

        return config;
    }

    /**
     * Colours are "#RRGGBB" or "#AARRGGBB"; fields left out keep Theme's defaults.
     */
    private static Theme parseTheme(JSONObject json) throws Exception {
        // A missing theme object yields an all-default Theme.
        Theme theme = new Theme();
        if (json == null) {
            return theme;
        }
        // Each key is checked with optString first, so a missing or blank key keeps the default;
        // Color.parseColor throws IllegalArgumentException on a malformed colour, which fails
        // parse.
        if (!StringUtils.isNull(json.optString("headerBGColor", null))) {
            theme.setHeaderBGColor(Color.parseColor(json.getString("headerBGColor")));
        }
        if (!StringUtils.isNull(json.optString("sectionHeaderBGColor", null))) {
            theme.setSectionHeaderBGColor(Color.parseColor(json.getString("sectionHeaderBGColor")));
        }
        if (!StringUtils.isNull(json.optString("headerTitleColor", null))) {
            theme.setHeaderTitleColor(Color.parseColor(json.getString("headerTitleColor")));
        }
        if (!StringUtils.isNull(json.optString("descriptionColor", null))) {
            theme.setDescriptionColor(Color.parseColor(json.getString("descriptionColor")));
        }
        if (!StringUtils.isNull(json.optString("descriptionTitleColor", null))) {
            // For example, "#80FF0000" gives 0x80FF0000, and masking with 0xFFFFFF leaves
            // 0xFF0000, written as "#FF0000"; %06X zero-pads, so blue stays "#0000FF".
            int color = Color.parseColor(json.getString("descriptionTitleColor"));
            theme.setDescriptionTitleColor(color);
            // The HTML form drops the alpha.
            theme.setDescriptionTitleColorHTMLRGB(String.format("#%06X", color & 0xFFFFFF));
        }
        // Unlike the colours, hasHeader is always read, whatever JSONUtils yields when the key is
        // absent.
        theme.setHasHeader(JSONUtils.getBooleanValue(json, "hasHeader"));
        if (!StringUtils.isNull(json.optString("headerImageUrl", null))) {
            // The header image url is stored as given, not resolved against the host.
            theme.setHeaderImageUrl(json.getString("headerImageUrl"));
        }
        return theme;
    }

    public final String getAppName() {
        return appName;
    }

    public final int getAppID() {
        return appID;
    }

    public final String getBuildID() {
        return buildID;
    }

    public final String getVersion() {
        return version;
    }

    public final String getUser() {
        return user;
    }

    /**
     * @return the device's ANDROID_ID
     */
    public final String getDeviceID() {
        return deviceID;
    }

    /**
     * @return the app's server, without a trailing slash
     */
    public final String getCyvotiaHost() {
        return cyvotiaHost;
    }

    public final Theme getTheme() {
        return theme;
    }

    /**
     * @return the sections keyed by url, in config order
     */
    public final Map<String, Section> getSections() {
        return sections;
    }

    /**
     * @return the section named by "home", else the first one; null when there are no sections
     */
    public final Section getHomeSection() {
        return homeSection;
    }

    public final String getAdType() {
        return adType;
    }

    public final String getAdTag() {
        return adTag;
    }

    public final String getAdUponDisplayType() {
        return adUponDisplayType;
    }

    public final boolean getAllowUntrustedSslCertificates() {
        return allowUntrustedSslCertificates;
    }

    public final boolean isSocializeEnabled() {
        return socializeEnabled;
    }

    public final String getSocializeConsumerKey() {
        return socializeConsumerKey;
    }

    public final String getSocializeConsumerSecret() {
        return socializeConsumerSecret;
    }

    public final String getFacebookAppId() {
        return facebookAppId;
    }

    public final String getUrbanAirshipKey() {
        return urbanAirshipKey;
    }

    public final String getUrbanAirshipSecret() {
        return urbanAirshipSecret;
    }
}
