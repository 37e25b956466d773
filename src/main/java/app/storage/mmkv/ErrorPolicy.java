/*
 * Names two error-handling choices: discard or recover.
 */
package app.storage.mmkv;

public enum ErrorPolicy {
    OnErrorDiscard,
    OnErrorRecover,
}
