/*
 * Public-field holder for one inbox message, with its read state kept as a string and its position
 * in a list.
 */
package com.pelritec.watsons.classes;

public class InboxItem {
    public String type;
    public String msg;
    public String acctId;
    public String url;
    public String read;
    public int position;
}
