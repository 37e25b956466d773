/*
 * Declares an empty abstract base type with no members or behavior.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.call;

public abstract class CallBase
{
}
