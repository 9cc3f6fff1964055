package com.elmelia.reader;

/**
 * One row of a result list: a search hit (DisplaySearchResults) or a verse row of a chapter
 * (ChapterLoadTask). id is the textnums row id, which DisplayText opens as "rowID".
 */
class SearchResult {
    long id;
    CharSequence title;
    CharSequence text;
    /**
     * number and matchLabels start empty rather than null, so they never show up as "null" in
     * text.
     */
    String number = "";
    String matchLabels = "";
    int scroll;
    String searchOffsets;
    String recId;
    int chapterNo;
    String service;
    int hasPurport;
    boolean isIntro;
    long seqNo;
    long textOffset;
}
