package com.evdarex.datacenter.event;

/**
 * Carries no data; posted when the user agrees to the privacy policy.
 */
public final class PrivacyAgreedEvent
{
    public PrivacyAgreedEvent()
    {

    }
}
