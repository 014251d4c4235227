/*
 * Renders one feed entry as an HTML fragment. The fragment holds a style block and the escaped
 * title, author and formatted publish date. Audio, video and map link buttons follow when present,
 * and then the entry's own content, with plain web and email addresses turned into links. Colors
 * come from the global theme config and button labels from the given context's resources.
 */
package com.cyvotia.app247821.feed;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.util.Linkify;

import com.cyvotia.app247821.R;
import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.feed.components.Entity;
import com.cyvotia.app247821.util.DateUtils;
import com.cyvotia.app247821.util.StringUtils;

public class FeedFormatter {

    public String format(Context context, Entity entry) {

        StringBuilder content = new StringBuilder();

        // The three header styles take the same theme color, the description title color, and
        // differ only in font size.
        content.append("<style>");

        content.append("#cyvotia-header-title {font-size:16pt;color:");
        content.append(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme()
                .getDescriptionTitleColorHTMLRGB());
        content.append("}");

        content.append("#cyvotia-header-author {font-size:12pt;color:");
        content.append(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme()
                .getDescriptionTitleColorHTMLRGB());
        content.append("}");

        content.append("#cyvotia-header-date {font-size:10pt;color:");
        content.append(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme()
                .getDescriptionTitleColorHTMLRGB());
        content.append("}");

        content.append("</style>");

        // Title and author are escaped because they go in as text; the entry content appended at
        // the end goes in as HTML, unescaped.
        if (!StringUtils.isNull(entry.getTitle())) {
            content.append("<p id='cyvotia-header-title'>");
            content.append(TextUtils.htmlEncode(entry.getTitle()));
            content.append("</p>");
        }

        if (!StringUtils.isNull(entry.getAuthorName())) {
            content.append("<p id='cyvotia-header-author'>");
            content.append(TextUtils.htmlEncode(entry.getAuthorName()));
            content.append("</p>");
        }

        if (entry.getPubdate() != null) {
            content.append("<p id='cyvotia-header-date'>");
            content.append(DateUtils.FEED_ENTRY_FORMATTER.format(entry.getPubdate()));
            content.append("</p>");
        }

        // Each button appears only when its field passes StringUtils.isNull as non-empty. The
        // three links differ in their href scheme and share the same fixed host text.
        if (!StringUtils.isNull(entry.getPlayableAudioUrl())) {
            content
                    .append("<a href='playaudio://this-does-not-matter' id='cyvotia-media-audio' class='UIButton UIButton-audio'><span>")
                    .append(context.getString(R.string.button_audio)).append("</span></a>");
        }

        if (!StringUtils.isNull(entry.getPlayableVideoUrl())) {
            content
                    .append("<a href='playvideo://this-does-not-matter' id='cyvotia-media-video' class='UIButton UIButton-video'><span>")
                    .append(context.getString(R.string.button_video)).append("</span></a>");
        }

        // The map button depends on the latitude alone; the longitude is not checked.
        if (!StringUtils.isNull(entry.getGeoPointLat())) {
            content.append(
                    "<a href='showmap://this-does-not-matter' id='cyvotia-media-geo' class='UIButton UIButton-geo'><span>")
                    .append(context.getString(R.string.button_map)).append("</span></a>");
        }

        // getContent must be non-null here, since replaceAll is called on it directly. Newlines
        // become spaces before the HTML is parsed.
        String entryContent = entry.getContent().replaceAll("\n", " ");

        // When Linkify finds at least one address, the content is rebuilt from the plain text of
        // the parsed HTML. Original markup is then replaced by Html.toHtml output that carries
        // only the new link spans. When no address is found, the original HTML is kept unchanged.
        Spanned sp = Html.fromHtml(entryContent);
        Spannable sx = new SpannableString(sp.toString());

        if (Linkify.addLinks(sx, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES)) {
            entryContent = Html.toHtml(sx);
        }

        content.append(entryContent);

        return content.toString();
    }
}
