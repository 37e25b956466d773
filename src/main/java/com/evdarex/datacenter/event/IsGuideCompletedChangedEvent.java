package com.evdarex.datacenter.event;

public class IsGuideCompletedChangedEvent
{
    private final boolean guideCompleted;

    public IsGuideCompletedChangedEvent(boolean guideCompleted)
    {
        this.guideCompleted = guideCompleted;
    }

    public boolean isGuideCompleted()
    {
        return guideCompleted;
    }
}
