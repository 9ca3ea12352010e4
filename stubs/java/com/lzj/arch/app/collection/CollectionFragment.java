// Replaces com.lzj.arch (private app framework, not on Maven Central): fragment of a paged collection: finds the RecyclerView
// of its layout (the page sets its layout manager, e.g. a two-column staggered grid) and tells the
// presenter when the list is scrolled to its end.
package com.lzj.arch.app.collection;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lzj.arch.app.PassiveFragment;

public class CollectionFragment<P extends CollectionContract.Presenter> extends PassiveFragment<P> {

    @Override
    public void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        RecyclerView list = findList(getView());
        if (list != null) {
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        getPresenter().onScrolledToEnd();
                    }
                }
            });
        }
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
