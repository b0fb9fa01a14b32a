/*
 * Integer identifiers for string resources, one constant per named string.
 */
package com.quasarix.commonutility;

public final class R$string {
    public static final int app_name = 2131100083;
    public static final int hello_world = 2131100255;
    public static final int menu_settings = 2131100265;
}
