/*
 * Holds integer resource identifiers for a font family styleable and for a set of view ids. Each
 * int array in b lists attribute identifiers, and each FontFamily_ or FontFamilyFont_ constant is
 * an index into its array, so the value read at that index belongs to the attribute the constant
 * names. The arrays and ids repeat the values found in the other resource holder classes here, so
 * lookups agree across packages.
 */
package android.support.a;

public final class a {

    public static final class b {
        /**
         * FontFamily_fontProviderQuery = 5 selects the last of these six entries, and the indices
         * 0 through 5 follow the array order exactly.
         */
        public static final int[] FontFamily = {2130903194, 2130903195, 2130903196, 2130903197, 2130903198, 2130903199};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        /**
         * The indices here do not follow declaration order. FontFamilyFont_font is 3, so it reads
         * the fourth entry, while the three android_ constants take positions 0 to 2. Reordering
         * this array means changing these indices with it.
         */
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130903192, 2130903200, 2130903201};
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_fontStyle = 2;
    }

    public static final class a_2 {
        /**
         * These are plain id constants with no array, each used on its own as an identifier.
         * Several share values with the id holder in the transition package.
         */
        public static final int action_container = 2131230734;
        public static final int action_divider = 2131230736;
        public static final int action_image = 2131230737;
        public static final int action_text = 2131230743;
        public static final int actions = 2131230744;
        public static final int async = 2131230750;
        public static final int blocking = 2131230755;
        public static final int chronometer = 2131230771;
        public static final int forever = 2131230806;
        public static final int icon = 2131230813;
        public static final int icon_group = 2131230814;
        public static final int info = 2131230817;
        public static final int italic = 2131230825;
        public static final int line1 = 2131230829;
        public static final int line3 = 2131230830;
        public static final int normal = 2131230849;
        public static final int notification_background = 2131230850;
        public static final int notification_main_column = 2131230851;
        public static final int notification_main_column_container = 2131230852;
        public static final int right_icon = 2131230869;
        public static final int right_side = 2131230870;
        public static final int text = 2131230917;
        public static final int text2 = 2131230918;
        public static final int time = 2131230924;
        public static final int title = 2131230925;
        public static final int tag_transition_group = 2131230916;
    }
}
