package com.jaldano.avlpro;

/**
 * Integer resources use type 0x06, with entries 0 to 5.
 */
public final class R$integer {
    public static final int default_circle_indicator_orientation = 2131099649;
    public static final int default_title_indicator_footer_indicator_style = 2131099650;
    public static final int default_title_indicator_line_position = 2131099651;
    public static final int default_underline_indicator_fade_delay = 2131099652;
    public static final int default_underline_indicator_fade_length = 2131099653;
    /**
     * num_cols is entry 0 (0x7F060000), lower than every integer ID listed before it.
     */
    public static final int num_cols = 2131099648;
}
