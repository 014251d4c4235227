/*
 * Click handler for an error page button. It first tries to go back through the history system,
 * and only when sneakPrevious returns false does it choose a view to show.
 */
package com.cyvotia.app247821.error;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.cyvotia.app247821.R;
import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.activity.BaseActivity;

public class ErrorPageButtonClickListener implements OnClickListener {
    private BaseActivity context;

    public ErrorPageButtonClickListener(BaseActivity context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if(!SystemManager.getInstance().getHistorySystem().sneakPrevious(context)) {
            int targetView = R.id.feedview;
            View errorView = SystemManager.getInstance().getViewSystem().getView(R.id.errorview);
            // When set, the error view's tag is an Object array. Element 0 is the Integer id of
            // the view to show, and an optional element 1 is text for slider_text. With no tag,
            // the feed view is shown.
            if (errorView != null && errorView.getTag() != null) {
                Object[] data = (Object[]) errorView.getTag();
                targetView = (Integer) data[0];
                if (data.length > 1) {
                    String text = (String) data[1];
                    TextView txt = (TextView) context.findViewById(R.id.slider_text);
                    txt.setText(text);
                }
            }
            SystemManager.getInstance().getViewSystem().showView(targetView);
        }
    }
}
