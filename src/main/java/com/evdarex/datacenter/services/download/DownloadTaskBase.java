/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.evdarex.datacenter.services.download;

public abstract class DownloadTaskBase {
}
