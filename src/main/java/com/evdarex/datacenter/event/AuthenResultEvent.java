package com.evdarex.datacenter.event;

/**
 * The course is the verification step the screen reached when it finished.
 */
public class AuthenResultEvent
{
    private final int course;

    public AuthenResultEvent(int course)
    {
        this.course = course;
    }

    public int getCourse()
    {
        return course;
    }
}
