/*
 * Plain data holder for one book's flags, sort position, title and alias; downloaded starts false.
 */
package com.elmelia.reader;

public class BookInfo {
    public boolean downloaded = false;
    public boolean enabled;
    public int sortOrder;
    public String title;
    public String alias;
}
