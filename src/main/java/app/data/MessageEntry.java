/*
 * Plain record for one message, with public fields; version starts at 1 and parent can link a
 * RequestBuilder.
 */
package app.data;

public class MessageEntry {
    public int type;
    public String key;
    public String title;
    public String body;
    public String sender;
    public long timestamp;
    public boolean read;
    public String extra;
    public RequestBuilder parent;
    public int version = 1;
}
