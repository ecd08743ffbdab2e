/*
 * List view that asks the shared data service for formula timings. It adds nothing to the request
 * bundle it is handed.
 */
package com.galvimex.andespnuk.views;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.galvimex.andespnuk.abstracts.IListView;
import com.galvimex.andespnuk.data.DataService;

public class FormulaTimingsListView extends IListView {

    public FormulaTimingsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FormulaTimingsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormulaTimingsListView(Context context) {
        super(context);
    }

    @Override
    protected DataService.WORKER_TYPE getWorkerType() {
        return DataService.WORKER_TYPE.GET_FORMULA_TIMINGS;
    }

    @Override
    public Bundle getRequestBundle(Bundle bundle) {
        return bundle;
    }
}
