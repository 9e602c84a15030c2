/*
 * Holds integer resource identifiers for attributes, styles and styleable arrays used by a
 * coordinator layout and by font families. The attribute constants in a_2 are the values that make
 * up the arrays in c. Each index constant in c picks an array position, so reading a typed array
 * at CoordinatorLayout_keylines yields the keylines attribute. The font arrays repeat the same
 * values as the font holder in the other support package.
 */
package android.support.b;

public final class a {

    public static final class a_2 {
        /**
         * Each value here appears as an element of one of the arrays in c. For example,
         * fontProviderAuthority and keylines are the first entries of FontFamily and
         * CoordinatorLayout.
         */
        public static final int coordinatorLayoutStyle = 2130903151;
        public static final int font = 2130903192;
        public static final int fontProviderAuthority = 2130903194;
        public static final int fontProviderCerts = 2130903195;
        public static final int fontProviderFetchStrategy = 2130903196;
        public static final int fontProviderFetchTimeout = 2130903197;
        public static final int fontProviderPackage = 2130903198;
        public static final int fontProviderQuery = 2130903199;
        public static final int fontStyle = 2130903200;
        public static final int fontWeight = 2130903201;
        public static final int keylines = 2130903227;
        public static final int layout_anchor = 2130903230;
        public static final int layout_anchorGravity = 2130903231;
        public static final int layout_behavior = 2130903232;
        public static final int layout_dodgeInsetEdges = 2130903276;
        public static final int layout_insetEdge = 2130903285;
        public static final int layout_keyline = 2130903286;
        public static final int statusBarBackground = 2130903363;
    }

    public static final class c {
        public static final int[] CoordinatorLayout = {2130903227, 2130903363};
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        /**
         * Entries 1 through 6 equal layout_anchor, layout_anchorGravity, layout_behavior,
         * layout_dodgeInsetEdges, layout_insetEdge and layout_keyline from a_2, in that order. The
         * first entry is not from a_2 and pairs with android_layout_gravity at index 0. For
         * example, layout_behavior is 3 because 2130903232 sits at position 3.
         */
        public static final int[] CoordinatorLayout_Layout = {16842931, 2130903230, 2130903231, 2130903232, 2130903276, 2130903285, 2130903286};
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int[] FontFamily = {2130903194, 2130903195, 2130903196, 2130903197, 2130903198, 2130903199};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        /**
         * Positions 3 to 5 hold font, fontStyle and fontWeight from a_2, which is why those
         * indices start at 3. The constants below are declared out of index order, so match them
         * by value, not by place.
         */
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130903192, 2130903200, 2130903201};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_fontStyle = 2;
    }

    public static final class b {
        /**
         * These are style identifiers with no matching array; they are referenced by id alone.
         */
        public static final int TextAppearance_Compat_Notification = 2131624177;
        public static final int TextAppearance_Compat_Notification_Info = 2131624178;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131624180;
        public static final int TextAppearance_Compat_Notification_Time = 2131624183;
        public static final int TextAppearance_Compat_Notification_Title = 2131624185;
        public static final int Widget_Compat_NotificationActionContainer = 2131624304;
        public static final int Widget_Compat_NotificationActionText = 2131624305;
        public static final int Widget_Support_CoordinatorLayout = 2131624317;
    }
}
