package com.galvimex.twitternetcolib;

/**
 * Implemented by the activity that hosts the library's fragments: it signs the user in and keeps
 * the accounts.
 */
public interface TwitterConnexionInterface {

    public void startAuthentication();

    /**
     * The active account's token has just been stored.
     */
    public void accountChanged();

    /**
     * Every account has been removed and the token emptied.
     */
    public void accountsRemoved();
}
