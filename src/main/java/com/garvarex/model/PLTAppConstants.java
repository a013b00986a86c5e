/*
 * Holds the short string codes for media types, message types, operation messages, message status
 * and audience. The same letters recur across groups: "a" is both audio and everyone, "p" is both
 * picture and the audience "me", and "d" is both the delete operation and the deleted status. A
 * code therefore only has meaning together with the field it was read from.
 */
package com.garvarex.model;

public class PLTAppConstants {
    //media type
    public static final String MEDIA_TYPE_NONE = "";
    /**
     * Picture, video, audio, web and app use the same codes here as in the message types below.
     */
    public static final String MEDIA_TYPE_PICTURE = "p";
    public static final String MEDIA_TYPE_VIDEO = "v";
    public static final String MEDIA_TYPE_AUDIO = "a";
    public static final String MEDIA_TYPE_WEB = "w";
    public static final String MEDIA_TYPE_APP = "am";

    // message type
    public static final String MESSAGE_TYPE_NONE = "";
    // Real message
    public static final String MESSAGE_TYPE_TEXT = "t";
    public static final String MESSAGE_TYPE_AUDIO = "a";
    public static final String MESSAGE_TYPE_VIDEO = "v";
    public static final String MESSAGE_TYPE_PICTURE = "p";
    public static final String MESSAGE_TYPE_WEB = "w";
    public static final String MESSAGE_TYPE_APP = "am";
    /**
     * Location, bar, promote and namecard have no media-type counterpart.
     */
    public static final String MESSAGE_TYPE_LOCATION = "lo";
    public static final String MESSAGE_TYPE_BAR = "s";
    public static final String MESSAGE_TYPE_PROMOTE = "pm";
    public static final String MESSAGE_TYPE_NAMECARD = "n";
    // Op messages
    public static final String MESSAGE_TYPE_OP_DELETE = "d"; //  delete one message
    /**
     * None of the operation codes matches a real message code above, so one message-type field can
     * hold either kind and still tell them apart.
     */
    public static final String MESSAGE_TYPE_OP_LIKE = "l";
    public static final String MESSAGE_TYPE_OP_CHANGETITLE = "ut";
    public static final String MESSAGE_TYPE_OP_ADDPEOPLE = "ap";
    public static final String MESSAGE_TYPE_OP_REMOVEPEOPLE="rp";

    // message status
    public static final String MESSAGE_STATUS_DELETED = "d";

    // audience
    public static final String AUDIENCE_EVERYONE = "a";
    public static final String AUDIENCE_FRIENDS = "f";
    public static final String AUDIENCE_ME = "p";
    public static final String AUDIENCE_ORG = "o";
}
