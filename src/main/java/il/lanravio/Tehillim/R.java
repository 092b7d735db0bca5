package il.lanravio.Tehillim;

public final class R {
    private R() {}

    public static final class drawable {
        public static int app_promote_tehillim_fr=0x7f080055;

        private drawable() {}
    }

    public static final class string {
        public static int com_google_firebase_crashlytics_mapping_file_id=0x7f0e0030;
        public static int default_web_client_id=0x7f0e004d;
        public static int firebase_database_url=0x7f0e0058;
        public static int gcm_defaultSenderId=0x7f0e0059;
        public static int google_api_key=0x7f0e005b;
        public static int google_app_id=0x7f0e005c;
        public static int google_crash_reporting_api_key=0x7f0e005d;
        public static int google_storage_bucket=0x7f0e005e;
        public static int project_id=0x7f0e0094;

        private string() {}
    }
}
