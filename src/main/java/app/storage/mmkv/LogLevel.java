/*
 * Five log levels, ordered Debug, Info, Warning, Error, then None.
 */
package app.storage.mmkv;

public enum LogLevel {
    LevelDebug,
    LevelInfo,
    LevelWarning,
    LevelError,
    LevelNone
}
