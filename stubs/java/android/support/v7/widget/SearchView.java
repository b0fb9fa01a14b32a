/*
 * Stand-in for appcompat's SearchView: the framework SearchView, its query field carrying the app's
 * search_src_text id as appcompat's does.
 */
package android.support.v7.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

public class SearchView extends android.widget.SearchView {

    public interface OnQueryTextListener {

        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int appId = context.getResources().getIdentifier("search_src_text", "id", context.getPackageName());
        View query = findViewById(Resources.getSystem().getIdentifier("search_src_text", "id", "android"));
        if (appId != 0 && query != null) {
            query.setId(appId);
        }
    }

    public void setOnQueryTextListener(final OnQueryTextListener listener) {
        super.setOnQueryTextListener(new android.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return listener.onQueryTextSubmit(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return listener.onQueryTextChange(newText);
            }
        });
    }
}
