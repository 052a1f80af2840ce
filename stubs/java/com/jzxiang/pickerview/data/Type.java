// Stand-in for the jzxiang pickerview library's Type: which fields the time picker offers.
package com.jzxiang.pickerview.data;

public enum Type {
    /** Year, month, day, hour and minute. */
    ALL
}
