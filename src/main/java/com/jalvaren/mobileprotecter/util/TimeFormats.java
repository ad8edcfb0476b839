/*
 * Holds the shared "HH:mm" format used to parse and write the stored start and end times, such as
 * "22:00".
 */
package com.jalvaren.mobileprotecter.util;

import java.text.SimpleDateFormat;

public interface TimeFormats {
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
}
