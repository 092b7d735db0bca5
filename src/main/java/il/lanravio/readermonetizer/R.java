package il.lanravio.readermonetizer;

public final class R {
    private R() {}

    public static final class array {
        private array() {}

        public static int hakdasha_placeholder_details = 0x7f030000;
        public static int hakdasha_placeholder_texts = 0x7f030001;
    }

    public static final class dimen {
        private dimen() {}

        public static int hakdasha_text_size = 0x7f07006d;
    }

    public static final class drawable {
        private drawable() {}

        public static int windowBackground = 0x7f0800d9;
    }

    public static final class id {
        private id() {}

        public static int hakdasha_details_add = 0x7f090089;
        public static int hakdasha_details_fragment = 0x7f09008a;
        public static int hakdasha_details_text_long = 0x7f09008b;
        public static int hakdasha_details_text_short = 0x7f09008c;
        public static int hakdasha_dialog_msg = 0x7f09008d;
        public static int hakdasha_dialog_price = 0x7f09008e;
        public static int hakdasha_dialog_price_info = 0x7f09008f;
        public static int hakdasha_dialog_submit_details = 0x7f090090;
        public static int hakdasha_dialog_submit_other = 0x7f090091;
        public static int hakdasha_dialog_submit_submit = 0x7f090092;
        public static int hakdasha_dialog_submit_text = 0x7f090093;
    }

    public static final class integer {
        private integer() {}

        public static int hakdasha_dialog_submit_edittext_minlines = 0x7f0a000a;
        public static int hakdasha_placeholder_appearance_interval = 0x7f0a000b;
    }

    public static final class layout {
        private layout() {}

        public static int hakdasha_activity = 0x7f0c0026;
        public static int hakdasha_details = 0x7f0c0027;
        public static int hakdasha_purchase_dialog = 0x7f0c0028;
    }

    public static final class string {
        private string() {}

        public static int hakdahsa_dialog_price_msg = 0x7f0e005f;
        public static int hakdahsa_dialog_price_msg_ext_all = 0x7f0e0060;
        public static int hakdahsa_dialog_price_msg_ext_phase_0 = 0x7f0e0061;
        public static int hakdasha_add_btn = 0x7f0e0062;
        public static int hakdasha_details_title = 0x7f0e0063;
        public static int hakdasha_dialog_msg = 0x7f0e0064;
        public static int hakdasha_dialog_submit_hint_details = 0x7f0e0065;
        public static int hakdasha_dialog_submit_hint_other = 0x7f0e0066;
        public static int hakdasha_dialog_submit_hint_text = 0x7f0e0067;
        public static int hakdasha_dialog_submit_send = 0x7f0e0068;
        public static int hakdasha_dialog_submit_title = 0x7f0e0069;
        public static int hakdasha_dialog_submit_title_details = 0x7f0e006a;
        public static int hakdasha_dialog_submit_title_other = 0x7f0e006b;
        public static int hakdasha_dialog_title = 0x7f0e006c;
        public static int hakdasha_font = 0x7f0e006d;
        public static int purchase_email_address = 0x7f0e0095;
        public static int purchase_email_submit_msg = 0x7f0e0096;
        public static int purchase_email_title = 0x7f0e0097;
        public static int purchase_err_no_email = 0x7f0e0098;
    }

    public static final class style {
        private style() {}

        public static int Monetizer = 0x7f0f00ae;
        public static int Monetizer_Subtitles = 0x7f0f00af;
    }
}
