/*
 * List adapter that shows each configured section as a row with its name and an optional icon from
 * the app's assets. The section list is copied once when the adapter is built, and positions index
 * that copy, so row positions match the positions SectionOnClickListener uses for the same
 * configuration. Rows are reused through a ViewHolder kept in each view's tag.
 */
package com.cyvotia.app247821.section;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app247821.R;
import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.config.Section;
import com.cyvotia.app247821.error.ErrorHandler;
import com.cyvotia.app247821.ui.ViewHolder;
import com.cyvotia.app247821.util.ImageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SectionAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Activity context;
    private List<Section> sections;

    public SectionAdapter(Activity context) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        // A snapshot: sections added to the configuration later do not appear until a new adapter
        // is built.
        sections = new ArrayList<Section>(SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().values());
    }
    
    public int getCount() {
        return sections.size();
    }

    public Object getItem(int position) {
        return sections.get(position);
    }

    public long getItemId(int position) {
        // The position is the id, so ids are stable only while the snapshot is unchanged.
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        ViewHolder holder;

        // A new row is inflated only when there is no recycled view; its child views are looked up
        // once and cached in the holder.
        if (v == null) {
            v = inflater.inflate(R.layout.section_entry, null);

            holder = new ViewHolder();
            holder.imageView = (ImageView) v.findViewById(R.id.sectionIcon);
            holder.title = (TextView) v.findViewById(R.id.sectionName);
            v.setTag(holder);

        } else {

            holder = (ViewHolder) v.getTag();
        }

        Section entry = sections.get(position);
        holder.title.setText(entry.getSectionName());


        // Without an icon path the image view is cleared, so a recycled row does not show the
        // previous section's icon.
        holder.imageView.setImageBitmap(null);
        if (entry.getIconPath() != null) {
            // Icons are read from the "tabbar_images" asset folder; for example an icon path
            // "news.png" opens "tabbar_images/news.png".
            String iconPath = "tabbar_images/"
                    + entry.getIconPath();

            InputStream _is = null;
            try {
                _is = context.getAssets().open(iconPath);
                Bitmap loaded = ImageUtils.load(_is);
                holder.imageView.setImageBitmap(loaded);
            } catch (IOException e) {
                // A missing or unreadable icon is reported and the row keeps a cleared image, so
                // one bad icon does not stop the list.
                ErrorHandler.handleException(e);
            } finally {
                if(_is != null) {
                    try {
                        _is.close();
                    } catch (IOException e) {
                        ErrorHandler.handleException(e);
                    }
                }
            }
        }

        v.setTag(holder);
        return v;
    }    
}
