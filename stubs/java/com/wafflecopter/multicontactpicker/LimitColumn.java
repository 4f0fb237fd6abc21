// Stand-in for com.wafflecopter.multicontactpicker.LimitColumn (MultiContactPicker is served by no registry).
package com.wafflecopter.multicontactpicker;

public enum LimitColumn {
    NONE, EMAIL, PHONE
}
