/*
 * Holds a duration and an end-of-list flag and renders them as a JSON object.
 */
package com.garvarex.model.streaming;

public class M3U8Duration {
    public int duration;
    public boolean endOfList;
    
    public M3U8Duration(int duration, boolean endOfList) {
        this.duration = duration;
        this.endOfList = endOfList;
    }
    
    /**
     * For example, (12, true) becomes {"duration": 12, "endOfList": true}.
     */
    public String toJson() {
        return String.format("{\"%s\": %d, \"%s\": %b}", "duration", duration, "endOfList", endOfList);
    }
}
