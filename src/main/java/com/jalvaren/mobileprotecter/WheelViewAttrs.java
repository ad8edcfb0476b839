package com.jalvaren.mobileprotecter;

public final class WheelViewAttrs {
    public static final int[] WheelView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a,
    };
    /**
     * Each constant is a position in WheelView, 0 to 10. Reordering the array changes which
     * attribute each index names.
     */
    public static final int WheelView_unitHeight = 0;
    public static final int WheelView_itemNumber = 1;
    public static final int WheelView_normalTextColor = 2;
    public static final int WheelView_normalTextSize = 3;
    public static final int WheelView_selectedTextColor = 4;
    public static final int WheelView_selectedTextSize = 5;
    public static final int WheelView_lineColor = 6;
    public static final int WheelView_lineHeight = 7;
    public static final int WheelView_maskHeight = 8;
    public static final int WheelView_noEmpty = 9;
    public static final int WheelView_isEnable = 10;
}
