package com.evdarex.datacenter.event;

/**
 * Carries no data; the server rejected the login token.
 */
public final class TokenInvalidEvent
{
    public TokenInvalidEvent()
    {

    }
}
