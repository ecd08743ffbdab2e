package com.galvimex.andespnuk.abstracts;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.ListView;

import com.galvimex.andespnuk.data.DataService;

/**
 * ListView fed by one DataService worker: the andespnuk twin of twitternetcolib's IListView.
 * Subclasses name the worker type and the request bundle.
 */
public abstract class IListView extends ListView {

    public IListView(Context context) {
        super(context);
    }

    public IListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract Bundle getRequestBundle(Bundle bundle);

    /**
     * @return the worker type used to load the list items
     */
    protected abstract DataService.WORKER_TYPE getWorkerType();
}
