/*
 * Minimal AbstractAccountAuthenticator: addAccount and confirmCredentials return null, and the
 * other five operations throw UnsupportedOperationException. It keeps no state, and
 * AutentificadorService hands out its binder.
 */
package com.bralatix.nbaprogramaciontv.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.content.Context;
import android.os.Bundle;

public final class Authenticator extends AbstractAccountAuthenticator {

    public Authenticator(Context context) {
        super(context);
    }

    @Override
    public final Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        // Property editing, auth tokens, token labels, credential updates and feature checks all
        // fail this same way for any caller.
        throw new UnsupportedOperationException();
    }

    @Override
    public final Bundle addAccount(AccountAuthenticatorResponse response,
                                   String accountType, String authTokenType, String[] requiredFeatures,
                                   Bundle options) {
        // Returns no result Bundle and reports nothing through response; no account is created
        // here.
        return null;
    }

    @Override
    public final Bundle confirmCredentials(AccountAuthenticatorResponse response,
                                           Account account, Bundle options) {
        // Like addAccount, it answers with null and never checks the account's credentials.
        return null;
    }

    @Override
    public final Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
                                     String authTokenType, Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final String getAuthTokenLabel(String authTokenType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                                          String authTokenType, Bundle options) {
        throw new UnsupportedOperationException();
    }

    /**
     * Overrides the abstract method without the annotation, because the signature matches.
     */
    public final Bundle hasFeatures(AccountAuthenticatorResponse response,
                                    Account account, String[] features) {
        throw new UnsupportedOperationException();
    }
}
