package il.lanravio.scansreader;

public final class R {
    private R() {}

    public static final class bool {
        private bool() {}

        public static int default_rtl_pages_direction = 0x7f050006;
        public static int isTablet = 0x7f050009;
    }

    public static final class dimen {
        private dimen() {}

        public static int dialog_sides_padding = 0x7f070067;
        public static int no_home_title_side_padding = 0x7f070078;
        public static int wsMargin_leftRight = 0x7f07009b;
        public static int wsMargin_topBottom = 0x7f07009c;
    }

    public static final class drawable {
        private drawable() {}

        public static int btn_star_on_normal_holo_dark = 0x7f080073;
        public static int ic_airplane_mode_on = 0x7f08008c;
        public static int ic_eye_on = 0x7f08008e;
        public static int ic_fullscreen_on = 0x7f08008f;
        public static int ic_info = 0x7f080090;
        public static int ic_list = 0x7f080092;
        public static int ic_move = 0x7f080093;
        public static int ic_new_releases = 0x7f080094;
        public static int ic_remove = 0x7f080095;
        public static int ic_screen_rotation = 0x7f080096;
        public static int ic_settings = 0x7f080097;
        public static int ic_volume_off = 0x7f080098;
    }

    public static final class id {
        private id() {}

        public static int aboutMe = 0x7f090006;
        public static int about_contact_me = 0x7f090007;
        public static int about_more_apps = 0x7f090008;
        public static int about_privacy_policy = 0x7f090009;
        public static int about_thanks = 0x7f09000a;
    }

    public static final class layout {
        private layout() {}

        public static int about = 0x7f0c001c;
        public static int pages_adapter = 0x7f0c0042;
    }

    public static final class string {
        private string() {}

        public static int about_contactMe = 0x7f0e001b;
        public static int about_me = 0x7f0e001c;
        public static int about_more_apps = 0x7f0e001d;
        public static int about_privacy_policy = 0x7f0e001e;
        public static int about_thanks = 0x7f0e001f;
        public static int main_menu_promote = 0x7f0e0074;
        public static int main_menu_settings = 0x7f0e0075;
        public static int pages_shortcut_array_drawables = 0x7f0e0083;
        public static int pages_shortcut_array_title = 0x7f0e0084;
        public static int preferences_about_title = 0x7f0e0088;
        public static int preferences_enableFullScreen_checkboxOff = 0x7f0e0089;
        public static int preferences_enableFullScreen_checkboxOn = 0x7f0e008a;
        public static int preferences_enableFullScreen_checkboxTitle = 0x7f0e008b;
        public static int preferences_keepScreenOn_checkboxOff = 0x7f0e008c;
        public static int preferences_keepScreenOn_checkboxOn = 0x7f0e008d;
        public static int preferences_keepScreenOn_checkboxTitle = 0x7f0e008e;
        public static int preferences_silentMode_checkboxOff = 0x7f0e008f;
        public static int preferences_silentMode_checkboxOn = 0x7f0e0090;
        public static int preferences_silentMode_checkboxTitle = 0x7f0e0091;
        public static int preferences_title = 0x7f0e0092;
        public static int preferences_whatsNew_title = 0x7f0e0093;
        public static int settings_no_newversiondialog = 0x7f0e009b;
        public static int shortcutsDialog_title = 0x7f0e009c;
    }

    public static final class style {
        private style() {}

        public static int ListButton = 0x7f0f00ac;
        public static int ListContainer = 0x7f0f00ad;
        public static int PagesTheme = 0x7f0f00b5;
    }

    public static final class xml {
        private xml() {}

        public static int reader_prefs = 0x7f110001;
    }
}
