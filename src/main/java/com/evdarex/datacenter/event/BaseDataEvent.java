/*
 * Generic base for events that wrap one payload, which is fixed at construction and exposed by
 * getData.
 */
package com.evdarex.datacenter.event;

public abstract class BaseDataEvent<T>
{
    private final T mData;

    public BaseDataEvent(T data)
    {
        mData = data;
    }

    public T getData()
    {
        return mData;
    }
}
