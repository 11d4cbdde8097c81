package com.ralvafen.Tweeter;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * SimpleAuthenticator - Answers a proxy that asks for credentials with the username and
 * password given in Tools > Preferences > Proxy. A server that asks gets no answer from it.
 */
public class SimpleAuthenticator extends Authenticator {

    // The proxy username
    private String userName;
    // The proxy password
    private char[] password;

    public SimpleAuthenticator(String userName, char[] password) {
        this.userName = userName;
        this.password = password;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        if (getRequestorType() != RequestorType.PROXY) return null;
        return new PasswordAuthentication(userName, password);
    }
}
