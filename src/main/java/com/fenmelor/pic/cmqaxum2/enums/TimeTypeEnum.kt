/*
 * Two-valued time granularity: daily or monthly.
 */
package com.fenmelor.pic.cmqaxum2.enums

enum class TimeTypeEnum {
    DAILY, MONTHLY;
}
