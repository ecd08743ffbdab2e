// Replacement of the Picasso image loader's Callback: told on the main thread whether a load into an ImageView worked.
package com.squareup.picasso;

public interface Callback {

    public void onSuccess();

    public void onError();
}
