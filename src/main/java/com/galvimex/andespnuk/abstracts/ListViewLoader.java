package com.galvimex.andespnuk.abstracts;

import android.os.Bundle;

import com.galvimex.andespnuk.data.DataService;

/**
 * Loads the next items of a paged list for the given worker type.
 */
public interface ListViewLoader {
    public void loadItems(DataService.WORKER_TYPE type, Bundle bundle);
}
